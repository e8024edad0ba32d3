/*
 * Stand-in for the office services' information on web folders (WebDAV): see ProtocolInfo.
 */
package com.novell.ioffice.protocolinfo;

public class WEBDAV extends ProtocolInfo
{
    public WEBDAV()
    {
        super("WEBDAV");
    }
}
