// Stand-in for the maker's secure socket factory (outside code): opens JSSE TLS sockets.
package com.novell.service.security.net;

import java.io.IOException;
import java.net.InetAddress;

import javax.net.ssl.SSLSocketFactory;

/**
 * Hands out one shared factory. Each socket is made and connected by the default JSSE
 * SSLSocketFactory, then wrapped in a SecureSocket.
 */
public class SecureSocketFactory
{
    private static final SecureSocketFactory theFactory = new SecureSocketFactory();

    public static SecureSocketFactory getDefault()
    {
        return theFactory;
    }

    private SSLSocketFactory ssl()
    {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    public SecureSocket createSocket(String host, int port) throws IOException
    {
        return new SecureSocket(ssl().createSocket(host, port));
    }

    public SecureSocket createSocket(String host, int port, InetAddress address, int localPort) throws IOException
    {
        return new SecureSocket(ssl().createSocket(host, port, address, localPort));
    }

    public SecureSocket createSocket(InetAddress address, int port) throws IOException
    {
        return new SecureSocket(ssl().createSocket(address, port));
    }

    public SecureSocket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException
    {
        return new SecureSocket(ssl().createSocket(address, port, localAddress, localPort));
    }
}
