/*
 * Holds the balance as a nullable Double next to the StateBean of the call.
 */
package com.quasatec.ewash.bean;

/**
 * 查询余额返回信息
 *
 */
public class BalanceBean {
	public Double balance;//余额(单位：元)
	public StateBean stateVO;
}
