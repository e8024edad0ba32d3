package com.novell.nps.authentication;

import com.novell.nps.configManager.AttrMapper;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GUID;
import com.novell.nps.debug.Debug;

import java.io.Serializable;
import java.security.Security;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class contains a connection object used to talk to a directory
 * service. it supports the ability to automatically disconnect, 
 * automatically re-validate the connection, automatically detect and 
 * re-authenticate if the connection has been lost, etc.  The physical 
 * connection through which the directory service is accessed is encapsulated
 * in a PortalDirectory.
 */
public class PortalConnection implements PortalDirectory, Serializable
{
	/**
	 *  Constants. 
	 */
	private static final String DT = "PortalConnection";



	/**
	 *	BH* Attributes
	 */
	public static final String CONFIG_RO_ATTRIBUTE = "bhConfig";
	public static final String CONFIG_RW_ATTRIBUTE = "bhConfigRW";
	public static final String CONFIG_SS_ATTRIBUTE = "bhConfigSecretStore";
	public static final String GUID_ATTRIBUTE = "bhObjectGUID";
	public static final String OBJECT_LIST_ATTRIBUTE = "bhObjectList";
	public static final String CLASS_NAME_ATTRIBUTE = "bhClassName";
	public static final String ARGUMENTS_ATTRIBUTE = "bhArguments";
	public static final String INSTANCE_CLASS_NAME_ATTRIBUTE = "bhInstanceClassName";
	public static final String INSTANCE_ARGUMENTS_ATTRIBUTE = "bhInstanceArguments";
	public static final String GADGET_NAME_ATTRIBUTE = "cn";
	public static final String VERSION_ATTRIBUTE = "bhVersion";
	public static final String LOCATION_ATTRIBUTE = "bhLocation";
	public static final String PACKAGE_NAME_ATTRIBUTE = "bhPackageName";
	public static final String GROUP_LIST_ATTRIBUTE = "bhGroupList";
	public static final String QUERY_STRING_ATTRIBUTE = "bhQueryString";
	public static final String PORTAL_DN_ATTRIBUTE = "bhPortalDN";
	public static final String GUID_LIST_ATTRIBUTE = "bhGUIDList";
	public static final String PAGE_LIST_ATTRIBUTE = "bhPageList";
	public static final String THEME_LIST_ATTRIBUTE = "bhThemeList";
	public static final String PAGE_SET_LIST_ATTRIBUTE = "bhPageSetList";
	public static final String EXCLUDE_LIST_ATTRIBUTE = "bhExcludeList";
	public static final String COMMUNITY_LIST_ATTRIBUTE = "bhCommunityList";
	public static final String CM_ACCEPT_LIST_ATTRIBUTE = "bhCmAcceptList";
	public static final String CM_INVITE_LIST_ATTRIBUTE = "bhCmInviteList";
	public static final String CM_ASSIGN_LIST_ATTRIBUTE = "bhCmAssignList";
	public static final String CM_APPROVED_LIST_ATTRIBUTE = "bhCmApprovedList";
	public static final String CM_DENIED_LIST_ATTRIBUTE = "bhCmDeniedList";
	public static final String OWNER_LIST_ATTRIBUTE = "bhOwnerList";
	public static final String COMMUNITY_CONTAINER_ATTRIBUTE = "bhCommunityContainer";
	public static final String REQUEST_LIST_ATTRIBUTE = "bhRequestList";

	public static final String MEMBER_QUERY_URL_ATTRIBUTE = "memberQueryURL";

	public static final String UNIQUE_MEMBER_ATTRIBUTE = "uniqueMember";


	/**
	 *	BH* Portal Object Classes
	 */
	public static final String PORTAL_DIRECTORY_CLASS = "bhPortal";
	public static final String GADGET_DIRECTORY_CLASS = "bhGadget";
	public static final String PORTAL_GROUP_DIRECTORY_CLASS = "bhPortalGroup";
	public static final String PORTAL_CONFIG_DIRECTORY_CLASS = "bhPortalConfig";
	public static final String PAGE_DIRECTORY_CLASS = "bhPage";
	public static final String THEME_DIRECTORY_CLASS = "bhTheme";
	public static final String PAGE_SET_DIRECTORY_CLASS = "bhPageSet";
	public static final String COMMUNITY_DIRECTORY_CLASS = "bhCommunity";
	public static final String COMMUNITY_MEMBERSHIP_DIRECTORY_CLASS = "bhCommunityMembership";
	public static final String PROJECT_DIRECTORY_CLASS = "nwsProject";
	public static final String GROUP_LIST_DIRECTORY_CLASS = "bhPortalGroupList";

	/**
	 *	Directory Object Classes
	 */
	public static final String DYNAMIC_GROUP_DIRECTORY_CLASS = "dynamicGroup";

	public static final String COUNTRY_DIRECTORY_CLASS = "country";
	public static final String LOCALITY_DIRECTORY_CLASS = "locality";
	public static final String ORGANIZATION_DIRECTORY_CLASS = "organization";
	public static final String ORGANIZATIONAL_UNIT_DIRECTORY_CLASS = "organizationalUnit";
	public static final String USER_DIRECTORY_CLASS = "inetOrgPerson";
	public static final String GROUP_DIRECTORY_CLASS1 = "group";
	public static final String GROUP_DIRECTORY_CLASS  = "groupOfNames";
	public static final String GROUP_DIRECTORY_CLASS2 = "groupOfUniqueNames";
	public static final String DOMAIN_DIRECTORY_CLASS = "domain";

	/**
	 *	Rights constants.
	 *    	Trustee of the ACL may compare the values in the found attribute.
	 *	Trustee of the ACL may read values in the found attribute.
	 */
	public static final int RIGHTS_COMPARE = 0x01;
	public static final int RIGHTS_READ = 0x02;

	/**
	 *	Trustee of the ACL may modify attributes.	
	 */
	public static final int RIGHTS_WRITE = 0x04;

	/**
	 *	The trustee of the ACL is the user who is authenticated to the 
	 *	entry found in this ACL.
	 */
	public static final int RIGHTS_SELF = 0x08;

	/**
	 *	All rights granted.	
	 */
	public static final int RIGHTS_ATTR_SUPERVISOR = 0x20;

	/**
	 *	ACL is inheritable.	
	 */
	public static final int RIGHTS_ATTR_INHERIT = 0x40;
	
	/**
	 *	Rights constants.	
	 */
	public static final int ENTRY_RIGHTS_BROWSE = 0x01;
	public static final int ENTRY_RIGHTS_ADD = 0x02;
	public static final int ENTRY_RIGHTS_CREATE = 0x02;
	public static final int ENTRY_RIGHTS_DELETE = 0x04;
	public static final int ENTRY_RIGHTS_RENAME = 0x08;
	public static final int ENTRY_RIGHTS_SUPERVISOR = 0x20;

	/**
	 *	Special attribute which is the collective of all attributes.
	 */
	public static final String ALL_ATTRIBUTES_RIGHTS  = "[All Attributes Rights]";

	/**
	 *	Special attribute which is used to signify entry rights.
	 */
	public static final String ENTRY_RIGHTS  = "[Entry Rights]";

	/**
	 *	Search scope constants.	
	 */
	public static final int SEARCH_SCOPE_BASE = 0x00;
	public static final int SEARCH_SCOPE_ONE  = 0x01;
	public static final int SEARCH_SCOPE_SUB  = 0x02;

	/**
	 *	Connection timeout string. 
	 */
	public static final String CONNECTION_TIMEOUT = "Connection Timeout";
	/** 
	 *	Default connection timeout value in miliseconds. 
	 */
	public static final long DEFAULT_CONNECTION_TIMEOUT = 5 * 1000L; 
	private static long m_lConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;

	/**
	 *	Member variables
	 */

	private PortalDirectory m_pd = null;
	private long m_lValidateThreshold = 2 * 60 * 1000L;
	private int m_iRetryCount = 3;

	/**
	 *	Set to true if the user's password is in a grace state.
	 *	If the grace state is not in effect, then this variable
	 *	should always be false.
	 */
	private boolean m_bPasswordExpired = false;
	private String  m_sGraceRemaining  = null;


	/**
	 *	The directory in which the user has been authenticated.
	 */
	private String m_sDirectory = null;

	/**
	 *	The username which has been authenticated in the directory
	 */
	private String m_sUsername = null;

	/**
	 *	The credentials of the user who has been authenticated
	 */
	private String m_sPassword = null;

	/**
	 *	Use SSL to connect to the directory?
	 */
	private boolean m_bUseSSL = false;

	private long m_lLastValid = 0L;
	private long m_lLastUsed = 0L;

	private transient ResourceBundle m_res = null;


	/**
	 *	The object class of a user
	 */

        private static String m_sUserClass = "inetOrgPerson";


	/**
	 *	Constructor 
	 */
	public PortalConnection()
	{
		String substring = null;
		m_pd = new JNDIPortalDirectory();

                // set the timeout, if any in the config file
                substring = ConfigManager.getPortalSetting(CONNECTION_TIMEOUT);
                if (substring != null)
                {
                        try
                        {
                                m_lConnectionTimeout = Long.parseLong(substring);
				// convert to milliseconds
                        	m_lConnectionTimeout *= 1000L; 
                        }
                        catch(NumberFormatException nfe)
                        {
                                m_lConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
                        }
                }

	}

	/**
	 *	Constructor 
	 *
	 *	@param	sDirectory	the address of the directory in which the
	 *				user is to be authenticated.
	 *	@param	sUsername	the user to be authenticated.
	 *	@param	sPassword	the credentials of the user to be
	 *				authenticated in the directory
	 */
	public PortalConnection( 	String sDirectory,
					String sUsername, 
					String sPassword )
	{
		this(sDirectory, sUsername, sPassword, false);
	}

	/**
	 *	Constructor 
	 *
	 *	@param	sDirectory	the address of the directory in which the
	 *				user is to be authenticated.
	 *	@param	sUsername	the user to be authenticated.
	 *	@param	sPassword	the credentials of the user to be
	 *				authenticated in the directory
	 *	@param	bUseSSL		use SSL to connect to the directory
	 */
	public PortalConnection( 	String sDirectory,
					String sUsername, 
					String sPassword, 
					boolean bUseSSL )
	{
		String substring = null;
		m_pd = new JNDIPortalDirectory();
		m_sUsername = sUsername;
		m_sPassword = sPassword;
		m_sDirectory = sDirectory;
		m_bUseSSL = bUseSSL;

		// set the timeout, if any in the config file
		substring = ConfigManager.getPortalSetting(CONNECTION_TIMEOUT);
		if (substring != null)
		{
			try
			{
				m_lConnectionTimeout = Long.parseLong(substring);
				// convert to milliseconds
				m_lConnectionTimeout *= 1000L; 
			}
			catch(NumberFormatException nfe)
			{
				m_lConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
			}
		}
	}
	
	/**
	 *	Cleanup the resources held by this object.
	 */

	protected void finalize() throws Throwable
	{
		Debug.log(DT, Debug.LOG_HIGH, "finalize::"+m_sUsername);
		try 
		{
			logout();
		} 
		catch (LogoutException le) 
		{
			// Do nothing.
		}


		super.finalize();
	}
	
	/**
	 *	Login to this Directory.
	 */

