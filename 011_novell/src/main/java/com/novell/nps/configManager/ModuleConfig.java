/*
 * Reads and writes a portal module's directory object. The reading constructor fills every field
 * from the object's attributes and its first type-0 settings record. createObject instead makes a
 * new object from fields set beforehand through the setters, then calls writeParameters and
 * writeModuleObjectSettings, which both write to m_sFDN and so depend on the object existing
 * first.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;

import java.io.Serializable;
import java.util.Vector;

/**
 * An installed portal module (.npm): its version (bhVersion) and package locations (bhLocation),
 * the DNs of the gadgets, page sets, pages and themes it installed, and its settings (ID, name,
 * description, manifest and module properties) in a bhConfig record of type 0.
 */
public class ModuleConfig implements Serializable {

    public static final String MODULE_DIRECTORY_CLASS = "bhModule";
    public static final String ID_SETTING = "Module-ID";
    public static final String NAME_SETTING = "Name";
    public static final String DESCRIPTION_SETTING = "Description";

    private String m_sFDN = null;
    private String m_sGUID = null;
    private String m_sPortalGUID = null;
    private String m_sVersion = null;
    private Vector m_vLocation = null;
    /**
     * The lists start empty so that writeList skips them until a setter or the reading constructor
     * supplies values.
     */
    private Vector m_vGadgets = new Vector();
    private Vector m_vPageSets = new Vector();
    private Vector m_vPages = new Vector();
    private Vector m_vThemes = new Vector();
    private ConfigSettings m_settings = new ConfigSettings();

    public ModuleConfig() {
    }

    public ModuleConfig(PortalConnection conn, String fdn, String portalGUID) throws PortalDirectoryException {
        m_sFDN = fdn;
        m_sPortalGUID = portalGUID;
        m_sGUID = conn.getObjectGUID(fdn);
        m_sVersion = conn.readStringAttribute(fdn, PortalConnection.VERSION_ATTRIBUTE);
        m_vLocation = conn.readMultiStringAttribute(fdn, PortalConnection.LOCATION_ATTRIBUTE);
        m_vGadgets = conn.readMultiStringAttribute(fdn, PortalConnection.OBJECT_LIST_ATTRIBUTE);
        m_vPageSets = conn.readMultiStringAttribute(fdn, PortalConnection.PAGE_SET_LIST_ATTRIBUTE);
        m_vPages = conn.readMultiStringAttribute(fdn, PortalConnection.PAGE_LIST_ATTRIBUTE);
        m_vThemes = conn.readMultiStringAttribute(fdn, PortalConnection.THEME_LIST_ATTRIBUTE);
        // The records are looked up under the given portal GUID; only the first type-0 record is
        // used.
        ObjectConfig oc = new ObjectConfig(portalGUID, fdn, PortalConnection.CONFIG_RO_ATTRIBUTE);
        oc.read(conn);
        Vector records = oc.getRecords(0);
        // With no record, m_settings keeps its empty ConfigSettings, so getID returns whatever an
        // empty settings object gives.
        if (!records.isEmpty()) {
            m_settings = new ConfigSettings((ObjectConfigRecord) records.elementAt(0));
            m_settings.readSettings();
        }
    }

    /**
     * Creates the module object with a new GUID and writes its parameters and settings.
     */
    public void createObject(PortalConnection conn, String fullDN, String portalDN) throws PortalDirectoryException {
        Vector attribs = new Vector();
        Vector values = new Vector();
        // The GUID is stored as raw bytes under attribute syntax 3, while cn below uses syntax 1.
        m_sGUID = new GUID().toString();
        values.add(m_sGUID.getBytes());
        attribs.add(new PortalObjectAttribute(PortalConnection.GUID_ATTRIBUTE, 3, values));
        // The cn is the text between the first '=' and the next ','; for "cn=Mod1,o=portal" this
        // gives "Mod1". With no '=' the whole DN is used, since indexOf returns -1 and -1 + 1 is
        // 0.
        String name = fullDN.substring(fullDN.indexOf('=') + 1);
        if (name.indexOf(',') != -1) {
            name = name.substring(0, name.indexOf(','));
        }
        values = new Vector();
        values.add(name);
        attribs.add(new PortalObjectAttribute("cn", 1, values));
        conn.createObject(fullDN, MODULE_DIRECTORY_CLASS, attribs);
        m_sFDN = fullDN;
        // The portal GUID must be set before writeModuleObjectSettings, which stamps it into the
        // record as the PCO and uses it to key the record.
        m_sPortalGUID = conn.getObjectGUID(portalDN);
        writeParameters(conn);
        writeModuleObjectSettings(conn);
    }

