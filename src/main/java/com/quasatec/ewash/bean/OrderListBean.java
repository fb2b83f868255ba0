/*
 * Holds one page of order details, with its paging info and the state of the call.
 */
package com.quasatec.ewash.bean;

import java.util.List;

/**
 * 订单列表返回实体类
 *
 */
public class OrderListBean {
	public StateBean stateVO;
	public List<OrderDetailBean> orderVOList;
	public PageBean pageVO;
}