	public void login()
		throws	LoginException
	{
		if (isAuthenticated())
		{
			try 
			{
				unauthenticate();
			} 
			catch (PortalDirectoryException pde) 
			{
				// Do nothing.
			}
			m_bPasswordExpired = false;
			m_sGraceRemaining = null;
		}

		if ((m_sDirectory != null) && (m_sDirectory.length() != 0))
		{
			if ((m_sUsername != null) && (m_sUsername.length() != 0))
			{
				if (m_sPassword != null && m_sPassword.length() != 0)
				{
					try 
					{
						authenticate(m_sDirectory, m_sUsername, m_sPassword, m_bUseSSL);
						m_lLastValid = System.currentTimeMillis(); 
						m_lLastUsed = m_lLastValid; 

						// Check to see if this connection is in
						// a grace login period.

						try 
						{
							Vector		vGrace = null;
							Vector 		vData  = new Vector();

							vData.add(new PortalObjectAttribute("loginGraceRemaining", 1, null));
							vData.add(new PortalObjectAttribute("loginGraceLimit", 1, null));

							String sLoginGraceLimit = null;
							String sLoginGraceRemaining = null;

							readAttributes(m_sUsername, vData);

							for (int i = 0; i < vData.size(); i++)
							{
								PortalObjectAttribute poa = (PortalObjectAttribute)vData.elementAt(i);
					
								vGrace = poa.getData();
								if (vGrace != null)
								{
									String sName = poa.getName();
									if (sName.equalsIgnoreCase("loginGraceRemaining"))
									{
										if (vGrace.size() > 0)
											sLoginGraceRemaining = (String)vGrace.elementAt(0);
									}
									else if (sName.equalsIgnoreCase("loginGraceLimit"))
									{
										if (vGrace.size() > 0)
											sLoginGraceLimit = (String)vGrace.elementAt(0);
									}
								}
							}
							if (sLoginGraceRemaining != null && sLoginGraceLimit != null)
							{
								// Grace period in effect - mark
								// the state of this connection
								// as such.

								if (!sLoginGraceRemaining.equalsIgnoreCase(sLoginGraceLimit))
								{
									m_bPasswordExpired = true;
									m_sGraceRemaining = sLoginGraceRemaining;
								}
							}
						}
						catch (PortalDirectoryException pde)
						{
							// Do nothing. We were unable to 
							// determine if the user was in
							// grace period.
						}
					}
					catch (PortalDirectoryException pde)
					{	
						String sMessage = pde.getLocalizedMessage();

						LoginException le = new LoginException(sMessage);
						int iErrorCode = pde.getErrorCode();
						le.setErrorCode(iErrorCode);
						throw(le);
					}
				}
				else
				{
					ResourceBundle res = getResourceBundle();
					throw(new LoginException(res.getString("No_password_specified")));
				}
			}
			else
			{
				ResourceBundle res = getResourceBundle();
				throw(new LoginException(res.getString("No_user_name")));
			}
		}
		else
		{
			ResourceBundle res = getResourceBundle();
			throw(new LoginException(res.getString("No_directory")));
		}
	}
	

	/**
	 *	Logout from this Directory. 
	 */

	public void logout()
		throws	LogoutException
	{
		if (isAuthenticated())
		{
			try 
			{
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
				String sMessage = pde.getLocalizedMessage();

				LogoutException le = new LogoutException(sMessage);
				int iErrorCode = pde.getErrorCode();
				le.setErrorCode(iErrorCode);
				throw(le);
			}
		}
	}
	

	/**
	 * Get properties for reinitializing this object
	 */
	public Properties getProperties()
	{
		Properties p = new Properties();
		if ( null != m_sUsername )
		{
			p.setProperty( "Username", m_sUsername );
		}
		if ( null != m_sPassword )
		{
			p.setProperty( "Password", m_sPassword );
		}
		if ( m_bUseSSL )
		{
			p.setProperty( "UseSSL", "true" );
		}
		if ( null != m_sDirectory )
		{
			p.setProperty( "Directory", m_sDirectory );
		}
		return p;
	}

	/**
	 * Set properties for connection
	 */
	public void setProperties( Properties p )
	{
		m_sDirectory = p.getProperty( "Directory" );
		m_sUsername  = p.getProperty( "Username" );
		m_sPassword  = p.getProperty( "Password" );

		String tmp  = p.getProperty( "GUID" );
		if(tmp != null)
		{
			GUID guid = new GUID(tmp);
			m_sPassword = encodePassword( m_sPassword, guid );
		}

		tmp = p.getProperty( "UseSSL" );
		if ( ( null != tmp ) && tmp.equalsIgnoreCase("true"))
		{
			m_bUseSSL = true;
		}
	}

	/**
	 *	Get the directory connection for this authenticated user.
	 */

	private PortalDirectory getDirectory()
		throws PortalDirectoryException
	{
		if (isAuthenticated())
		{
			if (isDisconnected())
			{
				Debug.log(DT, Debug.LOG_HIGH, "Re-connecting: "+m_sUsername);
				authenticate(m_sDirectory, 
					m_sUsername, 
					m_sPassword, 
					m_bUseSSL);
				m_lLastValid = System.currentTimeMillis(); 
			}

			// hit the directory to test if things are really ok
			long lCurrentTime = System.currentTimeMillis();	
			if ((lCurrentTime - m_lLastValid) > m_lValidateThreshold)
			{
				if (m_pd.isValid())
				{
					m_lLastValid = lCurrentTime;	
				}
				else
				{
					// hmmm. re-connection has not re-initialized
					// the session. 
					// Try to authenticate...
					try
					{
						Debug.log(DT, Debug.LOG_HIGH, "Re-authenticating: "+m_sUsername);
						authenticate(m_sDirectory, m_sUsername, m_sPassword, m_bUseSSL);
						m_lLastValid = System.currentTimeMillis();
					}
					catch (PortalDirectoryException pde)
					{
						// OK now give up...
						throw(pde);
					}
				}
			}
			m_lLastUsed = System.currentTimeMillis();
			return(m_pd);
		}
		ResourceBundle res = getResourceBundle();
		throw(new PortalDirectoryException(res.getString("Connection_is_not")));
	}

        /**
         * Disconnect if the connection has not been used within
         * the connection timeout.
         *
         * @see         #m_lConnectionTimeout
         * @see         #m_lLastUsed
         *
         */

	public void checkTimeout() throws PortalDirectoryException
	{  
		if (!isDisconnected() && (System.currentTimeMillis() - m_lLastUsed) > m_lConnectionTimeout)
		{
			disconnect();
		}
	}

        /**
         * Set lastUsed
         *
         */

	public void setLastUsed(long lTime)
	{
		m_lLastUsed = lTime;
	}

	/** 
	 *	Get the object specific GUID of this object.
	 *
	 *	@param	sDN		the DN of the object whose GUID is to be 
	 *				returned.
	 *	@return	String		the object specific GUID, if there is one.
	 */

	public String getObjectGUID(String sDN)
		throws	PortalDirectoryException
	{
		byte[] ba = readByteArrayAttribute(sDN, GUID_ATTRIBUTE);
		String sMyObjectsGUID = null;

		if (ba != null)
		{
			// We may want to cache the contents of
			// sMyObjectsGUID in the future.
			sMyObjectsGUID = new String(ba);
		}

		return(sMyObjectsGUID);
	}


	/** 
	 *	Get the object specific type of this object.
	 *
	 *	@param	sDN		the DN of the object whose type is to be 
	 *				returned.
	 *	@return	String		the object type
	 */

	public String getObjectType(String sDN)
		throws	PortalDirectoryException
	{

		String sDirectoryObjectClass = "structuralObjectClass";

		return(readStringAttribute(sDN, sDirectoryObjectClass));
	}
	
	/**
	 *	Try to determine if the target string is contained
	 *	in the vector.
	 *
	 *	@param	vString	The vector of strings. 
	 *	@param	sTarget	The string in question. 
	 *
	 */
	public static String containsString(Vector vString, String sTarget)
	{
		Enumeration eStrings = null;
		String sReturnString = null;
		String sString = null;

		if (vString != null)
			eStrings = vString.elements();
		if (eStrings != null)
		{
			boolean bVerified = false;
			while (!bVerified && eStrings.hasMoreElements())
			{
				sString = (String)eStrings.nextElement();
				if (sString.equalsIgnoreCase(sTarget))
				{
					bVerified = true;
					sReturnString = sString;
				}
			}
		}

		return(sReturnString);
	}


	/** 
	 *	Add the appropriate auxiliary object class if necessary.
	 *
	 *	@param	sDN		the DN of the object to modify.
	 *	@param	sAttribute	the attribute we are about to add.
	 */

	public void addAuxClass(String sDN, String sAttribute)
				throws PortalDirectoryException
	{

		AttrMapper am = new AttrMapper();

		String sClass = am.findClass(sAttribute);
		if (sClass != null)
		{
			if(!compareStringAttribute(sDN,
				"objectClass",
				sClass))
			{
				String[] sClasses = new String[1];
				sClasses[0] = sClass;

				// Add the auxillary class. 
	
				writeMultiStringAttribute(sDN,
					"objectClass",
					sClasses,
					false);
			} 
		}
	}

	/** 
	 *	Add the appropriate auxiliary object classes if necessary.
	 *	All missing classes are written to the directory in one go.
	 *
	 *	@param	sDN		the DN of the object to modify.
	 *	@param	sClass		the attributes whose auxiliary classes
	 *				are to be added.
	 */

	public void addAuxClasses(String sDN, String[] sClass)
				throws PortalDirectoryException
	{

		AttrMapper am = new AttrMapper();

		Vector vTemp = new Vector();
		int i;

		for(i = 0; i < sClass.length; i ++)
		{
			vTemp.add(am.findClass(sClass[i]));
		}


		
		if(!compareMultiStringAttribute(sDN,
				"objectClass",
				vTemp))
		{

			Vector vAux = readMultiStringAttribute(sDN,
				"objectClass");

			if(vAux == null)
			{
				ResourceBundle res = getResourceBundle();
				throw(new PortalDirectoryException(res.getString("Unable_to_read")));
			}

			boolean bAux = false;
			vTemp = new Vector();
			for(i = 0; i < sClass.length ; i++)
			{
				String s = am.findClass(sClass[i]);
				if((containsString(vAux,s) == null) &&
					(containsString(vTemp,s) == null))
				{
					vTemp.add(s);
					bAux = true;
				}
			}
	

			if(bAux)
			{
				String[] sClasses = new String[vTemp.size()];
				for(i = 0; i < vTemp.size(); i++)
				{
					sClasses[i] = (String)vTemp.elementAt(i);
				}
	
				// Add the auxillary class. 
	
				writeMultiStringAttribute(sDN,
					"objectClass",
					sClasses,
					false);
			} 
		}
	}

	/** 
	 *	Set the object specific GUID of this object, if it has none.
	 *
	 *	@param	sDN		the DN of the object whose GUID is to be 
	 *				set.
	 *	@return String		The GUID of the object
	 */

