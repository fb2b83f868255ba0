package com.quasatec.ewash.bean;

import java.util.List;

/**
 * Amounts and flags are boxed and may be null, while userId and addressId default to 0.
 */
public class OrderBean {
	public String createDate; //下单日期
	public String orderId;  //订单ID
	public String remark;   //备注信息
	public String state;	//订单状态
	public Double orderAmount;   //订单费用
	public Double receivableAmount;
	public Double actualAmount;
	public String payMethod;//支付方式
	public Integer isRapid;	//是否加急
	public Integer isCareful;//是否小心护理
	public String packageBarcode;     //物流条码
	public long userId;//用户ID
	public long addressId;//地址ID
	public String takeDate;
	public List<OrderClothBean> orderItemList;
	
	
}
