/*
 * A LogoutException for a cancelled logout, so code catching LogoutException from
 * Authenticator.logout also sees it. The default message is the localized LOGOUT_CANCELLED text.
 */
package com.novell.java.security;

/**
 * Thrown when a logout is cancelled.
 *
 * @see LoginException
 * @see LoginCancelledException
 *
 */
public class LogoutCancelledException extends LogoutException {

	public LogoutCancelledException() {
		super(I2L.getString("LOGOUT_CANCELLED"));
	}

	public LogoutCancelledException(String msg) {
		super(msg);
	}

	public LogoutCancelledException(String msg, Throwable t) {
		super(msg, t);
	}

	public LogoutCancelledException(Throwable t) {
		this(I2L.getString("LOGOUT_CANCELLED"), t);
	}
}
