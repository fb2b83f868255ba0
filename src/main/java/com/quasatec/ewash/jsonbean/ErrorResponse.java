/*
 * Holds an error code string and a message string as public fields.
 */
package com.quasatec.ewash.jsonbean;

public class ErrorResponse {
	
	public String code;
	public String message;

}
