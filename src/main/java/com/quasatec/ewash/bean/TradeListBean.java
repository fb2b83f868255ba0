/*
 * Holds one page of TradeBean records with its paging info and the state of the call.
 */
package com.quasatec.ewash.bean;

import java.util.List;

public class TradeListBean {
	public PageBean pageVO;
	public StateBean stateVO;
	public List<TradeBean> tradeVOList;

}
