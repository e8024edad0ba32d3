// Stand-in for the SNMP library's session (outside code): sends each PDU as one UDP datagram to peername:remote_port.
package Snmp2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SnmpSession
{
    public int version;
    public SnmpClient client;
    public String peername;
    public int remote_port = 161;
    public String community = "public";
    public int retries;
    public int timeout;
    private DatagramSocket socket;

    public SnmpSession(SnmpAPI api)
    {
    }

    public void open() throws SnmpException
    {
        try
        {
            socket = new DatagramSocket();
        }
        catch (IOException e)
        {
            throw new SnmpException(e.getMessage());
        }
    }

    /**
     * Each PDU is encoded and sent once as one datagram; retries, timeout and client are never
     * used, so no reply is awaited or passed to a callback as in the library's session.
     */
    public void send(SnmpPDU pdu) throws SnmpException
    {
        if (socket == null)
            throw new SnmpException("session not open");
        try
        {
            byte[] message = pdu.encode(version);
            socket.send(new DatagramPacket(message, message.length, InetAddress.getByName(peername), remote_port));
        }
        catch (IOException e)
        {
            throw new SnmpException(e.getMessage());
        }
    }

    public void close()
    {
        if (socket != null)
            socket.close();
        socket = null;
    }
}
