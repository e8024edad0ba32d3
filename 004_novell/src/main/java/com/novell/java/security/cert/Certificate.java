/*
 * A certificate binding a public key to a subject.
 */
package com.novell.java.security.cert;

import com.novell.java.security.PublicKey;

public abstract class Certificate {

	public abstract PublicKey getPublicKey();
}
