/*
 * Holds one gadget's placement in a scheme (location, column, priority, frame, minimized and
 * tearaway flags, localized names) along with its gadget configuration tree, and moves that data
 * to and from directory records. Assignments sort by integer priority through compare. They are
 * identified by a string built from the parent scheme's object ID, the scheme ID and the
 * assignment ID, which equals and getServiceName use. The parent scheme must be set before
 * identity, property export, or any config write or delete is used. Config writes copy and prune
 * the configuration, wrap it in an ObjectConfigRecord, then write or delete a record keyed by
 * assignment, scheme and PCO.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.util.XMLUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * This class represents a NPS gadget assigned to a scheme.
 * It contains the assignment data and gadget configuration values.
 */

public class GadgetAssignment implements Comparator, Cloneable, Serializable
{
	//Constants for gadget assignment XML/LDAP attribute names
	public static final String GADGET_ASSIGNMENT_XML_TAG  = "gadget_assignment";
	/**
	 * Setting names used by getAssignmentProperties when it exports an assignment as a config
	 * tree; LOCATION_* and COLUMN* are the stored values for the location and column settings.
	 */
	public static final String ASSIGNMENT_NAME            = "Assignment Name";
	public static final String ASSIGNMENT_ID              = "Assignment ID";
	public static final String SERVICE_NAME               = "Service Name";
	public static final String GADGET_ID                  = "Gadget GUID";
	public static final String GADGET_DN                  = "Gadget DN";
	public static final String GADGET_INSTANCE_CLASS      = "Gadget Instance Class";
	public static final String LOCATION                   = "Location";
	public static final String LOCATION_HEADER            = "Header";
	public static final String LOCATION_BODY              = "Body";
	public static final String LOCATION_FOOTER            = "Footer";
    public static final String LOCATION_HIDDEN            = "Hidden";
	public static final String COLUMN                     = "Column";
	public static final String COLUMN1                    = "Column 1";
	public static final String COLUMN2                    = "Column 2";
	public static final String COLUMN3                    = "Column 3";
	public static final String PRIORITY                   = "Priority";
	public static final int    PRIORITY_LENGTH            = 10;  //should contain max value of integer (max 10 digits)
	public static final String HAS_FRAME                  = "Has Frame";
	/**
	 * Boolean flags are exported as "1" or "0" under the matching name; these defaults seed the
	 * fields below.
	 */
	public static final boolean HAS_FRAME_DEFAULT         = true;
	public static final String ASSIGNMENT_OVERWRITEABLE   = "Assignment Overwriteable";
	public static final boolean ASSIGNMENT_OVERWRITEABLE_DEFAULT = false;
    public static final String ASSIGNMENT_USER_CONFIGURABLE = "Assignment User Configurable";
    public static final boolean ASSIGNMENT_USER_CONFIGURABLE_DEFAULT = false;
	public static final String SERVICE_ASSIGNMENT         = "Service Assignment";
	public static final boolean SERVICE_ASSIGNMENT_DEFAULT = true;
	public static final String MINIMIZED                  = "Minimized";
    public static final boolean MINIMIZED_DEFAULT         = false;
    public static final String ALLOW_TEARAWAY             = "AllowTearaway";
    public static final boolean ALLOW_TEARAWAY_DEFAULT    = false;
    public static final String TEARAWAY_WIDTH             = "TearawayWidth";
    public static final String TEARAWAY_HEIGHT            = "TearawayHeight";
	/**
	 * Marks a tearaway width or height as unspecified; getAssignmentProperties leaves a dimension
	 * out whenever it equals this value.
	 */
	public static final int UNLIMITED                     = 0;

	/**
	 * Exported as the gadget ID, as the string "0", when the assignment has no gadget DN.
	 */
	static public final int NO_GADGET_ID                  = 0;
	static public final int NO_ASSIGNMENT_ID              = 0;

	public GadgetAssignment()
	{
	}

	/**
	 * Orders assignments by ascending integer priority, so unparsed or unset priorities
	 * (Integer.MAX_VALUE) sort last. It uses comparisons instead of subtraction, so extreme values
	 * such as -1 against Integer.MAX_VALUE still give the right sign. Both arguments must be
	 * GadgetAssignment instances.
	 */
	public int compare(Object o1, Object o2)
	{
		GadgetAssignment gd1 = (GadgetAssignment)o1;
		GadgetAssignment gd2 = (GadgetAssignment)o2;
		if (gd1.getIntPriority() < gd2.getIntPriority()) {
		    return -1;
		}
		else if (gd1.getIntPriority() == gd2.getIntPriority()) {
		    return 0;
		}
		else return 1;
	}

