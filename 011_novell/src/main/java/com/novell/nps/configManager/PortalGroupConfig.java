package com.novell.nps.configManager;

import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.debug.Debug;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>
 *   This class holds the configuration data associated with a Portal group.
 *   A Portal group identifies a set of portals that should all use the
 *   same configuration settings.  This class will build and parse the
 *   query string for normal LDAP and alternate LDAP host authentication.
 *   This class also provides functionality to test if a Portal is a
 *   member of the Portal group or not.  In addition to the Portal group
 *   configuration data, this class also contains all the inheritance
 *   information for all Portals in the Portal group.
 * </p>
 */

 
public class PortalGroupConfig implements Cloneable, Serializable {
    
    /**
     * Tag passed to Debug.log so the membership-test messages can be told apart from other log
     * output.
     */
    private final static String DT = "PortalGroupConfig";
  
    //-----------------------------
    // Public member variables
    //-----------------------------
    public final static String CATEGORIES_SETTING = "Categories";

    public final static String PORTAL_GROUP_CATEGORIES = "PortalGroupCategories";

    //-----------------------------
    // private member variables
    //-----------------------------
    private final static String LDAP_PREFIX = "ldap://";

    private final static String BINDNAME       = "bindname";
    private final static String BINDNAME_REQ   = "!bindname";
    private final static String PASSWORD       = "x-bindpassword";
    private final static String PASSWORD_REQ   = "!x-bindpassword";
    private final static String USE_SSL        = "x-usessl";
    private final static String USE_SSL_REQ    = "!x-usessl";

    /**
     * Key under which the inheritance built for a null or empty category list is cached, because a
     * Hashtable cannot hold a null key.
     */
    private final static String NULL_FILTER_STRING =
                                           "ConfigManager.PortalGroupConfig.NullFilterString";

    /**
     * Target of every directory write and base object for inheritance reads; readConfig returns
     * null while it is unset.
     */
    private String m_sFDN = null;

    /**
     * Group GUID as text. The constructor builds it from the raw bytes of bhObjectGUID, and
     * createObject stores getBytes() of it, so the two conversions mirror each other.
     */
    private String m_sGUID = null;

    /**
     * Raw value of bhQueryString. m_sFilterString is the filter part parsed from it; it starts as
     * "" and setFilterString keeps it non-null.
     */
    private String m_sQueryString = null;
    private String m_sFilterString = "";

    private String m_sHostName     = null;
    private String m_sHostUserName = null;
    private String m_sHostPassword = null;
    private boolean m_bUseSSL = false;

    /**
     * Values of bhGroupList. writeParameters compares this list with the directory's current list
     * to decide what to link and unlink.
     */
    private Vector m_vPortalDNs = null;

    /**
     * Values of bhGUIDList. The constructor keeps them only when at least one is present, so an
     * empty attribute leaves this null.
     */
    private Vector m_vGUIDList = null;

    /**
     * Filtered inheritances cached by category-list string; readConfig fills it and getInheritance
     * reads it.
     */
    private Hashtable m_htInheritances = null;

    /**
     * Unfiltered inheritance produced by the most recent readConfig call.
     */
    private Inheritance m_fullInheritance = null;

    /**
     * Settings from the type-0 configuration record. Name, Description and Categories are read
     * from here.
     */
    private ConfigSettings m_settings = null;

    /** Temporary storage of the configuration records for a Portal group. */
    private Vector m_vCachedRecords = null;

    /** Used to hold the portal GUID for the logged in portal. */
    private String m_sPortalGUID = null;

    /**
     * Used to hold the hashtable of category names assigned to the
     * Portal group object.
     */
    private Hashtable m_htCategoryList = null;

    /**
     * Create a basic empty PortalGroupConfig object.
     */
    public PortalGroupConfig() 
    {
    }

    /**
     * Construct a class to hold the configuration information of a Portal group
     *
     * @param conn The PortalConnection object that must already be logged in
     * @param fdn The fully distinguished name of the Portal group object
     * @param portalGUID The portal GUID of the currently logged in Portal
     *
     * @throws PortalDirectoryException If an error occurs attempting to read
     *         directory information.
     */
    public PortalGroupConfig(PortalConnection conn,
                             String           fdn,
                             String           portalGUID)
        throws PortalDirectoryException
    {
        PortalObjectAttribute attr     = null;
        String                attrName = null;
        Vector                values   = null;
        // Each attribute is requested with no data. The loop below reads back whatever
        // readAttributes attached to it and skips attributes whose data is still null.
        Vector                attrList = new Vector();

        attrList.add(new PortalObjectAttribute("bhObjectGUID",
                                               3,
                                               null));
        attrList.add(new PortalObjectAttribute("bhGroupList",
                                               2,
                                               null));
        attrList.add(new PortalObjectAttribute("bhQueryString",
                                               1,
                                               null));
        attrList.add(new PortalObjectAttribute("bhGUIDList",
                                               2,
                                               null));
        attrList.add(new PortalObjectAttribute("bhConfig",
                                               4,
                                               null));

        // Fills the attributes in attrList in place; a failure surfaces as
        // PortalDirectoryException before any field is set.
        conn.readAttributes(fdn, attrList);
        for (int i=0; i<attrList.size(); i++) {
            attr = (PortalObjectAttribute)attrList.elementAt(i);
            values = attr.getData();
            if (values == null) {
                continue;
            }
            attrName = attr.getName();

            // Turns the raw bytes into a string with the platform default charset, the inverse of
            // the getBytes() call in createObject.
            if (attrName.equalsIgnoreCase("bhObjectGUID")) {
                if (values.size() > 0) {
                    m_sGUID = new String((byte[])values.elementAt(0));
                }

            } else if (attrName.equalsIgnoreCase("bhGroupList")) {
                // Kept even when the vector is empty, unlike bhGUIDList below, which stays null
                // when empty.
                m_vPortalDNs = values;

            } else if (attrName.equalsIgnoreCase("bhQueryString")) {
                if (values.size() > 0) {
                    m_sQueryString = (String)values.elementAt(0);
                }

            } else if (attrName.equalsIgnoreCase("bhGUIDList")) {
                if (values.size() > 0) {
                    // Only a non-empty GUID list replaces the null default.
                    m_vGUIDList = values;
                }

            } else if (attrName.equalsIgnoreCase("bhConfig")) {
                // Save the configuration records to process further down
                m_vCachedRecords = values;
            }
        }

        // Set before the records are parsed, because the ObjectConfig built next is keyed by this
        // portal GUID.
        m_sPortalGUID = portalGUID;

        // Parse the list of configuration records
        if (m_vCachedRecords != null && m_vCachedRecords.size() != 0) {
            // ObjectConfig parses the raw bhConfig values into records. Only records of type 0
            // become settings, and if several type-0 records are present the last one read wins.
            ObjectConfig gc = new ObjectConfig(m_sPortalGUID,
                                               m_sFDN,
                                               "bhConfig");

            gc.read(m_vCachedRecords);
            Vector configRecords = gc.getRecords();
            if (configRecords != null && !configRecords.isEmpty()) {
                Enumeration records = configRecords.elements();
                while (records.hasMoreElements()) {
                    ObjectConfigRecord rec = (ObjectConfigRecord) records.nextElement();
                    // Type 0 is the same type that writeConfigSettings stamps on the record it
                    // writes, so settings saved there are found here on the next construction.
                    if (rec.getType() == 0) {
                        // This is the settings record
                        ConfigSettings cs = new ConfigSettings(rec);
                        cs.readSettings();
                        m_settings = cs;
                    }
                }
            }
        }

        // Parse the query string into all of it's parts
        parseQueryString();

        // Save the FDN for future use
        m_sFDN = fdn;

    }

