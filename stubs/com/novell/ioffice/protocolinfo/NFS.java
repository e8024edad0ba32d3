/*
 * Stand-in for the office services' information on network file system (NFS): see ProtocolInfo.
 */
package com.novell.ioffice.protocolinfo;

public class NFS extends ProtocolInfo
{
    public NFS()
    {
        super("NFS");
    }
}
