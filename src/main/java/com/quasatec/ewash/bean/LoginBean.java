/*
 * Holds a login result: session id, user, an address and the state of the call.
 */
package com.quasatec.ewash.bean;

public class LoginBean {
	public String sessionId;
	public User userVO;
	public StateBean stateVO;
	public Address addressVO;
}
