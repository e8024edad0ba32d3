/*
 * Holds one gadget's placement within a scheme: gadget identity, page location, column, priority,
 * frame and permission flags, and the gadget's configuration settings. Instances sort by numeric
 * priority through compare. equals matches on a composite key built from the parent scheme and
 * assignment ID, so the scheme must be set first. Each write method prepares an ObjectConfigRecord
 * and passes it to one shared writeConfigSettings, which stamps scheme and assignment identifiers
 * and then writes or deletes the record through ObjectConfig. The delete methods take the same
 * route with an empty record, and getAssignmentProperties flattens the assignment's own fields
 * into a settings block.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Contains the Gadget Assignment Object: a blob of configuration data and
 * the gadget to which this configuration data applies.
 */
public class GadgetAssignment implements Comparator
{
	/**
	 * All defaults come from the field initializers: priority Integer.MAX_VALUE, framed, an empty
	 * ConfigSettings, and no parent scheme.
	 */
	public GadgetAssignment()
	{

	}

	/**
	 * Orders ascending by integer priority, so 3 against 7 gives -1 and unset priorities
	 * (Integer.MAX_VALUE) sort last. Ordering ignores the unique ID that equals uses, so two
	 * different assignments with equal priority compare as 0. Arguments of any other type throw
	 * ClassCastException.
	 */
	public int compare( Object o1, Object o2 )
	{
		GadgetAssignment gao1 = (GadgetAssignment) o1;
		GadgetAssignment gao2 = (GadgetAssignment) o2;

		// Comparing instead of subtracting keeps Integer.MAX_VALUE from overflowing into a wrong
		// sign.
		if (gao1.getIntPriority() < gao2.getIntPriority())
		{
			return -1;
		}
		else if (gao1.getIntPriority() == gao2.getIntPriority())
		{
			return 0;
		}
		return 1;
	}

	/**
	 * Matches case-insensitively on getUniqueID. A non-GadgetAssignment argument throws
	 * ClassCastException and null throws NullPointerException. Two assignments with no scheme both
	 * yield "Invalid" and so count as equal.
	 */
	public boolean equals( Object obj )
	{
		GadgetAssignment tempGA = (GadgetAssignment) obj;

		String sUniqueObj = tempGA.getUniqueID();
		String sThisUnique = this.getUniqueID();
		if ((sUniqueObj != null) && (sThisUnique != null))
		{
			if (sThisUnique.equalsIgnoreCase( sUniqueObj ) == true)
				return true;
			else
				return false;
		}
		return false;
	}

	public String getGadgetDN( )
	{
		return m_szGadgetDN;
	}

	public void setGadgetDN( String szGadgetDN )
	{
		m_szGadgetDN = szGadgetDN;
	}

	public String getGadgetID( )
	{
		return m_gadgetID;
	}

	public void setGadgetID( String gadgetID )
	{
		m_gadgetID = gadgetID;
	}

	public String getLocation( )
	{
		return m_location;
	}

	public void setLocation( String location )
	{
		m_location = location;
	}

	public String getColumn( )
	{
		return m_column;
	}

	public void setColumn( String column )
	{
		m_column = column;
	}

	public int getIntPriority( )
	{
		return m_priority;
	}

	public void setIntPriority( int priority )
	{
		m_priority = priority;
	}

	public String getPriority( )
	{
		String priority = String.valueOf( m_priority );

		return priority;
	}

	/**
	 * Null or unparsable text falls back to Integer.MAX_VALUE. For example "5" gives 5, while
	 * "abc" or " 5" (parseInt does not trim) both give 2147483647.
	 */
	public void setPriority( String priority )
	{
		if (priority != null)
		{
			try
			{
				m_priority = Integer.parseInt( priority );
			}
			catch (NumberFormatException nfe)
			{
				m_priority = Integer.MAX_VALUE;
			}
		}
		else
		{
			m_priority = Integer.MAX_VALUE;
		}
	}

	public long getGadgetAssignmentID( )
	{
		return m_gadgetAssignmentID;
	}

	public void setGadgetAssignmentID( long gadgetAssignmentID )
	{
		m_gadgetAssignmentID = gadgetAssignmentID;
	}

	public ConfigData getGadgetConfig( )
	{
		return m_gadgetConfig;
	}

	public void setGadgetConfig( ConfigData gadgetConfig )
	{
		m_gadgetConfig = gadgetConfig;
	}

	public boolean hasFrame( )
	{
		return m_bHasFrame;
	}

	public void setHasFrame( boolean bHasFrame )
	{
		m_bHasFrame = bHasFrame;
	}

