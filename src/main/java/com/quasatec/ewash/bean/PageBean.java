/*
 * Holds paging info: the total count, the page number, and whether another page follows.
 */
package com.quasatec.ewash.bean;

/**
 * 分页基本实体类
 *
 */
public class PageBean {
	public long totalCount;
	public int pageNo;
	public boolean nextPage;
	
}
