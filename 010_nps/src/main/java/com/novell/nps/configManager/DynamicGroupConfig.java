/*
 * Holds one directory group whose members come from LDAP query URLs, loads its attributes and
 * stored settings from the directory, and writes them back. The reading constructor fills the
 * fields, and readConfig/getInheritance then build inheritance data that is cached per user filter
 * string. writeParameters, writeGUIDList, writeConfigSettings and createObject push local state to
 * the directory. testMembership answers membership either by a live directory compare or from a
 * lowercase in-memory member map that expires after a random delay. grantFilterStringRights turns
 * each query's filter attributes into trustee rights on the searched containers.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.debug.Debug;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/*
 * Class representing a dynamicGroup
 */
public class DynamicGroupConfig implements Cloneable, Serializable {

	// Constants
	private static final String DT = "DynamicGroupConfig"; //$NON-NLS-1$

	/**
	 * Portal setting read once per constructed instance; "true" (any case) switches testMembership
	 * to the in-memory member map.
	 */
	public static final String SYSTEM_CACHE_DYNAMIC_GROUP_MEMBERSHIP= "System.CacheDynamicGroupMembership"; //$NON-NLS-1$

	/**
	 * Portal setting giving the upper bound, in minutes, of the random expiry chosen in
	 * resetMembershipList.
	 */
	public static final String SYSTEM_CLEAR_DYNAMIC_GROUP_MEMBERSHIP_TIME= "System.ClearDynamicGroupMembershipTime"; //$NON-NLS-1$

	/**
	 * Milliseconds in one minute; multiplies the random minute count into a millisecond offset.
	 */
	public static final long MILLIS_TO_MINUTES = 60000;

	public static final String CATEGORIES_SETTING = "Categories"; //$NON-NLS-1$

	public static final String DYNAMIC_GROUP_CATEGORIES = "DynamicGroupCategories"; //$NON-NLS-1$
	
	private static final String LDAP_PREFIX = "ldap://"; //$NON-NLS-1$

	/**
	 * Key under which the inheritance built for a null or empty user filter is cached in
	 * m_htInheritances.
	 */
	private static final String NULL_FILTER_STRING = "ConfigManager.DynamicGroupConfig.NullFilterString"; //$NON-NLS-1$

	private String m_sFDN = null;
	private String m_sGUID = null;
	/**
	 * Query URLs in the form built by buildQueryString; each yields a container and a filter.
	 */
	private Vector m_vQueryStringList = null;
	private Vector m_vPortalDNs = null;
	private Vector m_vGUIDList = null;
	/**
	 * Filtered inheritances keyed by user filter string, or NULL_FILTER_STRING for none; filled by
	 * readConfig and read by getInheritance.
	 */
	private Hashtable m_htInheritances = null;
	private Inheritance m_fullInheritance = null;
	private ConfigSettings m_settings = null;
	/**
	 * Raw bhConfig values from the directory; only the constructor parses them into m_settings.
	 */
	private Vector m_vCachedRecords = null;
	private String m_sPortalGUID = null;
	/**
	 * Lazy set of this group's categories, built on the first isCategoryMatch call and dropped by
	 * setConfigSettings so it is rebuilt from new settings.
	 */
	private Hashtable m_htCategoryList = null;
	private Vector m_vCmAssignList = null;
	/**
	 * Members keyed by lowercase DN so isUserMember can match without regard to case.
	 */
	private HashMap m_hmMembershipList = null;
	/**
	 * Time in epoch milliseconds after which testMembership starts a refresh; 0 means already
	 * expired.
	 */
	private long m_lMembershipCacheExpires = 0;
	private DynamicGroupRefreshThread m_dgrt = null;
	/**
	 * Fixed by the reading constructor and by copy; no setter changes it afterwards.
	 */
	private boolean m_bCacheMembership = false;

	/**
	 * Creates an empty instance; copy relies on it and then sets each field itself.
	 */
	public DynamicGroupConfig() {
		super();
	}

