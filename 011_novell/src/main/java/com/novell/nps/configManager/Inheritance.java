/*
 * Collects and merges the configuration one directory object inherits: its object schemes,
 * branding-area schemes, scheme overrides, unmatched gadget config records, directory config and a
 * tree of pages. readObjectConfig fetches an ObjectConfig and caches it. readAll consumes that
 * cache, clears earlier state through emptyAll and sorts each record type into Scheme objects or
 * ConfigData. addPortalSchemes, overrideObjectSchemes and overrideGadgetConfig then layer schemes
 * and settings from other sources on top. getDefaultScheme and getBrandingAreaScheme pick one
 * scheme lazily and cache it until a setter or an add clears the cache. The page tree is built as
 * a transient DOM and kept as an XML string once getHierarchyXML serializes it; copy and clone
 * carry the state over to a new instance.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.dom.DocumentFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serializable, but the hierarchy DOM is transient, so only m_sHierarchyXML survives
 * serialization; copy serializes the DOM first for the same reason.
 */
public class Inheritance implements Cloneable, Serializable {
    private static final String DT = "Inheritance";

    /**
     * Cloning information:-
     * READ THIS: Any new member variables added here need to be added
     * into the code for the copy() and clone() functions as well.
     */
    // record types of the object config
    public final static int REC_TYPE_OC = 0;
    /**
     * Records of this type become object schemes in readAll. When a user filter is given, they
     * become scheme overrides unless the record's object GUID matches the object and the read is
     * from cache.
     */
    public final static int REC_TYPE_OS = 1;
    /**
     * readAll puts records of this type into the object schemes when no user filter is given, and
     * into the branding-area schemes otherwise.
     */
    public final static int REC_TYPE_BA = 2;
    /**
     * Each record of this type carries a gadget config that readAll attaches to the gadget
     * assignment whose scheme ID and assignment ID match it; unmatched records are kept in
     * m_gadgetConfigOverrides.
     */
    public final static int REC_TYPE_GC = 3;
    /**
     * readAll always adds records of this type to the scheme overrides, whatever the user filter.
     */
    public final static int REC_TYPE_OSOV = 5;
    public final static int REC_TYPE_AGC = 6;
    /**
     * readAll parses only the first record of this type into m_directoryConfig, and
     * writeDirectoryConfig writes it back with scheme ID 0 and gadget ID 0.
     */
    public final static int REC_TYPE_DCF = 7;

    /**
     * Setting names used as keys by getAllAvailableDirectoryConfigSettings; the strings must match
     * those stored in directory config data for lookups to find them.
     */
    public final static String READ_PARENT_SCHEMES = "Read Parent Schemes";
    public final static String READ_GROUPS = "Read Groups";
    public final static String READ_PORTAL_GROUPS = "Read Portal Groups";
    public final static String READ_COMMUNITIES = "Read Communities";
    public final static String ALLOW_USERS_TO_SELECT_THEMES = "Allow Users to Select Themes";

    /**
     * Defaults for the settings above, stored as the string form of the number (for example "1")
     * in each Setting's single SettingValue.
     */
    public final static int DEFAULT_READ_PARENT_SCHEMES = 1;
    public final static int DEFAULT_READ_GROUPS = 1;
    public final static int DEFAULT_READ_PORTAL_GROUPS = 1;
    public final static int DEFAULT_READ_COMMUNITIES = 1;
    public final static int DEFAULT_ALLOW_USERS_TO_SELECT_THEMES = 1;

    /**
     * Element and attribute names of the page hierarchy DOM. Path lookups match on actualname,
     * which holds the raw name, while leaf lookups match on name, which holds the macro-expanded
     * display name; id holds the scheme's service name.
     */
    public final static String PAGE_ELEMENT = "Page";
    public final static String NAME_ATTRIBUTE = "name";
    public final static String ACTUAL_NAME_ATTRIBUTE = "actualname";
    public final static String ID_ATTRIBUTE = "id";
    public final static String PRIORITY_ATTRIBUTE = "priority";
    public final static String COMMUNITY_ATTRIBUTE = "community";

    /**
     * Returns and stores the live vector, so a caller who changes it changes this object's schemes
     * directly.
     */
    public Vector getObjectSchemes() { return m_objectSchemes; }
    public void setObjectSchemes(Vector v) { m_objectSchemes = v; }
    /**
     * The gadget config override list holds the GC records that readAll could not attach to any
     * gadget assignment.
     */
    public Vector getGadgetConfigOverrides() { return m_gadgetConfigOverrides; }
    public void setGadgetConfigOverrides(Vector v) { m_gadgetConfigOverrides = v; }

    /** Adds new schemes into the vector.
      **/
    public void addObjectSchemes(PortalSession ps, Vector v) {
        // A null filter means only schemes with no user filter of their own are taken.
        addObjectSchemes(ps, v, null);
    }

    /** Adds new schemes into the vector.
     * This API also accepts a userFilter. If this is non-null,
     * then only schemes targeted at the userFilter group are included.
     **/
    public void addObjectSchemes(PortalSession ps, Vector v, String userFilter) {
        // Each scheme is taken when both filters are empty, or when the caller's filter equals the
        // scheme's filter ignoring case. For example, filter "Staff" takes a scheme filtered
        // "staff", while filter null skips a scheme filtered "Staff" and filter "Staff" skips an
        // unfiltered one. Schemes whose unique ID is already present are skipped, and the list is
        // created on first insert.
        if (v==null)
            return;

        Scheme s = null;
        for (Enumeration e=v.elements(); e.hasMoreElements(); ) {
            s = (Scheme) e.nextElement();
            // Find out if the scheme is portlet specific
            String testUserFilter = s.getUserFilterString();

            // No user filter && scheme not user filtered
            if (!((userFilter == null) || (userFilter.length() == 0)) ||
                 ((testUserFilter != null) && (testUserFilter.length() != 0))) {
                // User filter && scheme matches user filter
                if ((userFilter != null) &&
                     (userFilter.equalsIgnoreCase(testUserFilter))) {
                    // This branch is reached when either filter is non-empty, so an unfiltered
                    // scheme is added here only if it also passes the equality test, which it
                    // never does against a non-empty filter.
                    if (!bIsSchemePresent(m_objectSchemes, s)) {
                        if (m_objectSchemes == null) {
                             m_objectSchemes = new Vector();
                         }
                        m_objectSchemes.add(s);
                        // The hierarchy DOM is updated only once it exists, so schemes added
                        // before setupPageHierarchyDOM or the first addObjectSchemeToHierarchy
                        // call are not placed in it.
                        if (null != m_domHierarchy) {
                            addObjectSchemeToHierarchy(ps, s);
                        }
                    }
                }
            } else {
                // Neither the caller nor the scheme has a filter, so the scheme is added
                // unconditionally apart from the duplicate check.
                if (!bIsSchemePresent(m_objectSchemes, s)) {
                     if (m_objectSchemes == null) {
                         m_objectSchemes = new Vector();
                     }
                     m_objectSchemes.add(s);
                     if (null != m_domHierarchy) {
                         addObjectSchemeToHierarchy(ps, s);
                     }
                }
            }
        }
    }

    /**
     * Adds the schemes of the pages and themes of the given communities (projects aside).
     */
    public void addCommunitySchemes(PortalSession ps, Vector communityGUIDs) {
        for (int i = 0; communityGUIDs != null && i < communityGUIDs.size(); i++) {
            CommunityConfig cc = ConfigManager.lookupPortalCommunity((String) communityGUIDs.elementAt(i));
            if (cc == null || cc instanceof ProjectConfig) {
                continue;
            }
            Vector guids = cc.getGUIDList();
            for (int j = 0; guids != null && j < guids.size(); j++) {
                Object o = ConfigManager.lookupPortalScheme((String) guids.elementAt(j));
                Inheritance inh = (o instanceof SchemeConfig) ? ((SchemeConfig) o).getInheritance() : null;
                if (inh != null) {
                    addObjectSchemes(ps, inh.getObjectSchemes(), null);
                    addBrandingAreaSchemes(inh.getBrandingAreaSchemes(), null);
                }
            }
        }
    }

    public void addObjectSchemeOverrides(Vector v) {
        // Unlike the other add methods, this one appends without a duplicate check, so adding the
        // same vector twice doubles the entries; the override list is created even when v is
        // empty.
        if (v == null)
            return;
        else {
            if (m_schemeOverrides == null) {
                m_schemeOverrides = new Vector();
            }
            Scheme s = null;
            for (Enumeration e=v.elements(); e.hasMoreElements(); ) {
                s = (Scheme) e.nextElement();
                m_schemeOverrides.add(s);
            }
        }
    }