    /**
     * Read in all the inheritances for this Portal group.
     *
     * @param conn The PortalConnection object that must already be logged in
     * @return The full Inheritance object that contains all the inheritance paths.
     *
     * @throws PortalDirectoryException if there is a problem reading the
     *         inheritable data from the directory.
     *
     */
    public Inheritance readConfig(PortalConnection conn)
        throws PortalDirectoryException
    {
        // A null category list is cached under NULL_FILTER_STRING, the same entry an empty list
        // would use.
        return readConfig(conn, null);
    }

    /**
     * Build all the inheritances that is applicable for a Portal with the
     * specified category list.
     *
     * @param conn The PortalConnection object that must already be logged in
     * @param categoryList The list of categories that the logged in Portal belongs to.
     * @return The full Inheritance object that contains all the inheritance paths.
     *
     * @throws PortalDirectoryException if there is a problem reading the
     *         inheritable data from the directory.
     *
     */
    public Inheritance readConfig(PortalConnection conn, String categoryList)
        throws PortalDirectoryException
    {
        // With no FDN there is no base object to read from. The null returned here makes
        // getInheritance fall back to an empty Inheritance.
        if (m_sFDN == null) {
            return null;
        }

        // Make sure the inheritance cache exists
        if (m_htInheritances == null) {
            // Created lazily so readConfig can be called on an object made with the empty
            // constructor.
            m_htInheritances = new Hashtable();
        }

        // A full read is always made and replaces m_fullInheritance, even when a cached entry for
        // this category list already exists; only getInheritance checks the cache first.
        m_fullInheritance = new Inheritance();
        m_fullInheritance.setBaseDirectoryObject(m_sFDN);

        // Read in all of the Portal group inheritances
        m_fullInheritance.readAll(conn, m_sPortalGUID, true, false, true);

        // Limit the inheritances to a set a valid ones based on the category list
        Inheritance inheritance = new Inheritance();
        // The filtered result gets the same base object as the full one, so callers see the
        // group's FDN on either.
        inheritance.setBaseDirectoryObject(m_sFDN);

        // Object schemes and branding-area schemes are copied from the full read only when
        // present, filtered by categoryList. Portal schemes are added through the connection in
        // every case.
        Vector objSche = m_fullInheritance.getObjectSchemes();
        if (objSche != null && objSche.size() != 0) {
            inheritance.addObjectSchemes(null, objSche, categoryList);
        }
        Vector baSche = m_fullInheritance.getBrandingAreaSchemes();
        if (baSche != null && baSche.size() != 0) {
            inheritance.addBrandingAreaSchemes(baSche, categoryList);
        }
        inheritance.addPortalSchemes(null, conn, categoryList);

        // Null and "" share the NULL_FILTER_STRING key, so both return the same cached entry
        // later.
        if (categoryList == null || categoryList.length() == 0) {
            m_htInheritances.put(NULL_FILTER_STRING, inheritance);
        } else {
            m_htInheritances.put(categoryList, inheritance);
        }

        // The cached object itself is returned, whereas getInheritance returns a copy.
        return inheritance;
    }

    /**
     * This function will return the inheritance for the specific category list provided.
     * It will also read the directory if has not been previously read.
     *
     * @param conn The PortalConnection object that must already be logged in
     * @return The Inheritance object that contains all the inheritance paths.
     *
     * @throws PortalDirectoryException if there is a problem reading the
     *         inheritable data from the directory.
     */
    public Inheritance getInheritance(PortalConnection conn)
        throws PortalDirectoryException
    {
        // Same as getInheritance(conn, null): the entry cached for no category filter, read on
        // first use.
        return getInheritance(conn, null);
    }

    /**
     * This function will return the inheritance for the specific category list provided.
     * It will also read the directory if has not been previously read.
     *
     * @param conn The PortalConnection object that must already be logged in.
     * @param categoryList The category list used to find the inheritance.
     * @return The Inheritance object that contains all the inheritance paths.
     *
     * @throws PortalDirectoryException if there is a problem reading the
     *         inheritable data from the directory.
     */
    public Inheritance getInheritance(PortalConnection conn,
                                      String           categoryList)
        throws PortalDirectoryException
    {
        Inheritance inheritance = null;

        if (m_htInheritances == null) {
            m_htInheritances = new Hashtable();
        }

        // Lookup is by exact string. For example, "A,B" and "B,A" are separate keys, and the
        // second one causes its own directory read.
        if (categoryList == null || categoryList.length() == 0) {
            inheritance = (Inheritance)m_htInheritances.get(NULL_FILTER_STRING);
        } else {
            inheritance = (Inheritance)m_htInheritances.get(categoryList);
        }
        // A cache miss reads the directory and caches the result; a later call with the same list
        // returns a copy without reading.
        if (inheritance == null) {
            inheritance = readConfig(conn, categoryList);
        }

        // Only reached when readConfig returned null because no FDN is set, so the empty result
        // carries a null base object as well.
        if (inheritance == null) {
            // Return an empty inheritance
            Inheritance newInher = new Inheritance();
            newInher.setBaseDirectoryObject(m_sFDN);
            return newInher;
        } else {
            // return a copy of the inheritances
            return inheritance.copy();
        }
    }

    /**
     * Get the portal GUID associated with this query string
     *
     * @return the portal GUID associated with this query string
     */
    public String getPortalGUID()
    {
        return m_sPortalGUID;
    }

    /**
     * Set the portal GUID associated with this query string
     *
     * @param guid The portal GUID to be associated with this query string
     */
    public void setPortalGUID(String guid)
    {
        m_sPortalGUID = guid;
    }

    /**
     * Return the query string as it is in the directory.
     *
     * @return The query string as it is in the directory.
     */
    public String getQueryString()
    {
        return m_sQueryString;
    }
    
