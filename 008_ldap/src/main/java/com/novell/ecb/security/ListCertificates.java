/*
 * Loads the trust store and pairs every alias with its certificate; the list is kept until reset
 * and read through getCertificates.
 */
package com.novell.ecb.security;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Lists the certificates of the local certificate store as <code>CertAliasPair</code>s.
 */
public class ListCertificates implements Command {

    private Vector certificates;

    public boolean isReady() {
        return true;
    }

    public void execute() throws CommandException {
        KeyStore store = CertificateStore.load();
        Vector result = new Vector();
        try {
            for (Enumeration aliases = store.aliases(); aliases.hasMoreElements();) {
                String alias = (String)aliases.nextElement();
                // KeyStore.getCertificate gives null for an alias whose entry holds no
                // certificate, so a pair may carry null.
                result.add(new CertAliasPair(alias, store.getCertificate(alias)));
            }
        }
        catch (KeyStoreException e) {
            throw new CommandException(e.toString(), e);
        }
        // Assigned only after the loop, so a failure leaves the previous result in place.
        certificates = result;
    }

    public void reset() {
        certificates = null;
    }

    /**
     * Needs a prior successful execute; after reset the field is null.
     */
    public Enumeration getCertificates() {
        return certificates.elements();
    }
}
