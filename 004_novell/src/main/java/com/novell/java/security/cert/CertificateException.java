/*
 * Root of this package's certificate exception types under GeneralSecurityException; the encoding,
 * expired, not-yet-valid and parsing exceptions all extend it, so one catch covers them.
 */
package com.novell.java.security.cert;

import com.novell.java.security.GeneralSecurityException;

/**
 * General Java digital certificate exception.
 */

public class CertificateException extends GeneralSecurityException {

	/** 
	 * Creates a <code>CertificateException</code> with
	 * no detail message.
	 */

	public CertificateException() {
		super();
	}


	/** 
	 * Creates a <code>CertificateException</code> with
	 * the specified detail message.
	 *
	 * @param msg the detail message.
	 */

	public CertificateException(final String msg) {
		super(msg);
	}
}
