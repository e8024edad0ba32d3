/*
 * Holds the portal settings of one directory dynamic group and moves them between memory and the
 * directory. The connection constructor reads the group's GUID, portal links, member query URLs,
 * GUID list and stored config records, keeping the type-0 record as the group's ConfigSettings.
 * readConfig and getInheritance build per-filter Inheritance objects and cache them in a table
 * keyed by filter string. The write methods, createObject and grantFilterStringRights push the
 * in-memory state back to the directory. buildQueryString and the two parse methods share one ldap
 * URL layout so that written query strings can be parsed again.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Encapsulates all of the portal-specific configuration parameters
// available in a dynamic group object.
public class DynamicGroupConfig implements Cloneable, Serializable {
	/**
	 * Is never read in this class.
	 */
	private static final String DT = "DynamicGroupConfig";

	public static final String CATEGORIES_SETTING = "Categories";

	/**
	 * Every query string starts with this prefix. The parse methods return null for strings that
	 * do not.
	 */
	private static final String LDAP_PREFIX = "ldap://";
	// Define a hashtable key for the "null" filter string
	private static final String NULL_FILTER_STRING = "ConfigManager.DynamicGroupConfig.NullFilterString";
	
	/**
	 * Is never read in this class.
	 */
	public static final String DYNAMIC_GROUP_CATEGORIES = "DynamicGroupCategories";

	private String m_sFDN = null;
	private String m_sGUID = null;
	/**
	 * Holds memberQueryURL values in the layout written by buildQueryString.
	 */
	private Vector m_vQueryStringList = null;
	/**
	 * Lists the portal objects that this group is linked to through bhGroupList. writeParameters
	 * brings the directory into line with this list.
	 */
	private Vector m_vPortalDNs = null;
	private Vector m_vGUIDList = null;

	// Keep multiple inheritance objects, one for each filter string
	private Hashtable m_htInheritances = null;
	private Inheritance m_fullInheritance = null;

	private ConfigSettings m_settings = null;
	/**
	 * Holds the raw bhConfig values exactly as the constructor read them.
	 */
	private Vector m_vCachedRecords = null;
	private String m_sPortalGUID = null;

	/**
	 * Is a lazy set of this group's categories that isCategoryMatch builds. setConfigSettings
	 * resets it to null so that it is rebuilt from the new settings.
	 */
	private Hashtable m_htCategoryList = null;
	
	/**
	 * Leaves every field null, so callers such as copy must set the FDN and other state before the
	 * directory methods can do anything.
	 */
	public DynamicGroupConfig()
	{
	}

	/**
	 * An attribute with null data is skipped and its field keeps its default. That default is
	 * null, except for the GUID list, which starts as an empty vector.
	 */
	public DynamicGroupConfig(PortalConnection con,
		String sFDN, String sPCO)
		throws PortalDirectoryException
	{
		String sAttrName = null;
		Vector vAttributes = null;
		PortalObjectAttribute objAttr = null;
		Vector vValueList = null;

		// Gives the GUID list an empty default, because the bhGUIDList branch below replaces it
		// only when values are present.
		m_vGUIDList = new Vector();

		vAttributes = new Vector();
		objAttr = new PortalObjectAttribute("bhObjectGUID",
			3, null);
		vAttributes.add(objAttr);

		objAttr = new PortalObjectAttribute("bhGroupList",
			2, null);
		vAttributes.add(objAttr);

		objAttr = new PortalObjectAttribute("memberQueryURL",
			2, null);
		vAttributes.add(objAttr);

		objAttr = new PortalObjectAttribute("bhGUIDList",
			2, null);
		vAttributes.add(objAttr);

		objAttr = new PortalObjectAttribute("bhConfig",
			4, null);
		vAttributes.add(objAttr);

		con.readAttributes(sFDN, vAttributes);

		for (int i = 0; i < vAttributes.size(); i++) {
			objAttr = (PortalObjectAttribute)vAttributes.elementAt(i);
			vValueList = objAttr.getData();

			if (vValueList == null) {
				continue;
			}

			sAttrName = objAttr.getName();

			if (sAttrName.equalsIgnoreCase("bhObjectGUID")) {
				if (vValueList.size() > 0) {
					// The GUID is stored as bytes and rebuilt as a String here. This mirrors
					// createObject, which writes it as m_sGUID.getBytes().
					m_sGUID = new String( (byte[]) vValueList.elementAt(0) );
				}
			}
			else if (sAttrName.equalsIgnoreCase("bhGroupList")) {
				m_vPortalDNs = vValueList;
			}
			else if (sAttrName.equalsIgnoreCase("memberQueryURL")) {
				m_vQueryStringList = vValueList;
			}
			else if (sAttrName.equalsIgnoreCase("bhGUIDList")) {
				if (vValueList.size() > 0) {
					m_vGUIDList = vValueList;
				}
			}
			else if (sAttrName.equalsIgnoreCase("bhConfig")) {
				m_vCachedRecords = vValueList;
			}
		}

		m_sPortalGUID = sPCO;

		if ((m_vCachedRecords != null) && (m_vCachedRecords.size() != 0)) {
			ObjectConfig objConfig = new ObjectConfig(m_sPortalGUID,
				m_sFDN, "bhConfig");
			objConfig.read(m_vCachedRecords);

			// Get any config settings that have already been stored
			ObjectConfigRecord ocRecord = null;

			Vector vRecords = objConfig.getRecords();

			if ((vRecords != null) && (!vRecords.isEmpty())) {
				Enumeration eRecs = vRecords.elements();

				while (eRecs.hasMoreElements()) {
					ocRecord = (ObjectConfigRecord)eRecs.nextElement();

					// Only type-0 records carry the group settings. If several exist, the last one
					// in the list ends up in m_settings.
					if (ocRecord.getType() == 0) {
						ConfigSettings csSettings = new ConfigSettings(ocRecord);
						csSettings.readSettings();
						m_settings = csSettings;
					}
				}
			}
		}

		m_sFDN = sFDN;
	}

	public Inheritance readConfig(PortalConnection conn)
		throws PortalDirectoryException
	{
		return( readConfig(conn, null) );
	}
	
	/**
	 * Re-reads the full inheritance from the directory on every call, then filters it into a new
	 * Inheritance. The result overwrites any cached entry for the same filter. It returns null
	 * without caching anything when no FDN is set.
	 */
	public Inheritance readConfig(PortalConnection conn, String sFilterString)
		throws PortalDirectoryException
	{
		// Make sure we have a valid directory object
		if (m_sFDN == null) {
			return(null);
		}

		// Allocate a hashtable container if necessary
		if (m_htInheritances == null) {
			m_htInheritances = new Hashtable();
		}

		// Always grab the full settings
		m_fullInheritance = new Inheritance();
		m_fullInheritance.setBaseDirectoryObject(m_sFDN);
		m_fullInheritance.readAll(conn, m_sPortalGUID, true, false, true);

		// Build the custom Inheritance for the filter string provided
		Inheritance customInheritance = new Inheritance();
		customInheritance.setBaseDirectoryObject(m_sFDN);

		Vector schemes = m_fullInheritance.getObjectSchemes();
		if ((schemes != null) && (schemes.size() != 0)) {
			customInheritance.addObjectSchemes(null, schemes, sFilterString);
		}

		schemes = m_fullInheritance.getBrandingAreaSchemes();
		if ((schemes != null) && (schemes.size() != 0)) {
			customInheritance.addBrandingAreaSchemes(schemes, sFilterString);
		}

		// The portal schemes are read every time
		customInheritance.addPortalSchemes(null, conn, sFilterString);

		// Store this copy
		if ((sFilterString != null) && (sFilterString.length() != 0)) {
			m_htInheritances.put(sFilterString, customInheritance);
		}
		else {
			m_htInheritances.put(NULL_FILTER_STRING, customInheritance);
		}

		return( customInheritance );
	}

	public Inheritance getInheritance(PortalConnection conn)
		throws PortalDirectoryException
	{
		return( getInheritance(conn, null) );
	}
	
	/**
	 * Reads through the cache: a hit skips the directory, and a miss calls readConfig, which fills
	 * the cache. Callers get customInheritance.copy() rather than the cached object, so the cache
	 * entry is not handed out.
	 */
	public Inheritance getInheritance(PortalConnection conn, String sFilterString)
		throws PortalDirectoryException
	{
		// Use a cached inheritance if there is one, otherwise read it from the directory
		if (m_htInheritances == null) {
			m_htInheritances = new Hashtable();
		}

		Inheritance customInheritance = null;

		if ((sFilterString != null) && (sFilterString.length() != 0)) {
			customInheritance = (Inheritance)m_htInheritances.get(sFilterString);
		}
		else {
			customInheritance = (Inheritance)m_htInheritances.get(NULL_FILTER_STRING);
		}

		if (customInheritance == null) {
			customInheritance = readConfig(conn, sFilterString);
		}

		// Is reached only when readConfig returned null, which happens when no FDN is set. The
		// caller then gets an empty Inheritance that is not cached.
		if (customInheritance == null) {
			customInheritance = new Inheritance();
			customInheritance.setBaseDirectoryObject(m_sFDN);
			return(customInheritance);
		}

		return( customInheritance.copy() );
	}

	public String getPortalGUID()
	{
		return(m_sPortalGUID);
	}

	public void setPortalGUID(String sPortalGUID)
	{
		m_sPortalGUID = sPortalGUID;
	}

	/**
	 * Builds a URL with buildQueryString and appends it unless PortalConnection.containsString
	 * already finds it in the list, so repeated calls add no duplicates.
	 */
	public void addQueryString(String sBase, String sFilter)
	{
		String sString = buildQueryString(sBase, sFilter);

		if (m_vQueryStringList == null) {
			m_vQueryStringList = new Vector();
			m_vQueryStringList.add(sString);
		}
		else if (PortalConnection.containsString(m_vQueryStringList,
			sString) == null) {
			m_vQueryStringList.add(sString);
		}
	}

	public void setQueryStringList(Vector vList)
	{
		m_vQueryStringList = vList;
	}

	public Vector getQueryStringList()
	{
		return(m_vQueryStringList);
	}

	public String getFDN()
	{
		return( m_sFDN );
	}

	public void setFDN(String sFDN)
	{
		m_sFDN = sFDN;
	}

	public Vector getPortalDNs()
	{
		return( m_vPortalDNs );
	}

	public void setPortalDNs(Vector vDNs)
	{
		m_vPortalDNs = vDNs;
	}

	public String getGUID()
	{
		return( m_sGUID );
	}

	public void setGUID(String sGUID)
	{
		m_sGUID = sGUID;
	}

	public Vector getGUIDList()
	{
		return(m_vGUIDList);
	}

	public void setGUIDList(Vector vGUIDList)
	{
		m_vGUIDList = vGUIDList;
	}
	
	/**
	 * Returns a new vector each time, so changes to it do not reach the settings. It is empty when
	 * there are no settings or no Categories value.
	 */
	public Vector getCategoryList()
	{
		String[] csList = null;
		Vector vList = new Vector();
		
		if (m_settings != null) {
			csList = m_settings.getSetting(CATEGORIES_SETTING);
			
			if (csList == null) {
				return(vList);
			}
			
			for (int i=0; i<csList.length; i++) {
				vList.add(csList[i]);
			}
		}
		
		return(vList);
	}
	
	/**
	 * A null request always matches. An empty request matches only a group with no categories.
	 * Otherwise every requested category must be one of the group's. For example, with group
	 * categories {A, B}, a request of [A] matches and [A, C] does not. A group with no categories
	 * matches no non-empty request.
	 */
	public boolean isCategoryMatch(Vector vCategoryList)
	{
		boolean bMatch = false;
		
		// Builds the category set once and keeps it until setConfigSettings clears it.
		if (m_htCategoryList == null) {
			// Build the hashtable where all of our categories are stored
			String[] csList = null;
			Hashtable htList = new Hashtable();
			
			if (m_settings != null) {
				csList = m_settings.getSetting(CATEGORIES_SETTING);
			}
			
			if (csList != null) {
				for (int i=0; i<csList.length; i++) {
					htList.put(csList[i], csList[i]);
				}
			}
			
			m_htCategoryList = htList;
		}

		// All or nothing
		if (vCategoryList == null) {
			bMatch = true;
		}
		else if (vCategoryList.size() == 0) {
			if ((m_htCategoryList == null) ||
				(m_htCategoryList.size() == 0)) {
				bMatch = true;
			}
		}
		else if ((m_htCategoryList != null) &&
			(m_htCategoryList.size() > 0)) {
			// All items in the search list must be found
			bMatch = true;
			
			for (int i=0; i<vCategoryList.size(); i++) {
				String sCategory = (String)vCategoryList.elementAt(i);
				
				if (m_htCategoryList.get(sCategory) == null) {
					bMatch = false;
					break;
				}
			}
		}
		
		return(bMatch);
	}
	
	public static String buildQueryString(String sBase, String sFilter)
	{
		StringBuffer sbFilter = new StringBuffer();

		if (sFilter != null) {
			sbFilter.append(LDAP_PREFIX);
			sbFilter.append("/");
			
			if (sBase != null) {
				sbFilter.append(sBase);
			}
			
			sbFilter.append("??");
			sbFilter.append("sub");
			sbFilter.append("?");
			sbFilter.append(sFilter);
		}

		return( sbFilter.toString() );
	}

	public static String parseQueryStringContainer(String sString)
	{
		if ((sString == null) || (sString.length() <= 0)) {
			return(null);
		}
		
		// Check for the ldap prefix
		if (!sString.startsWith(LDAP_PREFIX)) {
			return(null);
		}

		// Skip past the container DN
		int n1 = -1;
		int n2 = -1;
		
		// Locate "/"
		n1 = sString.indexOf('/', LDAP_PREFIX.length());
		
		if (n1 == -1) {
			return(null);
		}
		
		n1++;
		
		// Locate "?"
		n2 = sString.indexOf('?', n1);
		
		if (n2 == -1) {
			return(null);
		}

		return( sString.substring(n1, n2) );
	}
	
	public static String parseQueryStringFilter(String sString)
	{
		if ((sString == null) || (sString.length() <= 0)) {
			return(null);
		}
		
		// Check for the ldap prefix
		if (!sString.startsWith(LDAP_PREFIX)) {
			return(null);
		}

		// Skip past the filter
		int n1 = -1;
		int n2 = -1;
		
		// Locate "/"
		n1 = sString.indexOf('/', LDAP_PREFIX.length());
		
		if (n1 == -1) {
			return(null);
		}
		
		// Locate "?" 1
		n1++;
		n2 = sString.indexOf('?', n1);
		
		if (n2 == -1) {
			return(null);
		}
		
		// Locate "?" 2
		n1 = n2;
		n1++;
		n2 = sString.indexOf('?', n1);
		
		if (n2 == -1) {
			return(null);
		}
		
		// Locate "?" 3
		n1 = n2;
		n1++;
		n2 = sString.indexOf('?', n1);
		
		if (n2 == -1) {
			return(null);
		}
		
		// The rest is the filter
		n1 = n2;
		n1++;
		n2 = sString.indexOf('?', n1);
		
		if (n2 == -1) {
			return( sString.substring(n1) );
		}

		String sFilter = sString.substring(n1, n2);

		return (sFilter);
	}

	/**
	 * Uses the Name setting when it is present and non-empty. Otherwise it falls back to
	 * AdminAPI.getDNFromFDN(m_sFDN).
	 */
	public String getName()
	{
		String sName = null;

		if (m_settings != null) {
			sName = m_settings.getSingleSetting("Name");
		}

		if ((sName == null) || (sName.length() == 0)) {
			sName = AdminAPI.getDNFromFDN(m_sFDN);
		}

		return (sName);
	}

	public void setName(String sName)
	{
		if (m_settings == null) {
			m_settings = new ConfigSettings();
		}

		m_settings.setSetting("Name", sName);
	}

	public String getDescription()
	{
		String sDescription = null;

		if (m_settings != null) {
			sDescription = m_settings.getSingleSetting("Description");
		}

		return (sDescription);
	}

	public void setDescription(String sDesc)
	{
		if (m_settings == null) {
			m_settings = new ConfigSettings();
		}

		m_settings.setSetting("Description", sDesc);
	}

	/**
	 * Writes the query strings only when the list is set, then brings the bhGroupList links into
	 * line with m_vPortalDNs. For example, directory values [P1, P2] and m_vPortalDNs [P2, P3]
	 * lead to unlinking P1 and linking P3. A null m_vPortalDNs counts as empty.
	 */
	public void writeParameters(PortalConnection conn)
		throws PortalDirectoryException
	{
		if (m_vQueryStringList != null) {
			String[] sArray = new String[m_vQueryStringList.size()];
			m_vQueryStringList.toArray(sArray);
			conn.writeMultiStringAttribute(m_sFDN, "memberQueryURL",
				sArray, true);
		}

		// Sync the portal DNs with bhGroupList.
		// First, read the bhGroupList values from the LDAP directory.
		Vector vGroupList = null;
		vGroupList = conn.readMultiStringAttribute(m_sFDN, "bhGroupList");
		// Determine if there are any values that are not in the new
		// bhGroupList and remove them from the old list.
		Enumeration eGroup = null;
		// Works on a clone, because matched entries are removed from vMods as the loop runs. That
		// must not shrink m_vPortalDNs itself.
		Vector vMods = (m_vPortalDNs == null) ? new Vector() : (Vector)m_vPortalDNs.clone();
		Vector vRemoves = new Vector();
		eGroup = vGroupList.elements();

		String sValue = null;
		String sFoundValue = null;

		while (eGroup.hasMoreElements()) {
			sValue = (String)eGroup.nextElement();
			sFoundValue = PortalConnection.containsString(vMods, sValue);
			if (sFoundValue != null) {
				vMods.remove(sFoundValue);
			}
			else {
				vRemoves.add(sValue);
			}
		}

		// Now remove the unwanted entries.
		for (int j = 0; j < vRemoves.size(); j++) {
			sValue = (String)vRemoves.elementAt(j);
			conn.unlinkObjects(sValue, "bhGroupList",
				m_sFDN, "bhGroupList");
		}

		// vMods contains all remaining entries that we should add.
		for (int i = 0; i < vMods.size(); i++) {
			sValue = (String)vMods.elementAt(i);
			conn.linkObjects(sValue, "bhGroupList",
				m_sFDN, "bhGroupList", true);
		}
	}

	/**
	 * A null GUID list is written as an empty array rather than being skipped.
	 */
	public void writeGUIDList(PortalConnection conn)
		throws PortalDirectoryException
	{
		Vector vList = null;

		if (m_vGUIDList == null) {
			vList = new Vector();
		}
		else {
			vList = m_vGUIDList;
		}

		String[] sArray = new String[vList.size()];
		vList.toArray(sArray);

		conn.writeMultiStringAttribute(m_sFDN, "bhGUIDList",
			sArray, true);
	}
	
	public ConfigSettings getConfigSettings()
	{
		return (m_settings);
	}
	
	public void setConfigSettings(ConfigSettings csValue)
	{
		// Drops the category cache, because it was built from the previous settings.
		m_settings = csValue;
		m_htCategoryList = null;
	}
	
	/**
	 * Does nothing when there are no settings. Otherwise it stores them as a type-0 record, the
	 * record type the constructor loads back into m_settings.
	 */
	public void writeConfigSettings(PortalConnection conn)
		throws PortalDirectoryException
	{
		if (m_settings == null) {
			return;
		}
		
		ObjectConfigRecord ocRecord = new ObjectConfigRecord(m_settings);
		ocRecord.setGadgetID(0);
		ocRecord.setObjectGUID(m_sGUID);
		ocRecord.setPCO(m_sPortalGUID);
		ocRecord.setSchemeID(0);
		ocRecord.setType(0);
		ocRecord.convertDOMtoXML();

		ObjectConfig objConfig = new ObjectConfig(m_sGUID, m_sFDN, "bhConfig");
		objConfig.writeRecord(conn, ocRecord);
	}
	
	/**
	 * Creates the group with object classes, a GUID, cn, optional GUID list and query URLs, and a
	 * generated password. It then links the group to the portal and writes its settings. The
	 * directory object must exist before the link and the settings write. m_sFDN is set right
	 * after creation, because writeConfigSettings reads it.
	 */
	public void createObject(PortalConnection con, String sFDN,
		String sPortalDN)
		throws PortalDirectoryException
	{
		PortalObjectAttribute objAttr = null;
		Vector vValueList = null;
		byte[] byteArray = null;
		Vector vAttributes = new Vector();

		// Required object classes
		vValueList = new Vector();
		vValueList.add("bhPortalGroupList");
		vValueList.add("bhPortalConfig");

		objAttr = new PortalObjectAttribute("objectClass",
			2, vValueList);
		vAttributes.add(objAttr);

		// Required attribute NOT controlled by object class
		if (m_sGUID == null) {
			GUID guid = new GUID();
			m_sGUID = guid.toString();
		}

		// Get the ascii representation of the GUID
		byteArray = m_sGUID.getBytes();

		vValueList = new Vector();
		vValueList.add(byteArray);
		objAttr = new PortalObjectAttribute("bhObjectGUID",
			3, vValueList);
		vAttributes.add(objAttr);

		// Required attribute controlled by object class
		String sDN = null;

		// Takes the value of the first RDN as cn. For example, "cn=Sales,ou=g,o=x" gives "Sales".
		// A name without a comma uses the whole string, and one without '=' is used as it stands.
		int n = sFDN.indexOf(',');

		if (n != -1) {
			sDN = sFDN.substring(0, n);
		}
		else {
			sDN = sFDN;
		}

		n = sDN.indexOf('=');

		if (n != -1) {
			sDN = sDN.substring(n+1);
		}

		vValueList = new Vector();
		vValueList.add(sDN);
		objAttr = new PortalObjectAttribute("cn",
			1, vValueList);
		vAttributes.add(objAttr);

		// Optional attribute NOT controlled by object class
		if ((m_vGUIDList != null) && (m_vGUIDList.size() > 0)) {
			objAttr = new PortalObjectAttribute("bhGUIDList",
				2, m_vGUIDList);
			vAttributes.add(objAttr);
		}
		
		if (m_vQueryStringList != null) {
			objAttr = new PortalObjectAttribute("memberQueryURL",
				2, m_vQueryStringList);
			vAttributes.add(objAttr);
		}
		
		// Set allow duplicates
		vValueList = new Vector();
		vValueList.add("true");
		objAttr = new PortalObjectAttribute("dgAllowDuplicates",
			1, vValueList);
		vAttributes.add(objAttr);
		
		// Give the dynamic group a random password
		SecureRandom rnd = new SecureRandom();
		vValueList = new Vector();
		// Mixes a SecureRandom int with the GUID hash. int addition wraps on overflow, so the
		// result can be negative and prints with a minus sign.
		vValueList.add(Integer.toString(rnd.nextInt() + m_sGUID.hashCode()));
		objAttr = new PortalObjectAttribute("userPassword",
			1, vValueList);
		vAttributes.add(objAttr);
		
		con.createObject(sFDN, "dynamicGroup", vAttributes);

		m_sFDN = sFDN;
		
		if (sPortalDN != null) {
			con.linkObjects(sPortalDN, "bhGroupList",
				m_sFDN, "bhGroupList", true);
		}

		// Replaces the portal DN list with the one portal passed in, or an empty list when sPortalDN is null.
		m_vPortalDNs = new Vector();
		if (sPortalDN != null) {
			m_vPortalDNs.add(sPortalDN);
		}
		
		writeConfigSettings(con);
	}

	/**
	 * A PortalDirectoryException is swallowed and reported as false, so "not a member" and "lookup
	 * failed" look the same to callers.
	 */
	public boolean testMembership(PortalConnection conn, String sObject)
	{
		boolean bIsMember = false;

		try {
			bIsMember = conn.compareStringAttribute(m_sFDN, "uniqueMember",
				sObject);
		}
		catch (PortalDirectoryException e) {
		}

		return( bIsMember );
	}

	/**
	 * Discards all cached inheritances, so the next getInheritance re-reads them from the
	 * directory.
	 */
	public void clearInheritances()
	{
		m_htInheritances = new Hashtable();
	}
	
	public void setInheritances(Hashtable htValue)
	{
		m_htInheritances = htValue;
	}
	
	public void setFullInheritance(Inheritance value)
	{
		m_fullInheritance = value;
	}
	
	/**
	 * Clones the vectors and the Hashtable. Hashtable.clone is shallow, so the copy and the
	 * original share the cached Inheritance objects. The full inheritance and the settings are
	 * copied through their own copy methods. setConfigSettings also leaves the copy's category
	 * cache empty.
	 */
	public DynamicGroupConfig copy()
	{
		DynamicGroupConfig copy = new DynamicGroupConfig();
		copy.setFDN(m_sFDN);
		copy.setGUID(m_sGUID);
		copy.setPortalGUID(m_sPortalGUID);

		if (m_vQueryStringList != null) {
			copy.setQueryStringList((Vector)m_vQueryStringList.clone());
		}

		if (m_vPortalDNs != null) {
			copy.setPortalDNs((Vector)m_vPortalDNs.clone());
		}

		if (m_vGUIDList != null) {
			copy.setGUIDList((Vector)m_vGUIDList.clone());
		}

		if (m_htInheritances != null) {
			copy.setInheritances((Hashtable)m_htInheritances.clone());
		}

		if (m_fullInheritance != null) {
			copy.setFullInheritance(m_fullInheritance.copy());
		}

		if (m_settings != null) {
			copy.setConfigSettings( (ConfigSettings)m_settings.copy() );
		}
		
		return( copy );
	}

	/**
	 * Delegates to copy and never throws CloneNotSupportedException.
	 */
	protected Object clone()
		throws CloneNotSupportedException
	{
		return( copy() );
	}
	
	/**
	 * Uses ConfigManager.getPortalContainers as the fallback search bases and does nothing when
	 * that returns null.
	 */
	public void grantFilterStringRights(PortalConnection pcConn)
		throws PortalDirectoryException
	{
		// Build a vector from the Portal search bases
		Vector vSearchBases = ConfigManager.getPortalContainers();
		
		if (vSearchBases == null) {
			return;
		}
		
		grantFilterStringRights(pcConn, vSearchBases);
	}
	
	/**
	 * For each query string, grants this group trustee rights on each attribute that its filter
	 * names, in its container. When the query string has no container, the rights go into every
	 * search base. For example, filter "(name=x)" with no container and bases [C1, C2] gives
	 * rights on cn in both C1 and C2.
	 */
	public void grantFilterStringRights(PortalConnection pcConn,
		Vector vSearchBases)
		throws PortalDirectoryException
	{
		// Pull out all of the filter strings
		if (m_vQueryStringList == null) {
			return;
		}
		
		String sQueryString = null;
		String sFilter = null;
		String sSearchBase = null;
		Vector vSearchDNs = null;
		String sSearchBaseDN = null;
		Vector vAttrNames = null;
		String sAttrName = null;
		
		for (int i=0; i<m_vQueryStringList.size(); i++) {
			sQueryString = (String)m_vQueryStringList.elementAt(i);
			
			sFilter = parseQueryStringFilter(sQueryString);
			sSearchBase = parseQueryStringContainer(sQueryString);
			
			// Grant rights on the groups container for RW access to certain groups attributes
			if ((sSearchBase == null) || (sSearchBase.length() == 0)) {
				// Set rights on all portal groups containers
				vSearchDNs = new Vector(vSearchBases);
			}
			else {
				vSearchDNs = new Vector();
				vSearchDNs.add(sSearchBase);
			}
			
			// Extract the attributes from the filter string
			vAttrNames = PortalGroupConfig.getGroupFilterAttrList(sFilter);
			
			// Query strings whose filter yields no attribute list are skipped entirely.
			if (vAttrNames == null) {
				continue;
			}

			// Replace the "name" attribute with "cn"
			sAttrName = PortalConnection.containsString( vAttrNames, "name" );

			if (sAttrName != null) {
				vAttrNames.remove(sAttrName);
				vAttrNames.add("cn");
			}
			
			// Add in the "cn" attribute if it's not there
			sAttrName = PortalConnection.containsString( vAttrNames, "cn" );
			if (sAttrName == null) {
				vAttrNames.add("cn");
			}

			// Set rights for each of the search containers
			for (int j=0; j<vAttrNames.size(); j++) {
				sAttrName = (String)vAttrNames.elementAt(j);
				
				for (int k=0; k<vSearchDNs.size(); k++) {
					sSearchBaseDN = (String)vSearchDNs.elementAt(k);
					
					pcConn.addTrustee(sSearchBaseDN, m_sFDN, sAttrName,
						2, true, false);
				}
			}
		}
	}
	
}