	/*
	 * We only use the unique ID for equals comparison. That means that even if a gadget
	 * was 'upgraded' or if it was moved from column1 to column2, equivilence (equals)
	 * would still continue to work as expected. Also, it should be noted that hashCode
	 * is handled by the default implementation (base Object). That means that two objects
	 * that are equivilent to each other MUST be the same object to get the same hashcode.
	 * So looking up data in a HashMap by hashcode would not work as expected (equivilence
	 * is always preferable). Getting a zero for hashcode could be a bad thing.
	 */
	public boolean equals(Object obj)
	{
	    // obj must be a non-null GadgetAssignment; the cast and the getUniqueID call are
	    // unguarded.
	    GadgetAssignment g2 = (GadgetAssignment)obj;
	    String otherID, myID;
	    
	    otherID = g2.getUniqueID();
	    myID = getUniqueID();
	    // getUniqueID as shown always returns a string. Two assignments without a parent scheme
	    // both get "Invalid", so they compare equal.
	    if ((otherID == null) || (myID == null))
	    	return false;
	    
	    // The ID is compared case-insensitively, so object IDs that differ only in letter case
	    // still match.
	    if (myID.equalsIgnoreCase(otherID))
	    	return true;
	    else
	    	return false;
	}

	/**
	 * Gets the assigned Gadget
	 */
	public String getGadgetDN()
	{
		return m_szGadgetDN;
	}

	/**
	 * Sets the gadget
	 */
	public void setGadgetDN(String szGadgetDN)
	{
		m_szGadgetDN = szGadgetDN;
	}

	/**
	 * Get the gadget ID
	 */
	public String getGadgetID()
	{
		return m_gadgetID;
	}

	/**
	 * Set the gadget ID
	 */
	public void setGadgetID(String gadgetID)
	{
		m_gadgetID = gadgetID;
	}

	/**
	 * Gets the location of this gadget
	 */
	public String getLocation()
	{
		return m_location;
	}

	/**
	 * Sets the location.
	 */
	public void setLocation(String location)
	{
		m_location = location;
	}

	/**
	 * Gets the column of this gadget
	 */
	public String getColumn()
	{
		return m_column;
	}

	/**
	 * Sets the column.
	 */
	public void setColumn(String column)
	{
		m_column = column;
	}

	/**
	 * Gets the integer value priority of this assignment
	 */
	public int getIntPriority()
	{
		// The raw stored value, which is Integer.MAX_VALUE when no priority was ever set or when
		// parsing failed.
		return m_priority;
	}

	/**
	 * Sets the priority
	 */
	public void setIntPriority(int pri)
	{
		m_priority = pri;
	}

	/**
	 * Gets the priority of this assignment
	 */
	public String getPriority()
	{
		// Formats the int as decimal. copy round-trips it through setPriority, which reproduces
		// the same value exactly.
		return String.valueOf(m_priority);
	}

	/**
	 * Sets the priority
	 */
	public void setPriority(String sPri)
	{
		// Null or non-numeric input falls back to Integer.MAX_VALUE, which puts the assignment
		// last in compare order. For example, "12" gives 12, "abc" gives MAX_VALUE, and
		// "99999999999" overflows int and also gives MAX_VALUE.
		if (sPri != null)
		{
			try
			{
				m_priority = Integer.parseInt(sPri);
			}
			catch(NumberFormatException e)
			{
				m_priority = Integer.MAX_VALUE;
			}
		}
		else
			m_priority = Integer.MAX_VALUE;
	}

	/**
	 * Get the gadget's assignment ID.
	 */
	public long getGadgetAssignmentID()
	{
		return m_gadgetAssignmentID;
	}

	/**
	 * Set the unique gadget assignment ID.
	 */
	public void setGadgetAssignmentID(long gadgetAssignmentID)
	{
		m_gadgetAssignmentID = gadgetAssignmentID;
	}

	/**
	 * Gets the configuration data for this gadget
	 */
	public ConfigData getGadgetConfig()
	{
		return m_gadgetConfig;
	}

	/**
	 * Set the configuration data for this gadget.
	 */
	public void setGadgetConfig(ConfigData gadgetConfig)
	{
		m_gadgetConfig = gadgetConfig;
	}

	/**
	 * Infrastructure specific setting determines whether this gadget has a frame or not.
	 */
	public boolean hasFrame()
	{
		return m_bHasFrame;
	}

	/**
	 * Set whether this gadget has a frame or not.
	 */
	public void setHasFrame(boolean hasFrame)
	{
		m_bHasFrame = hasFrame;
	}

    /**
     * Gets if the gadget is minimized
     */
    public boolean getMinimized()
    {
        return(m_bMinimized);
    }

