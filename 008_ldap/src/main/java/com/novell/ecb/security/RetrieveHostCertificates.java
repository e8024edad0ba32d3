/*
 * Opens a TLS connection to the host and port with a trust manager that records the server's chain
 * and rejects nothing, so the handshake completes even for an unknown issuer; the socket is closed
 * at once and the chain kept for the caller until reset.
 */
package com.novell.ecb.security;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Reads the certificate chain a host presents on its SSL port, so that it can be imported.
 */
public class RetrieveHostCertificates implements Command {

    private String host;
    private int port;
    private X509Certificate[] certificates;

    public RetrieveHostCertificates(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public boolean isReady() {
        return (host != null) && (port > 0);
    }

    public void execute() throws CommandException {
        // the chain is not trusted yet: it is only recorded here.
        final X509Certificate[][] chain = new X509Certificate[1][];
        // checkServerTrusted stores into the final one-element chain array, the only way this
        // anonymous class can pass a value back out.
        TrustManager recorder = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String authType) {
            }
            public void checkServerTrusted(X509Certificate[] c, String authType) {
                chain[0] = c;
            }
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {recorder}, null);
            SSLSocket socket = (SSLSocket)context.getSocketFactory().createSocket(host, port);
            try {
                // The handshake is started explicitly because no data is sent; without it the
                // trust manager is never called and the chain stays null.
                socket.startHandshake();
            }
            finally {
                socket.close();
            }
        }
        catch (Exception e) {
            throw new CommandException(e.toString(), e);
        }
        certificates = chain[0];
    }

    public void reset() {
        certificates = null;
    }

    public X509Certificate[] getCertificates() {
        return certificates;
    }
}
