/*
 * Pairs the state of a call with a list of Address records.
 */
package com.quasatec.ewash.bean;

import java.util.List;

/**
 * 地址批量返回
 *
 */

public class AddressListBean {
	public StateBean stateVO;
	public List<Address> addressVOList;
}
