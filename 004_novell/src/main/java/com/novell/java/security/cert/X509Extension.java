package com.novell.java.security.cert;

import com.novell.java.util.Set;

/**
 * The characteristics of an X.509 Extension.       
 */
public interface X509Extension {    

    /**
     * Returns a set of the OIDs for critical extensions 
     * contained by this certificate.
     *
     * @return the set of OIDs.
     */

     Set getCriticalExtensionOIDs();


    /**
     * Returns a set of the OIDs for non-critical extensions 
     * contained by this certificate.
     *
     * @return the set of OIDs.
     */

     Set getNonCriticalExtensionOIDs();


    /**
     * Returns a DER-encoded representation of a value within 
     * an extension for the specified OID.
     *
     * @param OID the Object Identifier.
     * @return the byte-encoded data for the extension's DER
     * encoded value.
     */

     byte[] getExtensionValue(String OID);
}
