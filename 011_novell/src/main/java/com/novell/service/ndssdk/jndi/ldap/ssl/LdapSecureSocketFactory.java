/*
 * Creates LdapSecureSocket client connections for the four host and address forms and reports the
 * single LdapSecureSocket cipher suite as both the default and the supported list. Layering over
 * an existing socket returns null, so callers of that form get no socket.
 */
package com.novell.service.ndssdk.jndi.ldap.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class LdapSecureSocketFactory extends SSLSocketFactory

{
    private static LdapSecureSocketFactory Default;

    /**
     * Each call opens a new connection through the SecureSocketFactory default; lookup and connect
     * failures surface as IOException.
     */
    public Socket createSocket(String host, int port) throws IOException,
    UnknownHostException {
        return new LdapSecureSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress address,
                               int localport) throws IOException,
    UnknownHostException {
        return new LdapSecureSocket(host, port, address, localport);
    }

    public Socket createSocket(InetAddress address, int port)
    throws IOException {
        return new LdapSecureSocket(address, port);
    }

    public Socket createSocket(InetAddress address, int port,
                               InetAddress address2, int localPort) throws IOException {
        return new LdapSecureSocket(address, port, address2, localPort);
    }

    public Socket createSocket(Socket socket, String host, int port, boolean b)
    throws IOException, UnknownHostException {
        // Layering over an existing socket is not supported
        return null;
    }


    /**
     * Lazily creates one shared instance under the class lock. As a static method it hides
     * SSLSocketFactory.getDefault, so only calls made through this class name reach it.
     */
    public synchronized static SocketFactory getDefault() {
        if (Default == null)
            Default= new LdapSecureSocketFactory();

        return Default;
    }

    public String[] getDefaultCipherSuites() {
        return LdapSecureSocket.CIPHERSUITES;
    }//getDefaultCipherSuites

    public String[] getSupportedCipherSuites() {
        return LdapSecureSocket.CIPHERSUITES;
    }//getSupportedCipherSuites
}