    public Scheme getBrandingAreaScheme() {
        // The branding scheme with the lowest "Scheme Priority" wins, a missing value counting as
        // 0; the strict comparison keeps the earlier scheme on ties. For example, priorities 5, 2,
        // 2 select the second scheme. The choice is cached until an add or
        // setDefaultBrandingAreaScheme(null) clears it, and an empty list caches null, which is
        // recomputed on the next call.
        if ((m_brandingScheme == null) && (m_vBrandingSchemes != null)) {
            // Find the branding scheme by priority
            ConfigData cd = null;
            Scheme s = null;
            Scheme tmpS = null;
            int priority = Integer.MAX_VALUE;

            for (int i=0; i<m_vBrandingSchemes.size(); i++) {
                s = (Scheme) m_vBrandingSchemes.elementAt (i);
                cd = s.getSettings();
                int tmpPriority = cd.getSingleIntSetting (
                               "Scheme Priority", 0);
                if (tmpPriority < priority) {
                    priority = tmpPriority;
                    tmpS = s;
                }
            }

            // Integer.MAX_VALUE as the start means any scheme's priority beats it, so a non-empty
            // list always yields a scheme.
            m_brandingScheme = tmpS;
        }

        return (m_brandingScheme);
    }

    public Scheme getDefaultScheme() {
        // Once found, the default scheme is returned from the cache until setDefaultScheme
        // replaces it.
        if (m_defaultScheme != null) {
            return m_defaultScheme;
        }
        
        // First choice is the object scheme named by the branding scheme's "Default Scheme"
        // setting; the priority fallback below runs only when that lookup finds nothing.
        Scheme s = getBrandingAreaScheme();
        
        if (s != null) {
            ConfigData cd = s.getSettings();
            String portalSchemeName = null;
            String[] portalSchemePath = null;
            
            // The setting is a path whose last element is the scheme name and whose earlier
            // elements are its parent path. For example, ["Home", "News"] gives the name "News"
            // under the path ["Home"], while ["News"] gives the name "News" with no path.
            String[] ssDefaultSchemePath = cd.getSetting("Default Scheme");
            if ((ssDefaultSchemePath != null) && (ssDefaultSchemePath.length != 0)) {
                if (ssDefaultSchemePath.length != 1) {
                    portalSchemeName = ssDefaultSchemePath[ssDefaultSchemePath.length-1];
                    portalSchemePath = new String[ssDefaultSchemePath.length - 1];
                    for (int i=0; i<ssDefaultSchemePath.length -1 ; i++) {
                        portalSchemePath[i] = ssDefaultSchemePath[i];
                    }
                } else {
                    portalSchemePath = null;
                    portalSchemeName = ssDefaultSchemePath[0];
                }
        
                // Candidates are compared by "Name" ignoring case and by "Path" element by element
                // with case-sensitive equals.
                if ((m_objectSchemes != null) && (m_objectSchemes.size() != 0)) {
                    Enumeration e = null;
                    Scheme tmp = null;
                    e = m_objectSchemes.elements();
                    while (e.hasMoreElements()) {
                        tmp = (Scheme) e.nextElement();
                        ConfigData cdabc = tmp.getSettings();
                        if (portalSchemeName == null) {
                            continue;
                        }
                        
                        String ssSchemeName = cdabc.getSingleSetting("Name");
                        if (ssSchemeName == null) {
                            continue;
                        }

                        if (portalSchemeName.compareToIgnoreCase(ssSchemeName) == 0) {
                            String[] ssSchemeNameStringArray = cdabc.getSetting("Path");
                            // A single-element default matches only a scheme whose "Path" setting
                            // is null; a scheme with any non-null Path array, even an empty one,
                            // falls through to the length check and is skipped.
                            if ((portalSchemePath == null) && (ssSchemeNameStringArray == null)) {
                                m_defaultScheme = tmp;
                                return m_defaultScheme;
                            }
                            
                            // Both paths must exist and have the same length before the elements
                            // are compared, so ["Home"] never matches ["Home", "News"].
                            if ((portalSchemePath == null) || (ssSchemeNameStringArray == null) ||
                                    (portalSchemePath.length != ssSchemeNameStringArray.length)) {
                                continue;
                            }
                            
                            // bFound turns true when a path element differs, so a scheme is
                            // accepted only when the loop ends with bFound still false.
                            boolean bFound = false;
                            for (int i=0; i<portalSchemePath.length; i++) {
                                if (portalSchemePath[i].equals(ssSchemeNameStringArray[i]) == false) {
                                    bFound = true;
                                    break;
                                }
                            }
                            
                            if (bFound == false) {
                               m_defaultScheme = tmp;
                               return m_defaultScheme;
                            }
                        }
                    }
                }
            }
        }
        
        // Fallback: prefer the lowest-priority scheme that has no path, null or empty, else the
        // lowest-priority scheme of all. For example, A with no path and priority 3 beats B with
        // path ["X"] and priority 1, and B is chosen only when every scheme has a path. With no
        // object schemes the result stays null and is recomputed next time.
        if ((m_objectSchemes != null) && (m_objectSchemes.size() != 0)) {
            ConfigData cd = null;
            String[] ss = null;
            Enumeration e = null;
            Scheme tmpS = null;
            int priority = Integer.MAX_VALUE;
            int defPriority = Integer.MAX_VALUE;
    
            e = m_objectSchemes.elements();
    
            while (e.hasMoreElements()) {
                Scheme tmp = (Scheme) e.nextElement();
                cd = tmp.getSettings();
                int tmpPriority = cd.getSingleIntSetting(
                                "Scheme Priority", 0);
                if (tmpPriority < priority) {
                    priority = tmpPriority;
                    tmpS = tmp;
                }
                ss = cd.getSetting("Path");
                // defPriority tracks path-less schemes separately from priority, so a
                // lower-priority pathed scheme does not displace the path-less choice.
                if ((ss == null || ss.length == 0) && tmpPriority < defPriority) {
                    defPriority = tmpPriority;
                    m_defaultScheme = tmp;
                }
            }
            
            // Only when no path-less scheme exists does the overall lowest priority scheme become
            // the default.
            if (m_defaultScheme == null) {
                m_defaultScheme = tmpS;
            }
        }
        return (m_defaultScheme);
    }
    
    public void setDefaultScheme(Scheme scheme) {
        // Passing null clears the cache, so the next getDefaultScheme call runs the selection
        // again.
        m_defaultScheme = scheme;
    }

    public Vector getBrandingAreaSchemes() {
        return (m_vBrandingSchemes);
    }

    public void setDefaultBrandingAreaScheme(Scheme s) {
        // A null scheme clears the cached branding scheme, so getBrandingAreaScheme falls back to
        // choosing by priority.
        if (s == null) {
            m_brandingScheme = null;
            return;
        }
        if ((m_vBrandingSchemes == null) || (m_vBrandingSchemes.size() == 0)) {
            return;
        }
        Enumeration e = null;
        Scheme tmp = null;
        e = m_vBrandingSchemes.elements();
        while (e.hasMoreElements()) {
            tmp = (Scheme) e.nextElement();
            // The match uses object ID ignoring case plus scheme ID, so the cached scheme is the
            // instance held in the branding list, not s itself; when nothing matches, the earlier
            // cache is left as it was.
            if (tmp.getObjectID().equalsIgnoreCase(s.getObjectID()) &&
                tmp.getSchemeID() == s.getSchemeID()) {
                m_brandingScheme = tmp;
                break;
            }
        }
    }

    public void setBrandingAreaSchemes(Vector v) {
        // A fresh vector is created first, so the list ends up holding only the schemes from v
        // that pass the null-filter rule of addBrandingAreaSchemes.
        m_vBrandingSchemes = new Vector();
        addBrandingAreaSchemes(v);
    }

    public void addBrandingAreaSchemes(Vector v) {
        addBrandingAreaSchemes(v, null);
    }

