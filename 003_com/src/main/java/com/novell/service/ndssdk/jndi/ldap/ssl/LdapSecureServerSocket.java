/*
 * Wraps a secure server socket from the default SecureServerSocketFactory so that it can be handed
 * out wherever a javax.net.ssl.SSLServerSocket is expected. Each constructor forwards its port,
 * backlog and address to the factory and keeps the result in the private Socket field. Accepting
 * connections, closing, address and port queries, and timeouts are all forwarded to that wrapped
 * object. The SSL-specific settings are fixed: one cipher suite, no client authentication, server
 * mode and session creation always on. Attempts to change those settings are rejected.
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

public class LdapSecureServerSocket
    extends SSLServerSocket
{
    LdapSecureServerSocket(int port)
        throws IOException
    {
        // The inherited socket is built on port 0 and closed straight away, so it never holds a
        // port. From then on the wrapped Socket does all the real work.
        super(0);
        super.close();
        Socket = SecureServerSocketFactory.getDefault().createServerSocket(port);
    }

    LdapSecureServerSocket(int port, int backlog)
        throws IOException
    {
        super(0);
        super.close();
        Socket = SecureServerSocketFactory.getDefault().createServerSocket(port, backlog);
    }

    LdapSecureServerSocket(int port, int backlog, InetAddress address)
        throws IOException
    {
        super(0);
        super.close();
        Socket = SecureServerSocketFactory.getDefault().createServerSocket(port, backlog, address);
    }

//
//  java.net.ServerSocket
//

    public Socket accept()
        throws IOException
    {
        // The accepted secure socket is wrapped in an LdapSecureSocket, the server side of it.
        return(new LdapSecureSocket((SecureSocket)((ServerSocket)Socket).accept()));
    }

    public void close()
        throws IOException
    {
        ((ServerSocket)Socket).close();
    }

//
//  javax.net.ssl.SSLServerSocket
//

    public boolean getEnableSessionCreation()
    {
        // Each reported setting is a constant and does not follow any setter. The matching setters
        // either throw or only validate their input.
        return(true);
    }

    public String[] getEnabledCipherSuites()
    {
        // Both the enabled and supported lists return the shared LdapSecureSocket.CIPHERSUITES
        // array, which holds a single name.
        return(LdapSecureSocket.CIPHERSUITES);
    }

    public InetAddress getInetAddress()
    {
        return(((ServerSocket)Socket).getInetAddress());   
    }

    public int getLocalPort()
    {
        return(((ServerSocket)Socket).getLocalPort());   
    }

    public boolean getNeedClientAuth()
    {
        return(false);
    }

    public int getSoTimeout() throws IOException
    {
        return(((ServerSocket)Socket).getSoTimeout());   
    }

    public String[] getSupportedCipherSuites()
    {
        return(LdapSecureSocket.CIPHERSUITES);
    }

    public boolean getUseClientMode()
    {
        return(false);
    }

    public void setEnableSessionCreation(boolean enable)
    {
        // Session creation, client authentication and client mode cannot be changed, so every call
        // throws IllegalArgumentException, whatever the argument.
        throw new IllegalArgumentException("setEnableSessionCreation");
    }

    public void setEnabledCipherSuites(String[] ciphers)
    {
        // This only validates the input and stores nothing. Any name other than
        // LdapSecureSocket.CIPHERSUITE_NAME throws. An empty array passes, and a null array fails
        // on ciphers.length with a NullPointerException.
        for (int i = 0; i < ciphers.length; ++i)
        {
            if (!ciphers[i].equals(LdapSecureSocket.CIPHERSUITE_NAME))
            {
                throw new IllegalArgumentException(ciphers[i] + " not supported");
            }
        }
    }

    public void setNeedClientAuth(boolean flag)
    {
        throw new IllegalArgumentException("setNeedClientAuth");
    }

    public void setSoTimeout(int timeout) throws SocketException
    {
        ((ServerSocket)Socket).setSoTimeout(timeout);
    }

    public void setUseClientMode(boolean flag)
    {
        throw new IllegalArgumentException("setUseClientMode");
    }

    private SecureServerSocket Socket;
};
