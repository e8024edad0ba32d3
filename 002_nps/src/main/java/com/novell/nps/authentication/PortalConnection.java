package com.novell.nps.authentication;

import com.novell.nps.configManager.AttrMapper;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GUID;
import com.novell.nps.debug.Debug;
import com.sun.net.ssl.internal.ssl.Provider;

import java.security.Security;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/** 
 * PortalConnection is a class that implements an interface to the varying
 * directory connections supported by NPS. It manages them by wrapping
 * the spific connection type specific methods with support logic. It implements
 * the PortalDirectory intrface so that it can be transparently used to access
 * directory information.<br><br>
 * Addionally, the PortalConnection class helps the Authentication code
 * differentiate between connections that have a specific user name associated 
 * with them.
 *  
 */
public class PortalConnection implements PortalDirectory
{

	//------------------ Constants -------------------------------------------
	private static final String DT                                           = "PortalConnection";

	// Names of NPS custom LDAP attributes
	/**
	 * Constant for read-only NPS configuration attribute.
	 */
	public static final String  CONFIG_RO_ATTRIBUTE                          = "bhConfig";
	/**
	 * Constant for read/write NPS configuration attribute.
	 */
	public static final String  CONFIG_RW_ATTRIBUTE                          = "bhConfigRW";
	/**
	 * Constant for secret NPS configuration attribute.
	 */
	public static final String  CONFIG_SS_ATTRIBUTE                          = "bhConfigSecretStore";
	/**
	 * Constant for an NPS Object Unique ID (GUID) attribute.
	 */
	public static final String  GUID_ATTRIBUTE                               = "bhObjectGUID";
	/**
	 * Constant for an NPS Object list attribute, which is an NPS portal-defined
	 * set of objects that has been linked together to form a publishing
	 * relationship.
	 */
	public static final String  OBJECT_LIST_ATTRIBUTE                        = "bhObjectList";
	/**
	 * Constant for an NPS Java class name, used to specify an initial class for
	 * an object (user, group, etc.).
	 */
	public static final String  CLASS_NAME_ATTRIBUTE                         = "bhClassName";
	/**
	 * Constant for arguments that are passed to an initial Java class on
	 * instantiation.
	 */
	public static final String  ARGUMENTS_ATTRIBUTE                          = "bhArguments";
	/**
	 * Constant for an NPS Java class name, used to specify an instance class
	 * for an object (user, group, etc.).
	 */
	public static final String  INSTANCE_CLASS_NAME_ATTRIBUTE                = "bhInstanceClassName";
	/**
	 * Constant for arguments that are passed to an instance Java class on
	 * instantiation.
	 */
	public static final String  INSTANCE_ARGUMENTS_ATTRIBUTE                 = "bhInstanceArguments";

	public static final String  GADGET_NAME_ATTRIBUTE                        = "cn";

	public static final String  VERSION_ATTRIBUTE                            = "bhVersion";
	public static final String  LOCATION_ATTRIBUTE                           = "bhLocation";
	public static final String  PACKAGE_NAME_ATTRIBUTE                       = "bhPackageName";
	public static final String  GROUP_LIST_ATTRIBUTE                         = "bhGroupList";
	public static final String  QUERY_STRING_ATTRIBUTE                       = "bhQueryString";

	// Names of directory class objects with which we are concerned
	public static final String  PORTAL_DIRECTORY_CLASS                       = "bhPortal";
	public static final String  GADGET_DIRECTORY_CLASS                       = "bhGadget";
	public static final String  PORTAL_GROUP_DIRECTORY_CLASS                 = "bhPortalGroup";
	public static final String  COUNTRY_DIRECTORY_CLASS                      = "country";
	public static final String  LOCALITY_DIRECTORY_CLASS                     = "locality";
	public static final String  ORGANIZATION_DIRECTORY_CLASS                 = "organization";
	public static final String  ORGANIZATIONAL_UNIT_DIRECTORY_CLASS          = "organizationalUnit";
	public static final String  USER_DIRECTORY_CLASS                         = "inetOrgPerson";
	public static final String  GROUP_DIRECTORY_CLASS                        = "group";
	public static final String  GROUP_DIRECTORY_CLASS1                       = "groupOfNames";
	public static final String  GROUP_DIRECTORY_CLASS2                       = "groupOfUniqueNames";
	public static final String  DOMAIN_DIRECTORY_CLASS                       = "domain";

	// LDAP access rights values
	/**
	 * Constant for compare rights.
	 */
	public static final int     RIGHTS_COMPARE                               = 1 << 0;
	/**
	 * Constant for read rights.
	 */
	public static final int     RIGHTS_READ                                  = 1 << 1;
	/**
	 * Constant for write rights.
	 */
	public static final int     RIGHTS_WRITE                                 = 1 << 2;
	/**
	 * Constant for self rights.
	 */
	public static final int     RIGHTS_SELF                                  = 1 << 3;
	/**
	 * Constant for Supervise (Filter) Attribute Rights
	 */
	public static final int     RIGHTS_ATTR_SUPERVISOR                       = 1 << 5;
	/**
	 * Constant for Inherit Attribute Rights
	 */
	public static final int     RIGHTS_ATTR_INHERIT                          = 1 << 6;

	/**
	 * Constant for all attributes rights. String used internally for
	 * directory compatibility.
	 */

	public static final String  ALL_ATTRIBUTES_RIGHTS                        = "[All Attributes Rights]";

	// LDAP Search scopes (that should map to identical values in LDAP drivers)
	/**
	 * Constant for an LDAP "base" search.
	 */
	public static final int     SEARCH_SCOPE_BASE                            = 0;
	/**
	 * Constant for an LDAP "one level" search.
	 */
	public static final int     SEARCH_SCOPE_ONE                             = 1;
	/**
	 * Constant for an LDAP "subtree" search.
	 */
	public static final int     SEARCH_SCOPE_SUB                             = 2;

	public static final String  CONNECTION_TIMEOUT                           = "Connection Timeout";

	public static final long    DEFAULT_CONNECTION_TIMEOUT                   = 5 * 1000;

	//------------------ Private Data ----------------------------------------

	private static long         m_lConnectionTimeout                         = DEFAULT_CONNECTION_TIMEOUT;

	private String              m_sUsername                                  = null;
	private String              m_sPassword                                  = null;
	private String              m_sDirectory                                 = null;
	private boolean             m_bUseSSL                                    = false;
	private long                m_lLastValid                                 = 0L;
	private long                m_lLastUsed                                  = 0L;
	private long                m_lValidateThreshold                         = 2 * 60 * 1000;

	private boolean             m_bPasswordExpired                           = false;
	private String              m_sGraceRemaining                            = null;

	private int                 m_iRetryCount                                = 3;

	private PortalDirectory     m_pd                                         = null;

	//------------------ Public Methods --------------------------------------

	/** Constructor.
	 *
	 */
	public PortalConnection()
	{
		super();
		m_pd = new JNDIPortalDirectory();
		String sTemp = ConfigManager.getPortalSetting(CONNECTION_TIMEOUT);

		if (sTemp != null)
		{
			try
			{
				m_lConnectionTimeout = Long.parseLong(sTemp);
				// Make the timeout value be in milliseconds
				m_lConnectionTimeout *= 1000;
			}
			catch (NumberFormatException nfe)
			{
				m_lConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
			}
		}

	}

	/**
	 * Constructor
	 * @param sDirectory the directory (with full DN name), which is the root of
	 * the NPS tree.
	 * @param sUsername the full DN name of the user.
	 * @param sPassword the Password of the user.
	 */
	public PortalConnection(String sDirectory, String sUsername,
			String sPassword)
	{
		this(sDirectory, sUsername, sPassword, false);
	}

	/**
	 * Constructor
	 * @param sDirectory the directory (with full DN name), which is the root of
	 * the NPS tree.
	 * @param sUsername the full DN name of the user.
	 * @param sPassword the Password of the user.
	 * @param bUseSSL a boolean value indicating whether or not to use SSL.
	 */
	public PortalConnection(String sDirectory, String sUsername,
			String sPassword, boolean bUseSSL)
	{
		super();
		m_pd = new JNDIPortalDirectory();
		m_sUsername = sUsername;
		m_sPassword = sPassword;
		m_sDirectory = sDirectory;
		m_bUseSSL = bUseSSL;

		String sTemp = ConfigManager.getPortalSetting(CONNECTION_TIMEOUT);

		if (sTemp != null)
		{
			try
			{
				m_lConnectionTimeout = Long.parseLong(sTemp);
				// Make the timeout value be in milliseconds
				m_lConnectionTimeout *= 1000;
			}
			catch (NumberFormatException nfe)
			{
				m_lConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
			}
		}
	}

	/**
	 * Finalizer - invokes the logout() method.
	 * @throws Throwable 
	 */
	protected void finalize() throws Throwable
	{
		Debug.log(DT, 1, "finalize::" + m_sUsername);
		try
		{
			logout();
		}
		catch (LogoutException le)
		{
		}
		super.finalize();
	}