	public Scheme getScheme( )
	{
		return m_parentScheme;
	}

	public void setScheme( Scheme scheme )
	{
		m_parentScheme = scheme;
	}

	public String getGadgetInstanceClass( )
	{
		return m_gadgetInstanceClass;
	}

	public void setGadgetInstanceClass( String sClass )
	{
		m_gadgetInstanceClass = sClass;
	}

	public String getGadgetClass( )
	{
		return m_gadgetClass;
	}

	public void setGadgetClass( String sClass )
	{
		m_gadgetClass = sClass;
	}

	public String[] getGadgetInstanceArgs( )
	{
		return m_gadgetInstanceArgs;
	}

	public void setGadgetInstanceArgs( String[] sArgs )
	{
		m_gadgetInstanceArgs = sArgs;
	}

	public String[] getGadgetArgs( )
	{
		return m_gadgetArgs;
	}

	public void setGadgetArgs( String[] sArgs )
	{
		m_gadgetArgs = sArgs;
	}

	public String getAssignmentName( )
	{
		return m_assignmentName;
	}

	public void setAssignmentName( String assignmentName )
	{
		m_assignmentName = assignmentName;
	}

	public boolean getGadgetAddedByUser( )
	{
		return m_bGadgetAddedByUser;
	}

	public void setGadgetAddedByUser( boolean bGadgetAddedByUser )
	{
		m_bGadgetAddedByUser = bGadgetAddedByUser;
	}

	public boolean isAssignmentOverwriteable( )
	{
		return m_bAssignmentOverwriteable;
	}

	public void setIsAssignmentOverwriteable( boolean bAssignmentOverwriteable )
	{
		m_bAssignmentOverwriteable = bAssignmentOverwriteable;
	}

	public boolean getIsUserConfigurable( )
	{
		return m_bIsUserConfigurable;
	}

	public void setIsUserConfigurable( boolean bIsUserConfigurable )
	{
		m_bIsUserConfigurable = bIsUserConfigurable;
	}

	public boolean getIsServiceAssignment( )
	{
		return m_bServiceAssignment;
	}

	public void setIsServiceAssignment( boolean bServiceAssignment )
	{
		m_bServiceAssignment = bServiceAssignment;
	}

