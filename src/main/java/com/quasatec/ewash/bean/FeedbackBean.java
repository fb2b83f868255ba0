/*
 * Like BaseBean it holds only a StateBean, but it does not extend BaseBean.
 */
package com.quasatec.ewash.bean;

/**
 * 反馈意见返回信息
 *
 */
public class FeedbackBean {
	public StateBean stateVO;
}
