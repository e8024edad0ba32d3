/*
 * Keeps one portal scheme's settings and its list of gadget assignments, loads them from an
 * ObjectConfigRecord, and writes them back or deletes them through ObjectConfig records. setData
 * clears old state, reads the settings, moves the OBJECT_FDN value out of the settings into the
 * FDN fields, and then calls readGadgetAssignments. That method turns each gadget_assignment
 * element into a GadgetAssignment and picks a default assignment as it goes. The write methods
 * rebuild a record from the settings plus the assignments, serialise its DOM to XML and store it
 * under an attribute. The two getAllAvailable methods build fixed catalogues of setting
 * definitions with text from the ConfigManager resource bundle.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Instances are mutable and share state between the load and write paths. readGadgetAssignments
 * reads m_settings, so setData or setSettings must run before it. Every write path except the
 * record built in deleteScheme casts m_settings to ConfigSettings.
 */
public class Scheme
{
	/**
	 * Key of the setting that carries the scheme's FDN. setData removes it from m_settings into
	 * the FDN fields, and the write methods add it back from m_szSettingsFDN.
	 */
	public static final String OBJECT_FDN = "Object FDN";
	public static final String PORTAL_TITLE = "Portal Title";
	/**
	 * Holds the same string as SCHEME_TYPE, so both constants name one setting key.
	 */
	public static final String BA_SCHEME_TYPE = "Scheme Type";
	public static final String SCHEME_TYPE_1_COL = "1 Column";
	public static final String SCHEME_TYPE_2_COL = "2 Column";
	public static final String SCHEME_TYPE_3_COL = "3 Column";
	public static final String SCHEME_TYPE_PAGED = "Paged";
	public static final String BRANDING_AREA_XSL_FILE = "Branding Area XSL File";
	public static final String SKIN_NAME = "Skin Name";
	public static final String DEFAULT_BRANDING_AREA_XSL_FILE = "default/main.xsl";
	public static final String DEFAULT_SKIN_NAME = "default";
	
	public static final String IA_SCHEME_TYPE = "Inherited Area Scheme Type";
	public static final String IA_DEFAULT_OBJECT_SCHEME = "Default Scheme";
	
	/**
	 * The five position values below are the ones getPositionNumber ranks: Header 0, Column 1 to
	 * Column 3 as 1 to 3, and anything else as 4.
	 */
	public static final String IA_POSITION = "Inherited Area Scheme Position";
	public static final String IA_POSITION_HEADER = "Header";
	public static final String IA_POSITION_COL1 = "Column 1";
	public static final String IA_POSITION_COL2 = "Column 2";
	public static final String IA_POSITION_COL3 = "Column 3";
	public static final String IA_POSITION_FOOTER = "Footer";
	public static final String IA_PRIORITY = "Inherited Area Priority";
	public static final String SCHEME_PRIORITY = "Scheme Priority";
	public static final String SCHEME_NAME = "Name";
	public static final String SCHEME_TYPE = "Scheme Type";

	/*
	 * Setting Type = Boolean - true or false
	 * Default value	= false
	 */
	public static final String USERS_CAN_ADD_GADGETS = "Users Can Add Gadgets";
	/**
	 * Stored as text, not as a boolean. getAllAvailableOSConfigSettings seeds the
	 * USERS_CAN_ADD_GADGETS definition with this value.
	 */
	public static final String USERS_CAN_ADD_GADGETS_DEFAULT = "false";
	
	/*
	 * Default gadget assignment of this scheme (PDA only).
	 *
	 * Setting Type = String
	 */
	public static final String DEFAULT_GADGET_ASSIGNMENT = "Scheme Default Gadget Assignment";
	
	public String getFDN()
	{
		return m_szFDN;
	}

	public String getSettingsFDN()
	{
		return m_szSettingsFDN;
	}
	
	public void setFDN( String szFDN )
	{
		m_szFDN = szFDN;
	}

	public void setSettingsFDN( String szFDN )
	{
		m_szSettingsFDN = szFDN;
	}


	public ConfigData getSettings()
	{
		return m_settings;
	}

	public void setSettings( ConfigData settings )
	{
		m_settings = settings;
	}

	public Vector getGadgetAssignments()
	{
		return m_gadgetAssignments;
	}

	public void setGadgetAssignments( Vector gadgetAssignments )
	{
		m_gadgetAssignments = gadgetAssignments;
	}

	public long getSchemeID()
	{
		return m_schemeID;
	}

	public void setSchemeID( long schemeID )
	{
		m_schemeID = schemeID;
	}

	public int getSchemeType()
	{
		return m_schemeType;
	}

	public void setSchemeType( int schemeType )
	{
		m_schemeType = schemeType;
	}

	public String getPortalID()
	{
		return m_portalID;
	}

	public void setPortalID( String portalID )
	{
		m_portalID = portalID;
	}
	
	public String getObjectID()
	{
		return m_objectID;
	}

	public void setObjectID( String objectID )
	{
		m_objectID = objectID;
	}

