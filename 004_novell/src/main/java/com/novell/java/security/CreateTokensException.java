/*
 * Thrown from Authenticator.createTokens when a protocol cannot create tokens. Constructors
 * without a message use the localized CREATE_TOKENS text from I2L.
 */
package com.novell.java.security;

/**
 * Thrown when the tokens of an identity cannot be created.
 *
 * @see LoginException
 */
public class CreateTokensException extends AuthenticatorException {

	public CreateTokensException() {
		super(I2L.getString("CREATE_TOKENS"));
	}

	public CreateTokensException(String msg) {
		super(msg);
	}

	public CreateTokensException(String msg, Throwable t) {
		super(msg, t);
	}

	public CreateTokensException(Throwable t) {
		this(I2L.getString("CREATE_TOKENS"), t);
	}
}