	public DynamicGroupConfig(
			PortalConnection pc,
			String sGroupDN,
			String sPortalGUID)
			throws PortalDirectoryException
	{
		super();
		m_sFDN = sGroupDN;
		m_vGUIDList = new Vector();
		PortalObjectAttribute poa = null;
		Vector vPOA = new Vector();
		poa = new PortalObjectAttribute("bhObjectGUID",PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY,null); //$NON-NLS-1$
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhGroupList",PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,null); //$NON-NLS-1$
		vPOA.add(poa);
		poa = new PortalObjectAttribute("memberQueryURL",PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,null); //$NON-NLS-1$
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhGUIDList",PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,null); //$NON-NLS-1$
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhConfig",PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY,null); //$NON-NLS-1$
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhCmAssignList",PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,null); //$NON-NLS-1$
		vPOA.add(poa);
		// uniqueMember is requested only when caching is on, because only the cached path keeps
		// the member list in memory.
		if (isCacheMembership()) {
			m_bCacheMembership = true;
			poa = new PortalObjectAttribute("uniqueMember",PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,null); //$NON-NLS-1$
			vPOA.add(poa);
		}

		// readAttributes fills each PortalObjectAttribute in vPOA in place; attributes with no
		// data are skipped by the null check below.
		pc.readAttributes(sGroupDN,vPOA);
		String sAttr = null;
		Vector vData = null;
		for (int i=0; i < vPOA.size(); i++)
		{
			poa = (PortalObjectAttribute) vPOA.elementAt(i);
			vData = poa.getData();
			if (vData == null) {
				continue;
			}
			sAttr = poa.getName();
			if (sAttr.equalsIgnoreCase("bhObjectGUID")) { //$NON-NLS-1$
				if (vData.size() > 0) {
					// The GUID is stored as bytes and turned back into text with the platform
					// default charset, matching getBytes in createObject.
					m_sGUID = new String((byte[]) vData.elementAt(0));
				}
			} else if (sAttr.equalsIgnoreCase("bhGroupList")) { //$NON-NLS-1$
				m_vPortalDNs = vData;
			} else if (sAttr.equalsIgnoreCase("memberQueryURL")) { //$NON-NLS-1$
				m_vQueryStringList = vData;
			} else if (sAttr.equalsIgnoreCase("bhGUIDList")) { //$NON-NLS-1$
				if (vData.size() > 0) {
					// An empty bhGUIDList is ignored so the field keeps the empty Vector set above
					// rather than null.
					m_vGUIDList= vData;
				}
			} else if (sAttr.equalsIgnoreCase("bhCmAssignList")) { //$NON-NLS-1$
				if (vData.size() > 0) {
					m_vCmAssignList = vData;
				}
			} else if (sAttr.equalsIgnoreCase("bhConfig")) { //$NON-NLS-1$
				m_vCachedRecords = vData;
			} else if (sAttr.equalsIgnoreCase("uniqueMember")) { //$NON-NLS-1$
				// Builds the member map and sets the first cache expiry in the same step.
				resetMembershipList(vData);
			}
		}

		m_sPortalGUID = sPortalGUID;
		// With no stored records m_settings stays null, and getName, getCategoryList and similar
		// fall back to their defaults.
		if (m_vCachedRecords == null || m_vCachedRecords.size() == 0) {
			return;
		}
		ObjectConfig oc = new ObjectConfig(m_sPortalGUID,m_sFDN,"bhConfig"); //$NON-NLS-1$
		oc.read(m_vCachedRecords);
		Vector recs = oc.getRecords();
		if (recs == null || recs.isEmpty()) {
			return;
		}

		ObjectConfigRecord ocr = null;
		Enumeration e = recs.elements();
		while (e.hasMoreElements()) {
			ocr = (ObjectConfigRecord) e.nextElement();
			// Only records of type REC_TYPE_OC hold group settings; if several match, the last one
			// read wins.
			if (ocr.getType() == Inheritance.REC_TYPE_OC) {
				ConfigSettings tempSettings = null;
				tempSettings = new ConfigSettings(ocr);
				tempSettings.readSettings();
				m_settings = tempSettings;
			}
		}
	}

	public Inheritance readConfig(PortalConnection pc)
				throws PortalDirectoryException
	{
		// Same as passing a null filter, so the result is cached under NULL_FILTER_STRING.
		return readConfig(pc, null);
	}

	public Inheritance readConfig(PortalConnection pc, String sUserFilterString)
				throws PortalDirectoryException
	{
		// Returns null without touching the directory when no group DN is known; getInheritance
		// then substitutes an empty Inheritance.
		if (m_sFDN == null) {
			return null;
		}

		if (m_htInheritances == null) {
			m_htInheritances = new Hashtable();
		}

		m_fullInheritance = new Inheritance();
		m_fullInheritance.setBaseDirectoryObject(m_sFDN);
		// The full, unfiltered inheritance is read first and kept in m_fullInheritance; the
		// filtered one below is derived from its object and branding schemes.
		m_fullInheritance.readAll(pc,m_sPortalGUID,true,false,true);

		Inheritance filteredInheritance = new Inheritance();
		filteredInheritance.setBaseDirectoryObject(m_sFDN);

		Vector vOS = m_fullInheritance.getObjectSchemes();
		if (vOS != null && vOS.size() != 0) {
			filteredInheritance.addObjectSchemes(null,vOS,sUserFilterString);
		}
		Vector vBS = m_fullInheritance.getBrandingAreaSchemes();
		if (vBS != null && vBS.size() != 0) {
			filteredInheritance.addBrandingAreaSchemes(vBS,sUserFilterString);
		}
		// Portal and community schemes are added even when the full inheritance had no object or
		// branding schemes.
		filteredInheritance.addPortalSchemes(null,pc,sUserFilterString);
		filteredInheritance.addCommunitySchemes(null,m_vCmAssignList);

		// Each call overwrites the cache entry for its key, so readConfig also serves as a forced
		// refresh for that filter.
		if (sUserFilterString == null || sUserFilterString.length() == 0) {
			m_htInheritances.put(NULL_FILTER_STRING,filteredInheritance);
		} else {
			m_htInheritances.put(sUserFilterString,filteredInheritance);
		}
		return filteredInheritance;
	}

