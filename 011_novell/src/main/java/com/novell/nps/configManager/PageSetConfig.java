/*
 * Loads, creates and writes a page set's directory object. The reading constructor takes the GUID,
 * the GUID list and, when present, the first type-0 settings record. createObject builds the
 * object from the preset GUID list, links it into the portal's page-set list and then writes the
 * settings. The name, description, filter and category getters all read the single ConfigData.
 * That ConfigData is also what writeConfigSettings turns into a record.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

/**
 * A page set object (bhPageSet) of the portal: a named list (bhGUIDList) of the GUIDs of pages
 * and themes, with its settings in a bhConfig record of type 0.
 */
public class PageSetConfig {

    private String m_sFDN = null;
    private String m_sGUID = null;
    private Vector m_vGUIDList = new Vector();
    /**
     * Stays null when no settings record exists; writeConfigSettings then writes nothing and the
     * getters return null.
     */
    private ConfigData m_settings = null;

    public PageSetConfig() {
    }

    public PageSetConfig(PortalConnection conn, String fdn) throws PortalDirectoryException {
        m_sFDN = fdn;
        m_sGUID = conn.getObjectGUID(fdn);
        m_vGUIDList = conn.readMultiStringAttribute(fdn, PortalConnection.GUID_LIST_ATTRIBUTE);
        // Unlike ModuleConfig, the record lookup is keyed by ConfigManager.getPCOID() rather than
        // by a passed portal GUID.
        ObjectConfig oc = new ObjectConfig(ConfigManager.getPCOID(), fdn, PortalConnection.CONFIG_RO_ATTRIBUTE);
        oc.read(conn);
        Vector records = oc.getRecords(0);
        if (!records.isEmpty()) {
            ConfigSettings cs = new ConfigSettings((ObjectConfigRecord) records.elementAt(0));
            cs.readSettings();
            m_settings = cs;
        }
    }

    /**
     * Both static helpers hand back the page overlay settings that Scheme builds for the session.
     */
    public static ConfigSettings getCreateConfigSettings(PortalSession user) {
        return Scheme.getCreatePageOverlayConfigSettings(user);
    }

    public static ConfigSettings getAllAvailableConfigSettings(PortalSession user) {
        return Scheme.getAllAvailablePageOverlayConfigSettings(user);
    }

    /**
     * Creates the object with a new GUID, links it to the portal object and writes its settings.
     */
    public void createObject(PortalConnection conn, String fullDN, String portalDN) throws PortalDirectoryException {
        Vector attribs = new Vector();
        Vector values = new Vector();
        m_sGUID = new GUID().toString();
        values.add(m_sGUID.getBytes());
        attribs.add(new PortalObjectAttribute(PortalConnection.GUID_ATTRIBUTE, 3, values));
        // The cn is the text between the first '=' and the next ','; "cn=Set1,o=portal" gives
        // "Set1".
        String name = fullDN.substring(fullDN.indexOf('=') + 1);
        if (name.indexOf(',') != -1) {
            name = name.substring(0, name.indexOf(','));
        }
        values = new Vector();
        values.add(name);
        attribs.add(new PortalObjectAttribute("cn", 1, values));
        // The GUID list goes in at creation with syntax 2, but only when it is non-empty.
        if (m_vGUIDList != null && m_vGUIDList.size() > 0) {
            attribs.add(new PortalObjectAttribute(PortalConnection.GUID_LIST_ATTRIBUTE, 2, m_vGUIDList));
        }
        conn.createObject(fullDN, PortalConnection.PAGE_SET_DIRECTORY_CLASS, attribs);
        m_sFDN = fullDN;
        // With a null portalDN the object is created but not linked into any portal's page-set
        // list.
        if (portalDN != null) {
            conn.addStringAttributeValue(portalDN, PortalConnection.PAGE_SET_LIST_ATTRIBUTE, fullDN);
        }
        // Settings go last because the record needs m_sGUID and m_sFDN, which are set above.
        writeConfigSettings(conn);
    }

