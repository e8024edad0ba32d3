/*
 * Narrows CertificateException to failures in encoding a certificate; both constructors only
 * forward to the parent, so catching CertificateException also catches it.
 */
package com.novell.java.security.cert;

/**
 * Certificate encoding exception.
 */

public class CertificateEncodingException extends CertificateException {

	/** 
	 * Creates a <code>CertificateEncodingException</code> with
	 * no detail message.
	 */

	public CertificateEncodingException() {
		super();
	}


	/** 
	 * Creates a <code>CertificateEncodingException</code> with
	 * the specified detail message.
	 *
	 * @param msg the detail message.
	 */

	public CertificateEncodingException(final String msg) {
		super(msg);
	}
}