    /**
     * Set the query string that will be used to identify the workstations that
     * are a member of this Portal group.
     *
     * @param val The string to set as the query
     */
    public void setQueryString(String val)
    {
        // The host, credential and filter fields are not updated here; call parseQueryString
        // afterwards, or buildQueryString will later overwrite this value from the old fields.
        m_sQueryString = val;
    }

    /**
     * Returns the filter portion of the query string.  The filter is used by
     * the Portal during the authentication phase to identify the type of Portal
     * calling in.  If the filter matches the query string then the Portal
     * was of that type.  This is the same as the filter in normal LDAP
     * searches.  A null value will never be returned.
     *
     * @return The filter portion of the query string
     */
    public String getFilterString()
    {
        return m_sFilterString;
    }

    /**
     * Set the filter portion of the query string.
     *
     * @param filter The filter portion of the query string
     */
    public void setFilterString(String filter)
    {
        // Null is turned into "" so getFilterString never returns null and buildQueryString always
        // has a string to encode.
        if (filter == null) {
            filter = "";
        }
        m_sFilterString = filter;
    }
  
    /**
     * For alternate LDAP authentication, this will return the LDAP host name
     *
     * @return The host name portion of the full LDAP URL.
     */
    public String getHostName()
    {
        return m_sHostName;
    }
    
    /**
     * For alternate LDAP authentication, this will set the host name portion
     * of the alternate LDAP server being used.
     *
     * @param val The host name to set
     */
    public void setHostName(String val)
    {
        m_sHostName = val;
    }
   
    /**
     * For alternate LDAP authentication, this will get the user name to use
     * when authenticating with the alternate LDAP host.
     *
     * @return The user name portion of the full LDAP URL.
     */
    public String getHostUserName()
    {
        return m_sHostUserName;
    }
    
    /**
     * For alternate LDAP authentication, this will set the user name portion
     * of the alternate LDAP server being used.
     *
     * @param val The user name to set
     */
    public void setHostUserName(String val)
    {
        m_sHostUserName = val;
    }
 
    /**
     * For alternate LDAP authentication, this will return the password to be
     * used when authenticating to the alternate LDAP host.
     *
     * @return The password portion of the full LDAP URL.
     */
    public String getHostPassword()
    {
        return m_sHostPassword;
    }
   
    /**
     * For alternate LDAP authentication, this will set the password portion
     * of the alternate LDAP server being used.
     *
     * @param val The password to set
     */
    public void setHostPassword(String val)
    {
        // Kept in plain form here; buildQueryString URL-encodes it when it writes the query
        // string.
        m_sHostPassword = val;
    }
   
    /**
     * For alternate LDAP authentication, this will return if the Portal
     * should use SSL when talking to the alternate LDAP host.
     *
     * @return If SSL should be used for alternate LDAP authentication.
     */
    public boolean getUseSSL()
    {
        return m_bUseSSL;
    }
    
    /**
     * For alternate LDAP authentication, this will set if SSL should be used
     * when talking to the alternate host.
     *
     * @param val set to true if SSL should be used.
     */
    public void setUseSSL(boolean val)
    {
        m_bUseSSL = val;
    }
    
    /**
     * Return the fully distinguished name for this Portal group object in the
     * directory.
     *
     * @return The fully distinguished name in the directory.
     */
    public String getFDN()
    {
        return m_sFDN;
    }

    /**
     * Set the fully distinguished name for this Portal group object in the
     * directory.
     */
    public void setFDN(String val)
    {
        // Changes where later writes go; readConfig and getInheritance also use it as the base
        // object.
        m_sFDN = val;
    }
 
    /**
     * Get the names of all the Portals that belong to this Portal group.
     * @return The Portal names (the DNs in the directory)
     */
    public Vector getPortalDNs()
    {
        return m_vPortalDNs;
    }

    /**
     * Set the names of the Portals that belong to this Portal group.
     * @param val The Portal names (the DN in the directory)
     */
    public void setPortalDNs(Vector val)
    {
        m_vPortalDNs = val;
    }

    public String getGUID()
    {
        return m_sGUID;
    }

    /**
     * Set the GUID of this Portal group object.
     *
     * @param val The GUID of the object.
     */
    public void    setGUID(String val)
    {
        m_sGUID = val;
    }
   
    public Vector getGUIDList()
    {
        return m_vGUIDList;
    }
   
    public void setGUIDList(Vector vGUIDs)
    {
        // writeGUIDList treats a null list as empty and overwrites the attribute with no values.
        m_vGUIDList = vGUIDs;
    }

    /**
     * Returns the list of categories assigned to this Portal group.
     */
    public Vector getCategoryList()
    {
        // Always returns a new vector, never null. It is empty when there are no settings or no
        // Categories setting.
        Vector list = new Vector();

        if (m_settings != null) {
            String categories[] = m_settings.getSetting(CATEGORIES_SETTING);
            if (categories != null) {
                for (int i=0; i<categories.length; i++) {
                    list.add(categories[i]);
                }
                return list;
            }
        }

        return list;
    }

    /**
     * This function checks whether every category in the passed in
     * category list is assigned to this object.
     * A null list always matches; an empty list only matches an object
     * that has no categories assigned.
     *
     * @param categoryList The list of categories used to find a match
     *
     * @return True if a match is found, false if no match is found
     */
    public boolean isCategoryMatch(Vector categoryList) {
        // Examples with this object's categories {A, B}: [A] matches, [A, C] does not because C is
        // missing, [] does not because the object has categories, and null always matches.
        boolean isMatch = false;

        // The category set is built from m_settings on the first call and reused by every later
        // call.
        if (m_htCategoryList == null) {
            Hashtable hash = new Hashtable();
            String catSettings[] = null;

            // Read the category list the first time its used
            if (m_settings != null) {
                catSettings = m_settings.getSetting(CATEGORIES_SETTING);
            }
            if (catSettings != null) {
                for (int i=0; i<catSettings.length; i++) {
                    String name = catSettings[i];
                    // Name is stored as both key and value; only whether the key is present
                    // matters to the lookups below.
                    hash.put(name, name);
                }
            }

            m_htCategoryList = hash;
        }

        if (categoryList == null) {
            // Always return a match
            return true;
        }

        if (categoryList.size() == 0) {
            // An empty category list only matches an object without categories
            if (m_htCategoryList == null || m_htCategoryList.size() == 0) {
                return true;
            } else {
                return false;
            }
        }

        // If nothing is assigned to this object, there is no match.
        // Otherwise every category in the passed in list must be
        // assigned to this object.
        if (m_htCategoryList != null && m_htCategoryList.size() > 0) {
            // Starts true and falls to false at the first category in the list that this object
            // lacks.
            isMatch = true;
            for (int i=0; i<categoryList.size(); i++) {
                Object valueObj = m_htCategoryList.get((String)categoryList.elementAt(i));
                if (valueObj == null) {
                    isMatch = false;
                    break;
                }
            }
        }

        // Stays false when the object has no categories and a non-empty list was given.
        return isMatch;
    }

