/*
 * Holds a validation code string next to the state of its call.
 */
package com.quasatec.ewash.bean;

/**
 * 认证码传输类
 *
 */
public class AuthCode {
	public String validateCode;
	public StateBean stateVO;
}
