/*
 * Holds version information as text: version, description, platform and download URL.
 */
package com.quasatec.ewash.bean;

/**
 * 
 * @说明：版本信息传输类
 *
 */
public class UpdateVersionBean {
	public String version;
	public String desc;
	public String platform;
	public String downUrl;
}