    /**
     * Using the stored parameter values, the query string is built.
     * This string is normally used when writting the configuration data
     * back to the directory.
     */
    public void buildQueryString()
    {
        if (m_sHostName != null && m_sHostName.length() > 0) {
            // Build an LDAP query string of the form:
            //   ldap://host/???filter?bindname=idName,x-bindpassword=password,x-usessl=true
            StringBuffer buf = new StringBuffer();
            // Both user and password must be non-empty. If either is missing, no credentials are
            // written at all, and the SSL flag is dropped with them.
            if (m_sHostUserName != null && m_sHostUserName.length() > 0 &&
                m_sHostPassword != null && m_sHostPassword.length() > 0) {
                // We have a full LDAP query
                buf.append(LDAP_PREFIX);
                buf.append(m_sHostName);
                // "/???" leaves base DN, attributes and scope empty, so the filter lands in the
                // fourth field after the host, which is exactly the field parseQueryString reads.
                buf.append("/???");
                // Encode the filter string so that it is not interpreted as part of the query
                buf.append(URLEncoder.encode(m_sFilterString));
                buf.append("?");
                buf.append(BINDNAME);
                buf.append("=");
                // Encoding turns commas and '=' in a DN-style user name into escapes. Without
                // this, the comma tokenizer and the first-'=' split in parseQueryString would cut
                // the value apart.
                buf.append(URLEncoder.encode(m_sHostUserName));
                buf.append(",");
                buf.append(PASSWORD);
                buf.append("=");
                buf.append(URLEncoder.encode(m_sHostPassword));
                // The SSL extension is written only when true; parseQueryString treats a missing
                // extension as false.
                if (m_bUseSSL) {
                    buf.append(",");
                    buf.append(USE_SSL);
                    buf.append("=");
                    buf.append("true");
                }

                m_sQueryString = buf.toString();

            } else {
                buf.append(LDAP_PREFIX);
                buf.append(m_sHostName);
                buf.append("/???");
                // Encode the filter string so that it is not interpreted as part of the query
                buf.append(URLEncoder.encode(m_sFilterString));

                // The form without credentials; parsing it back yields the host and filter with
                // null user and password.
                m_sQueryString = buf.toString();
            }
        } else {
            m_sQueryString = m_sFilterString;
        }
    }
   
    /**
     * If the query string is not set to null, then each piece of the query
     * string is extracted and stored into it's respective class member
     * variable.  If the query string contains just the filter as normal
     * LDAP authentication has, then only the filter variable is set.  If
     * the query string is in the form for alternate host authentication,
     * the each of the authentication client variables are set.
     */
    public void parseQueryString()
    {
        // Start fresh
        m_sHostName = null;
        // Clears these fields so values from an earlier parse or from setters do not survive a
        // query string that lacks them.
        m_sHostUserName = null;
        m_sHostPassword = null;
        m_bUseSSL       = false;

        if (m_sQueryString == null || m_sQueryString.length() == 0) {
            // An empty or null query string means no filter, which makes testMembership return
            // false.
            m_sFilterString = "";
            return;
        }
        // If it does not start with ldap:// then it is not an ldap query
        if (!m_sQueryString.startsWith(LDAP_PREFIX)) {
            m_sFilterString = m_sQueryString;
            return;
        }

        String workStr = null;
        String attrStr = null;
        int    startIndex = LDAP_PREFIX.length();
        int    start;
        int    end;

        do {
            // Skip over the LDAP_PREFIX
            start = startIndex;
            // The host runs to the first '/' and keeps any port, for example "h:636".
            end = m_sQueryString.indexOf((int)'/', startIndex);
            if (end == -1) {
                break;
            }
            workStr = m_sQueryString.substring(start, end);
            if (workStr != null && workStr.length() > 0) {
                m_sHostName = workStr;
            }
            // base DN, skipped
            start = end + 1;
            // Base DN, attributes and scope are each located by the next '?' and then discarded;
            // workStr is assigned but never used.
            end = m_sQueryString.indexOf((int)'?', start);
            if (end == -1) {
                break;
            }
            workStr = m_sQueryString.substring(start, end);

            // attributes, skipped
            start = end + 1;
            end = m_sQueryString.indexOf((int)'?', start);
            if (end == -1) {
                break;
            }
            workStr = m_sQueryString.substring(start, end);

            // scope, skipped
            start = end + 1;
            end = m_sQueryString.indexOf((int)'?', start);
            if (end == -1) {
                break;
            }
            workStr = m_sQueryString.substring(start, end);

            // filter, optionally followed by the extensions
            start = end + 1;
            end = m_sQueryString.indexOf((int)'?', start);
            if (end == -1) {
                attrStr = m_sQueryString.substring(start);
            } else {
                attrStr = m_sQueryString.substring(start, end);
            }
            // URLDecoder throws on a malformed escape such as a lone '%'; the undecoded text is
            // kept instead.
            try {
                m_sFilterString = URLDecoder.decode(attrStr);
            } catch (Exception e) {
                m_sFilterString = attrStr;
            }

            if (end != -1) {
                // ldap://host/???filter?bindname=idName,x-bindpassword=password
                // ldap://host:636/???filter?bindname=idName,x-bindpassword=password,x-usessl=true
                String name = null;
                String value = null;
                // The extension text is split on commas. Because buildQueryString encodes values,
                // a literal comma in it only ever separates extensions.
                StringTokenizer strTokens = new StringTokenizer(m_sQueryString.substring(end+1), ",");
                while (strTokens.hasMoreTokens()) {
                    attrStr = strTokens.nextToken();
                    // split the x-tag=value
                    int eql = attrStr.indexOf((int)'=');
                    // A token without '=' is ignored. The name is the text before the first '='
                    // and is compared case-insensitively; unknown names are ignored.
                    if (eql != -1) {
                        // get the value
                        name = attrStr.substring(0, eql);

                        // Compare name to the extensions that may be in the directory
                        if (name.equalsIgnoreCase(BINDNAME) ||
                            name.equalsIgnoreCase(BINDNAME_REQ)) {
                            // bindname value
                            value = attrStr.substring(eql+1);
                            try {
                                m_sHostUserName = URLDecoder.decode(value);
                            } catch (Exception e) {
                                m_sHostUserName = value;
                            }
                        } else if (name.equalsIgnoreCase(PASSWORD) ||
                                   name.equalsIgnoreCase(PASSWORD_REQ)) {
                            // bindpassword value
                            value = attrStr.substring(eql+1);
                            try {
                                m_sHostPassword = URLDecoder.decode(value);
                            } catch (Exception e) {
                                m_sHostPassword = value;
                            }
                        } else if (name.equalsIgnoreCase(USE_SSL) ||
                                   name.equalsIgnoreCase(USE_SSL_REQ)) {
                            // usessl value
                            value = attrStr.substring(eql+1);
                            try {
                                // Only a decoded value of "true", in any case, turns SSL on; any
                                // other value leaves the false set at the top of this method.
                                if (URLDecoder.decode(value).equalsIgnoreCase("true")) {
                                    m_bUseSSL = true;
                                }
                            } catch (Exception e) {
                                // Leave the SSL setting unchanged
                            }
                        }
                    }
                }
            }

        } while (false);

    }
  
