/*
 * A LoginException for a cancelled login, so handlers of LoginException also catch it.
 * Constructors without a message use the localized LOGIN_CANCELLED text.
 */
package com.novell.java.security;

/**
 * Thrown when a login is cancelled.
 *
 * @see LoginException
 *
 */
public class LoginCancelledException extends LoginException {

	public LoginCancelledException() {
		super(I2L.getString("LOGIN_CANCELLED"));
	}

	public LoginCancelledException(String msg) {
		super(msg);
	}

	public LoginCancelledException(String msg, Throwable t) {
		super(msg, t);
	}

	public LoginCancelledException(Throwable t) {
		this(I2L.getString("LOGIN_CANCELLED"), t);
	}
}
