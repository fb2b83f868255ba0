package com.quasatec.ewash.bean;

public class TradeBean {
	public Long tradeId;     //交易ID
	public Long userId;     //用户ID
	/**
	 * amount is text and is shown as-is inside 充值…元 by TradeListAdapter.
	 */
	public String amount;      //交易金额
	public String type;   //类型
	public String remark;   //备注（交易简介）
	public String createDate;  //充值时间
}