    /**
     * Set whether gadget is minimized or not
     */
    public void setMinimized(boolean minimized)
    {
        m_bMinimized = minimized;
    }

    /**
     * Gets whether this page gadget is allowed to teararway
     */
    public boolean allowTearaway()
    {
        return(m_bAllowTearaway);
    }

    /**
     * Set whether this gadget is allowed to teararway
     */
    public void setAllowTearaway(boolean allowTearaway)
    {
        m_bAllowTearaway = allowTearaway;
    }

    /**
     * Gets the width of the gadget in it's teararway window state. 
     * 0 for no width specified.
     */
    public int getTearawayWidth()
    {
        return(m_iTearawayWidth);
    }

    /**
     * Zero (UNLIMITED) means no width, and the dimension is then left out of the exported
     * properties.
     */
    public void setTearawayWidth(int width)
    {
        m_iTearawayWidth = width;
    }
    
    /**
     * Gets the height of the gadget in it's teararway window state. 
     * 0 for no height specified.
     */
    public int getTearawayHeight()
    {
        return(m_iTearawayHeight);
    }

    /**
     * Zero (UNLIMITED) means no height, and the dimension is then left out of the exported
     * properties.
     */
    public void setTearawayHeight(int height)
    {
        m_iTearawayHeight = height;
    }

    public Scheme getScheme()
    {
        return m_parentScheme;
    }
    
    /**
     * The scheme supplies the object ID, scheme ID, FDN and community state. The unique ID, the
     * property export and every write and delete depend on it.
     */
    public void setScheme(Scheme scheme)
    {
        m_parentScheme = scheme;
    }

    /**
     * Gets the gadget instance class.
     */
    public String getGadgetInstanceClass()
    {
    	return m_gadgetInstanceClass;
    }
    
    /**
     * Sets the gadget instance class.
     */
    public void setGadgetInstanceClass(String gadgetClass)
    {
    	m_gadgetInstanceClass = gadgetClass;
    }
    
    /**
     * Gets the gadget class name.
     */
    public String getGadgetClass()
    {
    	return m_gadgetClass;
    }
    
    /**
     * Sets the gadget class name
     */
    public void setGadgetClass(String gadgetClass)
    {
    	m_gadgetClass = gadgetClass;
    }

    public String[] getGadgetInstanceArgs()
    {
    	return m_gadgetInstanceArgs;
    }

    public void setGadgetInstanceArgs(String[] args)
    {
    	m_gadgetInstanceArgs = args;
    }

    public String[] getGadgetArgs()
    {
    	return m_gadgetArgs;
    }

    public void setGadgetArgs(String[] args)
    {
    	m_gadgetArgs = args;
    }

    /**
     * Gets the built-in name of the assignment.
     */
    public String getAssignmentName()
    {
    	return m_assignmentName;
    }

    /**
     * Same as getAssignmentName, but based on the user.  This
     * method returns the localized name for the first of the user's
     * locales that has one, falling back to the built-in name.
     */
    public String getAssignmentDisplayName(PortalSession user)
    {
    	String language;
    	
        // With no localized names, the built-in name is returned without looking at the session,
        // so a null user is fine here.
        if (m_hmAssignmentDisplayValues == null || m_hmAssignmentDisplayValues.size() == 0)
        {
            return(m_assignmentName);
        }
        
        Locale locales[] = null;
        if (user != null) locales = user.getLocales();
        
        if (locales == null || locales.length == 0) 
        {
            return(m_assignmentName);
        }
        
        // Locales are tried in the session's order, and the first with a nonempty name under its
        // language code wins. For example, if only the second locale's code has a nonempty entry,
        // that entry is returned. An empty string counts as missing.
        for (int x = 0; x < locales.length; x++)
        {
            language = ConfigManager.getLanguageCode(locales[x]);
            // get the value out of the hashMap
            String name = (String)m_hmAssignmentDisplayValues.get(language);
            if (name != null && name.length() != 0) 
            {
            	return(name);
            }
        }
        
        return(m_assignmentName);
    }
    
    /**
     * Get the assignment's display names.  The hashmap is keyed by language code.
     */
    public HashMap getAssignmentDisplayNameMap()
    {
    	// Returns the stored map itself, so changes made through it affect this assignment and any
    	// copy that shares it.
    	return m_hmAssignmentDisplayValues;
    }
    
