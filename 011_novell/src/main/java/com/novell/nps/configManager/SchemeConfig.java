package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

/**
 * A scheme object of the portal (a page or a theme) in the directory: its GUID, owners and the
 * scheme stored in its bhConfig records, with the Inheritance read from them.
 */
public class SchemeConfig {

    /** Setting of the scheme that lists its categories. */
    public final static String CATEGORIES_SETTING = "Categories";

    protected String m_sFDN = null;
    protected String m_sGUID = null;
    protected String m_sPortalGUID = null;
    protected Vector m_vOwnerList = new Vector();
    protected Scheme m_scheme = null;
    protected Inheritance m_inheritance = null;
    protected String m_sPortalDN = null;

    public SchemeConfig() {
    }

    /**
     * Reads the GUID and the owner list of the object.
     */
    public SchemeConfig(PortalConnection conn, String fdn) throws PortalDirectoryException {
        m_sFDN = fdn;
        m_sGUID = conn.getObjectGUID(fdn);
        m_vOwnerList = conn.readMultiStringAttribute(fdn, PortalConnection.OWNER_LIST_ATTRIBUTE);
    }

    /**
     * Reads the schemes of the object for the portal; the first object scheme is this one's.
     */
    public Inheritance readConfig(PortalConnection conn, String portalGUID) {
        m_sPortalGUID = portalGUID;
        Inheritance inh = new Inheritance();
        inh.setBaseDirectoryObject(m_sFDN);
        inh.readAll(conn, portalGUID, true, true, true);
        Vector schemes = inh.getObjectSchemes();
        if (schemes != null && !schemes.isEmpty()) {
            m_scheme = (Scheme) schemes.elementAt(0);
        }
        m_inheritance = inh;
        return inh;
    }

    public Inheritance getInheritance() {
        return m_inheritance;
    }

    public Scheme getScheme() {
        return m_scheme;
    }

    public void setScheme(Scheme scheme) {
        m_scheme = scheme;
    }

    /**
     * Writes the scheme into the object's bhConfig attribute.
     */
    public void writeScheme(PortalConnection conn) throws PortalDirectoryException {
        m_scheme.writeSchemeSettings(conn, m_sFDN, ConfigManager.getPCOID(), getSchemeType(), "bhConfig");
    }

    /** @return the scheme type its records are written with. */
    protected int getSchemeType() {
        return m_scheme.getSchemeType();
    }

    /** Sets the DN of the portal object that createObject links the object to when given none. */
    public void setPortalDN(String portalDN) {
        m_sPortalDN = portalDN;
    }

    /**
     * Writes the owner list of the object.
     */
    public void writeParameters(PortalConnection conn) throws PortalDirectoryException {
        String values[] = new String[m_vOwnerList.size()];
        m_vOwnerList.toArray(values);
        conn.writeMultiStringAttribute(m_sFDN, PortalConnection.OWNER_LIST_ATTRIBUTE, values, true);
    }

    /**
     * Creates the object of the given class with a new GUID and links it to the portal object.
     */
    protected void createObject(PortalConnection conn, String fullDN, String portalDN, String sClass, String sListAttr)
        throws PortalDirectoryException {
        Vector attribs = new Vector();
        Vector values = new Vector();
        m_sGUID = new GUID().toString();
        values.add(m_sGUID.getBytes());
        attribs.add(new PortalObjectAttribute(PortalConnection.GUID_ATTRIBUTE, 3, values));
        String name = fullDN.substring(fullDN.indexOf('=') + 1);
        if (name.indexOf(',') != -1) {
            name = name.substring(0, name.indexOf(','));
        }
        values = new Vector();
        values.add(name);
        attribs.add(new PortalObjectAttribute("cn", 1, values));
        conn.createObject(fullDN, sClass, attribs);
        m_sFDN = fullDN;
        if (portalDN == null) {
            portalDN = m_sPortalDN;
        }
        if (portalDN != null) {
            conn.addStringAttributeValue(portalDN, sListAttr, fullDN);
        }
    }

    public ConfigData getSchemeProperties() {
        return (m_scheme == null) ? null : m_scheme.getSettings();
    }

    public String getFDN() {
        return m_sFDN;
    }

    public void setFDN(String fdn) {
        m_sFDN = fdn;
    }

    public String getGUID() {
        return m_sGUID;
    }

    public String getName() {
        return (m_scheme == null) ? null : m_scheme.getName();
    }

    public String getName(PortalSession session) {
        return (m_scheme == null) ? null : m_scheme.getName(session);
    }

    public String getDescription() {
        return (m_scheme == null) ? null : m_scheme.getDescription();
    }

    public String getDescription(PortalSession session) {
        return (m_scheme == null) ? null : m_scheme.getDescription(session);
    }

    public String getUserFilterString() {
        return (m_scheme == null) ? null : m_scheme.getUserFilterString();
    }

    public String getAdminFilterString() {
        return (m_scheme == null) ? null : m_scheme.getAdminFilterString();
    }

    public Vector getOwnerList() {
        return m_vOwnerList;
    }

    public boolean isOwner(String user) {
        return user != null && PortalConnection.containsString(m_vOwnerList, user) != null;
    }

    public void addOwner(PortalConnection conn, String user) throws PortalDirectoryException {
        if (!isOwner(user)) {
            conn.addStringAttributeValue(m_sFDN, PortalConnection.OWNER_LIST_ATTRIBUTE, user);
            m_vOwnerList.add(user);
        }
    }

    public void removeOwner(PortalConnection conn, String user) throws PortalDirectoryException {
        String found = PortalConnection.containsString(m_vOwnerList, user);
        if (found != null) {
            conn.deleteStringAttributeValue(m_sFDN, PortalConnection.OWNER_LIST_ATTRIBUTE, found);
            m_vOwnerList.remove(found);
        }
    }

    /**
     * @return true when every category of the list is one of the scheme's; a null list always
     * matches and an empty list only matches a scheme without categories.
     */
    public boolean isCategoryMatch(Vector categoryList) {
        return isCategoryMatch(getSchemeProperties(), categoryList);
    }

    static boolean isCategoryMatch(ConfigData settings, Vector categoryList) {
        String categories[] = (settings == null) ? null : settings.getSetting(CATEGORIES_SETTING);
        Vector own = new Vector();
        for (int i = 0; categories != null && i < categories.length; i++) {
            own.add(categories[i]);
        }
        if (categoryList == null) {
            return true;
        }
        if (categoryList.size() == 0) {
            return own.isEmpty();
        }
        for (int i = 0; i < categoryList.size(); i++) {
            if (PortalConnection.containsString(own, (String) categoryList.elementAt(i)) == null) {
                return false;
            }
        }
        return true;
    }
}
