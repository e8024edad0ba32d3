/*
 * Signals errors in handling X.509 extensions; X509CRL.getInstance and getTBSCertList declare it,
 * and it sits beside CRLException under GeneralSecurityException.
 */
package com.novell.java.security.cert;

import com.novell.java.security.GeneralSecurityException;

/**
 * This is the general X509 Extension exception.
 */

public class X509ExtensionException extends GeneralSecurityException {

	/** 
	 * Creates a <code>X509ExtensionException</code> with no detail message.
	 */

	public X509ExtensionException() {
		super();
	}


	/** 
	 * Creates a <code>X509ExtensionException</code> with the specified
	 * detail message.
	 *
	 * @param msg the detail message.
	 */

	public X509ExtensionException(String msg) {
		super(msg);
	}
}
