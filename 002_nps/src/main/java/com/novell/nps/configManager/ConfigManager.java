/*
 * Loads the portal's configuration and builds each user's combined Inheritance. init takes
 * connection settings from a Properties set that setProperties must install first, logs the portal
 * object into the directory, and reads its PCO (settings, gadgets, portal groups). It then starts
 * the services and checks the installed gadgets. Setting lookups try the properties first and then
 * the PCO's directory settings. buildMyPage reuses an Inheritance stored in the session or the
 * shared public-user copy, or else calls generateUserPage, which merges the user, parent
 * containers, portal groups and groups through a time-limited per-DN cache; all state is static
 * and shared by every thread.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalInitLoginFailedEvent;
import com.novell.nps.gadgetManager.GadgetInstaller;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.serviceProviders.ServiceManager;
import com.novell.nps.sessionManager.PortalSession;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**************************************************************************************
 * ConfigManager
 * 
 * The ConfigManager is responsible for reading and chaching the configuration of the
 * portal.
 **************************************************************************************/
public class ConfigManager implements AuthenticationEventListener
{
	/** Resource bundle for error messages */
	static ResourceBundle m_res = ResourceBundle.getBundle("com.novell.nps.configManager.ConfigManagerRes"); //$NON-NLS-1$

	/** Constant to log to the proper tab in the debug console. */
	public static final String DT = "ConfigManager"; //$NON-NLS-1$

	/** Setting key to hold the inheritance in the session */
	private static final String INHERITANCE = "ConfigManager.Inheritance"; //$NON-NLS-1$

	/** Portal setting to store the DN of the portal object */
	public static final String SYSTEM_DN = "System.PortalConfigurationObjectDN"; //$NON-NLS-1$

	/** Portal setting to store the GUID of the portal object */
	public static final String SYSTEM_GUID = "System.GUID"; //$NON-NLS-1$

	/** Portal setting to store the password of the portal object */
	public static final String SYSTEM_PASSWORD = "System.Password"; //$NON-NLS-1$

	/** Portal setting to store the addresses of other portal servers in this tree */
	public static final String SYSTEM_PORTAL_SERVERS = "System.PortalServers"; //$NON-NLS-1$

	/** Portal setting to disable cacheing which is useful for debugging schemes */
	private static final String DISABLE_SCHEME_CACHE = "System.DisableSchemeCache"; //$NON-NLS-1$

	/** Properties read from the init file. */
	private static Properties m_props;
	
	/** Filename of the properties file being used */
	private static String m_sPropFileName = null;

	/** PCO to hold the settings for this portal */
	private static PCO m_pco = null;

	/** PortalConnection */
	private static PortalConnection m_portalConnection = null;

	/** Cache of inheritance from recent reads to speed up */
	private static Hashtable m_htInheritCache = null;

	/** Cached public inheritance */
	private static Inheritance m_publicInheritCache = null;

	/** Default timeout on the cache */
	public static final long DEFAULT_CACHE_TIMEOUT = 23 * 60 * 60 * 1000;

	/** Timeout set in the server config or default if none was set to hold the
	 * inheritance in the cache. */
	private static long m_lInheritCacheTimeout = DEFAULT_CACHE_TIMEOUT;

	/** Constant used to convert milliseconds to minutes */
	private static final long MILLIS_TO_MINUTES = 60 * 1000;

	/** Constant used to convert milliseconds to seconds */
	private static final long MILLIS_TO_SECONDS = 1000;

	/** Public synchronize object to prevent multiple threads from trying to get
	 * the public user page at the same time resulting in multiple page builds
	 * and high load times. */
	static Object m_syncPublic = null;

	/** Default layout so we don't create it multiple times */
	private static ConfigData m_cdDefaultLayout = null;

	/***********************************************************************************
	 * Register this object as an authentication listener.
	 **********************************************************************************/
	public ConfigManager()
	{
		// Registering is the constructor's only effect; loginEvent and postLogoutEvent then drop
		// the Inheritance stored in a session, so the next buildMyPage rebuilds the page for the
		// new identity.
		AuthenticationManager.addAuthenticationListener(this);
		
		return;
	}
	
	/***********************************************************************************
	 * Special method for initializing objects required to test gadgets. Does nothing.
	 **********************************************************************************/
	public static void initGadgetTest()
	{
		return;
	}
	
	/***********************************************************************************
	 * Initialize the portal and load all confiugration data. This method MUST NOT be
	 * synchronized. Multiple threads are expected and the necessary synchronization will
	 * be done internaly.
	 * 
	 * @throws ServletException
	 **********************************************************************************/
	public static void init() throws ServletException
	{
		String sTemp = null; // Temporary string for brief use.
		GUID gTemp = null; // Temporary GUID for brief use.
		StringBuffer sb = null;
		
		// The bundle is loaded for the configured locale, but the PCO is not read yet, so only the
		// properties can supply Portal Language and Portal Country here; otherwise getSystemLocale
		// falls back to en and US.
		m_res = ResourceBundle.getBundle("com.novell.nps.configManager.ConfigManagerRes",
			getSystemLocale()); //$NON-NLS-1$

		// A new lock object is created on every init; buildMyPage synchronizes on it while
		// building the public user's page, so it must exist before any request reaches
		// buildMyPage.
		m_syncPublic = new Object();
		MessageFormat mf = null;
		
		// Log a message at every level
		Debug.log(DT, 3, "Low");
		Debug.log(DT, 2, "Med");
		Debug.log(DT, 1, "High");
		
		// Set up the inheritance cache
		sTemp = getProperty(DISABLE_SCHEME_CACHE);
		// Caching is on unless System.DisableSchemeCache equals true in any case. Leaving
		// m_htInheritCache null makes getCachedInheritance read the directory every time, and
		// clearInheritCache keeps it null.
		if(sTemp == null || !sTemp.equalsIgnoreCase("true"))
			m_htInheritCache = new Hashtable();
		
		// Collects the connection properties (Directory, Username, Password, GUID and optionally
		// UseSSL) that are handed to the PortalConnection before login.
		Properties props = new Properties();
		
		// Get the address of the directory
		String sDirectory = getPortalDirectory();
		// getPortalDirectory passes a non-null default to Properties.getProperty, so this branch
		// is always taken.
		if(sDirectory != null)
		{
			sb = new StringBuffer();
			sb.append("Portal directory is:");
			sb.append(sDirectory);
			Debug.log(DT, 3, sb.toString());
			
			props.setProperty("Directory", sDirectory);
		}
		
		// Dertermine whether to connect using SSL
		if (useDirectorySSL())
		{
			Debug.log(DT, 1, "Portal directory will use SSL");
			// The SSL provider is prepared before the connection object is built and logged in.
			PortalConnection.initSSLProvider();
		}

		// Get the name of the portal from the config file.
		String sPortalObject = getProperty(SYSTEM_DN);
		// Each required setting (DN, password, GUID) that is missing from the properties aborts
		// init with a localized ServletException naming the setting, before any connection is
		// made.
		if (sPortalObject == null)
		{
			mf = new MessageFormat(m_res.getString("Missing_setting_0_"));
			ServletException e = new ServletException(mf.format(new Object[ ] { SYSTEM_DN }));
			Debug.log(DT, 1, e); //$NON-NLS-1$
			throw e;
		}
		
		sb = new StringBuffer();
		sb.append("Portal DN is:");
		sb.append(sPortalObject);
		Debug.log(DT, 3, sb.toString());
		
		props.setProperty("Username", sPortalObject);
		
		// Get the password of the portal object and put it in memory.
		String sPassword = getProperty(SYSTEM_PASSWORD);
		if (sPassword == null)
		{
			mf = new MessageFormat(m_res.getString("Missing_setting_0_"));
			ServletException e = new ServletException(mf.format(new Object[ ] { SYSTEM_PASSWORD }));
			Debug.log(DT, 1, e); //$NON-NLS-1$
			throw e;
		}
		
		// Get the GUID of the portal object and put it in memory.
		String sPortalGUID = getProperty(SYSTEM_GUID);
		if (sPortalGUID == null)
		{
			mf = new MessageFormat(m_res.getString("Missing_setting_0_"));
			ServletException e = new ServletException(mf.format(new Object[ ] { SYSTEM_GUID }));
			Debug.log(DT, 1, e);
			throw e;
		}

		// The GUID text must parse to a valid GUID. The parsed object is then discarded, and only
		// the original string is passed on as the GUID property.
		gTemp = new GUID(sPortalGUID);
		if (!gTemp.isValid())
		{
			mf = new MessageFormat(m_res.getString("Invalid_0_setting_1_"));
			ServletException e = new ServletException(mf.format(new Object[ ] { SYSTEM_GUID, sPortalGUID }));
			Debug.log(DT, 1, e);
			throw e;
		}
		gTemp = null;

		props.setProperty("Password", sPassword);
		props.setProperty("GUID", sPortalGUID);

		// Log in to the portal.
		if(useDirectorySSL())
			props.setProperty("UseSSL", "true");
		// The connection is kept in m_portalConnection and reused later by fixUpUser,
		// getUserPortalGroups, the refresh methods and createNewUser.
		m_portalConnection = new PortalConnection();
		m_portalConnection.setProperties(props);
		
		sb = new StringBuffer();
		sb.append("Login as PORTAL: [");
		sb.append(sPortalObject); //$NON-NLS-1$
		sb.append("]"); //$NON-NLS-1$
		Debug.log(DT, 1, sb.toString());

		try
		{
			// A failed login first posts PortalInitLoginFailedEvent and then throws, so event
			// listeners learn of the failure even though init does not complete.
			m_portalConnection.login();
		}
		catch (LoginException lex)
		{
			PortalEventManager.postEvent(new PortalInitLoginFailedEvent());
			mf = new MessageFormat(m_res.getString("The_portal_is_unable"));
			ServletException e = new ServletException(mf.format(new Object[ ] { lex.getLocalizedMessage() }));
			Debug.log(DT, 1, e);
			throw e;
		}
		Debug.log(DT, 1, "  Done!"); //$NON-NLS-1$
		try
		{
			// PCO reads the portal object's configuration through the logged-in connection. Until
			// this succeeds, the PCO accessors below return null, an empty Vector, 0 or the
			// caller's default.
			m_pco = new PCO(m_portalConnection, sPortalObject);
		}
		catch (PortalDirectoryException pde)
		{
			mf = new MessageFormat(m_res.getString("Unable_to_read_portal"));
			ServletException e = new ServletException(mf.format(new Object[ ] { sPortalObject, pde.getLocalizedMessage() }));
			Debug.log(DT, 1, e);
			throw e;
		}
		
		// The bundle is loaded a second time now that m_pco exists, so Portal Language and Portal
		// Country stored in the directory settings can now choose the locale.
		m_res = ResourceBundle.getBundle("com.novell.nps.configManager.ConfigManagerRes",
			getSystemLocale()); //$NON-NLS-1$
		
		// A portal object without a GUID stops init, because getPCOID passes this GUID to every
		// Inheritance read.
		if (m_pco.getGUID() == null)
		{
			mf = new MessageFormat(m_res.getString("Unable_to_read_GUID"));
			ServletException e = new ServletException(mf.format(new Object[ ] { sPortalObject }));
			Debug.log(DT, 1, e);
			throw e;
		}
		try
		{
			// Portal group definitions are loaded once here. getUserPortalGroups tests users
			// against them, and refreshPortalGroups reloads them later.
			m_pco.readPortalGroups(m_portalConnection);
		}
		catch (PortalDirectoryException f)
		{
			mf = new MessageFormat(m_res.getString("Unable_to_read_Portal"));
			ServletException e = new ServletException(mf.format(new Object[ ] { sPortalObject }));
			Debug.log(DT, 1, e);
			throw e;
		}
		// Runs after the PCO is loaded so that Scheme Cache Timeout can come from the directory
		// settings as well as from the properties.
		readInheritCacheTimeout();
		// Now that everything is read out, we can initialize the services.
		ServiceManager.init();

		// Each gadget DN listed by the PCO is passed to GadgetInstaller.isGadgetUpdated, whose
		// boolean result is not used here; CleanupDeletedGadgets then runs once with the same
		// connection.
		Vector vGadgetList = getGadgetDNList();
		Enumeration eGadgetList = vGadgetList.elements();
		String gadgetDN = null;
		while(eGadgetList.hasMoreElements())
		{
			gadgetDN = (String)eGadgetList.nextElement();
			GadgetInstaller.isGadgetUpdated(gadgetDN, m_portalConnection);
		}
		GadgetInstaller.CleanupDeletedGadgets(m_portalConnection);
		
		// Builds the shared default layout template ahead of the first request; the copy it
		// returns is discarded.
		createDefaultLayout();

		return;
	}

