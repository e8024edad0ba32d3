/*
 * Presents a Novell SecureServerSocket as a javax.net.ssl SSLServerSocket, so code that expects
 * the JSSE type can accept connections through it. Each constructor gets the real socket from the
 * default SecureServerSocketFactory, and every socket operation is forwarded to that socket. The
 * SSL settings are fixed: a single cipher suite from LdapSecureSocket, no client authentication
 * and server mode. Setters that would change these throw IllegalArgumentException.
 */
package com.novell.service.ndssdk.jndi.ldap.ssl;

import com.novell.service.security.net.SecureServerSocket;
import com.novell.service.security.net.SecureServerSocketFactory;
import com.novell.service.security.net.SecureSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLServerSocket;

public class LdapSecureServerSocket extends SSLServerSocket

{
    private SecureServerSocket Socket;

    /**
     * The superclass constructor binds an ephemeral port, which is closed at once and leaves the
     * inherited socket unused; the wrapped socket owns the requested port.
     */
    LdapSecureServerSocket (int port) throws IOException
    {
        super(0);
        super.close();
        Socket= SecureServerSocketFactory.getDefault().createServerSocket(port);
    }

    LdapSecureServerSocket (int port, int backlog) throws IOException
    {
        super(0);
        super.close();
        Socket= SecureServerSocketFactory
                .getDefault().createServerSocket(port, backlog);
    }

    LdapSecureServerSocket (int port, int backlog, InetAddress address)
    throws IOException
    {
        super(0);
        super.close();
        Socket= SecureServerSocketFactory
                .getDefault().createServerSocket(port, backlog, address);
    }

    public Socket accept() throws IOException
    {
        // The accepted secure socket is handed out as an SSL socket, the server side of it.
        return new LdapSecureSocket((SecureSocket) ((ServerSocket) Socket).accept());
    }

    public void close() throws IOException
    {
        ((ServerSocket) Socket).close();
    }

    public boolean getEnableSessionCreation()
    {
        return true;
    }

    public String[] getEnabledCipherSuites()
    {
        return LdapSecureSocket.CIPHERSUITES;
    }

    public InetAddress getInetAddress()
    {
        return ((ServerSocket) Socket).getInetAddress();
    }

    public int getLocalPort()
    {
        return ((ServerSocket) Socket).getLocalPort();
    }

    public boolean getNeedClientAuth()
    {
        return false;
    }

    public int getSoTimeout() throws IOException
    {
        return ((ServerSocket) Socket).getSoTimeout();
    }

    public String[] getSupportedCipherSuites()
    {
        return LdapSecureSocket.CIPHERSUITES;
    }

    public boolean getUseClientMode()
    {
        return false;
    }

    public void setEnableSessionCreation(boolean flag)
    {
        throw new IllegalArgumentException("setEnableSessionCreation");
    }

    /**
     * Accepts only arrays whose entries are all CIPHERSUITE_NAME, and nothing is stored. An empty
     * array passes, and a null array throws NullPointerException on the length read.
     */
    public void setEnabledCipherSuites(String[] suites)
    {
        for (int count= 0; count < suites.length; count++)
        {
            if (!suites[count]
                .equals(LdapSecureSocket.CIPHERSUITE_NAME))
                throw new IllegalArgumentException(suites[count] + " not supported");
        }
    }

    public void setNeedClientAuth(boolean flag)
    {
        throw new IllegalArgumentException("setNeedClientAuth");
    }

    public void setSoTimeout(int timeout) throws SocketException {
        ((ServerSocket) Socket).setSoTimeout(timeout);
    }

    public void setUseClientMode(boolean flag)
    {
        throw new IllegalArgumentException("setUseClientMode");
    }

    public boolean getWantClientAuth() {
        return false;
    }

    public void setWantClientAuth(boolean flag) {
        throw new IllegalArgumentException("setWantClientAuth");
    }

    public String[] getSupportedProtocols() {
        return LdapSecureSocket.PROTOCOLS;
    }

    public String[] getEnabledProtocols() {
        return LdapSecureSocket.PROTOCOLS;
    }

    public void setEnabledProtocols(String[] protocols) {
        throw new IllegalArgumentException("setEnabledProtocols");
    }

}
