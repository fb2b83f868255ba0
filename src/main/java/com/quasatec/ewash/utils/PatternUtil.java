/*
 * Validates phone-number text with one precompiled pattern that must match the whole string; null
 * never matches.
 */
package com.quasatec.ewash.utils;

import java.util.regex.Pattern;

public class PatternUtil {

	private static final Pattern PHONE = Pattern.compile("1\\d{10}");

	/**
	 * A mobile number: 11 digits starting with 1.
	 */
	public static boolean patternPhoneNumber(String number) {
		return number != null && PHONE.matcher(number).matches();
	}
}