	public Inheritance getInheritance(PortalConnection pc)
				throws PortalDirectoryException
	{
		return getInheritance(pc, null);
	}

	/**
	 * Looks up the cache by filter key and reads from the directory only on a miss.
	 */
	public Inheritance getInheritance(PortalConnection pc, String sUserFilterString)
				throws PortalDirectoryException
	{
		Inheritance inherit = null;

		if (m_htInheritances == null) {
			m_htInheritances = new Hashtable();
		}
		if (sUserFilterString == null || sUserFilterString.length() == 0) {
			inherit = (Inheritance)(m_htInheritances.get(NULL_FILTER_STRING));
		} else {
			inherit = (Inheritance) m_htInheritances.get(sUserFilterString);
		}

		if (inherit == null) {
			inherit = readConfig(pc, sUserFilterString);
		}
		if (inherit == null) {
			inherit = new Inheritance();
			inherit.setBaseDirectoryObject(m_sFDN);
			return inherit;
		} else {
			// Callers receive the result of copy() rather than the cached instance, so their
			// changes do not touch the cache.
			return inherit.copy();
		}
	}

	public String getPortalGUID() {
		return m_sPortalGUID;
	}

	public void setPortalGUID(String sPortalGUID) {
		m_sPortalGUID = sPortalGUID;
	}

	/**
	 * Adds the built URL only when PortalConnection.containsString finds no match in the list, so
	 * repeated calls with the same container and filter add it once.
	 */
	public void addQueryString(String sContainer, String sFilterString) {
		String sQueryString = buildQueryString(sContainer, sFilterString);
		if (m_vQueryStringList == null) {
			m_vQueryStringList = new Vector();
			m_vQueryStringList.add(sQueryString);
		} else if (PortalConnection.containsString(m_vQueryStringList, sQueryString) == null) {
			m_vQueryStringList.add(sQueryString);
		}
	}

	public void setQueryStringList(Vector vQueryStringList) {
		m_vQueryStringList = vQueryStringList;
	}

	public Vector getQueryStringList() {
		return m_vQueryStringList;
	}

	public String getFDN() {
		return m_sFDN;
	}

	public void setFDN(String sDN) {
		m_sFDN = sDN;
	}

	public Vector getPortalDNs() {
		return m_vPortalDNs;
	}

	public void setPortalDNs(Vector vPortalDNs) {
		m_vPortalDNs = vPortalDNs;
	}

	public String getGUID() {
		return m_sGUID;
	}

	public void setGUID(String sGUID) {
		m_sGUID = sGUID;
	}

	public Vector getGUIDList() {
		return m_vGUIDList;
	}

	public void setGUIDList(Vector vGUIDList) {
		m_vGUIDList = vGUIDList;
	}

	public void setCmAssignList(Vector vCmAssignList) {
		m_vCmAssignList = vCmAssignList;
	}

	public Vector getCmAssignList() {
		return m_vCmAssignList;
	}

	/**
	 * False when no community assignments are loaded; otherwise uses Vector.contains, which
	 * compares with equals and so is case sensitive.
	 */
	public boolean isCommunityAssigned(String sGUID) {
		boolean bRet = false;
		if (m_vCmAssignList != null) {
			bRet = m_vCmAssignList.contains(sGUID);
		}
		return bRet;
	}

	/**
	 * Always returns a new Vector, empty when there are no settings or no Categories entry.
	 */
	public Vector getCategoryList() {
		Vector vRet = new Vector();
		String[] saList = null;
		if (m_settings != null) {
			saList = m_settings.getSetting(CATEGORIES_SETTING);
			if (saList != null) {
				for (int i = 0; i < saList.length; i++) {
					vRet.add(saList[i]);
				}
				return vRet;
			}
		}
		return vRet;
	}

