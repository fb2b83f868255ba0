/*
 * Pairs the state of a call with its list of activities.
 */
package com.quasatec.ewash.bean;

import java.util.List;

public class ActivityListBean {
	public StateBean stateVO;
	public List<ActivityBean> activityVOList;
}
