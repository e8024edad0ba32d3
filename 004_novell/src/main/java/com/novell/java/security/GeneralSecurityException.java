/*
 * Checked root of this package's key and digest exceptions. Unlike AuthenticatorException it must
 * be declared or caught, and it carries only an optional message.
 */
package com.novell.java.security;

/**
 * This is the general security exception. In general, it indicates that
 * something occurred in some security thingy that is considered to be
 * an error.
 *
 */
public class GeneralSecurityException extends Exception {

	/**
	 * Constructs a general security exception without a detailed message.
	 */
	public GeneralSecurityException() {}

	/**
	 * Constructs a general security exception with a detailed message.
	 *
	 * @param msg		the detailed message.
	 */
	public GeneralSecurityException(String msg) {
		super(msg);
	}
}
