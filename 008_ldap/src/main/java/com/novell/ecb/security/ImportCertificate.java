/*
 * Imports a certificate by loading the trust store, setting the entry under the alias and writing
 * the whole store back to its file.
 */
package com.novell.ecb.security;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;

/**
 * Adds a trusted certificate under an alias to the local certificate store.
 */
public class ImportCertificate implements Command {

    private String alias;
    private Certificate certificate;

    public ImportCertificate(String alias, Certificate certificate) {
        this.alias = alias;
        this.certificate = certificate;
    }

    public boolean isReady() {
        return (alias != null) && (certificate != null);
    }

    public void execute() throws CommandException {
        KeyStore store = CertificateStore.load();
        try {
            // An existing trusted certificate under the alias is overwritten; a key entry under it
            // raises KeyStoreException, and then nothing is written.
            store.setCertificateEntry(alias, certificate);
        }
        catch (KeyStoreException e) {
            throw new CommandException(e.toString(), e);
        }
        CertificateStore.store(store);
    }

    public void reset() {
    }
}