	/**
	 * Replaces all loaded state from ocr. emptySchemeData runs first so nothing from an earlier
	 * load survives in the FDN, settings, assignments or ID. m_settings must be assigned before
	 * readGadgetAssignments, which reads the default assignment name from it.
	 */
	public void setData( ObjectConfigRecord ocr )
	{
		String sFDN = null;
		emptySchemeData();
		m_settings = new ConfigSettings( ocr );
		m_settings.readSettings();
		// When the setting is present, both FDN fields take its value. It is then removed, so
		// m_settings holds only the real scheme settings, and the writers put the FDN back
		// explicitly. When it is absent, both fields stay null from emptySchemeData.
		sFDN = m_settings.getSingleSetting( OBJECT_FDN );
		if( sFDN != null )
		{
			m_szFDN = sFDN;
			m_szSettingsFDN = sFDN;
			m_settings.removeSetting( OBJECT_FDN );
		}

		readGadgetAssignments( ocr );
	}

	/**
	 * bReadDefaultGadgetAssignmentName makes the DEFAULT_GADGET_ASSIGNMENT lookup happen once, at
	 * the first kept assignment. bDefaultGadgetAssignmentNameUsed locks the default once an
	 * assignment matches that name, so later candidates cannot replace it. Neither flag is reset
	 * by setData or emptySchemeData.
	 */
	protected boolean bReadDefaultGadgetAssignmentName = true;
	protected boolean bDefaultGadgetAssignmentNameUsed = false;
	/**
	 * Rebuilds m_gadgetAssignments from the gadget_assignment elements of ocr, in document order,
	 * and updates defaultGadgetAssignment along the way.
	 */
	public void readGadgetAssignments( ObjectConfigRecord ocr )
	{
		Node GANode = null;
		Node GASettingNode = null;
		ConfigSettings GASettings = null;
		GadgetAssignment tempGA = null;
		m_gadgetAssignments = new Vector();
		GadgetConfig tempGCObject = null;
		String tempString = null;
		int value = 0;
		
		// The element path uses a backslash between levels, giving "config\gadget_assignment".
		StringBuffer sb = new StringBuffer();
		sb.append( "config" );
		sb.append( "\\" );
		sb.append( "gadget_assignment" );
		
		// A record with no such element leaves the loop unentered and m_gadgetAssignments as an
		// empty Vector, not null.
		GANode = ocr.findFirstElement( sb.toString() );

		while( GANode != null )
		{
			// The new assignment gets a back-reference to this scheme before its fields are
			// filled.
			tempGA = new GadgetAssignment();
			tempGA.setScheme( this );
			
			// Each assignment gets its own ConfigSettings, read only from the "setting" child of
			// the current node. Values from one assignment therefore never leak into the next.
			GASettings = new ConfigSettings( ocr, "gadget_assignment" );
			GASettingNode = ocr.findFirstElement( GANode, "setting" );
			GASettings.readSettings( GASettingNode );

			tempGA.setAssignmentName( GASettings.getSingleSetting( "Assignment Name" ) );
			
			// A missing ID becomes 0, which makes the check further down drop the assignment. A
			// non-numeric ID is not caught here: Long.parseLong throws NumberFormatException out
			// of this method.
			tempString = GASettings.getSingleSetting( "Assignment ID" );
			if( tempString == null )
			{
				tempGA.setGadgetAssignmentID( 0 );
			}
			else
			{
				tempGA.setGadgetAssignmentID( Long.parseLong( tempString ) );
			}
			
			tempGA.setGadgetDN( GASettings.getSingleSetting( "Gadget DN" ) );
			tempGA.setGadgetID( GASettings.getSingleSetting( "Gadget GUID" ) );		
			
			tempGA.setLocation( GASettings.getSingleSetting( "Location" ) );
			
			tempGA.setColumn( GASettings.getSingleSetting( "Column" ) );
			
			tempGA.setPriority( GASettings.getSingleSetting( "Priority" ) );
			
			// Has Frame defaults to true. Only an integer equal to 0 turns it off: "0" gives
			// false, "2" gives true, and a missing or non-numeric value such as "yes" gives true.
			tempString = GASettings.getSingleSetting( "Has Frame" );
			if( tempString == null )
			{
				tempGA.setHasFrame( true );
			}
			else
			{
				try
				{
					value = Integer.parseInt( tempString );
					if( value == 0 )
					{
						tempGA.setHasFrame( false );
					}
					else
					{
						tempGA.setHasFrame( true );
					}
				}
				catch( NumberFormatException nfe )
				{
					tempGA.setHasFrame( true );
				}
			}
			
			// Unlike Has Frame, this flag and the two below default to false. Missing or
			// non-numeric text gives false, and any non-zero integer such as "1" or "-1" gives
			// true.
			tempString = GASettings.getSingleSetting( "Assignment Overwriteable" );
			if( tempString == null )
			{
				tempGA.setIsAssignmentOverwriteable( false );
			}
			else
			{
				try
				{
					value = Integer.parseInt( tempString );
					if( value == 0 )
					{
						tempGA.setIsAssignmentOverwriteable( false );
					}
					else
					{
						tempGA.setIsAssignmentOverwriteable( true );
					}
				}
				catch( NumberFormatException nfe )
				{
					tempGA.setIsAssignmentOverwriteable( false );
				}
			}
			
			tempString = GASettings.getSingleSetting( "Assignment User Configurable" );
			if( tempString == null )
			{
				tempGA.setIsUserConfigurable( false );
			}
			else
			{
				try
				{
					value = Integer.parseInt( tempString );
					if( value == 0 )
					{
						tempGA.setIsUserConfigurable( false );
					}
					else
					{
						tempGA.setIsUserConfigurable( true );
					}
				}
				catch( NumberFormatException nfe )
				{
					tempGA.setIsUserConfigurable( false );
				}
			}
			
			tempString = GASettings.getSingleSetting( "Service Assignment" );
			if( tempString == null )
			{
				tempGA.setIsServiceAssignment( false );
			}
			else
			{
				try
				{
					value = Integer.parseInt( tempString );
					if( value == 0 )
					{
						tempGA.setIsServiceAssignment( false );
					}
					else
					{
						tempGA.setIsServiceAssignment( true );
					}
				}
				catch( NumberFormatException nfe )
				{
					tempGA.setIsServiceAssignment( false );
				}
			}
			
			// Only assignments with a non-zero ID, a gadget DN and a gadget GUID are kept. Others
			// are skipped silently, but the loop still advances to the next element.
			if( (tempGA.getGadgetAssignmentID() != 0) && (tempGA.getGadgetDN() != null) && (tempGA.getGadgetID() != null) )
			{
				// Class names and arguments come from the gadget that ConfigManager returns for
				// the DN. If none is found, the assignment is still kept without that information.
				tempGCObject = ConfigManager.getGadget( tempGA.getGadgetDN() );
				if( tempGCObject != null )
				{
					tempGA.setGadgetInstanceClass( tempGCObject.getGadgetInstanceClass() );
					tempGA.setGadgetClass( tempGCObject.getGadgetClass() );
					tempGA.setGadgetInstanceArgs( tempGCObject.getGadgetInstanceArgs() );
					tempGA.setGadgetArgs( tempGCObject.getGadgetArgs() );
				}
					
				m_gadgetAssignments.addElement( tempGA );
					
				// The name is read lazily at the first kept assignment and never again, even if
				// m_settings changes afterwards.
				if( bReadDefaultGadgetAssignmentName )
				{
					bReadDefaultGadgetAssignmentName = false;
					defaultGadgetAssignmentName = m_settings.getSingleSetting(
							Scheme.DEFAULT_GADGET_ASSIGNMENT );
				}
				
				if( !bDefaultGadgetAssignmentNameUsed )
				{
					// A name match is case-insensitive and final: "News" matches "NEWS", and once
					// it matches, bDefaultGadgetAssignmentNameUsed stops all further replacement.
					if( (defaultGadgetAssignmentName != null) &&
						defaultGadgetAssignmentName.equalsIgnoreCase( tempGA.getAssignmentName() ) )
					{
						defaultGadgetAssignment = tempGA;
						bDefaultGadgetAssignmentNameUsed = true;
					}
					else
					{
						// Without a name match, the candidate replaces the current default only if
						// isDefaultGadget ranks it ahead. The first kept assignment always wins
						// this way, because the default starts out null.
						if( isDefaultGadget( tempGA ) )
						{
							defaultGadgetAssignment = tempGA;
						}
					}
				}
				
			} // END found id, dn & gadget guid so now we assign it.
			
			// findNextElement is static and walks from the current assignment node. A null result
			// ends the loop.
			GANode = ObjectConfigRecord.findNextElement( GANode );		
		}// END looping over gadget_assignments
		
	}

