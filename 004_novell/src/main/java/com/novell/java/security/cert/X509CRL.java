/*
 * Defines the abstract X.509 certificate revocation list that concrete implementations extend,
 * plus a reflective factory for building one. Both getInstance overloads pass their input to
 * getInst. getInst takes the implementation class name from the Security property
 * crl.provider.x509, or a fixed default, finds that class's public one-argument constructor for
 * the input's type, and invokes it. Reflection failures come back as CRLException. equals and
 * hashCode are both computed from getEncoded, so a subclass settles identity only through its DER
 * encoding. The static inputStreamClass field is filled on the first stream call and reused after
 * that.
 */
package com.novell.java.security.cert;

import com.novell.java.util.Set;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Security;
import java.security.SignatureException;
import java.util.Date;

/**
 * Equality and hashing rest entirely on getEncoded, so a subclass needs only a stable DER encoding
 * to get consistent equals and hashCode.
 */
public abstract class X509CRL implements X509Extension {

	/** Provider property name for the X.509 CRL implementation. */
    private static final String X509_PROVIDER = "crl.provider.x509";

	/** Initialized upon first use. */
    static Class inputStreamClass;


	/**
	 * Reads the CRL through the provider class's InputStream constructor; see getInst for the
	 * class lookup and how errors are mapped.
	 */
	public static final X509CRL getInstance(final InputStream inStream)
                                   throws CRLException, X509ExtensionException {
		return getInst(inStream);
    }


	/**
	 * Builds a CRL from its encoded bytes through the provider class's byte[] constructor.
	 */
	public static final X509CRL getInstance(final byte[] encoding)
                                   throws CRLException, X509ExtensionException {
		return getInst(encoding);
    }


	private static final X509CRL getInst(final Object value)
                                   throws CRLException, X509ExtensionException {
		// The property is read again on every call, so changing crl.provider.x509 through
		// Security.setProperty affects all later calls.
		String provider = Security.getProperty(X509_PROVIDER);

        if (provider == null) {
			// With no property set, a fixed default class name is used; if that class cannot be
			// loaded, the ClassNotFoundException branch below reports it.
			provider = "sun.security.x509.X509CRLImpl";
        }

        try {
			Class[] paramTypes = null;

            if (value instanceof InputStream) {
				paramTypes = new Class[1];
				// The parameter type must be InputStream itself, not value.getClass(), because
				// getConstructor matches declared types exactly: a FileInputStream argument would
				// otherwise find no constructor. The class object is cached in the static field on
				// first use.
				paramTypes[0] = (inputStreamClass != null) ? inputStreamClass :
                	(inputStreamClass = classForName("java.io.InputStream"));
            } else if (value instanceof byte[]) {
				paramTypes = new Class[1];
				// For a byte array, getClass() already yields byte[].class, which is exactly the
				// constructor's declared parameter type.
				paramTypes[0] = value.getClass();
            } else {
			// Both public overloads pass only streams or byte arrays; any other argument type ends
			// here.
			throw new CRLException("Unsupported arg type");
            }

            final Class provCls = Class.forName(provider);
            final java.lang.reflect.Constructor ct =
                  provCls.getConstructor(paramTypes);
            final Object[] args = new Object[1];
            args[0] = value;
			// Calls the matched constructor with the caller's stream or array. If the loaded class
			// is not an X509CRL subclass, the cast throws ClassCastException, which none of the
			// catches below handle.
			return (X509CRL) ct.newInstance(args);
        } catch(ClassNotFoundException e) {
			// Each reflective failure becomes a CRLException that carries the original exception's
			// text, so callers handle a single type.
			throw new CRLException("Could not find class: " + e);
        } catch(IllegalAccessException e) {
            throw new CRLException("Could not access class: " + e);
        } catch(InstantiationException e) {
			throw new CRLException("Problems instantiating: " + e);
        } catch(InvocationTargetException e) {
			// An exception thrown by the provider's constructor itself arrives wrapped. Its target
			// is unwrapped into the message, so the caller gets a CRLException whose text names
			// the underlying cause, not its type.
			throw new CRLException("InvocationTargetException: " +
				e.getTargetException());
        } catch(java.lang.NoSuchMethodException e) {
            throw new CRLException("Could not find class method: " +
				e.getMessage());
       }

	}


