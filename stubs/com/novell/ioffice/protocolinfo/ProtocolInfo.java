/*
 * Stand-in for the protocol information of the office services (by which server and address a
 * user's files are reached over a file protocol), which can't be had: the server of a protocol is
 * named by the setting (system property) com.novell.ioffice.protocolinfo.<PROTOCOL>.server, and
 * its address is that name resolved on this machine ("" when it is not set or not known).
 */
package com.novell.ioffice.protocolinfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class ProtocolInfo
{
    private final String protocol;

    ProtocolInfo(String protocol)
    {
        this.protocol = protocol;
    }

    String getSetting(String key)
    {
        return System.getProperty("com.novell.ioffice.protocolinfo." + protocol + "." + key, "");
    }

    public String getServerName()
    {
        return getSetting("server");
    }

    public String getAddress()
    {
        String server = getServerName();
        if (server.length() == 0)
            return "";
        try
        {
            return InetAddress.getByName(server).getHostAddress();
        }
        catch (UnknownHostException e)
        {
            return "";
        }
    }
}
