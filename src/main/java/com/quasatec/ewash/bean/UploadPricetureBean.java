/*
 * Pairs an uploaded PictureBean with the state of the upload call.
 */
package com.quasatec.ewash.bean;

public class UploadPricetureBean {
	public PictureBean pictureVO;
	public StateBean stateVO;
}