    /**
     * Resolves the display name for the session, expands macros in it, then XML-escapes the
     * result.
     */
    public String getProcessedAssignmentName( PortalSession session )
    {
        // The first result is cached for every later call regardless of which session is passed.
        // Only setAssignmentName clears the cache; setAssignmentDisplayNameMap does not.
        if ( m_sProcessedAssignmentName == null ) 
        {
        	if ( m_assignmentName != null ) 
        	{
                String escapedMacro = null; 
                // escape the macro value as some retrieved values (DN, for example) may
                // contain characters that need escaping
                escapedMacro = 
                    XMLUtil.escape(NPSMacroParser.parseMacroString(getAssignmentDisplayName( session ), session, false));
                // cache the macro parsed value in case there are other subsequent calls to
                // this method.
                m_sProcessedAssignmentName = escapedMacro; 
                return escapedMacro;
        	}
        }
        // When the assignment name is null, nothing is cached and this returns null.
        return m_sProcessedAssignmentName;
    }
    
    /**
     * Sets the assignment name
     */
    public void setAssignmentName(String assignmentName)
    {
    	// Drops the cached processed name so that the next getProcessedAssignmentName call
    	// re-parses the new name.
    	m_sProcessedAssignmentName = null;
    	m_assignmentName = assignmentName;
    }

    /**
     * Sets the localized names.
     * The map should be keyed by language code.
     */
    public void setAssignmentDisplayNameMap(HashMap displayNames)
    {
    	m_hmAssignmentDisplayValues = displayNames;
    }
    
    /**
     * Get the assignnment's service name.  Falls back to the unique ID
     * when no service name is set.
     */
    public String getServiceName()
    {
    	// An empty or null service name falls back to the unique ID. For example, object ID X,
    	// scheme ID 7 and assignment ID 42 give "X:7:42".
    	if (m_serviceName == null || m_serviceName.length() == 0)
    	    return(getUniqueID());
    	else
    	    return(m_serviceName);
    }

    /**
     * Set the assignment service name.
     */
    public void setServiceName(String serviceName)
    {
    	m_serviceName = serviceName;
    }
    
    /**
     * Internal marker to detect if a gadget assignment was added by the end-user.
     */
    public boolean getGadgetAddedByUser()
    {
    	return(m_bGadgetAddedByUser);
    }
    
    /**
     * Mark that this object was added by the end-user.
     */
    public void setGadgetAddedByUser(boolean addedByUser)
    {
    	m_bGadgetAddedByUser = addedByUser;
    }

    /**
     * Return whether this assignment object can be overwritten by a user's overriding
     * assignment, if allowed.
     */
    public boolean isAssignmentOverwriteable()
    {
    	return(m_bAssignmentOverwriteable);
    }

    /**
     * Set whether this assignment object can be overwritten by a user's overriding
     * assignment, if allowed.
     */
    public void setIsAssignmentOverwriteable(boolean overwriteable)
    {
    	m_bAssignmentOverwriteable = overwriteable;
    }
    
    /**
     * Returns whether this assignment object can be overwritten by an overriding
     * rw configuration.
     */
    public boolean getIsUserConfigurable()
    {
        return(m_bIsUserConfigurable);
    }

    /**
     * Same as getIsUserConfigurable, but for community schemes only the
     * community owner may configure the assignment.
     */
    public boolean getIsUserConfigurable(PortalSession session)
    {
        // Starts from the stored flag. For a community scheme with a community GUID, the flag
        // stays true only when the session is the community owner. A false flag is never raised,
        // and m_parentScheme must be set whenever the flag is true.
        boolean bIsUserConfigurable = m_bIsUserConfigurable;
        if (bIsUserConfigurable && m_parentScheme.isCommunity())
        {
            String communityID = m_parentScheme.getCommunityGUID();
            if (communityID != null)
            {
                if (ConfigManager.getCommunity(communityID).isOwner(session))
                    bIsUserConfigurable = true;
                else
                    bIsUserConfigurable = false;
            }
        }
        return(bIsUserConfigurable);
    }

    /**
     * Set whether this assignment object can be overwritten by an overriding
     * rw configuration.
     */
    public void setIsUserConfigurable(boolean isuserconfigurable)
    {
        m_bIsUserConfigurable = isuserconfigurable;
    }

    /**
     * Returns whether this is a service assignment.
     */
    public boolean getIsServiceAssignment()
    {
    	return(m_bServiceAssignment);
    }
    
    /**
     * Sets whether this is a service assignment.
     */
    public void setIsServiceAssignment(boolean assignment)
    {
    	m_bServiceAssignment = assignment;
    }

    /**
     * Based on gadget configuration settings, returns whether any settings exist.
     */
    public boolean hasGadgetConfig()
    {
    	// Treats a missing tree and an empty tree alike.
    	if (m_gadgetConfig == null || m_gadgetConfig.isEmpty())
    	    return(false);
    	else return(true);
    }

