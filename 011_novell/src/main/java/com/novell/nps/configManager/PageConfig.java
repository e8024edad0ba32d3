package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

/**
 * A page object (bhPage) of the portal with its scheme; pages stand in the PCO's bhPageList.
 */
public class PageConfig extends SchemeConfig {

    public PageConfig() {
    }

    public PageConfig(PortalConnection conn, String fdn) throws PortalDirectoryException {
        super(conn, fdn);
    }

    public void createObject(PortalConnection conn, String fullDN, String portalDN) throws PortalDirectoryException {
        createObject(conn, fullDN, portalDN, PortalConnection.PAGE_DIRECTORY_CLASS, PortalConnection.PAGE_LIST_ATTRIBUTE);
    }

    /**
     * @return the names of the pages above this one in the page hierarchy, or null.
     */
    public String[] getDisplayPath() {
        ConfigData cd = getSchemeProperties();
        return (cd == null) ? null : cd.getSetting(Scheme.SCHEME_PATH);
    }

    public int getIntPriority() {
        try {
            return Integer.parseInt(m_scheme.getPriority());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @return false: a page is no overlay, with a path in the hierarchy or none (a top page); the
     * page overlays are the page sets, made with Scheme's page overlay settings.
     */
    public boolean isPageOverlay() {
        return false;
    }

    protected int getSchemeType() {
        return AdminAPI.PAGE_TYPE;
    }
}
