/*
 * Unchecked AuthenticatorException for a failure while logging an identity in. The default
 * message is the localized LOGIN text.
 */
package com.novell.java.security;

public class LoginException extends AuthenticatorException {

	public LoginException() {
		super(I2L.getString("LOGIN"));
	}

	public LoginException(String msg) {
		super(msg);
	}

	public LoginException(String msg, Throwable t) {
		super(msg, t);
	}

	public LoginException(Throwable t) {
		this(I2L.getString("LOGIN"), t);
	}
}