	/***********************************************************************************
	 * Set the gadget configuration information. Does nothing.
	 * 
	 * @param gadget -
	 *            Gadget instance
	 * @param session -
	 *            The session
	 **********************************************************************************/
	public static void setGadgetConfiguration(GadgetInstance gadget, PortalSession session)
	{
		return;
	}

	/***********************************************************************************
	 * Set the the portal properties.
	 * 
	 * @param properties -
	 *            properties
	 **********************************************************************************/
	public static void setProperties(Properties properties)
	{
		// Replaces the property set wholesale without changing m_sPropFileName, so a later
		// refreshProperties reloads whatever file setProperties(String) loaded last.
		m_props = properties;

		return;
	}
	
	/***********************************************************************************
	 * Set the portal properties from a file.
	 * 
	 * @param sFileName -
	 *            Full path and name of the properties file
	 **********************************************************************************/
	public static void setProperties(String sFileName) throws IOException
	{
		Properties props = new Properties();
		FileInputStream fis = new FileInputStream(sFileName);
		
		// The byte array is sized by available(). The bytes are decoded as UTF-8 and the
		// resulting text is handed to Properties.load through a reader.
		int iSize = fis.available();
		byte ba[] = new byte[iSize];
		fis.read(ba, 0, iSize);
		String sTemp = new String(ba, 0, iSize, "UTF8");	//$NON-NLS-1$
		StringReader bais = new StringReader(sTemp);
		
		props.load(bais);
		fis.close();
		
		// Both fields are assigned only after a successful read and load, so an IOException leaves
		// the previous properties and file name in place.
		m_props = props;
		m_sPropFileName = sFileName;

		return;
	}
	
	/***********************************************************************************
	 * Refresh the properties from the file.
	 **********************************************************************************/
	public static void refreshProperties()
	{
		try
		{
			// refreshPortalSettings calls this, so an edited properties file takes effect without
			// restarting the portal.
			if(m_sPropFileName != null)
				setProperties(m_sPropFileName);
		}
		catch(IOException e)
		{
			// Keep the current properties if the file can't be read
		}

		return;
	}

	/***********************************************************************************
	 * Get a portal setting. The properties are checked first, with any space (" ")
	 * in the setting name converted to an understore ("_"). If the setting does not
	 * exist there, the setting will be read from the directory settings.
	 * 
	 * @param sSetting - The setting or property to get.
	 * @return
	 *          - The setting value or null if it was not found.
	 **********************************************************************************/
	public static String getPortalSetting(String sSetting)
	{
		String sRet = null;
		String sTemp = null;

		// Only the properties lookup uses the underscore form, and the directory lookup keeps the
		// spaces. For example, Scheme Cache Timeout is looked up as Scheme_Cache_Timeout in the
		// properties, then as Scheme Cache Timeout in the PCO settings.
		sTemp = sSetting.replace(' ', '_');
		if(m_props != null)
			sRet = m_props.getProperty(sTemp);
		// This check also covers a null m_props. Before init has read the PCO, getSingleSetting
		// returns null, so the result is null.
		if(sRet == null)
			sRet = getSingleSetting(sSetting);
		
		return sRet;
	}
	
	/***********************************************************************************
	 * Get a portal setting. The properties are checked first, with any space (" ")
	 * in the setting name converted to an understore ("_"). If the setting does not
	 * exist there, the setting will be read from the directory settings.
	 *
	 * @param sSetting
	 *            The setting or property to get.
	 * @param sDefaultValue
	 *            The value to return if the setting was not found.
	 * @return
	 *          - The setting value or the default value if the setting was not found.
	 **********************************************************************************/
	public static String getPortalSetting(String sSetting, String sDefaultValue)
	{
		String sRet = null;
		String sTemp = null;

		sTemp = sSetting.replace(' ', '_');
		// Unlike the one-argument form, this does not check m_props for null, so setProperties
		// must have been called first.
		sRet = m_props.getProperty(sTemp);
		if(sRet == null)
			sRet = getSingleSetting(sSetting);
		// Only a missing setting falls back to the default; an empty-string value is returned as
		// found.
		if(sRet == null)
			sRet = sDefaultValue;
		
		return sRet;
	}

	/***********************************************************************************
	 * Get a multi-valued portal setting. The properties are checked first, with any
	 * space (" ") in the setting name converted to an understore ("_"). If the setting
	 * does not exist there, the setting will be read from the directory settings.
	 * 
	 * @param sSetting - The setting or property to get.
	 * @return
	 *          - The setting values or null if not found.
	 **********************************************************************************/
	public static String[] getPortalSettings(String sSetting)
	{
		String[] sRet = null;
		String sTemp = null;

		sTemp = sSetting.replace(' ', '_');
		// getProperties splits the property on commas. If the property is missing or contains only
		// commas, it returns null, and the directory's multi-valued setting is used under the
		// original spaced name.
		sRet = getProperties(sTemp);
		if(sRet == null)
			sRet = getSetting(sSetting);
		
		return sRet;
	}

	/**********************************************************************************
	 * Get an integer portal setting. The properties are checked first. If the
	 * property is missing or negative, the directory setting is used, or the
	 * default value if that is not found either.
	 *
	 * @param property
	 *            The setting or property to get.
	 * @param defaultValue
	 *            The value to return if the setting was not found.
	 * @return
	 *          - The setting value or the default value if the setting was not found.
	 **********************************************************************************/
	public static int getIntPortalSetting(String property, int defaultValue)
	{
		// A missing or unparsable property yields -1, but any stored negative value also falls
		// through. For example, a property of -5 gives the directory value or defaultValue. The
		// name is used unchanged in both lookups, with no space-to-underscore conversion.
		int value = getIntProperty(property);
		if (value < 0)
			value = getSingleIntSetting(property, defaultValue);			

		return value;
	}

