/*
 * An AuthenticatorProtocolException that AuthenticatorChannel.init declares for protocols it
 * cannot use. Without a message it carries the localized INVALID_AUTHENTICATOR_PROTOCOL text from
 * I2L.
 */
package com.novell.java.security;

/*
 * Thrown when an invalid Authenticator protocol instance is used.
 *
 * @see Authenticator
 * @see AuthenticatorProtocol
 *
 */
public class InvalidAuthenticatorProtocolException extends AuthenticatorProtocolException {

	public InvalidAuthenticatorProtocolException() {
		super(I2L.getString("INVALID_AUTHENTICATOR_PROTOCOL"));
	}

	public InvalidAuthenticatorProtocolException(String msg) {
		super(msg);
	}

	public InvalidAuthenticatorProtocolException(String msg, Throwable t) {
		super(msg, t);
	}

	public InvalidAuthenticatorProtocolException(Throwable t) {
		this(I2L.getString("INVALID_AUTHENTICATOR_PROTOCOL"), t);
	}
}
