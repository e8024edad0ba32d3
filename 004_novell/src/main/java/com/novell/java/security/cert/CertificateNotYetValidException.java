/*
 * CertificateException subtype for a certificate whose validity period has not yet begun; its
 * constructors only forward to the parent, so catching CertificateException catches it too.
 */
package com.novell.java.security.cert;

/**
 * Exception for certificates that are not yet valid.
 */

public class CertificateNotYetValidException extends CertificateException {

	/** 
	 * Creates a <code>CertificateNotYetValidException</code> with
	 * no detail message.
	 */

	public CertificateNotYetValidException() {
		super();
	}


	/** 
	 * Creates a <code>CertificateNotYetValidException</code> with
	 * the specified detail message.
	 *
	 * @param msg the detail message.
	 */

	public CertificateNotYetValidException(final String msg) {
		super(msg);
	}
}
