/*
 * An AuthenticatorChannelException that AuthenticatorProtocol.init declares for a channel it
 * cannot use. Without a message it carries the localized INVALID_AUTHENTICATOR_CHANNEL text.
 */
package com.novell.java.security;

/*
 * Thrown when an invalid Authenticator channel instance is used.
 *
 * @see AuthenticatorProtocol
 * @see AuthenticatorChannel
 *
 */
public class InvalidAuthenticatorChannelException extends AuthenticatorChannelException {

	public InvalidAuthenticatorChannelException() {
		super(I2L.getString("INVALID_AUTHENTICATOR_CHANNEL"));
	}

	public InvalidAuthenticatorChannelException(String msg) {
		super(msg);
	}

	public InvalidAuthenticatorChannelException(String msg, Throwable t) {
		super(msg, t);
	}

	public InvalidAuthenticatorChannelException(Throwable t) {
		this(I2L.getString("INVALID_AUTHENTICATOR_CHANNEL"), t);
	}
}
