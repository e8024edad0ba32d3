/*
 * Stand-in for the office services' information on Apple file sharing (AFP): see ProtocolInfo.
 */
package com.novell.ioffice.protocolinfo;

public class AFP extends ProtocolInfo
{
    public AFP()
    {
        super("AFP");
    }
}
