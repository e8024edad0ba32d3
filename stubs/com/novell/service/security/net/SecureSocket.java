// Stand-in for the maker's secure socket (outside code): a Socket whose calls go to a JSSE SSLSocket.
package com.novell.service.security.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Only the overridden calls go to the wrapped socket. Any other Socket method runs on this
 * object's own base Socket, which is never connected.
 */
public class SecureSocket extends Socket
{
    private final Socket ssl;

    SecureSocket(Socket ssl)
    {
        this.ssl = ssl;
    }

    public InputStream getInputStream() throws IOException { return ssl.getInputStream(); }
    public OutputStream getOutputStream() throws IOException { return ssl.getOutputStream(); }
    public void close() throws IOException { ssl.close(); }
    public InetAddress getInetAddress() { return ssl.getInetAddress(); }
    public InetAddress getLocalAddress() { return ssl.getLocalAddress(); }
    public int getLocalPort() { return ssl.getLocalPort(); }
    public int getPort() { return ssl.getPort(); }
    public int getSoLinger() throws SocketException { return ssl.getSoLinger(); }
    public int getSoTimeout() throws SocketException { return ssl.getSoTimeout(); }
    public boolean getTcpNoDelay() throws SocketException { return ssl.getTcpNoDelay(); }
    public void setSoLinger(boolean on, int linger) throws SocketException { ssl.setSoLinger(on, linger); }
    public void setSoTimeout(int timeout) throws SocketException { ssl.setSoTimeout(timeout); }
    public void setTcpNoDelay(boolean on) throws SocketException { ssl.setTcpNoDelay(on); }
}
