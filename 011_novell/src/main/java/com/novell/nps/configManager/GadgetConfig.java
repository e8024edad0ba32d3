/*
 * Holds the directory-backed configuration of one gadget: its class names and arguments, version,
 * package, locations, the DNs it is tied to, and two sets of settings kept as bhConfig records.
 * The directory constructor reads a fixed list of attributes in one call, then parses the bhConfig
 * records into instance settings and gadget-object settings. createObject works the other way. It
 * builds the attributes, then creates or updates the directory object, links it to its owner and
 * grants trustee rights. It then writes the settings records and merges the gadget's categories
 * into the PCO's category list. getAvailableConfigSettings loads the gadget's
 * AvailableSettings.xml, points its DOCTYPE at the localized DTD, and caches the parsed result
 * under that DTD reference; the category lookup table and the portal/user DN split are built
 * lazily on first use.
 */
package com.novell.nps.configManager;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.i18n.ResourceFileMap;
import com.novell.nps.sessionManager.PortalSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class represents the data needed to configure a gadget instance inside a
 * portal.
 */
public class GadgetConfig implements Cloneable, java.io.Serializable
{

	/**
	 * Tag passed to every Debug.log call in this class.
	 */
	private final static String DT = "GadgetConfig";
	public final static String GADGETID = "GADGETID";
	public final static String GADGETFDN = "GADGETFDN";
	/**
	 * Multi-valued setting in the gadget-object settings that holds this gadget's categories; read
	 * by getCategoryList and isCategoryMatch.
	 */
	public final static String CATEGORIES_SETTING = "Categories";
	/**
	 * Setting on the PCO that holds the union of all gadget categories; createObject appends to
	 * it.
	 */
	public final static String GADGET_CATEGORIES = "GadgetCategories";
	/**
	 * Set by the directory constructor only when a bhObjectGUID was found, and by createObject;
	 * every write method uses it as the target object.
	 */
	private String m_sFDN = null; // object FDN in directory
	private String m_sGUID = null; // object GUID in directory
	private String m_sPortalGUID = null; // GUID of portal that this gadget has
											// been tied to
	private String m_sInstanceClassName = null; // gadget class created by this
												// config
	private String[] m_saInstanceArgs = null; // gadget class arguments created
												// by this config
	private String m_sClassName = null; // gadget class of this config
	/**
	 * Multi-valued; a present but empty bhArguments attribute becomes a zero-length array, while
	 * an absent one leaves this null.
	 */
	private String[] m_saArgs = null; // gadget class arguments of this config
	private ConfigSettings m_settings = null; // configured settings for this
												// gadget
	private Vector m_vDNList = null; // list of DNs that have been tied this
										// gadget instance
	private Vector m_vPortalDNList = null; // list of portal DNs tied to this
											// gadget instance
	private Vector m_vUserDNList = null; // list of non-portal DNs tied to this
											// gadget instance
	private String m_sVersion = null; // version for the XML definition of this
										// gadget.
	private String m_sPackageName = null; // package name
	private Vector m_vLocation = null; // locations for this gadget
	/**
	 * The raw bhConfig values from the constructor's single attribute read, kept so ObjectConfig
	 * can parse them without a second directory read.
	 */
	private Vector m_vCachedRecords = null; // cached copy of bhConfig before
											// they are parsed
	private ObjectConfigRecord m_ocrAvail = null; // cached copy of the
													// available settings for
													// this portal
	private HashMap m_gadgetConfigSettingsCache = new HashMap();
	/**
	 * Source of the gadget name, description and categories; any setter that replaces it must also
	 * reset m_htCategoryList so isCategoryMatch rebuilds its lookup table.
	 */
	private ConfigSettings m_gadgetObjectSettings = null; // settings stored
															// on the gadget
															// object
	private Hashtable m_htCategoryList = null; // Cached copy of the category
												// list, to speed up access

	/**
	 * Constructs a new empty gadget config object.
	 */
	public GadgetConfig()
	{
	}