    //------------------------------------------------------------------------
    // Name Get/Set methods
    //------------------------------------------------------------------------
    /**
     * Return the Portal group name stored in the configuration manager.
     * If a name is not found, then a name will be derived out of the
     * assigned FDN.
     *
     * @return The name of the Portal group as found in the configuration
     *         manager.  If a name is not found, then the DN portion of the
     *         FDN will be returned.
     */
    public String getName()
    {
        String name = null;

        if (m_settings != null) {
            // Reads the Name setting from m_settings. When it is missing or empty, the name falls
            // back to AdminAPI.getDNFromFDN applied to m_sFDN.
            name = m_settings.getSingleSetting("Name");
        }
        if (name == null || name.length() == 0) {
            // Get the DN out of the full DN
            name = AdminAPI.getDNFromFDN(m_sFDN);
        }

        return name;
    }
  
    /**
     * Set the name for this Portal group.  This name will be stored in the
     * configuration manager.
     *
     * @param name The name of the Portal group to be stored in the
     *             configuration manager.
     */
    public void setName(String name)
    {
        if (m_settings == null) {
            // Settings are created on demand here, but they reach the directory only through
            // writeConfigSettings.
            m_settings = new ConfigSettings();
        }

        m_settings.setSetting("Name", name);
    }

    //------------------------------------------------------------------------
    // Description Get/Set methods
    //------------------------------------------------------------------------
    /**
     * Return the Portal group description stored in the configuration manager.
     * If a description is not found, then null will be return.
     *
     * @return The description of the Portal group as found in the configuration
     *         manager.  If a description is not found, then null will be return.
     */
    public String getDescription()
    {
        String desc = null;

        if (m_settings != null) {
            // Null whenever no settings exist or the Description setting is absent; no fallback is
            // used.
            desc = m_settings.getSingleSetting("Description");
        }

        return desc;
    }
  
    /**
     * Set the description for this Portal group.  This description will be stored in the
     * configuration manager.
     *
     * @param desc The description of the Portal group to be stored in the
     *             configuration manager.
     */
    public void setDescription(String desc)
    {
        if (m_settings == null) {
            // Same lazy creation as setName; the value is saved only by writeConfigSettings.
            m_settings = new ConfigSettings();
        }

        m_settings.setSetting("Description", desc);
    }

    /**
     * Store the portal group parameter attributes into the Portal groups
     * configuration object in the directory.  These attributes include:
     *   bhQueryString and bhGroupList.  The group list
     *   has to be first read to calculate what needs to be removed first.
     *   Its assumed that the caller has already checked the account has
     *   the appropriate rights to this object.  If this operation fails,
     *   it will throw an exception.
     *
     * @param conn The PortalConnection object that must already be logged in.
     *
     * @throws PortalDirectoryException if an error occurs trying to
     *         update the attributes requested.
     */
    public void writeParameters(PortalConnection conn)
        throws PortalDirectoryException
    {
        // Update the query string
        buildQueryString();
        // The query string is rebuilt from the fields first, so the value written reflects the
        // setters rather than whatever m_sQueryString held before.
        conn.writeStringAttribute(m_sFDN, "bhQueryString", m_sQueryString);

        // The current members are read from the directory instead of trusting the list loaded at
        // construction, which may be out of date.
        Vector currValues = conn.readMultiStringAttribute(m_sFDN, "bhGroupList");
        // The clone lets matched entries be removed without changing m_vPortalDNs; a null
        // m_vPortalDNs counts as an empty list.
        Vector newValues  = (m_vPortalDNs != null) ? (Vector)m_vPortalDNs.clone() : new Vector();
        String setValue  = null;
        String foundValue = null;

        // Look for ones we already have
        Vector unlinkValues = new Vector();
        for (Enumeration currSets = currValues.elements(); currSets.hasMoreElements();) {
            setValue = (String)currSets.nextElement();
            // Check against our new set
            if ( (foundValue = PortalConnection.containsString(newValues, setValue)) != null) {
                newValues.remove(foundValue);
            } else {
                unlinkValues.add(setValue);
            }
        }
        // Unlink the old sets we don't want
        for (Enumeration unlinkElements = unlinkValues.elements(); unlinkElements.hasMoreElements();) {
            // Each unwanted member is unlinked from both sides of the bhGroupList pairing.
            setValue = (String)unlinkElements.nextElement();
            // Remove old links
            conn.unlinkObjects(setValue, "bhGroupList",
                               m_sFDN, "bhGroupList");
        }
        // The new ones we want to use
        for (Enumeration newElements = newValues.elements(); newElements.hasMoreElements();) {
            // Whatever is left in newValues was not in the directory yet and is linked now.
            setValue = (String)newElements.nextElement();
            // Make new links
            conn.linkObjects(setValue, "bhGroupList",
                             m_sFDN, "bhGroupList", true);
        }
    }

    /**
     * Store the GUID list into the Portal group object in the directory,
     * overwriting any existing values.
     *
     * @param conn The PortalConnection object that must already be logged in.
     *
     * @throws PortalDirectoryException if an error occurs trying to
     *         update the attributes requested.
     */
    public void writeGUIDList(PortalConnection conn)
        throws PortalDirectoryException
    {
        Vector values = null;

        // A null list is written as an empty array, clearing the attribute.
        if (m_vGUIDList == null) {
            values = new Vector();
        } else {
            values = m_vGUIDList;
        }

        // Overwrite any existing values
        String multiValues[] = new String[values.size()];
        values.toArray(multiValues);

        conn.writeMultiStringAttribute(m_sFDN, "bhGUIDList", multiValues, true);
    }