	/**********************************************************************************
	 * Get a property from the protal files.
	 * 
	 * @param property
	 *            The property to get.
	 * @return The property value or null if the property was not found.
	 **********************************************************************************/
	public static String getProperty(String property)
	{
		// Reads only the properties and never the directory; m_props must already be set.
		return m_props.getProperty(property);
	}

	/**********************************************************************************
	 * Get a property from the protal files as an integer.
	 * 
	 * @param property
	 *            The property to get.
	 * @return The property value or -1 if the property was not found or not a
	 * valid integer.
	 **********************************************************************************/
	public static int getIntProperty(String property)
	{
		// -1 doubles as the not-found marker, so a stored -1 looks the same as a missing or
		// unparsable value.
		int iValue = -1;
		String value = m_props.getProperty(property);
		if(value != null)
		{
			if(value != null)
			{
				try
				{
					iValue = Integer.parseInt(value);
				}
				catch(NumberFormatException nfe)
				{
					iValue = -1;
				}
			}
		}
		
		return iValue;
	}
	
	/**********************************************************************************
	 * Get a property from the protal files as an integer.
	 * 
	 * @param property
	 *            The property to get.
	 * @param defaultValue
	 *            The value to return if the property was not found.
	 * @return The property value, the default value if the property was not found,
	 * or -1 if it is not a valid integer.
	 **********************************************************************************/
	public static int getIntProperty(String property, int defaultValue)
	{
		// A missing property gives defaultValue, but an unparsable one gives -1. For example,
		// defaultValue 10 with the value abc returns -1, not 10.
		int iValue = defaultValue;
		String value = m_props.getProperty(property);
		if(value != null)
		{
			try
			{
				iValue = Integer.parseInt(value);
			}
			catch(NumberFormatException nfe)
			{
				iValue = -1;
			}
		}
		
		return iValue;
	}

	/**********************************************************************************
	 * Get a property from the protal files with a default value.
	 * 
	 * @param property
	 *            The property to get.
	 * @param defaultValue
	 *            The value to return if the property was not found.
	 * @return The property value or the default value if the property was not found.
	 **********************************************************************************/
	public static String getProperty(String property, String defaultValue)
	{
		return m_props.getProperty(property, defaultValue);
	}

	/***********************************************************************************
	 * Get a property list from the protal files. If the property can be translated into
	 * multiple values, the values will be parsed based on a comma separator (,).
	 * 
	 * @param property
	 *            The property to get.
	 * @return The protperty values or null if the property was not found.
	 **********************************************************************************/
	public static String[] getProperties(String property)
	{
		// StringTokenizer drops empty tokens and keeps surrounding spaces, so the value a, b,,c
		// yields the three strings a, " b" and c.
		Vector values = new Vector();
		String value = m_props.getProperty(property);
		if (value != null)
		{
			StringTokenizer parser = new StringTokenizer(value, ",");
			while (parser.hasMoreTokens())
			{
				values.addElement(parser.nextToken());
			}
		}
		
		String[] valuesArray = null;
		// An empty or comma-only value gives null rather than an empty array, the same result as a
		// missing property.
		if (values.size() > 0)
		{
			valuesArray = new String[values.size()];
            for (int i = 0; i < values.size(); i++)
            {
                valuesArray[i] = (String) values.elementAt(i);
            }
		}
		
		return valuesArray;
	}
	
	/***********************************************************************************
	 * Return all the properties. 
	 * 
	 * @return - properties
	 **********************************************************************************/
	public static Properties getProperties()
	{
		// Returns the field itself, so changes made through the returned object affect every later
		// lookup in this class.
		return m_props; 
	}

	/***********************************************************************************
	 * Get the inheritance from the inheritance cache
	 * 
	 * @param pc -
     *            PortalConnection for reading directory
	 * @param sPortalGUID -
     *            Portal GUID
	 * @param sObjectDN -
     *            DN of the object to read the direct inheritance from.
	 * 
	 * @return
	 *          - Inheritance
	 **********************************************************************************/
	private static Inheritance getCachedInheritance(PortalConnection pc, String sPortalGUID, String sObjectDN)
	{
		Inheritance inherit = null;
		// Keys are lower-cased DNs, so DNs that differ only in case share one entry;
		// clearInheritCache(String) lowers its argument the same way to match.
		String sKey = sObjectDN.toLowerCase();

		if(m_htInheritCache != null)
		{
			// Try and pull the Inheritance out of the cache
			inherit = (Inheritance)m_htInheritCache.get(sKey);
			
			if(inherit != null)
			{
  				// Determine if the cache timeout has passed. If it hasn't, copy the data and return it.
				long lCurTime = System.currentTimeMillis();
				// Within the timeout, a copy of the cached entry is returned without touching the
				// directory. For example, the default timeout is 23 * 60 * 60 * 1000 = 82,800,000
				// ms, so an entry read 10 hours ago is served from memory.
				if(lCurTime - inherit.getLastReadTime() <= m_lInheritCacheTimeout)
					return inherit.copy();
				
				// Synchronize on the inheritance to prevent multiple threads from
                // re-reading the same object and thrashing the directory. We don't
                // want to lock up all the threads on the hash table of cache or even
                // all inheritances.
				synchronized(inherit)
				{
				  	// Determine if the cache timeout has passed. If it hasn't, copy the data and return it.
				  	// This will prevent multiple threads from hitting the directory over and over before
                    // the inherit is updated.
					if(lCurTime - inherit.getLastReadTime() <= m_lInheritCacheTimeout)
						return inherit.copy();

					// Update the read time to prevent multiple threads from hitting the
                    // directory over and over before the inherit is updated.
					inherit.setLastReadTime(System.currentTimeMillis());
				}
				
  				// Cache timeout was passed. Re-read the inheritance from the directory to see if something has changed
				int iSize = inherit.getDataSize();
				// Staleness is judged only by data size and record count, from a readObjectConfig
				// of the base object; equal values count as unchanged and renew the entry's time.
				// Because the synchronized block already moved the read time forward, other
				// threads that arrive meanwhile take the fast path and get the old copy instead of
				// reading too.
				int iCount = inherit.getRecordCount();
				Inheritance tempInherit = new Inheritance();
				tempInherit.setBaseDirectoryObject(sObjectDN);
				tempInherit.readObjectConfig(pc, sPortalGUID, true);
				// See if anything changed in the config data. If not, return the cached one.
				if(iSize == tempInherit.getDataSize() && iCount == tempInherit.getRecordCount())
				{
					inherit.setLastReadTime(System.currentTimeMillis());
					return inherit.copy();
				}
				// The object changed so replace it.
				inherit = tempInherit;
			}
		}
		
		// Nothing was cached so create a new inheritance for the object.
		if(inherit == null)
		{
			// A cache miss or a disabled cache reaches this point, and so does a changed entry,
			// which is then fully read again by readAll.
			inherit = new Inheritance();
			StringBuffer sb = new StringBuffer();
			sb.append("Reading inheritance for "); //$NON-NLS-1$
			sb.append(sObjectDN);
			Debug.log(DT, 3, sb.toString());
			inherit.setBaseDirectoryObject(sObjectDN);
		}
		
		// Read the inheritance from the directory
		inherit.readAll(pc, sPortalGUID, true, true, true);

		// Set the object into the cache, unless cacheing is disabled.
		if(inherit.isValid())
		{
  			// Only a valid result is stored in the cache, and the caller gets a copy rather than
  			// the cached object itself.
  			if(m_htInheritCache != null)
  				m_htInheritCache.put(sKey, inherit);
			return inherit.copy();
		}
		// An invalid read falls back to whatever the cache still holds for this key, which may be
		// null. With caching disabled the result is always null, and generateUserPage then skips
		// that object.
		inherit = null;
		// The inheritance read from the directory was not valid so return the cached one.
		if(m_htInheritCache != null)
			inherit = (Inheritance)m_htInheritCache.get(sKey);
		if(inherit != null)
			inherit = inherit.copy();
		
		return inherit;
	}
	
	/***********************************************************************************
	 * Read how often the cache should be refreshed from the portal settings.
 	 * 
	 **********************************************************************************/
	private static void readInheritCacheTimeout()
	{
		long lTimeout;
		String sTemp = null;

		// Scheme Cache Timeout is given in milliseconds and takes precedence over Scheme Cache
		// Timeout Minutes. For example, Minutes set to 30 gives 30 * 60,000 = 1,800,000 ms. A
		// value that does not parse falls back to the default.
		sTemp = getPortalSetting("Scheme Cache Timeout");
		if(sTemp != null)
		{
			try
			{
				lTimeout = Long.parseLong(sTemp);
			}
			catch(NumberFormatException ex) 
			{ 
				lTimeout = DEFAULT_CACHE_TIMEOUT; 
			}
		}
		else
		{
			sTemp = getPortalSetting("Scheme Cache Timeout Minutes");
			if(sTemp != null)
			{
				try
				{
                    // Need to convert minutes to milliseconds
					lTimeout = Long.parseLong(sTemp) * MILLIS_TO_MINUTES;
				}
				catch(NumberFormatException ex) { lTimeout = DEFAULT_CACHE_TIMEOUT; }
			} 
			else
				lTimeout = DEFAULT_CACHE_TIMEOUT;
		}

		// A negative result, whether stored directly or from negative minutes, reverts to the
		// 23-hour default. Zero is kept, which means an entry is served from the cache only within
		// the same millisecond it was read.
		if(lTimeout < 0) 
			lTimeout = DEFAULT_CACHE_TIMEOUT;
		m_lInheritCacheTimeout = lTimeout;

		Debug.log(DT, 1, "Scheme Cache Timeout is set to: ["  //$NON-NLS-1$
			+ m_lInheritCacheTimeout + "]");
	}

