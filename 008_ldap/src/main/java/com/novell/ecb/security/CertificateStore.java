/*
 * Loads and saves the trust store file as a KeyStore for the certificate commands; both calls take
 * the same file and password from system properties, so a caller loads, changes the store and
 * writes it back. A missing file yields an empty store, which store then creates on disk.
 */
package com.novell.ecb.security;

import com.novell.ecb.CommandException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;

/**
 * The local certificate store that SSL connections trust: the file named by
 * javax.net.ssl.trustStore, else the JDK's cacerts.
 */
final class CertificateStore {

    private CertificateStore() {
    }

    static File getFile() {
        // Read on every call, so changing the property at run time moves both load and store to
        // the new file.
        String name = System.getProperty("javax.net.ssl.trustStore");
        if (name == null) {
            name = System.getProperty("java.home") + File.separator + "lib"
                + File.separator + "security" + File.separator + "cacerts";
        }
        return new File(name);
    }

    private static char[] getPassword() {
        // The same password checks the file's integrity on load and protects it on store.
        return System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
    }

    static KeyStore load() throws CommandException {
        try {
            File file = getFile();
            // a new store is a JKS one: JSSE reads its certificates also with no trustStorePassword
            KeyStore store = KeyStore.getInstance(file.exists() ? KeyStore.getDefaultType() : "JKS");
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                try {
                    store.load(in, getPassword());
                }
                finally {
                    in.close();
                }
            }
            else {
                // Loading with a null stream initialises an empty store, which must happen before
                // any entry can be added.
                store.load(null, null);
            }
            return store;
        }
        catch (Exception e) {
            throw new CommandException(e.toString(), e);
        }
    }

    static void store(KeyStore store) throws CommandException {
        try {
            OutputStream out = new FileOutputStream(getFile());
            try {
                store.store(out, getPassword());
            }
            finally {
                out.close();
            }
        }
        catch (Exception e) {
            throw new CommandException(e.toString(), e);
        }
    }
}