	/*
	 * algorithm: if the location is before the default true then if location == default and priority < default true should be in the case of gadget 2 and 3, if location == default and priority == default.assignmentName then have to sort alphabetical.
	 */
	protected boolean isDefaultGadget( GadgetAssignment gadgetAssignment )
	{
		boolean isDefault = false;
		
		if( defaultGadgetAssignment == null )
		{
			isDefault = true;
		}
		else
		{
			// comparePosition ranks the candidate's location against the current default's.
			int position = comparePosition( gadgetAssignment.getLocation() );

			if( position < 0 )
			{
				isDefault = true;
			}
			else if( position == 0 )
			{
				// Both priorities must be integer text. A null or non-numeric priority throws
				// NumberFormatException, which is not caught here or in readGadgetAssignments. For
				// example, "3" against "5" makes the candidate the default, while "7" against "5"
				// leaves the default unchanged.
				int newPriority = Integer.parseInt( gadgetAssignment.getPriority() );
				int defPriority = Integer.parseInt( defaultGadgetAssignment.getPriority() );
				
				if( newPriority < defPriority )
				{
					isDefault = true;
				}
				else if( newPriority == defPriority )
				{
					// Tie-break example: at equal priority "Alpha" beats "Beta". Because compareTo
					// is case-sensitive, "Zeta" also beats "alpha", since upper-case letters sort
					// first.
					if( gadgetAssignment.getAssignmentName().compareTo(
							defaultGadgetAssignment.getAssignmentName() ) < 0 )
					{
						isDefault = true;
					}
				}
			}
			
		}
		
		return isDefault;
	}
	
