package com.quasatec.ewash.bean;

/*
 * 调用接口错误信息类
 * 当调用其它接口时初始该类即可得到接口返回的状态标志代码以及错误提示信息
 */
public class StateBean {
	/**
	 * code is a primitive int, so an absent code reads as 0.
	 */
	public int code;//错误码
	public String msg; //接口返回信息
}
