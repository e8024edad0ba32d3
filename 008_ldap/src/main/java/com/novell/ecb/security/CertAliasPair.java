package com.novell.ecb.security;

import java.security.cert.Certificate;

/**
 * A certificate of the local certificate store with its alias.
 */
public class CertAliasPair {

    private String alias;
    private Certificate certificate;

    public CertAliasPair(String alias, Certificate certificate) {
        this.alias = alias;
        this.certificate = certificate;
    }

    public String getAlias() {
        return alias;
    }

    public Certificate getCertificate() {
        return certificate;
    }
}