    /**
     * Give the trustees rights to the attributes used in the group filter.
     *
     * @param conn The PortalConnection object that must already be logged in.
     * @param brLinkDN The FDN of the object the trustee rights are to be applied to.
     * @param trustees The FDN's of the list of trustees to be added.
     *
     * @throws PortalDirectoryException if this operation fails.
     */
    public void grantFilterStringRights(PortalConnection conn,
                                        String           brLinkDN,
                                        Vector           trustees)
        throws PortalDirectoryException
    {
        // Returns without doing anything when there are no trustees or no target object.
        if (trustees == null || brLinkDN == null) {
            return;
        }

        // Gets a fresh vector parsed from m_sFilterString, so the edit below does not affect
        // stored state.
        Vector filterList = getGroupFilterAttrList();
        if (filterList == null) {
            return;
        }

        String attr = null;

        // Convert name to cn
        attr = PortalConnection.containsString(filterList, "name");
        // The attribute name "name" used in the filter is swapped for "cn" before rights are
        // granted.
        if (attr != null) {
            filterList.remove(attr);
            filterList.add("cn");
        }

        String trustFDN = null;
        String index = null;
        // One addTrustee call per attribute per trustee; for example, 2 filter attributes and 3
        // trustees give 6 calls.
        for (int i=0; i<filterList.size(); i++) {
            index = (String)filterList.elementAt(i);
            for (int j=0; j<trustees.size(); j++) {
                trustFDN = (String)trustees.elementAt(j);
                conn.addTrustee(trustFDN,
                                brLinkDN,          // set rights on this object
                                index,              // set attribute rights
                                2,
                                true,
                                false);
            }
        }
    }

    public ConfigSettings getConfigSettings()
    {
        return m_settings;
    }

    public void setConfigSettings(ConfigSettings cs)
    {
        // Replaces the settings used by getName, getDescription, getCategoryList and
        // writeConfigSettings.
        m_settings = cs;
    }

    /**
     * Save the ConfigSettings object that contains all of the ConfigSettings
     * required to make up a Portal group.
     *
     * @param conn The PortalConnection object that must already be logged in.
     *
     * @throws PortalDirectoryException if this operation fails.
     */
    public void writeConfigSettings(PortalConnection conn)
        throws PortalDirectoryException
    {
        // With no settings nothing is written, and the directory keeps any existing bhConfig
        // record.
        if (m_settings == null) {
            return;
        }

        // The record carries the group GUID, the portal GUID via setPCO and type 0, the type the
        // constructor looks for when it reads settings back.
        ObjectConfigRecord rec = new ObjectConfigRecord(m_settings);
        rec.setGadgetID(0);
        rec.setObjectGUID(m_sGUID);
        rec.setPCO(m_sPortalGUID);
        rec.setSchemeID(0);
        rec.setType(0);
        // The settings are serialised to XML before writeRecord stores the record.
        rec.convertDOMtoXML();

        ObjectConfig gc = new ObjectConfig(m_sGUID,
                                           m_sFDN,
                                           "bhConfig");
        gc.writeRecord(conn, rec);
    }

    /**
     * Get this object's directory class.
     *
     * @return The object's directory class.
     */
    public static String getDirectoryClass()
    {
        // The class createObject passes to the directory when the group object is made.
        return "bhPortalGroup";
    }

    /**
     * Create a new object in the directory using the attributes contained in
     * this class.  After the creation of the object, the given object is linked
     * to it and the settings are written.
     *
     * @param conn The PortalConnection object that must already be logged in.
     * @param fullDN The FDN of the Portal group object to be created
     * @param groupDN The FDN of an object to link to the new Portal group,
     *                or null if no link should be made.
     *
     * @throws PortalDirectoryException if this operation fails.
     */
    public void createObject(PortalConnection  conn,
                             String            fullDN,
                             String            groupDN)
        throws PortalDirectoryException
    {
        Vector    values   = null;
        Vector    attribs  = new Vector();

        // Set the objectGUID
        byte[] rawValues = null;
        // If the object GUID has previously been set, use it
        if (m_sGUID == null) {
            // A GUID is generated only if none has been set; its text bytes are stored, which the
            // constructor turns back into a string.
            GUID guidStr = new GUID();
            m_sGUID = guidStr.toString();
        }
        rawValues = m_sGUID.getBytes();
        values = new Vector();  // just 1 value
        values.add(rawValues);
        attribs.add(new PortalObjectAttribute("bhObjectGUID", 3, values));

        // Create display name
        String name = fullDN;
        // Skip to the shortname
        int index = fullDN.indexOf(',');
        // Display name from the first RDN. Example: "cn=Sales,o=Corp" becomes "cn=Sales" and then
        // "Sales"; a string with no comma or '=' is used whole.
        if (index != -1) {
            name = fullDN.substring(0, index);
        }
        index = name.indexOf('=');
        if (index != -1) {
            name = name.substring(index+1);
        }
        values = new Vector();
        values.add(name);
        attribs.add(new PortalObjectAttribute("cn", 1,
                                              values));

        // bhGUIDList is sent only when there are GUIDs to store.
        if (m_vGUIDList != null && m_vGUIDList.size() > 0) {
            attribs.add(new PortalObjectAttribute("bhGUIDList", 2,
                                                  m_vGUIDList));
        }

        // Set the query string
        buildQueryString();
        if (m_sQueryString != null) {
            values = new Vector();
            values.add(m_sQueryString);
            // The query string is built from the current fields, in the same way as
            // writeParameters.
            attribs.add(new PortalObjectAttribute("bhQueryString", 1, values));
        }

        // The object must exist before m_sFDN is updated and before the link and settings writes,
        // all of which target m_sFDN. If creation fails, the exception leaves m_sFDN unchanged.
        conn.createObject(fullDN, getDirectoryClass(), attribs);

        // Save the DN used for the create
        m_sFDN = fullDN;

        // The link is made in the same way writeParameters adds a new member.
        if (groupDN != null) {
            // Link the given object to the new Portal group
            conn.linkObjects(groupDN, "bhGroupList",
                             m_sFDN, "bhGroupList", true);
        }

        // Save the settings for the Portal group
        writeConfigSettings(conn);

    }