	public String setObjectGUID(String sDN)
		throws	PortalDirectoryException
	{

		String sGUID = null;	
		sGUID = getObjectGUID(sDN);

		if (sGUID == null)
		{	
			Debug.log(DT, Debug.LOG_LOW, "Set GUID for: "+sDN);

			// Hmmm. We must add the GUID 

			// Get the type of this object.
			String sObjectType = getObjectType(sDN);
			if (sObjectType != null)
			{
				// If this is a portal object, then the only thing
				// left to do is to add the GUID attribute.
				// But in order to access it, we have to 
				// add the aux class first. If it is a non
				// NPS* class, then we must add the aux class
				// on our own.

				if (!sObjectType.equals(PORTAL_DIRECTORY_CLASS) &&
				    !sObjectType.equals(GADGET_DIRECTORY_CLASS) &&
				    !sObjectType.equals(PORTAL_GROUP_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(PAGE_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(THEME_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(PAGE_SET_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(COMMUNITY_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(PROJECT_DIRECTORY_CLASS))
				{
					// It is a non-NPS class - add the aux
					// class required for bhObjectGUID.

					this.addAuxClass(sDN,GUID_ATTRIBUTE);
				}
			}

			// Create the GUID. 
			GUID guid = new GUID();

			// Write the guid to the DIB.
			String sTemp = guid.toString();
			byte[] baTemp = sTemp.getBytes();

			writeByteArrayAttribute(sDN,GUID_ATTRIBUTE,baTemp);
			sGUID = sTemp;
		}

		return(sGUID);
	}

	/**
	 *	Read the rights of a trustee from the ACL attribute.
	 */

	public int readTrustee(	String 	sObjectDN, 	
				String	sTrusteeDN, 
				String	sAttribute, 
				boolean	bInheritable)
		throws 	PortalDirectoryException
	{
	
	 	int iRights = 0;

		Vector vACL = readMultiStringAttribute(sObjectDN, "ACL");

		if (vACL == null)
		{
			vACL = new Vector();
		}


		String sSubtree = null;
		int iTrusteeStartPosition = -1;

		if (bInheritable)
		{ 
			sSubtree = "subtree";
		}
		else
		{
			sSubtree = "entry";
		}

		StringBuffer sb = new StringBuffer();
		sb.append("#");
		sb.append(sSubtree);
		sb.append("#");
		sb.append(sTrusteeDN);
		sb.append("#");
		sb.append(sAttribute);

		// Try to find the trustee.
		String sTemp = sb.toString();
		// Convert the target string to lower case
		sTemp = sTemp.toLowerCase();

		Enumeration eACL = vACL.elements();
		while(eACL.hasMoreElements())
		{
		  	String sTemp2 = (String) eACL.nextElement();
			sTemp2 = sTemp2.toLowerCase();
			
			// Find this trustee in the ACL attribute
			if (sTemp2.endsWith(sTemp))
			{
				// Parse this string for rights
				iTrusteeStartPosition = sTemp2.indexOf('#');
				if (iTrusteeStartPosition != -1)
				{
					Integer iTemp = new 
					Integer(sTemp2.substring(0, iTrusteeStartPosition));
					iRights = iTemp.intValue();	
				}
				break;
			}
		}
	
		return(iRights);
	}	

	/**
	 *      Add a trustee to an object. 
	 *
	 *      @param  sObjectDN       The DN of the object to which you are
	 *                              adding a trustee
	 *      @param  sTrusteeDN      The DN of the object who has access
	 *      @param  sAttribute      The name of the attribute to which the trustee
	 *                              is to have rights
	 *      @param  iRights         The integer representation of the rights 
	 *      @param  bInheritable    Is this trustee inheritable
	 *	@param	bOverwrite	If true, then overwrite the rights
	 *				associated with this trustee.
	 *				If false, then combine this trustee
	 */

	public void addTrustee( String 	sObjectDN, 
				String 	sTrusteeDN,
				String 	sAttribute, 
				int 	iRights, 
				boolean bInheritable,
				boolean	bOverwrite)
		throws 	PortalDirectoryException
	{

		Vector vACL = readMultiStringAttribute(sObjectDN, "ACL");

		if (vACL == null)
		{
			vACL = new Vector();
		}
		boolean bAlreadyMember = false;
		int iRightsTemp = 0;

		String sTemp = null;
		String sTempOld = null;
		String sSubtree = null;

		   // combine the trustee values, 
		   // so you don't have to do recursive grants.
		if (bInheritable)
		{ 
			sSubtree = "subtree";
		}
		else
		{
			sSubtree = "entry";
		}

		if(!bOverwrite)
		{

			StringBuffer sb = new StringBuffer();
			sb.append("#");
			sb.append(sSubtree);
			sb.append("#");
			sb.append(sTrusteeDN);
			sb.append("#");
			sb.append(sAttribute);

			// Try to find the trustee.
			sTempOld = sb.toString();
			// Convert the target string to lower case
			sTempOld = sTempOld.toLowerCase();

			Enumeration eACL = vACL.elements();
			while (!bAlreadyMember && eACL.hasMoreElements())
			{
		  		sTemp = (String) eACL.nextElement();
				String sTempLower = sTemp.toLowerCase();
			
				// Find this trustee in the ACL attribute
				if (sTempLower.endsWith(sTempOld))
				{	
					bAlreadyMember = true;
					int iTrusteeStartPosition = sTemp.indexOf('#');

					if (iTrusteeStartPosition != -1)
					{
						Integer iTemp = new Integer(sTemp
							.substring(0,
								   iTrusteeStartPosition)
							   );
						iRightsTemp = iTemp.intValue();
					}
				}
			}
		}

		iRights = iRights | iRightsTemp;

		// Construct the trustee entry.
		StringBuffer sb = new StringBuffer();
		sb.append(iRights);
		sb.append("#");
		sb.append(sSubtree);
		sb.append("#");
		sb.append(sTrusteeDN);
		sb.append("#");
		sb.append(sAttribute);

		// Try to find the trustee.
		String sACLValue = sb.toString();


		if (containsString(vACL, sACLValue) == null)
		{
			// The trustee is not in the ACL.
			if (bAlreadyMember)
			{  
				// we must replace the old entry, so that the new
				// one can sneak in.

				replaceStringAttributeValue(sObjectDN, 
					"ACL", 
					sTemp, 
					sACLValue);
			}
			else 
			{
				String[] sACLs = new String[1];
				sACLs[0] = sACLValue;
				writeMultiStringAttribute(sObjectDN, 
				  	"ACL", 
					sACLs, 
					false);
			}
		}
	}
	

	/**
	 *      Add trustees to an object, each given as a PortalACL.
	 */
	public void addTrustees(String sObjectDN, PortalACL[] acls)
	        throws  PortalDirectoryException
	{
		int n = acls.length;
		String[] sTrusteeDN = new String[n];
		String[] sAttribute = new String[n];
		int[] iRights = new int[n];
		boolean[] bInheritable = new boolean[n];
		boolean[] bOverwrite = new boolean[n];
		for (int i = 0; i < n; i++)
		{
			sTrusteeDN[i] = acls[i].sTrusteeDN;
			sAttribute[i] = acls[i].sAttribute;
			iRights[i] = acls[i].iRights;
			bInheritable[i] = acls[i].bInheritable;
			bOverwrite[i] = acls[i].bOverwrite;
		}
		addTrustees(sObjectDN, sTrusteeDN, sAttribute, iRights, bInheritable, bOverwrite);
	}

	/**
	 *      Add trustees to an object. 
	 *
	 *      @param  sObjectDN       The DN of the object to which you are
	 *                              adding trustees
	 *      @param  sTrusteeDN      The DNs of the objects who have access
	 *      @param  sAttribute      The names of the attributes to which the trustee
	 *                              is to have rights
	 *      @param  iRights         The integer representation of the rights
	 *      @param  bInheritable    Is this trustee inheritable
	 *	@param	bOverwrite	If true, then overwrite the rights
	 *				associated with this trustee.
	 *				If false, then combine this trustee
	 *                              with the existing trustees for this object.
	 */

	public void addTrustees( String sObjectDN,
	                         String [] sTrusteeDN,
	                         String [] sAttribute,
	                         int [] 	   iRights,
	                         boolean [] bInheritable,
	                         boolean []	   bOverwrite)
	        throws  PortalDirectoryException
	{
		int i;
		int iCount = sTrusteeDN.length;

		Vector vACL = readMultiStringAttribute(sObjectDN, "ACL");

		if (vACL == null)
		{
		        vACL = new Vector();
		}

		String sTemp = null;
		String sSubtree = null;

		Vector vTrustee = new Vector();

		   // combine the trustee values,
		   // so you don't have to do recursive grants.

		for(i = 0; i < iCount; i++)
		{

			if (bInheritable[i])
			{
		        	sSubtree = "subtree";
			}
			else
			{
				sSubtree = "entry";
			}

			if(!bOverwrite[i])
			{
				StringBuffer sb = new StringBuffer();
				sb.append("#");
				sb.append(sSubtree);
				sb.append("#");
				sb.append(sTrusteeDN[i]);
				sb.append("#");
				sb.append(sAttribute[i]);

				// Try to find the trustee.
				String sTempOld = sb.toString();
				// Convert the target string to lower case
				sTempOld = sTempOld.toLowerCase();

				Enumeration eACL = vACL.elements();
				while (eACL.hasMoreElements())
				{
			   		sTemp = (String) eACL.nextElement();
					sTemp = sTemp.toLowerCase();

					// Find this trustee in the ACL attribute
					if (sTemp.endsWith(sTempOld))
					{
						int iTrusteeStartPosition = sTemp.indexOf('#');

						if (iTrusteeStartPosition != -1)
						{
						       	Integer iTemp = new Integer(sTemp
								.substring(0, 
					       			iTrusteeStartPosition)
								);
							iRights[i] = iRights[i] | iTemp.intValue();
							break;
						}
					}
				}
			}

		        // Construct the trustee entry.
		        StringBuffer sb = new StringBuffer();
		        sb.append(iRights[i]);
		        sb.append("#");
		        sb.append(sSubtree);
		        sb.append("#");
		        sb.append(sTrusteeDN[i]);
		        sb.append("#");
		        sb.append(sAttribute[i]);

		        String sTemp2 = sb.toString();

		        if (containsString(vACL, sTemp2) == null)
		        {
		                // The trustee is not in the ACL.
		                Debug.log(DT, Debug.LOG_LOW, "Add Trustee to: "+sObjectDN+" for: " + sTemp2);
		              	if(containsString(vTrustee, sTemp2) == null)
				{
				  	vTrustee.add(sTemp2);
		 		}
		        }
		}

		if(vTrustee.size() > 0)
		{
			String[] sValue = new String[vTrustee.size()];
			for(int j = 0; j < vTrustee.size(); j++)
			{
				sValue[j] =  (String)vTrustee.elementAt(j);
			}

	    		writeMultiStringAttribute(sObjectDN,
		             	"ACL",
		             	sValue,
		             	false);
		}
	}


	/**
	 *	Remove a trustee from an object. 
	 */

	public void removeTrustee(	String 	sObjectDN, 
					String 	sTrusteeDN,
					String 	sAttribute, 
					boolean bInheritable)
		throws 	PortalDirectoryException
	{

		Vector vACL = readMultiStringAttribute(sObjectDN, "ACL");


		String sTemp = null;
		String sSubtree = null;
		boolean bFound = false;

		if ((vACL != null) && vACL.size() > 0)
		{
			if (bInheritable)
			{ 
				sSubtree = "subtree";
			}
			else
			{
				sSubtree = "entry";
			}

			StringBuffer sb = new StringBuffer();
			sb.append("#");
			sb.append(sSubtree);
			sb.append("#");
			sb.append(sTrusteeDN);
			sb.append("#");
			sb.append(sAttribute);

			// Try to find the trustee.
			String sTemp2 = sb.toString();
			// Convert the target string to lower case
			sTemp2 = sTemp2.toLowerCase();

			Enumeration eACL = vACL.elements();
			while (!bFound && eACL.hasMoreElements())
			{
		  		sTemp = (String) eACL.nextElement();
				String sTemp3 = sTemp;
				String sTemp4 = sTemp3.toLowerCase();
				// Find this trustee in the ACL attribute
				if (sTemp4.endsWith(sTemp2))
				{
					bFound = true;

					removeStringAttribute(sObjectDN, 
						"ACL", 
						sTemp);
				}
			}
		}
	}
	
	/**
	 *	Remove all instances of trustees from the ACL 
	 *	attribute of this object.
	 *
	 *	@param	sObjectDN	The object whose trustee we are 
	 *				to modify.
	 *	@param	sTrusteeDN	The trustee we are to delete
	 */

	public void removeTrustee(	String 	
					sObjectDN, 
					String 	sTrusteeDN, 
					boolean bInheritable)
		throws PortalDirectoryException
	{
		Vector vACL = readMultiStringAttribute(sObjectDN, "ACL");


		String sSubtree = null;

		if ((vACL != null) && vACL.size() > 0)
		{
			if (bInheritable)
			{ 
				sSubtree = "subtree";
			}
			else
			{
				sSubtree = "entry";
			}

			StringBuffer sb = new StringBuffer();
			sb.append("#");
			sb.append(sSubtree);
			sb.append("#");
			sb.append(sTrusteeDN);
			sb.append("#");

			// Try to find the trustee.
			String sTemp2 = sb.toString();
			// Convert the target string to lower case
			sTemp2 = sTemp2.toLowerCase();

			Enumeration eACL = vACL.elements();
			while (eACL.hasMoreElements())
			{
		  		String sTemp = (String) eACL.nextElement();
				String sTemp3 = sTemp;
				sTemp3 = sTemp3.toLowerCase();
				// Find this trustee in the ACL attribute
				if (sTemp3.indexOf(sTemp2) != -1)
				{
					removeStringAttribute(sObjectDN, 
						"ACL", 
						sTemp);
				}
			}
		}
	}
	


	/**
	 *	Verify that this object has this object class.
	 *
	 *	return boolean True if the object class is found. False otherwise.
	 */

	public boolean verifyObjectClass(String sObjectDN, String sObjectClass)
		throws 	PortalDirectoryException
	{
		boolean bReturn = false;

		Vector vClass = readMultiStringAttribute(sObjectDN, 
			"objectClass");

		String sString = containsString(vClass, sObjectClass);	

		if (sString != null)
		{
			bReturn = true;
		}

		return(bReturn);
	}


	/**
	 *	Perform a link in the objects heirarchy
	 *	between two objects.
	 *
	 *	@param	sObjectA	the DN of an object.
	 *	@param	sObjectB	the DN of the other object.
	 */

	public void linkObjects(String sObjectA, String sObjectB)
		throws	PortalDirectoryException
	{
		// Assume that the link between two objects is between
		// the object list attribute on both objects. 
		linkObjects(sObjectA, OBJECT_LIST_ATTRIBUTE, sObjectB, 
			PortalConnection.OBJECT_LIST_ATTRIBUTE, true);
	}


	/**
	 *	Perform a link in the objects heirarchy
	 *	between two objects.
	 *
	 *	@param	sObjectA	the DN of an object.
	 *	@param	sAttributeA	the attribute name on the first object.
	 *	@param	sObjectB	the DN of the other object.
	 *	@param	sAttributeB	the attribute name on the other object.
	 *	@param	bAddTrustee 	add a trustee.
	 */

	public void linkObjects(String sObjectA, String sAttributeA, 
				String sObjectB, String sAttributeB, 
				boolean bAddTrustee)
		throws	PortalDirectoryException
	{

		String sObjectType;

		// Do ObjectA first 

		// See if the link at attribute A is in place. 
		if (!compareStringAttribute(sObjectA,sAttributeA,sObjectB))
		{
			// Get the type of this object.
			sObjectType = getObjectType(sObjectA);

			// getObjectType()  may return null.
			if (sObjectType != null)
			{	
				// If this is a portal object, then the only thing
				// left to do is to add the list.
				// But in order to access it, we have to 
				// add the aux class first. If it is a non
				// NPS* class, then we must add the aux class
				// on our own.

				if (!sObjectType.equals(PORTAL_DIRECTORY_CLASS) &&
				    !sObjectType.equals(GADGET_DIRECTORY_CLASS) &&
				    !sObjectType.equals(PORTAL_GROUP_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(PAGE_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(THEME_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(PAGE_SET_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(COMMUNITY_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(PROJECT_DIRECTORY_CLASS))
				{
					// It is a non-NPS class - add the aux
					// class required for the attribute.

					this.addAuxClass(sObjectA,sAttributeA);
				}
			}

			String[] sValue = new String[1];
			sValue[0] = sObjectB;

		    	writeMultiStringAttribute(sObjectA,
		    		sAttributeA,
		    		sValue,
		    		false);
		}

		// See if the link at attribute B is in place. 
		if (!compareStringAttribute(sObjectB,sAttributeB,sObjectA))
		{
			// Get the type of this object.
			sObjectType = getObjectType(sObjectB);

			// getObjectType()  may return null.
			if (sObjectType != null)
			{	
				// If this is a portal object, then the only thing
				// left to do is to add the list.
				// But in order to access it, we have to 
				// add the aux class first. If it is a non
				// NPS* class, then we must add the aux class
				// on our own.

				if (!sObjectType.equals(PORTAL_DIRECTORY_CLASS) &&
				    !sObjectType.equals(GADGET_DIRECTORY_CLASS) &&
				    !sObjectType.equals(PORTAL_GROUP_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(PAGE_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(THEME_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(PAGE_SET_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(COMMUNITY_DIRECTORY_CLASS) &&
			    	    !sObjectType.equals(PROJECT_DIRECTORY_CLASS))
				{
					// It is a non-NPS class - add the aux
					// class required for the attribute.

					this.addAuxClass(sObjectB,sAttributeB);
				}
			}

			String[] sValue = new String[1];
			sValue[0] = sObjectA;

		    	writeMultiStringAttribute(sObjectB,
		    		sAttributeB,
		    		sValue,
		    		false);
		}

		if (bAddTrustee)
		{
			// Give Object A read rights to all 
			// attributes of Object B.
			addTrustee( 	sObjectB, 
					sObjectA, 
					ALL_ATTRIBUTES_RIGHTS, 
					RIGHTS_READ, 
					false,
					false);
		}
	}

	/**
	 *	Perform a link in the objects heirarchy
	 *	between two objects.
	 *
	 *	@param	sObjectA	the DN of an object.
	 *	@param	sAttributeA	the attribute name on the current object
	 *	@param	sObjectB	the DNs of the other objects.
	 *	@param	sAttributeB	the attribute name on the other obj
	 *	@param	bAddTrustee 	add a trustee.
	 */

	public void linkObjects(String sObjectA, String sAttributeA, 
				String[] sObjectB, String sAttributeB, 
				boolean bAddTrustee)
		throws	PortalDirectoryException
	{

		String sObjectType;

		// Do ObjectA first 

		int i;

		// Get the type of this object.
		sObjectType = getObjectType(sObjectA);
		Vector vObjects = new Vector();

		// getObjectType()  may return null.
	  	if (sObjectType != null && (!( 
				sObjectType.equals(PORTAL_DIRECTORY_CLASS) ||
				sObjectType.equals(GADGET_DIRECTORY_CLASS) ||
				sObjectType.equals(PORTAL_GROUP_DIRECTORY_CLASS) ||
				sObjectType.equals(PAGE_DIRECTORY_CLASS) ||
				sObjectType.equals(THEME_DIRECTORY_CLASS) ||
				sObjectType.equals(PAGE_SET_DIRECTORY_CLASS) ||
				sObjectType.equals(COMMUNITY_DIRECTORY_CLASS) ||
				sObjectType.equals(PROJECT_DIRECTORY_CLASS))))
		{
					// It is a non-NPS class - add the aux
					// class required for the attribute.

					this.addAuxClass(sObjectA,sAttributeA);
		}

		for(i = 0; i < sObjectB.length; i++)
		{
			// See if the link at attribute A is in place. 
			if (!compareStringAttribute(sObjectA,sAttributeA,sObjectB[i]))
			{
				vObjects.add(sObjectB[i]);
			}

			// See if the link at attribute B is in place. 
			if (!compareStringAttribute(sObjectB[i],sAttributeB,sObjectA))
			{
				// Get the type of this object.
				sObjectType = getObjectType(sObjectB[i]);

				// getObjectType() may return null.
				if (sObjectType != null && (!( 
					sObjectType.equals(PORTAL_DIRECTORY_CLASS) ||
					sObjectType.equals(GADGET_DIRECTORY_CLASS) ||
					sObjectType.equals(PORTAL_GROUP_DIRECTORY_CLASS) ||
			    	    	sObjectType.equals(PAGE_DIRECTORY_CLASS) ||
			    	    	sObjectType.equals(THEME_DIRECTORY_CLASS) ||
			    	    	sObjectType.equals(PAGE_SET_DIRECTORY_CLASS) ||
			    	    	sObjectType.equals(COMMUNITY_DIRECTORY_CLASS) ||
			    	    	sObjectType.equals(PROJECT_DIRECTORY_CLASS))))
				{
					// It is a non-NPS class - add the aux
					// class required for the attribute.

					this.addAuxClass( sObjectB[i],sAttributeB );
				}
	
				String[] sValue = new String[1];
				sValue[0] = sObjectA;
	
			    	writeMultiStringAttribute( sObjectB[i],
			    		sAttributeB,
			    		sValue,
			    		false);
			}

			if (bAddTrustee)
			{
				// Give Object A read rights to all 
				// attributes of this Object B.
				addTrustee( 	sObjectB[i], 
						sObjectA, 
						ALL_ATTRIBUTES_RIGHTS, 
						RIGHTS_READ, 
						false,
						false);
			}
		}

		if(vObjects.size() > 0)
		{
			String[] sObj = new String[vObjects.size()];
			vObjects.toArray(sObj);

		    	writeMultiStringAttribute(sObjectA,
		    		sAttributeA,
		    		sObj,
		    		false);
		}
	}


	/**
	 *	Perform a unlink in the objects heirarchy
	 *	between two objects.
	 *
	 *	@param	sObjectA	the DN of an object.
	 *	@param	sObjectB	the DN of the other object.
	 */

	public void unlinkObjects(String sObjectA, String sObjectB)
		throws	PortalDirectoryException
	{
		// Assume that the link between two objects is between
		// the object list attribute on both objects. 
		unlinkObjects(sObjectA, OBJECT_LIST_ATTRIBUTE, sObjectB, 
			OBJECT_LIST_ATTRIBUTE);
	}

	/**
	 *	Perform a unlink in the objects heirarchy
	 *	between two objects.
	 *
	 *	This method also removes object A as a trustee
	 *	from the ACL of object B.
	 *
	 *	@param	sObjectA	the DN of an object.
	 *	@param	sAttributeA	the attribute containing a link.
	 *	@param	sObjectB	the DN of the other object.
	 *	@param	sAttributeB	the attribute containing a link.
	 */

	public void unlinkObjects(String sObjectA, String sAttributeA,
						String sObjectB, String sAttributeB)
		throws	PortalDirectoryException
	{
		// Do ObjectA first 
		Vector vValues = readMultiStringAttribute(sObjectA, sAttributeA);

		Vector vValues2 = readMultiStringAttribute(sObjectB, sAttributeB);

		String sTemp = normalizeObjectDN(sObjectB);
		// See if the link at attribute A is in place. 
		String sEntry = containsString(vValues, sTemp);
		if (sEntry != null)
		{
			removeStringAttribute(sObjectA, sAttributeA, sTemp);
		}
		

		String sTemp2 = normalizeObjectDN(sObjectA);
		sEntry = containsString(vValues2, sTemp2);
		if (sEntry != null)
		{
			removeStringAttribute(sTemp, sAttributeB, sTemp2);
		}

		// Remove Object A from the ACL of Object B.
		removeTrustee( 	sTemp, 
				sTemp2, 
				ALL_ATTRIBUTES_RIGHTS, 
				false);
	}


	/**
	 * 	Return value of password expired.
	 */

	public boolean isPasswordExpired()
	{
		return(m_bPasswordExpired);
	}

	/**
	 * 	Set value of password expired.
	 */

	public void setPasswordExpired(boolean bExpired)
	{
		m_bPasswordExpired = bExpired;
	}

	/**
	 * 	Return value of auth grace remaining.
	 */

	public String getGraceRemaining()
	{
		return(m_sGraceRemaining);
	}



	/**
	 *	Return a string representation of the password, obfuscated 
	 *	with the GUID.
	 */

	private String encodePassword(	String sText, 
					GUID guid )
	{
		
		byte[] bPlainText = sText.getBytes();
		byte[] bGUID = guid.bytes();

		String sReturn = "";

		// xor part 1 and part 2 of the guid
		for (int j=0; j < 8; j++)
		{
			bGUID[j] ^= bGUID[j+8];
		}

		int iLength = bPlainText.length;
		int iIterations = bPlainText.length; 
		for (int i=0; i < iLength; i++)
		{

			bPlainText[i] ^= bGUID[i % 8];
		}


		for (int i=0; i < iIterations; i++)
		{
			sReturn += GUID.byteAsHexString(bPlainText[i]);
		}
		sReturn = sReturn.toUpperCase();
		return(sReturn);
	}


	/**
	 *	Verify that the password is correct.
	 */

	public boolean verifyPassword(String sDN, String sPassword)
		throws PortalDirectoryException
	{
		return(verifyPassword(sDN, sPassword, null));
	}





	/**
	 *	Verify that the password is correct.
	 */

	public boolean verifyPassword(	String sDN, 
					String sPassword, 
					String sGUID)
		throws PortalDirectoryException
	{

		if (sGUID != null)
		{
			// Encode the incoming password with
			// the given GUID.
			GUID guid = new GUID(sGUID);
			sPassword = encodePassword(sPassword, guid);
		}

		return(compareStringAttribute(sDN, "userPassword", sPassword));
	}



	/**
	 *	Set the password attribute.
	 */

	public void setPassword(	String 	sDN, 
					String 	sOldPassword, 
					String 	sNewPassword)
		throws PortalDirectoryException
	{
		setPassword(sDN, sOldPassword, sNewPassword, null);
	}


	/**
	 *	Set the password attribute.
	 */

	public void setPassword(	String 	sDN, 
					String 	sOldPassword, 
					String 	sNewPassword,
					String	sGUID)
		throws PortalDirectoryException
	{

		if (sGUID != null)
		{
			// Encode the passwords with the given GUID.
			// There is never a need to store an unecoded
			// password if the server caller defines a GUID.
			GUID guid = new GUID(sGUID);

			if (sOldPassword != null)
			{
				sOldPassword = encodePassword(sOldPassword, guid);
			}
			sNewPassword = encodePassword(sNewPassword, guid);
		}

		// If the server caller defined the GUID, then
		// the new password is encoded and the old one is
		// assumed to have been encoded. If no guid is defined,
		// then both passwords are plain text. If only the
		// old password is null, then it will not be passed
		// in clear text. If it is not null and no GUID
		// is defined, then both are passed in clear text.

		setObjectPassword(sDN, sOldPassword, sNewPassword);

	}

	/**
	 *	Generic method for saving encrypted data to the directory.
	 */

	public void setEncryptedAttribute(	String 	sDN,
						String 	sAttribute,
						String 	sData) throws PortalDirectoryException 
	{

			String sGUID = this.getObjectGUID(sDN);
			GUID guid = new GUID(sGUID);

			String sEncryptedData = encodePassword(sData, guid);

			writeStringAttribute(sDN,
				sAttribute,
				sEncryptedData);
	}

	/**
	 *	Generic method for comparing encrypted data in the directory.
	 */

	public boolean verifyEncryptedAttribute(String 	sDN,
						String 	sAttribute,
						String 	sData) throws PortalDirectoryException 
	{

		boolean bMatch = false;


		String sGUID = this.getObjectGUID(sDN);
		GUID guid = new GUID(sGUID);

		String sEncryptedData = encodePassword(sData, guid);

		bMatch = compareStringAttribute(sDN,
			sAttribute,
			sEncryptedData);

		return(bMatch);
	}



	/**
	 *	Generic method for setting the appropriate
	 *	ssl provider at runtime.
	 */

	/**
	 * Returns the DN of the container of the given object.
	 */
	public static String getObjectParent(String sDN)
	{
		return ConfigManager.getObjectParent(sDN);
	}

	public static void initSSLProvider()
	{
		Security.addProvider(Security.getProvider("SunJSSE"));
	}

	public String getUsername()
	{
		return(m_sUsername);
	}

	public void setConnectionPassword(String sPassword)
	{
		m_sPassword = sPassword;
	}

	public static String escapeFilterStringValue(String sString)
	{

		/*
		 *	The character to escape
		 */
		char cChar;
		

		StringBuffer sb = new StringBuffer();
		char pcChars[] = sString.toCharArray();

		for (int i=0; i < pcChars.length; i++)
		{
			// Replace filter special characters by a backslash
			// followed by their hex value.

			cChar = pcChars[i];
			if (cChar == '*' || cChar == '(' || cChar == ')' || cChar == '\\' ||
			    cChar == '#' || cChar == '/' || cChar == '"')
			{
				String sHex = Integer.toHexString(cChar);
				sb.append("\\");
				sb.append(sHex);
			}
			else
			{
				sb.append(cChar);
			}
		}

		String sReturn = sb.toString();
		return(sReturn);
	}
	
	/* 
	 * 	Verify the version of the directory to which we are connected. 
	 */
	public void validateDirectoryVersion()
		throws PortalDirectoryException
	{
		// Read the vendor and version of the directory from
		// the root object. Only Novell directories with a
		// supported version are accepted.

		boolean bInvalid = true;

		String sVendor = null;
		String sVersion = null;

		try
		{
			sVendor = readStringAttribute("", "vendorName");
			sVersion = readStringAttribute("", "vendorVersion");
		}
		catch(PortalDirectoryException pde)
		{
			// oops - safe to ignore - just handle the 
			// error gracefully.
		}

		if ((sVendor != null) &&
			(sVersion != null))
		{
			// Just to be sure we have the right info.

			if (sVendor.indexOf("Novell") != -1)
			{
				int iStart = -1;
				int iEnd = -1;
				iStart = sVersion.indexOf('(');
				if (iStart != -1)
				{
					// Start charcter is not part of the
					// version number.
					iStart++;
				
					iEnd = sVersion.indexOf(')', iStart);
					if (iEnd == -1)
					{
						iEnd = sVersion.length();
					} 
				}
				
				else
				{
					iStart = 0;
					iEnd = sVersion.length();
				}

				String sNumber = sVersion.substring(iStart, iEnd);
				int iPoint = sNumber.indexOf('.');
				if (iPoint != -1)
				{
					// Only the part before the first point counts
					try
					{
						int iVersion = Integer.parseInt(sNumber.substring(0, iPoint));
						// bInvalid will be false if this directory
						// is the correct version.
						if ((iVersion >= 85 && iVersion < 100) || iVersion >= 10300)
							bInvalid = false;
					}
					catch (NumberFormatException nfe)
					{
						// Unparsable version - remains invalid.
					}
				}
			}
		}

		if (bInvalid)
		{
			// Create a detail message informing the user that
			// their directory is not the right version.

			ResourceBundle res = getResourceBundle();

			MessageFormat mf = new MessageFormat(res.getString("Invalid_version_0_1_"));
			Object[] oArgs = new Object[2];
			oArgs[0] = sVendor;
			oArgs[1] = sVersion;
			String sMessage = mf.format(oArgs);
			throw(new PortalDirectoryException(sMessage));
		}
	}


	/**
	 *	Extend the schema to include all NPS classes
	 *	and their attributes.
	 */
	public void extendSchema() 
		throws PortalDirectoryException
	{

		Hashtable hDefs = null;
		String	  sName = null;

		Vector 	  vNames = null;
		Vector 	  vDesc = null;
		Vector 	  vSyntax = null;
		Vector 	  vSingle = null;
		Vector 	  vMay = null;
		Vector 	  vMust = null;
		Vector 	  vSup = null;
		Vector 	  vOid = null;
		Vector	  vAux = null;
		Vector	  vNotContainer = null;
		Vector	  vNotSched = null;
		Vector	  vStructural = null;
		Vector	  vContainment = null;
		Vector	  vNaming = null;

		// Create the  bhConfig attribute
		hDefs = new Hashtable();
		sName = PortalConnection.CONFIG_RO_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.1");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Generic configuration store");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.40");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bhConfigRW attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.CONFIG_RW_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.2");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Read/write configuration store");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.40");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bhConfigSecretStore attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.CONFIG_SS_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.3");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Secret configuration store");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.40");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bhObjectGUID attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.GUID_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.4");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Object GUID");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.40");
		hDefs.put("SYNTAX", vSyntax);
		vSingle = new Vector();
		vSingle.add("true");
		hDefs.put("SINGLE-VALUE", vSingle);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bhObjectList attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.OBJECT_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.5");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Object list");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.12");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);


		/*
		 * 	Create the  bh Class name attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.CLASS_NAME_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.6");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Initial Java class name");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);
		vSingle = new Vector();
		vSingle.add("true");
		hDefs.put("SINGLE-VALUE", vSingle);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);


		/*
		 * 	Create the  bh Arguments attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.ARGUMENTS_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.7");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Arguments for initial Java class");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bh Instance Class name attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.INSTANCE_CLASS_NAME_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.8");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Instance Java class name");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);
		vSingle = new Vector();
		vSingle.add("true");
		hDefs.put("SINGLE-VALUE", vSingle);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bh Instances Arguments attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.INSTANCE_ARGUMENTS_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.9");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Arguments for instance Java class");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bh Version attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.VERSION_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.10");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Version string for NPS component");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);
		vSingle = new Vector();
		vSingle.add("true");
		hDefs.put("SINGLE-VALUE", vSingle);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bh location attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.LOCATION_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.11");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Location addresses");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);


		/*
		 * 	Create the  bh Package Name attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.PACKAGE_NAME_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.12");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Package file name");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);
		vSingle = new Vector();
		vSingle.add("true");
		hDefs.put("SINGLE-VALUE", vSingle);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);


		/*
		 * 	Create the  bh Group List attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.GROUP_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.13");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: List of NPS groups/portals linked for Portal Groups");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.12");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);


		/*
		 * 	Create the  bhQuery String attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.QUERY_STRING_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.14");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Query string for qualifying distribution of portal content");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);
		vSingle = new Vector();
		vSingle.add("true");
		hDefs.put("SINGLE-VALUE", vSingle);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);


		/*
		 * 	Create the  bhPortal DN attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.PORTAL_DN_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.15");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Distinguished name of the portal this object is registered in.");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.12");
		hDefs.put("SYNTAX", vSyntax);
		vSingle = new Vector();
		vSingle.add("true");
		hDefs.put("SINGLE-VALUE", vSingle);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);


		/*
		 * 	Create the  bh GUID List attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.GUID_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.16");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Page, Theme, and Page Set GUIDs");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);


		/*
		 * 	Create the  bh Page List attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.PAGE_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.17");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Distinguished name list of page objects.");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.12");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bh Theme List attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.THEME_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.18");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Distinguished name list of theme objects.");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.12");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bh Page Set List attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.PAGE_SET_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.19");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Distinguished name list of page set objects.");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.12");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bh Exclude List attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.EXCLUDE_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.20");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Distinguished name list of excluded user objects.");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.12");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bh Community List attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.COMMUNITY_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.21");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Distinguished name list of community objects.");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.12");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);



		/*
		 * 	Create the  bh Community Membership - CM Accept List
		 *	attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.CM_ACCEPT_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.22");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Accepted community GUIDs");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);


		/*
		 * 	Create the  bh Community Membership - CM Invite List
		 *	attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.CM_INVITE_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.23");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Invited community GUIDs");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);


		/*
		 * 	Create the  bh Community Membership - CM Assign List
		 *	attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.CM_ASSIGN_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.24");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Assigned community GUIDs");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);


		/*
		 * 	Create the  bh Owner List attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.OWNER_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.25");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Distinguished name list of community owner user objects.");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.12");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bh Community Container attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.COMMUNITY_CONTAINER_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.26");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Distinguished name of the community container.");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.12");
		hDefs.put("SYNTAX", vSyntax);
		vSingle = new Vector();
		vSingle.add("true");
		hDefs.put("SINGLE-VALUE", vSingle);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bh CM Approved List attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.CM_APPROVED_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.27");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Request approved community GUIDs");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bh CM Denied List attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.CM_DENIED_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.28");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Request denied community GUIDs");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.15");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bh Request List attribute
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.REQUEST_LIST_ATTRIBUTE;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.4.29");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Attribute: Distinguished name list of user objects requesting membership.");
		hDefs.put("DESC", vDesc);
		vSyntax = new Vector();
		vSyntax.add("1.3.6.1.4.1.1466.115.121.1.12");
		hDefs.put("SYNTAX", vSyntax);

		vNotSched = new Vector();
		vNotSched.add("1");
		hDefs.put("X-NDS_NOT_SCHED_SYNC_IMMEDIATE", vNotSched);

		setSchemaAttributeDefinition(sName, hDefs);

		/*
		 * 	Create the  bhPortal Config class
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.PORTAL_CONFIG_DIRECTORY_CLASS;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.6.1");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Object Class: Configuration store");
		hDefs.put("DESC", vDesc);
		vAux = new Vector();
		vAux.add("true");
		hDefs.put("AUXILIARY", vAux);
		vMay = new Vector();
		vMay.add(CONFIG_RO_ATTRIBUTE);
		vMay.add(GUID_ATTRIBUTE);
		vMay.add(OBJECT_LIST_ATTRIBUTE);
		vMay.add(GUID_LIST_ATTRIBUTE);
		hDefs.put("MAY", vMay);

		vNotContainer = new Vector();
		vNotContainer.add("1");
		hDefs.put("X-NDS_NOT_CONTAINER", vNotContainer);

		setSchemaClassDefinition(sName, hDefs);

		/*
		 * 	Create the  bhPortal RW Config class
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.PORTAL_CONFIG_DIRECTORY_CLASS+"RW";
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.6.2");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Object Class: Read/write configuration store");
		hDefs.put("DESC", vDesc);
		vAux = new Vector();
		vAux.add("true");
		hDefs.put("AUXILIARY", vAux);
		vMay = new Vector();
		vMay.add(CONFIG_RW_ATTRIBUTE);
		hDefs.put("MAY", vMay);

		vNotContainer = new Vector();
		vNotContainer.add("1");
		hDefs.put("X-NDS_NOT_CONTAINER", vNotContainer);

		setSchemaClassDefinition(sName, hDefs);


		/*
		 * 	Create the  bhPortal static Secret Store class
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.PORTAL_CONFIG_DIRECTORY_CLASS+"SecretStore";
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.6.3");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Object Class: Secret configuration store");
		hDefs.put("DESC", vDesc);
		vAux = new Vector();
		vAux.add("true");
		hDefs.put("AUXILIARY", vAux);
		vMay = new Vector();
		vMay.add(CONFIG_SS_ATTRIBUTE);
		hDefs.put("MAY", vMay);

		vNotContainer = new Vector();
		vNotContainer.add("1");
		hDefs.put("X-NDS_NOT_CONTAINER", vNotContainer);

		setSchemaClassDefinition(sName, hDefs);

		/*
		 * 	Create the  bhPortal  class
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.PORTAL_DIRECTORY_CLASS;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.6.4");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Object Class: Portal object");
		hDefs.put("DESC", vDesc);
		vSup = new Vector();
		vSup.add("top");
		hDefs.put("SUP", vSup);
		vStructural = new Vector();
		vStructural.add("true");
		hDefs.put("STRUCTURAL", vStructural);
		vMay = new Vector();
		vMay.add("cn");
		vMay.add(CONFIG_RO_ATTRIBUTE);
		vMay.add(GUID_ATTRIBUTE);
		vMay.add(OBJECT_LIST_ATTRIBUTE);
		vMay.add(GROUP_LIST_ATTRIBUTE);
		vMay.add(VERSION_ATTRIBUTE);
		vMay.add(LOCATION_ATTRIBUTE);
		vMay.add(PAGE_LIST_ATTRIBUTE);
		vMay.add(THEME_LIST_ATTRIBUTE);
		vMay.add(PAGE_SET_LIST_ATTRIBUTE);
		vMay.add(COMMUNITY_LIST_ATTRIBUTE);
		vMay.add(COMMUNITY_CONTAINER_ATTRIBUTE);
		vMay.add("userPassword");
		hDefs.put("MAY", vMay);

		vNotContainer = new Vector();
		vNotContainer.add("1");
		hDefs.put("X-NDS_NOT_CONTAINER", vNotContainer);

		vContainment = new Vector();
		vContainment.add(ORGANIZATION_DIRECTORY_CLASS);
		vContainment.add(ORGANIZATIONAL_UNIT_DIRECTORY_CLASS);
		vContainment.add(COUNTRY_DIRECTORY_CLASS);
		vContainment.add(LOCALITY_DIRECTORY_CLASS);
		vContainment.add(DOMAIN_DIRECTORY_CLASS);
		hDefs.put("X-NDS_CONTAINMENT", vContainment);

		vNaming = new Vector();
		vNaming.add("cn");
		hDefs.put("X-NDS_NAMING", vNaming);

		setSchemaClassDefinition(sName, hDefs);

		/*
		 * 	Create the  bhGadget  class
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.GADGET_DIRECTORY_CLASS;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.6.5");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Object Class: Gadget object");
		hDefs.put("DESC", vDesc);
		vSup = new Vector();
		vSup.add("top");
		hDefs.put("SUP", vSup);
		vStructural = new Vector();
		vStructural.add("true");
		hDefs.put("STRUCTURAL", vStructural);
		vMust = new Vector();
		vMust.add(INSTANCE_CLASS_NAME_ATTRIBUTE);	
		hDefs.put("MUST", vMust);
		vMay = new Vector();
		vMay.add("cn");
		vMay.add(CONFIG_RO_ATTRIBUTE);
		vMay.add(GUID_ATTRIBUTE);
		vMay.add(OBJECT_LIST_ATTRIBUTE);
		vMay.add(CLASS_NAME_ATTRIBUTE);
		vMay.add(ARGUMENTS_ATTRIBUTE);
		vMay.add(INSTANCE_ARGUMENTS_ATTRIBUTE);
		vMay.add(VERSION_ATTRIBUTE);
		vMay.add(PACKAGE_NAME_ATTRIBUTE);
		vMay.add(LOCATION_ATTRIBUTE);
		hDefs.put("MAY", vMay);

		vNotContainer = new Vector();
		vNotContainer.add("1");
		hDefs.put("X-NDS_NOT_CONTAINER", vNotContainer);

		vContainment = new Vector();
		vContainment.add(ORGANIZATION_DIRECTORY_CLASS);
		vContainment.add(ORGANIZATIONAL_UNIT_DIRECTORY_CLASS);
		vContainment.add(COUNTRY_DIRECTORY_CLASS);
		vContainment.add(LOCALITY_DIRECTORY_CLASS);
		vContainment.add(DOMAIN_DIRECTORY_CLASS);
		hDefs.put("X-NDS_CONTAINMENT", vContainment);

		vNaming = new Vector();
		vNaming.add("cn");
		hDefs.put("X-NDS_NAMING", vNaming);

		try
		{
			setSchemaClassDefinition(sName, hDefs);
		}

		catch (Exception pce)
		{
			// Do nothing.  We just don't want the error
		}


		/*
		 * 	Create the  bhPortalGroup  class
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.PORTAL_GROUP_DIRECTORY_CLASS;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.6.6");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Object Class: Portal Group object");
		hDefs.put("DESC", vDesc);
		vSup = new Vector();
		vSup.add("top");
		hDefs.put("SUP", vSup);
		vStructural = new Vector();
		vStructural.add("true");
		hDefs.put("STRUCTURAL", vStructural);
		vMay = new Vector();
		vMay.add("cn");
		vMay.add(QUERY_STRING_ATTRIBUTE);
		vMay.add(CONFIG_RO_ATTRIBUTE);
		vMay.add(GUID_ATTRIBUTE);
		vMay.add(OBJECT_LIST_ATTRIBUTE);
		vMay.add(GROUP_LIST_ATTRIBUTE);
		vMay.add(GUID_LIST_ATTRIBUTE);
		hDefs.put("MAY", vMay);

		vNotContainer = new Vector();
		vNotContainer.add("1");
		hDefs.put("X-NDS_NOT_CONTAINER", vNotContainer);

		vContainment = new Vector();
		vContainment.add(ORGANIZATION_DIRECTORY_CLASS);
		vContainment.add(ORGANIZATIONAL_UNIT_DIRECTORY_CLASS);
		vContainment.add(COUNTRY_DIRECTORY_CLASS);
		vContainment.add(LOCALITY_DIRECTORY_CLASS);
		vContainment.add(DOMAIN_DIRECTORY_CLASS);
		hDefs.put("X-NDS_CONTAINMENT", vContainment);

		vNaming = new Vector();
		vNaming.add("cn");
		hDefs.put("X-NDS_NAMING", vNaming);

		setSchemaClassDefinition(sName, hDefs);



		/*
		 * 	Create the  bhPage  class
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.PAGE_DIRECTORY_CLASS;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.6.7");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Object Class: Page object");
		hDefs.put("DESC", vDesc);
		vSup = new Vector();
		vSup.add("top");
		hDefs.put("SUP", vSup);
		vStructural = new Vector();
		vStructural.add("true");
		hDefs.put("STRUCTURAL", vStructural);
		vMay = new Vector();
		vMay.add("cn");
		vMay.add(CONFIG_RO_ATTRIBUTE);
		vMay.add(GUID_ATTRIBUTE);
		vMay.add(OBJECT_LIST_ATTRIBUTE);
		vMay.add(PORTAL_DN_ATTRIBUTE);
		vMay.add(OWNER_LIST_ATTRIBUTE);
		hDefs.put("MAY", vMay);

		vNotContainer = new Vector();
		vNotContainer.add("1");
		hDefs.put("X-NDS_NOT_CONTAINER", vNotContainer);

		vContainment = new Vector();
		vContainment.add(ORGANIZATION_DIRECTORY_CLASS);
		vContainment.add(ORGANIZATIONAL_UNIT_DIRECTORY_CLASS);
		vContainment.add(COUNTRY_DIRECTORY_CLASS);
		vContainment.add(LOCALITY_DIRECTORY_CLASS);
		vContainment.add(DOMAIN_DIRECTORY_CLASS);
		hDefs.put("X-NDS_CONTAINMENT", vContainment);

		vNaming = new Vector();
		vNaming.add("cn");
		hDefs.put("X-NDS_NAMING", vNaming);

		setSchemaClassDefinition(sName, hDefs);



		/*
		 * 	Create the  bhTheme  class
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.THEME_DIRECTORY_CLASS;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.6.8");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Object Class: Theme object");
		hDefs.put("DESC", vDesc);
		vSup = new Vector();
		vSup.add("top");
		hDefs.put("SUP", vSup);
		vStructural = new Vector();
		vStructural.add("true");
		hDefs.put("STRUCTURAL", vStructural);
		vMay = new Vector();
		vMay.add("cn");
		vMay.add(CONFIG_RO_ATTRIBUTE);
		vMay.add(GUID_ATTRIBUTE);
		vMay.add(OBJECT_LIST_ATTRIBUTE);
		vMay.add(PORTAL_DN_ATTRIBUTE);
		vMay.add(OWNER_LIST_ATTRIBUTE);
		hDefs.put("MAY", vMay);

		vNotContainer = new Vector();
		vNotContainer.add("1");
		hDefs.put("X-NDS_NOT_CONTAINER", vNotContainer);

		vContainment = new Vector();
		vContainment.add(ORGANIZATION_DIRECTORY_CLASS);
		vContainment.add(ORGANIZATIONAL_UNIT_DIRECTORY_CLASS);
		vContainment.add(COUNTRY_DIRECTORY_CLASS);
		vContainment.add(LOCALITY_DIRECTORY_CLASS);
		vContainment.add(DOMAIN_DIRECTORY_CLASS);
		hDefs.put("X-NDS_CONTAINMENT", vContainment);

		vNaming = new Vector();
		vNaming.add("cn");
		hDefs.put("X-NDS_NAMING", vNaming);

		String sName2 = "bhTheme";
		Vector vName2 = new Vector();
		vName2.add(sName2);
		hDefs.put("X-NDS_NAME", vName2);

		setSchemaClassDefinition(sName, hDefs);


		/*
		 * 	Create the  bhPageSet  class
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.PAGE_SET_DIRECTORY_CLASS;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.6.9");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Object Class: Page Set object");
		hDefs.put("DESC", vDesc);
		vSup = new Vector();
		vSup.add("top");
		hDefs.put("SUP", vSup);
		vStructural = new Vector();
		vStructural.add("true");
		hDefs.put("STRUCTURAL", vStructural);
		vMay = new Vector();
		vMay.add("cn");
		vMay.add(CONFIG_RO_ATTRIBUTE);
		vMay.add(GUID_ATTRIBUTE);
		vMay.add(PORTAL_DN_ATTRIBUTE);
		vMay.add(GUID_LIST_ATTRIBUTE);
		hDefs.put("MAY", vMay);

		vNotContainer = new Vector();
		vNotContainer.add("1");
		hDefs.put("X-NDS_NOT_CONTAINER", vNotContainer);

		vContainment = new Vector();
		vContainment.add(ORGANIZATION_DIRECTORY_CLASS);
		vContainment.add(ORGANIZATIONAL_UNIT_DIRECTORY_CLASS);
		vContainment.add(COUNTRY_DIRECTORY_CLASS);
		vContainment.add(LOCALITY_DIRECTORY_CLASS);
		vContainment.add(DOMAIN_DIRECTORY_CLASS);
		hDefs.put("X-NDS_CONTAINMENT", vContainment);

		vNaming = new Vector();
		vNaming.add("cn");
		hDefs.put("X-NDS_NAMING", vNaming);

		setSchemaClassDefinition(sName, hDefs);


		/*
		 * 	Create the  bhCommunity  class
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.COMMUNITY_DIRECTORY_CLASS;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.6.10");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Object Class: Community object");
		hDefs.put("DESC", vDesc);
		vSup = new Vector();
		vSup.add("top");
		hDefs.put("SUP", vSup);
		vStructural = new Vector();
		vStructural.add("true");
		hDefs.put("STRUCTURAL", vStructural);
		vMay = new Vector();
		vMay.add("cn");
		vMay.add(CONFIG_RO_ATTRIBUTE);
		vMay.add(GUID_ATTRIBUTE);
		vMay.add(GUID_LIST_ATTRIBUTE);
		vMay.add(PORTAL_DN_ATTRIBUTE);
		vMay.add(EXCLUDE_LIST_ATTRIBUTE);
		vMay.add(OWNER_LIST_ATTRIBUTE);
		vMay.add(REQUEST_LIST_ATTRIBUTE);
		hDefs.put("MAY", vMay);

		vNotContainer = new Vector();
		vNotContainer.add("1");
		hDefs.put("X-NDS_NOT_CONTAINER", vNotContainer);

		vContainment = new Vector();
		vContainment.add(ORGANIZATION_DIRECTORY_CLASS);
		vContainment.add(ORGANIZATIONAL_UNIT_DIRECTORY_CLASS);
		vContainment.add(COUNTRY_DIRECTORY_CLASS);
		vContainment.add(LOCALITY_DIRECTORY_CLASS);
		vContainment.add(DOMAIN_DIRECTORY_CLASS);
		hDefs.put("X-NDS_CONTAINMENT", vContainment);

		vNaming = new Vector();
		vNaming.add("cn");
		hDefs.put("X-NDS_NAMING", vNaming);

		setSchemaClassDefinition(sName, hDefs);


		/*
		 * 	Create the  bhCommunity Membership  class
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.COMMUNITY_MEMBERSHIP_DIRECTORY_CLASS;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.6.11");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Object Class: Community membership");
		hDefs.put("DESC", vDesc);
		vAux = new Vector();
		vAux.add("true");
		hDefs.put("AUXILIARY", vAux);
		vMay = new Vector();
		vMay.add(CM_ACCEPT_LIST_ATTRIBUTE);
		vMay.add(CM_INVITE_LIST_ATTRIBUTE);
		vMay.add(CM_ASSIGN_LIST_ATTRIBUTE);
		vMay.add(CM_APPROVED_LIST_ATTRIBUTE);
		vMay.add(CM_DENIED_LIST_ATTRIBUTE);
		hDefs.put("MAY", vMay);

		vNotContainer = new Vector();
		vNotContainer.add("1");
		hDefs.put("X-NDS_NOT_CONTAINER", vNotContainer);

		setSchemaClassDefinition(sName, hDefs);


		/*
		 * 	Create the  bhPortalGroupList  class
		 */

		hDefs = new Hashtable();
		sName = PortalConnection.GROUP_LIST_DIRECTORY_CLASS;
		vOid = new Vector();
		vOid.add("2.16.840.1.113719.1.200.6.13");
		hDefs.put("NUMERICOID", vOid);
		vNames = new Vector();
		vNames.add(sName);
		hDefs.put("NAME", vNames);
		vDesc = new Vector();
		vDesc.add("NPS Object Class: Group List");
		hDefs.put("DESC", vDesc);
		vAux = new Vector();
		vAux.add("true");
		hDefs.put("AUXILIARY", vAux);
		vMay = new Vector();
		vMay.add(GROUP_LIST_ATTRIBUTE);
		hDefs.put("MAY", vMay);

		vNotContainer = new Vector();
		vNotContainer.add("1");
		hDefs.put("X-NDS_NOT_CONTAINER", vNotContainer);

		setSchemaClassDefinition(sName, hDefs);



	}

	/**
	 *	Ensure that the passed in name is unique
	 */

	public String getUniqueDN(String sName, String sContainerDN)
		throws PortalDirectoryException
	{

		// Remove all non alphanumeric characters
		StringBuffer sbName = new StringBuffer();
		if(sName == null)
		{
		   sName = "";
		}
		char[] ca = sName.toCharArray();
		for(int i = 0; i < sName.length(); i++)
		{
			if(Character.isLetterOrDigit(ca[i])) 
			{
				sbName.append(ca[i]);
			} 
		
		}

		// Account for a bad name.
		if(sbName.length() == 0)
		{
			Date d = new Date();
			SimpleDateFormat dft = new SimpleDateFormat("yyyyMMdd");
			String sDate = dft.format(d);
			sbName.append(sDate);

		}

		String sTemp = null;
		String sTemp2 = null;
		
		Random r = new Random();
		int iRand = r.nextInt() % 1000;
		while(true)
		{
			StringBuffer sb2 = new StringBuffer();
			sb2.append("(name=");
			sb2.append(sbName);
			if(sTemp2 != null)
			{
				sb2.append(sTemp2);
			}
			sb2.append(")");
			String sFilter = sb2.toString();
			Vector vRet = searchDirectory(sContainerDN, sFilter, SEARCH_SCOPE_ONE);
			if(vRet.size() == 0)
			{
				break;
			} 
			sTemp2 = Integer.toString(iRand++);
		}
		StringBuffer sb = new StringBuffer();
		sb.append("cn=");
		sb.append(sbName);
		if(sTemp2 != null)
		{
			sb.append(sTemp2);
		}
		sb.append(",");
		sb.append(sContainerDN);
		sTemp = sb.toString();
		return(sTemp);
	}

	public void addStringAttributeValue(String sDN, String sAttr, String sValue)
		throws PortalDirectoryException
	{
		if(!compareStringAttribute(sDN,sAttr,sValue))
		{
			String[] sa = new String[1];
			sa[0] = sValue;
			writeMultiStringAttribute(sDN,sAttr,sa,false);
		}
	}

	////////////////////////////////////////////////////////////
	//
	// Helper functions for searching Vectors for various data.
	//
	//

	/**
	 *	Look up the desired value
	 */

	public static PortalObjectAttribute lookupAttribute(Vector 	vData, 
					String 	sAttrName)
	{
		PortalObjectAttribute 	poa = null;
		PortalObjectAttribute	poaTemporary = null;

		if(vData != null)
		{
			for (int i = 0; i < vData.size(); i++)
			{
				poaTemporary = (PortalObjectAttribute)vData.elementAt(i);
				if(sAttrName.equalsIgnoreCase(poaTemporary.getName()))
				{
					poa = poaTemporary;
					break;
				}
			}
		}

		return(poa);
	}


	////////////////////////////////////////////////////////////
	//
	// Methods delegated to the underlying directory.
	//
	////////////////////////////////////////////////////////////

	/**
	 * 	Authenticates the user credentials to the directory connection.
	 *
	 * 	@param	sAddress	The addess of the directory to
	 *				authenticate.
	 * 	@param	sDN		The distinguished name of the user to authenticate.
	 * 	@param	sCredentials	The pasword of the user to authenticate.
	 * 	@param	bUseSSL		a boolean value indicating the use of SSL.
	 *
	 * 	@exception PortalDirectoryException if an authentication error
	 *		occurs while trying to authenticate the user.
	 */

	public void authenticate(	String 	sAddress,
					String 	sDN,
					String 	sCredentials,
					boolean bUseSSL)
		throws PortalDirectoryException
	{
		m_pd.authenticate( sAddress, sDN, sCredentials, bUseSSL);
		m_lLastUsed = System.currentTimeMillis();
	}


	/**
	 * 	Logout the user connection.
	 *
	 * 	@exception PortalDirectoryException if an logout error
	 *		occurs while trying to logout the user.
	 */

	public void unauthenticate()
		throws PortalDirectoryException
	{
		m_pd.unauthenticate();
	}

	/**
	 * 	Disconnect from the directory. 
	 *
	 * 	@exception PortalDirectoryException if a 
	 *		disconnection error occurs while 
	 *		trying to disconnect.
	 */

	public void disconnect()
		throws PortalDirectoryException
	{
		m_pd.disconnect();
	}


	public boolean isAuthenticated()
	{
		return(m_pd.isAuthenticated());
	}


	public boolean isDisconnected()
	{
		return(m_pd.isDisconnected());
	}

	/**
	 * 	Is this directory connection still valid? 
	 *
	 * 	@return	a boolean value indicating if the underlying connection
	 *		is still valid.
	 */

	public boolean isValid()
		throws PortalDirectoryException
	{
		return(m_pd.isValid());
	}



	/**
	 *	Attribute Read Methods.
	 */


	public String readStringAttribute(	String 	sDN, 
						String 	sAttribute) 
		throws PortalDirectoryException
	{
		
		String sTemp = null;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				sTemp = getDirectory().readStringAttribute(sDN,
							sAttribute);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}

		return(sTemp);

	}

	public Vector readMultiStringAttribute(	String 	sDN, 
						String 	sAttribute) 
		throws PortalDirectoryException
	{
			
		Vector vTemp = null;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				vTemp = getDirectory().readMultiStringAttribute(sDN,
							sAttribute);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}

		return(vTemp);
	}

	public byte[] readByteArrayAttribute(	String 	sDN, 
						String 	sAttribute) 
		throws PortalDirectoryException
	{

		byte[] baTemp = null;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				baTemp = getDirectory().readByteArrayAttribute(sDN,
							 sAttribute);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}

		return(baTemp);
	}


	public Vector readMultiByteArrayAttribute(	String	sDN, 
							String	sAttribute)
		throws PortalDirectoryException
	{

		Vector vTemp = null;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				vTemp = getDirectory().readMultiByteArrayAttribute(
							sDN,
							sAttribute);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}

		return(vTemp);
	}


	public void readAttributes(	String 	sDN, 
					Vector 	vData) 
		throws PortalDirectoryException
	{

		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().readAttributes(sDN, vData);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}

	}
	

	public void readAttributes(	String 	sDN, 
					Hashtable hTable) 
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().readAttributes(sDN, hTable);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}

	public Hashtable readAttributes(String sDN)
		throws PortalDirectoryException
	{

		Hashtable hTemp = null;

		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				hTemp = getDirectory().readAttributes(sDN);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}

		return(hTemp);
	}


