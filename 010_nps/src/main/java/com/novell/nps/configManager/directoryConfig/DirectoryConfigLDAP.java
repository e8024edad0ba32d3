package com.novell.nps.configManager.directoryConfig;

import com.novell.nps.authentication.PortalConnection;

import java.util.Hashtable;

/**
 * The LDAP step of the wizard: the connection of the portal administrator.
 */
public class DirectoryConfigLDAP
{
    static final String PARAMETER_PORTAL_CONNECTION = "PARAMETER_PORTAL_CONNECTION";

    public static PortalConnection getPortalConnection(Hashtable htParameters)
    {
        return (PortalConnection)htParameters.get(PARAMETER_PORTAL_CONNECTION);
    }
}
