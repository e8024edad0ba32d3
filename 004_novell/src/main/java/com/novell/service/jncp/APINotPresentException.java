/*
 * NSIException subtype, constructed either bare or with a message string.
 */
package com.novell.service.jncp;

public class APINotPresentException extends NSIException {
	public APINotPresentException() {
	}

	public APINotPresentException(String str) {
		super(str);
	}
}
