/*
 * Holds a picture's nullable Long id and its URL.
 */
package com.quasatec.ewash.bean;

public class PictureBean {
	public Long id;
	public String pictureUrl;
}