	/**
	 * Constructs a new gadget config object from items in the directory
	 * 
	 * @param connection
	 *            valid PortalConnection instance
	 * @param dn
	 *            fully distinguished name of object
	 * @param portalGUID
	 *            globally unique identifier of portal that this object is in
	 */
	public GadgetConfig(PortalConnection connection,
			String dn,
			String portalGUID) throws PortalDirectoryException
	{
		// Starts as an empty list so fillPortalUserLists has something to walk when bhObjectList
		// is absent; it is replaced by the read vector when the attribute exists.
		m_vDNList = new Vector();

		PortalObjectAttribute attr = null;
		// Each attribute is requested with null data; readAttributes fills the data in place, and
		// the same name and kind pairs are used when createObject writes the object.
		Vector vAttrList = new Vector();
		vAttrList.add(new PortalObjectAttribute("bhObjectGUID",
				3,
				null));

		vAttrList.add(new PortalObjectAttribute("bhClassName",
				1,
				null));

		vAttrList.add(new PortalObjectAttribute("bhArguments",
				2,
				null));

		vAttrList.add(new PortalObjectAttribute("bhInstanceClassName",
				1,
				null));

		vAttrList.add(new PortalObjectAttribute("bhInstanceArguments",
				2,
				null));

		vAttrList.add(new PortalObjectAttribute("bhObjectList",
				2,
				null));

		vAttrList.add(new PortalObjectAttribute("cn",
				1,
				null));

		vAttrList.add(new PortalObjectAttribute("bhVersion",
				1,
				null));

		vAttrList.add(new PortalObjectAttribute("bhPackageName",
				1,
				null));

		vAttrList.add(new PortalObjectAttribute("bhLocation",
				2,
				null));

		vAttrList.add(new PortalObjectAttribute("bhConfig",
				4,
				null));

		// One call reads all attributes; attributes missing on the object keep null data and are
		// skipped by the loop below.
		connection.readAttributes(dn, vAttrList);

		Vector vData = null; // attribute value
		String sValue; // attribute name

		// Names are matched case-insensitively; single-valued attributes take the first value, and
		// multi-valued ones keep the whole vector.
		for (int iAttr = 0; iAttr < vAttrList.size(); iAttr++)
		{
			attr = (PortalObjectAttribute) vAttrList.elementAt(iAttr);
			vData = attr.getData();
			if (vData != null)
			{
				sValue = attr.getName();

				if (sValue.equalsIgnoreCase("bhObjectGUID"))
				{
					if (vData.size() > 0)
					{
						// The GUID is stored as bytes and turned back into a string with the
						// platform default charset, matching the getBytes call in createObject.
						m_sGUID = new String((byte[]) vData.elementAt(0));
					}
				}
				else if (sValue.equalsIgnoreCase("bhClassName"))
				{
					if (vData.size() > 0)
					{
						m_sClassName = (String) vData.elementAt(0);
					}
				}
				else if (sValue.equalsIgnoreCase("bhArguments"))
				{
					m_saArgs = new String[vData.size()];
					vData.toArray(m_saArgs);
				}
				else if (sValue.equalsIgnoreCase("bhInstanceClassName"))
				{
					if (vData.size() > 0)
					{
						m_sInstanceClassName = (String) vData.elementAt(0);
					}
				}
				else if (sValue.equalsIgnoreCase("bhInstanceArguments"))
				{
					m_saInstanceArgs = new String[vData.size()];
					vData.toArray(m_saInstanceArgs);
				}
				else if (sValue.equalsIgnoreCase("bhObjectList"))
				{
					// The read vector is kept by reference, not copied.
					m_vDNList = vData;
				}
				else if (sValue.equalsIgnoreCase("bhVersion"))
				{
					if (vData.size() > 0)
					{
						m_sVersion = (String) vData.elementAt(0);
					}
				}
				else if (sValue.equalsIgnoreCase("bhPackageName"))
				{
					if (vData.size() > 0)
					{
						m_sPackageName = (String) vData.elementAt(0);
					}
				}
				else if (sValue.equalsIgnoreCase("bhLocation"))
				{
					m_vLocation = vData;
				}
				else if (sValue.equalsIgnoreCase("bhConfig"))
				{
					m_vCachedRecords = vData;
				}
			}
		}

		// without a bhObjectGUID attribute no further information is
		// filled in
		if (m_sGUID == null)
		{
			// Besides the settings, m_sFDN and m_sPortalGUID also stay null in this case.
			return;
		}

		// Set only after the GUID check, so a non-null FDN means the object was found with a GUID.
		m_sFDN = dn;
		m_sPortalGUID = portalGUID;

		// Now read in the bhConfig attribute to get all the various config
		// settings anchored to this object
		ObjectConfig cfg = new ObjectConfig(portalGUID,
				m_sFDN, "bhConfig");
		// Reuses the bhConfig values already read; only when that attribute was absent does
		// ObjectConfig read it from the connection itself.
		if (m_vCachedRecords != null)
		{
			cfg.read(m_vCachedRecords);
		}
		else
		{
			cfg.read(connection);
		}
		Vector vRecords = cfg.getRecords();
		if (vRecords == null || vRecords.isEmpty())
		{
			return;
		}
		ObjectConfigRecord ocr;
		Enumeration enumConfigRecords = vRecords.elements();
		// Every record is visited; if two records share a type, the later one replaces the earlier
		// settings.
		while (enumConfigRecords.hasMoreElements())
		{
			ocr = (ObjectConfigRecord) enumConfigRecords.nextElement();
			// type 3: object settings, type 0: gadget object settings
			if (ocr.getType() == 3)
			{
				m_settings = new ConfigSettings(ocr);
				m_settings.readSettings();
			}
			else 
			{
				if (ocr.getType() == 0)
				{
					m_gadgetObjectSettings = new ConfigSettings(ocr);
					m_gadgetObjectSettings.readSettings();
				}
			}
		} // end while config records
	}

	/**
	 * Gets the configuration settings for this gadget instance
	 */
	public ConfigSettings getConfigSettings()
	{
		return m_settings;
	}

	/**
	 * Sets the configuration settings for this gadget instance
	 * 
	 * @param c
	 *            configuration settings
	 */
	public void setConfigSettings(ConfigSettings c)
	{
		m_settings = c;
	}

	/**
	 * Sets the configuration settings for this gadget instance
	 * 
	 * @param i
	 *            input stream of XML definition for the settings
	 */
	public void setConfigSettings(InputStream i)
	{
		// The XML is parsed and read at once; the record carries no GUID or type until
		// writeConfigSettings wraps the settings in a new tagged record.
		ObjectConfigRecord ocr = new ObjectConfigRecord(i);
		m_settings = new ConfigSettings(ocr);
		m_settings.readSettings();
	}

	/**
	 * Gets the settings for the gadget object
	 */

	public ConfigSettings getGadgetObjectSettings()
	{
		return m_gadgetObjectSettings;
	}

	/**
	 * Sets the settings for the gadget object
	 * 
	 * @param c
	 *            configuration settings
	 */
	public void setGadgetObjectSettings(ConfigSettings c)
	{
		m_gadgetObjectSettings = c;
		// Clearing the table is what makes isCategoryMatch see the new categories; without it the
		// old list would keep matching.
		m_htCategoryList = null; // Forces m_htCategoryList to be fully
									// initialized at the next call to
									// isCategoryMatch
	}
	
	/**
	 * Sets the gadget object settings for this gadget instance
	 * 
	 * @param i
	 *            input stream of XML definition for the settings
	 */
	public void setGadgetObjectSettings(InputStream i)
	{
		ObjectConfigRecord ocr = new ObjectConfigRecord(i);
		m_gadgetObjectSettings = new ConfigSettings(ocr);
		m_gadgetObjectSettings.readSettings();
		m_htCategoryList = null; // Forces m_htCategoryList to be fully
									// initialized at the next call to
									// isCategoryMatch
	}

	/**
	 * Sets all the available config settings for the portal
	 * 
	 * @param cfgSettingCache
	 *            HashMap of available gadget config settings by language
	 */
	public void setAvailableConfigSettingsCache(HashMap cfgSettingCache)
	{
		// Replaces the map rather than merging into it, so this object then shares whatever cache
		// the caller passes.
		m_gadgetConfigSettingsCache  = cfgSettingCache;
	}

