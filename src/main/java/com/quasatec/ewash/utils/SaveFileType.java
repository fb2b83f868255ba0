/*
 * Names the five cache files that JsonFileUtls can write and read.
 */
package com.quasatec.ewash.utils;

public enum SaveFileType {
		ACTIVITY,
		ORDER,
		PRICE,
		ADDRESS,
		LOADINGIMG
}