    /**
     * Writes the gadget configuration settings against the assignment's scheme,
     * leaving out settings that have no values.
     */
    public void writeConfigSettings(PortalConnection connection, String pco_name) throws PortalDirectoryException
    {
    	ConfigSettings configSettings;
    	
        //Before writing values, cull the tree for any empty value objects...
        configSettings = (ConfigSettings) m_gadgetConfig.copy();
        
        Vector container = new Vector();
        Vector values;
        // Only settings whose value list exists but is empty are pruned here; a setting with a
        // null list is kept. Removal runs after the walk so the collection is not changed while it
        // is iterated.
        for (Iterator it = configSettings.getSettingsCollection().iterator(); it.hasNext();) 
        {
            Setting setting = (Setting) it.next();
            values = setting.getValues();
            if (values != null && values.isEmpty()) 
            {
                container.add(setting);
            }
        }
        if (!container.isEmpty()) 
        {
            for (Enumeration e = container.elements(); e.hasMoreElements();) 
            {
                Setting emptySetting = (Setting)e.nextElement();
                configSettings.removeSetting( emptySetting.getName() );
            }
        }
        
        // Writes under the scheme's own FDN using the "bhConfig" type; the five-argument overload
        // decides between write and delete.
        writeConfigSettings(new ObjectConfigRecord(configSettings), connection, m_parentScheme.getFDN(), pco_name, "bhConfig");
    }
    
    /**
     * Saves only the part of the configuration that belongs to the user. It strips settings the
     * user may not change and values inherited from a parent. Community schemes go through the
     * community's scheme settings, and all others go to the user's entry as "bhConfigRW".
     */
    public void writeUserRWConfigSettings(PortalConnection connection, String userfdn, PortalSession session) throws PortalDirectoryException
    {
    	ConfigSettings configData;
        String szIdentity = userfdn;
        Vector values = null;

        //Before writing values, cull the tree for any empty value objects...
        configData = (ConfigSettings) m_gadgetConfig.copy();

        //Before saving, determine 'configurable' flags.  If the configurable flag is off,
        //and we have values, they were inherited and need to be removed from this settings tree.
        configData.markConfigurableFlags(getGadgetDN(), session);
        
        Vector container = new Vector();
        Setting configSetting;

        for (Iterator it = configData.getSettingsCollection().iterator(); it.hasNext();) 
        {
            configSetting = (Setting) it.next();
            values = configSetting.getValues();
            // Unlike writeConfigSettings, settings with a null or empty value list are both
            // dropped here.
            if (values != null && !values.isEmpty()) 
            {
                if (!configSetting.getUserConfigurable()) 
                {
                    //This field was not allowed to be customized by the user,
                    //remove it from the tree.
                    container.add(configSetting);
                }
                else if (configSetting.getCumulative()) 
                {
                	
                    //Cumulative, but may be marked as configurable.
                    //Remove any values that are inherited from parent.
                    Enumeration enumVals = values.elements();
                    Vector temp = new Vector();
                    while (enumVals.hasMoreElements()) 
                    {
                        SettingValue value = (SettingValue)enumVals.nextElement();
                        if (value.getInheritedFromParent())
                        {
                            temp.add(value);
                        }
                    }
                    if (!temp.isEmpty()) 
                    {
                        values.removeAll(temp);
                        configSetting.setValues(values);
                    }
                }
            }
            else
            {
            	container.add(configSetting);
            }
        }
        
        // Removal is deferred until the walk is finished, so the settings collection is not
        // modified during iteration.
        for (Enumeration e = container.elements(); e.hasMoreElements();) 
        {
            configSetting = (Setting)e.nextElement();
            configData.removeSetting( configSetting.getName() );
        }

    	ObjectConfigRecord config = new ObjectConfigRecord(configData);
    	
    	//If this is a community, write the settings to the database.
    	//Automatically look up the community object and write using the common method.
    	if (m_parentScheme.isCommunity() == true)
    	{
    		// Same record keys as the general write path, but the PCO always comes from
    		// ConfigManager.getPCOID.
    		config.setGadgetID((int)m_gadgetAssignmentID);
    		config.setObjectGUID(m_parentScheme.getObjectID());
    		config.setPCO(ConfigManager.getPCOID());
    		config.setSchemeID((int)m_parentScheme.getSchemeID());
    		config.setType(3);

            //if the data is empty, delete the row
            boolean bDelete = true;
            // The delete decision looks at this assignment's own config tree, not at the pruned
            // copy held in the record.
            if (m_gadgetConfig != null && !m_gadgetConfig.isEmpty())
            {
                bDelete = false;
            }
            
    		String communityID = m_parentScheme.getCommunityGUID();
    		// With no community GUID, nothing is written for a community scheme.
    		if (communityID != null)
    		{
    			CmConfigManager community = ConfigManager.getCommunity(communityID);
    	    	community.writeSchemeGadgetSettings(session, community.lookupScheme(m_parentScheme.getObjectID()),
                        config, bDelete);
    		}
    	}
    	else
    	{
    		//Otherwise use normal LDAP service against the user's identity.
    		writeConfigSettings(config, connection, szIdentity, ConfigManager.getPCOID(), "bhConfigRW");
    	}
    }

