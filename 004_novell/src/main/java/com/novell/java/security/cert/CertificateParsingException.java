/*
 * CertificateException subtype for input that cannot be parsed as a certificate; it holds nothing
 * but the optional detail message passed to its parent.
 */
package com.novell.java.security.cert;

/**
 * Certificate parsing exception.
 */

public class CertificateParsingException extends CertificateException {

	/** 
	 * Creates a <code>CertificateParsingException</code> with
	 * no detail message.
	 */

	public CertificateParsingException() {
		super();
	}


	/** 
	 * Creates a <code>CertificateParsingException</code> with
	 * the specified detail message.
	 *
	 * @param msg the detail message.
	 */

	public CertificateParsingException(final String msg) {
		super(msg);
	}
}
