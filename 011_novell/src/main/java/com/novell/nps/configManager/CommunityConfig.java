/*
 * Holds one community in memory and mirrors it to the directory through a PortalConnection. The
 * loading constructor reads the GUID and the three lists, and readSettings loads the settings
 * record as a separate step. The add and remove methods change the directory first and then the
 * cached list, while writeParameters rewrites all three lists at once. createObject makes a new
 * object, links it to the portal object and writes any pages queued by addNewPage.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;

import java.util.Vector;

/**
 * A community object (bhCommunity) of the portal: its owners (bhOwnerList), blocked users
 * (bhExcludeList), the GUIDs of its pages, themes and page sets (bhGUIDList) and its settings
 * (CmName, CmDescription, CmType, Categories) in a bhConfig record of type 0. A user is a member
 * when the community GUID stands in the user's bhCmAcceptList.
 */
public class CommunityConfig {

    /**
     * Stays null until the loading constructor or a successful createObject sets it, and every
     * directory write uses it as the target object.
     */
    protected String m_sFDN = null;
    protected String m_sGUID = null;
    /**
     * The loading constructor replaces these empty vectors with the vectors that the connection
     * returns.
     */
    protected Vector m_vOwnerList = new Vector();
    protected Vector m_vExcludeList = new Vector();
    protected Vector m_vGUIDList = new Vector();
    /**
     * Stays null until readSettings finds a record or setSettings is called; the getters below
     * then return null, 1 or an empty list instead of failing.
     */
    protected ConfigSettings m_settings = null;
    /**
     * Pages waiting for the object to exist in the directory; createObject writes them and then
     * empties the queue.
     */
    protected Vector m_vNewPages = new Vector();

    public CommunityConfig() {
    }

    /**
     * Settings are not read here, so call readSettings before getName, getDescription, getType or
     * the category methods are expected to return stored values.
     */
    public CommunityConfig(PortalConnection conn, String fdn) throws PortalDirectoryException {
        m_sFDN = fdn;
        m_sGUID = conn.getObjectGUID(fdn);
        m_vOwnerList = conn.readMultiStringAttribute(fdn, PortalConnection.OWNER_LIST_ATTRIBUTE);
        m_vExcludeList = conn.readMultiStringAttribute(fdn, PortalConnection.EXCLUDE_LIST_ATTRIBUTE);
        m_vGUIDList = conn.readMultiStringAttribute(fdn, PortalConnection.GUID_LIST_ATTRIBUTE);
    }

    /** @return the object class the community is created with. */
    protected String getDirectoryClass() {
        return PortalConnection.COMMUNITY_DIRECTORY_CLASS;
    }

    /**
     * Reads the settings of the community.
     */
    public void readSettings(PortalConnection conn) throws PortalDirectoryException {
        // The record is addressed by the portal object ID, the community DN and the configuration
        // attribute, the same triple that writeConfigSettings uses.
        ObjectConfig oc = new ObjectConfig(ConfigManager.getPCOID(), m_sFDN, PortalConnection.CONFIG_RO_ATTRIBUTE);
        oc.read(conn);
        // Only records of type 0 are read, and only the first of them is used. With none found,
        // m_settings keeps whatever value it already had.
        Vector records = oc.getRecords(0);
        if (!records.isEmpty()) {
            m_settings = new ConfigSettings((ObjectConfigRecord) records.elementAt(0));
            m_settings.readSettings();
        }
    }

    public void writeConfigSettings(PortalConnection conn) throws PortalDirectoryException {
        // With no settings loaded or set, nothing is written.
        if (m_settings == null) {
            return;
        }
        // The record is tagged with the community GUID, the portal object ID and type 0 so that
        // readSettings finds it again. convertDOMtoXML runs before the write so that the stored
        // form reflects the current settings.
        ObjectConfigRecord rec = new ObjectConfigRecord(m_settings);
        rec.setObjectGUID(m_sGUID);
        rec.setPCO(ConfigManager.getPCOID());
        rec.setType(0);
        rec.convertDOMtoXML();
        new ObjectConfig(ConfigManager.getPCOID(), m_sFDN, PortalConnection.CONFIG_RO_ATTRIBUTE).writeRecord(conn, rec);
    }