	/***********************************************************************************
	 * Collect all the data for this user from the directory. This involves:
	 * 
	 * 1. Reading the User object of the currently logged in user. 2. Traverse
	 * up the tree and read all the Container objects on that path. This allows
	 * everyone with configuration rights on the tree to provide the user with
	 * this configuration. 3. Within the User object all the group memberships.
	 * 
	 * The resulting configuration will be ordered appropriately the the rules
	 * that govern the oder of the schemes.
	 * 
	 * Header schemes are ordered as: "(order) 1) (user), 2) (containers by
	 * vintage to portal), 3) (groups by order in attribute groupMembership)"
	 * and only the one with the lowest "Scheme Priority" is used.
	 * 
	 * @param session - The session of the user building the page.
	 * 
	 * @return The combined Inheritance for the user.
	 **********************************************************************************/
	public static Inheritance buildMyPage(PortalSession session)
	{
		Inheritance combinedInher = null;
		String username = null;
		// The session's own directory connection comes from AuthenticationManager and is used for
		// every read in generateUserPage.
		PortalConnection pc = AuthenticationManager.getConnection(session);
		StringBuffer sb = null;

        sb = new StringBuffer();
		sb.append("START::buildMyPage ");
		// The session is cast to HttpSession for its id, so the PortalSession passed in must also
		// be an HttpSession.
		sb.append(((HttpSession)session).getId());
		markTime(session, DT, sb.toString());

		// Locking the session makes concurrent requests from one session wait for a single build
		// instead of each rebuilding the Inheritance.
		synchronized (session)
		{
  			// Determine the user
			if (session == null)
				username = getPublicUserName();
			else
			{
				// Use the session's user, or the public user if nobody is logged in.
				username = session.getUserName();
				// A null or empty user name means nobody is logged in, and the page is built for
				// the public user.
				if(username == null || username.length() == 0)
					username = getPublicUserName();
				
				// If the inheritance is already in the session, there's no reason to rebuild it.
				combinedInher = (Inheritance)session.getAttribute(INHERITANCE);
			}
			
			// With nothing stored in the session, the public user is served from
			// m_publicInheritCache, which is built once under m_syncPublic. Any other user falls
			// through to generateUserPage below.
			if(combinedInher == null)
			{
				// The inheritance was not in the session so either this is a new user, the
				// session timed out, or the login event has removed it.
				if(username.equalsIgnoreCase(getPublicUserName()))
				{
					if(m_publicInheritCache != null)
					{
						// We know who this user is and there is a copy in memory so return it.
						combinedInher = m_publicInheritCache.copy();
						
						// Put it in the session.
						if(session != null)
							session.setAttribute(INHERITANCE, combinedInher);
					}
					else
					{
						// We know who this user is but we have to rebuild the inheritance.
						// Synchronize on the sync object to prevent the public user's page
                        // from being built by multiple threads which will cause longer load times.
						synchronized(m_syncPublic)
						{
							// The cache is checked again after taking the lock, so a thread that
							// waited while another built the page takes that result instead of
							// building it a second time.
							if(m_publicInheritCache != null)
								combinedInher = m_publicInheritCache.copy();
							else
                            {
                                // Need to build the public user's page
								sb = new StringBuffer();
								sb.append("START::generateUserPage ");
								sb.append(username);
								markTime(session, DT, sb.toString());
								combinedInher = generateUserPage(username, pc);
                                sb = new StringBuffer();
								sb.append("END::generateUserPage ");
								sb.append(username);
								markTime(session, DT, sb.toString());
								// The shared public page stays in memory until clearInheritCache
								// sets it back to null.
								m_publicInheritCache = combinedInher.copy();
							}
						}
						
						// Put the inheritance in the session
						if(session != null)
							session.setAttribute(INHERITANCE, combinedInher);
						
						Debug.log(DT, 1, "Finished reading config"); //$NON-NLS-1$
					}
					
					return combinedInher;
				}
				// Not the public user so run the logic below
			}
			else
			{
				// The interval is compared in seconds, because elapsed milliseconds are divided by
				// 1000. For example, a setting of 300 keeps the stored page for 300 seconds after
				// it was built. 0, which is also the result when the PCO lacks the setting, turns
				// refresh off.
				long updateTime = getSingleIntSetting("LDAP Automatic Refresh Update Time", 0);
				// If the refresh is not turned on in the configuration, just
				// return what is in memory.
				if(updateTime == 0)
					return combinedInher;
				else
				{
					// Refresh is turned on, test it.
					long elapsedTimeMillis = System.currentTimeMillis() - combinedInher.getLastReadTime();
					if ((elapsedTimeMillis / MILLIS_TO_SECONDS) < updateTime)
					{
						// The time expired is not up to the timeout so
                        // return what is in memory.
						return combinedInher;
					}
					sb = new StringBuffer();
					sb.append("Passed ");
					sb.append("LDAP Automatic Refresh Update Time");
					sb.append(" setting of ");
					sb.append(updateTime);
					sb.append(" minutes.");
					Debug.log(DT, 1, sb.toString());
					
					// We are forcing a refresh of the user's inheritance
					// by removing it from the session.
					sb = new StringBuffer();
					sb.append("Re-reading from LDAP for ");
					sb.append(username);
					Debug.log(DT, 1, sb.toString());
					// The stale page is dropped from the session and rebuilt below. A public user
					// with a stored page is refreshed the same way, through generateUserPage, and
					// m_publicInheritCache is left unchanged.
					session.removeAttribute(INHERITANCE);
				}
			}

			sb = new StringBuffer();
			sb.append("START::generateUserPage ");
			sb.append(username);
			markTime(session, DT, sb.toString());
			// Reached for a non-public user with nothing stored, or for a stored page past its
			// refresh interval; the result is stored back in the session for later requests.
			combinedInher = generateUserPage(username, pc);
            sb = new StringBuffer();
			sb.append("END::generateUserPage ");
			sb.append(username);
			markTime(session, DT, sb.toString());

			// Put the inheritance in the session
			if(session != null)
				session.setAttribute(INHERITANCE, combinedInher);
		}

		Debug.log(DT, 1, "Finished reading config"); //$NON-NLS-1$

		return combinedInher;
	}

