/*
 * Minimal holder whose only field is a StateBean.
 */
package com.quasatec.ewash.bean;

public class BaseBean {
	public StateBean stateVO;
}
