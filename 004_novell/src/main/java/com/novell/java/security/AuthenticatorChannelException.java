/*
 * Marks failures in the exchange between authenticator protocols and their channel. Constructors
 * without a message use the localized AUTHENTICATOR_CHANNEL text from I2L, and
 * AuthenticatorException keeps any cause as the root exception.
 */
package com.novell.java.security;

/**
 * The <I>AuthenticatorChannelException</I> class and its subclasses are a
 * form of <I>AuthenticatorException</I> that indicate that problems
 * between authenticator protocols and their channel have occurred.
 *
 */
public class AuthenticatorChannelException extends AuthenticatorException {

	public AuthenticatorChannelException() {
		super(I2L.getString("AUTHENTICATOR_CHANNEL"));
	}

	public AuthenticatorChannelException(String msg) {
		super(msg);
	}

	public AuthenticatorChannelException(String msg, Throwable t) {
		super(msg, t);
	}

	public AuthenticatorChannelException(Throwable t) {
		this(I2L.getString("AUTHENTICATOR_CHANNEL"), t);
	}
}