    /**
     * @return the Inheritances of the pages and themes of the set that the portal knows.
     */
    public Vector getInheritances() {
        Vector v = new Vector();
        // GUIDs that the lookup returns as something other than a SchemeConfig are skipped. So are
        // schemes whose Inheritance was never read through readConfig.
        for (int i = 0; m_vGUIDList != null && i < m_vGUIDList.size(); i++) {
            Object o = ConfigManager.lookupPortalScheme((String) m_vGUIDList.elementAt(i));
            if (o instanceof SchemeConfig && ((SchemeConfig) o).getInheritance() != null) {
                v.add(((SchemeConfig) o).getInheritance());
            }
        }
        return v;
    }

    public void writeGUIDList(PortalConnection conn) throws PortalDirectoryException {
        String values[] = new String[m_vGUIDList.size()];
        m_vGUIDList.toArray(values);
        // Unlike ModuleConfig's lists, this always writes, even an empty array, and passes true as
        // the last argument.
        conn.writeMultiStringAttribute(m_sFDN, PortalConnection.GUID_LIST_ATTRIBUTE, values, true);
    }

    public void writeParameters(PortalConnection conn) throws PortalDirectoryException {
        writeGUIDList(conn);
    }

    public void writePageSet(PortalConnection conn) throws PortalDirectoryException {
        writeGUIDList(conn);
        writeConfigSettings(conn);
    }

    public void writeConfigSettings(PortalConnection conn) throws PortalDirectoryException {
        if (m_settings == null) {
            return;
        }
        ObjectConfigRecord rec = new ObjectConfigRecord(m_settings);
        rec.setObjectGUID(m_sGUID);
        rec.setPCO(ConfigManager.getPCOID());
        rec.setType(0);
        rec.convertDOMtoXML();
        new ObjectConfig(ConfigManager.getPCOID(), m_sFDN, PortalConnection.CONFIG_RO_ATTRIBUTE).writeRecord(conn, rec);
    }

    public ConfigData getConfigSettings() {
        return m_settings;
    }

    public void setConfigSettings(ConfigData settings) {
        m_settings = settings;
    }

    public String getFDN() {
        return m_sFDN;
    }

    public String getGUID() {
        return m_sGUID;
    }

    public Vector getGUIDList() {
        return m_vGUIDList;
    }

    public void setGUIDList(Vector v) {
        m_vGUIDList = v;
    }

    private String getSetting(String name) {
        return (m_settings == null) ? null : m_settings.getSingleSetting(name);
    }

    public String getName() {
        return getSetting(Scheme.SCHEME_NAME);
    }

    /**
     * The session is ignored; names and descriptions come from the stored settings only.
     */
    public String getName(PortalSession session) {
        return getName();
    }

    public String getDescription() {
        return getSetting(Scheme.SCHEME_DESCRIPTION);
    }

    public String getDescription(PortalSession session) {
        return getDescription();
    }

    public String getUserFilterString() {
        return getSetting(Scheme.SCHEME_USER_FILTER_STRING);
    }

    public String getAdminFilterString() {
        return getSetting(Scheme.SCHEME_ADMIN_FILTER_STRING);
    }

    public Vector getCategoryList() {
        Vector v = new Vector();
        // The returned vector is a fresh copy of the category values, empty when there are no
        // settings.
        String categories[] = (m_settings == null) ? null : m_settings.getSetting(SchemeConfig.CATEGORIES_SETTING);
        for (int i = 0; categories != null && i < categories.length; i++) {
            v.add(categories[i]);
        }
        return v;
    }

    public boolean isCategoryMatch(Vector categoryList) {
        // A null list always matches; an empty list matches only a set without categories.
        return SchemeConfig.isCategoryMatch(m_settings, categoryList);
    }
}