    /**
     * Writes the owner, exclude and GUID lists.
     */
    public void writeParameters(PortalConnection conn) throws PortalDirectoryException {
        // Each list replaces the directory values in full, so an empty vector clears that
        // attribute.
        writeList(conn, PortalConnection.OWNER_LIST_ATTRIBUTE, m_vOwnerList);
        writeList(conn, PortalConnection.EXCLUDE_LIST_ATTRIBUTE, m_vExcludeList);
        writeList(conn, PortalConnection.GUID_LIST_ATTRIBUTE, m_vGUIDList);
    }

    private void writeList(PortalConnection conn, String attr, Vector v) throws PortalDirectoryException {
        // Sizing the array to the vector lets toArray fill it in place rather than allocate a new
        // array.
        String values[] = new String[v.size()];
        v.toArray(values);
        conn.writeMultiStringAttribute(m_sFDN, attr, values, true);
    }

    /**
     * Creates the object with a new GUID and its owners, and links it to the portal object.
     */
    public void createObject(PortalConnection conn, String fullDN, String portalDN) throws PortalDirectoryException {
        Vector attribs = new Vector();
        Vector values = new Vector();
        // A fresh GUID is made on every call and kept in m_sGUID even if the createObject call
        // below throws.
        m_sGUID = new GUID().toString();
        values.add(m_sGUID.getBytes());
        attribs.add(new PortalObjectAttribute(PortalConnection.GUID_ATTRIBUTE, 3, values));
        // The cn is the text between the first '=' and the next ','. For example, "cn=Team,o=Org"
        // gives "Team,o=Org" and then "Team", and "cn=Team" gives "Team". With no '=', indexOf
        // returns -1, so the whole DN is used.
        String name = fullDN.substring(fullDN.indexOf('=') + 1);
        if (name.indexOf(',') != -1) {
            name = name.substring(0, name.indexOf(','));
        }
        values = new Vector();
        values.add(name);
        attribs.add(new PortalObjectAttribute("cn", 1, values));
        // The owner attribute is left out when no owners were set beforehand.
        if (m_vOwnerList.size() > 0) {
            attribs.add(new PortalObjectAttribute(PortalConnection.OWNER_LIST_ATTRIBUTE, 2, m_vOwnerList));
        }
        conn.createObject(fullDN, getDirectoryClass(), attribs);
        // The DN is set only after the object exists, so a failed create leaves m_sFDN and the
        // page queue unchanged.
        m_sFDN = fullDN;
        if (portalDN != null) {
            // With a null portalDN, the community is created without being listed on any portal
            // object.
            conn.addStringAttributeValue(portalDN, PortalConnection.COMMUNITY_LIST_ATTRIBUTE, fullDN);
        }
        // The pages added before creation are written now as the community writes its schemes.
        for (int i = 0; i < m_vNewPages.size(); i++) {
            // Each write needs m_sFDN to be set, so it must come after the create. If one write
            // throws, the queue is not cleared, including pages that were already written.
            new CmConfigManager(conn, this).writeScheme(conn, (PageConfig) m_vNewPages.elementAt(i));
        }
        m_vNewPages.clear();
    }

    /**
     * Adds a page to create with the community.
     */
    public void addNewPage(PageConfig page) {
        m_vNewPages.add(page);
    }

    public ConfigSettings getConfigSettings() {
        return m_settings;
    }

    public void setSettings(ConfigSettings settings) {
        m_settings = settings;
    }

    public String getFDN() {
        return m_sFDN;
    }

    public String getGUID() {
        return m_sGUID;
    }

    public String getName() {
        return (m_settings == null) ? null : m_settings.getSingleSetting("CmName");
    }

    public String getDescription() {
        return (m_settings == null) ? null : m_settings.getSingleSetting("CmDescription");
    }

    /** @return the CmType setting: 1 public, 2 private, 3 hidden. */
    public int getType() {
        // Returns 1 both when no settings are loaded and when CmType is missing.
        return (m_settings == null) ? 1 : m_settings.getSingleIntSetting("CmType", 1);
    }

    public Vector getCategoryList() {
        Vector v = new Vector();
        // A null settings object or a missing setting gives an empty vector rather than null.
        String categories[] = (m_settings == null) ? null : m_settings.getSetting(SchemeConfig.CATEGORIES_SETTING);
        for (int i = 0; categories != null && i < categories.length; i++) {
            v.add(categories[i]);
        }
        return v;
    }