	/**
	 * Gets the available configuration settings for this gadget instance
	 */
	public ConfigSettings getAvailableConfigSettings(PortalSession ps)
	{
		ConfigSettings retVal = null;
		try
		{
			// Path is the published resource directory + "/gadgets" + separator + instance class +
			// separator + "AvailableSettings.xml"; for a resource dir of /srv/app/pub and class
			// Foo on a '/' system this gives /srv/app/pub/gadgets/Foo/AvailableSettings.xml.
			StringBuffer sbAvailSettingsFileName = new StringBuffer();	  
			
			sbAvailSettingsFileName.append(WebappUtil.getRealPath(GadgetManager.getPublishedResourcePathRelToCX()));
			sbAvailSettingsFileName.append("/gadgets");
			sbAvailSettingsFileName.append(File.separator);
			sbAvailSettingsFileName.append(m_sInstanceClassName);
			sbAvailSettingsFileName.append(File.separator);
			sbAvailSettingsFileName.append("AvailableSettings.xml");
			String sAvailSettingsFileName = sbAvailSettingsFileName.toString();
			// The DTD reference for the current locale is the key for the cache.
			String sDTDFileRef = getLanguageFile(sAvailSettingsFileName,ps); 
			retVal = (ConfigSettings) m_gadgetConfigSettingsCache.get(sDTDFileRef); 

			// Only a cache miss touches the file system.
			if (retVal == null)
			{
				if ( Debug.isLoggable( 3 ) )
					Debug.log(DT,Debug.LOG_LOW,"Trying to open "+sAvailSettingsFileName);
				java.io.File f = new java.io.File(sAvailSettingsFileName);
				java.io.FileInputStream fis = new java.io.FileInputStream(f);
				java.io.BufferedInputStream bis = new java.io.BufferedInputStream(fis);
				if ( Debug.isLoggable( 3 ) )
					Debug.log(DT,Debug.LOG_LOW,"Opened successfully "+sAvailSettingsFileName);
		
				if ( Debug.isLoggable( 3 ) )
					Debug.log(DT,Debug.LOG_LOW,"Reading AvailableSettings.xml");
	            // The buffer is sized to the file length and the bytes are decoded as UTF-8.
	            byte buff[] = new byte[(int)f.length()];
			    try
			    {
			        bis.read(buff);
			    }
			    finally
			    {
			        bis.close();
			    }
			    String sXML = new String(buff, "UTF8");
		    
			    // Remove the DOCTYPE
			    StringBuffer sbXML = new StringBuffer(sXML);
			    // Removes the first DOCTYPE up to the first '>' after it, so the file's own DTD
			    // reference is dropped; for example <?xml version="1.0"?><!DOCTYPE config SYSTEM
			    // "a.dtd"><config/> becomes <?xml version="1.0"?><config/>. A DOCTYPE with no
			    // closing '>' returns null and caches nothing.
			    int iStartPos = sXML.indexOf("<!DOCTYPE");
			    if (iStartPos != -1)
			    {
			        int iEndPos = sXML.indexOf(">", iStartPos);
			        if (iEndPos > iStartPos)
			            sbXML.delete(iStartPos, iEndPos+1);
			        else
			        {
			        	if ( Debug.isLoggable( 3 ) )
			        		Debug.log(DT,Debug.LOG_LOW,"Malformed AvailableSettings.xml file for "+m_sInstanceClassName);
			        	return null;
			        }
			    }

			    // If a language file is defined, insert a DOCTYPE element
			    if (sDTDFileRef != null && sDTDFileRef.length() != 0)
			    {
			        // The new DOCTYPE goes right after the "?>" that ends the XML declaration; the
			        // example above becomes <?xml version="1.0"?><!DOCTYPE config SYSTEM
			        // "file:..."><config/>. A file without a declaration, or one that does not
			        // close it, returns null.
			        sXML = sbXML.toString();
			        iStartPos = sXML.indexOf("<?xml version");
			        if (iStartPos != -1)
			        {
				        int iEndPos = sXML.indexOf("?>", iStartPos);
				        if (iEndPos > iStartPos)
				        {
					        sbXML.insert(iEndPos+2, "<!DOCTYPE config SYSTEM \"" +
					            sDTDFileRef + "\">");
					        
					        sXML = sbXML.toString();
				        }
				        else
				        {
				        	if ( Debug.isLoggable( 3 ) )
				        		Debug.log(DT,Debug.LOG_LOW,"Malformed AvailableSettings.xml file for "+m_sInstanceClassName);
			        		return null;
				        }
			        }
			        else
			        {
			        	if ( Debug.isLoggable( 3 ) )
			        		Debug.log(DT,Debug.LOG_LOW,"Malformed AvailableSettings.xml file for "+m_sInstanceClassName);
			        	return null;
			        }
			    }

				if ( Debug.isLoggable( 3 ) )
					Debug.log(DT,Debug.LOG_LOW,"DOMing AvailableSettings.xml");
				// Parses the edited string, not the file, so the inserted DOCTYPE is the one the
				// parser sees.
				java.io.StringReader sr = new java.io.StringReader(sbXML.toString());
				ObjectConfigRecord ocr = new ObjectConfigRecord(sr);
				// type 6: available settings file
				ocr.setType(6);
				retVal = new ConfigSettings(ocr);
				retVal.readSettings();
				// Only a successful parse reaches the cache; the null returns above and IO
				// failures leave no entry, so the next call tries the file again.
				sr.close(); 
				
				// Cache the available settings
				
				m_gadgetConfigSettingsCache.put(sDTDFileRef, retVal);
			}
		}
		catch (IOException e)
		{
			// Covers a missing file as well as read errors; the caller gets null.
			if ( Debug.isLoggable( 3 ) )
				Debug.log(DT,Debug.LOG_LOW,"AvailableSettings.xml file for "+m_sInstanceClassName+" could not be opened");
			Debug.log("FILE:"+e);
			retVal = null;
		}
		
		return retVal;
	}
	
	
	/**
	 * Return the filename of the availablesettings.dtd for the gadget in the current language.
	 *   Use the current locale;
	 */
	public String getLanguageFile(String sAvailableSettingsFileName, PortalSession ps)
	{

		// Get the resource file map for this gadget.
		ResourceFileMap rfm = GadgetManager.getGadgetResourceFileMap(m_sInstanceClassName);
		
		// No need to go any further if there's no resource file map.
		if(rfm == null)
		{
			// With no resource file map there is no localized DTD; the caller then inserts no
			// DOCTYPE and caches under the null key.
			return null;
		}
		
		//Check if the user has picked a locale.
		Locale currentLocale = ps.getCurrentLocale();
		if (currentLocale != null && Debug.isLoggable(1)){
			Debug.log(DT,Debug.LOG_HIGH,"CurrentLocale Language = " + currentLocale.getLanguage());
			Debug.log(DT,Debug.LOG_HIGH,"CurrentLocale Country = " + currentLocale.getCountry());
		}
		
		// The lookup by session and locale is delegated to the resource file map; a null or empty
		// answer ends the method with null.
		String sLangFile = rfm.getLocalizedPath("AvailableSettings.dtd",ps,currentLocale);
		if (sLangFile == null || sLangFile.length() == 0){
			if (Debug.isLoggable(1)) Debug.log(DT,Debug.LOG_HIGH,"Language file was null for AvailableSettings.dtd for gadget "+m_sInstanceClassName);
			return null;
		}
		if (Debug.isLoggable(3)) Debug.log(DT,Debug.LOG_LOW,"Found language file for AvailableSettings.dtd for gadget "+m_sInstanceClassName);

		// Builds "file:" + the webapp root + the localized path with one leading '/' or '\'
		// removed; with root /srv/app/ and path /gadgets/Foo/de/AvailableSettings.dtd the result
		// is file:/srv/app/gadgets/Foo/de/AvailableSettings.dtd.
		StringBuffer sb = new StringBuffer();
		sb.append("file:");		
		String sPublishedDir = WebappUtil.getRealPath("/");
		sb.append(sPublishedDir);
		// Only a single leading separator is dropped, so the separator between root and path comes
		// from the root.
		if (sLangFile.charAt(0) == '/' || sLangFile.charAt(0) == '\\')
		{
			sb.append(sLangFile.substring(1));
		}
		else
		{
			sb.append(sLangFile);
		}
		if (Debug.isLoggable(3)) Debug.log(DT,Debug.LOG_LOW,"Language file path: "+sb.toString());
		return sb.toString();
	}
	
