package com.quasatec.ewash.bean;

import java.util.List;

// 初始系统时返回信息
public class StateInitBean
{
	/**
	 * updateVO is null when unset, so check it before reading version fields.
	 */
	public UpdateVersionBean updateVO; // 最新版本的信息,包括版本更新提示,版本更新地址

	public StateBean stateVO; // 接口返回信息

	public String logoUrl; // 状态栏图标地址

	public String shareDesc; //分享配置内容

	public String serviceTelphone; //客服电话

	public List<OrderBean> orderVOList; //未确认收货的物流

	public Address addressVO; //最近一次下单的地址

	public String buyCardDesc;//办卡信息
}
