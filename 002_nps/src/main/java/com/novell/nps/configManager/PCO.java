/*
 * Loads and maintains a portal's configuration object in the directory through PortalConnection.
 * The constructor reads the GUID, object list, version, location and config attributes in one
 * call. It then builds ConfigSettings from the config records and a cache of GadgetConfig objects,
 * one per gadget DN. The object list mixes gadget DNs, an inetOrgPerson entry and container
 * entries. filterPortalDNList splits it, and the same split is reused by refreshGadgetConfig and
 * writePortalDNList. Changes go back through writeConfigSettings, writeParameters and
 * writePortalDNList; the last also adds and removes trustee assignments on containers.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.debug.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
**  This class represents the PCO(PortalConfigObject) for a Portal
**  It contains the PCO's GUID, FDN, settings and GadgetDN list
**
**/
public class PCO
{

	//Debug Type
	private static final String DT = "PCO"; //$NON-NLS-1$

	/**
	 * Key for the public user DN in the settings; used as a fallback when the object list held no
	 * inetOrgPerson entry.
	 */
	private static final String  PUBLIC_USER = "PublicUser"; //$NON-NLS-1$
	/**
	 * Key read by getPublicUserPassword; it is also the first entry in the catalogue built by
	 * getAllAvailableConfigSettings.
	 */
	private static final String  PUBLIC_PASSWORD = "PublicPassword"; //$NON-NLS-1$
	/** Constant ID used as a key to store/retrieve Service Providers list settings to/from the PCO */
	public static final String  SERVICE_PROVIDERS = "ServiceProviders"; //$NON-NLS-1$
	/** Constant ID used as a key to store/retrieve GadgetGetData Asynch Threshold settings to/from the PCO */
	public static final String  GADGET_GET_DATA_ASYNCH_THRESHOLD = "System.GadgetGetDataAsynchThreshold"; //$NON-NLS-1$
	/** Constant ID used as a key to store/retrieve the Contextless Login setting to/from the PCO - ON/OFF*/
	public static final String  CONTEXTLESS_LOGIN = "Contextless Login"; //$NON-NLS-1$
	/** Constant ID used as a key to store/retrieve the Context-less login attributes (CN, OU, etc...) */
	public static final String  CONTEXTLESS_LOGIN_ATTRS = "Contextless Login Attributes"; //$NON-NLS-1$
	/** Constant ID to enable/disable extended authentication error messages */
	public static final String  SHOW_EXTENDED_AUTH_ERROR = "Show Extended Authentication Errors"; //$NON-NLS-1$
	/** Constant ID for the scheme cache timeout setting */
	public static final String  SCHEME_CACHE_TIMEOUT = "Scheme Cache Timeout"; //$NON-NLS-1$
	/** Constant ID used as a key to store/retrieve length of time set for when we should refresh (DN's) from LDAP */
	public static final String  LDAP_UPDATE_TIME = "LDAP Automatic Refresh Update Time"; //$NON-NLS-1$
	/** Constant ID for available statBeans */
	public static final String  AVAILABLE_STAT_BEANS = "Available statBeans"; //$NON-NLS-1$
	/** Constant ID for selected statBeans */
	public static final String  STAT_BEANS = "statBeans"; //$NON-NLS-1$
	/** Constant ID for available loggerBeans */
	public static final String  AVAILABLE_LOGGER_BEANS = "Available loggerBeans"; //$NON-NLS-1$
	/** Constant ID for selected loggerBeans */
	public static final String  LOGGER_BEANS = "loggerBeans"; //$NON-NLS-1$
	/** Constant ID for available smnpBeans */
	public static final String  AVAILABLE_SNMP_BEANS = "Available snmpBeans"; //$NON-NLS-1$
	/** Constant ID for selected smnpBeans */
	public static final String  SNMP_BEANS = "snmpBeans"; //$NON-NLS-1$
	/**
	 * Stays null until readSettings runs, and the constructor skips readSettings when no GUID was
	 * read, so the accessors below test it for null.
	 */
	private ConfigSettings m_settings = null;
	/**
	 * Built from the raw bytes of bhObjectGUID with the platform default charset; stays null when
	 * the attribute has no data.
	 */
	private String m_sGUID = null;
	private String m_sFDN = null;
	/**
	 * Keys are lower-cased gadget DNs and values are GadgetConfig objects; a gadget whose config
	 * failed to load has no entry at all.
	 */
	private Hashtable m_htGadgets = null;
	/**
	 * Gadget DNs in object-list order and original case; readGadgetConfig walks this list to fill
	 * m_htGadgets.
	 */
	private Vector m_vGadgetDNList = null;
	/**
	 * Filled only by readPortalGroups or setGroupDNList, so it is null until one of them runs;
	 * writeParameters clones it.
	 */
	private Vector m_vGroupDNList = null;
	private Vector m_vPortalGroupList = null;
	private String m_sVersion = null;
	/**
	 * Raw bhLocation values as returned by the read; writeParameters copies them into an array and
	 * writes them back.
	 */
	private Vector m_vLocation = null;
	/**
	 * bhConfig values captured by the constructor's single read so that readSettings can parse
	 * them without a second directory call; cleared after first use.
	 */
	private Vector m_vCachedRecords = null;
	/**
	 * DN of the inetOrgPerson entry in the object list, set directly by setPublicUserName, or
	 * taken from the PUBLIC_USER setting in writePortalDNList.
	 */
	private String m_sPublicUser = null;
	/**
	 * Container DNs (country, locality, organization, organizationalUnit) from the object list;
	 * writePortalDNList treats this in-memory list as the wanted set.
	 */
	private Vector m_vPortalContainerList = null;


