package com.quasatec.ewash.bean;

public class Address {
	public String userId;//联系人ID
	public String name;//联系人名字
	public String mdn;//联系人电话
	public String address;//联系人地址
	public Double longitude;//经度
	public Double latitude;//纬度
	/**
	 * addressId is a primitive long, so it defaults to 0 when unset.
	 */
	public long addressId;//地址ID
}
