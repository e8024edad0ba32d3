/*
 * Serves one client socket on its own thread: each pass parses one request into a fresh
 * ldapMessage, processes it, then writes at most one message from sendMsgQueue. setServer and
 * setClient must be called before start, since run uses both. The loop ends when isClientConnected
 * is cleared or an exception occurs. The socket is then closed and the thread removes itself from
 * the server's connections.
 */
package com.novell.nps.sdk.ldap;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public class ldapConnection extends Thread
{

    /**
     * Outgoing messages; only the head is sent on each pass, so they go out in insertion order.
     */
    public Vector sendMsgQueue = new Vector();
    public boolean isClientConnected = false;
    public Socket client = null;

    ldapMessage lm = new ldapMessage();
    ldapServer ls = null;
    public String boundName = null;

    public void setServer(ldapServer l)
    {
        ls = l;
    }

    public void setClient(Socket client)
    {
        this.client = client;
    }

    public void run()
    {
        if (client == null)
            return;
        isClientConnected = true;

        try
        {
            while (isClientConnected)
            {

                //---create new message
                lm = new ldapMessage();

                //---parse message
                lm.setInputStream(client.getInputStream());
                lm.setConnection(this);
                // A result of zero or less skips processing and the recv counter.
                int parsed = lm.parse(this);

                //---if parsed then procees
                if (parsed > 0)
                {

                    ls.printDebug(lm.toString());

                    //---process request
                    lm.process();
                    ls.incRecv();
                }

                //---send messages in the queue out
                byte[] data = null;
                if (sendMsgQueue.size() > 0)
                {
                    ldapMessage slm = (ldapMessage) sendMsgQueue.elementAt(0);
                    data = slm.getData();
                    sendMsgQueue.remove(0);

                    ls.printDebug(slm.toString());
                }

                //---if data then send to client
                if (data != null)
                {
                    OutputStream os = client.getOutputStream();
                    os.write(data);
                    os.flush();
                    ls.incSent();
                }
            }//---wend

        }
        catch (Exception e)
        {
            ls.printDebug(e);
        }
        finally
        {
            try
            {
                if (client != null)
                    client.close();
            }
            catch (IOException ioe)
            {
            }

            // The server's shutdown loop waits for this removal before its connections vector can
            // empty.
            ls.connections.remove(this);
        }

    }
}
