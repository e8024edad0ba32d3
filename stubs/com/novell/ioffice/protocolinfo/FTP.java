/*
 * Stand-in for the office services' information on file transfer (FTP): see ProtocolInfo.
 */
package com.novell.ioffice.protocolinfo;

public class FTP extends ProtocolInfo
{
    public FTP()
    {
        super("FTP");
    }
}