	/**
	 * Merges the user's configuration in source order: the user's read-only record, parent
	 * containers up to the root, portal groups, groups from groupMembership, and finally the
	 * user's read-write record. The Branding Area comes from the source with the lowest Scheme
	 * Priority, and an earlier source keeps it on a tie. Object schemes from every source are
	 * appended. Scheme overrides, default gadget settings and gadget config overrides are then
	 * applied in the same source order, with the read-write record last.
	 */
	private static Inheritance generateUserPage(String username, PortalConnection pc)
	{
		// Objects to hold and then combine all the inheritances of the containers
		Inheritance combinedInher = new Inheritance();
		Inheritance userROInher = null;
		Inheritance userRWInher = null;
		Inheritance tempInher = null;
		Vector containerInher = null;
		Vector groupInher = null;
		String context = null;

		// Flags used to control reading
		boolean bReadParentContainer = true;
		boolean bGetBrandingArea = true;
		// Starts above any real priority so the first Branding Area found always beats it;
		// reaching 0 ends the Branding Area search.
		int iPriorityBA = Integer.MAX_VALUE;
		StringBuffer sb = null;
		boolean bReadParentSchemes = true;
		// Parent schemes, groups and portal groups default to on and parent themes to off; once
		// the container walk starts, each flag is only ever turned off.
		boolean bReadParentThemes = false;
		boolean bReadGroups = true;
		boolean bReadPortalGroups = true;

        sb = new StringBuffer();
		sb.append("Building Page for:"); //$NON-NLS-1$
		sb.append(username);
		Debug.log(DT, 1, sb.toString());

		// Without a username, build a default Branding Area and layout
		if (username == null || username.length() == 0)
		{
			Debug.log(DT, 1, "No public username found");
			Debug.log(DT, 1, "  Building a default Branding Area");
			Scheme tempScheme = createDefaultBrandingArea(username);
			combinedInher.setBrandingAreaScheme(tempScheme);
			ConfigData tempCD = createDefaultLayout();
			combinedInher.setLayoutConfig(tempCD);
			combinedInher.setLastReadTime(System.currentTimeMillis());
			return combinedInher;
		}
	
		// We will need separate inheritance records read into memory.
		//		1) User Read Only
		//		2) User Read write 
		//		3) For every parent container, one inheritance set
		
		// 1) first read
		userROInher = new Inheritance();
		userROInher.setBaseDirectoryObject(username);
		// The read-only record is read with all three flags true, while the read-write record
		// below passes false as the last flag. The user's own Branding Area is taken whatever its
		// priority.
		userROInher.readAll(pc, getPCOID(), true, true, true);
		
		// Take the user's Branding Area scheme if there is one
		ConfigData cd = null;
		Scheme schBA = userROInher.getBrandingAreaScheme();
		if(schBA != null)
		{
			combinedInher.setBrandingAreaScheme(schBA);
			// Get the setting for the priority, if it is not there, leave default priority
			cd = schBA.getSettings();
			// A Branding Area without Scheme Priority counts as 0, so it ends the search and no
			// container or group can replace it.
			iPriorityBA = cd.getSingleIntSetting("Scheme Priority", 0);
			if (iPriorityBA == 0)
				bGetBrandingArea = false; // Got a Branding Area with priority zero, so done.
		}
				
		if (userROInher.getObjectSchemes() != null)
		{
			combinedInher.addObjectSchemes(userROInher.getObjectSchemes());
		}
				
		if (userROInher.getDirectoryConfig() != null)
		{
			combinedInher.setDirectoryConfig(userROInher.getDirectoryConfig());
		}
				
		if (userROInher.getLayoutConfig() != null)
		{
			combinedInher.setLayoutConfig(userROInher.getLayoutConfig());
		}
		
		// 2) second read
		userRWInher = new Inheritance();
		userRWInher.setBaseDirectoryObject(username);
		userRWInher.readAll(pc, getPCOID(), true, true, false);
				
		// Determine if parent scheme and/or theme inheritance is turned on from the user object
		ConfigData userRODirectoryConfig = userROInher.getDirectoryConfig();
		if (userRODirectoryConfig != null)
		{
			// Read Parent Schemes, Read Groups and Read Portal Groups default to 1 and Read Parent
			// Themes to 0; any nonzero value counts as on.
			if (userRODirectoryConfig.getSingleIntSetting("Read Parent Schemes", 1) != 0)
				bReadParentSchemes = true;
			else
				bReadParentSchemes = false;
			if (userRODirectoryConfig.getSingleIntSetting("Read Parent Themes", 0) != 0)
				bReadParentThemes = true;
			else
				bReadParentThemes = false;
			// With both parent schemes and parent themes off, the container walk is skipped.
			// Containers then cannot turn off group or portal group reading either.
			if (bReadParentSchemes == false && bReadParentThemes == false)
	    		bReadParentContainer = false;
            if (userRODirectoryConfig.getSingleIntSetting("Read Groups", 1) != 0)
				bReadGroups = true;
			else
				bReadGroups = false;
            if (userRODirectoryConfig.getSingleIntSetting("Read Portal Groups", 1) != 0)
				bReadPortalGroups = true;
			else
				bReadPortalGroups = false;
		}
		else
		{
			// If no directory config was found, keep reading the parent containers
			bReadParentContainer = true;
		}
		
		// Walk up the parent containers, since reading may be toggled off from a parent container
		String szOldParent = username;
		String szParent = null;
		containerInher = new Vector();
		while (bReadParentContainer)
		{
			tempInher = new Inheritance();
			// getObjectParent strips everything up to the first comma. For example, cn=u1,ou=a,o=b
			// gives ou=a,o=b and then o=b, and o=b gives null, which ends the walk.
			szParent = getObjectParent(szOldParent); 
			if (szParent != null)
			{
				szOldParent = szParent;
				// Containers are read through the per-DN cache. A null result skips that container
				// without changing any flag, and the walk moves on to its parent.
				tempInher = getCachedInheritance(pc, getPCOID(), szParent);
				if (tempInher != null)
				{
					if (bReadParentSchemes == true)
					{
						// Order the Branding Area correcty
						schBA = tempInher.getBrandingAreaScheme();
						if (bGetBrandingArea == true && schBA != null)
						{
							// has it already been determined that this branding area
							//   has a higher priority than the others
							cd = schBA.getSettings();
							int iTemp = cd.getSingleIntSetting("Scheme Priority", 0);
							if (iTemp < iPriorityBA) // The smallest priority wins
							{
								combinedInher.setBrandingAreaScheme(schBA);
								iPriorityBA = iTemp;
								if (iPriorityBA == 0)
									bGetBrandingArea = false; // Got a Branding Area with priority zero, so done.
							}
						}
						
						if (tempInher.getObjectSchemes() != null)
							combinedInher.addObjectSchemes(tempInher.getObjectSchemes());	
					} // bReadParentSchemes
					// Every container's directory config is added even when parent schemes are
					// off, but layouts are added only while parent themes stay on.
					if (tempInher.getDirectoryConfig() != null)
						combinedInher.addDirectoryConfig(tempInher.getDirectoryConfig());
					if (bReadParentThemes == true && tempInher.getLayoutConfig() != null)
						combinedInher.addLayoutConfig(tempInher.getLayoutConfig());

					// Kept in walk order, nearest container first, so that their scheme and gadget
					// config overrides can be applied later in that order.
					containerInher.add(tempInher);
					ConfigData contDirectoryConfig = tempInher.getDirectoryConfig();
					if (contDirectoryConfig != null)
					{
						// A container's flags are checked after its own data has been merged, so
						// turning a flag off affects only containers further up and the group
						// passes.
						if (bReadParentSchemes && contDirectoryConfig.getSingleIntSetting("Read Parent Schemes", 1) == 0)
							bReadParentSchemes = false;
						if (bReadParentThemes && contDirectoryConfig.getSingleIntSetting("Read Parent Themes", 0) == 0)
							bReadParentThemes = false;
						if (bReadParentSchemes == false && bReadParentThemes == false)
				    		bReadParentContainer = false;
						if (bReadGroups && contDirectoryConfig.getSingleIntSetting("Read Groups", 1) == 0)
							bReadGroups = false;
						if (bReadPortalGroups && contDirectoryConfig.getSingleIntSetting("Read Portal Groups", 1) == 0)
							bReadPortalGroups = false;
					}
					else
						bReadParentContainer = true; // if no directory config found, keep reading parents
			  	}
			}
			else
				bReadParentContainer = false;
		}
		
		// Build Portal Groups if desired
		if (bReadPortalGroups)
		{
			try 
			{
				// A directory error leaves the portal group list empty, so portal groups add
				// nothing but the build continues.
				groupInher = getUserPortalGroups(username);
			}
			catch(PortalDirectoryException e) 
			{ 
				groupInher = new Vector();
				// Ignore problems reading portal groups
			}
			Enumeration enumGrps = groupInher.elements();
		
			while (enumGrps.hasMoreElements())
			{
				tempInher = (Inheritance)enumGrps.nextElement();
				
				// Order the group schemes correctly, if configuration was found
				if (tempInher.getObjectSchemes() != null)
				{
					// A portal group whose Inheritance has no object schemes is skipped for the
					// Branding Area as well, unlike containers and groups.
					schBA = tempInher.getBrandingAreaScheme();
					if (bGetBrandingArea == true && schBA != null)
					{
						// has it already been determined that this branding area has a higher priority than the others
						cd = schBA.getSettings();
						int iTemp = cd.getSingleIntSetting("Scheme Priority", 0);
						if (iTemp < iPriorityBA)
						{
							// The smallest priority wins.
							combinedInher.setBrandingAreaScheme(schBA);
							iPriorityBA = iTemp;
							if (iPriorityBA == 0)
								bGetBrandingArea = false;
						}
					}
				
					combinedInher.addObjectSchemes(tempInher.getObjectSchemes());
				}
			}
		}
		else
			Debug.log(DT, 3, "Not reading portal groups.");
		
		// Build Groups if desired
		if (bReadGroups)
		{
			Vector groups = null;
			try 
			{
				// A directory error or a missing groupMembership attribute turns group reading
				// off. Group records are appended after the portal groups in groupInher, so their
				// overrides later apply in that order.
				groups = pc.readMultiStringAttribute(username, "groupMembership");
			} 
			catch(PortalDirectoryException e) 
			{ 
				// Ignore problems reading groups
			}
			if(groups == null)
				bReadGroups = false;
			
			String szGroup = null;
			if (bReadGroups)
			{
				if (groupInher == null)
					groupInher = new Vector();
				Enumeration e = groups.elements();
				while (e.hasMoreElements())
				{
					szGroup = (String)e.nextElement();
					sb = new StringBuffer();
				    sb.append("Reading config from group "); //$NON-NLS-1$
				    sb.append(szGroup);
				    Debug.log(DT, 3, sb.toString());
				    
					// Determine if this object has stored Inheritance in memory
				    tempInher = getCachedInheritance(pc, getPCOID(), szGroup);
				    
				    // read the stored settings for this group; check groups in order of groupMembership
					if(tempInher != null)
					{
						// Order the group schemes correctly, if configuration was found
						schBA = tempInher.getBrandingAreaScheme();
						if (bGetBrandingArea == true && schBA != null)
						{
							// has it already been determined that this branding area has a higher priority than the others
							cd = schBA.getSettings();
							int iTemp = cd.getSingleIntSetting("Scheme Priority", 0);
							if (iTemp < iPriorityBA)
							{
								// The smallest priority wins.
								combinedInher.setBrandingAreaScheme(schBA);
								iPriorityBA = iTemp;
								if (iPriorityBA == 0)
									bGetBrandingArea = false;
							}
						}
						
						if (tempInher.getObjectSchemes() != null)
							combinedInher.addObjectSchemes(tempInher.getObjectSchemes());

						groupInher.add(tempInher);
					}
				}
			}
		}
		else
			Debug.log(DT, 3, "Not reading groups.");
		
		// Now add the layout from the userRWInher
		if (userRWInher.getLayoutConfig() != null)
		{
			// The read-write layout is added after every inherited layout.
			combinedInher.addLayoutConfig(userRWInher.getLayoutConfig());
		}
		
		// If no Branding Areas were found, build the default Branding Area
		if (combinedInher.getBrandingAreaScheme() == null)
		{
			Debug.log(DT, 1, "No Branding Area found in any config - Building a default Branding Area");
			// The default Branding Area fills in only when no source supplied one; its assignments
			// differ for the public user and for named users.
			Scheme tempScheme = createDefaultBrandingArea(username);
			combinedInher.setBrandingAreaScheme(tempScheme);
		}
		
		// If no layout was found, build the default layout
		if (combinedInher.getLayoutConfig() == null)
		{
			// A fresh copy of the shared empty layout is used when no source supplied a layout.
			ConfigData tempCD = createDefaultLayout();
			combinedInher.setLayoutConfig(tempCD);			
		}
		
		// Now apply scheme overrides in this order:
		/*
		 *	1) Overrides from the user's read only config
		 *	2) Overrides from the parent containers
		 *	3) Overrides from groups
		 *	4) Overrides from the user's read write config
		 */
		Vector schemeOverrides = null;
		// Overrides are applied in source order; only the read-write pass sets the last argument
		// to true.
		schemeOverrides = userROInher.getSchemeOverrides();
		// Get overrides from the user's read only config
		if (schemeOverrides != null)
		{
			combinedInher.overrideObjectSchemes(schemeOverrides, false);
		}
		
		// Get overrides from the parent containers
		if (containerInher != null)
		{
			Enumeration conte = containerInher.elements();
			Inheritance tempContInher = null;
			while (conte.hasMoreElements())
			{
				tempContInher = (Inheritance)conte.nextElement();
				schemeOverrides = tempContInher.getSchemeOverrides();

				if (schemeOverrides != null)
			    {
					combinedInher.overrideObjectSchemes(schemeOverrides, false);
			    }
			}
		}
		
		// Get overrides from all groups
		if (groupInher != null)
		{
			Enumeration groupe = groupInher.elements();
			Inheritance tempGroupInher = null;
			while (groupe.hasMoreElements())
			{
				tempGroupInher = (Inheritance)groupe.nextElement();
				schemeOverrides = tempGroupInher.getSchemeOverrides();
				if (schemeOverrides != null)
				{
					combinedInher.overrideObjectSchemes(schemeOverrides, false);
				}
			}
		}
		
		// Get overrides from user RW objects
		schemeOverrides = userRWInher.getSchemeOverrides();
		if (schemeOverrides != null)
		{
			combinedInher.overrideObjectSchemes(schemeOverrides, true);
		}
		
		// Copy in the default gadget configurations where the assignment doesn't set them.
		
		// Gather the gadget configurations for assignments in schemes
		if (combinedInher.getObjectSchemes() != null)
		{
			// Each assignment in each object scheme has its gadget's portal-level settings merged
			// in through mergeConfig. Assignments whose gadget DN the PCO does not return are left
			// unchanged.
			Enumeration e = combinedInher.getObjectSchemes().elements();
			Scheme tempScheme = null;
			Vector assignments = null;
			GadgetConfig tempGCObject = null;
			while (e.hasMoreElements())
			{
				tempScheme = (Scheme)e.nextElement();
	
				assignments = tempScheme.getGadgetAssignments();
				if (assignments != null)
				{
				    Enumeration ose = assignments.elements();
				    GadgetAssignment tempGA = null;
				    ConfigData tempGadgetConfig = null;
					while (ose.hasMoreElements())
					{
						tempGA = (GadgetAssignment)ose.nextElement();
						// For every assignment found in this scheme, get the default gadget config and apply it
						// to the assignment to fill in missing settings.
						tempGadgetConfig = tempGA.getGadgetConfig();
						tempGCObject = getGadget(tempGA.getGadgetDN());
						if (tempGCObject != null)
						{
							tempGadgetConfig.mergeConfig(tempGCObject.getConfigSettings(), false, false);
							tempGA.setGadgetConfig(tempGadgetConfig);
						}
					}
				}
			}
		}
		
		// Gather Gadget configurations for assignments in branding areas
		if (combinedInher.getBrandingAreaScheme() != null)
		{
			// The same merge is applied to the chosen Branding Area's assignments, which may come
			// from the default Branding Area.
			Scheme tempScheme = combinedInher.getBrandingAreaScheme();
			Vector assignments = null;
			GadgetConfig tempGCObject = null;

			assignments = tempScheme.getGadgetAssignments();
			if (assignments != null)
			{
			    Enumeration ose = assignments.elements();
			    GadgetAssignment tempGA = null;
			    ConfigData tempGadgetConfig = null;
				while (ose.hasMoreElements())
				{
					tempGA = (GadgetAssignment)ose.nextElement();
					// For every assignment found in this scheme, get the default gadget config and apply it
					// to the assignment to fill in missing settings.
					tempGadgetConfig = tempGA.getGadgetConfig();
					tempGCObject = getGadget(tempGA.getGadgetDN());
					if (tempGCObject != null)
					{
						tempGadgetConfig.mergeConfig(tempGCObject.getConfigSettings(), false, false);
						tempGA.setGadgetConfig(tempGadgetConfig);
					}
				}
			}
		}
		
		// Get gadget config overrides from the user's read only config
		Vector gadgetConfigOverrides = null;
		// Gadget config overrides follow the same order as the scheme overrides: read-only record,
		// containers, then portal groups and groups.
		gadgetConfigOverrides = userROInher.getGadgetConfigOverrides();
		if (gadgetConfigOverrides != null)
		{
			combinedInher.overrideGadgetConfig(gadgetConfigOverrides, false);
		}
		
		// Get overrides from the parent containers
		if (containerInher != null)
		{
			Enumeration conte = containerInher.elements();
			Inheritance tempContInher = null;
			while (conte.hasMoreElements())
			{
				tempContInher = (Inheritance)conte.nextElement();
				gadgetConfigOverrides = tempContInher.getGadgetConfigOverrides();

				if (gadgetConfigOverrides != null)
			    {
					combinedInher.overrideGadgetConfig(gadgetConfigOverrides, false);
			    }
			}
		}
		
		// Get overrides from all groups
		if (groupInher != null)
		{
			Enumeration groupe = groupInher.elements();
			Inheritance tempGroupInher = null;
			while (groupe.hasMoreElements())
			{
				tempGroupInher = (Inheritance)groupe.nextElement();
				gadgetConfigOverrides = tempGroupInher.getGadgetConfigOverrides();
				if (gadgetConfigOverrides != null)
				{
					combinedInher.overrideGadgetConfig(gadgetConfigOverrides, false);
				}
			}
		}
		
		// Mark everything in the gadget assignments so far as inherited.
		Vector vOSGA = combinedInher.getGadgetAssignments();
		// Every setting collected so far from the read-only record, containers, portal groups and
		// groups is marked as coming from a parent before the user's read-write gadget config is
		// applied.
		Vector vBAGA = combinedInher.getBrandingGadgetAssignments();
		Vector vAllGA = new Vector();
		// Gather the object scheme assignments
		if (vOSGA != null)
			vAllGA.addAll(vOSGA);
		//Gather the branding area assignments
		if (vBAGA != null)
			vAllGA.addAll(vBAGA);

		// All assignments can be treated the same
		if (!vAllGA.isEmpty())
		{
			Enumeration eAllGA = vAllGA.elements();
			ConfigData cdGA = null;
			Hashtable htGA = null;
			Setting tempSetting = null;
			GadgetAssignment tempGA = null;
			
			while (eAllGA.hasMoreElements())
			{
				tempGA = (GadgetAssignment)eAllGA.nextElement();
				cdGA = tempGA.getGadgetConfig();
				 
				if (cdGA != null && cdGA.getSettingsHash() != null)
				{
					htGA = cdGA.getSettingsHash();
					Enumeration ehtGA = htGA.elements();
					while (ehtGA.hasMoreElements())
					{
						tempSetting = (Setting)ehtGA.nextElement();
						// Mark this setting as inherited
						tempSetting.setFromParent(true);
					}
				}
			}
		}
		
		// Now merge in the user GadgetConfig settings into Assignments in user's BA/schemes
		gadgetConfigOverrides = userRWInher.getGadgetConfigOverrides();
		if (gadgetConfigOverrides != null)
		{
			combinedInher.overrideGadgetConfig(gadgetConfigOverrides, true);
		}
		
		// Complete the building of the inheritance object.
		combinedInher.setLastReadTime(System.currentTimeMillis());
		combinedInher.setBaseDirectoryObject(username);
		return combinedInher;
	}

