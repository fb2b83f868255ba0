/*
 * Holds one line item of an order. quantity and servicePrice are primitive ints and default to 0.
 */
package com.quasatec.ewash.bean;

/**
 * 订单物品返回实体类信息
 *
 */
public class OrderClothBean {
	public Long itemId;
	public String itemName;
	public Float price;
	public String state;
	public String remark;
	public int quantity;
	public int servicePrice;
}
