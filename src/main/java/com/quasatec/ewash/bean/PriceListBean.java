/*
 * Holds price data: a description text, the state, and the top-level PriceBean groups with their
 * children.
 */
package com.quasatec.ewash.bean;

import java.util.List;

public class PriceListBean {
	public String priceDesc;
	public StateBean stateVO;
	public List<PriceBean> price;

}
