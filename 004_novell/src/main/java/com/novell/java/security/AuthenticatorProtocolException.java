/*
 * Reports failures inside an authenticator protocol and is the parent of
 * InvalidAuthenticatorProtocolException. Without a message it uses the localized
 * AUTHENTICATOR_PROTOCOL text from I2L. The cause-only constructor delegates to the
 * message-and-cause form, so the cause becomes the root exception.
 */
package com.novell.java.security;

/**
 * The <I>AuthenticatorProtocolException</I> class and its subclasses are a
 * form of <I>AuthenticatorException</I> that indicate that problems
 * with an authenticator protocol have occurred.
 *
 *
 * @see Authenticator
 * @see AuthenticatorProtocol
 * @see AuthenticatorChannel
 * @see LoginException
 * @see AlreadyAuthenticatedException
 * @see AnotherIdentityIsAuthenticatedException
 * @see InvalidAuthenticatorProtocolException
 */
public class AuthenticatorProtocolException extends AuthenticatorException {

	public AuthenticatorProtocolException() {
		super(I2L.getString("AUTHENTICATOR_PROTOCOL"));
	}

	public AuthenticatorProtocolException(String msg) {
		super(msg);
	}

	public AuthenticatorProtocolException(String msg, Throwable t) {
		super(msg, t);
	}

	public AuthenticatorProtocolException(Throwable t) {
		this(I2L.getString("AUTHENTICATOR_PROTOCOL"), t);
	}
}
