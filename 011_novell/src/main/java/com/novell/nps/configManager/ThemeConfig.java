package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

import java.util.Vector;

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

    /**
     * Reads the schemes of the object; the theme's scheme is its first branding area scheme, the
     * records being written with the theme type.
     */
    public Inheritance readConfig(PortalConnection conn, String portalGUID) {
        Inheritance inh = super.readConfig(conn, portalGUID);
        Vector schemes = inh.getBrandingAreaSchemes();
        if (schemes != null && !schemes.isEmpty()) {
            m_scheme = (Scheme) schemes.elementAt(0);
        }
        return inh;
    }

    protected int getSchemeType() {
        return AdminAPI.THEME_TYPE;
    }
}