    /**
     * Test if the Portal is a member of this Portal group by looking at
     * the query string.  If the query string contains alternate host 
     * authentication parameters, they are used.
     *
     *
     * @param portalConn The PortalConnection object that must already be logged in.
     * @param portal The name of the Portal to be checked
     *
     * @return True if the specified Portal is a member of this Portal group.
     */
    public boolean testMembership(PortalConnection portalConn,
                                  String           portal)
    {
        boolean found = false;
        PortalConnection conn = null;
        boolean closeConn = false;

        // An empty filter never matches, and no search or connection is made.
        if (m_sFilterString == null || m_sFilterString.length() == 0) {
            return false;
        }

        // Check whether they are using alternate authentication for this group
        if (m_sHostName != null && m_sHostName.length() > 0) {
            if (Debug.isLoggable(3)) {
                Debug.log(DT, Debug.LOG_LOW, "Portal group alternate authentication:");
            }

            // The debug text includes host, user and SSL flag but not the password.
            StringBuffer debugStr = new StringBuffer();
            debugStr.append("  Host: [");
            debugStr.append(m_sHostName);
            debugStr.append("]  User: [");
            debugStr.append(m_sHostUserName);
            debugStr.append("]  SSL: [");
            debugStr.append(m_bUseSSL);
            debugStr.append("]");

            if (Debug.isLoggable(3)) {
                Debug.log(DT, Debug.LOG_LOW, debugStr.toString());
            }

            // Connect to the alternate directory host
            conn = new PortalConnection(m_sHostName,
                                        m_sHostUserName, m_sHostPassword,
                                        m_bUseSSL);

            // A failed login is logged and conn is set to null, so the result is false. closeConn
            // becomes true only for a connection this method opened itself.
            try {
                conn.login();
                if (Debug.isLoggable(3)) {
                    Debug.log(DT, Debug.LOG_LOW, "  Done!");
                }
                closeConn = true;

            } catch (LoginException le) {
                if (Debug.isLoggable(1)) {
                    Debug.log(DT, Debug.LOG_HIGH, "Unable to authenticate to remote Directory: " + m_sHostName);
                }
                conn = null;
            }

        } else {
            // They are assumed to be using the same directory that the
            // default portal host is using.
            conn = portalConn;
        }

        if (conn != null) {
            try {
                // Any non-empty search result for the portal under the filter counts as
                // membership.
                Vector obj = conn.searchDirectory(portal, m_sFilterString,
                                                  PortalConnection.SEARCH_SCOPE_BASE);
                if (obj != null && obj.size() != 0) {
                    found = true;
                }

            // Catch exceptions that indicate a bad filter
            } catch (PortalDirectoryException expD) {
                // Do NOT throw exceptions here.
            }

            // Only the alternate connection opened here is logged out; the caller's connection
            // stays open.
            if (closeConn) {
                try {
                    conn.logout();
                } catch (LogoutException lex) {
                    // Don't worry about it
                }
            }
        }

        return found;
    }


    /**
     * Returns the list of attribute names used in the group filter string.
     */
    public Vector getGroupFilterAttrList()
    {
        // Uses the parsed filter, so call parseQueryString or setFilterString first.
        return getGroupFilterAttrList(m_sFilterString);
    }

    public static Vector getGroupFilterAttrList(String filterStr)
    {
        Vector attributes = new Vector();
        // filterStr must be non-null; an empty filter yields an empty list without parsing.
        if (filterStr.length() == 0) {
            return attributes;
        }

        // A placeholder item node acts as the root, and the parsed filter is attached as its first
        // child, node.m_nodes[0].
        GroupFilterNode node = new GroupFilterNode(
                                        GroupFilterNode.COMPARE_ITEM, null);

        try{
           // Assume tree structure starting at node level
           //  [0]
           // root file node will be added to the first entry of array
           buildFilterNode ( node, filterStr, 0 );
           
           // now get the attributes from the node tree.
           buildFilterAttrList( node.m_nodes [0], attributes );
           
        } catch ( ParseFilterException e ) {
           // An unparsable filter yields the attributes found so far
        }

        return attributes;
    }

//--------------------------------------------------------------------------------
// Methods used to parse the group filter strings
//--------------------------------------------------------------------------------

    public static int buildFilterNode( GroupFilterNode   node,
                                       String            filterStr,
                                       int               indexStart )
        throws ParseFilterException
    {
        // Parses one parenthesised filter starting at indexStart, appends its node to node.m_nodes
        // and returns the index just past its ')'. Trace for "(&(a=1)(b=2))": an AND node is made,
        // "(a=1)" is parsed as item "a=1" and returns 7, "(b=2)" returns 12, and the final ')'
        // gives 13.
        GroupFilterNode parseNode = null;

        char       ch   = 32;
        boolean    anyLevel = false;
        int        index;

        index = indexStart;
        index = skipWhiteSpace( filterStr, index );
        // skipWhiteSpace throws once the end of the string is reached, so this charAt is always in
        // range.
        ch = filterStr.charAt( index );

        // Need i_LeftParen as starting character
        // otherwise it throws exception
        if ( ch != '(' ) {
            ResourceBundle res = ConfigManager.getResourceBundle();
            throw new ParseFilterException( 
                          res.getString("Expected_(_"), index);
        }

        // skip i_LeftParen
        index += 1;
        index = skipWhiteSpace( filterStr, index );
        
        ch =  filterStr.charAt( index);

        // '&', '|' and '!' create operator nodes that expect nested parenthesised operands; any
        // other character starts a comparison item.
        switch (ch)
        {
            case '|' :
            case '&' :
            case '!' :
                anyLevel = true;
                if ( ch == '&' )
                    parseNode = new GroupFilterNode(GroupFilterNode.COMPARE_AND,node); 
                else
                    if ( ch == '|' )
                        parseNode = new GroupFilterNode(GroupFilterNode.COMPARE_OR ,node);
                    else
                        parseNode = new GroupFilterNode(GroupFilterNode.COMPARE_NOT,node);
                    
                // Assign the node to the children
                parseNode.m_parent = node;
                
                // Build in GroupFilterNode array
                if ( node.m_nodes == null )
                {
                    // The children array grows by one through a copy for each child, which keeps
                    // the children in filter order.
                    node.m_nodes = new GroupFilterNode[1];
                    node.m_nodes[0] = parseNode;
                }
                else
                {
                    int  nIndex = node.m_nodes.length;
                    
                    GroupFilterNode[]  tmpNodes = 
                        new GroupFilterNode[nIndex+1];
                    System.arraycopy(node.m_nodes, 0, tmpNodes, 0, nIndex);
                    
                    node.m_nodes = tmpNodes;
                    node.m_nodes[nIndex] = parseNode;
                }
                // Steps past the operator character to where the first operand's '(' must be.
                index += 1;
                index = skipWhiteSpace( filterStr, index );
                break;

            default:
                parseNode = new GroupFilterNode(GroupFilterNode.COMPARE_ITEM,node);
                
                // Assign the node to the children
                parseNode.m_parent = node;
                
                // Build in GroupFilterNode array
                if ( node.m_nodes == null )
                {
                    node.m_nodes = new GroupFilterNode[1];
                    node.m_nodes[0] = parseNode;
                }
                else
                {
                    int  nIndex = node.m_nodes.length;
                    
                    GroupFilterNode[]  tmpNodes = 
                        new GroupFilterNode[nIndex+1];
                    System.arraycopy(node.m_nodes, 0, tmpNodes, 0, nIndex);
                    
                    node.m_nodes = tmpNodes;
                    node.m_nodes[nIndex] = parseNode;
                }
                break;
        }
        
        if (anyLevel)
        {
            int n = 0;
            
            ch = filterStr.charAt(index);
            // An operator needs at least one operand, so "(&)" is rejected. Every operator node in
            // a parsed tree therefore has children.
            if (ch != '(')
            {
                ResourceBundle res = ConfigManager.getResourceBundle();

                throw new ParseFilterException( 
                    res.getString("Expected_(_"), index);
            }


            // Goto the next level
            while ( (ch = filterStr.charAt(index)) == '(' ) {
                // n counts operands; a second one under NOT, as in "(!(a=1)(b=2))", is rejected.
                n += 1;

                // A NOT operator takes a single operand only
                if ( n > 1 && parseNode.m_compareType.equals( GroupFilterNode.COMPARE_NOT ) )
                {
                    ResourceBundle res = ConfigManager.getResourceBundle();

                    throw new ParseFilterException( 
                        res.getString("NOT_operator_can_only"),
                        index);
                }

                // The recursive call returns the index past the child's ')'. The loop ends at the
                // first character that is not '(', which must be this operator's ')'.
                index = buildFilterNode ( parseNode, filterStr, index);
                index = skipWhiteSpace( filterStr, index );
            }
        }
        else {
            // The item runs up to the next closing parenthesis
            int end = filterStr.indexOf(')', index);
            if ( end == -1 )
            {
                ResourceBundle res = ConfigManager.getResourceBundle();
                throw new ParseFilterException(
                              res.getString("Expected_a_closing_)_"),
                              index);
            }
            // The item text runs from the first non-whitespace character to the first ')'. For
            // example, "( cn = x )" gives the item "cn = x ".
            parseNode.m_item = filterStr.substring(index, end);
            index = end;
            ch = filterStr.charAt(index);
        }
        
        // On the operator path, ch is the character that ended the operand loop.
        if ( ch != ')' )
        {
            ResourceBundle res = ConfigManager.getResourceBundle();
            throw new ParseFilterException(
                          res.getString("Expected_a_closing_)_"),
                          index);
        }
        // accounts for last i_RightParen
        index += 1; 

        return index;
    }

