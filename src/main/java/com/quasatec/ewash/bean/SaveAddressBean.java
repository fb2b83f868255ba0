/*
 * Returns the saved Address next to the StateBean of the save call.
 */
package com.quasatec.ewash.bean;

/**
 * 保存地址返回信息
 *
 */
public class SaveAddressBean {
	public Address addressVO;
	public StateBean stateVO;
}