	/**
	 * Builds a Branding Area in memory without reading the directory: a 3 Column scheme titled
	 * from the resource bundle, an Authenticator assignment, and for a named non-public user a
	 * Customize assignment. A public or empty user gets the Authenticator in the Body and a 3
	 * Column inherited area; others get it in the Header with a Paged inherited area.
	 */
	public static Scheme createDefaultBrandingArea(String username)
	{
		// Build and set the default branding area configuration
        
        Scheme defaultBrandingScheme = new Scheme();
        defaultBrandingScheme.setObjectID("1234");
        // Scheme and assignment ids come from getGUIDAsInt, so each call produces new ids.
        defaultBrandingScheme.setSchemeID(getGUIDAsInt());

        ConfigData cd = new ConfigSettings();
        cd.addSettingValue("Scheme Type", "3 Column"); //$NON-NLS-1$
        cd.setSetting("Skin Name", "default");
        if (username == null || username.length() == 0 || username.equalsIgnoreCase(getPublicUserName()))
        	cd.addSettingValue("Inherited Area Scheme Type", "3 Column"); //$NON-NLS-1$
        else
        	cd.addSettingValue("Inherited Area Scheme Type", "Paged"); //$NON-NLS-1$
        cd.addSettingValue("Inherited Area Scheme Position", "Column 1");
        cd.addSettingIntValue("Inherited Area Priority", 1);
        cd.addSettingValue("Portal Title", m_res.getString("Novell_Portal")); //$NON-NLS-1$

        defaultBrandingScheme.setSettings(cd);

        Vector assignments = new Vector();
        GadgetAssignment authga = new GadgetAssignment();
        // With an empty gadget DN, getGadgetClass, getGadgetArgs and the instance lookups return
        // null, so the class to run is set directly on the assignment instead.
        authga.setGadgetDN(""); //$NON-NLS-1$
        authga.setAssignmentName(m_res.getString("Authenticator")); //$NON-NLS-1$
        authga.setColumn("Column 1"); //$NON-NLS-1$
		authga.setGadgetAssignmentID(getGUIDAsInt());
		authga.setGadgetInstanceClass("com.novell.nps.authentication.Authenticator");
		authga.setHasFrame(false);
		if (username == null || username.length() == 0 || username.equalsIgnoreCase(getPublicUserName()))
			authga.setLocation("Body"); //$NON-NLS-1$
		else
			authga.setLocation("Header"); //$NON-NLS-1$
		authga.setPriority("2"); //$NON-NLS-1$
		authga.setScheme(defaultBrandingScheme);
		assignments.add(authga);
		defaultBrandingScheme.setGadgetAssignments(assignments);
        
		if (username == null || username.length() == 0 || username.equalsIgnoreCase(getPublicUserName()))
		{
			// Don't add the customize gadget to the public user
		}
		else
		{
	        GadgetAssignment customga = new GadgetAssignment();
		    customga.setGadgetDN(""); //$NON-NLS-1$
		    customga.setAssignmentName(m_res.getString("Customize")); //$NON-NLS-1$
		    customga.setColumn("Column 1"); //$NON-NLS-1$
			customga.setGadgetAssignmentID(getGUIDAsInt());
			customga.setGadgetInstanceClass("com.novell.nps.gadgets.customize.CustomizeGadget");
			customga.setHasFrame(false);
			customga.setLocation("Header"); //$NON-NLS-1$
			customga.setPriority("3"); //$NON-NLS-1$
			customga.setScheme(defaultBrandingScheme);
			assignments.add(customga);
		}

		return defaultBrandingScheme;
	}

