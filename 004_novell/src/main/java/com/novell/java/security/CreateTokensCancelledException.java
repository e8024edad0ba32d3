/*
 * A CreateTokensException for cancelled token creation, so code catching CreateTokensException
 * also sees cancellations. The default message is the localized CREATE_TOKENS_CANCELLED text.
 */
package com.novell.java.security;

/**
 * Thrown when the creation of tokens is cancelled.
 *
 * @see LoginCancelledException
 */
public class CreateTokensCancelledException extends CreateTokensException {

	public CreateTokensCancelledException() {
		super(I2L.getString("CREATE_TOKENS_CANCELLED"));
	}

	public CreateTokensCancelledException(String msg) {
		super(msg);
	}

	public CreateTokensCancelledException(String msg, Throwable t) {
		super(msg, t);
	}

	public CreateTokensCancelledException(Throwable t) {
		this(I2L.getString("CREATE_TOKENS_CANCELLED"), t);
	}
}
