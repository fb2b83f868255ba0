/*
 * Builds a login request: an action fixed to "login" plus a nested Params holding the user name
 * and password from the constructor.
 */
package com.quasatec.ewash.jsonbean;

public class LoginRequest {
	
	public LoginRequest(String un,String pwd) {
		params.userName = un;
		params.password = pwd;
	}

	public class Params {
		public String userName;
		public String password;
	}
	
	public Params params = new Params();
	public String action = "login";
}