	// returns 0 if the same position, + value if this > than the default, and -value if this < the default,
	protected int comparePosition( String gadgetPosition )
	{
		int specifiedPosition = 0;
		int defaultPosition = 0;
		
		// With no default to compare against, -1 makes any candidate rank ahead.
		if( this.defaultGadgetAssignment == null )
		{
			return -1;
		}
		
		specifiedPosition = getPositionNumber( gadgetPosition );
		defaultPosition = getPositionNumber( this.defaultGadgetAssignment.getLocation() );
		
		if( specifiedPosition < defaultPosition )
		{
			return -1;
		}
		else if( specifiedPosition > defaultPosition )
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Matching is case-insensitive, so "column 1" ranks 1. A null argument throws
	 * NullPointerException, because equalsIgnoreCase is called on it.
	 */
	protected int getPositionNumber( String gadgetPosition )
	{
		if( gadgetPosition.equalsIgnoreCase( IA_POSITION_HEADER ) )
		{
			return 0;
		}
		else if( gadgetPosition.equalsIgnoreCase( IA_POSITION_COL1 ) )
		{
			return 1;
		}
		else if( gadgetPosition.equalsIgnoreCase( IA_POSITION_COL2 ) )
		{
			return 2;
		}
		else if( gadgetPosition.equalsIgnoreCase( IA_POSITION_COL3 ) )
		{
			return 3;
		}
		else
		{
			// Any unrecognised text ranks together with "Footer" as 4, after every named position.
			return 4;	// footer
		}
	}
	
	/**
	 * Resets only the FDNs, assignments, settings and scheme ID. Object ID, portal ID, scheme
	 * type, the default assignment and its flags keep their values.
	 */
	public void emptySchemeData()
	{
		m_szFDN = null;
		m_szSettingsFDN = null;
		m_gadgetAssignments = null;
		m_settings = null;
		m_schemeID = 0;
	}

	/*
	 * Always returns the overall list of scheme settings
	 */
	public ConfigSettings getAllAvailableOSConfigSettings()
	{
		ConfigSettings cs = new ConfigSettings();
		
		Setting tempSetting = null;
		Vector tempVector = null;
		SettingValue tempSV = null;
		ResourceBundle res = ConfigManager.getResourceBundle();
		
		tempSetting = new Setting();
		tempSetting.setName( SCHEME_NAME );
		tempSetting.setDisplayName( res.getString("Scheme_name_display_name") );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( res.getString("The_Name_of_the") );
		tempSetting.setRangeDescription( res.getString("Unlimited") );
		// Every definition in both catalogues sets both range bounds to 0. Any range shown to the
		// user is carried only by the range description text.
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 0 );
		tempSetting.setOrder( 1 );
		cs.setSingleSettingObject( tempSetting );
		
		tempSetting = new Setting();
		tempSetting.setName( SCHEME_TYPE );
		tempSetting.setDisplayName( res.getString("Scheme_type_display_name") );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( res.getString("Select_whether_the") );
		// The allowed values are joined with <BR/> markup, giving "1 Column<BR/>2 Column<BR/>3
		// Column". The same three strings are then listed as the setting's available values.
		StringBuffer sb = new StringBuffer();
		sb.append( SCHEME_TYPE_1_COL );
		sb.append( "<BR/>" );
		sb.append( SCHEME_TYPE_2_COL );
		sb.append( "<BR/>" );
		sb.append( SCHEME_TYPE_3_COL );
		tempSetting.setRangeDescription( sb.toString() );
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 5 );
		tempVector = new Vector();
		tempSV = new SettingValue( SCHEME_TYPE_1_COL );
		tempVector.add( tempSV );
		tempSV = new SettingValue( SCHEME_TYPE_2_COL );
		tempVector.add( tempSV );
		tempSV = new SettingValue( SCHEME_TYPE_3_COL );
		tempVector.add( tempSV );
		tempSetting.setAvailableValues( tempVector );
		tempSetting.setOrder( 2 );
		cs.setSingleSettingObject( tempSetting );
		
