/*
 * An X.509 certificate: a Certificate with the distinguished names of its subject and issuer.
 */
package com.novell.java.security.cert;

import com.novell.java.security.Principal;

public abstract class X509Certificate extends Certificate {

	public abstract Principal getSubjectDN();

	public abstract Principal getIssuerDN();
}
