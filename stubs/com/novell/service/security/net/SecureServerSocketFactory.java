// Stand-in for the maker's secure server socket factory (outside code): opens JSSE TLS server sockets.
package com.novell.service.security.net;

import java.io.IOException;
import java.net.InetAddress;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * Hands out one shared factory. Each socket it makes is a default JSSE TLS server socket wrapped
 * in a SecureServerSocket.
 */
public class SecureServerSocketFactory
{
    private static final SecureServerSocketFactory theFactory = new SecureServerSocketFactory();

    public static SecureServerSocketFactory getDefault()
    {
        return theFactory;
    }

    private SSLServerSocketFactory ssl()
    {
        return (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
    }

    public SecureServerSocket createServerSocket(int port) throws IOException
    {
        return new SecureServerSocket(ssl().createServerSocket(port));
    }

    public SecureServerSocket createServerSocket(int port, int backlog) throws IOException
    {
        return new SecureServerSocket(ssl().createServerSocket(port, backlog));
    }

    public SecureServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException
    {
        return new SecureServerSocket(ssl().createServerSocket(port, backlog, address));
    }
}