		tempSetting = new Setting();
		tempSetting.setName( SCHEME_PRIORITY );
		tempSetting.setDisplayName( res.getString("Scheme_priority_display_name") );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( res.getString("The_priority_of_this") );
		// The priority range text comes from the resource bundle, not from the numeric range
		// fields set just below.
		tempSetting.setRangeDescription( res.getString("0to_2_147_483_647") );
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 0 );
		tempSetting.setOrder( 3 );
		cs.setSingleSettingObject( tempSetting );

		
		tempSetting = new Setting();
		tempSetting.setName( USERS_CAN_ADD_GADGETS );
		tempSetting.setDisplayName( res.getString("Users_can_add_gadgets_display_name") );
		tempVector = new Vector();
		// This is the only definition in either catalogue given an initial value: a single
		// SettingValue holding "false".
		tempSV = new SettingValue( USERS_CAN_ADD_GADGETS_DEFAULT );
		tempVector.add( tempSV );
		tempSetting.setValues( tempVector );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( res.getString("Specifies_whether_the") );
		tempSetting.setRangeDescription( res.getString("true_BR_false") );
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 3 );
		tempSetting.setOrder( 4 );
		// This definition and the next are flagged advanced; the first three are not.
		tempSetting.setAdvanced( true );
		cs.setSingleSettingObject( tempSetting );
		
		tempSetting = new Setting();
		tempSetting.setName( DEFAULT_GADGET_ASSIGNMENT );
		tempSetting.setDisplayName( res.getString("Default_gadget_assignment_display_name") );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		// The description and range text for the default gadget assignment also come from the
		// bundle. readGadgetAssignments matches the value of this setting against assignment
		// names, ignoring case.
		tempSetting.setDescription( res.getString("PDA_Stylesheet_ONLY") );
		tempSetting.setRangeDescription( res.getString("Must_be_the_name_of") );
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 0 );
		tempSetting.setOrder( 5 );
		tempSetting.setAdvanced( true );
		cs.setSingleSettingObject( tempSetting );

		return cs;
	}

	/*
	 * Always returns the overall list of scheme settings
	 */
	public ConfigSettings getAllAvailableBAConfigSettings()
	{
		ConfigSettings cs = new ConfigSettings();
		
		Setting tempSetting = null;
		Vector tempVector = null;
		SettingValue tempSV = null;
		
		ResourceBundle res = ConfigManager.getResourceBundle();
		tempSetting = new Setting();
		tempSetting.setName( PORTAL_TITLE );
		tempSetting.setDisplayName( res.getString("Portal_title_display_name") );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( res.getString("This_is_the_title_of") );
		tempSetting.setRangeDescription( res.getString("Unlimited") );
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 0 );
		tempSetting.setOrder( 0 );
		cs.setSingleSettingObject( tempSetting );
		
		tempSetting = new Setting();
		tempSetting.setName( SKIN_NAME );
		tempSetting.setDisplayName( res.getString("Skin_name_display_name") );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription(res.getString("This_is_the_main_skin") );
		// The skin definition is the only one given an empty range description instead of bundle
		// text.
		tempSetting.setRangeDescription( "" );
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 6 );
		tempSetting.setOrder( 2 );
		cs.setSingleSettingObject( tempSetting );
		
		tempSetting = new Setting();
		// Same name and bundle keys as the priority definition in the other catalogue.
		tempSetting.setName( SCHEME_PRIORITY );
		tempSetting.setDisplayName( res.getString("Scheme_priority_display_name") );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( res.getString("The_priority_of_this") );
		tempSetting.setRangeDescription( res.getString("0to_2_147_483_647") );
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 0 );
		tempSetting.setOrder( 3 );
		cs.setSingleSettingObject( tempSetting );
		
		tempSetting = new Setting();
		tempSetting.setDisplayName( res.getString("BA_scheme_type_display_name") );
		// BA_SCHEME_TYPE holds the same key as SCHEME_TYPE, so this definition describes the same
		// setting the other catalogue lists at order 2. Here it has order 4 and is flagged
		// advanced.
		tempSetting.setName( BA_SCHEME_TYPE );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( res.getString("Select_whether_the1") );
		StringBuffer sb = new StringBuffer();
		sb.append( SCHEME_TYPE_1_COL );
		sb.append( "<BR/>" );
		sb.append( SCHEME_TYPE_2_COL );
		sb.append( "<BR/>" );
		sb.append( SCHEME_TYPE_3_COL );
		tempSetting.setRangeDescription( sb.toString() );
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 5 );
		tempVector = new Vector();
		tempSV = new SettingValue( SCHEME_TYPE_1_COL );
		tempVector.add( tempSV );
		tempSV = new SettingValue( SCHEME_TYPE_2_COL );
		tempVector.add( tempSV );
		tempSV = new SettingValue( SCHEME_TYPE_3_COL );
		tempVector.add( tempSV );
		tempSetting.setAvailableValues( tempVector );
		tempSetting.setOrder( 4 );
		tempSetting.setAdvanced( true );
		cs.setSingleSettingObject( tempSetting );

		tempSetting = new Setting();
		tempSetting.setName( IA_SCHEME_TYPE );
		tempSetting.setDisplayName( res.getString("IA_scheme_type_display_name") );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( res.getString("Select_whether_the2") );
		// The inherited-area type offers a fourth choice, "Paged", both in the <BR/>-joined text
		// and in the available values.
		sb = new StringBuffer();
		sb.append( SCHEME_TYPE_1_COL );
		sb.append( "<BR/>" );
		sb.append( SCHEME_TYPE_2_COL );
		sb.append( "<BR/>" );
		sb.append( SCHEME_TYPE_3_COL );
		sb.append( "<BR/>" );
		sb.append( SCHEME_TYPE_PAGED );
		tempSetting.setRangeDescription( sb.toString() );
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 5 );
		tempVector = new Vector();
		tempSV = new SettingValue( SCHEME_TYPE_1_COL );
		tempVector.add( tempSV );
		tempSV = new SettingValue( SCHEME_TYPE_2_COL );
		tempVector.add( tempSV );
		tempSV = new SettingValue( SCHEME_TYPE_3_COL );
		tempVector.add( tempSV );
		tempSV = new SettingValue( SCHEME_TYPE_PAGED );
		tempVector.add( tempSV );
		tempSetting.setAvailableValues( tempVector );
		tempSetting.setOrder( 11 );
		tempSetting.setAdvanced( true );
		cs.setSingleSettingObject( tempSetting );
		
		tempSetting = new Setting();
		// The five position choices are the exact strings getPositionNumber ranks 0 to 4.
		tempSetting.setName( IA_POSITION );
		tempSetting.setDisplayName( res.getString("IA_position_display_name") );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( res.getString("Specify_the_position") );
		sb = new StringBuffer();
		sb.append( IA_POSITION_HEADER );
		sb.append( "<BR/>" );
		sb.append( IA_POSITION_COL1 );
		sb.append( "<BR/>" );
		sb.append( IA_POSITION_COL2 );
		sb.append( "<BR/>" );
		sb.append( IA_POSITION_COL3 );
		sb.append( "<BR/>" );
		sb.append( IA_POSITION_FOOTER );
		tempSetting.setRangeDescription( sb.toString() );
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 5 );
		tempVector = new Vector();
		tempSV = new SettingValue( IA_POSITION_HEADER );
		tempVector.add( tempSV );
		tempSV = new SettingValue( IA_POSITION_COL1 );
		tempVector.add( tempSV );
		tempSV = new SettingValue( IA_POSITION_COL2 );
		tempVector.add( tempSV );
		tempSV = new SettingValue( IA_POSITION_COL3 );
		tempVector.add( tempSV );
		tempSV = new SettingValue( IA_POSITION_FOOTER );
		tempVector.add( tempSV );
		tempSetting.setAvailableValues( tempVector );
		tempSetting.setOrder( 14 );
		tempSetting.setAdvanced( true );
		cs.setSingleSettingObject( tempSetting );
		
		tempSetting = new Setting();
		tempSetting.setName( IA_PRIORITY );
		tempSetting.setDisplayName( res.getString("IA_priority_display_name") );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( res.getString("The_priority_of_the") );
		tempSetting.setRangeDescription( res.getString("Anumber_from_0_to_2") );
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 2 );
		tempSetting.setOrder( 15 );
		tempSetting.setAdvanced( true );
		cs.setSingleSettingObject( tempSetting );
		
		tempSetting = new Setting();
		tempSetting.setName( IA_DEFAULT_OBJECT_SCHEME );
		tempSetting.setDisplayName( res.getString("Default_object_scheme_display_name") );
		tempSetting.setOverwriteable( true );
		tempSetting.setAllowMultipleValues( false );
		tempSetting.setDescription( res.getString("Specify_which_Object") );
		tempSetting.setRangeDescription( res.getString("Unlimited") );
		tempSetting.setMaximumRange( 0 );
		tempSetting.setMinimumRange( 0 );
		tempSetting.setType( 0 );
		tempSetting.setOrder( 16 );
		tempSetting.setAdvanced( true );
		cs.setSingleSettingObject( tempSetting );
		
		return cs;
	}
	
	/**
	 * Stores this scheme's assignments as a record for another object, identified by
	 * sOtherObjectGUID. The record carries only the scheme name and the FDN as settings. When
	 * there are no assignments, the record is deleted instead of written.
	 */
	public void writeGadgetAssignmentsToAnotherScheme( PortalConnection pc, 
		String sPCOID, String sObject, String sOtherObjectGUID )
		throws PortalDirectoryException
	{
		// The cast throws ClassCastException if m_settings holds some other ConfigData. It also
		// requires m_settings to be non-null, so setData or setSettings must have run.
		ConfigSettings allcs = (ConfigSettings)m_settings;
		ConfigSettings cs = new ConfigSettings( allcs.getOCR() );
		
		cs.setSetting( SCHEME_NAME, allcs.getSetting( SCHEME_NAME ) );
		cs.setSetting( OBJECT_FDN, m_szSettingsFDN );
		
		ObjectConfigRecord ocr = new ObjectConfigRecord( cs );
		ocr.setGadgetID( 0 ); // this is a scheme not a gadget so no gadget id
		ocr.setObjectGUID( sOtherObjectGUID );
		ocr.setPCO( sPCOID );
		// The long scheme ID is narrowed to int for the record, here and in every other record
		// this class builds.
		ocr.setSchemeID( (int)m_schemeID );
		ocr.setType( 5 );
		
		boolean bEmpty = true;
		
		if( m_gadgetAssignments != null && !m_gadgetAssignments.isEmpty() )
		{
			bEmpty = false;
			Enumeration e = m_gadgetAssignments.elements();
			GadgetAssignment tempGA = null;
			ConfigSettings csAssign = null;
			while( e.hasMoreElements() )
			{
				tempGA = (GadgetAssignment)e.nextElement();
				// getAssignmentProperties is given the record being built. The settings it returns
				// are then added to that record's DOM, which must happen before convertDOMtoXML.
				csAssign = (ConfigSettings)tempGA.getAssignmentProperties( ocr );
				csAssign.addSettingsToDOM();
			}
		}
		
		// The DOM is serialised once, after every assignment has been added, and before the record
		// is deleted or written.
		ocr.convertDOMtoXML();
		
		ObjectConfig oc = new ObjectConfig( sPCOID, sObject, "bhConfig" );
		
		// no assignments left: remove the record instead of writing an empty one
		if( bEmpty )
		{
			oc.deleteRecord( pc, ocr );
		}
		else
		{
			oc.writeRecord( pc, ocr );
		}
		
	}

	/**
	 * Writes the user-changeable part of the scheme to the "bhConfigRW" attribute. That part is
	 * the scheme type, only if it is overwriteable, plus the FDN and only the assignments flagged
	 * overwriteable. The record is written even when no assignment qualifies.
	 */
	public void writeUserRWSchemeSettings( PortalConnection pc, String sObject )
		throws PortalDirectoryException
	{
		ObjectConfigRecord ocr = null;
		ConfigSettings cs = null;
		ConfigSettings csAssign = null;
		ConfigSettings allcs = (ConfigSettings)m_settings;
		cs = new ConfigSettings( allcs.getOCR() );
		if( allcs.isSettingOverwriteable( SCHEME_TYPE ) )
		{
			cs.setSetting( SCHEME_TYPE, allcs.getSetting( SCHEME_TYPE ) );
		}
		cs.setSetting( OBJECT_FDN, m_szSettingsFDN );
		
		ocr = new ObjectConfigRecord( cs );
		ocr.setGadgetID( 0 ); // this is a scheme not a gadget so no gadget id
		ocr.setObjectGUID( m_objectID );
		// Unlike the other writers, the PCO ID comes from ConfigManager, both here and for the
		// ObjectConfig below, rather than from a parameter.
		ocr.setPCO( ConfigManager.getPCOID() );
		ocr.setSchemeID( (int)m_schemeID );
		ocr.setType( 5 );
		
		if( m_gadgetAssignments != null && !m_gadgetAssignments.isEmpty() )
		{
			Enumeration e = m_gadgetAssignments.elements();
			GadgetAssignment tempGA = null;
			while( e.hasMoreElements() )
			{
				tempGA = (GadgetAssignment)e.nextElement();
				if( tempGA.isAssignmentOverwriteable() )
				{
					csAssign = (ConfigSettings)tempGA.getAssignmentProperties( ocr );
					csAssign.addSettingsToDOM();
				}
			}
		}
		
		ocr.convertDOMtoXML();
		
		ObjectConfig oc = new ObjectConfig( ConfigManager.getPCOID(), sObject, "bhConfigRW" );
		oc.writeRecord( pc, ocr );
	}

	/**
	 * Convenience form that uses m_szFDN as the target object and "bhConfig" as the attribute.
	 */
	public void writeSchemeSettings( PortalConnection pc, String sPCOID, int iType )
		throws PortalDirectoryException
	{
		writeSchemeSettings( pc, m_szFDN, sPCOID, iType, "bhConfig" );
	}

	/**
	 * Writes the full settings plus every assignment for this scheme's object ID. The FDN setting
	 * is added only when iType is 5, and it is added to the object returned by m_settings.copy()
	 * rather than to m_settings itself.
	 */
	public void writeSchemeSettings( PortalConnection pc, String sObject, 
						 String sPCOGuid, int iType,
						 String sAttribute )
		throws PortalDirectoryException
	{
		ConfigSettings cs = (ConfigSettings)m_settings.copy();
		if( iType == 5 )
		{
			cs.setSetting( OBJECT_FDN, m_szSettingsFDN );
		}
		ObjectConfigRecord ocr = new ObjectConfigRecord( cs );
		ocr.setGadgetID( 0 ); // this is a scheme not a gadget so no gadget id
		ocr.setObjectGUID( m_objectID );
		ocr.setPCO( sPCOGuid );
		ocr.setSchemeID( (int)m_schemeID );
		ocr.setType( iType );
		
		// All assignments are written here, whether or not they are overwriteable; only
		// writeUserRWSchemeSettings filters them.
		if( m_gadgetAssignments != null && !m_gadgetAssignments.isEmpty() )
		{
			Enumeration e = m_gadgetAssignments.elements();
			GadgetAssignment tempGA = null;
			ConfigSettings gacs = null;
			while( e.hasMoreElements() )
			{
				tempGA = (GadgetAssignment)e.nextElement();
				gacs = (ConfigSettings)tempGA.getAssignmentProperties( ocr );
				gacs.addSettingsToDOM();
			}
		}
		
		ocr.convertDOMtoXML();
		
		ObjectConfig oc = new ObjectConfig( sPCOGuid, sObject, sAttribute );
		oc.writeRecord( pc, ocr );
		
	}
	
	/**
	 * The record built here holds only identifying fields (object GUID, PCO, scheme ID and type)
	 * and no settings, so deleteRecord works from those keys.
	 */
	public void deleteScheme( PortalConnection pc, String sPCOGuid, String sObject, int iType, String sAttribute )
	   throws PortalDirectoryException
	{
		ObjectConfigRecord ocr = new ObjectConfigRecord();
		ocr.setGadgetID( 0 ); // this is a scheme not a gadget so no gadget id
		ocr.setObjectGUID( m_objectID );
		ocr.setPCO( sPCOGuid );		
		ocr.setSchemeID( (int)m_schemeID );
		ocr.setType( iType );

		ObjectConfig oc = new ObjectConfig( sPCOGuid, sObject, sAttribute );

		
		// The scheme record is deleted first. If deleteRecord throws PortalDirectoryException, no
		// assignment configuration is touched.
		oc.deleteRecord( pc, ocr );
		
		Vector vDeadGAs = this.getGadgetAssignments();
		
		if( vDeadGAs != null && !vDeadGAs.isEmpty() )
		{			
			GadgetAssignment tempGA = null;
			Enumeration e = vDeadGAs.elements();
			while( e.hasMoreElements() )
			{
				tempGA = (GadgetAssignment)e.nextElement();
				// Only assignments reporting their own gadget configuration have it deleted. Each
				// deletion uses the same object, PCO and attribute as the scheme record.
				if( tempGA.hasGadgetConfig() )
				{
					tempGA.deleteConfigSettings( pc, sObject, sPCOGuid, sAttribute );
				}
			}
		}
	}
	
	/**
	 * Builds an independent Scheme. The null checks only skip setters whose target fields already
	 * start out null. Each assignment is copied and re-pointed at the new scheme, so no copied
	 * assignment refers back to this one. defaultGadgetAssignment, its name and the two flags are
	 * not carried over, so getDefaultGadgetAssignment on the copy returns null.
	 */
	public Scheme copy()
	{
		Scheme newScheme = new Scheme();
		
		if( m_szFDN != null )
		{
			newScheme.setFDN( m_szFDN );
		}
		
		if( m_szSettingsFDN != null )
		{
			newScheme.setSettingsFDN( m_szSettingsFDN );
		}
		
		if( m_objectID != null )
		{
			newScheme.setObjectID( m_objectID );
		}
		
		newScheme.setSchemeID( m_schemeID );
		newScheme.setSchemeType( m_schemeType );
		newScheme.setPortalID( m_portalID );
		
		if( m_settings != null )
		{
			newScheme.setSettings(m_settings.copy());
		}
		
		if( m_gadgetAssignments != null )
		{
			GadgetAssignment oldGA = null;
			GadgetAssignment newGA = null;
			Enumeration e = m_gadgetAssignments.elements();
			Vector newGAList = new Vector();
			while( e.hasMoreElements() )
			{
				oldGA = (GadgetAssignment)e.nextElement();
				newGA = oldGA.copy();
				newGA.setScheme( newScheme );
				newGAList.addElement( newGA );
			}
			newScheme.setGadgetAssignments( newGAList );
		}	
		
		return newScheme;
	}
	
	/**
	 * Null until readGadgetAssignments has kept at least one assignment; nothing else in the class
	 * assigns this field.
	 */
	public GadgetAssignment getDefaultGadgetAssignment()
	{
		return this.defaultGadgetAssignment;
	}
	
	/**
	 * m_szFDN is the target object of the three-argument writeSchemeSettings. m_szSettingsFDN is
	 * the value written back as the OBJECT_FDN setting.
	 */
	protected String m_szFDN = null;
	protected String m_szSettingsFDN = null;
	protected Vector m_gadgetAssignments = null;
	protected ConfigData m_settings = null;
	/**
	 * Kept as long but narrowed to int in every record this class builds, so values outside the
	 * int range change when written.
	 */
	protected long m_schemeID = 0;
	protected String m_objectID = null;
	protected String m_portalID = null;
	protected int m_schemeType = 0;
	
	/**
	 * The assignment readGadgetAssignments chose as default, either by a name match or by
	 * position, priority and name.
	 */
	protected GadgetAssignment defaultGadgetAssignment = null;

	protected String defaultGadgetAssignmentName = null;
}
