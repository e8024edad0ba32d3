/*
 * Stand-in for the office services' information on Windows file sharing (CIFS): see ProtocolInfo.
 */
package com.novell.ioffice.protocolinfo;

public class CIFS extends ProtocolInfo
{
    public CIFS()
    {
        super("CIFS");
    }
}
