/*
 * Holds one activity: its name, picture and web URLs, date range and id.
 */
package com.quasatec.ewash.bean;

public class ActivityBean {
	public String name;
	public String picUrl;
	public String startDate;
	public String endDate;
	public String webUrl;
	public Long activityId;

}