	/**
	 * Log the user onto the Directory.
	 * @throws LoginException occurs if it cannot log in to the directory.
	 */
	public void login() throws LoginException
	{
		// Log out only if already logged in
		if (this.isAuthenticated() == true)
		{
			try
			{
				unauthenticate();
			}
			catch (PortalDirectoryException pde)
			{
			}
			m_bPasswordExpired = false;
			m_sGraceRemaining = null;
		}

		if (m_sDirectory == null || m_sDirectory.length() == 0)
		{
			ResourceBundle res = AuthenticationManager.getResourceBundle();
			throw new LoginException(res.getString("No_directory"));
		}

		if (m_sUsername == null || m_sUsername.length() == 0)
		{
			ResourceBundle res = AuthenticationManager.getResourceBundle();
			throw new LoginException(res.getString("No_user_name"));
		}

		if (m_sPassword == null || m_sPassword.length() == 0)
		{
			ResourceBundle res = AuthenticationManager.getResourceBundle();
			throw new LoginException(res.getString("No_password_specified"));
		}

		try
		{

			authenticate(m_sDirectory, m_sUsername, m_sPassword, m_bUseSSL);
			m_lLastValid = System.currentTimeMillis();
			m_lLastUsed = m_lLastValid;

			// Get information about the password grace period
			try
			{
				// Read attributes
				PortalObjectAttribute poa = null;
				Vector vPOA = new Vector();
				poa = new PortalObjectAttribute("loginGraceRemaining", 1, null);
				vPOA.add(poa);
				poa = new PortalObjectAttribute("loginGraceLimit", 1, null);
				vPOA.add(poa);
				readAttributes(m_sUsername, vPOA);

				// Check the password expiration status
				String sAttr = null;
				Vector vData = null;
				String sRemaining = null;
				String sLimit = null;
				for (int i = 0; i < vPOA.size(); i++)
				{
					poa = (PortalObjectAttribute) vPOA.elementAt(i);
					if ((vData = poa.getData()) != null)
					{
						sAttr = poa.getName();
						if (sAttr.equalsIgnoreCase("loginGraceRemaining"))
						{
							// Process if data is returned
							if (vData.size() > 0)
							{
								sRemaining = (String) vData.elementAt(0);
							}
						}
						else if (sAttr.equalsIgnoreCase("loginGraceLimit"))
						{
							// Process if data is returned
							if (vData.size() > 0)
							{
								sLimit = (String) vData.elementAt(0);
							}
						}
					}
				}

				// See if the password is about to expire via a grace password
				if ((sRemaining != null) && (sLimit != null))
				{
					if (!sRemaining.equalsIgnoreCase(sLimit))
					{
						m_bPasswordExpired = true;
						m_sGraceRemaining = sRemaining;
					}
				}
			}
			catch (PortalDirectoryException pde)
			{
				// Ignore exceptions
			}
		}
		catch (PortalDirectoryException pde)
		{
			String errMsg = pde.getLocalizedMessage();
			throw new LoginException(errMsg);
		}
	}

	/**
	 * Log the user out of the directory.
	 * @throws LogoutException occurs if it cannot log out of the directory.
	 */
	public void logout() throws LogoutException
	{
		if (isAuthenticated())
		{
			try
			{
				// Disconnect and cleanup
				unauthenticate();
				m_sPassword = null;
				m_sDirectory = null;
				m_bUseSSL = false;
				m_lLastValid = 0;
				m_lLastUsed = 0;

				m_bPasswordExpired = false;
				m_sGraceRemaining = null;
			}
			catch (PortalDirectoryException pde)
			{
				String errMsg = pde.getLocalizedMessage();
				throw new LogoutException(errMsg);
			}
		}
	}

	/**
	 * Return the properties that will allow the connection to be rebuilt.
	 * @return Properties object.
	 */
	public Properties getProperties()
	{
		Properties props = new Properties();
		if (m_sUsername != null)
			props.setProperty("Username", m_sUsername);
		if (m_sPassword != null)
			props.setProperty("Password", m_sPassword);
		if (m_bUseSSL == true)
			props.setProperty("UseSSL", "true");

		if (m_sDirectory != null)
			props.setProperty("Directory", m_sDirectory);
		return props;
	}

	/**
	 * Rebuild connection based on the properties passed in.
	 * @param properties contains the properties needed to build the connection.
	 */
	public void setProperties(Properties properties)
	{
		// Get the values from the properties
		m_sDirectory = properties.getProperty("Directory");
		m_sUsername = properties.getProperty("Username");
		m_sPassword = properties.getProperty("Password");

		String sGUID = properties.getProperty("GUID");
		if (sGUID != null)
		{
			// Encode the password
			GUID guidObject = new GUID(sGUID);
			m_sPassword = encodePassword(m_sPassword, guidObject);
		}

		String sTemp = properties.getProperty("UseSSL");
		if ((sTemp != null) && (sTemp.equalsIgnoreCase("true")))
		{
			m_bUseSSL = true;
		}
	}

	/**
	 * Retrieve this connection's underlying directory object. Note - 
	 * caller must handle synchronization.
	 * @return PortalDirectory object.
	 * @throws PortalDirectoryException occurs if it is not authenticated or it
	 * cannot create the directory.
	 */
	private PortalDirectory getDirectory() throws PortalDirectoryException
	{
		if (isAuthenticated())
		{
			if (isDisconnected())
			{
				// Reconnect if disconnected
				Debug.log(DT, 1, "Re-connecting: " + m_sUsername);
				authenticate(m_sDirectory, m_sUsername, m_sPassword, m_bUseSSL);
				m_lLastValid = System.currentTimeMillis();
			}

			// Only check isValid() over a certain amount of time
			long lCurTime = System.currentTimeMillis();
			if ((lCurTime - m_lLastValid) > m_lValidateThreshold)
			{
				if (m_pd.isValid())
				{
					m_lLastValid = lCurTime;
				}
				else
				{
					// Attempt to re-authenticate if not valid
					try
					{
						Debug.log(DT, 1, "Re-authenticating: " + m_sUsername);
						authenticate(m_sDirectory, m_sUsername, m_sPassword, m_bUseSSL);
						m_lLastValid = System.currentTimeMillis();
					}
					catch (PortalDirectoryException pde)
					{
						throw pde;
					}
				}
			}

			m_lLastUsed = System.currentTimeMillis();
			return m_pd;
		}
		ResourceBundle res = AuthenticationManager.getResourceBundle();
		throw new PortalDirectoryException(res
				.getString("Connection_is_not"));

	}

	/**
	 * Check to see if the connection needs to be disconnected due to timeout.
	 * @throws PortalDirectoryException occurs if it cannot connect to the 
	 * directory.
	 */
	public void checkTimeout() throws PortalDirectoryException
	{
		if (!isDisconnected())
		{
			long lCurTime = System.currentTimeMillis();
			if ((lCurTime - m_lLastUsed) > m_lConnectionTimeout)
			{
				disconnect();
			}
		}
	}

	/**
	 * Set the "last used" time of the connection (i.e., connected, used, etc.).
	 * This provides the time that a connection was last used for processing.
	 * @param lLastUsed the time (in milliseconds) to indicate when the
	 * directory connection was last used on a processing thread.
	 */
	public void setLastUsed(long lLastUsed)
	{
		m_lLastUsed = lLastUsed;
	}

	/**
	 * Get object's Object GUID (Unique ID).
	 * @param sObject the DN name of the object (including the DN type).
	 * @return the Object GUID (Unique ID).
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public String getObjectGUID(String sObject) throws PortalDirectoryException
	{
		byte baGUID[] = readByteArrayAttribute(sObject, GUID_ATTRIBUTE);
		String sObjectGUID = null;
		if (baGUID != null)
		{
			sObjectGUID = new String(baGUID);
		}
		return sObjectGUID;
	}

	/**
	 * Method to get the object class type, which one of the known NPS portal-
	 * managed classes.
	 * @param sObject the DN name of the object (including the DN type).
	 * @return String containing the type name.
	 * @throws PortalDirectoryException occurs if it cannot access the directory.
	 */
	public String getObjectType(String sObject) throws PortalDirectoryException
	{
		String sClass = null;

		// Get the list of classes
		Vector vClasses = readMultiStringAttribute(sObject, "objectClass");
		if (vClasses != null)
		{
			// Determine the class type (pay attention to specific types)
			if (containsString(vClasses, PORTAL_DIRECTORY_CLASS))
			{
				sClass = PORTAL_DIRECTORY_CLASS;
			}
			else if (containsString(vClasses, GADGET_DIRECTORY_CLASS))
			{
				sClass = GADGET_DIRECTORY_CLASS;
			}
			else if (containsString(vClasses, PORTAL_GROUP_DIRECTORY_CLASS))
			{
				sClass = PORTAL_GROUP_DIRECTORY_CLASS;
			}
			else if (containsString(vClasses, COUNTRY_DIRECTORY_CLASS))
			{
				sClass = COUNTRY_DIRECTORY_CLASS;
			}
			else if (containsString(vClasses, LOCALITY_DIRECTORY_CLASS))
			{
				sClass = LOCALITY_DIRECTORY_CLASS;
			}
			else if (containsString(vClasses, ORGANIZATION_DIRECTORY_CLASS))
			{
				sClass = ORGANIZATION_DIRECTORY_CLASS;
			}
			else if (containsString(vClasses,
					ORGANIZATIONAL_UNIT_DIRECTORY_CLASS))
			{
				sClass = ORGANIZATIONAL_UNIT_DIRECTORY_CLASS;
			}
			else if (containsString(vClasses, USER_DIRECTORY_CLASS))
			{
				sClass = USER_DIRECTORY_CLASS;
			}
			else if (containsString(vClasses, GROUP_DIRECTORY_CLASS)
					|| containsString(vClasses, GROUP_DIRECTORY_CLASS1)
					|| containsString(vClasses, GROUP_DIRECTORY_CLASS2))
			{
				sClass = GROUP_DIRECTORY_CLASS;
			}
			else if (containsString(vClasses, DOMAIN_DIRECTORY_CLASS))
			{
				sClass = DOMAIN_DIRECTORY_CLASS;
			}
			else
			{ // Default to the first one
				sClass = (String) vClasses.elementAt(0);
			}
		}

		return sClass;
	}

