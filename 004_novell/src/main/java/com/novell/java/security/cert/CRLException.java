/*
 * Signals failures with certificate revocation lists; X509CRL's factory, getEncoded and verify
 * declare it, and it adds no state beyond GeneralSecurityException.
 */
package com.novell.java.security.cert;

import com.novell.java.security.GeneralSecurityException;

/**
 * This is the general Certificate Revocation List (CRL) exception.
 */

public class CRLException extends GeneralSecurityException {

	/** 
	 * Creates a <code>CRLException</code> with no detail message.
	 */

	public CRLException() {
		super();
	}


	/** 
	 * Creates a <code>CRLException</code> with the specified
	 * detail message.
	 *
	 * @param msg the detail message.
	 */

	public CRLException(final String msg) {
		// X509CRL builds this text from the failing reflective step.
		super(msg);
	}
}