    // This method will search through the GroupFilterNode and find all the attributes
    // that are used and add them to attribute list vector passed in.
    private static void buildFilterAttrList( GroupFilterNode node,
                                             Vector attrs ) {

        // Walks the tree depth first and collects the attribute name from every item node.
        String term = node.m_item;

        // go throught all the child nodes if this node is not an item type
        if ( ! node.m_compareType.equals( GroupFilterNode.COMPARE_ITEM ) ) {
            // Operator nodes are safe to walk because the parser never builds one without
            // children.
            for ( int i = 0; i < node.m_nodes.length; i++)
            {
                buildFilterAttrList( node.m_nodes[i], attrs );
            }
            return;
        }

        if ( term == null )
            return;

        int index = -1;

        // do this loop just so I can break out of it
        do {
            // first get the attribute
            index = term.indexOf('~');
            // The comparison operators are tried in the fixed order '~', '<', '>', '='. For
            // example, "cn>=5" is cut at '>' and "cn~=x" at '~', both giving "cn".
            if (index != -1)
                break;

            index = term.indexOf('<');
            if (index != -1)
                break;

            index = term.indexOf('>');
            if (index != -1)
                break;

            index = term.indexOf('=');
            if (index != -1)
                break;

            // An item with no comparison character contributes nothing.
            return;

        } while( false );

        // now take the part up to where the index is
        String attrName = term.substring( 0, index );
        // eat the white space
        attrName = attrName.trim();

        // now add or update the newly added attribute name
        if ( ! attrs.contains( attrName ) ) {
            // Duplicates are skipped, so each attribute appears once, in order of first use.
            attrs.add ( attrName );
        }
    }

    /**
     * Returns the first index at or after i that is not a space, newline, carriage return or tab.
     * Reaching the end of the string throws, and the error reports the original i.
     */
    private static int skipWhiteSpace( String s, int i )
        throws ParseFilterException
    {
        char ch;
        int index = i;
        
        String whiteSpace = " \n\r\t";   
        
        do {
            if ( s.length() <= index )
            {
                ResourceBundle res = ConfigManager.getResourceBundle();
                throw new ParseFilterException(
                    res.getString("Expected_more_data"),
                    i);
            }
            ch = s.charAt(index);
            if ( whiteSpace.indexOf(ch) == -1 )
                break;
            index += 1;
        }
        while ( true );
        
        return index;
    }


    /**
     * Clear all of the inheritances that are cached
     */
    public void clearInheritances()
    {
        // Empties the cache, so the next getInheritance reads the directory again;
        // m_fullInheritance is not cleared.
        m_htInheritances = new Hashtable();
    }

    /**
     * This is used by the cloning to set the inheritances
     */
    public void setInheritances(Hashtable val)
    {
        m_htInheritances = val;
    }

    /**
     * This is used by the cloning to set the full inheritances
     */
    public void setFullInheritance(Inheritance val)
    {
        m_fullInheritance = val;
    }

    /**
     * Make and independent copy of this object.
     * This does not do a deep copy.
     *
     * @return an independent copy of this object
     */
    public PortalGroupConfig copy()
    {
        // The copy gets its own member-DN vector, cache table, full inheritance and settings.
        // m_vGUIDList, the cached records and the category cache are not carried over.
        PortalGroupConfig newPortalGPC = new PortalGroupConfig();
        newPortalGPC.setFDN(m_sFDN);
        newPortalGPC.setGUID(m_sGUID);

        newPortalGPC.setQueryString(m_sQueryString);

        // Passing through the setter keeps the copy's filter non-null.
        newPortalGPC.setFilterString(m_sFilterString);
        newPortalGPC.setHostName(m_sHostName);
        newPortalGPC.setHostUserName(m_sHostUserName);
        newPortalGPC.setHostPassword(m_sHostPassword);
        newPortalGPC.setUseSSL(m_bUseSSL);

        newPortalGPC.setPortalGUID(m_sPortalGUID);
        if (m_vPortalDNs != null) {
            newPortalGPC.setPortalDNs((Vector)m_vPortalDNs.clone());
        }

        if (m_htInheritances != null) {
            // The cloned table is new, but it shares the cached Inheritance objects;
            // getInheritance hands out copies of them anyway.
            newPortalGPC.setInheritances((Hashtable)m_htInheritances.clone());
        }

        if (m_fullInheritance != null) {
            newPortalGPC.setFullInheritance(m_fullInheritance.copy());
        }

        if (m_settings != null) {
            newPortalGPC.setConfigSettings((ConfigSettings)m_settings.copy());
        }

        return newPortalGPC;
    }

    /**
     * Overrides Object.clone
     * @return an independent clone
     */
    protected Object clone() throws CloneNotSupportedException
    {
        // Delegates to copy, so it never throws CloneNotSupportedException and never uses the
        // default field-by-field clone.
        return copy();
    }
    
}