    public boolean isCategoryMatch(Vector categoryList) {
        return SchemeConfig.isCategoryMatch(m_settings, categoryList);
    }

    public Vector getOwnerList() {
        return m_vOwnerList;
    }

    public void setOwnerList(Vector v) {
        m_vOwnerList = v;
    }

    public boolean isOwner(String user) {
        // containsString returns the matching stored string, or null when there is none; a null
        // user is never an owner.
        return user != null && PortalConnection.containsString(m_vOwnerList, user) != null;
    }

    public void addOwner(PortalConnection conn, String user) throws PortalDirectoryException {
        // The directory is written first, so if that throws the cached list stays as it was. A
        // user who is already listed is not added twice.
        if (!isOwner(user)) {
            conn.addStringAttributeValue(m_sFDN, PortalConnection.OWNER_LIST_ATTRIBUTE, user);
            m_vOwnerList.add(user);
        }
    }

    public void removeOwner(PortalConnection conn, String user) throws PortalDirectoryException {
        // The value removed from the directory and the list is the stored string that
        // containsString returned, not the argument as given.
        String found = PortalConnection.containsString(m_vOwnerList, user);
        if (found != null) {
            conn.deleteStringAttributeValue(m_sFDN, PortalConnection.OWNER_LIST_ATTRIBUTE, found);
            m_vOwnerList.remove(found);
        }
    }

    public Vector getExcludeList() {
        return m_vExcludeList;
    }

    public void setExcludeList(Vector v) {
        m_vExcludeList = v;
    }

    public boolean isUserExcluded(String user) {
        return user != null && PortalConnection.containsString(m_vExcludeList, user) != null;
    }

    public void addExcludedUser(PortalConnection conn, String user) throws PortalDirectoryException {
        if (!isUserExcluded(user)) {
            conn.addStringAttributeValue(m_sFDN, PortalConnection.EXCLUDE_LIST_ATTRIBUTE, user);
            m_vExcludeList.add(user);
        }
    }

    public void removeExcludedUser(PortalConnection conn, String user) throws PortalDirectoryException {
        String found = PortalConnection.containsString(m_vExcludeList, user);
        if (found != null) {
            conn.deleteStringAttributeValue(m_sFDN, PortalConnection.EXCLUDE_LIST_ATTRIBUTE, found);
            m_vExcludeList.remove(found);
        }
    }

    /** @return true when the community GUID stands in the user's bhCmAcceptList. */
    public boolean isMember(PortalConnection conn, String userDN) throws PortalDirectoryException {
        // Membership is checked live on the user object on each call and is never cached here.
        return conn.compareStringAttribute(userDN, PortalConnection.CM_ACCEPT_LIST_ATTRIBUTE, m_sGUID);
    }

    public Vector getGUIDList() {
        return m_vGUIDList;
    }

    public void addSchemeGUID(PortalConnection conn, String guid) throws PortalDirectoryException {
        // A GUID that is already listed is skipped, so neither the directory nor the cached list
        // gets a duplicate.
        if (PortalConnection.containsString(m_vGUIDList, guid) == null) {
            conn.addStringAttributeValue(m_sFDN, PortalConnection.GUID_LIST_ATTRIBUTE, guid);
            m_vGUIDList.add(guid);
        }
    }

    public void removeSchemeGUID(PortalConnection conn, String guid) throws PortalDirectoryException {
        String found = PortalConnection.containsString(m_vGUIDList, guid);
        if (found != null) {
            conn.deleteStringAttributeValue(m_sFDN, PortalConnection.GUID_LIST_ATTRIBUTE, found);
            m_vGUIDList.remove(found);
        }
    }

    /** @return the schemes of the community that the portal knows and that are of the class. */
    private Vector getSchemes(Class c) {
        Vector v = new Vector();
        for (int i = 0; i < m_vGUIDList.size(); i++) {
            // A GUID that the portal does not know gives null, which fails isInstance, so it is
            // left out of the result.
            Object o = ConfigManager.lookupPortalScheme((String) m_vGUIDList.elementAt(i));
            if (c.isInstance(o)) {
                v.add(o);
            }
        }
        return v;
    }

    public Vector getPageList() {
        return getSchemes(PageConfig.class);
    }

    public Vector getThemeList() {
        return getSchemes(ThemeConfig.class);
    }

    public Vector getPageSetList() {
        return getSchemes(PageSetConfig.class);
    }
}