	/**
	 * Checks the requested categories against this group's categories: null matches any group; an
	 * empty request matches only a group with no categories; otherwise every requested category
	 * must be present. For example, a group with {A, B} matches [A] but not [A, C].
	 */
	public boolean isCategoryMatch(Vector vCategories) {
		boolean bRet = false;

		if (m_htCategoryList == null) {
			String sTemp = null;
			Hashtable htCategoryList = new Hashtable();
			String[] saList = null;
			if (m_settings != null) {
				saList = m_settings.getSetting(CATEGORIES_SETTING);
			}
			if (saList != null) {
				for (int i = 0; i < saList.length; i++) {
					sTemp = saList[i];
					htCategoryList.put(sTemp,sTemp);
				}
			}
			m_htCategoryList = htCategoryList;
		}

		if (vCategories == null) {	// must match all
			bRet = true;
		} else if (vCategories.size() == 0) {
			if (m_htCategoryList == null || m_htCategoryList.size() == 0) {
				bRet = true;
			}
		} else if (m_htCategoryList == null || m_htCategoryList.size() <= 0) {
			bRet = false;
		} else {
			bRet = true;
			for (int i = 0; i < vCategories.size(); i++) {
				if (m_htCategoryList.get(vCategories.elementAt(i)) == null) {
					bRet = false;
					break;
				}
			}
		}

		return bRet;
	}

	public static String buildQueryString(String sContainer, String sFilterString) {
		// <URL> ::= ldap://<Base DN>?<Attribute List>?<Scope>?<Filter>?<Extensions>
		// ldap:///container??sub?filterstring
		StringBuffer sb = new StringBuffer(50);
		if (sFilterString != null) {
			sb.append(LDAP_PREFIX);
			sb.append("/"); //$NON-NLS-1$
			if (sContainer != null) {
				sb.append(sContainer);
			}
			sb.append("??sub?"); //$NON-NLS-1$
			sb.append(sFilterString);
		}
		return sb.toString();
	}

	public static String parseQueryStringContainer(String sQueryString) {
		// <URL> ::= ldap://<Base DN>?<Attribute List>?<Scope>?<Filter>?<Extensions>
		// ldap:///container??sub?filterstring
		String sRet = null;
		if (sQueryString
			!= null) {
			if (sQueryString.length()
				> 0) {
				if (sQueryString
					.startsWith(
						LDAP_PREFIX)) {
					int index1 = LDAP_PREFIX.length();
					int index2 = sQueryString.indexOf('/', index1);
					if (index2
						!= -1) {
						index1 = index2 + 1;
						index2 =
							sQueryString.indexOf('?', index1);
						if (index2
							!= -1) {
							sRet =
								sQueryString.substring(
									index1,
									index2);
						}
					}
				}
			}
		}
		return sRet;
	}
	public static String parseQueryStringFilter(String sQueryString) {
		// <URL> ::= ldap://<Base DN>?<Attribute List>?<Scope>?<Filter>?<Extensions>
		// ldap:///container??sub?filterstring
		String sRet = null;
		if (sQueryString
			!= null) {
			if (sQueryString
				.length()
				> 0) {
				if (sQueryString
					.startsWith(
						LDAP_PREFIX)) {
					String sTemp = null;
					int index1 = LDAP_PREFIX.length();
					int index2 = sQueryString.indexOf('/', index1);
					if (index2
						!= -1) {
						index1 = index2 + 1;

						index2 = sQueryString.indexOf('?', index1);

						if (index2
							!= -1) {
							index1 = index2 + 1;
							index2 =
								sQueryString.indexOf('?', index1);
							if (index2
								!= -1) {
								index1 = index2 + 1;
								index2 = sQueryString.indexOf('?', index1);
								if (index2
									!= -1) {
									index1 = index2 + 1;
									index2 = sQueryString.indexOf('?', index1);
									if (index2 == -1) {
										sTemp = sQueryString.substring(index1);
									} else {
										sTemp = sQueryString.substring(index1, index2);
									}
									try {
										sRet = sTemp;
									} catch (Exception e) {

										sRet = sTemp;
									}
								}
							}
						}
					}
				}
			}
		}
		return sRet;
	}

	public String getName() {
		String sName = null;
		if (m_settings != null) {
			sName = m_settings.getSingleSetting("Name"); //$NON-NLS-1$
		}
		// Falls back to a name derived from the group's FDN through AdminAPI.getDNFromFDN when no
		// Name setting is stored or it is empty.
		if (sName == null || sName.length() == 0) {
			sName = AdminAPI.getDNFromFDN(m_sFDN);
		}
		return sName;
	}

	/**
	 * Creates settings on demand; the change reaches the directory only through
	 * writeConfigSettings.
	 */
	public void setName(String sName) {
		if (m_settings == null) {
			m_settings = new ConfigSettings();
		}
		m_settings.setSetting("Name", sName); //$NON-NLS-1$
	}

