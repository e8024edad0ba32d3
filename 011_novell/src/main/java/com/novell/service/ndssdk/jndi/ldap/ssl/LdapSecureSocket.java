/*
 * Presents a Novell SecureSocket as a javax.net.ssl SSLSocket that is also its own SSLSession.
 * Streams, addresses, ports and socket options are forwarded to the wrapped socket. The SSL side
 * is fixed: one placeholder cipher suite, no peer certificates, no handshake step and an empty
 * session ID. The session part keeps a name-to-value table whose entries get
 * SSLSessionBindingListener callbacks when bound or unbound. Client sockets are created through
 * the default SecureSocketFactory; the single-argument constructor instead wraps an existing
 * socket and marks this one as the server side.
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

public class LdapSecureSocket extends SSLSocket implements SSLSession

{
    private SecureSocket Socket;
    /**
     * True only when built from an existing SecureSocket; getUseClientMode reports the inverse.
     */
    private boolean IsServer;
    /**
     * Taken at construction and returned for both creation and last-access time, since access is
     * not tracked.
     */
    private long CreateTime= System.currentTimeMillis();
    /**
     * Session values by name; operations that read or change several entries together are
     * synchronized on this table.
     */
    private Hashtable Bindings= new Hashtable();

    /**
     * The single name reported for every cipher-suite query and the only one
     * setEnabledCipherSuites accepts. CIPHERSUITES is one shared public array, so every caller
     * receives the same object.
     */
    public static final String CIPHERSUITE_NAME= "UNKNOWN_CIPHERSUITE";
    public static final String[] CIPHERSUITES= { CIPHERSUITE_NAME };
    public static final String[] PROTOCOLS= { "TLS" };

    /**
     * The constructors are package-private. The network ones leave creation and connection to the
     * SecureSocketFactory default and let its IOException propagate.
     */
    LdapSecureSocket (SecureSocket socket)
    {
        Socket= socket;
        IsServer= true;
    }

    LdapSecureSocket (String host, int port) throws IOException
    {
        Socket= SecureSocketFactory.getDefault().createSocket(host, port);
    }

    LdapSecureSocket (String host, int port, InetAddress address, int localport)
    throws IOException
    {
        Socket= SecureSocketFactory
                .getDefault().createSocket(host, port, address, localport);
    }

    LdapSecureSocket (InetAddress address, int port) throws IOException
    {
        Socket= SecureSocketFactory.getDefault().createSocket(address, port);
    }

    LdapSecureSocket (InetAddress address, int port, InetAddress address2,
                      int localPort) throws IOException {
        Socket= SecureSocketFactory
                .getDefault().createSocket(address, port, address2, localPort);
    }

    public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
        // No handshake is run here, so the listener is called at once, on the caller's thread,
        // with this object as both socket and session. The listener is not stored, which is why
        // removeHandshakeCompletedListener does nothing.
        listener.handshakeCompleted(new HandshakeCompletedEvent(this, this));
    }

    public void close() throws IOException {
        ((Socket) Socket).close();
    }

    public String getCipherSuite() {
        return CIPHERSUITE_NAME;
    }

    public long getCreationTime() {
        return CreateTime;
    }

    public boolean getEnableSessionCreation() {
        return true;
    }

    public String[] getEnabledCipherSuites() {
        return CIPHERSUITES;
    }

    public byte[] getId() {
        return new byte[0];
    }

    public InetAddress getInetAddress() {
        return ((Socket) Socket).getInetAddress();
    }

    public InputStream getInputStream() throws IOException {
        return ((Socket) Socket).getInputStream();
    }

    public long getLastAccessedTime() {
        return CreateTime;
    }

    public InetAddress getLocalAddress() {
        return ((Socket) Socket).getLocalAddress();
    }

    public int getLocalPort() {
        return ((Socket) Socket).getLocalPort();
    }

    public boolean getNeedClientAuth() {
        return false;
    }

    public OutputStream getOutputStream() throws IOException {
        return ((Socket) Socket).getOutputStream();
    }

    public X509Certificate[] getPeerCertificateChain()
    throws SSLPeerUnverifiedException {
        // No peer certificates are available, so this always throws.
        throw new SSLPeerUnverifiedException(null);
    }

    public String getPeerHost() {
        // Uses the remote address's host name, which may require a reverse name lookup.
        return getInetAddress().getHostName();
    }

    public int getPort() {
        return ((Socket) Socket).getPort();
    }

    public SSLSession getSession() {
        // The socket is its own session, so session values live in Bindings on this object.
        return this;
    }

    public SSLSessionContext getSessionContext() {
        return null;
    }

    public int getSoLinger() throws SocketException {
        return ((Socket) Socket).getSoLinger();
    }

    public int getSoTimeout() throws SocketException {
        return ((Socket) Socket).getSoTimeout();
    }

    public String[] getSupportedCipherSuites() {
        return CIPHERSUITES;
    }

    public boolean getTcpNoDelay() throws SocketException {
        return ((Socket) Socket).getTcpNoDelay();
    }

    public boolean getUseClientMode() {
        return !IsServer;
    }

    public Object getValue(String name) {
        return Bindings.get(name);
    }

    public String[] getValueNames() {
        // Locking the table keeps its size and its key enumeration in step while the array is
        // filled.
        synchronized (Bindings) {
            Enumeration names= Bindings.keys();
            String[] list= new String[Bindings.size()];

            for (int count= 0; count < list.length; count++)
                list[count]= (String) names.nextElement();

            return list;
        }
    }

    public void invalidate() {
    }

    public void putValue(String name, Object value) {
        synchronized (Bindings) {
            // Any earlier value under the name is removed first, so it gets valueUnbound before
            // the new value gets valueBound. Hashtable rejects a null name or value with
            // NullPointerException.
            removeValue(name);
            Bindings.put(name, value);

            if (value instanceof SSLSessionBindingListener)
                ((SSLSessionBindingListener) value)
                        .valueBound(new SSLSessionBindingEvent(this, name));
        }
    }

    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
    }

    public void removeValue(String name) {
        Object value= Bindings.remove(name);

        // Only values that were present and implement SSLSessionBindingListener are told they were
        // unbound.
        if (value != null) {
            if (value instanceof SSLSessionBindingListener)
                ((SSLSessionBindingListener) value)
                        .valueUnbound(new SSLSessionBindingEvent(this, name));
        }
    }

    public void setEnableSessionCreation(boolean flag) {
        throw new IllegalArgumentException("setEnableSessionCreation");
    }

    public void setEnabledCipherSuites(String[] suites) {
        // Nothing is stored; the call only checks that every name is CIPHERSUITE_NAME, so an empty
        // array passes.
        for (int count= 0; count < suites.length; count++)
        {
            if (!suites[count].equals(CIPHERSUITE_NAME))
                throw new IllegalArgumentException(suites[count] + " not supported");
        }
    }

    public void setNeedClientAuth(boolean flag) {
        throw new IllegalArgumentException("setNeedClientAuth");
    }

    public void setSoLinger(boolean on, int timeout) throws SocketException {
        ((Socket) Socket).setSoLinger(on, timeout);
    }

    public void setSoTimeout(int timeout) throws SocketException {
        ((Socket) Socket).setSoTimeout(timeout);
    }

    public void setTcpNoDelay(boolean on) throws SocketException {
        ((Socket) Socket).setTcpNoDelay(on);
    }

    public void setUseClientMode(boolean flag) {
        throw new IllegalArgumentException("setUseClientMode");
    }

    public void startHandshake() {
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

    public java.security.cert.Certificate[] getPeerCertificates()
    throws SSLPeerUnverifiedException {
        throw new SSLPeerUnverifiedException(null);
    }

    public java.security.cert.Certificate[] getLocalCertificates() {
        return null;
    }

    public java.security.Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        throw new SSLPeerUnverifiedException(null);
    }

    public java.security.Principal getLocalPrincipal() {
        return null;
    }

    public String getProtocol() {
        return PROTOCOLS[0];
    }

    public int getPeerPort() {
        return getPort();
    }

    public int getPacketBufferSize() {
        return 16 * 1024 + 1024;
    }

    public int getApplicationBufferSize() {
        return 16 * 1024;
    }

    public boolean isValid() {
        return true;
    }
}
