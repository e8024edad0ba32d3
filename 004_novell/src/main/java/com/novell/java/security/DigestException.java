/*
 * A checked GeneralSecurityException for message digest failures, with an optional detail message.
 */
package com.novell.java.security;

/*
 * This is the generic Message Digest exception.
 *
 * @see MessageDigest
 *
 *
 */
public class DigestException extends GeneralSecurityException {

	public DigestException() {}

	public DigestException(String msg) {
		super(msg);
	}
}