	/**
	 * Sets the available configuration settings for this portal
	 * 
	 * @param i
	 *            DOM of XML definition for the available settings
	 */
	public void setAvailableConfigDOM(InputStream i)
	{
		// Only stored here; writeAvailableConfigDOM and deleteConfigSettings use it, and both do
		// nothing while it is null or not valid.
		m_ocrAvail = new ObjectConfigRecord(i);
	}

	/**
	 * Gets the object GUID
	 */
	public String getGUID()
	{
		return m_sGUID;
	}

	/**
	 * Sets the object GUID
	 */
	public void setGUID(String s)
	{
		m_sGUID = s;
	}

	/**
	 * Gets the portal GUID
	 */
	public String getPortalGUID()
	{
		return m_sPortalGUID;
	}

	/**
	 * Sets the portal GUID
	 */
	public void setPortalGUID(String s)
	{
		m_sPortalGUID = s;
	}

	/**
	 * Gets the object FDN
	 */
	public String getFDN()
	{
		return m_sFDN;
	}

	/**
	 * Sets the object fully distinguished name
	 */
	public void setFDN(String s)
	{
		m_sFDN = s;
	}

	/**
	 * Gets the gadget instance class for this gadget configuration
	 */
	public String getGadgetInstanceClass()
	{
		return m_sInstanceClassName;
	}

	/**
	 * Sets the gadget instance class for this gadget configuration
	 */
	public void setGadgetInstanceClass(String s)
	{
		m_sInstanceClassName = s;
	}

	/**
	 * Gets the gadget class for this gadget configuration
	 */
	public String getGadgetClass()
	{
		return m_sClassName;
	}

	/**
	 * Sets the gadget class for this gadget configuration
	 */
	public void setGadgetClass(String s)
	{
		m_sClassName = s;
	}

	/**
	 * Gets gadget instance arguments for this gadget configuration
	 */
	public String[] getGadgetInstanceArgs()
	{
		return m_saInstanceArgs;
	}

	/**
	 * Sets gadget instance arguments for this gadget configuration
	 */
	public void setGadgetInstanceArgs(String[] args)
	{
		m_saInstanceArgs = args;
	}

	/**
	 * Gets gadget name for this gadget configuration
	 */
	public String getGadgetName()
	{
		// The Name setting wins; when it is missing or empty the name falls back to
		// AdminAPI.getDNFromFDN of the stored FDN.
		String name = null;
		if (m_gadgetObjectSettings != null) 
			name = m_gadgetObjectSettings.getSingleSetting("Name");
		if (name == null || name.length() == 0)
		{
			name = AdminAPI.getDNFromFDN(m_sFDN);
		}
		return name;
	}

	/**
	 * Sets gadget name for this gadget configuration
	 */
	public void setGadgetName(String name)
	{
		// Creates empty gadget-object settings on first use, so a name can be set before any
		// settings exist.
		if (m_gadgetObjectSettings == null)
			m_gadgetObjectSettings = new ConfigSettings();
		m_gadgetObjectSettings.setSetting("Name", name);
	}

	/**
	 * Gets gadget description for this gadget configuration
	 */
	public String getGadgetDescription()
	{
		// No fallback here, unlike getGadgetName; the result is null when there are no settings or
		// no Description.
		String description = null;
		if (m_gadgetObjectSettings != null) 
			description = m_gadgetObjectSettings.getSingleSetting("Description");
		return description;
	}

	/**
	 * Sets gadget description for this gadget configuration
	 */
	public void setGadgetDescription(String description)
	{
		if (m_gadgetObjectSettings == null)
			m_gadgetObjectSettings = new ConfigSettings();
		m_gadgetObjectSettings.setSetting("Description", description);
	}