	/**
	 *	Attribute Write Methods.
	 */


	public void writeStringAttribute(	String 	sDN, 
						String 	sAttribute,
						String 	sValue) 
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().writeStringAttribute(
					sDN, sAttribute, sValue);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}

	}

	public void writeMultiStringAttribute(	String 	sDN, 
						String 	sAttribute,
						String[]	sa, 
						boolean bAdd) 
		throws PortalDirectoryException
	{

		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().writeMultiStringAttribute(
					sDN, sAttribute, sa, bAdd);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}

	}

	public void writeByteArrayAttribute(	String 	sDN, 
						String 	sAttribute,
						byte[]	ba) 
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().writeByteArrayAttribute(
							sDN,
							sAttribute,
							ba);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}

	public void writeMultiByteArrayAttribute(	String 	sDN, 
							String 	sAttribute,
							Vector v, 
							boolean bAdd) 
		throws PortalDirectoryException
	{

		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().writeMultiByteArrayAttribute(
					sDN,
					sAttribute,
					v, 
					bAdd);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}

	}

	public void writeAttributes(	String 	sDN, 
					Vector	  	vData)
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().writeAttributes(sDN, vData);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}

	public void deleteStringAttributeValue(	String 	sDN, 
					   	String 	sAttribute, 
					   	String	sValue)
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().deleteStringAttributeValue(
						sDN, sAttribute, sValue);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}

	public void deleteByteArrayAttributeValue( 	String  sDN, 
					    	String  sAttribute, 
				      		byte[]  baValue)
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().deleteByteArrayAttributeValue(
					sDN, sAttribute, baValue);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}
	

	public void replaceStringAttributeValue(String  sDN, 
					     	String  sAttribute, 
				             	String  sOldValue,
				             	String  sNewValue)
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().replaceStringAttributeValue(
					sDN, sAttribute, sOldValue, sNewValue);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}

	public void replaceByteArrayAttributeValue(	String   sDN, 
							String   sAttribute, 
							byte[]  baOldValue,
							byte[]  baNewValue)
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().replaceByteArrayAttributeValue(
						sDN,
						sAttribute,
						baOldValue,
						baNewValue);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}

	public Vector searchDirectory(	String 	sOrigDN, 
					String 	sFilter, 
					boolean bIncludeSubTree)
		throws 	PortalDirectoryException
	{

		int iDepth = PortalConnection.SEARCH_SCOPE_SUB;	
		if (bIncludeSubTree == false)
		{
			iDepth = PortalConnection.SEARCH_SCOPE_ONE;
		}

		return(searchDirectory(sOrigDN, sFilter, iDepth));
		
	}

	public Vector searchDirectory(	String 	sDN, 
					String 	sFilter, 
					int 	iDepth) 
		throws 	PortalDirectoryException
	{
		Vector vTemp = null;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				vTemp = getDirectory().searchDirectory(
						sDN, 
						sFilter, 
						iDepth);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
		return(vTemp);
	}


	public Hashtable searchDirectory(	String 	sDN, 
					String 	sFilter, 
					int 	iScope, 
					Vector 	vReturnAttributes, 
					int 	iTimeout, 
					int 	iNumberAllowed) 
		throws 	PortalDirectoryException
	{
		Hashtable hTemp = null;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				hTemp = getDirectory().searchDirectory(
						sDN, 
						sFilter, 
						iScope, 
					     	vReturnAttributes, 
					     	iTimeout, 
					     	iNumberAllowed);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
		return(hTemp);
	}

	public void removeStringAttribute(	String 	sDN, 
						String 	sAttribute, 
						String 	sValue) 
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().removeStringAttribute(
					sDN, sAttribute, sValue);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L; 
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}

	public void createObject(String 	sDN, 
				String 	sClass, 
				Vector 	vAttributes) 
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().createObject(
						sDN, 
						sClass, 
						vAttributes);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}

	public void deleteObject(String sDN) 
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().deleteObject(sDN);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}

	public void renameObject( String  sOriginalDN, 
			  	  String  sNewDN) 
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().renameObject(sOriginalDN, sNewDN);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
		
	}

	public String normalizeObjectDN(String sDN) 
		throws PortalDirectoryException
	{
		String sTemp = null;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				sTemp = getDirectory().normalizeObjectDN(sDN);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
		return(sTemp);
		
	}


	public boolean compareStringAttribute(	String	sDN, 
						String	sAttribute, 
				       		String	sValue)    
		throws PortalDirectoryException
	{
		boolean bTemp = false;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				bTemp = getDirectory().compareStringAttribute(
					sDN, sAttribute, sValue);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
		return(bTemp);
	}		

	public boolean compareMultiStringAttribute(
						String     sDN, 
						String     sAttribute, 
				       		Vector     vValues)
		throws PortalDirectoryException
	{
		boolean bTemp = false;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				bTemp = getDirectory().compareMultiStringAttribute(
							sDN, sAttribute, vValues);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
		return(bTemp);
	}

	public void setObjectPassword(	String 	sDN, 
					String 	sOldPassword, 
					String 	sNewPassword)
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().setObjectPassword(
					sDN, sOldPassword, sNewPassword);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}

	public Object getBaseConnection()
		throws PortalDirectoryException
	{
		Object oTemp = null;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				oTemp = getDirectory().getBaseConnection();
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
		return(oTemp);
	}

	public Hashtable getSchemaClassDefinition(String sClass) 
		throws PortalDirectoryException
	{
		Hashtable hTemp = null;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				hTemp = getDirectory().getSchemaClassDefinition(sClass);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
		return(hTemp);
	}


	public Hashtable getSchemaAttributeDefinition(String sAttr) 
		throws PortalDirectoryException
	{
		Hashtable hTemp = null;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				hTemp = getDirectory().getSchemaAttributeDefinition(sAttr);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
		return(hTemp);
	}


	public void setSchemaAttributeDefinition(String sAttr, Hashtable hDefs) 
		throws PortalDirectoryException
	{

		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().setSchemaAttributeDefinition(
						sAttr, hDefs);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}

	public void setSchemaClassDefinition(	String 	sClass, 
						Hashtable hDefs) 
		throws PortalDirectoryException
	{
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				getDirectory().setSchemaClassDefinition(
					sClass, hDefs);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
	}

	public int getEffectiveRights(String sDN, 
					String sAttributeName, 
					String sTrustee) 
		throws PortalDirectoryException
	{

		int iTemp = 0;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				iTemp = getDirectory().getEffectiveRights(
					sDN, sTrustee, sAttributeName); 
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
		return(iTemp);
	}

	public Vector searchDirectory(	String		sDN,
					String		sFilter,
					int		iScope,
					int 		iSearchLimit,
					Vector		vReturnAttributes,
					Vector		vMetaData,
					PortalVirtualSearch pvs) 
		throws 	PortalDirectoryException
	{

		Vector vTemp = null;
		for (int i=0; i < m_iRetryCount; i++)
		{
			try
			{
				vTemp = getDirectory().searchDirectory(sDN,
						sFilter, iScope, iSearchLimit,
						vReturnAttributes, vMetaData, 
						pvs);
				break;
			}
			catch (PortalCommunicationException pde)
			{
				m_lLastValid = 0L;  
				if (i < (m_iRetryCount - 1))
				{
					continue;
				}
				else
				{
					throw(pde);
				}
			}
		}
		return(vTemp);
	}


	// Pass the calls to m_pd
	public void addBinaryAttributes(Vector vData)
	{
		m_pd.addBinaryAttributes(vData);
	}


	public static String getUserClass()
	{
		return(m_sUserClass);
	}
	public static void setUserClass(String sUserClass)
	{
		if (sUserClass == null)
		{
			m_sUserClass = "inetOrgPerson";
		}
		else
		{
			m_sUserClass = sUserClass;
		}
	}

	////////////////////////////////////////////////////////////
	//
	//
	// Utility methods for accessing resource bundles.
	private ResourceBundle getResourceBundle()
	{
		if (m_res == null)
		{
			m_res = AuthenticationManager.getResourceBundle();
		}
		return(m_res);
	}
}
