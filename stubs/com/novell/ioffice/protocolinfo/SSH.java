/*
 * Stand-in for the office services' information on secure shell file transfer (SSH): see ProtocolInfo.
 */
package com.novell.ioffice.protocolinfo;

public class SSH extends ProtocolInfo
{
    public SSH()
    {
        super("SSH");
    }
}