	/**
	 * Lazily creates one empty ConfigSettings as a shared template and hands out copies of it
	 * rather than the template itself.
	 */
	public static ConfigData createDefaultLayout()
	{
		ConfigData cdRet = null;

		if(m_cdDefaultLayout == null)
			m_cdDefaultLayout = new ConfigSettings();
		cdRet = m_cdDefaultLayout;

		return cdRet.copy();
	}

	public static String getObjectParent(String szObject)
	{
		String szParent = null;
		int index = -1;

		// Splits at the first comma in the string, whatever precedes it. For example, ou=a,o=b
		// gives o=b, and a value with no comma gives null.
		index = szObject.indexOf(',');
		if (index == -1)
			return null;
		szParent = szObject.substring(index+1);
		return szParent;
	}
	
	/**
	 * This and the PCO accessors below return an empty Vector, null, 0 or the given default before
	 * init has read the PCO, so callers see empty configuration rather than an exception.
	 */
	public static Vector getGadgetDNList()
	{
		if (m_pco != null)
		{
			return m_pco.getGadgetDNList();
		}
		else
		{
			return new Vector();
		}
	}
	
	public static GadgetConfig getGadget(String GadgetDN)
	{
		if (m_pco != null)
		{
			return m_pco.getGadgetConfig(GadgetDN);
		}
		else
		{
			return null;
		}
	}

	public static Vector getLocationList()
	{
		if (m_pco != null)
		{
			return m_pco.getLocation();
		}
		else
		{
			return new Vector();
		}
	}
	
	public static Object[] getObjectSetting(String setting)
	{
		if (m_pco != null)
		{
			ConfigSettings cs = m_pco.getConfigSettings();
			
			return cs.getObjectSetting(setting);
		}
		else
		{
			return null;
		}
	}

	public static Object getSingleObjectSetting(String setting)
	{
		if (m_pco != null)
		{
			ConfigSettings cs = m_pco.getConfigSettings();
			
			return cs.getSingleObjectSetting(setting);
		}
		else
		{
			return null;
		}
	}

	public static String[] getSetting(String setting)
	{
		if (m_pco != null)
		{
			ConfigSettings cs = m_pco.getConfigSettings();
			
			// Multi-valued directory lookup that getPortalSettings uses when the properties have
			// no value.
			return cs.getSetting(setting);
		}
		else
		{
			return null;
		}
	}

	public static String getSingleSetting(String setting)
	{
		if (m_pco != null)
		{
			ConfigSettings cs = m_pco.getConfigSettings();
			
			return cs.getSingleSetting(setting);
		}
		else
		{
			return null;
		}
	}

	public static int getSingleIntSetting(String setting)
	{
		if (m_pco != null)
		{
			ConfigSettings cs = m_pco.getConfigSettings();
			
			return cs.getSingleIntSetting(setting);
		}
		else
		{
			return 0;
		}
	}

	public static int getSingleIntSetting(String setting, int defaultValue)
	{
		if (m_pco != null)
		{
			ConfigSettings cs = m_pco.getConfigSettings();
			
			return cs.getSingleIntSetting(setting, defaultValue);
		}
		else
		{
			return defaultValue;
		}
	}
	
	public static String getSingleSetting(String setting, String defaultValue)
	{
		if (m_pco != null)
		{
			ConfigSettings cs = m_pco.getConfigSettings();
			
			return cs.getSingleSetting(setting, defaultValue);
		}
		else
		{
			return defaultValue;
		}
	}

	public static String getPCOID()
	{
		if (m_pco != null)
		{
			// The portal object's GUID, passed as sPortalGUID to every Inheritance read in
			// getCachedInheritance and generateUserPage.
			return m_pco.getGUID();
		}
		else
			return null;
	}

	public static String getPCOFDN()
	{
		if (m_pco != null)
		{
			return m_pco.getFDN();
		}
		else
			return null;
	}

	public static String getPortalDirectory()
	{
		// Reads System.DirectoryAddress from the properties only, with a fixed default address, so
		// the result is never null.
		return getProperty("System.DirectoryAddress", "203.0.113.10:389");
	}

	public static String getGadgetClass(String sGadgetDN)
	{
		String sStr = null;
		// A null or empty DN returns null without consulting the PCO; the three lookups below
		// follow the same pattern.
		if(sGadgetDN != null && sGadgetDN.length() != 0)
		{
			GadgetConfig gc = getGadget(sGadgetDN);
			if(gc != null)
				sStr = gc.getGadgetClass();
		}
		
		return sStr;
	}

	public static String[] getGadgetArgs(String sGadgetDN)
	{
		String[] saStr = null;
		if(sGadgetDN != null && sGadgetDN.length() != 0)
		{
			GadgetConfig gc = getGadget(sGadgetDN);
			if(gc != null)
				saStr = gc.getGadgetArgs();
		}
		
		return saStr;
	}
	
	public static String getGadgetInstanceClass(String sGadgetDN)
	{
		String sStr = null;
		if(sGadgetDN != null && sGadgetDN.length() != 0)
		{
			GadgetConfig gc = getGadget(sGadgetDN);
			if(gc != null)
				sStr = gc.getGadgetInstanceClass();
		}
		
		return sStr;
	}

	public static String[] getGadgetInstanceArgs(String sGadgetDN)
	{
		String[] saStr = null;
		if(sGadgetDN != null && sGadgetDN.length() != 0)
		{
			GadgetConfig gc = getGadget(sGadgetDN);
			if(gc != null)
				saStr = gc.getGadgetInstanceArgs();
		}
		
		return saStr;
	}
	
	/***********************************************************************************
	 * This method removes the cached inheritance.
	 * 
	 * @param session -
	 *            The session
	 **********************************************************************************/
	public void loginEvent(PortalSession session)
	{
		// Dropping the stored Inheritance makes the next buildMyPage rebuild the page for whoever
		// just logged in instead of reusing the previous identity's page.
		session.removeAttribute(INHERITANCE);
		
		return;
	}