    /** Adds multiple branding area schemes into this object's schemes
      * The code checks for duplicate scheme objects, and will
      * not add a scheme object if an existing scheme has the
      * same unique ID as the one to be added.
      */
    public void addBrandingAreaSchemes(Vector v, String userFilter) {
        Scheme s = null;

        // Filtering follows the same rule as addObjectSchemes: both filters empty, or an equal
        // filter ignoring case. Duplicates are detected by unique ID.
        if (v==null)
            return;

        for (Enumeration e=v.elements(); e.hasMoreElements();) {
            s = (Scheme) e.nextElement();
            // Should this attribute be set at scheme, or gadget
            // assignment level?
            String testUserFilter = s.getUserFilterString();

            if ((userFilter == null || (userFilter.length() == 0)) &&
                (testUserFilter == null || (testUserFilter.length() == 0))) {
                // add it
                if (!bIsSchemePresent(m_vBrandingSchemes, s)) {
                    // Any newly added scheme may have a lower priority, so the cached branding
                    // choice is dropped and recomputed on the next getBrandingAreaScheme call.
                    m_brandingScheme = null;
                    if (m_vBrandingSchemes == null) {
                        m_vBrandingSchemes = new Vector();
                    }
                    m_vBrandingSchemes.add(s);
                }
            } else {
                // With a non-empty caller filter, only schemes carrying the same filter pass;
                // unfiltered schemes are skipped.
                if ((userFilter != null) && (userFilter.equalsIgnoreCase(testUserFilter))) {
                    if (!bIsSchemePresent(m_vBrandingSchemes, s)) {
                        m_brandingScheme = null;
                        if (m_vBrandingSchemes == null) {
                           m_vBrandingSchemes = new Vector();
                        }
                        m_vBrandingSchemes.add(s);
                    }
                }
            }
        }
    }

    /** Adds a single branding area scheme into this object's schemes
      * This code DOES NOT set the default branding area scheme.
      */
    public void addBrandingAreaScheme(Scheme s) {
        addBrandingAreaScheme(s, null);
    }

    /** Adds a single branding area scheme into this object's schemes
      * This code supports user filters.
      * This code DOES NOT set the default branding area scheme.
      */
    public void addBrandingAreaScheme(Scheme s, String userFilter) {
        // There is no duplicate check here, unlike addBrandingAreaSchemes, so the same scheme may
        // end up in the list twice. A null scheme is ignored.
        if (s != null) {
            String testUserFilter = s.getUserFilterString();

            // The filter rule and the cache reset are the same as in addBrandingAreaSchemes.
            if ((userFilter == null || (userFilter.length() == 0)) &&
                (testUserFilter == null || (testUserFilter.length() == 0))) {
                // add it
                    m_brandingScheme = null;
                    if (m_vBrandingSchemes == null) {
                        m_vBrandingSchemes = new Vector();
                    }
                    m_vBrandingSchemes.add(s);
            } else {
                if ((userFilter != null) && (userFilter.equalsIgnoreCase(testUserFilter))) {
                    m_brandingScheme = null;
                    if (m_vBrandingSchemes == null) {
                        m_vBrandingSchemes = new Vector();
                    }
                    m_vBrandingSchemes.add(s);
                }
            }
        }
    }

    public Vector getSchemeOverrides() {
        return m_schemeOverrides;
    }

    public void setSchemeOverrides(Vector v) {
        m_schemeOverrides = v;
    }

    public ConfigData getDirectoryConfig() { return m_directoryConfig; }
    public void setDirectoryConfig(ConfigData cdDC) { m_directoryConfig = cdDC; }
    public void addDirectoryConfig(ConfigData cdDC) {
        // The first ConfigData passed in is stored by reference, so later calls merge into that
        // same object.
        if (m_directoryConfig == null) {
            // Set the ConfigData passed in as the directory config
            m_directoryConfig = cdDC;
        } else {
            // Merge all elements in the config data passed in into the
            // directory config cache object
            m_directoryConfig.mergeConfig(cdDC, false, false);
        }
    }
    public String getBaseDirectoryObject() { return m_szObject; }
    public void setBaseDirectoryObject(String szObject) { m_szObject = szObject; }
    public boolean getUpdated() { return m_bUpdated; }
    public void setUpdated(boolean bUpdate) { m_bUpdated = bUpdate; }
    public Hashtable getObjectGUIDs() { return m_htObjectGUIDs; }
    public void setObjectGUIDs(Hashtable htObjectGUIDs) {
        m_htObjectGUIDs = htObjectGUIDs;
    }
    public void addObjectGUIDs(Hashtable htGUIDs) {
                // The values of htGUIDs, not its keys, are stored as both key and value, making
                // the table a set of GUID strings in which duplicates collapse.
                String szNewGUID = null;

        if (htGUIDs == null) {
            return;
        }

        // Add all elements into the object's object guid cache.

                for (Enumeration e=htGUIDs.elements(); e.hasMoreElements();) {
                        szNewGUID = (String) e.nextElement();
                        // The table is created lazily, only when htGUIDs has at least one element.
                        if (m_htObjectGUIDs == null) {
                                m_htObjectGUIDs = new Hashtable();
                        }
                        m_htObjectGUIDs.put (szNewGUID, szNewGUID);
                }
    }

    /**
     * Reads the object config stored via the portal connector for the base
     * directory object and caches it for readAll.
     */
    public void readObjectConfig(PortalConnection pc, String szPortalDN,
                               boolean bUpdateOnly) {
        String szConfigName = null;

        // bUpdateOnly chooses which of the two named configs is read.
        if (bUpdateOnly == true) {
            szConfigName = "bhConfig";
        } else {
            szConfigName = "bhConfigRW";
        }

        ObjectConfig oc = new ObjectConfig (szPortalDN, m_szObject, szConfigName);

        try {
            oc.read(pc);
        } catch (PortalDirectoryException e) {
            // A failed read marks the object invalid but still caches oc and its counts, so
            // readAll goes on to parse whatever records oc holds.
            m_bIsValid = false;
            if (Debug.isLoggable(1)) {
                Debug.log("Inheritance::oc.read", Debug.LOG_HIGH, e);
            }
        }

        // The cache is consumed by the next readAll, which clears it again, so each
        // readObjectConfig result is parsed at most once.
        m_ocCache = oc;
        // Take this opportunity to update the record count and the datasize
        m_iRecordCount = oc.getRecordCount();
        m_iDataSize = oc.getTotalSize();
    }

    /**
     * Reads the object config, either from cache or from the directory,
     * and parses it into this object.
     */
        public void readAll(PortalConnection pc, String szPortalDN, boolean bReadSchemes,
                                                boolean bUpdateOnly, boolean bFromCache) {
        // A config cached by an earlier readObjectConfig call is used as is; otherwise it is read
        // now.
        if (m_ocCache == null) {
            readObjectConfig(pc, szPortalDN, bFromCache);
        }

        ObjectConfig oc = m_ocCache;

        // The cache is cleared before parsing, so a second readAll goes back to the directory.
        m_ocCache = null;

        String szObjectGUID = null;

            try {
                // Failing to get the object GUID marks the object invalid and skips all scheme
                // parsing; only the directory config record is still read.
                szObjectGUID = pc.getObjectGUID(m_szObject);
            } catch (PortalDirectoryException e) {
            m_bIsValid = false;
                bReadSchemes = false;
                if (Debug.isLoggable(1)) {
                    Debug.log("Inheritance::getObjectGUID", Debug.LOG_HIGH, e);
                }
            }

                // The overload below does the parsing and clears all earlier state first.
                readAll(szPortalDN, szObjectGUID, oc, bReadSchemes, bUpdateOnly, bFromCache);
    }

