/*
 * Holds a user profile in public fields, with userId as a nullable Long.
 */
package com.quasatec.ewash.bean;

public class User {
	public String name;
	public Long userId;
	public String iphoneToken;
	public String sex;
	public String birthday;
	public String mdn;
	public String referrerCode;
	public String version;
	public String platform;
	public String passwd;
	public String avatarUrl;
	
	
	/**
	 * Device-identifying strings, kept together with the profile fields above.
	 */
	public String userAgent;
	public String imei;
	public String androidId;
}
