// Stand-in for the maker's secure server socket (outside code): a ServerSocket whose calls go to a JSSE
// SSLServerSocket; it accepts SecureSockets.
package com.novell.service.security.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class SecureServerSocket extends ServerSocket
{
    private final ServerSocket ssl;

    SecureServerSocket(ServerSocket ssl) throws IOException
    {
        this.ssl = ssl;
    }

    public Socket accept() throws IOException { return new SecureSocket(ssl.accept()); }
    public void close() throws IOException { ssl.close(); }
    public InetAddress getInetAddress() { return ssl.getInetAddress(); }
    public int getLocalPort() { return ssl.getLocalPort(); }
    public int getSoTimeout() throws IOException { return ssl.getSoTimeout(); }
    public void setSoTimeout(int timeout) throws SocketException { ssl.setSoTimeout(timeout); }
}