	/**
	 * Two CRLs are equal when their DER encodings match byte for byte, whatever their concrete
	 * subclasses.
	 */
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		// Returns false for a null obj
		} else if (!(obj instanceof X509CRL)) {
			return false;
        }

		try {
			// Both encodings are fetched afresh on each call; if either getEncoded throws
			// CRLException, the objects count as unequal.
			final byte[] b1 = this.getEncoded();
			final byte[] b2 = ((X509CRL) obj).getEncoded();

            // A length mismatch ends the test early: 120 bytes against 118 returns false without
            // scanning.
            if (b1.length != b2.length) {
				return false;
            }

			for (int loop = 0; loop < b1.length; loop++) {
				if (b1[loop] != b2[loop]) {
					return false;
                }
            }

			return true;
        } catch (CRLException ce) {
			return false;
        }
    }


	/**
	 * Sums each encoded byte multiplied by its index, starting at index 1, so the first byte never
	 * contributes. Bytes are signed, so terms can be negative: {0x30, 2, -1} gives 2*1 + (-1)*2 =
	 * 0. Large encodings may overflow int and wrap. Equal encodings always hash alike, which keeps
	 * hashCode consistent with equals.
	 */
	public int hashCode() {
		int retval = 0;
        try {
			final byte[] b1 = this.getEncoded();
 
			for (int loop = 1; loop < b1.length; loop++) {
				retval += b1[loop]*loop;
            }

		} catch (CRLException e) {
			/* do nothing */
        }

		// If getEncoded fails the hash stays 0, the same as for an empty or single-byte encoding.
		return retval;
    }
    

    /**
     * Returns the ASN.1 DER-encoded form of the X.509 encoding of this object.
     * The DER-encoded form is defined by the following ASN.1 in X.509:
     * <pre>
     * CertificateList  ::=  SEQUENCE  {
     *  tbsCertList TBSCertList,
     *  signatureAlgorithm AlgorithmIdentifier,
     *  signature BIT STRING  }
     * </pre>
     * 
     */

    public abstract byte[] getEncoded()
                           throws CRLException;

    
    /**
     * Checks that the specified key is the one that was used to
     * sign this CRL.
     * 
     * @param key the public key to check.
     */
    
    public abstract void verify(PublicKey key)
                         throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
                                NoSuchProviderException, SignatureException;


    /**
     * Checks that the specified key is the one that was used to
     * sign this CRL.
     * 
     * @param key the public key to check.
     * @param Provider the Provider to use.
     */
    
    public abstract void verify(PublicKey key, String Provider)
                         throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
                                NoSuchProviderException, SignatureException;

                                
    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */

    public abstract String toString();


    /**
     * Returns true if the specified certificate is revoked.
     * 
     * @param serial the serial number of the certificate to check.
     * @return true the certificate is revoked; otherwise returns false.
     */

    public abstract boolean isRevoked(BigInteger serial);


    /**
     * Returns the X.509 version.
     * <code>CertList  ::=  SEQUENCE  {
     * TBSCertList,
     * signatureAlgorithm AlgorithmIdentifier,
     * signature BIT STRING  }
     * TBSCertList  ::=  SEQUENCE  {
     * version Version OPTIONAL,
     *                             -- if present, shall be v2
     * signature AlgorithmIdentifier,
     * issuer Name,
     * thisUpdate Time,
     * nextUpdate Time OPTIONAL,
     * revokedCertificates SEQUENCE OF SEQUENCE  {
     * userCertificate CertificateSerialNumber,
     *                                   revocationDate Time,
     *                                   crlEntryExtensions Extensions OPTIONAL
     *                           -- if present, shall be v2
     *                                  }  OPTIONAL,
     * crlExtensions [0] EXPLICIT Extensions OPTIONAL  -- if present, shall be v2 }
     * Version  ::=  INTEGER  {  v1(0), v2(1), v3(2) } </code>
     *
     * @return integer CRL version.
     */

    public abstract int getVersion();


    /**
     * Returns the X.509 Issuer Name.
     * 
     * @return a Principal whose name is the Certificate Revocation List's issuer
     * distinguished name.
     */

    public abstract Principal getIssuerDN();


    /**
     * Returns the thisUpdate date from the CRL.
     * 
     * @return the this update date
     */

    public abstract Date getThisUpdate();


    /**
     * Returns the next update date from the CRL.
     * 
     * @return the next update date
     */

    public abstract Date getNextUpdate();


    /**
     * Returns a RevokedCertificate object for a given certificate.
     * 
     * @return the revoked certificate.
     */

    public abstract RevokedCertificate getRevokedCertificate(BigInteger serialNumber);


    /**
     * Returns a set of the revoked certificates contained in this CRL.
     *
     * @return the set of CRL entries.
     */

    public abstract Set getRevokedCertificates();


    /**
     * Returns the DER-encoded TBSCertList of this CRL:
     *  tbsCertList           TBSCertList,
     * signatureAlgorithm    AlgorithmIdentifier,
     * signature             BIT STRING  }
     * TBSCertList  ::=  SEQUENCE  {
     * version                 Version OPTIONAL,    -- if present, shall be v2
     * signature               AlgorithmIdentifier,
     * issuer                  Name,
     * thisUpdate              Time,
     * nextUpdate              Time OPTIONAL,
     * revokedCertificates     SEQUENCE OF SEQUENCE  {
     *                              userCertificate         CertificateSerialNumber,
     *                              revocationDate          Time,
     *                              crlEntryExtensions      Extensions OPTIONAL
     *                                    -- if present, shall be v2
     *                                 }  OPTIONAL,
     *                              crlExtensions           [0] EXPLICIT Extensions OPTIONAL   -- if present, shall be v2
     *                              }
     * Version  ::=  INTEGER  {  v1(0), v2(1), v3(2)  }
     *
     * @return byte ASN.1 DER-encoded form of TBSCertList
     */

    public abstract byte[] getTBSCertList()
                           throws CRLException, X509ExtensionException;


    /**
     * Returns the byte contents of a signature.
     *
     * @return the CRL signature.
     */

    public abstract byte[] getSignature();


    /**
     * Returns the signature algorithm's name.
     *
     * @return the signature algorithm name.
     */

    public abstract String getSigAlgName();


    /**
     * Returns the signature algorithm's OID.
     * 
     * @return the signature algorithm common object identifier.
     */
 
    public abstract String getSigAlgOID();


    /**
     * Returns the signature algorithm's parameters.
     *
     * @return the signature algorithm parameters.
     */

    public abstract byte[] getSigAlgParams();


    /**
     * Returns a set of the OIDs for critical extensions 
     * contained by this certificate revocation list.
     *
     * @return the set of OIDs.
     */

    public abstract Set getCriticalExtensionOIDs();


    /**
     * Returns a set of the OIDs for non-critical extensions 
     * contained by this certificate revocation list.
     *
     * @return the set of OIDs.
     */

    public abstract Set getNonCriticalExtensionOIDs();


    /**
     * Returns a DER-encoded representation of a value within 
     * an extension for the specified OID.
     *
     * @param OID the object identifier.
     * @return the byte-encoded data for the extension's DER
     * encoded value.
     */

    public abstract byte[] getExtensionValue(final String OID);


	/* ****************************** */
    /* Internal Certificate Utilities */
    /* ****************************** */
    
    
    static Class classForName(final String name) {
        // Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
        // caching expression in getInst needs no checked handler. getInst does not catch that
        // Error, so it passes straight to the caller.
        try {
			return Class.forName(name);
        } catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
