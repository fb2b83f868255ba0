/*
 * Groups one order with its logistics info, its address and the state of the call.
 */
package com.quasatec.ewash.bean;

/**
 * 订单返回实体信息
 *
 */
public class OrderDetailBean {
	public StateBean stateVO;
	public OrderBean orderVO;
	public LogistcsInfoBean logisticsVO;
	public Address addressVO;
}