    public void writeOtherObjectConfigSettings(PortalConnection connection, String objectFDN, String pco_name) throws PortalDirectoryException
    {
    	// Writes the whole tree without pruning. m_gadgetConfig must be a ConfigSettings instance,
    	// which holds for the default field value.
    	ObjectConfigRecord config = new ObjectConfigRecord((ConfigSettings)m_gadgetConfig);
    	
    	writeConfigSettings(config, connection, objectFDN, pco_name, "bhConfig");
    }

    /**
     * Fills in the record's keys: assignment ID and scheme ID narrowed to int, the scheme object
     * GUID, the PCO and type 3. It converts the record's DOM to XML, then writes it, or deletes
     * the record when this assignment has no config. The assignment ID must fit in an int.
     */
    public void writeConfigSettings(ObjectConfigRecord config, PortalConnection connection, String objectFDN, String pco_name, String cfg_type) throws PortalDirectoryException
    {

    	config.setGadgetID((int)m_gadgetAssignmentID);
    	config.setObjectGUID(m_parentScheme.getObjectID());
    	config.setPCO(pco_name);
    	config.setSchemeID((int)m_parentScheme.getSchemeID());
    	config.setType(3);
    	config.convertDOMtoXML();
    	
        ObjectConfig configObj = new ObjectConfig(pco_name, objectFDN, cfg_type);

    	//if the data is empty, delete the row
        if (m_gadgetConfig != null && !m_gadgetConfig.isEmpty())
    	    configObj.writeRecord(connection, config);
        else
            configObj.deleteRecord(connection, config);
    }

    /**
     * Deletes gadget assignment settings for this particular gadget.
     */
    public void deleteConfigSettings(PortalConnection connection, String pco_name) throws PortalDirectoryException
    {
    	// Deletes from the scheme's FDN with the "bhConfig" type, which pairs with the
    	// two-argument writeConfigSettings.
    	deleteConfigSettings(connection, m_parentScheme.getFDN(), pco_name, "bhConfig");
    }

    public void deleteUserRWConfigSettings(PortalConnection connection, String userFDN) throws PortalDirectoryException
    {
    	// Pairs with the non-community branch of writeUserRWConfigSettings: same PCO source and
    	// the "bhConfigRW" type.
    	deleteConfigSettings(connection, userFDN, ConfigManager.getPCOID(), "bhConfigRW");
    }

    public void deleteOtherObjectConfigSettings(PortalConnection connection, String objectFDN, String pco_name) throws PortalDirectoryException
    {
    	deleteConfigSettings(connection, objectFDN, pco_name, "bhConfig");
    }

    /**
     * Builds an empty record that carries only the keys also used by writes (assignment, scheme
     * object GUID, scheme ID, PCO, type 3), so it addresses the same stored row.
     */
    public void deleteConfigSettings(PortalConnection connection, String objectFDN, String pco_name, String cfg_type) throws PortalDirectoryException
    {
    	ObjectConfigRecord config = new ObjectConfigRecord();

    	config.setGadgetID((int)m_gadgetAssignmentID);
    	config.setObjectGUID(m_parentScheme.getObjectID());
    	config.setPCO(pco_name);
    	config.setSchemeID((int)m_parentScheme.getSchemeID());
    	config.setType(3);

        ObjectConfig configObj = new ObjectConfig(pco_name, objectFDN, cfg_type);

	    configObj.deleteRecord(connection, config);
    }

