/*
 * Pairs an edited User with the StateBean of the edit call.
 */
package com.quasatec.ewash.bean;

/**
 * 修改个人信息
 *
 */
public class UserEditBean {
	
	public StateBean stateVO;
	public User userVO;
}
