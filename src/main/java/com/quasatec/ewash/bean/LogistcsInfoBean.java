/*
 * Holds a logistics id together with a name, an mdn, a score kept as text and an avatar URL.
 */
package com.quasatec.ewash.bean;

public class LogistcsInfoBean{
	public Long logisticsId;
	
	public String name;
	public String mdn;
	public String score;
	public String avatarUrl;
}