	public String getDescription() {
		String sDescription = null;
		if (m_settings
			!= null) {
			sDescription =
					m_settings
						.getSingleSetting(
							"Description"); //$NON-NLS-1$
		}
		return sDescription;
	}

	public void setDescription(String sDescription) {
		if (m_settings == null) {
			m_settings = new ConfigSettings();
		}
		m_settings.setSetting("Description", sDescription); //$NON-NLS-1$
	}

	public void writeParameters(PortalConnection pc)
					throws PortalDirectoryException {

		// Write query string list if it's not null
		if (m_vQueryStringList != null) {
			String[] saTemp = new String[m_vQueryStringList.size()];
			m_vQueryStringList.toArray(saTemp);
			// The whole query list is written as one multi-valued attribute; a null list leaves
			// the directory value untouched.
			pc.writeMultiStringAttribute(m_sFDN, "memberQueryURL", saTemp, true); //$NON-NLS-1$
		}

		// Get a list of DNs this dynamicGroup is previously linked to,
		// Remove the DNs from m_vPortalDNs that are already in the list
		// If remaining in the list, create new bhGroupList links
		Vector vCurrentPortalDNs = pc.readMultiStringAttribute(m_sFDN,"bhGroupList"); //$NON-NLS-1$
		if (vCurrentPortalDNs == null) {
			vCurrentPortalDNs = new Vector();
		}
		// Works on a clone so removing already-linked DNs does not change m_vPortalDNs.
		Vector vPortalDNs = (m_vPortalDNs == null) ? new Vector() : (Vector) m_vPortalDNs.clone();

		// Remove pre-existing DNs from the write list
		Enumeration en = vCurrentPortalDNs.elements();
		String sDN = null;
		String sFoundDN = null;
		Vector vDel = new Vector();
		while (en.hasMoreElements()) {
			sDN = (String) en.nextElement();
			sFoundDN = PortalConnection.containsString(vPortalDNs, sDN);
			if ( sFoundDN != null) {
				vPortalDNs.remove(sFoundDN);
			} else {
				vDel.add(sDN);
			}
		}

		// Remove previous assignments that are no longer in the list
		en = vDel.elements();
		while (en.hasMoreElements()) {
			sDN = (String) en.nextElement();
			pc.unlinkObjects(sDN,"bhGroupList",m_sFDN,"bhGroupList"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Create new assignments
		en = vPortalDNs.elements();
		while (en.hasMoreElements()) {
			sDN = (String) en.nextElement();
			pc.linkObjects(sDN,"bhGroupList",m_sFDN,"bhGroupList",true); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return;
	}

	public void writeGUIDList(PortalConnection pc)
					throws PortalDirectoryException
	{
		Vector vGUIDList = null;
		if (m_vGUIDList == null) {
			vGUIDList = new Vector();
		} else {
			vGUIDList = m_vGUIDList;
		}

		// A null list is written as an empty array rather than skipped.
		String[] saGUIDList = new String[vGUIDList.size()];
		vGUIDList.toArray(saGUIDList);
		pc.writeMultiStringAttribute(m_sFDN, "bhGUIDList", saGUIDList, true); //$NON-NLS-1$
	}

	public ConfigSettings getConfigSettings() {
		return m_settings;
	}

	public void setConfigSettings(ConfigSettings settings) {
		m_settings = settings;
		m_htCategoryList = null;
	}

	public void writeConfigSettings(PortalConnection pc)
					throws PortalDirectoryException
	{
		// Does nothing when no settings exist, so a group created without a name or description
		// gets no bhConfig record.
		if (m_settings == null) {
			return;
		}
		// Record IDs and type are fixed at 0, and the XML form is produced before writeRecord
		// stores it.
		ObjectConfigRecord ocr = new ObjectConfigRecord(m_settings);
		ocr.setGadgetID(0);
		ocr.setObjectGUID(m_sGUID);
		ocr.setPCO(m_sPortalGUID);
		ocr.setSchemeID(0);
		ocr.setType(0);
		ocr.convertDOMtoXML();
		// Uses m_sGUID and m_sFDN, so both must be set first; createObject calls this only after
		// assigning them.
		ObjectConfig oc = new ObjectConfig(m_sGUID,m_sFDN,"bhConfig"); //$NON-NLS-1$
		oc.writeRecord(pc, ocr);
	}

	/**
	 * Creates the group entry at sObjectDN from the current fields, links it to sPortalDN when one
	 * is given, and then stores the settings.
	 */
	public void createObject(
				PortalConnection pc,
				String sObjectDN,
				String sPortalDN)
				throws PortalDirectoryException
	{
		PortalObjectAttribute poa = null;
		Vector vTemp = null;
		byte [] baTemp = null;
		Vector vAttrs = new Vector();


		/*
		 * Build up object class values.
		 */
		vTemp = new Vector();
		vTemp.add("bhPortalGroupList"); //$NON-NLS-1$
		vTemp.add("bhPortalConfig"); //$NON-NLS-1$
		// The extra object class is added only when community assignments exist, so the
		// bhCmAssignList attribute written below is allowed.
		if (m_vCmAssignList != null) {
			AttrMapper am = new AttrMapper();
			String sClass = am.findClass("bhCmAssignList"); //$NON-NLS-1$
			vTemp.add(sClass);
		}
		poa = new PortalObjectAttribute("objectClass",PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,vTemp); //$NON-NLS-1$
		vAttrs.add(poa);


		// Creates a GUID when none is set, so later calls to writeConfigSettings and
		// testMembership see the same value.
		if (m_sGUID == null) {
			m_sGUID = new GUID().toString();
		}
		baTemp = m_sGUID.getBytes();
		vTemp = new Vector();
		vTemp.add(baTemp);
		poa = new PortalObjectAttribute("bhObjectGUID",PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY,vTemp); //$NON-NLS-1$
		vAttrs.add(poa);


		/*
		 * cn
		 * Calculate the CN attribute.
		 * Strip off everything before the first "=" and everything after the "," ;
		 */
		String sTemp = null;
		String sChild = null;
		// Takes the value of the first RDN: "cn=Sales,ou=groups,o=org" gives "Sales", and a DN
		// with no '=' is used as it is.
		int iIndex = sObjectDN.indexOf(',');
		if (iIndex != -1) {
			sChild= sObjectDN.substring(0,iIndex);
		} else {
			sChild = sObjectDN;
		}
		iIndex = sChild.indexOf('=');
		if (iIndex != -1) {
			sTemp = sChild.substring(iIndex+1);
		} else {
			sTemp = sChild;
		}
		vTemp = new Vector();
		vTemp.add(sTemp);
		poa = new PortalObjectAttribute("cn",PortalObjectAttribute.ATTR_TYPE_STRING,vTemp); //$NON-NLS-1$
		vAttrs.add(poa);


		/*
		 * bhGUIDList
		 */
		if (   (m_vGUIDList != null)
		    && (m_vGUIDList.size() > 0) ) {
			poa = new PortalObjectAttribute("bhGUIDList",PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,m_vGUIDList); //$NON-NLS-1$
			vAttrs.add(poa);
		}

		/*
		 * memberQueryURL
		 */
		if (m_vQueryStringList != null) {
			poa = new PortalObjectAttribute("memberQueryURL",PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,m_vQueryStringList); //$NON-NLS-1$
			vAttrs.add(poa);
		}

		/*
		 * bhCmAssignList
		 */
		if (m_vCmAssignList != null) {
			poa = new PortalObjectAttribute("bhCmAssignList",PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,m_vCmAssignList); //$NON-NLS-1$
			vAttrs.add(poa);
		}

		/*
		 * Set dynamicGroup attribute to allow duplicates
		 */
		vTemp = new Vector();
		vTemp.add("true"); //$NON-NLS-1$
		poa = new PortalObjectAttribute("dgAllowDuplicates",PortalObjectAttribute.ATTR_TYPE_STRING,vTemp); //$NON-NLS-1$
		vAttrs.add(poa);

		/*
		 * Set a random password on the dynamicGroup
		 */
		vTemp = new Vector();
		Random randomNumber = new SecureRandom();
		// Adding the GUID hash may overflow, which in Java wraps around silently; the result is
		// stored as decimal text.
		int iNum = randomNumber.nextInt();
		iNum = iNum + m_sGUID.hashCode();
		vTemp.add(Integer.toString(iNum));
		poa = new PortalObjectAttribute("userPassword",PortalObjectAttribute.ATTR_TYPE_STRING,vTemp); //$NON-NLS-1$
		vAttrs.add(poa);


		pc.createObject(sObjectDN,"dynamicGroup", vAttrs); //$NON-NLS-1$
		// Set only after the directory create succeeds, so a failed create leaves the old FDN.
		m_sFDN = sObjectDN;

		/*
		 * Link the portal object to the bhGroup.
		 */
		if (sPortalDN != null) {
			pc.linkObjects(sPortalDN,"bhGroupList",sObjectDN,"bhGroupList",true); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The local portal list is replaced to match the single link just made, or left empty when
		// sPortalDN is null.
		m_vPortalDNs = new Vector();
		if (sPortalDN != null) {
			m_vPortalDNs.add(sPortalDN);
		}

		writeConfigSettings(pc);
		return;
	}

	/**
	 * Null or empty DNs are never members; otherwise the answer comes from the cached map or a
	 * directory compare, depending on m_bCacheMembership.
	 */
	public boolean testMembership(PortalConnection pc, String sObjectDN) {
		if (sObjectDN == null || sObjectDN.length() == 0) {
			return false;
		}
		boolean bMember = false;

		if (m_bCacheMembership) {
			long lCurrent = System.currentTimeMillis();
			// Checked again inside the lock so that only one thread starts a refresh when several
			// callers see an expired cache at once.
			if (m_lMembershipCacheExpires < lCurrent) {
				synchronized(this) {
					if (m_lMembershipCacheExpires < lCurrent) {
						// A new refresh thread is started only if none exists or the previous one
						// has finished.
						if (m_dgrt == null || !m_dgrt.isAlive()) {
							m_dgrt = new DynamicGroupRefreshThread(pc,this);
							m_dgrt.start();
						}
					}
				}
			}
			// Answers from the current map right away, even while a refresh is running, so the
			// result may lag behind the directory.
			bMember = isUserMember(sObjectDN);
		} else {
			try {
				if (pc.compareStringAttribute(m_sFDN,"uniqueMember",sObjectDN)) { //$NON-NLS-1$
					bMember = true;
				}
			} catch (PortalDirectoryException ex) {
				if (Debug.isLoggable(1)) {
					Debug.log(DT,Debug.LOG_HIGH,ex);
				}
			}
		}
		return bMember;
	}

	private boolean isUserMember(String sObject) {
		boolean bMember = false;
		if (m_hmMembershipList != null) {
			// Lowercased to match the keys stored by resetMembershipList.
			Object obj = m_hmMembershipList.get(sObject.toLowerCase());
			if (obj != null) {
				bMember = true;
			}
		}
		return bMember;
	}

	private boolean isCacheMembership() {
		boolean bRet = ConfigManager.getPortalSetting(SYSTEM_CACHE_DYNAMIC_GROUP_MEMBERSHIP,"false").equalsIgnoreCase("true"); //$NON-NLS-1$ //$NON-NLS-2$
		return bRet;
	}

	/**
	 * A null list keeps the existing map but still sets a new expiry.
	 */
	public void resetMembershipList(Vector vMembers) {
		if (Debug.isLoggable(3)) {
			Debug.log(DT,Debug.LOG_LOW,"Reset cached membership list: " + m_sFDN); //$NON-NLS-1$
		}
		if (vMembers != null) {
			String sTemp = null;
			HashMap hmList = new HashMap(vMembers.size() + 1);
			for (int i = 0; i < vMembers.size(); i++) {
				sTemp = (String) vMembers.elementAt(i);
				hmList.put(sTemp.toLowerCase(),sTemp);
			}
			m_hmMembershipList = hmList;
		}
		// Expiry is a random whole number of minutes in [0, iTime]: with 10 the cache lasts 0 to
		// 10 minutes, and with the default 0 it expires at once. The setting must not be negative,
		// because Random.nextInt needs a positive bound.
		int iTime = ConfigManager.getIntPortalSetting(SYSTEM_CLEAR_DYNAMIC_GROUP_MEMBERSHIP_TIME,0);
		Random r = new Random();
		int iRand = r.nextInt(iTime + 1);
		// iRand is promoted to long before the multiply, so large minute counts do not overflow
		// int.
		m_lMembershipCacheExpires = iRand * MILLIS_TO_MINUTES + System.currentTimeMillis();
	}

	/**
	 * Empties the per-filter cache so the next getInheritance call for each filter reads the
	 * directory again.
	 */
	public void clearInheritances() {
		m_htInheritances = new Hashtable();
	}

	public void setInheritances(Hashtable htInheritances) {
		m_htInheritances = htInheritances;
	}

	public void setFullInheritance(Inheritance fullInheritance) {
		m_fullInheritance = fullInheritance;
	}

	public void setMembershipList(HashMap hmMembers) {
		m_hmMembershipList = hmMembers;
	}

	/**
	 * Copies identity, lists, settings, inheritances and the member map; the Vector, Hashtable and
	 * HashMap clones are shallow. The cached records, refresh thread and expiry are not carried
	 * over, so with caching on the copy starts a refresh on its first testMembership.
	 */
	public DynamicGroupConfig copy() {
		DynamicGroupConfig newGroupConfig = new DynamicGroupConfig();
		newGroupConfig.setFDN(m_sFDN);
		newGroupConfig.setGUID(m_sGUID);
		newGroupConfig.setPortalGUID(m_sPortalGUID);
		if (m_vQueryStringList != null) {
			newGroupConfig.setQueryStringList((Vector)(m_vQueryStringList.clone()));
		}
		if (m_vPortalDNs != null) {
			newGroupConfig.setPortalDNs((Vector) (m_vPortalDNs.clone()));
		}
		if (m_vGUIDList != null) {
			newGroupConfig.setGUIDList((Vector) (m_vGUIDList.clone()));
		}
		if (m_vCmAssignList != null) {
			newGroupConfig.setCmAssignList((Vector) (m_vCmAssignList.clone()));
		}
		newGroupConfig.m_bCacheMembership = m_bCacheMembership;
		if (m_htInheritances != null) {
			newGroupConfig.setInheritances((Hashtable) (m_htInheritances.clone()));
		}
		if (m_fullInheritance != null) {
			newGroupConfig.setFullInheritance(m_fullInheritance.copy());
		}
		if (m_settings != null) {
			// Passing through setConfigSettings also clears the copy's category cache.
			newGroupConfig.setConfigSettings((ConfigSettings)(m_settings.copy()));
		}
		if (m_hmMembershipList != null) {
			newGroupConfig.setMembershipList((HashMap) (m_hmMembershipList.clone()));
		}
		return newGroupConfig;
	}

	/**
	 * Delegates to copy, so it never throws CloneNotSupportedException.
	 */
	protected Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Collects each distinct non-empty container named in the query URLs and falls back to the
	 * portal containers only when none is found.
	 */
	public void grantFilterStringRights(PortalConnection pc)
				throws PortalDirectoryException
	{
		Vector vContainers = new Vector();
		// Extract containers from query string list
		Vector vQueryStrings = getQueryStringList();
		if (vQueryStrings != null && vQueryStrings.size() > 0) {
			String sTemp = null;
			String sCont = null;
			for (int i = 0; i < vQueryStrings.size(); i++) {
				sTemp = (String) vQueryStrings.elementAt(i);
				sCont = DynamicGroupConfig.parseQueryStringContainer(sTemp);
				if (sCont == null || sCont.length() == 0 ) {
					continue;
				}
				if (PortalConnection.containsString(vContainers, sCont) == null) {
					vContainers.add(sCont);
				}
			}
		}
		if (vContainers.size() == 0) {
			Vector vPortalContainers = ConfigManager.getPortalContainers();
			vContainers.addAll(vPortalContainers);
		}
		grantFilterStringRights(pc,vContainers);
	}

	/**
	 * Grants rights for each query, on its own container if it names one, otherwise on every
	 * container in vPortalContainers.
	 */
	public void grantFilterStringRights(
					PortalConnection pc,
					Vector vPortalContainers)
						throws PortalDirectoryException
	{
		if (m_vQueryStringList == null) {
			return;
		}

		Object obj = null;
		String sQueryString = null;
		String sFilterString = null;
		String sAttr = null;
		String sContainer = null;
		Vector vNewAttrs = null;
		Vector vContainers = null;
		for (int iQuery = 0; iQuery < m_vQueryStringList.size(); iQuery++) {
			sQueryString = (String) m_vQueryStringList.elementAt(iQuery);
			sFilterString = DynamicGroupConfig.parseQueryStringFilter(sQueryString);
			sContainer = DynamicGroupConfig.parseQueryStringContainer(sQueryString);
			/*
			 * Build up container list for this filter. If the query string specifies a container, then
			 * just use it, otherwise use the given portal containers as the list.
			 */
			if (sContainer == null || sContainer.length() == 0) {
				// Copied so that each query gets its own list.
				vContainers = new Vector(vPortalContainers);
			} else {
				vContainers = new Vector();
				vContainers.add(sContainer);
			}
			vNewAttrs = PortalGroupConfig.getGroupFilterAttrList(sFilterString);

			// Queries whose filter yields no attribute list are skipped without granting anything.
			if (vNewAttrs == null) {
				continue;
			}

			// "name" is replaced by "cn", and "cn" is always added; for example, filter attributes
			// [name, title] become [title, cn].
			obj= PortalConnection.containsString(vNewAttrs,"name"); //$NON-NLS-1$

			if (obj != null) {
				vNewAttrs.remove(obj);
				vNewAttrs.add("cn");                                         //$NON-NLS-1$
			}

			if (PortalConnection.containsString(vNewAttrs,"cn") == null) { //$NON-NLS-1$
				vNewAttrs.add("cn"); //$NON-NLS-1$
			}

			/*
			 * Make the dynamicGroup a trustee of each filter attribute on every container in the list.
			 */
			for (int i = 0; i < vNewAttrs.size(); i++) {
				sAttr = (String) vNewAttrs.elementAt(i);

				for (int j=0; j< vContainers.size(); j++) {
					// The group is made a trustee of each attribute on each container, so the
					// calls grow as attributes times containers.
					pc.addTrustee((String)vContainers.elementAt(j),m_sFDN,sAttr,2,true,false);
				}
			}
		}
		return;
	}

}