    public void writeParameters(PortalConnection conn) throws PortalDirectoryException {
        // Without a version, any stored version attribute is left unchanged.
        if (m_sVersion != null) {
            conn.writeStringAttribute(m_sFDN, PortalConnection.VERSION_ATTRIBUTE, m_sVersion);
        }
        writeList(conn, PortalConnection.LOCATION_ATTRIBUTE, m_vLocation);
        writeList(conn, PortalConnection.OBJECT_LIST_ATTRIBUTE, m_vGadgets);
        writeList(conn, PortalConnection.PAGE_SET_LIST_ATTRIBUTE, m_vPageSets);
        writeList(conn, PortalConnection.PAGE_LIST_ATTRIBUTE, m_vPages);
        writeList(conn, PortalConnection.THEME_LIST_ATTRIBUTE, m_vThemes);
    }

    private void writeList(PortalConnection conn, String attr, Vector v) throws PortalDirectoryException {
        // A null or empty list writes nothing, so stored values are not cleared.
        if (v != null && v.size() > 0) {
            conn.writeMultiStringAttribute(m_sFDN, attr, (String[]) v.toArray(new String[v.size()]), false);
        }
    }

    public void writeModuleObjectSettings(PortalConnection conn) throws PortalDirectoryException {
        // The record only takes the settings DOM; convertDOMtoXML must run before the write, or
        // the record data would still be empty.
        ObjectConfigRecord rec = new ObjectConfigRecord(m_settings);
        rec.setObjectGUID(m_sGUID);
        rec.setPCO(m_sPortalGUID);
        rec.setType(0);
        rec.convertDOMtoXML();
        new ObjectConfig(m_sPortalGUID, m_sFDN, PortalConnection.CONFIG_RO_ATTRIBUTE).writeRecord(conn, rec);
    }

    public String getFDN() {
        return m_sFDN;
    }

    public void setFDN(String fdn) {
        m_sFDN = fdn;
    }

    public String getID() {
        return m_settings.getSingleSetting(ID_SETTING);
    }

    public void setID(String id) {
        // A null argument leaves the settings untouched; the same holds for setName and
        // setDescription.
        if (id != null) {
            m_settings.setSetting(ID_SETTING, id);
        }
    }

    public String getVersion() {
        return m_sVersion;
    }

    public void setVersion(String version) {
        m_sVersion = version;
    }

    public void setName(String name) {
        if (name != null) {
            m_settings.setSetting(NAME_SETTING, name);
        }
    }

    public void setDescription(String description) {
        if (description != null) {
            m_settings.setSetting(DESCRIPTION_SETTING, description);
        }
    }

    public Vector getLocation() {
        return m_vLocation;
    }

    /**
     * Each list setter stores the caller's vector itself, so later changes to that vector reach
     * writeParameters.
     */
    public void setLocation(Vector v) {
        m_vLocation = v;
    }

    public void setGadgetList(Vector v) {
        m_vGadgets = v;
    }

    public void setPageSetList(Vector v) {
        m_vPageSets = v;
    }

    public void setPageList(Vector v) {
        m_vPages = v;
    }

    public void setThemeList(Vector v) {
        m_vThemes = v;
    }

    public ConfigSettings getModuleObjectSettings() {
        return m_settings;
    }

    public void setModuleObjectSettings(ConfigSettings settings) {
        m_settings = settings;
    }
}