    /**
     * Exports the assignment's own properties, as opposed to the gadget's configuration, as a
     * config tree tagged gadget_assignment built over the given record.
     */
    public ConfigData getAssignmentProperties(ObjectConfigRecord data)
    {
    	//Create a config tree for the assignment properties.
    	ConfigData assignment = new ConfigSettings( data, GADGET_ASSIGNMENT_XML_TAG );

        // Without localized names, the name is a plain value. Otherwise a single SettingValue
        // carries both the built-in name and the language-keyed map.
        if (m_hmAssignmentDisplayValues == null || m_hmAssignmentDisplayValues.size() == 0)
        	assignment.addSettingValue(ASSIGNMENT_NAME, m_assignmentName);
        else
        {
        	Vector nameValues = new Vector();
        	nameValues.add(new SettingValue(m_assignmentName, m_hmAssignmentDisplayValues));
        	assignment.addNewSetting(ASSIGNMENT_NAME, nameValues, true, false);
        }
        
        assignment.addSettingValue(SERVICE_NAME, getServiceName());
	    assignment.addSettingIntValue(ASSIGNMENT_ID, (int)m_gadgetAssignmentID);
	    // An assignment with no gadget DN is exported with an empty DN, gadget ID "0" and its
	    // instance class. Otherwise it gets the DN and gadget ID, and no instance class is
	    // written.
	    if (m_szGadgetDN == null || m_szGadgetDN.length() == 0)
	    {
		    assignment.addSettingValue(GADGET_DN, "");
		    assignment.addSettingValue(GADGET_ID, String.valueOf(NO_GADGET_ID));
		    assignment.addSettingValue(GADGET_INSTANCE_CLASS, m_gadgetInstanceClass);
	    }
	    else
	    {
		    assignment.addSettingValue(GADGET_DN, m_szGadgetDN);
		    assignment.addSettingValue(GADGET_ID, m_gadgetID);
	    }
	    assignment.addSettingValue(LOCATION, m_location);
	    assignment.addSettingValue(COLUMN, m_column);
	    assignment.addSettingIntValue(PRIORITY, m_priority);
	    if (m_bHasFrame)
	    	assignment.addSettingValue(HAS_FRAME, "1");
	    else
	    	assignment.addSettingValue(HAS_FRAME, "0");
	    if (m_bAssignmentOverwriteable)
	    	assignment.addSettingValue(ASSIGNMENT_OVERWRITEABLE, "1");
	    else
	    	assignment.addSettingValue(ASSIGNMENT_OVERWRITEABLE, "0");
	    if (m_bIsUserConfigurable)
	    	assignment.addSettingValue(ASSIGNMENT_USER_CONFIGURABLE, "1");
	    else
	    	assignment.addSettingValue(ASSIGNMENT_USER_CONFIGURABLE, "0");
	    if (m_bMinimized)
	        assignment.addSettingValue(MINIMIZED, "1");
	    else
	        assignment.addSettingValue(MINIMIZED, "0");
	    
        if (m_bAllowTearaway)
            assignment.addSettingValue(ALLOW_TEARAWAY, "1");
        else
            assignment.addSettingValue(ALLOW_TEARAWAY, "0");

	    // Tearaway sizes are written only when set. For example, width 400 adds TearawayWidth,
	    // while width 0 (UNLIMITED) adds nothing.
	    if (m_iTearawayWidth != UNLIMITED)
	        assignment.addSettingIntValue(TEARAWAY_WIDTH, m_iTearawayWidth);
	    
        if (m_iTearawayHeight != UNLIMITED)
            assignment.addSettingIntValue(TEARAWAY_HEIGHT, m_iTearawayHeight);
	    
        return assignment;
    }

    /**
     * Creates a copy of this gadget assignment object so that
     * changes made to this copy are not seen by the original
     * object.
     */
    public GadgetAssignment copy()
    {
        try
        {
        	// Builds the copy through setters. String fields and the scheme reference are shared,
        	// while the arg arrays are cloned and the config tree is copied.
        	GadgetAssignment assignment = new GadgetAssignment();
        	
        	if (m_assignmentName != null)
        	    assignment.setAssignmentName(m_assignmentName);
        	if (m_hmAssignmentDisplayValues != null)
        		assignment.setAssignmentDisplayNameMap(m_hmAssignmentDisplayValues);
        	if (m_serviceName != null)
        	    assignment.setServiceName(m_serviceName);
        	if (m_column != null)
        	    assignment.setColumn(m_column);
        	if (m_gadgetArgs != null)
        	    assignment.setGadgetArgs(m_gadgetArgs.clone());
        	assignment.setGadgetAssignmentID(m_gadgetAssignmentID);
        	if (m_gadgetClass != null)
        	    assignment.setGadgetClass(m_gadgetClass);
        	if (m_gadgetConfig != null)
        	    assignment.setGadgetConfig(m_gadgetConfig.copy());
        	if (m_szGadgetDN != null)
        	    assignment.setGadgetDN(m_szGadgetDN);
        	if (m_gadgetID != null)
        	    assignment.setGadgetID(m_gadgetID);
        	if (m_gadgetInstanceArgs != null)
        	    assignment.setGadgetInstanceArgs(m_gadgetInstanceArgs.clone());
        	if (m_gadgetInstanceClass != null)
        	    assignment.setGadgetInstanceClass(m_gadgetInstanceClass);
        	assignment.setHasFrame(m_bHasFrame);
        	if (m_location != null)
        	    assignment.setLocation(m_location);
        	assignment.setPriority(String.valueOf(m_priority));
        	assignment.setScheme(m_parentScheme);
        	assignment.setIsAssignmentOverwriteable(m_bAssignmentOverwriteable);
        	assignment.setIsUserConfigurable(m_bIsUserConfigurable);
        	assignment.setIsServiceAssignment(m_bServiceAssignment);
        	assignment.setGadgetAddedByUser(m_bGadgetAddedByUser);
        	assignment.setMinimized(m_bMinimized);
        	assignment.setAllowTearaway(m_bAllowTearaway);
        	assignment.setTearawayWidth(m_iTearawayWidth);
        	assignment.setTearawayHeight(m_iTearawayHeight);
        	
        	return assignment;
        }
        catch (Throwable e)
        {
        	throw e;
        }        
    }

