package com.novell.java.security.cert;

import com.novell.java.util.Set;

import java.math.BigInteger;
import java.util.Date;

/**
 * The characteristics of an X.509 TBSCertList Certificate Revocation List
 * revoked certificate.       
 */
public abstract class RevokedCertificate implements X509Extension{    

    /**
     * Returns the serial number for this revoked certificate.
     *
     * @return the serial number.
     */

    public abstract BigInteger getSerialNumber();


    /**
     * Returns the date when the certificate was revoked.
     * 
     * @return the certificate's revocation date.
     */

    public abstract Date getRevocationDate();


    /**
     * Returns whether or not this revoked certificate has extensions.
     *
     * @return true if extensions are present.
     */

    public abstract boolean hasExtensions();


    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */

    public abstract String toString();


    /**
     * Returns a set of the OIDs for critical extensions 
     * contained by this certificate.
     *
     * @return the set of OIDs.
     */

    public abstract Set getCriticalExtensionOIDs();


    /**
     * Returns a set of the OIDs for non-critical extensions 
     * contained by this certificate.
     *
     * @return the set of OIDs.
     */

    public abstract Set getNonCriticalExtensionOIDs();


    /**
     * Returns a DER-encoded representation of a value within 
     * an extension for the specified OID.
     *
     * @param OID the Object Identifier.
     * @return the byte-encoded data for the extension's DER
     * encoded value.
     */

    public abstract byte[] getExtensionValue(String OID);
}