	/**
	 * Checks whether the specified string exists within the Vector passed in.
	 * @param vStrings the Vector containing the string values.
	 * @param sString the specific String value for which to look.
	 * @return true or false depending upon whether the string was found.
	 */
	private boolean containsString(Vector vStrings, String sString)
	{
		boolean bRet = false;
		String sTemp = null;

		// A missing list contains nothing
		if (vStrings == null)
		{
			return bRet;
		}

		Enumeration e = vStrings.elements();
		if (e != null)
		{
			while (e.hasMoreElements())
			{
				sTemp = (String) e.nextElement();
				if (sTemp.equalsIgnoreCase(sString))
				{
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}

	/**
	 * Add an auxiliary class required to support the requested NPS attribute.
	 * @param sObject the object DN, which is the object to be modified.
	 * @param sAttr the attribute name, which list the required auxiliary class.
	 * @throws PortalDirectoryException occurs if it is not a valid attribute, or
	 * not a valid object, of if modifications to the object fail.
	 */
	public void addAuxClass(String sObject, String sAttr)
			throws PortalDirectoryException
	{
		// Determine class for attribute
		AttrMapper am = new AttrMapper();
		String sClass = am.findClass(sAttr);

		// Get the list of classes
		Vector vClasses = readMultiStringAttribute(sObject, "objectClass");
		if (vClasses == null)
		{
			ResourceBundle res = AuthenticationManager.getResourceBundle();
			throw new PortalDirectoryException(res.getString("Unable_to_read"));
		}

		if (!containsString(vClasses, sClass))
		{
			// Need to add class
			String sa[] = new String[1];
			sa[0] = sClass;
			writeMultiStringAttribute(sObject, "objectClass", sa, false);
		}
	}

	/**
	 * Add an auxiliary class required to support the requested NPS attribute.
	 * Note that this only add classes NOT already present (so it can be called
	 * liberally).
	 * @param sObject the object DN, which is the object to be modified.
	 * @param saAttrs an array of attribute names used to determine the class(es)
	 * to be added.
	 * @throws PortalDirectoryException occurs if it is not a valid attribute, or
	 * not a valid object, of if modifications to the object fail.
	 */
	public void addAuxClasses(String sObject, String[] saAttrs)
			throws PortalDirectoryException
	{
		AttrMapper am = new AttrMapper();
		String sClass = null;

		// Get the list of classes
		Vector vClasses = readMultiStringAttribute(sObject, "objectClass");
		if (vClasses == null)
		{
			ResourceBundle res = AuthenticationManager.getResourceBundle();
			throw new PortalDirectoryException(res
					.getString("Unable_to_read"));
		}

		boolean bWrite = false;
		Vector vNewClasses = new Vector(); // Keep a list of ones to add

		// Go through list of attributes and determine if class required
		for (int i = 0; i < saAttrs.length; i++)
		{
			// Determine class for attribute
			sClass = am.findClass(saAttrs[i]);

			// Check the list to see if class needs to be added
			if (!containsString(vClasses, sClass))
			{
				// Check for addition to the list
				if (!containsString(vNewClasses, sClass))
				{
					// Need to write "new" class
					vNewClasses.add(sClass);
					bWrite = true;
				}
			}
		}

		// Add needed classes (if any)
		if (bWrite)
		{
			String sa[] = new String[vNewClasses.size()];
			for (int i = 0; i < vNewClasses.size(); i++)
			{
				sa[i] = (String) vNewClasses.elementAt(i);
			}
			writeMultiStringAttribute(sObject, "objectClass", sa, false);
		}
	}

	/**
	 * Sets the object's Object GUID (Unique ID). If the object already
	 * has an Object GUID, then the existing value is just returned.
	 * @param sObject the object DN.
	 * @return String containing the GUID.
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public String setObjectGUID(String sObject)
			throws PortalDirectoryException
	{
		String sRetGUID = null;

		// See if the GUID is non-existent (i.e., a new one needs to be set)
		sRetGUID = getObjectGUID(sObject);
		if (sRetGUID == null)
		{
			Debug.log(DT, 3, "Set GUID for: " + sObject);

			// Setup an object class if needed
			String sClass = getObjectType(sObject);

			if (sClass != null)
			{
				if (!sClass.equals(PORTAL_DIRECTORY_CLASS)
						&& !sClass.equals(GADGET_DIRECTORY_CLASS)
						&& !sClass.equals(PORTAL_GROUP_DIRECTORY_CLASS))
				{
					// Add class if not yet present
					addAuxClass(sObject, GUID_ATTRIBUTE);
				}
			}

			// Create a GUID object
			GUID guid = new GUID();

			String sGUID = guid.toString();

			byte baGUID[] = sGUID.getBytes();
			writeByteArrayAttribute(sObject, GUID_ATTRIBUTE, baGUID);

			// Now return the set GUID
			sRetGUID = sGUID;
		}
		return sRetGUID;
	}

	/**
	 * Retrieve the list of trustees for an object and return the trustee
	 * rights for the second object passed in as well as given attribute.
	 * @param sObject the object DN, which is the object to be modified.
	 * @param sTrusteeObject the object DN, which is the trustee object to be
	 * checked.
	 * @param sAttr the attribute name, which could be {@value 
	 * #ALL_ATTRIBUTES_RIGHTS} for the root of the tree.
	 * @param bSubtree a boolean value, which indicates whether the rights are
	 * inherited across all sub-branches, or just limited to a single branch.
	 * @return the existing rights for the trustee (or 0 if not present).
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public int readTrustee(String sObject, String sTrusteeObject,
			String sAttr, boolean bSubtree) throws PortalDirectoryException
	{
		int iCurRights = 0;

		// Get list of ACL entries
		Vector vACLs = readMultiStringAttribute(sObject, "ACL");
		if (vACLs == null)
		{
			vACLs = new Vector();
		}

		// Go through trustees and find ours
		String sTemp = null;

		// Determine the subtree text
		String sScope = null;
		if (bSubtree)
		{
			sScope = "subtree";
		}
		else
		{
			sScope = "entry";
		}

		// Build string for search
		// Format: rights#scope#trusteeDN#attribute
		StringBuffer sb = new StringBuffer();
		sb.append("#");
		sb.append(sScope);
		sb.append("#");
		sb.append(sTrusteeObject);
		sb.append("#");
		sb.append(sAttr);
		String sSearch = sb.toString().toLowerCase();

		String sStr = null;

		Enumeration e = vACLs.elements();
		while (e.hasMoreElements())
		{
			sTemp = (String) e.nextElement();
			sStr = sTemp.toLowerCase();

			if (sStr.endsWith(sSearch))
			{
				// Get possible rights
				int i = sStr.indexOf('#');
				if (i != -1)
				{
					// Take all values BEFORE the '#'
					iCurRights = Integer.valueOf(sStr.substring(0, i))
							.intValue();
					break;
				}
			}
		}
		// Okay, we read the current rights (or 0 if no entry present)
		return iCurRights;
	}

	/**
	 * Adds the trustee rights to the object.
	 * @param sObject the object DN, which is the object to be modified.
	 * @param sTrusteeObject the object DN, which is the trustee object to be
	 * checked.
	 * @param sAttr the attribute name, which could be {@value 
	 * #ALL_ATTRIBUTES_RIGHTS} for the root of the tree.
	 * @param iRights an integer value of the rights to be added.
	 * @param bSubtree a boolean value, which indicates whether the rights are
	 * inherited across all sub-branches, or just limited to a single branch.
	 * @param bOverwrite a boolean value indicating whether or not to overwrite
	 * an existing trustee for this object.
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public void addTrustee(String sObject, String sTrusteeObject,
			String sAttr, int iRights, boolean bSubtree, boolean bOverwrite)
			throws PortalDirectoryException
	{
		// Get list of ACL entries
		Vector vACLs = readMultiStringAttribute(sObject, "ACL");
		if (vACLs == null)
		{
			vACLs = new Vector();
		}

		// See if we need to do a check due to no-overwrite
		boolean bWriteIt = false;

		// Go through trustees and find ours
		String sTemp = null;

		// Determine the subtree text
		String sScope = null;
		if (bSubtree)
		{
			sScope = "subtree";
		}
		else
		{
			sScope = "entry";
		}

		// Check for an existing definition if no-overwrite is set
		if (!bOverwrite)
		{
			// Build string for search
			// Format: rights#scope#trusteeDN#attribute
			StringBuffer sb = new StringBuffer();
			sb.append("#");
			sb.append(sScope);
			sb.append("#");
			sb.append(sTrusteeObject);
			sb.append("#");
			sb.append(sAttr);
			String sSearch = sb.toString().toLowerCase();

			String sStr = null;

			Enumeration e = vACLs.elements();
			while (e.hasMoreElements())
			{
				sTemp = (String) e.nextElement();
				sStr = sTemp.toLowerCase();

				if (sStr.endsWith(sSearch))
				{
					// Get possible rights
					int i = sStr.indexOf('#');
					if (i != -1)
					{
						// Take all values BEFORE the '#'
						int iCurRights = Integer.valueOf(sStr.substring(0, i))
								.intValue();

						// Okay, we found existing rights, add in the new rights
						iRights |= iCurRights;
						break;
					}
				}
			}
		}

		// See if we need to write by adding the new rights

		// Build new pattern for write
		StringBuffer sb = new StringBuffer();
		sb.append(iRights);
		sb.append("#");
		sb.append(sScope);
		sb.append("#");
		sb.append(sTrusteeObject);
		sb.append("#");
		sb.append(sAttr);
		String sACL = sb.toString();
		if (!containsString(vACLs, sACL))
		{
			// Need to write new ACL
			String sa[] = new String[1];
			sa[0] = sACL;
			writeMultiStringAttribute(sObject, "ACL", sa, false);
		}

	}

	/**
	 * Adds a list of trustee rights to the object.
	 * @param sObject the object DN, which is the object to be modified.
	 * @param saTrusteeObject an array of strings containing the trustee objects
	 * to be checked.
	 * @param saAttr an array of strings containing the attribute names,
	 * which could be {@value #ALL_ATTRIBUTES_RIGHTS} for the root of the tree.
	 * @param iaRights an array of integer values of the rights to be added.
	 * @param baSubtree an array of boolean values, which indicates whether the
	 * rights are inherited across all sub-branches, or just limited to a single
	 * branch.
	 * @param baOverwrite an array of boolean values indicating whether or not to
	 * overwrite an existing trustee for this object.
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public void addTrustees(String sObject, String[] saTrusteeObject,
			String[] saAttr, int[] iaRights, boolean[] baSubtree,
			boolean[] baOverwrite) throws PortalDirectoryException
	{
		int iSize = saTrusteeObject.length;

		// Get list of ACL entries
		Vector vACLs = readMultiStringAttribute(sObject, "ACL");
		if (vACLs == null)
		{
			vACLs = new Vector();
		}

		// See if we need to do a check due to no-overwrite
		boolean bWriteIt = false;

		// Go through trustees and find ours
		String sScope = null;
		String sTemp = null;

		Vector vAddACLs = new Vector();// Cache the additions in case of repeats
		StringBuffer sb = null;
		String sSearch = null;
		String sStr = null;

		for (int i = 0; i < iSize; i++)
		{
			// Determine the subtree text
			if (baSubtree[i])
			{
				sScope = "subtree";
			}
			else
			{
				sScope = "entry";
			}

			// Check for an existing definition if no-overwrite is set
			if (baOverwrite[i] == false)
			{
				// Build string for search
				// Format: rights#scope#trusteeDN#attribute
				sb = new StringBuffer();
				sb.append("#");
				sb.append(sScope);
				sb.append("#");
				sb.append(saTrusteeObject[i]);
				sb.append("#");
				sb.append(saAttr[i]);
				sSearch = sb.toString().toLowerCase();

				Enumeration e = vACLs.elements();
				while (e.hasMoreElements())
				{
					sTemp = (String) e.nextElement();
					sStr = sTemp.toLowerCase();

					if (sStr.endsWith(sSearch))
					{
						// Get possible rights
						int index = sStr.indexOf('#');
						if (index != -1)
						{
							// Take all values BEFORE the '#'
							int iCurRights = Integer.valueOf(
									sStr.substring(0, index)).intValue();

							// Okay, we found existing rights, add in the new
							// rights
							iaRights[i] |= iCurRights;
							break; // Break out of Enum loop
						}
					}
				}
			}

			// See if we need to write by adding the new rights

			// Build new pattern for write
			sb = new StringBuffer();
			sb.append(iaRights[i]);
			sb.append("#");
			sb.append(sScope);
			sb.append("#");
			sb.append(saTrusteeObject[i]);
			sb.append("#");
			sb.append(saAttr[i]);
			String sACL = sb.toString();
			if (!containsString(vACLs, sACL))
			{
				// Only add trustees if we haven't already added it
				sb = new StringBuffer();
				sb.append("Add Trustee to: ");
				sb.append(sObject);
				sb.append(" for: ");
				sb.append(sACL);
				Debug.log(DT, 3, sb.toString());
				if (!containsString(vAddACLs, sACL))
				{
					// Need to write new ACL
					vAddACLs.add(sACL);
					bWriteIt = true;
				}
			}
		}

		// Write ACL's if needed
		if (bWriteIt)
		{
			String sa[] = null;
			// Transfer list to array
			sa = new String[vAddACLs.size()];
			for (int i = 0; i < vAddACLs.size(); i++)
			{
				sa[i] = (String) vAddACLs.elementAt(i);
			}
			writeMultiStringAttribute(sObject, "ACL", sa, false);
		}
	}

	/**
	 * Removes an access control list (ACL) from the first object that is
	 * associated with the second object passed in, matching the given
	 * attribute parameter.
	 * @param sObject the object DN, which is the object to be modified.
	 * @param sTrusteeObject the object DN, which is the trustee object to be
	 * checked.
	 * @param sAttr the attribute name, which could be {@value 
	 * #ALL_ATTRIBUTES_RIGHTS} for the root of the tree.
	 * @param bSubtree a boolean value, which indicates whether the rights are
	 * inherited across all sub-branches, or just limited to a single branch.
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public void removeTrustee(final String sObject, 
			final String sTrusteeObject, String sAttr, boolean bSubtree)
			throws PortalDirectoryException
	{
		// Get list of ACL entries
		Vector vACLs = readMultiStringAttribute(sObject, "ACL");
		if (vACLs != null)
		{
			if (vACLs.size() > 0)
			{
				// Determine the subtree text
				String sScope = null;
				if (bSubtree)
				{
					sScope = "subtree";
				}
				else
				{
					sScope = "entry";
				}

				// Build string for search
				// Format: rights#scope#trusteeDN#attribute
				StringBuffer sb = new StringBuffer();
				sb.append("#");
				sb.append(sScope);
				sb.append("#");
				sb.append(sTrusteeObject);
				sb.append("#");
				sb.append(sAttr);
				String sSearch = sb.toString().toLowerCase();

				String sTemp = null;
				String sStr = null;

				Enumeration e = vACLs.elements();
				while (e.hasMoreElements())
				{
					sTemp = (String) e.nextElement();
					sStr = sTemp.toLowerCase();

					if (sStr.endsWith(sSearch))
					{
						// Just delete the found entry
						removeStringAttribute(sObject, "ACL", sTemp);
						break; // We can exit the loop now
					}
				}
			}
		}
	}

	/**
	 * Removes an access control list (ACL) from the first object that is
	 * associated with the second object passed in.
	 * @param sObject the object DN, which is the object to be modified.
	 * @param sTrusteeObject the object DN, which is the trustee object to be
	 * checked.
	 * @param bSubtree a boolean value, which indicates whether the rights are
	 * inherited across all sub-branches, or just limited to a single branch.
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public void removeTrustee(final String sObject,
			final String sTrusteeObject, boolean bSubtree)
			throws PortalDirectoryException
	{
		// Get list of ACL entries
		Vector vACLs = readMultiStringAttribute(sObject, "ACL");
		if (vACLs != null)
		{
			if (vACLs.size() > 0)
			{
				// Determine the subtree text
				String sScope = null;
				if (bSubtree)
				{
					sScope = "subtree";
				}
				else
				{
					sScope = "entry";
				}

				// Build string for search
				// Format: rights#scope#trusteeDN#attribute
				StringBuffer sb = new StringBuffer();
				sb.append("#");
				sb.append(sScope);
				sb.append("#");
				sb.append(sTrusteeObject);
				sb.append("#");
				String sSearch = sb.toString().toLowerCase();

				String sTemp = null;
				String sStr = null;

				Enumeration e = vACLs.elements();
				while (e.hasMoreElements())
				{
					sTemp = (String) e.nextElement();
					sStr = sTemp.toLowerCase();

					if (sStr.indexOf(sSearch) != -1)
					{
						// Just delete the found entry
						removeStringAttribute(sObject, "ACL", sTemp);
					}
				}
			}
		}
	}

	/**
	 * Verifies if the object matches the object class specified.
	 * @param sObject the object DN, which is the object to be checked.
	 * @param sClass the objectClass(s) to be verified.
	 * @return true or false depending upon whether the objectclass was found.
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public boolean verifyObjectClass(String sObject, String sClass)
			throws PortalDirectoryException
	{
		boolean bRet = false;

		// Get list of class entries
		Vector vClasses = readMultiStringAttribute(sObject, "objectClass");
		bRet = containsString(vClasses, sClass);
		return bRet;
	}

	/**
	 * Links two portal-managed objects together by adding each object's DN
	 * to the other object's "bhObjectList" attribute. Note that this will
	 * also assign a trustee entry on the second object using this call.
	 * @param sObject1 the first object's DN.
	 * @param sObject2 the second object's DN.
	 * @throws PortalDirectoryException occurs if the linking is not allowed, or
	 * there is a LDAP error when attempting to access the directory.
	 */
	public void linkObjects(String sObject1, String sObject2)
			throws PortalDirectoryException
	{
		linkObjects(sObject1, OBJECT_LIST_ATTRIBUTE, sObject2,
				OBJECT_LIST_ATTRIBUTE, true);
	}

	/**
	 * Links two portal-managed objects together by adding each object's DN
	 * to the other object's attribute specified. Note that this will
	 * also assign a trustee entry (if specified) on the second object using
	 * this call.
	 * @param sObject1 the first object's DN.
	 * @param sAttr1 the first object's NPS attribute name, i.e.,
	 * "bhObjectList".
	 * @param sObject2 the second object's DN.
	 * @param sAttr2 the second object's NPS attribute name, i.e.,
	 * "bhObjectList".
	 * @param bGrantRights if true, assign an "all attributes rights" entry.
	 * @throws PortalDirectoryException occurs if the linking is not allowed, or
	 * there is a LDAP error when attempting to access the directory.
	 */
	public void linkObjects(String sObject1, String sAttr1, String sObject2,
			String sAttr2, boolean bGrantRights) throws PortalDirectoryException
	{
		// Read the first attribute
		Vector vObjList1 = readMultiStringAttribute(sObject1, sAttr1);

		// Set class if none present
		if ((vObjList1 == null) || (vObjList1.size() == 0))
		{
			// See if we an extend (i.e., is an extensible class supported?)
			String sClass = getObjectType(sObject1);

			if (sClass != null)
			{
				if (!sClass.equals(PORTAL_DIRECTORY_CLASS)
						&& !sClass.equals(GADGET_DIRECTORY_CLASS)
						&& !sClass.equals(PORTAL_GROUP_DIRECTORY_CLASS))
				{
					// Need to set the auxiliary class for target
					addAuxClass(sObject1, sAttr1);
				}
			}
		}

		// Read the second attribute
		Vector vObjList2 = readMultiStringAttribute(sObject2, sAttr2);

		// Set class if none present
		if ((vObjList2 == null) || (vObjList2.size() == 0))
		{
			// See if we an extend (i.e., is an extensible class supported?)
			String sClass = getObjectType(sObject2);

			if (sClass != null)
			{
				if (!sClass.equals(PORTAL_DIRECTORY_CLASS)
						&& !sClass.equals(GADGET_DIRECTORY_CLASS)
						&& !sClass.equals(PORTAL_GROUP_DIRECTORY_CLASS))
				{
					// Need to set the auxiliary class for target
					addAuxClass(sObject2, sAttr2);
				}
			}
		}

		// Normalize the object names
		sObject2 = normalizeObjectDN(sObject2);

		// Add the second object's name to the list
		if (!containsString(vObjList1, sObject2))
		{
			// Only add if the object isn't already bound
			String sa[] = new String[1];
			sa[0] = sObject2;
			writeMultiStringAttribute(sObject1, sAttr1, sa, false);
		}

		// Normalize the object names
		sObject1 = normalizeObjectDN(sObject1);

		// Add the first object's name to the list
		if (!containsString(vObjList2, sObject1))
		{
			// Only add if the object isn't already bound
			String sa[] = new String[1];
			sa[0] = sObject1;
			writeMultiStringAttribute(sObject2, sAttr2, sa, false);
		}

		// Now, add an all-attributes rights entry to the second object
		if (bGrantRights)
		{
			// Add read rights on the second object to access via the newly linked
			// object
			addTrustee(sObject2, sObject1, ALL_ATTRIBUTES_RIGHTS,
					RIGHTS_READ, false, false);
		}
	}

	/**
	 * Removes the Trustee and unlinks two portal-managed objects together by
	 * removing each object's DN to the other object's "bhObjectList"
	 * attribute. Note that this will also remove any trustee entries on the
	 * second object involving the first object, if present.
	 * @param sObject1 the first object's DN.
	 * @param sObject2 the second object's DN.
	 * @throws PortalDirectoryException occurs if the linking is not allowed, or
	 * there is a LDAP error when attempting to access the directory.
	 */
	public void unlinkObjects(String sObject1, String sObject2)
			throws PortalDirectoryException
	{
		unlinkObjects(sObject1, OBJECT_LIST_ATTRIBUTE, sObject2,
				OBJECT_LIST_ATTRIBUTE);
	}

	/**
	 * Removes the Trustee and unlinks two portal-managed objects together by
	 * removing each object's DN to the other object's attribute specified.
	 * Note that this will also remove any trustee entries on the
	 * second object involving the first object, if present.
	 * @param sObject1 the first object's DN.
	 * @param sAttr1 the first object's NPS attribute name, i.e.,
	 * "bhObjectList".
	 * @param sObject2 the second object's DN.
	 * @param sAttr2 the second object's NPS attribute name, i.e.,
	 * "bhObjectList".
	 * @throws PortalDirectoryException occurs if the linking is not allowed, or
	 * there is a LDAP error when attempting to access the directory.
	 */
	public void unlinkObjects(String sObject1, String sAttr1, String sObject2,
			String sAttr2) throws PortalDirectoryException
	{
		// Read the first attribute
		Vector vObjList1 = readMultiStringAttribute(sObject1, sAttr1);

		// Read the second attribute
		Vector vObjList2 = readMultiStringAttribute(sObject2, sAttr2);

		// Okay, now remove the entry from the other list
		// Normalize the object names
		sObject2 = normalizeObjectDN(sObject2);

		// First, remove the second object's name from the list
		if (containsString(vObjList1, sObject2))
		{
			// Only remove if the object is already bound
			removeStringAttribute(sObject1, sAttr1, sObject2);
		}

		// Normalize the object names
		sObject1 = normalizeObjectDN(sObject1);

		// Now, remove the first object's name from the list
		if (containsString(vObjList2, sObject1))
		{
			// Only remove if the object is already bound
			removeStringAttribute(sObject2, sAttr2, sObject1);
		}

		// Now, remove an all-attributes rights entry from the second object
		// or all rights on the second object to access the first
		removeTrustee(sObject2, sObject1, ALL_ATTRIBUTES_RIGHTS, false);
	}

	/**
	 * Accessor method to be used to determine if the password has expired, but
	 * is still "in grace."
	 * @return boolean indicating whether password expiration is allowed (i.e.,
	 * actually expired, but still within a grace login window).
	 */
	public boolean isPasswordExpired()
	{
		return m_bPasswordExpired;
	}

	public void setPasswordExpired(boolean bPasswordExpired)
	{
		m_bPasswordExpired = bPasswordExpired;
	}

	/**
	 * Accessor method to be used to determine the number of grace logins remaining.
	 * @return String containing the value, or null if it is not expired.
	 */
	public String getGraceRemaining()
	{
		return m_sGraceRemaining;
	}

	// Encode the password
	private String encodePassword(String sPassword, GUID guid)
	{
		// Need to encrypt password (i.e., xor with GUID)
		byte[] baPassword = sPassword.getBytes();
		byte[] baGUID = guid.bytes();

		// Create key from GUID (i.e., XOR 1st 8 bytes with last 8 bytes)
		for (int i = 0; i < 8; i++)
		{
			baGUID[i] ^= baGUID[i + 8];
		}

		// Encode the password (i.e., XOR 1st n bytes with first 8/repeating)
		int iLen = baPassword.length;
		for (int i = 0; i < iLen; i++)
		{
			baPassword[i] ^= baGUID[i % 8];
		}

		// Create string of hex values
		String sEncodedPassword = "";
		for (int i = 0; i < iLen; i++)
		{
			sEncodedPassword += GUID.byteAsHexString(baPassword[i]);
		}

		return sEncodedPassword.toUpperCase();
	}

	/**
	 * Verifies whether the password on the given object.
	 * matches the one given.
	 * @param sObjectDN the object's DN, that is, the DN of the target object.
	 * @param sPassword the new plain text LDAP password.
	 * @return true or false depending upon whether the password matches what was 
	 * expected.
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public boolean verifyPassword(final String sObjectDN, String sPassword)
			throws PortalDirectoryException
	{
		return verifyPassword(sObjectDN, sPassword, null);
	}

	/**
	 * Verifies whether the password on the given object.
	 * matches the one given.
	 * @param sObjectDN the object's DN, that is, the DN of the target object.
	 * @param sPassword the new plain text LDAP password.
	 * @param sGUID the object's GUID.
	 * @return true or false depending upon whether the password matches what was 
	 * expected.
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public boolean verifyPassword(final String sObjectDN, String sPassword,
			String sGUID) throws PortalDirectoryException
	{
		// See if we encode the password before sending to LDAP
		if (sGUID != null)
		{
			// Encode the new password
			GUID guidObject = new GUID(sGUID);
			sPassword = encodePassword(sPassword, guidObject);
		}
		return compareStringAttribute(sObjectDN, "userPassword", sPassword);
	}

	/**
	 * Sets the password on the given object.
	 * @param sObjectDN the object's DN, that is, the DN of the target object.
	 * @param sOldPassword the original plain text LDAP password (may be null to
	 * overwrite existing password).
	 * @param sNewPassword the new plain text LDAP password.
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public void setPassword(final String sObjectDN, String sOldPassword,
			String sNewPassword) throws PortalDirectoryException
	{
		setPassword(sObjectDN, sOldPassword, sNewPassword, null);
	}

	/**
	 * Sets the password on the given object.
	 * @param sObjectDN the object's DN, that is, the DN of the target object.
	 * @param sOldPassword the original plain text LDAP password (may be null to
	 * overwrite existing password).
	 * @param sNewPassword the new plain text LDAP password.
	 * @param sGUID the object's GUID.
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public void setPassword(final String sObjectDN, String sOldPassword,
			String sNewPassword, String sGUID) throws PortalDirectoryException
	{
		// See if we encode the password before sending to LDAP
		if (sGUID != null)
		{
			// Encode passwords
			GUID guidObject = new GUID(sGUID);
			if (sOldPassword != null)
			{
				sOldPassword = encodePassword(sOldPassword, guidObject);
			}
			sNewPassword = encodePassword(sNewPassword, guidObject);
		}

		setObjectPassword(sObjectDN, sOldPassword, sNewPassword);
	}

	/**
	 * Initialize the SSL Provider in a consistent manner.
	 */
	public static void initSSLProvider()
	{
		// Now add SSL support
		Provider sunJsse = new com.sun.net.ssl.internal.ssl.Provider();
		Security.addProvider(sunJsse);
	}

	/**
	 * Method used to get the user name for this connection.
	 * @return String containing the username.
	 */
	public String getUsername()
	{
		return m_sUsername;
	}

	/**
	 * Method used to set a new password on the LDAP connection.
	 * @param sPassword the new plain text LDAP password.
	 */
	public void setConnectionPassword(String sPassword)
	{
		m_sPassword = sPassword;
	}

	/**
	 * Method used to escape Strings that are used in LDAP filters as values.
	 * @param sValue the value to be escaped.
	 * @return String containing the escaped value.
	 */
	public static String escapeFilterStringValue(String sValue)
	{
		StringBuffer sb = new StringBuffer();
		char[] ca = sValue.toCharArray();
		char c;
		int iVal;
		String sTemp = null;
		for (int i = 0; i < ca.length; i++)
		{
			c = ca[i];
			if ((c == '*') || (c == '(') || (c == ')') || (c == '\\')
					|| (c == '#') || (c == '/') || (c == '\"'))
			{
				iVal = (int) c; // Escape character
				sb.append("\\");
				sTemp = Integer.toHexString(iVal);
				sb.append(sTemp);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Method used to determine if the directory version is acceptable.
	 * @throws PortalDirectoryException if the directory version if not acceptable.
	 */
	public void validateDirectoryVersion() throws PortalDirectoryException
	{
		String sVendor = null;
		String sVersion = null;

		boolean bThrow = true;

		try
		{
			sVendor = readStringAttribute("", "vendorName");
			sVersion = readStringAttribute("", "vendorVersion");
		}
		catch (PortalDirectoryException pde)
		{
			// attributes do not exist
		}

		// Do we have attributes from RootDSE?
		if ((sVendor != null) && (sVersion != null))
		{
			// Check the vendor name
			if (sVendor.indexOf("Novell") != -1)
			{
				// Compare the value before the first '.'
				int index = sVersion.indexOf('.');
				if (index != -1)
				{
					String sTemp = sVersion.substring(0, index);
					try
					{
						int iVer = Integer.parseInt(sTemp);
						if (iVer >= 85)
						{
							bThrow = false;
						}
					}
					catch (NumberFormatException nfe)
					{
						// Malformed version number, treated as invalid
					}
				}
			}
		}

		if (bThrow)
		{
			ResourceBundle res = AuthenticationManager.getResourceBundle();
			MessageFormat mf = new MessageFormat(res.getString("Invalid_version_0_1_"));
			String sMsg = mf.format(new Object[]
			{ sVendor, sVersion });

			throw new PortalDirectoryException(sMsg);
		}
	}

	/**
	 * <pre>
	 * Schema Extension for NPS.
	 * 
	 * Attributes: Attribute OID Base: 2.16.840.1.113719.1.200.4.x
	 * 
	 * Class OID Base: 2.16.840.1.113719.1.200.6.x
	 * 
	 * Note: NPS classes are augmented by default with LDAP standard classes.
	 * These standards are: For Portal/Gadget nodes (definitions are like
	 * containers), use organizational top stds. of: objectClass organization
	 * organizationalUnit country locality domain
	 * </pre>
	 */
	public void extendSchema() throws PortalDirectoryException
	{
		Hashtable htValues = null;
		Vector vValues = null;

		String sAttrName = null;
		String sClassName = null;

		// -------------------- NPS Attribute definitions ---------------------
		// ---------------------- config (one-way) ----------------------------
		htValues = new Hashtable();
		sAttrName = CONFIG_RO_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.1"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Generic configuration store");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.40"); // Octet (Octet String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- config (two-way) ----------------------------
		htValues = new Hashtable();
		sAttrName = CONFIG_RW_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.2"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Read/write configuration store");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.40"); // Octet (Octet String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- config (secret) ----------------------------
		htValues = new Hashtable();
		sAttrName = CONFIG_SS_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.3"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Secret configuration store");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.40"); // Octet (Octet String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- bhGUID ----------------------------
		htValues = new Hashtable();
		sAttrName = GUID_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.4"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Object GUID");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.40"); // Octet (Octet String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("true"); // Single Valued
		htValues.put("SINGLE-VALUE", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- bhObjectList ----------------------------
		htValues = new Hashtable();
		sAttrName = OBJECT_LIST_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.5"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Object list");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.12"); // DN String (Distinguished Name String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- bhClassName ----------------------------
		htValues = new Hashtable();
		sAttrName = CLASS_NAME_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.6"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Initial Java class name");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.15"); // Directory String (Case 
		// Insensitive String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("true"); // Single Valued
		htValues.put("SINGLE-VALUE", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- bhArguments ----------------------------
		htValues = new Hashtable();
		sAttrName = ARGUMENTS_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.7"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Arguments for initial Java class");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.15"); // Directory String (Case 
		// Insensitive String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- bhInstanceClassName ----------------------------
		htValues = new Hashtable();
		sAttrName = INSTANCE_CLASS_NAME_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.8"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Instance Java class name");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.15"); // Directory String (Case 
		// Insensitive String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("true"); // Single Valued
		htValues.put("SINGLE-VALUE", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- bhInstanceArguments ----------------------------
		htValues = new Hashtable();
		sAttrName = INSTANCE_ARGUMENTS_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.9"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Arguments for instance Java class");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.15"); // Directory String (Case 
		// Insensitive String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- bhVersion ----------------------------
		htValues = new Hashtable();
		sAttrName = VERSION_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.10"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Version string for NPS component");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.15"); // Directory String (Case 
		// Insensitive String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("true"); // Single Valued
		htValues.put("SINGLE-VALUE", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- bhLocation ----------------------------
		htValues = new Hashtable();
		sAttrName = LOCATION_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.11"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Location addresses");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.15"); // Directory String (Case 
		// Insensitive String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- bhPackageName ----------------------------
		htValues = new Hashtable();
		sAttrName = PACKAGE_NAME_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.12"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Package file name");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.15"); // Directory String (Case 
		// Insensitive String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("true"); // Single Valued
		htValues.put("SINGLE-VALUE", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- bhGroupList ----------------------------
		htValues = new Hashtable();
		sAttrName = GROUP_LIST_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.13"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: List of NPS groups/portals linked for Portal Groups");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.12"); // DN String (Distinguished Name String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// ---------------------- bhQueryString ----------------------------
		htValues = new Hashtable();
		sAttrName = QUERY_STRING_ATTRIBUTE;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.4.14"); // Attribute ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sAttrName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Attribute: Query string for qualifying distribution of portal content");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("1.3.6.1.4.1.1466.115.121.1.15"); // Directory String (Case 
		// Insensitive String)
		htValues.put("SYNTAX", vValues);
		vValues = new Vector();
		vValues.add("true"); // Single Valued
		htValues.put("SINGLE-VALUE", vValues);
		vValues = new Vector();
		vValues.add("1"); // No sync immediate schedule
		htValues.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vValues);
		// Save the definition
		setSchemaAttributeDefinition(sAttrName, htValues);

		// -------------------- NPS Object class definitions -------------------
		// ---------------------- bhPortalConfig ------------------------------
		htValues = new Hashtable();
		sClassName = "bhPortalConfig";
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.6.1"); // ObjectClass ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sClassName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Object Class: Configuration store");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("true"); // Auxiliary class type
		htValues.put("AUXILIARY", vValues);
		vValues = new Vector();
		vValues.add(CONFIG_RO_ATTRIBUTE);
		vValues.add(GUID_ATTRIBUTE);
		vValues.add(OBJECT_LIST_ATTRIBUTE);
		htValues.put("MAY", vValues);
		vValues = new Vector();
		vValues.add("1"); // No container
		htValues.put("X-NDS_NOT_CONTAINER", vValues);
		// Save the definition
		setSchemaClassDefinition(sClassName, htValues);

		// ---------------------- bhPortalConfigRW ------------------------------
		htValues = new Hashtable();
		sClassName = "bhPortalConfigRW";
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.6.2"); // ObjectClass ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sClassName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Object Class: Read/write configuration store");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("true"); // Auxiliary class type
		htValues.put("AUXILIARY", vValues);
		vValues = new Vector();
		vValues.add(CONFIG_RW_ATTRIBUTE);
		htValues.put("MAY", vValues);
		vValues = new Vector();
		vValues.add("1"); // No container
		htValues.put("X-NDS_NOT_CONTAINER", vValues);
		// Save the definition
		setSchemaClassDefinition(sClassName, htValues);

		// ---------------------- bhPortalConfigSecretStore ------------------------------
		htValues = new Hashtable();
		sClassName = "bhPortalConfigSecretStore";
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.6.3"); // ObjectClass ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sClassName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Object Class: Secret configuration store");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("true"); // Auxiliary class type
		htValues.put("AUXILIARY", vValues);
		vValues = new Vector();
		vValues.add(CONFIG_SS_ATTRIBUTE);
		htValues.put("MAY", vValues);
		vValues = new Vector();
		vValues.add("1"); // No container
		htValues.put("X-NDS_NOT_CONTAINER", vValues);
		// Save the definition
		setSchemaClassDefinition(sClassName, htValues);

		// ---------------------- bhPortal ------------------------------
		htValues = new Hashtable();
		sClassName = PORTAL_DIRECTORY_CLASS;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.6.4"); // ObjectClass ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sClassName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Object Class: Portal object");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("top");
		htValues.put("SUP", vValues);
		vValues = new Vector();
		vValues.add("true"); // Structural class type
		htValues.put("STRUCTURAL", vValues);
		vValues = new Vector();
		vValues.add(GADGET_NAME_ATTRIBUTE);
		vValues.add(CONFIG_RO_ATTRIBUTE);
		vValues.add(GUID_ATTRIBUTE);
		vValues.add(OBJECT_LIST_ATTRIBUTE);
		vValues.add(GROUP_LIST_ATTRIBUTE);
		vValues.add(VERSION_ATTRIBUTE);
		vValues.add(LOCATION_ATTRIBUTE);
		vValues.add("userPassword"); // Std. LDAP attr.
		htValues.put("MAY", vValues);
		vValues = new Vector();
		vValues.add("1"); // No container
		htValues.put("X-NDS_NOT_CONTAINER", vValues);
		vValues = new Vector();
		vValues.add("organization");
		vValues.add("organizationalUnit");
		vValues.add("country");
		vValues.add("locality");
		vValues.add("domain");
		htValues.put("X-NDS_CONTAINMENT", vValues);
		vValues = new Vector();
		vValues.add(GADGET_NAME_ATTRIBUTE);
		htValues.put("X-NDS_NAMING", vValues);
		// Save the definition
		setSchemaClassDefinition(sClassName, htValues);

		// ---------------------- bhGadget ------------------------------
		htValues = new Hashtable();
		sClassName = GADGET_DIRECTORY_CLASS;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.6.5"); // ObjectClass ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sClassName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Object Class: Gadget object");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("top");
		htValues.put("SUP", vValues);
		vValues = new Vector();
		vValues.add("true"); // Structural class type
		htValues.put("STRUCTURAL", vValues);
		vValues = new Vector();
		vValues.add(INSTANCE_CLASS_NAME_ATTRIBUTE);
		htValues.put("MUST", vValues);
		vValues = new Vector();
		vValues.add(GADGET_NAME_ATTRIBUTE);
		vValues.add(CONFIG_RO_ATTRIBUTE);
		vValues.add(GUID_ATTRIBUTE);
		vValues.add(OBJECT_LIST_ATTRIBUTE);
		vValues.add(CLASS_NAME_ATTRIBUTE);
		vValues.add(ARGUMENTS_ATTRIBUTE);
		vValues.add(INSTANCE_ARGUMENTS_ATTRIBUTE);
		vValues.add(VERSION_ATTRIBUTE);
		vValues.add(PACKAGE_NAME_ATTRIBUTE);
		vValues.add(LOCATION_ATTRIBUTE);
		htValues.put("MAY", vValues);
		vValues = new Vector();
		vValues.add("1"); // No container
		htValues.put("X-NDS_NOT_CONTAINER", vValues);
		vValues = new Vector();
		vValues.add("organization");
		vValues.add("organizationalUnit");
		vValues.add("country");
		vValues.add("locality");
		vValues.add("domain");
		htValues.put("X-NDS_CONTAINMENT", vValues);
		vValues = new Vector();
		vValues.add(GADGET_NAME_ATTRIBUTE);
		htValues.put("X-NDS_NAMING", vValues);
		// Save the definition
		setSchemaClassDefinition(sClassName, htValues);

		// ---------------------- bhPortalGroup ------------------------------
		htValues = new Hashtable();
		sClassName = PORTAL_GROUP_DIRECTORY_CLASS;
		vValues = new Vector();
		vValues.add("2.16.840.1.113719.1.200.6.6"); // ObjectClass ID
		htValues.put("NUMERICOID", vValues);
		vValues = new Vector();
		vValues.add(sClassName);
		htValues.put("NAME", vValues);
		vValues = new Vector();
		vValues.add("NPS Object Class: Portal Group object");
		htValues.put("DESC", vValues);
		vValues = new Vector();
		vValues.add("top");
		htValues.put("SUP", vValues);
		vValues = new Vector();
		vValues.add("true"); // Structural class type
		htValues.put("STRUCTURAL", vValues);
		vValues = new Vector();
		vValues.add(GADGET_NAME_ATTRIBUTE);
		vValues.add(QUERY_STRING_ATTRIBUTE);
		vValues.add(CONFIG_RO_ATTRIBUTE);
		vValues.add(GUID_ATTRIBUTE);
		vValues.add(OBJECT_LIST_ATTRIBUTE);
		vValues.add(GROUP_LIST_ATTRIBUTE);
		htValues.put("MAY", vValues);
		vValues = new Vector();
		vValues.add("1"); // No container
		htValues.put("X-NDS_NOT_CONTAINER", vValues);
		vValues = new Vector();
		vValues.add("organization");
		vValues.add("organizationalUnit");
		vValues.add("country");
		vValues.add("locality");
		vValues.add("domain");
		htValues.put("X-NDS_CONTAINMENT", vValues);
		vValues = new Vector();
		vValues.add(GADGET_NAME_ATTRIBUTE);
		htValues.put("X-NDS_NAMING", vValues);
		// Save the definition
		setSchemaClassDefinition(sClassName, htValues);

	}

	// ------------ Methods below implement PortalDirectory Interface -----------

	/**
	 * Authenticate to the directory.
	 * @param sDirectory the directory (with full DN name), which is the root of
	 * the NPS tree.
	 * @param sUsername the full DN name of the user.
	 * @param sPassword the Password of the user.
	 * @param bUseSSL a boolean value indicating whether or not to use SSL.
	 * @throws PortalDirectoryException occurs if it cannot authenticate to the
	 * directory.
	 */
	public void authenticate(final String sDirectory,
			final String sUsername, final String sPassword,
			final boolean bUseSSL) throws PortalDirectoryException
	{
		m_pd.authenticate(sDirectory, sUsername, sPassword, bUseSSL);
		m_lLastUsed = System.currentTimeMillis();
	}

	/**
	 * Logs the authenticated connection out and removes any "user"
	 * specific information related to the authentication.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public void unauthenticate() throws PortalDirectoryException
	{
		m_pd.unauthenticate();
	}

	/**
	 * Disconnects the connection from the directory (but doesn't remove the 
	 * User and password information so the connection can be later 
	 * reconnected).
	 * @throws PortalDirectoryException error encountered with directory.
	 */
	public void disconnect() throws PortalDirectoryException
	{
		m_pd.disconnect();
	}

	/**
	 * Checks whether the connection is currently authenticated.
	 * @return true if authenticated, false if it is not or is disconnected.
	 */
	public boolean isAuthenticated()
	{
		return m_pd.isAuthenticated();
	}

	/**
	 * Checks to see if the current connection is disconnected.
	 * @return true if disconnected.
	 */
	public boolean isDisconnected()
	{
		return m_pd.isDisconnected();
	}

	/**
	 * Checks to see if the directory connection is still connected and the 
	 * access credentials (if any) are still valid.
	 * @return true if valid.
	 * @throws PortalDirectoryException if an exception occurs (indicating false).
	 */
	public boolean isValid() throws PortalDirectoryException
	{
		return m_pd.isValid();
	}

	/**
	 * Retrieves a single string-based attribute value from the given object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @return the String attribute value for this attribute.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public String readStringAttribute(String sObject, String sAttribute)
			throws PortalDirectoryException
	{
		String sRet = null;
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				sRet = pd.readStringAttribute(sObject, sAttribute);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
		return sRet;
	}

	/**
	 * Retrieves a multiple string-based attribute value from the given object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @return a Vector that contains String values for the attributes.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public Vector readMultiStringAttribute(String sObject, String sAttribute)
			throws PortalDirectoryException
	{
		Vector vRet = null;
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				vRet = pd.readMultiStringAttribute(sObject, sAttribute);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
		return vRet;
	}

	/**
	 * Retrieves a single byte array attribute value from the given object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @return an array containing the values (in bytes) for the attributes.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public byte[] readByteArrayAttribute(String sObject, String sAttribute)
			throws PortalDirectoryException
	{
		byte[] baRet = null;
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				baRet = pd.readByteArrayAttribute(sObject, sAttribute);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
		return baRet;
	}

	/**
	 * Retrieves a single multiple byte array attribute value from the given
	 * object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @return a Vector containing the values (in bytes) for the attributes.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public Vector readMultiByteArrayAttribute(String sObject, String sAttribute)
			throws PortalDirectoryException
	{
		Vector vRet = null;
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				vRet = pd.readMultiByteArrayAttribute(sObject, sAttribute);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
		return vRet;
	}

	/**
	 * Retrieves a Vector of PortalObjectAttribute data values (unlike the
	 * other more specifically named methods, this method fills in the data
	 * in the PortalObjectAttribute directly).
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param vAttributes a Vector containing PortalObjectAttributes to be
	 * read for the specific object.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public void readAttributes(String sObject, Vector vAttributes)
			throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.readAttributes(sObject, vAttributes);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Sets a String attribute on the current object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @param sValue the value to be set.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public void writeStringAttribute(String sObject, String sAttribute,
			final String sValue) throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.writeStringAttribute(sObject, sAttribute, sValue);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Sets a multiple String-based attribute on the current object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @param saValues the values to be set.
	 * @param bClear a boolean indicating whether or not to clear the existing
	 * attribute values.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public void writeMultiStringAttribute(String sObject, String sAttribute,
			final String[] saValues, boolean bClear)
			throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.writeMultiStringAttribute(sObject, sAttribute, saValues, bClear);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Sets a byte array attribute on the current object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @param baValue the value (in bytes) to be set.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public void writeByteArrayAttribute(String sObject, String sAttribute,
			final byte[] baValue) throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.writeByteArrayAttribute(sObject, sAttribute, baValue);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Sets multiple byte arrays on the current object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @param vbaValues a Vector of byte arrays to be set (for each value in the
	 * attribute).
	 * @param bClear a boolean indicating whether or not to clear the existing
	 * attribute values.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public void writeMultiByteArrayAttribute(String sObject,
			String sAttribute, final Vector vbaValues, boolean bClear)
			throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.writeMultiByteArrayAttribute(sObject, sAttribute, vbaValues,
						bClear);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Deletes a single value of a multi-valued attribute on the current object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @param sValue the value (as a String) to be deleted.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public void deleteStringAttributeValue(String sObject,
			String sAttribute, final String sValue)
			throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.deleteStringAttributeValue(sObject, sAttribute, sValue);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Deletes a single byte array value of a multi-valued attribute on the 
	 * current object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @param baValue the value (in bytes) to be deleted.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public void deleteByteArrayAttributeValue(String sObject,
			String sAttribute, final byte[] baValue)
			throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.deleteByteArrayAttributeValue(sObject, sAttribute, baValue);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Replaces a single value of a multi-valued String-based attribute 
	 * on the current object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @param sValue the (String) value to be replaced.
	 * @param sNewValue the (String) value replacing the old one.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public void replaceStringAttributeValue(String sObject,
			String sAttribute, final String sValue, final String sNewValue)
			throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.replaceStringAttributeValue(sObject, sAttribute, sValue,
						sNewValue);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Replaces a single value of a multi-valued byte array-based attribute 
	 * on the current object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @param baValue the (byte array) value to be replaced.
	 * @param baNewValue the (byte array) value replacing the old one.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public void replaceByteArrayAttributeValue(String sObject,
			String sAttribute, final byte[] baValue,
			final byte[] baNewValue) throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.replaceByteArrayAttributeValue(sObject, sAttribute, baValue,
						baNewValue);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Searches the directory for the given attribute.
	 * @param sBase the search base to start the search from.
	 * @param sFilter the search filter to be used.
	 * @param bSubtree if true, search the subtree, otherwise, just one level
	 * below the search base.
	 * @return a Vector containing Strings representing the objects found.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public Vector searchDirectory(final String sBase,
			final String sFilter, boolean bSubtree)
			throws PortalDirectoryException
	{
		int iScope;
		if (bSubtree)
		{
			iScope = SEARCH_SCOPE_SUB;
		}
		else
		{
			iScope = SEARCH_SCOPE_ONE;
		}
		return searchDirectory(sBase, sFilter, iScope);
	}

	public Vector searchDirectory(final String sBase,
			final String sFilter, int iScope)
			throws PortalDirectoryException
	{
		Vector vRet = null;
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				vRet = pd.searchDirectory(sBase, sFilter, iScope);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
		return vRet;
	}

	public Hashtable searchDirectory(String sBase, String sFilter,
			int iScope, Vector vAttributes, int iCountLimit, int iTimeLimit)
			throws PortalDirectoryException
	{
		Hashtable htRet = null;
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				htRet = pd.searchDirectory(sBase, sFilter, iScope, vAttributes,
						iCountLimit, iTimeLimit);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
		return htRet;
	}

	/**
	 * Removes a string value from an attribute on the given object.
	 * @param sObject the object to be read (i.e., a DN in LDAP).
	 * @param sAttribute the name of the attribute to be read (i.e., this String
	 * value maps to a native directory attribute OID).
	 * @param sValue the (String) value to be removed.
	 * @throws PortalDirectoryException error encountered with directory. 
	 */
	public void removeStringAttribute(String sObject,
			String sAttribute, final String sValue)
			throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.removeStringAttribute(sObject, sAttribute, sValue);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Creates a Portal-managed object with the given Base DN (sObject),
	 *  objectClass (sClass), and attributes (String-based).
	 * @param sObject - the base DN (all the attributes are not specified).
	 * @param sClass - the class string (e.g., "User", or "Group"),
	 * which is used to map to the native directory class name used to
	 * actually create the object.
	 * @param vAttrs - A vector containing attribute information via the
	 * PortalObjectAttribute helper object.
	 * @throws PortalDirectoryException thrown if the object cannot be created.
	 */
	public void createObject(String sObject, String sClass,
			Vector vAttrs) throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.createObject(sObject, sClass, vAttrs);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Deletes a Portal-managed object using the specified object DN (sObject
	 * passed in).
	 * @param sObject the base DN (all the attributes are not specified).
	 * @throws PortalDirectoryException thrown if the object cannot be deleted.
	 */
	public void deleteObject(String sObject) throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.deleteObject(sObject);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * This method builds a "normalized" version of the DN passed in, that
	 * can be used to compare the DN to other DN's in Strings.
	 * @param sObjectDN the object's DN, that is, the DN of the target object.
	 * @return a String containing the "normalized" DN, or null if it can't be
	 * built.
	 * @throws PortalDirectoryException can throw if there is a problem with the
	 * given DN.
	 */
	public String normalizeObjectDN(final String sObjectDN)
			throws PortalDirectoryException
	{
		String sRet = null;
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				sRet = pd.normalizeObjectDN(sObjectDN);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
		return sRet;
	}

	/**
	 * Attempts to compare the value of sValue to the attribute sAttribute on
	 * the object sObject.
	 * @param sObjectDN the object's DN, that is, the DN of the target object.
	 * @param sAttribute the attribute name on the object sObject to compare.
	 * @param sValue the value to compare.
	 * @return a boolean indicating whether or not the values matched.
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public boolean compareStringAttribute(final String sObjectDN,
			String sAttribute, final String sValue)
			throws PortalDirectoryException
	{
		boolean bRet = false;
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				bRet = pd.compareStringAttribute(sObjectDN, sAttribute, sValue);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
		return bRet;
	}

	/**
	 * Sets the password on the given object.
	 * @param sObjectDN the object's DN, that is, the DN of the target object.
	 * @param sOldPassword the original LDAP password (may be null to
	 * overwrite existing password).
	 * @param sNewPassword the new LDAP password.
	 * @throws PortalDirectoryException occurs if LDAP access to the directory
	 * otherwise fails.
	 */
	public void setObjectPassword(final String sObjectDN,
			final String sOldPassword, final String sNewPassword)
			throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.setObjectPassword(sObjectDN, sOldPassword, sNewPassword);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Method to return the base connection (used to support the directory) for
	 * the specific PortalDirectoryConnection implementation (e.g., a JNDI
	 * connection for this LDAP portal directory implementation).
	 * @return Object containing the base connection.
	 * @throws PortalDirectoryException thrown if the connection cannot be created.
	 */
	public Object getBaseConnection() throws PortalDirectoryException
	{
		Object objRet = null;
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				objRet = pd.getBaseConnection();
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
		return objRet;
	}

	/**
	 * Method used to get the extended, NPS attribute-based class definitions.
	 * @param sClassname the object class for which to look.
	 * @return Hashtable containing the class definition.
	 * @throws PortalDirectoryException thrown if error occurs.
	 */
	public Hashtable getSchemaClassDefinition(String sClassname)
			throws PortalDirectoryException
	{
		Hashtable htRet = null;
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				htRet = pd.getSchemaClassDefinition(sClassname);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
		return htRet;
	}

	/**
	 * Method used to get the extended, NPS attribute-based schema
	 * definitions.
	 * @param sAttrname the attribute for which to look.
	 * @return Hashtable containing the schema attribute definition.
	 * @throws PortalDirectoryException thrown if error occurs.
	 */
	public Hashtable getSchemaAttributeDefinition(String sAttrname)
			throws PortalDirectoryException
	{
		Hashtable htRet = null;
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				htRet = pd.getSchemaAttributeDefinition(sAttrname);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
		return htRet;
	}

	/**
	 * Method used to add new definitions (via a Hashtable).
	 * @param sAttrname the attribute to be set.
	 * @param htValues the values to be set.
	 * @throws PortalDirectoryException thrown if error occurs.
	 */
	public void setSchemaAttributeDefinition(String sAttrname,
			Hashtable htValues) throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.setSchemaAttributeDefinition(sAttrname, htValues);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

	/**
	 * Method used to add new definitions (via a Hashtable).
	 * @param sClassname the class to be set.
	 * @param htValues the values to be set.
	 * @throws PortalDirectoryException thrown if error occurs.
	 */
	public void setSchemaClassDefinition(String sClassname,
			Hashtable htValues) throws PortalDirectoryException
	{
		for (int i = 0; i < m_iRetryCount; i++)
		{
			try
			{
				PortalDirectory pd = getDirectory();
				pd.setSchemaClassDefinition(sClassname, htValues);
				break; // No exception, so break
			}
			catch (PortalCommunicationException pce)
			{
				// Communications exception, possibly retry (if not last one)
				m_lLastValid = 0L;
				if (i >= (m_iRetryCount - 1))
				{
					throw pce;
				}
			}
		}
	}

}