	/***********************************************************************************
	 * This method is called before logout. No action is required.
	 * 
	 * @param session -
	 *            The session
	 **********************************************************************************/
	public void preLogoutEvent(PortalSession session)
	{
		return;
	}

	/***********************************************************************************
	 * This method removes the cached inheritance.
	 * 
	 * @param session -
	 *            The session
	 **********************************************************************************/
	public void postLogoutEvent(PortalSession session)
	{
		// After logout, the next request rebuilds from scratch, usually as the public user from
		// m_publicInheritCache.
		session.removeAttribute(INHERITANCE);
		
		return;
	}

	/***********************************************************************************
	 * Fill in any missing information on a user object.
	 * 
	 * @param sUserObject -
	 *            DN of the user object
	 * 
	 * @exception PortalDirectoryException
	 **********************************************************************************/
	public static void fixUpUser(String sUserObject) throws PortalDirectoryException
	{
		// Does nothing until init has created the portal connection.
		if (m_portalConnection == null)
			return;

        // Add the aux classes
		String[] sa = new String[3];
		sa[0] = "bhConfigRW";
		sa[1] = "bhConfigSecretStore";
		sa[2] = "bhConfig";
		// The auxiliary classes are added first, then the trustees, and the GUID is set last.
		m_portalConnection.addAuxClasses(sUserObject, sa);
		
        // Add the trustees
		String[] saObject = new String[4];
		// The trustee arrays are parallel: entry i pairs saObject[i] with saAttrs[i], ia[i],
		// baSubtree[i] and baOverwrite[i], and the user object is the trustee on each of its own
		// four attributes.
		saObject[0] = sUserObject;
		saObject[1] = sUserObject;
		saObject[2] = sUserObject;
		saObject[3] = sUserObject;
        
		String[] saAttrs = new String[4];
		saAttrs[0] = "bhConfigRW";
		saAttrs[1] = "bhConfigSecretStore";
		saAttrs[2] = "bhConfig";
		saAttrs[3] = "bhObjectGUID";
		int[] ia = new int[4];
		ia[0] = 6;
		ia[1] = 6;
		ia[2] = 2;
		ia[3] = 2;
		boolean[] baSubtree = new boolean[4];
		baSubtree[0] = false;
		baSubtree[1] = false;
		baSubtree[2] = false;
		baSubtree[3] = false;
		boolean[] baOverwrite = new boolean[4];
		baOverwrite[0] = false;
		baOverwrite[1] = false;
		baOverwrite[2] = false;
		baOverwrite[3] = false;
		m_portalConnection.addTrustees(sUserObject, saObject, saAttrs, ia, baSubtree, baOverwrite);
        
		// Set the GUID last.
		m_portalConnection.setObjectGUID(sUserObject);

		return;
	}

	public static Vector getUserPortalGroups(String sUserDN) throws PortalDirectoryException
	{
		Vector vUserInherit = new Vector();
		// Returns an empty Vector before init. Otherwise it tests the user against each portal
		// group the PCO loaded, in list order, and collects each matching group's Inheritance;
		// generateUserPage merges them in that same order.
		if (m_portalConnection == null)
			return vUserInherit;
		
		PortalGroupConfig pgc = null;
		Vector vPGCs = m_pco.getPortalGroupsList();
		Enumeration en = vPGCs.elements();
		while(en.hasMoreElements())
		{
			pgc = (PortalGroupConfig)en.nextElement();
			boolean bMember = pgc.testMembership(m_portalConnection, sUserDN);
			if(bMember)
			{
				vUserInherit.add(pgc.getInheritance());
			}
		}
		
		return vUserInherit;
	}
	
	public static void refreshPortalGroups() throws PortalDirectoryException
	{
		if (m_pco != null)
		{
			// Re-reads the portal group definitions. Pages already stored in sessions or in
			// m_publicInheritCache keep the old groups until they are rebuilt.
			m_pco.readPortalGroups(m_portalConnection);
		}

		return;
	}

	public static void refreshPortalGadgets() throws PortalDirectoryException
	{
		if(m_pco != null)
			m_pco.refreshGadgetConfig(m_portalConnection);

		return;
	}
	
	public static void refreshPortalSettings() throws PortalDirectoryException
	{
		// Directory settings are re-read before the properties file, and then the cache timeout is
		// recomputed from both. Cached entries are kept and judged against the new timeout on
		// their next lookup.
		if(m_pco != null)
			m_pco.readSettings(m_portalConnection);
		refreshProperties();
		readInheritCacheTimeout();

		return;
	}
	
	public static void clearInheritCache()
	{
		// A fresh Hashtable replaces the old one only if caching was enabled, so a disabled cache
		// stays disabled. The public page is dropped too, but pages already stored in sessions are
		// not.
		if(m_htInheritCache != null)
			m_htInheritCache = new Hashtable();
		m_publicInheritCache = null;

		return;
	}
	
	public static void clearInheritCache(String sObjectDN)
	{
		// Lower-cased to match the keys that getCachedInheritance stores; the public page and
		// session pages are not affected.
		String sKey = sObjectDN.toLowerCase();
		if(m_htInheritCache != null)
			m_htInheritCache.remove(sKey);

		return;
	}
	
	public static int getGUIDAsInt()
	{
		// Reduces a newly generated GUID to an int through the hash code of its string form.
		GUID guid = new GUID();
		String sGUID = guid.toString();
		int iGUID = sGUID.hashCode();
		return iGUID;
	}

	public static void removeSavedInheritance(PortalSession session)
	{
		Debug.log(DT, 1, "Removing saved config from the session to force rereading from LDAP.");
		// Unlike the timed refresh in buildMyPage, this drops the stored page unconditionally; the
		// shared m_publicInheritCache is not affected.
		session.removeAttribute(INHERITANCE);
		return;
	}
	
	public static void createNewUser(GadgetInstance gi, String userDN, Vector attrs) throws PortalDirectoryException
	{
		// Creates the entry through the portal object's own connection, with object class
		// inetOrgPerson and the given attribute list.
		m_portalConnection.createObject(userDN, "inetOrgPerson", attrs);

		return;
	}
	
	public static boolean useDirectorySSL()
	{
		boolean bRet = false;
		// Only the text true, in any case, turns SSL on; a missing property reads as false.
		String sTemp = getProperty("System.DirectorySSL", "false");
		if(sTemp.equalsIgnoreCase("true"))
			bRet = true;
		
		return bRet;
	}
	
	public static Vector getServiceAssignments()
	{
		if (m_pco != null)
			return m_pco.getServiceAssignments();
		else
			return new Vector();
	}
	
	public static String getPublicUserName()
	{
		// Requires init to have read the PCO; buildMyPage and createDefaultBrandingArea compare
		// user names with this value ignoring case.
		return m_pco.getPublicUserName();
	}
	
	public static String getPublicUserPassword()
	{
		return m_pco.getPublicUserPassword();
	}
	
	/***********************************************************************************
	 * Return the portal containers.
	 * @return - Vector of Strings.
	 **********************************************************************************/
	public static Vector getPortalContainers()
	{
		return m_pco.getPortalContainers();
	}
	
	/****************************************************************************************
	 * Return an array of strings with the login attributes.
	 * @return - String[]
	 ***************************************************************************************/
	public static String[] getLoginAttributes()
	{
		return m_pco.getLoginAttributes();
	}
	
	/***********************************************************************************
	 * Called to mark the time since the beginning of access using the string passed in.
	 * 
	 * @param session -
	 *            The session holding the beginning of access time.
	 * @param sCaller -
	 *            String to create a unique tab for this message set.
	 * @param sMessage -
	 *            Text to prepend to the time as described above.
	 **********************************************************************************/
	public static void markTime(PortalSession session, String sCaller, String sMessage)
	{
		long lTime;
		StringBuffer sb = new StringBuffer();
		sb = new StringBuffer(sMessage);
		
		// Logs nothing when the session has no System.BeginAccessTime. Otherwise it appends the
		// elapsed time: for a start 250 ms earlier, the message gains " :: 250 ms".
		Long lStartTime = (Long)session.getAttribute("System.BeginAccessTime");
		if(lStartTime != null)
		{
			lTime = System.currentTimeMillis() - lStartTime.longValue();
			sb.append(" :: ");
			sb.append(lTime);
			sb.append(" ms");
			Debug.log(sCaller, 1, sb.toString());
		}

		return;
	}
	
	/***********************************************************************************
	 * Return a valid locale based on the Portal Language and Portal Country configuration
	 * settings.
	 * @return - Locale
	 **********************************************************************************/
	public static Locale getSystemLocale()
	{
		// en and US apply when neither the properties (Portal_Language, Portal_Country) nor the
		// directory settings hold a value. Before init has read the PCO, only the properties
		// count.
		String sLang = getPortalSetting("Portal Language", "en");
		String sCountry = getPortalSetting("Portal Country", "US");
		Locale loc = new Locale(sLang, sCountry);
		
		return loc;
	}
	
	/***********************************************************************************
	 * Return the current resource bundle.
	 * @return - ResourceBundle
	 **********************************************************************************/
	public static ResourceBundle getResourceBundle()
	{
		// Returns whichever bundle init loaded last; before init runs, it is the bundle loaded for
		// the JVM's default locale.
		return m_res;
	}
}
