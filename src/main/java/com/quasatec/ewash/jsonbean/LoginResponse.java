/*
 * Holds an ssoUrl string, a User object and a session id as public fields.
 */
package com.quasatec.ewash.jsonbean;

import com.quasatec.ewash.bean.User;

public class LoginResponse {
	
	public String ssoUrl;
	public User user;
	public String sessionId;	
}
