/*
 * Stand-in for the office services' information on the network-OS file protocol (NCP): see
 * ProtocolInfo; the directory tree is named by the setting com.novell.ioffice.protocolinfo.NCP.tree.
 * The settings hold for every user, so the portal session a caller passes changes nothing.
 */
package com.novell.ioffice.protocolinfo;

import com.novell.nps.sessionManager.PortalSession;

public class NCP extends ProtocolInfo
{
    public NCP()
    {
        super("NCP");
    }

    public NCP(PortalSession session)
    {
        this();
    }

    public String getTreeName()
    {
        return getSetting("tree");
    }
}
