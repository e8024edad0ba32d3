/*
 * Hands out LdapSecureServerSocket instances for each of the three server-socket forms and reports
 * the single LdapSecureSocket cipher suite as both the default and the supported list.
 */
package com.novell.service.ndssdk.jndi.ldap.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocketFactory;

public class LdapSecureServerSocketFactory extends SSLServerSocketFactory
{
    private static SSLServerSocketFactory Default;

    public ServerSocket createServerSocket(int port) throws IOException
    {
        return new LdapSecureServerSocket(port);
    }

    public ServerSocket createServerSocket(int port, int backlog) throws IOException
    {
        return new LdapSecureServerSocket(port, backlog);
    }

    public ServerSocket createServerSocket(int port, int backlog, InetAddress address)
    throws IOException
    {
        return new LdapSecureServerSocket(port, backlog, address);
    }

    /**
     * Lazily builds one shared instance; the method is synchronized, so concurrent first calls
     * create only one. Being static, it hides rather than overrides
     * SSLServerSocketFactory.getDefault, so it must be called through this class name.
     */
    public synchronized static ServerSocketFactory getDefault()
    {
        if (Default == null)
        {
            Default= new LdapSecureServerSocketFactory();
        }

        return Default;
    }

    public String[] getDefaultCipherSuites()
    {
        return LdapSecureSocket.CIPHERSUITES;
    }

    public String[] getSupportedCipherSuites()
    {
        return LdapSecureSocket.CIPHERSUITES;
    }
}
