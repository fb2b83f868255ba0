/*
 * Holds recharge and balance amounts as nullable Doubles, next to the state of the call.
 */
package com.quasatec.ewash.bean;

public class CardTradeBean {
	public StateBean stateVO;
	public Double recharge;
	public Double balance;
}
