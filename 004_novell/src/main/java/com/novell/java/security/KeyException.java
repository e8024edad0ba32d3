/*
 * Checked base for key-related failures under GeneralSecurityException. KeyManagementException and
 * InvalidKeyException extend it.
 */
package com.novell.java.security;

/**
 * This is the generic Key exception.
 *
 */
public class KeyException extends GeneralSecurityException {

	/**
	 * Constructs a key exception without a detailed message.
	 */
	public KeyException() {}

	/**
	 * Constructs a key exception with a detailed message.
	 *
	 * @param msg	the detailed message.
	 */
	public KeyException(String msg) {
		super(msg);
	}
}
