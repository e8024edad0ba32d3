/*
 * Reports that a list of identities could not be obtained. Authenticator.getIdentities() throws it
 * with NO_DEFAULT_IDENTITY_EXISTS or NO_DEFAULT_SCOPE_EXISTS when no usable default scope is
 * configured. Its own default message is the localized GET_IDENTITIES text.
 */
package com.novell.java.security;

/**
 * The <I>GetIdentitiesException</I> class and its subclasses are a
 * form of <I>AuthenticatorException</I> that indicates that there has been a
 * problem getting a list of identities.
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
public class GetIdentitiesException extends AuthenticatorException {

	public GetIdentitiesException() {
		super(I2L.getString("GET_IDENTITIES"));
	}

	public GetIdentitiesException(String msg) {
		super(msg);
	}

	public GetIdentitiesException(String msg, Throwable t) {
		super(msg, t);
	}

	public GetIdentitiesException(Throwable t) {
		this(I2L.getString("GET_IDENTITIES"), t);
	}
}
