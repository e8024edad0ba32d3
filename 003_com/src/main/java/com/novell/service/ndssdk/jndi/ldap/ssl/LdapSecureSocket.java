/*
 * Presents a socket from the default SecureSocketFactory as a javax.net.ssl.SSLSocket, and doubles
 * as that socket's own SSLSession. Stream access, addresses, ports and socket options go to the
 * wrapped SecureSocket. The SSL layer reports fixed answers: one placeholder cipher suite, no peer
 * certificates, and a handshake treated as already complete. The session side keeps a creation
 * time and a table of named values, and it sends bind and unbind events to values that implement
 * SSLSessionBindingListener.
 */
package com.novell.service.ndssdk.jndi.ldap.ssl;

import com.novell.service.security.net.SecureSocket;
import com.novell.service.security.net.SecureSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionBindingEvent;
import javax.net.ssl.SSLSessionBindingListener;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.security.cert.X509Certificate;

public class LdapSecureSocket
    extends SSLSocket
    implements SSLSession
{
    /**
     * This one suite name is reported as the session's suite, and it is the only name that
     * setEnabledCipherSuites accepts. LdapSecureServerSocket also uses it.
     */
    public static final String CIPHERSUITE_NAME = "UNKNOWN_CIPHERSUITE";
    public static final String[] CIPHERSUITES = { CIPHERSUITE_NAME };
    
    /**
     * Only this constructor, which wraps an already-made SecureSocket, marks the object as the
     * server side. The host and address constructors leave IsServer false, so getUseClientMode
     * returns true for them.
     */
    LdapSecureSocket(SecureSocket socket)
    {
        Socket     = socket;
        IsServer   = true;
    }

    LdapSecureSocket(String host, int port)
        throws IOException
    {
        Socket = SecureSocketFactory.getDefault().createSocket(host, port);
    }

    LdapSecureSocket(String host, int port,
                       InetAddress clientAddress, int clientPort)
        throws IOException
    {
        Socket = SecureSocketFactory.getDefault().createSocket(host, port, clientAddress, clientPort);
    }

    LdapSecureSocket(InetAddress address, int port)
        throws IOException
    {
        Socket = SecureSocketFactory.getDefault().createSocket(address, port);
    }

    LdapSecureSocket(InetAddress address, int port,
                       InetAddress clientAddress, int clientPort)
        throws IOException
    {
        Socket = SecureSocketFactory.getDefault().createSocket(address, port, clientAddress, clientPort);
    }
    
//
//  java.net.Socket
//

    public InetAddress getInetAddress()
    {
        return(((Socket)Socket).getInetAddress());
    }

    public InputStream getInputStream()
        throws IOException
    {
        return(((Socket)Socket).getInputStream());
    }

    public InetAddress getLocalAddress()
    {
        return(((Socket)Socket).getLocalAddress());
    }

    public int getLocalPort()
    {
        return(((Socket)Socket).getLocalPort());
    }

    public OutputStream getOutputStream()
        throws IOException
    {
        return(((Socket)Socket).getOutputStream());
    }

    public int getPort()
    {
        return(((Socket)Socket).getPort());
    }

    public int getSoLinger()
        throws SocketException
    {
        return(((Socket)Socket).getSoLinger());
    }

    public int getSoTimeout()
        throws SocketException
    {
        return(((Socket)Socket).getSoTimeout());
    }

    public boolean getTcpNoDelay()
        throws SocketException
    {
        return(((Socket)Socket).getTcpNoDelay());
    }

    public void setSoLinger(boolean flag, int linger)
        throws SocketException
    {
        ((Socket)Socket).setSoLinger(flag, linger);
    }

    public void setSoTimeout(int timeout)
        throws SocketException
    {
        ((Socket)Socket).setSoTimeout(timeout);
    }

    public void setTcpNoDelay(boolean on)
        throws SocketException
    {
        ((Socket)Socket).setTcpNoDelay(on);
    }

    public void close()
        throws IOException
    {
        ((Socket)Socket).close();
    }

//
//  Handshake listeners
//

    public void addHandshakeCompletedListener(HandshakeCompletedListener listener)
    {
        // The listener is called at once, on the caller's thread, with this object as both socket
        // and session. No handshake is tracked, so nothing is stored and
        // removeHandshakeCompletedListener has nothing to undo.
        listener.handshakeCompleted(new HandshakeCompletedEvent(this, this));
    }

    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener)
    {
    }

