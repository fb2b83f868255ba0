/*
 * Holds nothing but a StateBean, so callers read the result from its code and msg.
 */
package com.quasatec.ewash.bean;

/**
 * 删除地址返回信息
 *
 */
public class AddressDeleteBean {
	public StateBean stateVO;
}