	// Constuctor that will load the PCO

	/**
	 * Creates an instance of this object.
	*/
	public PCO ( PortalConnection pc, String sPortalObject ) throws PortalDirectoryException
	{
		m_sFDN = sPortalObject;
		m_vGadgetDNList = new Vector();
		m_vPortalContainerList = new Vector();
		m_htGadgets = new Hashtable();
		Vector vPortalDNList = null;
		PortalObjectAttribute poa = null;
		Vector vPOA= new Vector();
		// One PortalObjectAttribute per wanted attribute, gathered so that readAttributes fetches
		// all five in a single call and fills each one's data.
		poa = new PortalObjectAttribute( "bhObjectGUID", 3, null ); //$NON-NLS-1$
		vPOA.add( poa );
		poa = new PortalObjectAttribute( "bhObjectList", 2, null ); //$NON-NLS-1$
		vPOA.add( poa );
		poa = new PortalObjectAttribute( "bhVersion", 1, null ); //$NON-NLS-1$
		vPOA.add( poa );
		poa = new PortalObjectAttribute( "bhLocation", 2, null ); //$NON-NLS-1$
		vPOA.add( poa );
		poa = new PortalObjectAttribute( "bhConfig", 4, null ); //$NON-NLS-1$
		vPOA.add( poa );
		pc.readAttributes( sPortalObject, vPOA );
		String sAttr = null;
		Vector vData = null;
		// Attributes are matched by name ignoring case, so their order in vPOA does not matter;
		// attributes with null data are skipped and keep their defaults.
		for( int i = 0; i < vPOA.size(); i++ )
		{
			poa = (PortalObjectAttribute)vPOA.elementAt(i);
			vData = poa.getData();
			if( null != vData )
			{
				sAttr = poa.getName();
				if( sAttr.equalsIgnoreCase( "bhObjectGUID" ) )
				{
					if( vData.size() > 0 )
					{
						// Only the first value is used; the bytes become a String.
						m_sGUID = new String( (byte[])vData.elementAt( 0 ) );
					}
				}
				else if( sAttr.equalsIgnoreCase( "bhObjectList" ) )
				{
					vPortalDNList = vData;
				}
				else if( sAttr.equalsIgnoreCase( "bhVersion" ) )
				{
					if( vData.size() > 0 )
					{
						m_sVersion = (String)vData.elementAt( 0 );
					}
				}
				else if( sAttr.equalsIgnoreCase( "bhLocation" ) )
				{
					m_vLocation = vData;
				}
				else if( sAttr.equalsIgnoreCase( "bhConfig" ) )
				{
					// Kept as raw records so readSettings below can parse them without going back
					// to the directory.
					m_vCachedRecords = vData;
				}
			}

		}
		// With no GUID the constructor stops here: m_settings stays null, and the gadget and
		// container vectors stay empty.
		if( null == m_sGUID )
		{
			return;
		}
		// Consumes the bhConfig records cached above, so this call does not read from the
		// directory again.
		readSettings( pc );
		// A missing or empty object list is an error even after the settings loaded; the exception
		// means no instance reaches the caller.
		if( vPortalDNList == null || vPortalDNList.size() == 0 )
		{
			throw new PortalDirectoryException( "No gadgets found on [" + m_sFDN + "] :: The object is corrupt or missing rights assignments." ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Fills the two member vectors in place and returns the DN of the inetOrgPerson entry, or
		// null if the list had none.
		m_sPublicUser = filterPortalDNList( pc, vPortalDNList, m_vGadgetDNList, m_vPortalContainerList);
		// Must follow the filter call, because it walks m_vGadgetDNList.
		readGadgetConfig( pc );
	}

	/**
	 * Read settings from the LDAP Directory
	 */
	public void readSettings( PortalConnection pc ) throws PortalDirectoryException
	{
		// First read Records
		ObjectConfig oc = new ObjectConfig( m_sGUID, m_sFDN, "bhConfig" ); //$NON-NLS-1$
		// The cached path is taken once, on the constructor's call; clearing the cache makes any
		// later call read fresh records through pc.
		if ( m_vCachedRecords != null )
		{
			oc.read( m_vCachedRecords ) ;
			m_vCachedRecords = null;
		}
		else
		{
			oc.read( pc );
		}
		// Default settings result from three cases: null records, an empty record list, or an
		// enumeration with no elements. Otherwise only the first record is used and any others are
		// ignored.
		Vector recs = oc.getRecords() ;
		if ( recs != null )
		{
			if ( recs.isEmpty() )
			{
				//
				// There is no config so create it
				//
				m_settings = new ConfigSettings() ;
			}
			else
			{
				Enumeration e = recs.elements() ;
				if ( e.hasMoreElements() )
				{
					ObjectConfigRecord ocr = (ObjectConfigRecord) e.nextElement();
					ConfigSettings tempSettings = null ;
					// m_settings is replaced only after tempSettings.readSettings() returns, so an
					// exception there leaves the previous settings in place.
					tempSettings = new ConfigSettings( ocr );
					tempSettings.readSettings();
					m_settings = tempSettings ;
				}
				else
				{
					m_settings = new ConfigSettings() ;
				}
			}
		}
		else
		{
			//
			// record could not be found so create a new config record with default values
			//
			m_settings = new ConfigSettings () ;
		}
	}

	/**
	 * Replaces both group lists: it reads bhGroupList, builds a PortalGroupConfig for each group
	 * DN and loads each one with this portal's GUID. If any group throws, the exception propagates
	 * and m_vPortalGroupList holds only the groups loaded before it.
	 */
	public void readPortalGroups( PortalConnection pc ) throws PortalDirectoryException
	{
		String sGroupDN = null;
		PortalGroupConfig pgc = null;
		m_vGroupDNList = pc.readMultiStringAttribute( m_sFDN, "bhGroupList" ); //$NON-NLS-1$
		m_vPortalGroupList = new Vector();
		for( int i = 0; i < m_vGroupDNList.size(); i++ )
		{
			sGroupDN = (String)m_vGroupDNList.elementAt( i );
			pgc = new PortalGroupConfig( pc, sGroupDN );
			pgc.readConfig( pc, m_sGUID );
			m_vPortalGroupList.add( pgc );
		}
	}

	/**
	 * Get the all the config settings for the this Portal Name
	 * @return ConfigSettings on the Portal
	 */
	public ConfigSettings getConfigSettings()
	{
		return m_settings;
	}

	public String getGUID()
	{
		return m_sGUID;
	}

	public String getFDN()
	{
		return m_sFDN;
	}

	public Vector getGadgetDNList()
	{
		return m_vGadgetDNList;
	}

	public Vector getGroupDNList()
	{
		return m_vGroupDNList;
	}

	public void setGroupDNList( Vector vGroupDNList )
	{
		m_vGroupDNList = vGroupDNList;
	}

	public Vector getPortalGroupsList()
	{
		return m_vPortalGroupList;
	}

	/**
	 * Rereads the object list from the directory and splits it again. It reloads every gadget's
	 * config, then drops cached entries for gadgets no longer listed. The new lists are built in
	 * locals and then swapped in.
	 */
	public void refreshGadgetConfig( PortalConnection pc ) throws PortalDirectoryException
	{
		Vector vPortalDNList = pc.readMultiStringAttribute( m_sFDN, "bhObjectList" ); //$NON-NLS-1$
		Vector vGadgetDNList = new Vector();
		Vector vPortalContainers = new Vector();
		m_sPublicUser = filterPortalDNList( pc, vPortalDNList, vGadgetDNList, vPortalContainers );
		m_vGadgetDNList = vGadgetDNList;
		m_vPortalContainerList = vPortalContainers;
		readGadgetConfig( pc );
		// Table keys are lower-case and containsString compares ignoring case, so a key still
		// matches its mixed-case DN in the list.
		Enumeration en = m_htGadgets.keys();
		String sTemp = null;
		// Stale keys are collected first and removed in a second pass, so the key enumeration is
		// not walked while the table changes.
		Vector vRemove = new Vector();
		while( en.hasMoreElements() )
		{
			sTemp = (String)en.nextElement();
			if( containsString( m_vGadgetDNList, sTemp ) == null )
			{
				vRemove.add( sTemp );
			}
		}
		en = vRemove.elements();
		while( en.hasMoreElements() )
		{
			sTemp = (String)en.nextElement();
			m_htGadgets.remove( sTemp );
		}
	}

	/**
	 * Each listed gadget's cached entry is dropped and a fresh GadgetConfig is built with this
	 * portal's GUID. A PortalDirectoryException is logged at level 1 and the loop goes on, so that
	 * gadget has no entry and getGadgetConfig returns null for it.
	 */
	private void readGadgetConfig( PortalConnection pc )
	{
		String sGadgetDN = null;
		String sTemp = null;
		GadgetConfig gc = null;
		StringBuffer sb = null;
		for( int i = 0; i < m_vGadgetDNList.size(); i++ )
		{
			sGadgetDN = (String)m_vGadgetDNList.elementAt(i);
			sTemp = sGadgetDN.toLowerCase();
			gc = (GadgetConfig)m_htGadgets.get( sTemp );
			if( null != gc )
			{
				// The old entry is removed before the reload so that a failed reload leaves no
				// stale config behind.
				m_htGadgets.remove( sTemp );
			}
			gc = null;
			try
			{
				sb = new StringBuffer();
				sb.append("Reading Gadget Config: "); //$NON-NLS-1$
				sb.append( sGadgetDN );
				Debug.log( DT, 3, sb.toString() );
				gc = new GadgetConfig( pc, sGadgetDN, m_sGUID );
				m_htGadgets.put( sTemp, gc );
			}
			catch( PortalDirectoryException e )
			{
				Debug.log( DT, 1, e );
			}

		}
	}

	/**
	 * Lower-cases the DN as readGadgetConfig does, so "CN=News,O=Org" and "cn=news,o=org" find the
	 * same entry. Returns null for an unknown gadget or one whose load failed; the DN must not be
	 * null.
	 */
	public GadgetConfig getGadgetConfig( String sGadgetDN )
	{
		String sTemp = sGadgetDN.toLowerCase();
		GadgetConfig gc = null;
		gc = (GadgetConfig)m_htGadgets.get( sTemp );
		return gc;
	}

	public void setConfigSettings( ConfigSettings settings )
	{
		m_settings = settings ;
	}

	/**
	 * Write the config settings to the LDAP Directory
	 */
	public void writeConfigSettings( PortalConnection pc ) throws PortalDirectoryException
	{
		// Wraps the current settings in one record with gadget ID, scheme ID and type set to zero.
		// Both the object GUID and the PCO are this portal's GUID. The record is serialised with
		// convertDOMtoXML before being written to bhConfig.
		ObjectConfigRecord ocr = new ObjectConfigRecord( m_settings );
		ocr.setGadgetID( 0 );
		ocr.setObjectGUID( m_sGUID );
		ocr.setPCO( m_sGUID );
		ocr.setSchemeID( 0 );
		ocr.setType( 0 );
		ocr.convertDOMtoXML();

		ObjectConfig oc = new ObjectConfig( m_sGUID, m_sFDN, "bhConfig" ); //$NON-NLS-1$
		oc.writeRecord( pc, ocr );
	}

	/**
	 * What it takes to represent a Portal Object
	 */
	public static String getDirectoryClass()
	{
		// Object class name for portal objects in the directory.
		return "bhPortal"; //$NON-NLS-1$
	}

	/**
	 * Get the all the config settings for the this Portal Name
	 * @return ConfigSettings all setting available for configuration
	 */
	public ConfigSettings getAllAvailableConfigSettings()
	{
		// Builds a new catalogue of setting definitions each time; it does not depend on the
		// stored values in m_settings. The order values run 1, 2, 3, 5, 10, then 15 to 40 in steps
		// of five, and the six bean entries are flagged advanced. PUBLIC_USER has no entry here.
		ConfigSettings cs = new ConfigSettings();
		Setting tempSetting = null;

		tempSetting = new Setting();
		tempSetting.setName( PUBLIC_PASSWORD );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( "The password for the LDAP user that" + //$NON-NLS-1$
		                            " will be used to render the portal before login." ); //$NON-NLS-1$
		tempSetting.setRangeDescription( "256 characters" ); //$NON-NLS-1$
		tempSetting.setMaximumRange( 256 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 1 );
		tempSetting.setOrder( 1 );

		cs.setSingleSettingObject( tempSetting );

		tempSetting = new Setting();
		tempSetting.setName( CONTEXTLESS_LOGIN );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( "Allow users to login using context-less user names.  " + //$NON-NLS-1$
		                            "If off, users will be" + //$NON-NLS-1$
		                            " required to enter their full user name."); //$NON-NLS-1$
		tempSetting.setRangeDescription( "On or Off" ); //$NON-NLS-1$
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 4 );
		tempSetting.setOrder( 2 );

		cs.setSingleSettingObject( tempSetting );

		tempSetting = new Setting();
		tempSetting.setName( CONTEXTLESS_LOGIN_ATTRS );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( true );
		tempSetting.setDescription( "Select the attributes used for " + //$NON-NLS-1$
		                            "context-less login.  " + //$NON-NLS-1$
		                            "The attribute names must be valid attribute names found on the user object class.  " + //$NON-NLS-1$
		                            "The default is CN.  " + //$NON-NLS-1$
		                            "If attributes other than CN are added, make sure indexing is enabled for the attribute." + //$NON-NLS-1$
		                            "  " + "<a href=\"http://developer.example/research/appnotes/2000/july/05/a000705.htm\" target=\"_blank\">More info</a>" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		tempSetting.setRangeDescription( "" ); //$NON-NLS-1$
		// Only this entry has a range of 0 to 65 and an empty range description; the bean entries
		// below all use 0 for both bounds with "Unlimited".
		tempSetting.setMaximumRange( 65 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 6 );
		tempSetting.setOrder( 3 );

		cs.setSingleSettingObject( tempSetting );

		tempSetting = new Setting();
		tempSetting.setName( LDAP_UPDATE_TIME );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( "The number of seconds to wait before " + //$NON-NLS-1$
		                            "refreshing the user's configuration " + //$NON-NLS-1$
		                            "from LDAP while the user is logged in " + //$NON-NLS-1$
		                            "to the Portal. The next request to view a " + //$NON-NLS-1$
		                            "portal page from this user after this " + //$NON-NLS-1$
		                            "amount of time will cause the configuration to " + //$NON-NLS-1$
		                            "be re-read from LDAP." + //$NON-NLS-1$
		                            "<BR><BR>Enter 0 or blank to never update from " + //$NON-NLS-1$
		                            "LDAP during the user's session." ); //$NON-NLS-1$
		tempSetting.setRangeDescription( "0 to unlimited seconds" ); //$NON-NLS-1$
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 2 );
		tempSetting.setOrder( 5 );

		cs.setSingleSettingObject( tempSetting );

		tempSetting = new Setting();
		tempSetting.setName( GADGET_GET_DATA_ASYNCH_THRESHOLD );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( "The number of milliseconds to wait " + //$NON-NLS-1$
		 "before changing a gadget from synchronous to asynchronous.  " + //$NON-NLS-1$
		 "Asyncronous gadgets will then be terminated after this number of " + //$NON-NLS-1$
		 "milliseconds if they do not return the specified data." ); //$NON-NLS-1$
		tempSetting.setRangeDescription( "1 to 1000000" ); //$NON-NLS-1$
		// The range 1 to 1000000 matches the text in the range description on the line above.
		tempSetting.setMaximumRange( 1000000 );
		tempSetting.setMinimumRange( 1 );
		tempSetting.setType( 2 );
		tempSetting.setOrder( 10 );

		cs.setSingleSettingObject( tempSetting );

		tempSetting = new Setting();
		tempSetting.setName( PCO.AVAILABLE_STAT_BEANS );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( true );
		tempSetting.setDescription( "The list of all available statBeans " + //$NON-NLS-1$
		 "that can be run on this portal." + //$NON-NLS-1$
		 "<BR/><BR/>statBeans generate statistical information for the PortalStats gadget." ); //$NON-NLS-1$
		tempSetting.setRangeDescription( "Unlimited" ); //$NON-NLS-1$
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 0 );
		tempSetting.setOrder( 15 );
		tempSetting.setAdvanced( true );

		cs.setSingleSettingObject( tempSetting );

		tempSetting = new Setting();
		tempSetting.setName( PCO.STAT_BEANS );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( true );
		tempSetting.setDescription( "Use the Wizard to setup which statBeans will" + //$NON-NLS-1$
		 " be run on this portal and the settings for those statBeans." + //$NON-NLS-1$
		 "<BR/><BR/>statBeans generate statistical information for the PortalStats gadget." ); //$NON-NLS-1$
		tempSetting.setRangeDescription( "Unlimited" ); //$NON-NLS-1$
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 6 );
		tempSetting.setOrder( 20 );
		tempSetting.setAdvanced( true );

