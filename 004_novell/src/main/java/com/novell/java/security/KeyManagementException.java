/*
 * Thrown by key management operations; Identity.addCertificate uses it when a certificate's public
 * key differs from the identity's key in format or encoding.
 */
package com.novell.java.security;

/**
 * This is the general key management exception for all operations dealing
 * with key management.
 */
public class KeyManagementException extends KeyException {

	/**
	 * Construct a key management exception without a detailed message.
	 */
	public KeyManagementException() {}

	/**
	 * Construct a key management exception with a detailed message.
	 *
	 * @param msg	the detailed message.
	 */
	public KeyManagementException(String msg) {
		super(msg);
	}
}
