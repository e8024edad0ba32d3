package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

/**
 * A project object (nwsProject): a community that the portal lists apart from the others.
 */
public class ProjectConfig extends CommunityConfig {

    public ProjectConfig() {
    }

    public ProjectConfig(PortalConnection conn, String fdn) throws PortalDirectoryException {
        super(conn, fdn);
    }

    protected String getDirectoryClass() {
        return PortalConnection.PROJECT_DIRECTORY_CLASS;
    }
}
