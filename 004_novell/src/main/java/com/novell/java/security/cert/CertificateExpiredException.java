/*
 * CertificateException subtype for a certificate whose validity period has ended; it holds nothing
 * but the optional detail message passed to its parent.
 */
package com.novell.java.security.cert;

/**
 * Exception for when a certificate is expired.
 */

public class CertificateExpiredException extends CertificateException {

	/** 
	 * Creates a <code>CertificateExpiredException</code> with
	 * no detail message.
	 */

	public CertificateExpiredException() {
		super();
	}


	/** 
	 * Creates a <code>CertificateExpiredException</code> with
	 * the specified detail message.
	 *
	 * @param msg the detail message.
	 */

	public CertificateExpiredException(final String msg) {
		super(msg);
	}
}