	/**
	 * Gets gadget arguments for this gadget configuration
	 */
	public String[] getGadgetArgs()
	{
		return m_saArgs;
	}

	/**
	 * Sets gadget arguments for this gadget configuration
	 */
	public void setGadgetArgs(String[] args)
	{
		m_saArgs = args;
	}

	/**
	 * Gets version for this gadget configuration
	 */
	public String getVersion()
	{
		return m_sVersion;
	}

	/**
	 * Sets version for this gadget configuration
	 */
	public void setVersion(String s)
	{
		m_sVersion = s;
	}

	/**
	 * Gets package name for this gadget configuration
	 */
	public String getPackageName()
	{
		return m_sPackageName;
	}

	/**
	 * Sets package name for this gadget configuration
	 */
	public void setPackageName(String s)
	{
		m_sPackageName = s;
	}

	/**
	 * Gets location for this gadget configuration
	 */
	public Vector getLocation()
	{
		return m_vLocation;
	}

	/**
	 * Sets location for this gadget configuration
	 */
	public void setLocation(Vector locations)
	{
		m_vLocation = locations;
	}
	
	/**
	 * Gets categories for this gadget configuration
	 */
	public Vector getCategoryList()
	{
		// Always returns a new vector, never null; it is empty when there are no gadget-object
		// settings or no Categories setting.
		Vector vCategories = new Vector();
		if (m_gadgetObjectSettings != null)
		{
			String[] categories = m_gadgetObjectSettings.getSetting(CATEGORIES_SETTING);
			if (categories != null)
			{
				 for(int loop = 0; loop < categories.length; loop++)
					 vCategories.add(categories[loop]);
				 return vCategories;				 
			}
		}
		return vCategories;
	}
	
	/**
	 *  This method is used to determine if the current gadget matches the 
	 *   related categories passed in the vector. On the first call the
	 *   gadget's category list is cached.
	 *  
	 * @param vSearchCategoryList a Vector of categories to compare with... if 
	 * the vector is null this method evaluates to true; if it is empty, it
	 * evaluates to true only for gadgets without categories
	 * 
	 * @return true if the gadget has all of the categories 
	 * in the vSearchCategoryList and false otherwise.
	 */
	public boolean isCategoryMatch(Vector vSearchCategoryList)
	{
		boolean bCategoryMatch = false;
		
		// The lookup table is built once from the Categories setting and reused; edits made
		// directly on the ConfigSettings object are not seen until a setter clears it.
		if(m_htCategoryList == null)
		{
			String[] categories = null;
			m_htCategoryList = new Hashtable();
			
			// Update the preprocessed list used to do the searching
			if (m_gadgetObjectSettings != null) 
				categories = m_gadgetObjectSettings.getSetting(CATEGORIES_SETTING);
			if (categories != null)
			{
				for(int loop = 0; loop < categories.length; loop++)
				{
					String sCategory = categories[loop]; 
					// Key and value are the same string, because only membership matters;
					// duplicate categories collapse into one entry.
					m_htCategoryList.put(sCategory,sCategory);
				}
			}
		}
		
		// A null search list matches every gadget.
		if(vSearchCategoryList == null)
			bCategoryMatch = true;
		else if(vSearchCategoryList.size() == 0) // all gadget without categories
		{
			// An empty search list matches only gadgets with no categories.
			if(m_htCategoryList == null || m_htCategoryList.size() == 0)
				bCategoryMatch = true;
		}
		else if(m_htCategoryList != null)
		{
			// Every search category must be present, with exact case-sensitive keys. Gadget {News,
			// Sports}: [News] gives true, [News, Weather] gives false at Weather. A gadget with no
			// categories never matches a non-empty search list.
			if(m_htCategoryList.size() > 0) // must have categories
			{
				bCategoryMatch = true;
				for(int loop = 0; loop < vSearchCategoryList.size(); loop++)
				{
					String sCategorySearchValue = (String) vSearchCategoryList.elementAt(loop);
					Object oMatch = m_htCategoryList.get(sCategorySearchValue);
					if(oMatch == null)
					{
						bCategoryMatch = false;
						break;
					}
				}
			}
		}
		
		return bCategoryMatch;
	}
	

	/**
	 * Writes gadget parameters out to the directory
	 * 
	 * @param connection
	 *            directory connection
	 */
	public void writeGadgetParameters(PortalConnection connection)
			throws PortalDirectoryException
	{
		// Overwrites the attributes on m_sFDN, so that field must be set; bhLocation is written
		// only when a location list exists and is otherwise left as it is in the directory.
		connection.writeStringAttribute(m_sFDN, "bhClassName", m_sClassName);
		connection.writeMultiStringAttribute(m_sFDN, "bhArguments", m_saArgs, true);

		connection.writeStringAttribute(m_sFDN, "bhInstanceClassName", m_sInstanceClassName);
		connection.writeMultiStringAttribute(m_sFDN, "bhInstanceArguments", m_saInstanceArgs, true);

		connection.writeStringAttribute(m_sFDN, "bhVersion", m_sVersion);
		connection.writeStringAttribute(m_sFDN, "bhPackageName", m_sPackageName);
		if (m_vLocation != null)
		{
			String[] locations = new String[m_vLocation.size()];
			m_vLocation.toArray(locations);
			connection.writeMultiStringAttribute(m_sFDN, "bhLocation", locations, true);
		}
	}

	/**
	 * Writes configured settings to the directory
	 * 
	 * @param connection
	 *            directory connection
	 */
	public void writeConfigSettings(PortalConnection connection)
			throws PortalDirectoryException
	{
		// Nothing is written when there are no instance settings.
		if (m_settings == null)
		{
			return;
		}

		// create the object config record
		ObjectConfigRecord ocr = new ObjectConfigRecord(m_settings);
		ocr.setGadgetID(0);
		ocr.setObjectGUID(m_sGUID);
		ocr.setPCO(m_sPortalGUID);
		ocr.setSchemeID(0);
		ocr.setType(3);
		ocr.convertDOMtoXML();

		// send it down
		ObjectConfig cfg = new ObjectConfig(m_sGUID, m_sFDN, "bhConfig");
		cfg.writeRecord(connection, ocr);
	}

