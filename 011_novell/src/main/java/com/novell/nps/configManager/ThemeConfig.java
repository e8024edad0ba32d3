package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

/**
 * A theme object (bhTheme) of the portal with its scheme; themes stand in the PCO's bhThemeList.
 */
public class ThemeConfig extends SchemeConfig {

    public ThemeConfig() {
    }

    public ThemeConfig(PortalConnection conn, String fdn) throws PortalDirectoryException {
        super(conn, fdn);
    }

    public void createObject(PortalConnection conn, String fullDN, String portalDN) throws PortalDirectoryException {
        createObject(conn, fullDN, portalDN, PortalConnection.THEME_DIRECTORY_CLASS, PortalConnection.THEME_LIST_ATTRIBUTE);
    }

    protected int getSchemeType() {
        return AdminAPI.THEME_TYPE;
    }
}
