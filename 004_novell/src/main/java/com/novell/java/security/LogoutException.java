/*
 * Unchecked AuthenticatorException for a failed logout; Authenticator.logout passes it through
 * from the first failing protocol. The default message is the localized LOGOUT text.
 */
package com.novell.java.security;

/**
 * A <I>LogoutException</I> indicates that some error occured while trying to logout an identity/tokens.
 *
 * @see AuthenticatorProtocol
 *
 *
 */
public class LogoutException extends AuthenticatorException {

	public LogoutException() {
		super(I2L.getString("LOGOUT"));
	}

	public LogoutException(String msg) {
		super(msg);
	}

	public LogoutException(String msg, Throwable t) {
		super(msg, t);
	}

	public LogoutException(Throwable t) {
		this(I2L.getString("LOGOUT"), t);
	}
}