	/**
	 * Same as writeConfigSettings but for the gadget-object settings, tagged with type 0, which
	 * the directory constructor loads into m_gadgetObjectSettings.
	 */
	public void writeGadgetObjectSettings(PortalConnection connection)
			throws PortalDirectoryException
	{
		if (m_gadgetObjectSettings == null)
		{
			return;
		}

		// create the object config record
		ObjectConfigRecord ocr = new ObjectConfigRecord(m_gadgetObjectSettings);
		ocr.setGadgetID(0);
		ocr.setObjectGUID(m_sGUID);
		ocr.setPCO(m_sPortalGUID);
		ocr.setSchemeID(0);
		ocr.setType(0);
		ocr.convertDOMtoXML();

		// send it down
		ObjectConfig cfg = new ObjectConfig(m_sGUID, m_sFDN, "bhConfig");
		cfg.writeRecord(connection, ocr);
	}
	
	/**
	 * Deletes configured settings from the directory
	 * 
	 * @param connection
	 *            directory connection
	 */
	public void deleteConfigSettings(PortalConnection connection)
	{
		// Sets the same tags as writeAvailableConfigDOM so deleteRecord addresses that record;
		// directory errors are swallowed, so createObject goes on with its rewrite even when
		// nothing was removed.
		if (m_ocrAvail == null)
		{
			return;
		}
		if (!m_ocrAvail.isValid())
		{
			return;
		}

		// set the ocr types
		m_ocrAvail.setGadgetID(0);
		m_ocrAvail.setObjectGUID(m_sGUID);
		m_ocrAvail.setPCO(m_sPortalGUID);
		m_ocrAvail.setSchemeID(0);
		m_ocrAvail.setType(6);

		// send it down
		ObjectConfig cfg = new ObjectConfig(m_sGUID, m_sFDN, "bhConfig");
		try
		{
			cfg.deleteRecord(connection, m_ocrAvail);
		}
		catch (PortalDirectoryException ex)
		{
			/* errors are ignored */
		}
	}
	
	/**
	 * Writes available settings parsed DOM to the directory
	 * 
	 * @param connection
	 *            directory connection
	 */
	public void writeAvailableConfigDOM(PortalConnection connection)
			throws PortalDirectoryException
	{
		// Skips silently when no valid available-settings record was supplied through
		// setAvailableConfigDOM.
		if (m_ocrAvail == null)
		{
			return;
		}
		if (!m_ocrAvail.isValid())
		{
			return;
		}

		// set the ocr types
		m_ocrAvail.setGadgetID(0);
		m_ocrAvail.setObjectGUID(m_sGUID);
		m_ocrAvail.setPCO(m_sPortalGUID);
		m_ocrAvail.setSchemeID(0);
		m_ocrAvail.setType(6);

		// write the XML
		m_ocrAvail.convertDOMtoXML();

		// send it down
		ObjectConfig cfg = new ObjectConfig(m_sGUID, m_sFDN, "bhConfig");
		cfg.writeRecord(connection, m_ocrAvail);
	}

	/**
	 * Gets dn list for this gadget configuration
	 */
	public Vector getDNList()
	{
		return m_vDNList;
	}

	/**
	 * Sets dn list for this gadget configuration
	 */
	public void setDNList(Vector list)
	{
		m_vDNList = list;
	}

	/**
	 * Gets portal dn list for this gadget configuration
	 */
	public Vector getPortalDNList(PortalConnection connection)
	{
		// Only a null list triggers a fill; one fill builds both the portal and user lists, so a
		// later getUserDNList makes no extra directory calls.
		if (m_vPortalDNList == null)
		{
			fillPortalUserLists(connection);
		}
		return m_vPortalDNList;
	}

	/**
	 * Sets portal dn list for this gadget configuration
	 */
	public void setPortalDNList(Vector list)
	{
		m_vPortalDNList = list;
	}

	/**
	 * Gets user dn list for this gadget configuration
	 */
	public Vector getUserDNList(PortalConnection connection)
	{
		// Shares the lazy fill with getPortalDNList; a list set through setUserDNList is returned
		// as is.
		if (m_vUserDNList == null)
		{
			fillPortalUserLists(connection);
		}
		return m_vUserDNList;
	}

	/**
	 * Sets user dn list for this gadget configuration
	 */
	public void setUserDNList(Vector list)
	{
		m_vUserDNList = list;
	}

	/**
	 * Fills in the portal/user DN lists
	 */
	private void fillPortalUserLists(PortalConnection connection)
	{
		String dn = null;
		boolean isPortal = false;

		// Needs m_vDNList to be non-null, as the directory constructor or setDNList makes it. Each
		// DN is checked for the bhPortal object class, lookup failures count as non-portal, and
		// the original order is kept in both lists.
		m_vPortalDNList = new Vector();
		m_vUserDNList = new Vector();

		for (int i = 0; i < m_vDNList.size(); i++)
		{
			dn = (String) m_vDNList.elementAt(i);
			try
			{
				isPortal = connection.verifyObjectClass(dn, "bhPortal");
			}
			catch (PortalDirectoryException pde)
			{
				isPortal = false;
			}
			if (isPortal)
			{
				m_vPortalDNList.addElement(dn);
			}
			else
			{
				m_vUserDNList.addElement(dn);
			}
		}
	}

	/**
	 * Gets the directory class for this object
	 */
	public static String getDirectoryClass()
	{
		// The same directory class that createObject passes when it creates the object.
		return "bhGadget";
	}

	/**
	 * Adds the CX for a class to the location attribute of the gadget
	 * 
	 * @param connection
	 *            directory connection
	 * @param sClassCX
	 *            classname and context
	 * @param bUpdate
	 *            passed on to writeMultiStringAttribute
	 */
	public void addLocation(PortalConnection connection,
			String sClassCX,
			boolean bUpdate) throws PortalDirectoryException
	{
		// Writes a single-value array to bhLocation on m_sFDN; bUpdate is passed through
		// unchanged.
		String[] locations = new String[1];
		locations[0] = sClassCX;
		connection.writeMultiStringAttribute(m_sFDN, "bhLocation", locations, bUpdate);
	}