    /**
     * Parses the records of the given object config into schemes, scheme
     * overrides, gadget configs and the directory config.
     */
        public void readAll(String szUserFilter, String szObjectGUID, ObjectConfig oc, boolean bReadSchemes,
                                                boolean bUpdateOnly, boolean bFromCache) {
        Vector v = null;                        // vector for the config records
        Scheme s = null;                        // scheme being parsed
        ConfigData cd = null;           // config data for setting data
        Object ocrTmp = null;

        /* Remove any previously cached data */
        emptyAll();

        // emptyAll above has reset every list, including m_gadgetConfigOverrides to an empty
        // non-null vector, which the GC step relies on. A null GUID disables scheme parsing here
        // even when the caller asked for it.
        setUpdated (true);
                if (szObjectGUID == null) {
                        m_bIsValid = false;
                        bReadSchemes = false;
                }

        /* setting up scheme info */
                if (bReadSchemes) {
                        // Scheme-type records are parsed before the GC records, because gadget
                        // configs can only be attached to assignments of schemes that already
                        // exist.
                        v = oc.getRecords(REC_TYPE_OS);
                        if (v != null && (!v.isEmpty())) {
                                if (m_objectSchemes == null) {
                                        m_objectSchemes = new Vector();
                                }
                                for (Enumeration e=v.elements(); e.hasMoreElements();) {
                                        s = new Scheme();
                                        ocrTmp = ((ObjectConfigRecord) e.nextElement());
                                        s.setData((ObjectConfigRecord) ocrTmp);
                                        s.setFDN(m_szObject);
                                        s.setPortalID(((ObjectConfigRecord)ocrTmp).getPCO());
                                        s.setObjectID(((ObjectConfigRecord)ocrTmp).getObjectGUID());
                                        s.setSchemeID(((ObjectConfigRecord)ocrTmp).getSchemeID());
                                        s.setSchemeType(((ObjectConfigRecord)ocrTmp).getType());

                                        // With no user filter, every OS record becomes an object
                                        // scheme. With a filter, it stays an object scheme only
                                        // when reading from cache and the record's object GUID
                                        // equals this object's GUID ignoring case; all others
                                        // become overrides. For example, a record of a parent
                                        // object read under a filter goes to m_schemeOverrides.
                                        if (szUserFilter == null) {
                                                m_objectSchemes.addElement(s);
                                        } else if ((szObjectGUID != null) && bFromCache &&
                                                                (szObjectGUID.equalsIgnoreCase(((ObjectConfigRecord)ocrTmp).getObjectGUID()))) {
                                                        // The object has specifically assigned this scheme. It deserves
                                                        // to be in the schemes list
                                                        m_objectSchemes.addElement(s);
                                        } else {
                                                // This is an override scheme, add it to the override schemes list
                                                if (m_schemeOverrides == null) {
                                                        m_schemeOverrides = new Vector();
                                                }
                                                m_schemeOverrides.addElement(s);
                                        }
                                }
                        }

                        // Branding-area records are routed by the user filter alone: into the
                        // object schemes without one, into the branding schemes with one.
                        v = oc.getRecords(REC_TYPE_BA);
                        if (v != null && (!v.isEmpty())) {
                                if (szUserFilter == null) {
                                if (m_objectSchemes == null) {
                                        m_objectSchemes = new Vector();
                                }
                                for (Enumeration e=v.elements(); e.hasMoreElements();) {
                                        s = new Scheme();
                                        ocrTmp = ((ObjectConfigRecord) e.nextElement());
                                        s.setData((ObjectConfigRecord) ocrTmp);
                                        s.setFDN(m_szObject);
                                        s.setPortalID(((ObjectConfigRecord)ocrTmp).getPCO());
                                        s.setObjectID(((ObjectConfigRecord)ocrTmp).getObjectGUID());
                                        s.setSchemeID(((ObjectConfigRecord)ocrTmp).getSchemeID());
                                        s.setSchemeType(((ObjectConfigRecord)ocrTmp).getType());
                                        m_objectSchemes.addElement(s);
                                }
                                } else {
                                if (m_vBrandingSchemes == null) {
                                        m_vBrandingSchemes = new Vector();
                                }
                                for (Enumeration e=v.elements(); e.hasMoreElements();) {
                                        s = new Scheme();
                                        ocrTmp = ((ObjectConfigRecord) e.nextElement());
                                        s.setData((ObjectConfigRecord) ocrTmp);
                                        s.setFDN(m_szObject);
                                        s.setPortalID(((ObjectConfigRecord)ocrTmp).getPCO());
                                        s.setObjectID(((ObjectConfigRecord)ocrTmp).getObjectGUID());
                                        s.setSchemeID(((ObjectConfigRecord)ocrTmp).getSchemeID());
                                        s.setSchemeType(((ObjectConfigRecord)ocrTmp).getType());
                                        m_vBrandingSchemes.addElement(s);
                                }
                                }
                        }

                        // Override records always go to m_schemeOverrides, with no filter check.
                        v = oc.getRecords(REC_TYPE_OSOV);
                        if (v != null && (!v.isEmpty())) {
                                if (m_schemeOverrides == null) {
                                        m_schemeOverrides = new Vector();
                                }
                                for (Enumeration e=v.elements(); e.hasMoreElements();) {
                                        s = new Scheme();
                                        ocrTmp = ((ObjectConfigRecord) e.nextElement());
                                        s.setData((ObjectConfigRecord) ocrTmp);
                                        s.setFDN(m_szObject);
                                        s.setPortalID(((ObjectConfigRecord)ocrTmp).getPCO());
                                        s.setObjectID(((ObjectConfigRecord)ocrTmp).getObjectGUID());
                                        s.setSchemeID(((ObjectConfigRecord)ocrTmp).getSchemeID());
                                        s.setSchemeType(((ObjectConfigRecord)ocrTmp).getType());
                                        m_schemeOverrides.addElement(s);
                                }
                        }

                        // Apply the gadget configs to the matching gadget assignments
                        v = oc.getRecords(REC_TYPE_GC);
                        if (v == null || (v.isEmpty())) {
                                // No Gadget configuration data is available
                        } else {
                                ObjectConfigRecord ocr = null;
                                Enumeration e = null;
                                // Each GC record is parsed into a new ConfigSettings and handed to
                                // the first gadget assignment whose scheme ID and assignment ID
                                // both match it.
                                for (e=v.elements(); e.hasMoreElements();) {
                                        ocr = (ObjectConfigRecord) e.nextElement();
                                        // process the record
                                        cd = new ConfigSettings(ocr);
                                        cd.readSettings ();
                                        // The search order is branding schemes, then object
                                        // schemes, then scheme overrides (those only when
                                        // bFromCache), and stops at the first match;
                                        // bGadgetInMainList records whether one was found.
                                        boolean bGadgetInMainList = false;
                                        Scheme tmpScheme = null;
                                        GadgetAssignment ga = null;
                                        // Find the gadget assignment in the schemes and modify the same
                                        if (m_vBrandingSchemes != null) {
                                                Enumeration e1 = m_vBrandingSchemes.elements();
                                                while (e1.hasMoreElements()) {
                                                        tmpScheme = (Scheme)e1.nextElement();
                                                        if (ocr.getSchemeID() == tmpScheme.getSchemeID()) {
                                                                Enumeration e2 = tmpScheme.getGadgetAssignments().elements();
                                                                while (e2.hasMoreElements()) {
                                                                        ga = (GadgetAssignment)e2.nextElement();
                                                                        if (ocr.getGadgetID() == ga.getGadgetAssignmentID()) {
                                                                                bGadgetInMainList = true;
                                                                                ga.setGadgetConfig(cd);
                                                                                break;
                                                                        }
                                                                }
                                                                // Stops the scheme loop once a match is made;
                                                                // otherwise later schemes with the same scheme ID
                                                                // are still searched.
                                                                if (bGadgetInMainList == true) {
                                                                        break;
                                                                }
                                                        }
                                                }
                                        }
                                        Enumeration e1;
                                        if (!bGadgetInMainList) {
                                                if (m_objectSchemes != null) {
                                                        e1 = m_objectSchemes.elements();
                                                        while (e1.hasMoreElements()) {
                                                                tmpScheme = (Scheme)e1.nextElement();
                                                                if (ocr.getSchemeID() == tmpScheme.getSchemeID()) {
                                                                        Enumeration e2 = tmpScheme.getGadgetAssignments().elements();
                                                                        while (e2.hasMoreElements()) {
                                                                                ga = (GadgetAssignment)e2.nextElement();
                                                                                if (ocr.getGadgetID() == ga.getGadgetAssignmentID()) {
                                                                                        bGadgetInMainList = true;
                                                                                        ga.setGadgetConfig(cd);
                                                                                        break;
                                                                                }
                                                                        }
                                                                        if (bGadgetInMainList == true) {
                                                                                break;
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                        // Override schemes are searched only for cached reads,
                                        // where they may hold schemes of other objects.
                                        if (!bGadgetInMainList) {
                                                // Check the schemes inside the scheme overrides
                                                if (bFromCache && (m_schemeOverrides != null)) {
                                                        Enumeration e2 = m_schemeOverrides.elements();
                                                        if (e2 != null) {
                                                                while (e2.hasMoreElements()) {
                                                                        tmpScheme = (Scheme)e2.nextElement();
                                                                        if (ocr.getSchemeID() == tmpScheme.getSchemeID()) {
                                                                                Enumeration e3 = tmpScheme.getGadgetAssignments().elements();
                                                                                while (e3.hasMoreElements()) {
                                                                                        ga = (GadgetAssignment)e3.nextElement();
                                                                                        if (ocr.getGadgetID() == ga.getGadgetAssignmentID()) {
                                                                                                bGadgetInMainList = true;
                                                                                                ga.setGadgetConfig(cd);
                                                                                                break;
                                                                                        }
                                                                                }
                                                                                if (bGadgetInMainList == true) {
                                                                                        break;
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                        // A record matched nowhere is kept raw, so that later code
                                        // can still find it through getGadgetConfigOverrides.
                                        if (!bGadgetInMainList) {
                                                // Add this to the gadget config override list
                                                m_gadgetConfigOverrides.add(ocr);
                                        }
                                }
                        }
                }

        // The directory config is read even when scheme parsing was skipped, and only the first
        // record of this type is used.
        v = oc.getRecords(REC_TYPE_DCF);
        if (!((v == null) || (v.isEmpty()))) {
            Enumeration e = null;
            ObjectConfigRecord ocr = null;

            e = v.elements();
            ocr = (ObjectConfigRecord) e.nextElement();
            m_directoryConfig = new ConfigSettings(ocr, null);
            m_directoryConfig.readSettings();
        }

        // setLastReadTime also sets the last-changed time, so both carry this read's timestamp.
        setLastReadTime (System.currentTimeMillis() );
    }


    /**
     * Searches for portal schemes impacting the configured groups and DNs
     */
    public void addPortalSchemes(PortalSession ps, PortalConnection pc)
            throws PortalDirectoryException {
        addPortalSchemes(ps, pc, null);
    }

        /**
     * Searches for portal schemes impacting the configured groups and DNs
     * and adds them to this object's schemes.
     */
    public void addPortalSchemes(PortalSession ps, PortalConnection pc,
                                               String szUserFilter) throws PortalDirectoryException {
        // A non-null table is always passed to getObjectPortalSchemes.
        if (m_htObjectGUIDs == null) {
            m_htObjectGUIDs = new Hashtable();
        }

        Vector v = ConfigManager.getObjectPortalSchemes(pc, m_szObject,
                        szUserFilter, m_htObjectGUIDs);                 // resultant vector with the scheme
        Object tmpA = null;

        // add the scheme to resultant vector
        for (int i=0; i<v.size(); i++) {
            tmpA = v.elementAt(i);
            Inheritance tmpIh = (Inheritance) tmpA;
            addObjectSchemes(ps, tmpIh.getObjectSchemes(), szUserFilter);
            addBrandingAreaSchemes(tmpIh.getBrandingAreaSchemes(), szUserFilter);
            addObjectSchemeOverrides(tmpIh.getSchemeOverrides());
            // Validity is restored only when at least one portal result was merged; an empty
            // result leaves m_bIsValid as it was.
            m_bIsValid = true;
        }
    }

    /**
     * Merges the settings and gadget assignments of the given schemes into
     * the matching object schemes.
     */
    public void overrideObjectSchemes(Vector v, boolean bPortal) {
        // Does nothing when this object has no schemes. Each given scheme is matched to object
        // schemes by scheme ID and, case-sensitively, by object ID; its settings are merged into
        // theirs, and its gadget assignments are either merged into matching ones or added as new.
        if (m_objectSchemes == null) {
            return;
        }

        Scheme sMine = null;
        Enumeration eMyVector = null;
        Scheme sThis = null;                            // scheme object holder
        Enumeration e = v.elements();
        ConfigData cdPG = null;         // Parent directory config object
        ConfigData cdOS = null;         // Object's schemes data
        while (e.hasMoreElements()) {
            sThis = (Scheme)e.nextElement();
            // Every object scheme is checked against each given scheme, so several entries with
            // the same IDs all receive the merge.
            eMyVector = m_objectSchemes.elements();
            while (eMyVector.hasMoreElements()) {
                sMine = (Scheme)eMyVector.nextElement();
                if (sThis.getSchemeID() != sMine.getSchemeID()) {
                    continue;
                }
                if (sThis.getObjectID().equals(sMine.getObjectID()) == false) {
                    continue;
                }
                // The scheme IDs and object IDs match
                cdOS =  sMine.getSettings();
                cdPG =  sThis.getSettings();
                // For portal overrides, the given settings are marked overwriteable before they
                // are merged.
                if(bPortal){
                    cdPG.markAllSettingsOverwriteable();
                } 
                cdOS.mergeConfig (cdPG, false, false);
                sMine.setSettings (cdOS);

                // Assignments are matched by assignment ID. Location, column and priority are
                // copied only when non-null, and minimized always, but all only into an assignment
                // that is overwriteable.
                if (sThis.getGadgetAssignments() != null) {
                    Enumeration enumGA = sThis.getGadgetAssignments().elements();
                    GadgetAssignment gaThis = null;
                    Vector vgaMine = null;
                    GadgetAssignment gaMine = null;
                    Enumeration enumMy = null;
                    while (enumGA.hasMoreElements()) {
                        boolean bFound = false;
                        gaThis = (GadgetAssignment)enumGA.nextElement();
                        vgaMine = sMine.getGadgetAssignments();
                        if (vgaMine != null) {
                            for (enumMy = vgaMine.elements(); enumMy.hasMoreElements(); ) {
                                gaMine = (GadgetAssignment)enumMy.nextElement();
                                if (gaMine.getGadgetAssignmentID() == gaThis.getGadgetAssignmentID()) {
                                   bFound =  true;
                                   // Only an overwriteable assignment takes over the location,
                                   // column, priority and minimized state of the given one.
                                   if (gaMine.isAssignmentOverwriteable()) {
                                       if (gaThis.getLocation() != null) {
                                           gaMine.setLocation(gaThis.getLocation());
                                       }
                                       if (gaThis.getColumn() != null) {
                                           gaMine.setColumn(gaThis.getColumn());
                                       }
                                       if (gaThis.getPriority() != null) {
                                           gaMine.setPriority(gaThis.getPriority());
                                       }
                                       gaMine.setMinimized(gaThis.getMinimized());
                                   }
                                   break;
                                }
                            }
                        }
                        // An unmatched assignment is always appended for non-portal overrides. For
                        // portal overrides it is appended only when "Users Can Add Gadgets" on the
                        // merged object scheme settings is "true" ignoring case, a missing value
                        // counting as "false".
                        if (bFound == false) {
                            // Gadget assignment not found in the scheme. Portal overrides may
                            // only add it when users are allowed to add gadgets.
                            if ((bPortal && cdOS.getSingleSetting("Users Can Add Gadgets", "false").equalsIgnoreCase("true")) ||
                                    !bPortal) {
                                if (bPortal) {
                                    // Only gadgets already assigned to this object may be added
                                    Vector tgaMine = getGadgetAssignments();
                                    GadgetAssignment tmpGaMine = null;
                                    if ((tgaMine != null) && (!tgaMine.isEmpty())) {
                                        boolean found = false;
                                        for (Enumeration tbGa = tgaMine.elements(); tbGa.hasMoreElements(); ) {
                                            tmpGaMine = (GadgetAssignment) tbGa.nextElement();
                                            if ((tmpGaMine.getGadgetDN() != null) && 
                                                    (tmpGaMine.getGadgetDN().equalsIgnoreCase(gaThis.getGadgetDN()))) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        // The added assignment is flagged as added by the user,
                                        // and the scheme's list is created when it had none.
                                        if (found) {
                                            gaThis.setGadgetAddedByUser(true);
                                            vgaMine = vgaMine == null ? new Vector(): vgaMine;
                                            vgaMine.addElement(gaThis);
                                            sMine.setGadgetAssignments(vgaMine);
                                        }
                                    }
                                } else {
                                    // Add this to the original list of gadget assignments
                                    vgaMine = vgaMine == null ? new Vector(): vgaMine;
                                    vgaMine.addElement(gaThis);
                                    sMine.setGadgetAssignments(vgaMine);
                                }
                            } 
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the given gadget config records to the matching gadget
     * assignments of the object and branding schemes.
     */
    public void overrideGadgetConfig(Vector v, boolean bPortal, PortalSession ps) {
        // Nothing is applied when there are no object schemes, even if branding schemes exist.
        // Each record is matched to object and branding schemes by scheme ID and,
        // case-sensitively, by object GUID, then merged into the config of the first assignment
        // whose ID equals the record's gadget ID.
        if (m_objectSchemes == null) {
            return;
        }

        ObjectConfigRecord ocrThis = null;      // gadget record holder
        Enumeration e = v.elements();           // used for walking the records
        ConfigData cdGD = null;         // Gadget config from the record
        ConfigData cdGC = null;         // Gadget config of the assignment
        while (e.hasMoreElements()) {
            ocrThis = (ObjectConfigRecord)e.nextElement();
            // A fresh ConfigSettings is parsed for every record, so settings never leak from one
            // record into the next.
            cdGD = new ConfigSettings(ocrThis);
            cdGD.readSettings();
            // For portal overrides, settings are marked overwriteable before the merge, as in
            // overrideObjectSchemes.
            if (bPortal) {
                cdGD.markAllSettingsOverwriteable();
            }
            // The search list is rebuilt for each record as a new vector, so the object's own
            // scheme lists are not modified.
            Vector vSchemes = new Vector();
            if (m_objectSchemes != null) {
                vSchemes.addAll(m_objectSchemes);
            }
            if (m_vBrandingSchemes != null) {
                vSchemes.addAll(m_vBrandingSchemes);
            }
            Enumeration eMyVector = vSchemes.elements();
            while (eMyVector.hasMoreElements()) {
                Scheme sMine = (Scheme)eMyVector.nextElement();
                if (ocrThis.getSchemeID() != sMine.getSchemeID()) {
                    continue;
                }
                if (ocrThis.getObjectGUID().equals(sMine.getObjectID()) == false) {
                    continue;
                }
                if (sMine.getGadgetAssignments() != null) {
                    Enumeration enumGA = sMine.getGadgetAssignments().elements();
                    GadgetAssignment gaThis = null;
                    while (enumGA.hasMoreElements()) {
                        gaThis = (GadgetAssignment)enumGA.nextElement();
                        // The gadget ID and the gadgetassignment ID match. Apply the config
                        if (gaThis.getGadgetAssignmentID() == ocrThis.getGadgetID()) {
                            // Portal macros in the record's settings are expanded against the
                            // session before the merge, so the assignment receives resolved
                            // values.
                            if (bPortal) {
                                // Parse directory overwriteable settings to replace portal macros
                                Collection colSet = cdGD.getSettingsCollection();
                                if (colSet != null) {
                                    for (Iterator it = colSet.iterator(); it.hasNext(); ) {
                                        Setting s = (Setting)it.next();
                                        s.parsePortalMacros(ps);
                                    }
                                }
                            }
                            // Apply the gadget config here
                            cdGC = gaThis.getGadgetConfig();
                            // Only the first matching assignment in each scheme receives the
                            // config; other matching schemes are still visited.
                            cdGC.mergeConfig(cdGD, false, false);
                            gaThis.setGadgetConfig(cdGC);
                            break;
                        }
                    }
                }
            }
        }
    }

    // routine to return the vector of gadget assignments which is a part of
    // the object configuration. It does not get the gadget assignments from
    // the parent record.
    public Vector getGadgetAssignments() {
        // Returns null when there are no object schemes and an empty vector when the list is
        // empty. Branding schemes are not included.
        Vector vAssignments = new Vector();
        Vector v = null;

        if (m_objectSchemes == null)
            return (null);

        for (Enumeration e=m_objectSchemes.elements(); e.hasMoreElements();) {
            Scheme s = null;
            s = (Scheme) e.nextElement();
            v = s.getGadgetAssignments();
            vAssignments.addAll(v);
        }

        return (vAssignments);
    }

    // routine to return the vector of gadget assignments which is a part of
    // the branding scheme.
    public Vector getBrandingGadgetAssignments() {
        Scheme s = null;

        // Goes through getBrandingAreaScheme, so it also triggers the lazy priority choice;
        // returns null when no branding scheme exists.
        s = getBrandingAreaScheme();
        if (s == null)
            return null;

        return (s.getGadgetAssignments());
    }

        /**
     * Clears all information previously cached
     */
    public void emptyAll() {
        // Only the parsed data is cleared; the base object name, timestamps and hierarchy stay as
        // they are.
        m_objectSchemes = null;
        m_schemeOverrides = null;
        m_brandingScheme = null;
        m_vBrandingSchemes = null;
        m_directoryConfig = null;
        // Reset to an empty vector rather than null, so readAll can add unmatched GC records
        // without a null check.
        m_gadgetConfigOverrides = new Vector();
        m_htObjectGUIDs = null;
    }

    public Vector getPortalDNList(PortalConnection pc) {
        // The result always has exactly one element, the value of ConfigManager.getPCOFDN().
        Vector v = new Vector();
        v.addElement(ConfigManager.getPCOFDN());
        return (v);
    }

    public long getLastChangedTime() { return m_lastChanged; }
    public void setLastChangedTime(long v) { m_lastChanged = v; }
    public long getLastReadTime() { return m_lastRead; }
    /**
     * Setting the read time moves the last-changed time to the same value.
     */
    public void setLastReadTime(long v) {
         m_lastRead = v;
         m_lastChanged = v;
    }

    public static ConfigData getAllAvailableDirectoryConfigSettings(PortalSession ps) {
        // Builds a fresh template of the five directory settings, each with one overwriteable
        // value taken from its DEFAULT constant, multiple values disallowed, and a range of 0 to
        // 0. The order values are 1, 3, 4, 5 and 6, and all five use the same range description.
        ConfigSettings cs = new ConfigSettings();
        Setting s = null;
        SettingValue sv = null;
        Vector v = null;
        // Display names and descriptions come from the session's resource bundle;
        // ResourceBundle.getString throws MissingResourceException for any key the bundle lacks.
        ResourceBundle rb = ConfigManager.getUserResourceBundle(ps);

        // Read Parent Schemes
        s = new Setting();
        s.setName(READ_PARENT_SCHEMES);
        s.setDisplayName(rb.getString("Read_parent_schemes_display_name"));
        v = new Vector();
        sv = new SettingValue(String.valueOf(DEFAULT_READ_PARENT_SCHEMES));
        v.add(sv);
        s.setValues(v);
        s.setOverwriteable(true);
        s.setAllowMultipleValues(false);
        s.setDescription(rb.getString("Whether_to_read"));
        s.setRangeDescription(rb.getString("on_BR_off"));
        s.setMaximumRange(0);
        s.setMinimumRange(0);
        s.setType(4);
        s.setOrder(1);
        cs.setSingleSettingObject(s);

        // Read Groups
        s = new Setting();
        s.setName(READ_GROUPS);
        s.setDisplayName(rb.getString("Read_groups_display_name"));
        v = new Vector();
        sv = new SettingValue(String.valueOf(DEFAULT_READ_GROUPS));
        v.add(sv);
        s.setValues(v);
        s.setOverwriteable(true);
        s.setAllowMultipleValues(false);
        s.setDescription(rb.getString("Whether_to_read1"));
        s.setRangeDescription(rb.getString("on_BR_off"));
        s.setMaximumRange(0);
        s.setMinimumRange(0);
        s.setType(4);
        s.setOrder(3);
        cs.setSingleSettingObject(s);

        // Read Portal Groups
        s = new Setting();
        s.setName(READ_PORTAL_GROUPS);
        s.setDisplayName(rb.getString("Read_portal_groups_display_name"));
        v = new Vector();
        sv = new SettingValue(String.valueOf(DEFAULT_READ_PORTAL_GROUPS));
        v.add(sv);
        s.setValues(v);
        s.setOverwriteable(true);
        s.setAllowMultipleValues(false);
        s.setDescription(rb.getString("Whether_to_read2"));
        s.setRangeDescription(rb.getString("on_BR_off"));
        s.setMaximumRange(0);
        s.setMinimumRange(0);
        s.setType(4);
        s.setOrder(4);
        cs.setSingleSettingObject(s);

        // Read Communities
        s = new Setting();
        s.setName(READ_COMMUNITIES);
        s.setDisplayName(rb.getString("Read_communities_display_name"));
        v = new Vector();
        sv = new SettingValue(String.valueOf(DEFAULT_READ_COMMUNITIES));
        v.add(sv);
        s.setValues(v);
        s.setOverwriteable(true);
        s.setAllowMultipleValues(false);
        s.setDescription(rb.getString("Whether_to_read_Comm"));
        s.setRangeDescription(rb.getString("on_BR_off"));
        s.setMaximumRange(0);
        s.setMinimumRange(0);
        s.setType(4);
        s.setOrder(5);
        cs.setSingleSettingObject(s);

        // Allow users to select themes
        s = new Setting();
        s.setName(ALLOW_USERS_TO_SELECT_THEMES);
        s.setDisplayName(rb.getString("Allow_users_to_select_themes_display_name"));
        v = new Vector();
        sv = new SettingValue(String.valueOf(DEFAULT_ALLOW_USERS_TO_SELECT_THEMES));
        v.add(sv);
        s.setValues(v);
        s.setOverwriteable(true);
        s.setAllowMultipleValues(false);
        s.setDescription(rb.getString("Whether_to_allow_users_to_select_themes"));
        s.setRangeDescription(rb.getString("on_BR_off"));
        s.setMaximumRange(0);
        s.setMinimumRange(0);
        s.setType(4);
        s.setOrder(6);
        cs.setSingleSettingObject(s);

        return (cs);
    }

    public void writeDirectoryConfig(PortalConnection pc, String szObjectName, String szPCO)
                throws PortalDirectoryException {
                // The directory config is written under the object's GUID as a DCF record with
                // gadget ID 0 and scheme ID 0, into the "bhConfig" config of szPCO.
                ObjectConfigRecord ocr = new ObjectConfigRecord((ConfigSettings) m_directoryConfig);
                ocr.setGadgetID(0);
                String szObjectID = null;

                try {
                        // If setting the GUID fails, the error is only logged and the record
                        // proceeds with a null object GUID.
                        szObjectID = pc.setObjectGUID(szObjectName);
                } catch (PortalDirectoryException e) {
                        if (Debug.isLoggable(1)) {
                                Debug.log ("Inheritance1603", Debug.LOG_HIGH, e);
                        }
                }

                ocr.setObjectGUID(szObjectID);
                ocr.setPCO(szPCO);
                ocr.setSchemeID(0);
                ocr.setType(REC_TYPE_DCF);

                // The record's DOM is converted to XML before the ObjectConfig call that writes or
                // deletes it.
                ocr.convertDOMtoXML();
                ObjectConfig oc = new ObjectConfig(szPCO, szObjectName, "bhConfig");
                // A null or empty directory config deletes the stored record instead of writing an
                // empty one.
                if ((m_directoryConfig == null) || m_directoryConfig.isEmpty()) {
                // Delete the directory config record
                oc.deleteRecord(pc, ocr);
                } else {
            oc.writeRecord(pc, ocr);
        }
    }

    public Inheritance copy() {
        Object tmp = null;

        Object tc = null;

        // Schemes, branding schemes and scheme overrides are copied one by one with Scheme.copy,
        // and the GUID table is rebuilt. The gadget config override vector and the default scheme
        // are handed over by reference, so both instances share them.
        Inheritance ih = new Inheritance();

        if (m_objectSchemes != null) {
            Scheme s = null;
            Enumeration e0 = m_objectSchemes.elements();
            Vector v0 = new Vector();
            while (e0.hasMoreElements()) {
                s = (Scheme) e0.nextElement();
                tmp = s.copy();
                v0.addElement(tmp);
            }
            ih.setObjectSchemes(v0);
        }

        if (m_vBrandingSchemes != null) {
                Enumeration e01 = m_vBrandingSchemes.elements();
            Vector v01 = new Vector();
                while (e01.hasMoreElements()) {
                tmp = ((Scheme)e01.nextElement()).copy();
                v01.addElement(tmp);
                }
                ih.m_vBrandingSchemes = v01;
        }

        // The copied branding scheme is used only to find, by object and scheme ID, the matching
        // entry in the copy's own branding list, so the copy's cache points into its own list.
        if (m_brandingScheme != null) {
            tmp = m_brandingScheme.copy();
                        ih.setDefaultBrandingAreaScheme((Scheme)tmp);
        }

        if (m_szObject != null) {
            tmp = m_szObject;
            ih.setBaseDirectoryObject((String) tmp);
        }

        if (m_directoryConfig != null) {
            tmp = m_directoryConfig.copy();
            ih.setDirectoryConfig((ConfigData)tmp);
        }

        tmp = new Boolean(m_bUpdated);
        ih.setUpdated(((Boolean)tmp).booleanValue());

        if (m_schemeOverrides != null) {
            Scheme s1 = null;
            Enumeration e1 = m_schemeOverrides.elements();
                Vector v = new Vector();
                while (e1.hasMoreElements()) {
                s1 = (Scheme) e1.nextElement();
                tmp = s1.copy();
                v.addElement(tmp);
            }
            ih.setSchemeOverrides(v);
        }

        // The vector itself is shared, so records later added to either instance appear in both.
        if (m_gadgetConfigOverrides != null) {
            tmp = m_gadgetConfigOverrides;
            ih.setGadgetConfigOverrides((Vector) tmp);
        }

        tmp = new Long(m_lastRead);
        ih.setLastReadTime(((Long) tmp).longValue());

        tmp = new Long(m_lastChanged);
        ih.setLastChangedTime(((Long) tmp).longValue());

        // Only the values are walked, relying on each value being equal to its key, as
        // addObjectGUIDs stores them.
        if (m_htObjectGUIDs != null) {
                String szObjID = null;
                Hashtable htObjectGUIDS = null;
                Enumeration en = m_htObjectGUIDs.elements();

                htObjectGUIDS = new Hashtable();
                while (en.hasMoreElements()) {
                        tc = en.nextElement();
                        szObjID = (String) tc;
                        htObjectGUIDS.put (szObjID, szObjID);
                }
                ih.setObjectGUIDs(htObjectGUIDS);
        }
        
        // The transient DOM is serialized to a string for the copy. getHierarchyXML then sets
        // m_domHierarchy to null, so this instance stops adding new schemes to the hierarchy
        // afterwards.
        if (m_sHierarchyXML == null) {
            if (m_domHierarchy != null) {
                // Serialize the transient hierarchy DOM so that it can be copied
                getHierarchyXML();
            }
        }
        ih.setHierarchyXML(m_sHierarchyXML);
        ih.setDefaultScheme(m_defaultScheme);

        return (ih);
    }

    protected Object clone() throws CloneNotSupportedException {
        // Delegates to copy instead of Object.clone, so it never throws
        // CloneNotSupportedException.
        Inheritance ih = copy();
        return(ih);
    }

        public int getRecordCount() { return m_iRecordCount; }
        public int getDataSize() { return m_iDataSize; }
        public boolean isValid() { return m_bIsValid; }

       public void setupPageHierarchyDOM() {
           // Replaces any existing DOM with one empty "PageHierarchy" root. m_sHierarchyXML is not
           // cleared, so getHierarchyXML keeps returning an earlier non-empty string.
           m_domHierarchy = DocumentFactory.newDocument();
           Element root = m_domHierarchy.createElement("PageHierarchy");
           m_domHierarchy.appendChild(root);
       }

       public void addObjectSchemeToHierarchy(PortalSession ps, Scheme s) {
           // Places a scheme in the page tree: one Page node for each Path segment, keyed by
           // actualname, then a leaf Page keyed by the expanded name. For example, Path ["Home",
           // "News"] with Name "Sports" gives Page actualname=Home, then Page actualname=News,
           // then Page name=Sports with the scheme's service name as id.
           if (null == m_domHierarchy) {
            // Create an XML DOM that represents the tree hierarchy of
            // portlets with all its group assignments here
            setupPageHierarchyDOM();
           }

        // Schemes with no settings, no raw "Name" or an empty macro-expanded display name are left
        // out of the tree.
        ConfigData scd = s.getSettings();
        if (scd == null) {
            return;
        }

           String ssSchemeName = scd.getSingleSetting("Name");
           if ((null == ssSchemeName) || (ssSchemeName.length() == 0)) {
               // need the actual name in Path module used by Schemes module
               return;
           }

        // The display value is expanded a second time through the macro parser, so the leaf is
        // keyed by the resolved name.
        String ssUIName = scd.getSingleSettingDisplayValue("Name", ps);
        ssUIName = getTrueSchemeName(ps, ssUIName);

        if ((null == ssUIName) || (ssUIName.length() == 0)) {
               // need the un-actual name in parent node placement
               return;
           }
           
           Node pageRoot = m_domHierarchy.getDocumentElement();
        Element foundChild = null;
        String[] ssSchemePathStringArray = null;            
        if (scd != null) {
               ssSchemePathStringArray = scd.getSetting("Path");
           }

           // With no path, pageRoot stays the document root and the leaf is attached there.
           if ((null == ssSchemePathStringArray) || (0 == ssSchemePathStringArray.length)) {
               // no path, the page goes directly below the root
           } else {
            for (int ss = 0; ss < ssSchemePathStringArray.length; ss++) {
                foundChild = null;

                // Empty or null segments are skipped without changing pageRoot, and so are
                // segments whose expanded name is empty, so the next segment attaches one level
                // up.
                if ((null != ssSchemePathStringArray[ss]) && (0 != ssSchemePathStringArray[ss].length())) {

                    String ssActualName = ssSchemePathStringArray[ss];

                    String ssDisplayName = getTrueSchemeName(ps, ssSchemePathStringArray[ss]);
                   
                    if ((null == ssDisplayName) || (0 == ssDisplayName.length())) {
                        // skip path entries without a display name
                    } else {
                        // search for existing node
                        Node searchNode = XmlUtil.findFirstElement(pageRoot, PAGE_ELEMENT);
                        // An existing node for this level is found by its raw actualname, so two
                        // schemes sharing a path prefix reuse the same branch.
                        while (null != searchNode) {
                            String tempActualName = XmlUtil.getNodeAttributeValue(searchNode, ACTUAL_NAME_ATTRIBUTE);
                            if ((null != tempActualName) && (tempActualName.equals(ssActualName))) {
                                foundChild = (Element) searchNode;
                                break;
                            } else {
                                searchNode = XmlUtil.findNextElement(searchNode);
                            }
                        }
                       
                        // if not found, create the node and attach accordingly
                        if (null == foundChild) {
                            // A new path node always gets actualname. Priority and name are added
                            // only when AdminAPI.getPageFromPath finds a page with a scheme for
                            // this segment under the parent path built from the earlier segments
                            // (null for the first segment).
                            foundChild = m_domHierarchy.createElement(PAGE_ELEMENT);

                            foundChild.setAttribute(ACTUAL_NAME_ATTRIBUTE, ssActualName);

                            // have to figure out if this location holds a branding scheme
                            PageConfig pc = null;
                            String userFilterString = s.getUserFilterString();
                               
                            String[] ssParentPath = null;
                            // ssParentPath holds the first ss segments. For example, at ss = 1
                            // with path ["Home", "News"] it is ["Home"].
                            if (ss != 0) {
                                // Build the parent path of this page
                                ssParentPath = new String[ss];
                                for (int i = 0; i < ss; i++) {
                                    ssParentPath[i] = ssSchemePathStringArray[i];
                                }
                            }

                            pc = AdminAPI.getPageFromPath(userFilterString, ssParentPath, ssActualName);
        
                            if ((null != pc) && (null != pc.getScheme())) {
                                Scheme bas = pc.getScheme();
                                foundChild.setAttribute(PRIORITY_ATTRIBUTE, bas.getPriority());
                                foundChild.setAttribute(NAME_ATTRIBUTE, getTrueSchemeName(ps, bas.getName(ps)));
                            }
                            
                            // appendChild returns the appended node, so pageRoot becomes
                            // foundChild here, just as the next assignment sets it.
                            pageRoot = pageRoot.appendChild(foundChild);
                        }
                        
                        // set for next pass or commit
                        pageRoot = foundChild;
                    }
                }                
            }
        }

        // Now look for this child 
        boolean updatedValues = false;
        // The leaf search matches on the name attribute. A node with that name but no id is a path
        // placeholder and is filled in; a node whose id equals the service name means the scheme
        // is already present, so nothing changes. A node with another id is passed over, and a
        // sibling is added.
        Node searchNode = XmlUtil.findFirstElement(pageRoot, PAGE_ELEMENT);
        while (null != searchNode) {
            String tempName = XmlUtil.getNodeAttributeValue(searchNode, NAME_ATTRIBUTE);
            if ((null != tempName) && (tempName.equals(ssUIName))) {
                String tempActualName = XmlUtil.getNodeAttributeValue(searchNode, ID_ATTRIBUTE);
                // A placeholder created by an earlier path walk has no id attribute, so it is
                // reused rather than duplicated.
                if (null == tempActualName) {
                    // update it
                    updatedValues = true;
                    break;
                }
                if (tempActualName.equals(s.getServiceName())) {
                    // already in the hierarchy
                    return;
                }
            }
            searchNode = XmlUtil.findNextElement(searchNode); 
        }
        
        // if not found, create the node and attach accordingly
        if (!updatedValues) {
            // The new leaf carries both the expanded name and the raw name, so later path walks
            // through this node match on actualname.
            foundChild = m_domHierarchy.createElement(PAGE_ELEMENT);

            foundChild.setAttribute(NAME_ATTRIBUTE, ssUIName);
            foundChild.setAttribute(ACTUAL_NAME_ATTRIBUTE, ssSchemeName);
            foundChild.setAttribute(ID_ATTRIBUTE, s.getServiceName());
            foundChild.setAttribute(PRIORITY_ATTRIBUTE, s.getPriority());
            if (s.isCommunity()) {
                foundChild.setAttribute(COMMUNITY_ATTRIBUTE, "y");
            }
               
            pageRoot.appendChild(foundChild);
        } else {
            // The placeholder gains the id and priority of the scheme, plus the community marker
            // when the scheme is a community, and keeps the attributes set when it was created.
            foundChild = (Element) searchNode;
            foundChild.setAttribute(ID_ATTRIBUTE, s.getServiceName());
            foundChild.setAttribute(PRIORITY_ATTRIBUTE, s.getPriority());
            if (s.isCommunity()) {
                foundChild.setAttribute(COMMUNITY_ATTRIBUTE, "y");
            }
        }
    }                
                
       public String getHierarchyXML() {
           // A cached non-empty string wins over the DOM; with no string and no DOM the result is
           // null. After serialization the DOM is dropped, so later addObjectScheme calls no
           // longer update the hierarchy.
           if ((null != m_sHierarchyXML) && (0 != m_sHierarchyXML.length())) {
               return (m_sHierarchyXML);
           } else if (null == m_domHierarchy) {
               return (null);
           }

           // otherwise, convert DOM to string and store
           m_sHierarchyXML = XmlUtil.domToXML(m_domHierarchy, false, false);

           // do not keep the object state while unneeded
           m_domHierarchy = null;
           
           return (m_sHierarchyXML);
       }

       public void setHierarchyXML(String sXML) {
           // The string is stored as given, and getHierarchyXML returns it in preference to any
           // DOM when it is non-empty.
           m_sHierarchyXML = sXML;
       }

        public boolean bIsSchemePresent (Vector v, Scheme s) {
        // A null or empty vector never contains the scheme, which lets the add methods call this
        // before the vector is created.
        if ((null == v) || (v.size() == 0)) {
            return false;
        }

        for (Enumeration e = v.elements(); e.hasMoreElements();) {
            Scheme tmp = (Scheme) e.nextElement();
            // Presence is decided by unique ID ignoring case, not by object identity.
            if (tmp.getUniqueID().equalsIgnoreCase(s.getUniqueID())) {
                return (true);
            }
        }
        return (false);
    }

    private String getTrueSchemeName(PortalSession ps, String ssName) {
        // Expands portal macros in the name for the session, so tree labels show resolved names.
        return(NPSMacroParser.parseMacroString(ssName, ps, false));
    }

        private Vector m_objectSchemes = null;          // scheme info
        /**
         * Cached branding choice; null means getBrandingAreaScheme recomputes it from
         * m_vBrandingSchemes by priority.
         */
        private Scheme m_brandingScheme = null;
        private Vector m_vBrandingSchemes = null;
        private String m_szObject = null;               // base directory object
        private ConfigData m_directoryConfig = null;    // Directory config values
        private boolean m_bUpdated = false;             // indicates whether the
                                                                                                                        // object is updated or not
        private Vector m_schemeOverrides = null;
        /**
         * Starts non-null and is reset to non-null by emptyAll, so readAll can add to it directly.
         */
        private Vector m_gadgetConfigOverrides = new Vector();
        private long m_lastChanged = 0;
        private long m_lastRead = 0;
        private int m_iRecordCount = 0;
        private int m_iDataSize = 0;
        /**
         * Set by readObjectConfig and consumed and cleared by readAll.
         */
        private ObjectConfig m_ocCache = null;
        /**
         * Starts true, becomes false when a directory read or GUID lookup fails, and is set true
         * again by addPortalSchemes when it merges a result.
         */
        private boolean m_bIsValid = true;
        /**
         * Used as a set: each GUID is stored as both key and value.
         */
        private Hashtable m_htObjectGUIDs = null;
    /**
     * Transient, so the tree is lost on serialization unless getHierarchyXML has already stored it
     * in m_sHierarchyXML.
     */
    private transient Document m_domHierarchy = null;
    private String m_sHierarchyXML = null;
        /**
         * Cached result of getDefaultScheme, replaced only through setDefaultScheme.
         */
        private Scheme m_defaultScheme = null;

}