//
//  javax.net.ssl.SSLSocket
//

    public boolean getEnableSessionCreation()
    {
        return(true);
    }

    public String[] getEnabledCipherSuites()
    {
        return(CIPHERSUITES);
    }

    public boolean getNeedClientAuth()
    {
        return(false);
    }

    public SSLSession getSession()
    {
        // The socket is its own session, so the SSLSession methods below read the same fields that
        // the socket methods use.
        return(this);
    }

    public String[] getSupportedCipherSuites()
    {
        return(CIPHERSUITES);
    }

    public boolean getUseClientMode()
    {
        // Client mode is derived from IsServer: false for a wrapped server-side socket and true
        // for sockets opened through a host or address.
        return(!IsServer);
    }

    public void setEnableSessionCreation(boolean enable)
    {
        throw new IllegalArgumentException("setEnableSessionCreation");
    }

    public void setEnabledCipherSuites(String[] ciphers)
    {
        // Like the server socket, this only validates its input. Any entry other than
        // CIPHERSUITE_NAME throws IllegalArgumentException. An empty array is accepted, and
        // nothing is recorded.
        for (int i = 0; i < ciphers.length; ++i)
        {
            if (!ciphers[i].equals(CIPHERSUITE_NAME))
            {
                throw new IllegalArgumentException(ciphers[i] + " not supported");
            }
        }
    }

    public void setNeedClientAuth(boolean need)
    {
        throw new IllegalArgumentException("setNeedClientAuth");
    }

    public void setUseClientMode(boolean mode)
    {
        throw new IllegalArgumentException("setUseClientMode");
    }

    /**
     * This returns at once without doing anything, which matches the listener methods treating the
     * handshake as done.
     */
    public void startHandshake()
    {
    }

//
//  javax.net.ssl.SSLSession
//

    public String getCipherSuite()
    {
        return(CIPHERSUITE_NAME);
    }

    public long getCreationTime()
    {
        return(CreateTime);
    }

    /**
     * A new zero-length array is returned on each call, so no two calls share the same instance.
     */
    public byte[] getId()
    {
        return(new byte[0]);
    }

    public long getLastAccessedTime()
    {
        // No access is tracked, so the last-accessed time always equals the creation time recorded
        // when the object was built.
        return(CreateTime);
    }

    public X509Certificate[] getPeerCertificateChain()
        throws SSLPeerUnverifiedException
    {
        // No peer certificate is ever available, so this always throws, with a null message.
        throw new SSLPeerUnverifiedException(null);
    }

    public String getPeerHost()
    {
        // The host name comes from the remote address of the wrapped socket.
        // InetAddress.getHostName may perform a reverse lookup for this.
        return(getInetAddress().getHostName());
    }

    public SSLSessionContext getSessionContext()
    {
        // No session context exists, so callers must expect null here. invalidate below does
        // nothing.
        return(null);
    }

    public void invalidate()
    {
    }

//
//  Session value bindings
//
    
    public Object getValue(String name)
    {
        return(Bindings.get(name));
    }

    public String[] getValueNames()
    {
        // The lock keeps the size and the key enumeration consistent with each other. Otherwise a
        // put from another thread could leave the array with too few or too many slots for the
        // keys.
        synchronized (Bindings)
        {
            Enumeration e = Bindings.keys();
            String[] names = new String[Bindings.size()];
            for (int i = 0; i < names.length; ++i)
            {
                names[i] = (String)e.nextElement();
            }
            return(names);
        }
    }

    public void putValue(String name, Object value)
    {
        synchronized (Bindings)
        {
            // Any earlier value under the same name is removed first, so it receives valueUnbound
            // before the new value receives valueBound. Hashtable rejects a null name or a null
            // value with a NullPointerException.
            removeValue(name);
            Bindings.put(name, value);
            if (value instanceof SSLSessionBindingListener)
            {
                ((SSLSessionBindingListener)value).valueBound(new SSLSessionBindingEvent(this, name));
            }
        }
    }

    public void removeValue(String name)
    {
        // Hashtable.remove returns null when the name is absent, and then no event is sent.
        // removeValue does not lock Bindings itself, so it is only inside the lock when putValue
        // calls it.
        Object value = Bindings.remove(name);
        if ((value != null) && (value instanceof SSLSessionBindingListener))
        {
            ((SSLSessionBindingListener)value).valueUnbound(new SSLSessionBindingEvent(this, name));
        }
    }
    
    /**
     * The creation time is taken once, when the object is built, and serves both getCreationTime
     * and getLastAccessedTime.
     */
    private long                  CreateTime = System.currentTimeMillis();
    private Hashtable             Bindings   = new Hashtable();
    private SecureSocket          Socket;
    private boolean               IsServer;
};
