package com.quasatec.ewash.bean;

import java.util.List;

public class PriceBean {
	public String name;           // 名称
	public Float startPrice;    // 起始洗涤单价
	public Float endPrice;      // 终止洗涤单价
	public String unit;           // 洗涤单位
	public Float discount;      // 有优惠时的洗涤单价
	public Integer sortPos;		//排序
	public String iconUrl;       // 衣物图标
	public Long itemId;		//物品ID
	/**
	 * Nests the same type: PriceListAdapter uses top-level items as groups and this list as their
	 * children.
	 */
	public List<PriceBean> childItemPriceList; // 子列表

}