    /**
     * Delegates to copy, so Object.clone is never reached and the body shown never throws
     * CloneNotSupportedException.
     */
    protected Object clone() throws CloneNotSupportedException
    {
    	return copy();
    }

    /**
     * Returns a unique ID for this assignment, used by equals, amongst other things.
     */
    public String getUniqueID()
    {
    	// Produces "objectID:schemeID:assignmentID" from the parent scheme. For example, scheme
    	// object X, scheme ID 7 and assignment 42 give "X:7:42". Without a scheme it returns the
    	// fixed string "Invalid".
    	String assignmentID;
    	
    	assignmentID = "Invalid";
    	if (m_parentScheme != null)
    	{
        	StringBuffer sUniqueID = new StringBuffer();
        	
        	sUniqueID.append(m_parentScheme.getObjectID());
        	sUniqueID.append(":");
        	sUniqueID.append(m_parentScheme.getSchemeID());
        	sUniqueID.append(":");
        	sUniqueID.append(m_gadgetAssignmentID);
        	assignmentID = sUniqueID.toString();
    	}
    	
    	return assignmentID;
    }

    private String m_szGadgetDN = null;
    private String m_gadgetID = null;
    /**
     * Zero matches NO_ASSIGNMENT_ID. It is narrowed to int wherever it goes into a record.
     */
    private long m_gadgetAssignmentID = 0;
    private String m_location = LOCATION_BODY;
    private String m_column = COLUMN1;
    /**
     * An unset priority sorts after every explicitly prioritized assignment.
     */
    private int m_priority = Integer.MAX_VALUE;
    /**
     * Starts as an empty ConfigSettings, so hasGadgetConfig is false and the config casts in the
     * write paths hold until another tree is set.
     */
    private ConfigData m_gadgetConfig = new ConfigSettings();
    private boolean m_bHasFrame = HAS_FRAME_DEFAULT;
    private Scheme m_parentScheme = null;
    private String m_assignmentName = null;
    private HashMap m_hmAssignmentDisplayValues = null;
    /**
     * Cache for getProcessedAssignmentName, cleared only by setAssignmentName.
     */
    private String m_sProcessedAssignmentName = null;
    private String m_serviceName = null;
    private boolean m_bGadgetAddedByUser = false;
    private boolean m_bAssignmentOverwriteable = ASSIGNMENT_OVERWRITEABLE_DEFAULT;
    private boolean m_bIsUserConfigurable = ASSIGNMENT_USER_CONFIGURABLE_DEFAULT;
    private boolean m_bServiceAssignment = SERVICE_ASSIGNMENT_DEFAULT;
    private boolean m_bMinimized = MINIMIZED_DEFAULT;
    private boolean m_bAllowTearaway = ALLOW_TEARAWAY_DEFAULT;
    /**
     * UNLIMITED (0) means no tearaway size, so the dimension is left out of exported properties.
     */
    private int m_iTearawayWidth = UNLIMITED;
    private int m_iTearawayHeight = UNLIMITED;
    
    private String m_gadgetInstanceClass = null;
    private String[] m_gadgetInstanceArgs = null;
    private String m_gadgetClass = null;
    private String[] m_gadgetArgs = null;

	/**
	 * The assignment of the service that starts the job this assignment stands for; null when
	 * the job names its initiator and chain in its own settings.
	 */
	public GadgetAssignment getJobInitiatorAssignment()
	{
		return m_jobInitiatorAssignment;
	}

	/** Records the job assignment that this initiator works for. */
	public void setJobAssignment(GadgetAssignment jobAssignment)
	{
		m_jobAssignment = jobAssignment;
		if (jobAssignment != null)
			jobAssignment.m_jobInitiatorAssignment = this;
	}

	/** The service names of the job's chain, in order. */
	public List getChainedServices()
	{
		return m_chainedServices;
	}

	private GadgetAssignment m_jobInitiatorAssignment = null;
	private GadgetAssignment m_jobAssignment = null;
	private List m_chainedServices = new ArrayList();
}