		cs.setSingleSettingObject( tempSetting );

		tempSetting = new Setting();
		tempSetting.setName( PCO.AVAILABLE_LOGGER_BEANS );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( true );
		tempSetting.setDescription( "The list of all available loggerBeans " + //$NON-NLS-1$
		 "that can be run on this portal." + //$NON-NLS-1$
		 "<BR/><BR/>loggerBeans log Portal Events to a file." ); //$NON-NLS-1$
		tempSetting.setRangeDescription( "Unlimited" ); //$NON-NLS-1$
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 0 );
		tempSetting.setOrder( 25 );
		tempSetting.setAdvanced( true );

		cs.setSingleSettingObject( tempSetting );

		tempSetting = new Setting();
		tempSetting.setName( PCO.LOGGER_BEANS );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( true );
		tempSetting.setDescription( "Use the Wizard to setup which loggerBeans will" + //$NON-NLS-1$
		 " be run on this portal and the settings for those loggerBeans." + //$NON-NLS-1$
		 "<BR/><BR/>loggerBeans log Portal Events to a file." ); //$NON-NLS-1$
		tempSetting.setRangeDescription( "Unlimited" ); //$NON-NLS-1$
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 6 );
		tempSetting.setOrder( 30 );
		tempSetting.setAdvanced( true );

		cs.setSingleSettingObject( tempSetting );

		tempSetting = new Setting();
		tempSetting.setName( PCO.AVAILABLE_SNMP_BEANS );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( true );
		tempSetting.setDescription( "The list of all available snmpBeans " + //$NON-NLS-1$
		 "that can be run on this portal." + //$NON-NLS-1$
		 "<BR/><BR/>smnpBeans generate SNMP traps or events that can be monitored." ); //$NON-NLS-1$
		tempSetting.setRangeDescription( "Unlimited" ); //$NON-NLS-1$
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 0 );
		tempSetting.setOrder( 35 );
		tempSetting.setAdvanced( true );

		cs.setSingleSettingObject( tempSetting );

		tempSetting = new Setting();
		tempSetting.setName( PCO.SNMP_BEANS );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( true );
		tempSetting.setDescription( "Use the Wizard to setup which snmpBeans will" + //$NON-NLS-1$
		 " be run on this portal and the settings for those snmpBeans." + //$NON-NLS-1$
		 "<BR/><BR/>smnpBeans generate SNMP traps or events that can be monitored." ); //$NON-NLS-1$
		tempSetting.setRangeDescription( "Unlimited" ); //$NON-NLS-1$
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 6 );
		tempSetting.setOrder( 40 );
		tempSetting.setAdvanced( true );

		cs.setSingleSettingObject( tempSetting );

		return cs ;
	}


	public String getVersion()
	{
		return m_sVersion;
	}

	public void setVersion( String sVersion )
	{
		m_sVersion = sVersion;
	}

	public Vector getLocation()
	{
		return m_vLocation;
	}

	public void setLocation( Vector vLocation )
	{
		m_vLocation = vLocation;
	}

	/**
	 * Writes version and location. It then brings the directory's group links in line with
	 * m_vGroupDNList and finally rewrites the object list. m_vLocation and m_vGroupDNList must be
	 * non-null, so readPortalGroups or setGroupDNList has to run first.
	 */
	public void writeParameters( PortalConnection pc ) throws PortalDirectoryException
	{
		pc.writeStringAttribute( m_sFDN, "bhVersion", m_sVersion ); //$NON-NLS-1$
		String[] saTemp = new String[m_vLocation.size()];
		m_vLocation.toArray( saTemp );
		pc.writeMultiStringAttribute( m_sFDN, "bhLocation", saTemp, true ); //$NON-NLS-1$
		Vector vCurrentGroupDNs = pc.readMultiStringAttribute( m_sFDN, "bhGroupList" ); //$NON-NLS-1$
		// A clone is worked on so that matched DNs can be struck out without changing
		// m_vGroupDNList.
		Vector vGroupDNList = (Vector)m_vGroupDNList.clone();

		Vector vDel = new Vector();
		Enumeration en = vCurrentGroupDNs.elements();
		String sGroupDN = null;
		String sFoundDN = null;
		// Example: the directory holds A and B and the wanted list holds b and C. B matches b
		// ignoring case and is struck from the copy. A goes to vDel and is unlinked, and C, still
		// in the copy, is linked.
		while( en.hasMoreElements() )
		{
			sGroupDN = (String)en.nextElement();
			sFoundDN = containsString( vGroupDNList, sGroupDN );
			if( sFoundDN != null )
			{
				// sFoundDN is the element taken from the list itself, so remove takes out exactly
				// that entry.
				vGroupDNList.remove( sFoundDN );
			}
			else
			{
				vDel.add( sGroupDN );
			}
		}
		en = vDel.elements();
		while( en.hasMoreElements() )
		{
			sGroupDN = (String)en.nextElement();
			pc.unlinkObjects( m_sFDN, "bhGroupList", sGroupDN, "bhGroupList" ); //$NON-NLS-1$, //$NON-NLS-2$
		}
		en = vGroupDNList.elements();
		while( en.hasMoreElements() )
		{
			sGroupDN = (String)en.nextElement();
			pc.linkObjects( m_sFDN, "bhGroupList", sGroupDN, "bhGroupList", true ); //$NON-NLS-1$, //$NON-NLS-2$
		}
		writePortalDNList( pc );
	}

	/**
	 * Reads the object list currently in the directory to learn the previous public user and
	 * containers. It compares them with the in-memory state, adjusts trustees, then writes a new
	 * object list.
	 */
	public void writePortalDNList( PortalConnection pc ) throws PortalDirectoryException
	{
		String sDN = null;
		Vector vRemove = null;
		Vector vPortalDNList = pc.readMultiStringAttribute( m_sFDN, "bhObjectList" ); //$NON-NLS-1$
		Vector vGadgetDNList = new Vector();
		Vector vPortalContainers = new Vector();
		String sPublicUser = filterPortalDNList( pc, vPortalDNList, vGadgetDNList, vPortalContainers );
		String sTemp = null;
		// With no DN from the object list or the setter, the PUBLIC_USER setting supplies the
		// public user.
		if( m_sPublicUser == null && m_settings != null )
		{
			m_sPublicUser = m_settings.getSingleSetting( PCO.PUBLIC_USER, null );
		}
		// If the directory's public user differs (ignoring case) from the current one, the old
		// user is removed as trustee from every container the directory listed.
		if( sPublicUser != null && m_sPublicUser != null && !sPublicUser.equalsIgnoreCase( m_sPublicUser ) )
		{
			for( int i = 0; i < vPortalContainers.size(); i++ )
			{
				sDN = (String)vPortalContainers.elementAt( i );
				pc.removeTrustee( sDN, sPublicUser, true );
			}
		}
		vRemove = new Vector();
		// Containers the directory listed but that are no longer in m_vPortalContainerList lose
		// both the public user and the portal object as trustees.
		for( int i = 0; i < vPortalContainers.size(); i++ )
		{
			sDN = (String)vPortalContainers.elementAt( i );
			sTemp = containsString( m_vPortalContainerList, sDN );
			if( sTemp == null )
			{
				if( sPublicUser != null )
				{
					pc.removeTrustee( sDN, sPublicUser, true );
				}
				pc.removeTrustee( sDN, m_sFDN, true );
			}
		}
		String[] saAttrs = getLoginAttributes();
		for( int i = 0; i < m_vPortalContainerList.size(); i++ )
		{
			sDN = (String)m_vPortalContainerList.elementAt( i );
			// Every wanted container gets the portal object as trustee on ACL, objectClass and
			// bhObjectGUID, with the same rights value each time.
			pc.addTrustee( sDN, m_sFDN, "ACL", 2 | 4, true, false ); //$NON-NLS-1$
			pc.addTrustee( sDN, m_sFDN, "objectClass", 2 | 4, true, false ); //$NON-NLS-1$
			pc.addTrustee( sDN, m_sFDN, "bhObjectGUID", 2 | 4, true, false ); //$NON-NLS-1$
			if( m_sPublicUser != null && m_sPublicUser.length() > 0 )
			{
				for( int j = 0; j < saAttrs.length; j++ )
				{
					// The public user gets one assignment per login attribute; with no such
					// setting that is only cn.
					pc.addTrustee( sDN, m_sPublicUser, saAttrs[j], 2, true, false );
				}
			}
		}
		// The new list is the gadget DNs read from the directory, then the public user, then the
		// in-memory containers. For example, gadgets G1 and G2, user U and container O are written
		// as G1, G2, U, O.
		if( m_sPublicUser != null && m_sPublicUser.length() > 0 )
		{
			vGadgetDNList.add( m_sPublicUser );
		}
		vGadgetDNList.addAll( m_vPortalContainerList );
		String[] saDNList = new String[vGadgetDNList.size()];
		vGadgetDNList.toArray( saDNList );
		pc.writeMultiStringAttribute( m_sFDN, "bhObjectList", saDNList, true ); //$NON-NLS-1$
	}

	/**
	 * Returns the stored element in its original case so callers can remove it exactly, or null
	 * when nothing matches. Elements must be non-null Strings; a null sString matches nothing,
	 * since equalsIgnoreCase(null) is false.
	 */
	private String containsString( Vector vStrings, String sString )
	{
		String sRet = null;
		String sTemp = null;
		Enumeration e = vStrings.elements();
		if( e != null )
		{
			while( e.hasMoreElements() )
			{
				sTemp = (String)e.nextElement();
				if( sTemp.equalsIgnoreCase( sString ) )
				{
					sRet = sTemp;
					break;
				}
			}
		}
		return sRet;
	}
	/**
	 * Builds three frameless assignments each time it is called: authentication, transform and
	 * admin. They are hidden, in Column 1, have an empty gadget DN, have priorities 1 to 3 and
	 * take IDs from ConfigManager.getGUIDAsInt(). The admin assignment does not call setScheme.
	 */
	public Vector getServiceAssignments()
	{
		Vector vService = new Vector();

		GadgetAssignment authenticationga = new GadgetAssignment();
		authenticationga.setGadgetDN( "" );
		authenticationga.setAssignmentName( "AuthenticationService" ); //$NON-NLS-1$
		authenticationga.setColumn( "Column 1" ); //$NON-NLS-1$
		authenticationga.setGadgetAssignmentID( ConfigManager.getGUIDAsInt() );
		authenticationga.setGadgetInstanceClass( "com.novell.nps.authentication.Authenticator" ); //$NON-NLS-1$
		authenticationga.setHasFrame( false );
		authenticationga.setLocation( "Hidden" ); //$NON-NLS-1$
		authenticationga.setPriority( "1" ); //$NON-NLS-1$
		authenticationga.setScheme( null );
		authenticationga.setIsServiceAssignment( true );
		vService.add( authenticationga );

		GadgetAssignment transformga = new GadgetAssignment();
		transformga.setGadgetDN( "" );
		transformga.setAssignmentName( "TransformService" ); //$NON-NLS-1$
		transformga.setColumn( "Column 1" ); //$NON-NLS-1$
		transformga.setGadgetAssignmentID( ConfigManager.getGUIDAsInt() );
		transformga.setGadgetInstanceClass( "com.novell.nps.rendering.TransformService" ); //$NON-NLS-1$
		transformga.setHasFrame( false );
		transformga.setLocation( "Hidden" ); //$NON-NLS-1$
		transformga.setPriority( "2" ); //$NON-NLS-1$
		transformga.setScheme( null );
		transformga.setIsServiceAssignment( true );
		vService.add( transformga );

		GadgetAssignment adminga = new GadgetAssignment();
		adminga.setGadgetDN( "" );
		adminga.setAssignmentName( "PortalAdminService" ); //$NON-NLS-1$
		adminga.setColumn( "Column 1" ); //$NON-NLS-1$
		adminga.setGadgetAssignmentID( ConfigManager.getGUIDAsInt() );
		adminga.setGadgetInstanceClass( "com.novell.nps.gadgets.admin.AdminGadget" ); //$NON-NLS-1$
		adminga.setHasFrame( false );
		adminga.setLocation( "Hidden" ); //$NON-NLS-1$
		adminga.setPriority( "3" ); //$NON-NLS-1$
		adminga.setIsServiceAssignment( true );
		vService.add( adminga );
		
		return vService;
	}
	/**
	 * Takes the first available of these: the stored DN, the PUBLIC_USER setting, or an empty
	 * string; it never returns null from the fallbacks.
	 */
	public String getPublicUserName()
	{
		if( m_sPublicUser != null )
		{
			return m_sPublicUser;
		}
		if( m_settings != null )
		{
			return( m_settings.getSingleSetting( PCO.PUBLIC_USER, "" ) ); //$NON-NLS-1$
		}
		return "";   //$NON-NLS-1$
	}

	public void setPublicUserName( String sPublicUser )
	{
		m_sPublicUser = sPublicUser;
	}

	/**
	 * Returns an empty string when settings are not loaded or hold no password value.
	 */
	public String getPublicUserPassword()
	{
		if( m_settings != null )
		{
			return( m_settings.getSingleSetting( PCO.PUBLIC_PASSWORD, "" ) ); //$NON-NLS-1$
		}
		return "";   //$NON-NLS-1$
	}

	public Vector getPortalContainers()
	{
		return m_vPortalContainerList;
	}

	/**
	 * Falls back to the single attribute "cn" when settings are missing or the contextless-login
	 * attribute list is null or empty.
	 */
	public String[] getLoginAttributes()
	{
		String[] sa = null;
		if( m_settings != null )
		{
			sa = m_settings.getSetting( PCO.CONTEXTLESS_LOGIN_ATTRS );
		}
		if( sa == null || sa.length == 0 )
		{
			sa = new String[1];
			sa[0] = "cn"; //$NON-NLS-1$
		}
		return sa;
	}

	/**
	 * Looks up each DN's object type with one directory call per entry. Gadgets and containers are
	 * sorted into the given lists, and either list may be null to skip collecting it. If several
	 * inetOrgPerson entries appear, the last one is returned, and other types are ignored.
	 * Example: entries typed bhGadget, inetOrgPerson and organizationalUnit add one gadget, return
	 * the user DN and add one container.
	 */
	public static String filterPortalDNList( PortalConnection pc, Vector vDNList, Vector vGadgetList, Vector vContainerList ) throws PortalDirectoryException
	{
		String sTemp = null;
		String sDN = null;
		String sPublicUser = null;
		for( int i = 0; i < vDNList.size(); i++ )
		{
			sDN = (String)vDNList.elementAt( i );
			sTemp = pc.getObjectType( sDN );
			if( sTemp.equalsIgnoreCase( "bhGadget" ) ) //$NON-NLS-1$
			{
				if( vGadgetList != null ) vGadgetList.add( sDN );
			}
			else if( sTemp.equalsIgnoreCase( "inetOrgPerson" ) ) //$NON-NLS-1$
			{
				sPublicUser = sDN;
			}
			else if( sTemp.equalsIgnoreCase( "country" ) ||  //$NON-NLS-1$
						sTemp.equalsIgnoreCase( "locality" ) || //$NON-NLS-1$
						sTemp.equalsIgnoreCase( "organization" ) || //$NON-NLS-1$
						sTemp.equalsIgnoreCase( "organizationalUnit" ) ) //$NON-NLS-1$
			{
				if( vContainerList != null ) vContainerList.add( sDN );
			}
		}
		return sPublicUser;
	}
}