	/**
	 * Creates a new gadget object inside the directory
	 * 
	 * @param connection
	 *            valid PortalConnection instance
	 * @param dn
	 *            fully distinguished name of the gadget object
	 * @param ownerDN
	 *            gadget will be tied to this portal
	 */
	public void createObject(PortalConnection connection,
			String dn,
			String ownerDN) throws PortalDirectoryException
	{
		// Checked before any directory access, so a missing instance class name leaves the
		// directory untouched.
		if (m_sInstanceClassName == null)
		{
			ResourceBundle rb = ConfigManager.getResourceBundle();
			throw new PortalDirectoryException(rb.getString("Instance_class_name"));
		}

		// get the portal GUID
		m_sPortalGUID = connection.getObjectGUID(ownerDN);

		// parse out the gadget settings
		PortalObjectAttribute attr = null;
		Vector vAttrList = null;
		Vector vAttrDataList = null;

		// add all of them in
		vAttrList = new Vector();

		// object guid
		if (m_sGUID == null)
		{
			// A GUID is generated only when none is set. When the object turns out to exist
			// already, it is replaced below by the GUID stored in the directory.
			m_sGUID = (new GUID()).toString();
		}

		byte[] bGUID = m_sGUID.getBytes();
		vAttrDataList = new Vector();
		vAttrDataList.add(bGUID);
		attr = new PortalObjectAttribute("bhObjectGUID",
				3,
				vAttrDataList);
		vAttrList.add(attr);

		// cn
		String sCN = null;
		String sTCN = null;
		// cn is taken from the first RDN: text before the first comma, then after the first '='.
		// "cn=News,ou=gadgets,o=portal" gives "News", and a plain "News" stays "News".
		int i = dn.indexOf(',');
		if (i != -1)
		{
			sTCN = dn.substring(0, i);
		}
		else
		{
			sTCN = dn;
		}
		i = sTCN.indexOf('=');
		if (i != -1)
		{
			sCN = sTCN.substring(i + 1);
		}
		else
		{
			sCN = sTCN;
		}
		vAttrDataList = new Vector();
		vAttrDataList.add(sCN);
		attr = new PortalObjectAttribute("cn",
				1,
				vAttrDataList);
		vAttrList.add(attr);

		// instance class
		vAttrDataList = new Vector();
		// The instance class is always included; the optional attributes below are added only when
		// non-empty, so no empty values are created.
		vAttrDataList.add(m_sInstanceClassName);
		attr = new PortalObjectAttribute("bhInstanceClassName",
				1,
				vAttrDataList);
		vAttrList.add(attr);

		// version
		if ((m_sVersion != null) && (m_sVersion.length() > 0))
		{
			vAttrDataList = new Vector();
			vAttrDataList.add(m_sVersion);
			attr = new PortalObjectAttribute("bhVersion",
					1,
					vAttrDataList);
			vAttrList.add(attr);
		}

		// instance args
		if ((m_saInstanceArgs != null) && (m_saInstanceArgs.length > 0))
		{
			vAttrDataList = new Vector();
			for (i = 0; i < m_saInstanceArgs.length; i++)
			{
				vAttrDataList.add(m_saInstanceArgs[i]);
			}
			attr = new PortalObjectAttribute("bhInstanceArguments",
					2,
					vAttrDataList);
			vAttrList.add(attr);
		}

		// class name, package name, and arguments, if available
		if ((m_sClassName != null) && (m_sClassName.length() > 0))
		{
			vAttrDataList = new Vector();
			vAttrDataList.add(m_sClassName);
			attr = new PortalObjectAttribute("bhClassName",
					1,
					vAttrDataList);
			vAttrList.add(attr);
		}
		if ((m_sPackageName != null) && (m_sPackageName.length() > 0))
		{
			vAttrDataList = new Vector();
			vAttrDataList.add(m_sPackageName);
			attr = new PortalObjectAttribute("bhPackageName",
					1,
					vAttrDataList);
			vAttrList.add(attr);
		}
		if ((m_saArgs != null) && (m_saArgs.length > 0))
		{
			vAttrDataList = new Vector();
			for (i = 0; i < m_saArgs.length; i++)
			{
				vAttrDataList.add(m_saArgs[i]);
			}
			attr = new PortalObjectAttribute("bhArguments",
					2,
					vAttrDataList);
			vAttrList.add(attr);
		}

		// create the object and trap the exception to see if it exists or not

		boolean bExists = false;
		// A failure whose message contains "-606" switches to the update path for an existing
		// object; any other failure is rethrown as a new exception carrying only the message.
		try
		{
			connection.createObject(dn, "bhGadget", vAttrList);
		}
		catch (PortalDirectoryException pde)
		{
			String sError = pde.getMessage();
			if (sError.indexOf("-606") != -1)
			{
				bExists = true;
			}
			else
			{
				throw new PortalDirectoryException(sError);
			}
		}

		// Set only after the object was created or found to exist, because all later writes target
		// it.
		m_sFDN = dn;

		// if it exists then update the params and remove the available
		// settings record, otherwise link it to the portal
		if (bExists == true)
		{
			// Mark the version and xml def with the most current versions

			// bhVersion
			connection.writeStringAttribute(m_sFDN, "bhVersion", m_sVersion);

			// bhClassName
			if ((m_sClassName != null) && (m_sClassName.length() > 0))
			{
				// On an existing object, each optional attribute is written when present and
				// removed when absent, so values from an earlier definition are not left behind;
				// bhPackageName is tested only for null, so an empty name is written.
				connection.writeStringAttribute(m_sFDN, "bhClassName", m_sClassName);
			}
			else
			{
				connection.removeStringAttribute(m_sFDN, "bhClassName", null);
			}

			// bhArguments
			if ((m_saArgs != null) && (m_saArgs.length > 0))
			{
				connection.writeMultiStringAttribute(m_sFDN,
						"bhArguments",
						m_saArgs,
						true);
			}
			else
			{
				connection.removeStringAttribute(m_sFDN, "bhArguments", null);
			}

			// bhInstanceClassName
			connection.writeStringAttribute(m_sFDN, "bhInstanceClassName", m_sInstanceClassName);

			// bhInstanceArguments
			if ((m_saInstanceArgs != null) && (m_saInstanceArgs.length > 0))
			{
				connection.writeMultiStringAttribute(m_sFDN,
						"bhInstanceArguments",
						m_saInstanceArgs,
						true);
			}
			else
			{
				connection.removeStringAttribute(m_sFDN, "bhInstanceArguments", null);
			}

			if(m_sPackageName != null)
			{
				// bhPackageName
				connection.writeStringAttribute(m_sFDN, "bhPackageName", m_sPackageName);
			}
			else
			{
				connection.removeStringAttribute(m_sFDN, "bhPackageName", null);				
			}

			// read the GUID now
			Vector vAttrList2 = new Vector();
			// The existing object keeps its own GUID, so it is read back here. The settings
			// records written next are then tagged with the stored GUID, not the one generated
			// above.
			vAttrList2.add(new PortalObjectAttribute("bhObjectGUID", 3, null));
			
			connection.readAttributes(m_sFDN,vAttrList2);

			Vector vData = null;	// attribute value
			String sValue;		// attribute name

			for (int iAttr = 0; iAttr < vAttrList2.size(); iAttr++)
			{
				PortalObjectAttribute attr2 = (PortalObjectAttribute)vAttrList2.elementAt(iAttr);
				vData = attr2.getData();
				if (vData != null)
				{
					sValue = attr2.getName();

					if (sValue.equalsIgnoreCase("bhObjectGUID"))
					{
						if (vData.size() > 0)
						{
							m_sGUID = new String((byte[]) vData.elementAt(0));
						}
					}
				}
			}

			// remove the available settings record
			deleteConfigSettings(connection);
		}
		else
		{
			// Only a newly created object is linked to the owner; an existing one keeps its links.
			connection.linkObjects(ownerDN, m_sFDN);
		}

		// update the trustees
		connection.addTrustee(m_sFDN,
				ownerDN,
				"[All Attributes Rights]",
				4 | 2,
				false,
				false);

		// write out the config
		writeConfigSettings(connection);
		
		// write out the gadget settings stored in the object
		writeGadgetObjectSettings(connection);

		//write out the available config settings
		writeAvailableConfigDOM(connection);
		
		// Add the categories, if any to the PCO, if they do not already exists
		
		Vector vCategories = getCategoryList();
		// Nothing more to do when the gadget has no categories.
		if(vCategories == null || vCategories.size() <= 0)
			return;
		
		// Reads the PCO settings and appends any gadget category not already listed, keeping the
		// existing order; existing [News, Sports] plus gadget [Sports, Weather] gives [News,
		// Sports, Weather]. The PCO is written back only when something was added.
		PCO thePCO = new PCO(ConfigManager.getPCOFDN());
		ConfigSettings gadgetSettings = thePCO.getConfigSettings(connection);
		
		String sExistingCategories[] = gadgetSettings.getSetting(GADGET_CATEGORIES);
		boolean bCategoryAdded = false;
		Vector vExistingCategories = new Vector();
		if(sExistingCategories != null)
			for(int loop = 0; loop < sExistingCategories.length; loop++)
				vExistingCategories.add(sExistingCategories[loop]);
		for(int loop = 0; loop < vCategories.size(); loop++)
		{
			String sNewCategoryValue = (String)vCategories.elementAt(loop);
			if(PortalConnection.containsString(vExistingCategories,sNewCategoryValue) == null)
			{
				bCategoryAdded = true;
				vExistingCategories.add(sNewCategoryValue);
			}
		}
		if(bCategoryAdded)
		{
			String sUpdatedCategories[] = new String[vExistingCategories.size()];
			vExistingCategories.toArray(sUpdatedCategories);
			gadgetSettings.setSetting(GADGET_CATEGORIES,sUpdatedCategories);
			thePCO.writeConfigSettings(connection);
		}
	}