	/**
	 * True only when a config exists and its settings table is non-null and non-empty.
	 */
	public boolean hasGadgetConfig( )
	{
		boolean bRet = false;

		if ((m_gadgetConfig != null) && (m_gadgetConfig.getSettingsHash( ) != null)
				&& (!(m_gadgetConfig.getSettingsHash( ).isEmpty( ))))
		{
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Works on a copy so that pruning never changes m_gadgetConfig. Settings whose value vector is
	 * empty are dropped, but settings with a null vector are kept. The record is written against
	 * the parent scheme's FDN under "bhConfig", so the scheme must be set.
	 */
	public void writeConfigSettings( PortalConnection pc, String sPCOID ) throws PortalDirectoryException
	{
		ConfigSettings cs = (ConfigSettings) m_gadgetConfig.copy( );
		Setting tempSetting = null;
		Vector vRemove = new Vector( );
		Hashtable ht = cs.getSettingsHash( );
		Enumeration e = ht.elements( );

		while (e.hasMoreElements( ))
		{
			tempSetting = (Setting) e.nextElement( );

			// Remove any empty settings from the ConfigSettings.
			Vector vValues = tempSetting.getValues( );
			if ((vValues != null) && (vValues.isEmpty( )))
			{
				vRemove.add( tempSetting );
			}
		}

		// Removal waits until the enumeration is finished, so the table being walked does not
		// change mid-walk.
		if (!(vRemove.isEmpty( )))
		{
			Enumeration eRem = vRemove.elements( );
			while (eRem.hasMoreElements( ))
			{
				tempSetting = (Setting) eRem.nextElement( );
				cs.removeSetting( tempSetting.getName( ) );
			}
		}

		ObjectConfigRecord ocr = new ObjectConfigRecord( cs );
		writeConfigSettings( ocr, pc, m_parentScheme.getFDN( ), sPCOID, "bhConfig" );
	}

	/**
	 * Builds the per-user record: it drops empty or null-valued settings and settings that are not
	 * user configurable, and strips inherited values from cumulative settings. The result is
	 * written to sObject under "bhConfigRW" with the PCO from ConfigManager.getPCOID().
	 */
	public void writeUserRWConfigSettings( PortalConnection pc, String sObject ) throws PortalDirectoryException
	{
		ConfigSettings cs = (ConfigSettings) m_gadgetConfig.copy( );
		// Must run before the loop, because the filter below reads getUserConfigurable.
		cs.markConfigurableFlags( this.getGadgetDN( ) );
		Setting tempSetting = null;
		SettingValue tempSV = null;
		Vector vRemove = new Vector( );
		Hashtable ht = cs.getSettingsHash( );
		Enumeration e = ht.elements( );

		while (e.hasMoreElements( ))
		{
			tempSetting = (Setting) e.nextElement( );

			// Remove any empty settings from the ConfigSettings.
			Vector vValues = tempSetting.getValues( );
			if ((vValues == null) || (vValues.isEmpty( )))
			{
				// Remove the Setting because it is empty.
				vRemove.add( tempSetting );
				continue;
			}

			// If the Setting is not user configurable, then mark it to be
			// removed.
			if (tempSetting.getUserConfigurable( ) == false)
			{
				vRemove.add( tempSetting );
				continue;
			}

			// Remove the SettingValues which were inherited.
			if (tempSetting.getCumulative( ) == true)
			{
				Enumeration ve = vValues.elements( );
				Vector vRemoveValues = new Vector( );
				while (ve.hasMoreElements( ))
				{
					tempSV = (SettingValue) ve.nextElement( );
					if (tempSV.getInheritedFromParent( ) == true)
					{
						// Mark this SettingValue to be removed because it was
						// inherited.
						vRemoveValues.add( tempSV );
					}
				}

				// A cumulative setting with values [A inherited, B local] keeps only B. If every
				// value was inherited, the setting stays with an empty vector, because the
				// emptiness check ran before this pruning.
				if (!(vRemoveValues.isEmpty( )))
				{
					// Remove the inherited SettingValues from the Setting.
					vValues.removeAll( vRemoveValues );
					// Stores the pruned vector back on the Setting.
					tempSetting.setValues( vValues );
				}
			}
		}

		if (!(vRemove.isEmpty( )))
		{
			Enumeration eRem = vRemove.elements( );
			while (eRem.hasMoreElements( ))
			{
				tempSetting = (Setting) eRem.nextElement( );
				cs.removeSetting( tempSetting.getName( ) );
			}
		}

		ObjectConfigRecord ocr = new ObjectConfigRecord( cs );
		writeConfigSettings( ocr, pc, sObject, ConfigManager.getPCOID( ), "bhConfigRW" );
	}

	/**
	 * Writes the live config directly, with no copy or pruning. m_gadgetConfig must be a
	 * ConfigSettings or the cast throws.
	 */
	public void writeOtherObjectConfigSettings( PortalConnection pc, String sObject, String sPCOID ) throws PortalDirectoryException
	{
		ObjectConfigRecord ocr = new ObjectConfigRecord( (ConfigSettings) m_gadgetConfig );
		writeConfigSettings( ocr, pc, sObject, sPCOID, "bhConfig" );
	}

	/**
	 * Shared writer that stamps the record with the assignment ID, the scheme's object GUID (not
	 * sObject), the PCO, the scheme ID and a fixed type of 3. It converts the settings to XML,
	 * then writes to or deletes from sAttribute on sObject.
	 */
	public void writeConfigSettings( ObjectConfigRecord ocr, PortalConnection pc, String sObject, String sPCOID, String sAttribute ) throws PortalDirectoryException
	{
		// The long ID is narrowed to int, so an ID of 2^32 + 5 is stored as 5.
		ocr.setGadgetID( (int) m_gadgetAssignmentID );
		ocr.setObjectGUID( m_parentScheme.getObjectID( ) );
		ocr.setPCO( sPCOID );
		ocr.setSchemeID( (int) m_parentScheme.getSchemeID( ) );
		ocr.setType( 3 );

		// Convert the config settings to XML
		ocr.convertDOMtoXML( );

		ObjectConfig oc = new ObjectConfig( sPCOID, sObject, sAttribute );

		// The choice rests on m_gadgetConfig, not on the record's settings. A copy emptied by
		// pruning is still written whenever the original has settings.
		if ((m_gadgetConfig == null) || (m_gadgetConfig.getSettingsHash( ) == null) || (m_gadgetConfig.getSettingsHash( ).isEmpty( )))
		{
			// We have nothing to write! Lets remove this object configuration
			// record.
			oc.deleteRecord( pc, ocr );
		}
		else
		{
			oc.writeRecord( pc, ocr );
		}

	}

	public void deleteConfigSettings( PortalConnection pc, String sPCOID ) throws PortalDirectoryException
	{
		deleteConfigSettings( pc, m_parentScheme.getFDN( ), sPCOID, "bhConfig" );
	}

	public void deleteUserRWConfigSettings( PortalConnection pc, String sObject ) throws PortalDirectoryException
	{
		deleteConfigSettings( pc, sObject, ConfigManager.getPCOID( ), "bhConfigRW" );
	}

	public void deleteOtherObjectConfigSettings( PortalConnection pc, String sObject, String sPCOID ) throws PortalDirectoryException
	{
		deleteConfigSettings( pc, sObject, sPCOID, "bhConfig" );
	}

	/**
	 * Builds a record carrying only the identifying stamps, with no settings and no XML, and
	 * deletes the matching record from sAttribute on sObject.
	 */
	public void deleteConfigSettings( PortalConnection pc, String sObject, String sPCOID, String sAttribute ) throws PortalDirectoryException
	{
		ObjectConfigRecord ocr = new ObjectConfigRecord( );

		ocr.setGadgetID( (int) m_gadgetAssignmentID );
		ocr.setObjectGUID( m_parentScheme.getObjectID( ) );
		ocr.setPCO( sPCOID );
		ocr.setSchemeID( (int) m_parentScheme.getSchemeID( ) );
		ocr.setType( 3 );

		ObjectConfig oc = new ObjectConfig( sPCOID, sObject, sAttribute );
		oc.deleteRecord( pc, ocr );
	}

	/**
	 * Packs the assignment's own fields into a new ConfigSettings tagged
	 * GADGET_ASSIGNMENT_XML_TAG. Strings are added as they are, the ID and priority as ints, and
	 * the four flags as text.
	 */
	public ConfigData getAssignmentProperties( ObjectConfigRecord ocr )
	{
		ConfigData cs = new ConfigSettings( ocr, GADGET_ASSIGNMENT_XML_TAG );

		cs.addSettingValue( ASSIGNMENT_NAME, m_assignmentName );

		cs.addSettingIntValue( ASSIGNMENT_ID, (int) m_gadgetAssignmentID );

		cs.addSettingValue( GADGET_DN, m_szGadgetDN );

		cs.addSettingValue( GADGET_ID, m_gadgetID );

		cs.addSettingValue( LOCATION, m_location );

		cs.addSettingValue( COLUMN, m_column );

		cs.addSettingIntValue( PRIORITY, m_priority );

		// Each boolean flag is encoded as "1" for true and "0" for false.
		if (m_bHasFrame)
		{
			cs.addSettingValue( HAS_FRAME, "1" );
		}
		else
		{
			cs.addSettingValue( HAS_FRAME, "0" );
		}

		if (m_bAssignmentOverwriteable)
		{
			cs.addSettingValue( ASSIGNMENT_OVERWRITEABLE, "1" );
		}
		else
		{
			cs.addSettingValue( ASSIGNMENT_OVERWRITEABLE, "0" );
		}

		if (m_bIsUserConfigurable)
		{
			cs.addSettingValue( ASSIGNMENT_USER_CONFIGURABLE, "1" );
		}
		else
		{
			cs.addSettingValue( ASSIGNMENT_USER_CONFIGURABLE, "0" );
		}

		if (m_bServiceAssignment)
		{
			cs.addSettingValue( SERVICE_ASSIGNMENT, "1" );
		}
		else
		{
			cs.addSettingValue( SERVICE_ASSIGNMENT, "0" );
		}

		return cs;
	}

	/**
	 * Array fields and the config are duplicated through clone and copy, while strings and the
	 * parent scheme are shared by reference. Null strings and arrays are skipped, so the new
	 * object's own defaults apply, which are also null.
	 */
	public GadgetAssignment copy( )
	{
		GadgetAssignment newGA = new GadgetAssignment( );

		if (m_assignmentName != null)
		{
			newGA.setAssignmentName( m_assignmentName );
		}

		if (m_column != null)
		{
			newGA.setColumn( m_column );
		}

		if (m_gadgetArgs != null)
		{
			newGA.setGadgetArgs( (String[]) m_gadgetArgs.clone( ) );
		}

		newGA.setGadgetAssignmentID( m_gadgetAssignmentID );

		if (m_gadgetClass != null)
		{
			newGA.setGadgetClass( m_gadgetClass );
		}

		if (m_gadgetConfig != null)
		{
			newGA.setGadgetConfig( m_gadgetConfig.copy( ) );
		}

		if (m_szGadgetDN != null)
		{
			newGA.setGadgetDN( m_szGadgetDN );
		}

		if (m_gadgetID != null)
		{
			newGA.setGadgetID( m_gadgetID );
		}

		if (m_gadgetInstanceArgs != null)
		{
			newGA.setGadgetInstanceArgs( (String[]) m_gadgetInstanceArgs.clone( ) );
		}

		if (m_gadgetInstanceClass != null)
		{
			newGA.setGadgetInstanceClass( m_gadgetInstanceClass );
		}

		newGA.setHasFrame( m_bHasFrame );

		if (m_location != null)
		{
			newGA.setLocation( m_location );
		}

		// The text round trip restores the same int, including Integer.MAX_VALUE, because valueOf
		// output always parses back.
		newGA.setPriority( String.valueOf( m_priority ) );

		newGA.setScheme( m_parentScheme );

		newGA.setIsAssignmentOverwriteable( m_bAssignmentOverwriteable );

		newGA.setIsUserConfigurable( m_bIsUserConfigurable );

		newGA.setIsServiceAssignment( m_bServiceAssignment );

		newGA.setGadgetAddedByUser( m_bGadgetAddedByUser );

		return newGA;
	}

	/**
	 * Joins the scheme object ID, scheme ID and assignment ID with colons, so object "X", scheme 4
	 * and assignment 12 give "X:4:12". With no scheme the result is "Invalid".
	 */
	public String getUniqueID( )
	{
		String sID = "Invalid";

		if (m_parentScheme != null)
		{
			StringBuffer sb = new StringBuffer( );

			sb.append( m_parentScheme.getObjectID( ) );
			sb.append( ":" );
			sb.append( m_parentScheme.getSchemeID( ) );
			sb.append( ":" );
			sb.append( m_gadgetAssignmentID );
			sID = sb.toString( );
		}
		return sID;
	}

	private String m_szGadgetDN = null;
	private String m_gadgetID = null;
	/**
	 * Starts at NO_ASSIGNMENT_ID (0) until it is set.
	 */
	private long m_gadgetAssignmentID = GadgetAssignment.NO_ASSIGNMENT_ID;
	private String m_location = null;
	private String m_column = null;
	private int m_priority = Integer.MAX_VALUE;
	/**
	 * Starts as an empty ConfigSettings, so hasGadgetConfig is false and the shared writer deletes
	 * rather than writes.
	 */
	private ConfigData m_gadgetConfig = new ConfigSettings( );
	private boolean m_bHasFrame = true;
	/**
	 * Stays null until setScheme is called. Every write and delete method reads it and throws
	 * NullPointerException without it.
	 */
	private Scheme m_parentScheme = null;
	private String m_assignmentName = null;
	private boolean m_bGadgetAddedByUser = false;
	private boolean m_bAssignmentOverwriteable = false;
	private boolean m_bIsUserConfigurable = false;
	private boolean m_bServiceAssignment = false;

	private String m_gadgetInstanceClass = null;
	private String[] m_gadgetInstanceArgs = null;
	private String m_gadgetClass = null;
	private String[] m_gadgetArgs = null;

	public static final String GADGET_ASSIGNMENT_XML_TAG = "gadget_assignment";

	public static final String ASSIGNMENT_NAME = "Assignment Name";
	public static final String ASSIGNMENT_ID = "Assignment ID";
	public static final String GADGET_ID = "Gadget GUID";
	public static final String GADGET_DN = "Gadget DN";
	public static final String LOCATION = "Location";
	public static final String LOCATION_HEADER = "Header";
	public static final String LOCATION_BODY = "Body";
	public static final String LOCATION_FOOTER = "Footer";
	public static final String LOCATION_HIDDEN = "Hidden";
	public static final String COLUMN = "Column";
	public static final String COLUMN1 = "Column 1";
	public static final String COLUMN2 = "Column 2";
	public static final String COLUMN3 = "Column 3";
	public static final String PRIORITY = "Priority";
	public static final int PRIORITY_LENGTH = 10;

	public static final String HAS_FRAME = "Has Frame";
	public static final boolean HAS_FRAME_DEFAULT = true;

	public static final String ASSIGNMENT_OVERWRITEABLE = "Assignment Overwriteable";
	public static final boolean ASSIGNMENT_OVERWRITEABLE_DEFAULT = false;

	public static final String ASSIGNMENT_USER_CONFIGURABLE = "Assignment User Configurable";
	public static final boolean ASSIGNMENT_USER_CONFIGURABLE_DEFAULT = false;

	public static final String SERVICE_ASSIGNMENT = "Service Assignment";
	public static final boolean SERVICE_ASSIGNMENT_DEFAULT = false;

	public static final int NO_GADGET_ID = 0;
	public static final int NO_ASSIGNMENT_ID = 0;

}