	/**
	 * Copies GadgetConfig object and data
	 */
	public GadgetConfig copy()
	{
		// Arrays and vectors are cloned, and Vector.clone copies only element references; settings
		// are copied through ConfigSettings.copy. The available-settings map is shared.
		// m_ocrAvail, the cached records and the category table are not carried over, and the
		// table is rebuilt lazily because setGadgetObjectSettings clears it.
		GadgetConfig gc = new GadgetConfig();
		gc.setGUID(m_sGUID);
		gc.setFDN(m_sFDN);
		gc.setPortalGUID(m_sPortalGUID);
		gc.setGadgetInstanceClass(m_sInstanceClassName);
		if (m_saInstanceArgs != null)
		{
			gc.setGadgetInstanceArgs(m_saInstanceArgs.clone());
		}
		gc.setGadgetClass(m_sClassName);
		if (m_saArgs != null)
		{
			gc.setGadgetArgs(m_saArgs.clone());
		}
		if (m_settings != null)
		{
			gc.setConfigSettings(((ConfigSettings) m_settings.copy()));
		}
		if (m_gadgetObjectSettings != null)
		{
			gc.setGadgetObjectSettings(((ConfigSettings) m_gadgetObjectSettings.copy()));
		}
		if (m_vDNList != null)
		{
			gc.setDNList(((Vector) m_vDNList.clone()));
		}
		if (m_vUserDNList != null)
		{
			gc.setUserDNList(((Vector) m_vUserDNList.clone()));
		}
		if (m_vPortalDNList != null)
		{
			gc.setPortalDNList(((Vector) m_vPortalDNList.clone()));
		}
		gc.setVersion(m_sVersion);
		gc.setPackageName(m_sPackageName);
		if (m_vLocation != null)
		{
			gc.setLocation(((Vector) m_vLocation.clone()));
		}
		if (m_gadgetConfigSettingsCache != null)
		{
			gc.setAvailableConfigSettingsCache(m_gadgetConfigSettingsCache);			
		}
		return gc;
	}

	/**
	 * Returns a copy of the gadget config object
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		// Delegates to copy() rather than super.clone(), so the declared
		// CloneNotSupportedException is never thrown.
		return copy();
	}
}
