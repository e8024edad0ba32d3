/*
 * Holds the definition and current state of one configuration setting: its name, type, range,
 * flags and two lists of SettingValue objects, the current values and the allowed ones. Callers
 * fill it through setters. setValues filters the incoming list so the stored values are non-null
 * and distinct, and getSettingValue and setFromParent then read or update that stored list.
 * compare orders settings by their order number, so any Setting instance can serve as the
 * Comparator when sorting a list of settings. copy builds a separate Setting with copied value
 * lists, and empty returns every field except the available values to its default.
 */
package com.novell.nps.configManager;

import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.sessionManager.PortalSession;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts both as a setting record and as a Comparator over settings; compare reads only its
 * arguments, so even a blank instance can be passed to a sort.
 */
public class Setting implements Comparator
{
    /**
     * All fields start at the defaults given in their declarations, which are the same values
     * empty() restores, apart from the available values.
     */
    public Setting()
	{
     }

    // implements Comparator
    public int compare(Object o1, Object o2)
    {
        // Both arguments must be Setting objects; anything else fails the cast with a
        // ClassCastException.
        Setting so1 = (Setting)o1;
        Setting so2 = (Setting)o2;

        // Compares with < and == rather than subtracting, since o1.getOrder() - o2.getOrder()
        // would overflow when one side is NO_ORDER (Integer.MAX_VALUE) and the other is negative.
        // Example: orders 1, NO_ORDER, 3 sort as 1, 3, NO_ORDER, so settings without an order go
        // last.
        if (so1.getOrder() < so2.getOrder())
            return -1;
        else if (so1.getOrder() == so2.getOrder())
            return 0;
        else
            return 1;
    }

    // implements Comparator
    public boolean equals(Object obj)
    {
        return false;
    }
    

    public String getName()
    {
        return m_szName;
    }

    public void setName(String szName)
    {
        m_szName= szName;
    }

    public String getDisplayName()
    {
        return m_szDisplayName;
    }

    public void setDisplayName(String szDisplayName)
    {
        m_szDisplayName = szDisplayName;
    }

    // Vector of SettingValues
    public Vector getValues()
    {
        // Returns the stored Vector itself, so elements added through it skip the filtering done
        // in setValues.
        return m_values;
    }

    // Vector of SettingValues
    public void setValues(Vector values)
    {
        // First, check and see if there are any duplicates.  If there are
        // duplicates, remove them and then store the duplicate-free vector.

        if(values == null)
        {
            // A null list is stored as null; getSettingValue and setFromParent then treat the
            // setting as having no values.
            m_values = values;
            return;
        }
        
        // The table records each value string already kept. It matches strings exactly, so
        // duplicate detection is case-sensitive, unlike the case-insensitive lookup in
        // getSettingValue.
        Hashtable ht = new Hashtable();
        Vector vNoDuplicates = new Vector();

        Enumeration e = values.elements();

        SettingValue tempSV = null;

        while(e.hasMoreElements())
        {
            // Every element must be a SettingValue; a null element or an element of another type
            // throws here.
            tempSV = (SettingValue)e.nextElement();
			
            // Entries whose value string is null are dropped, and only the first entry for each
            // string is kept, in original order. Example: values a, b, a, null are stored as a, b.
            if ((tempSV.getValue() != null)&&(ht.get(tempSV.getValue()) == null))
            {
                vNoDuplicates.add(tempSV);
                ht.put(tempSV.getValue(), tempSV);
            }
        }

        // A new Vector is stored, so later changes to the caller's Vector do not reach this
        // setting.
        m_values = vNoDuplicates;
    }

    // Gets a setting value and its inheritance state
    public SettingValue getSettingValue(String sValue)
    {
        SettingValue tempSV = null;

        // An empty name returns null even though setValues can keep a value equal to the empty
        // string.
        if((sValue == null)||(sValue.length() == 0))
        {
            return null;
        }

        if(m_values == null || m_values.isEmpty())
        {
            return null;
        }

        Enumeration e = m_values.elements();

        while(e.hasMoreElements())
        {
            tempSV = (SettingValue)e.nextElement();

            // The match ignores case and the first match in list order wins. Because setValues
            // removes only exact duplicates, values that differ only in case can both be stored,
            // and the later one is never returned here.
            if (sValue.equalsIgnoreCase(tempSV.getValue()) == true)
            {
                return tempSV;
            }
        }

        return null;
    }

    /**
     * @return the display value of the given value for the session, or null when it has none.
     */
    public String getSettingValueDisplayValue(String sValue, PortalSession session)
    {
        SettingValue sv = getSettingValue(sValue);
        return (sv == null) ? null : sv.getDisplayValue(session);
    }

    /**
     * Removes the first value equal to the given one, ignoring case.
     */
    public void removeSettingValue(String sValue)
    {
        SettingValue sv = getSettingValue(sValue);
        if (sv != null)
        {
            m_values.removeElement(sv);
        }
    }

    /** Whether the values have display values translated per language. */
    public boolean getTranslatableValues()
    {
        return m_bTranslatableValues;
    }

    public void setTranslatableValues(boolean bTranslatableValues)
    {
        m_bTranslatableValues = bTranslatableValues;
    }

    /** Whether portal macros in the values are replaced for the session. */
    public boolean getParseMacros()
    {
        return m_bParseMacros;
    }

    public void setParseMacros(boolean bParseMacros)
    {
        m_bParseMacros = bParseMacros;
    }

    /**
     * Replaces the portal macros in the values with the session's values, when macros are parsed.
     */
    public void parsePortalMacros(PortalSession session)
    {
        if (!m_bParseMacros || m_values == null)
        {
            return;
        }
        boolean bPassword = (m_type == TYPE_STRING_PASSWORD || m_type == TYPE_ESCAPED_STRING_PASSWORD);
        for (int i = 0; i < m_values.size(); i++)
        {
            SettingValue sv = (SettingValue) m_values.elementAt(i);
            sv.setValue(NPSMacroParser.parseMacroString(sv.getValue(), session, bPassword));
        }
    }

    public boolean getOverwriteable()
    {
        return m_bOverwriteable;
    }

    public void setOverwriteable(boolean bOverwriteable)
    {
        m_bOverwriteable = bOverwriteable;
    }

    public boolean getCumulative()
    {
        return m_bCumulative;
    }

    public void setCumulative(boolean bCumulative)
    {
        m_bCumulative = bCumulative;
    }

    // Indicates if multiple setting values are allowed
    public boolean getAllowMultipleValues()
    {
        return m_bAllowMultipleValues;
    }

    // Set allow multiple values
    public void setAllowMultipleValues(boolean bAllowMultipleValues)
    {
        m_bAllowMultipleValues = bAllowMultipleValues;
    }

    public int getMaximumRange()
    {
        return m_maxrange;
    }

    public void setMaximumRange(int maxrange)
    {
        // No check keeps the minimum at or below the maximum; both default to 0.
        m_maxrange = maxrange;
    }

    public int getMinimumRange()
    {
        return m_minrange;
    }

    public void setMinimumRange(int minrange)
    {
        m_minrange = minrange;
    }

    public String getRangeDescription()
    {
        return m_szRangeDescription;
    }

    public void setRangeDescription(String szRangeDescription)
    {
        m_szRangeDescription = szRangeDescription;
    }

    public String getDescription()
    {
        return m_szDescription;
    }

    public void setDescription(String szDescription)
    {
        m_szDescription = szDescription;
    }

    public int getType()
    {
        return m_type;
    }

    public void setType(int type)
    {
        // Any int is accepted; the TYPE_ constants below cover 0 to 8, and TYPE_STRING is the
        // default.
        m_type = type;
    }

    // Vector of SettingValues
    public Vector getAvailableValues()
    {
        return m_availableValues;
    }

    // Vector of SettingValues
    public void setAvailableValues(Vector availableValues)
    {
        // Stored as given, with no duplicate or null filtering, unlike setValues.
        m_availableValues = availableValues;
    }

    public int getOrder()
    {
        return m_order;
    }

    public void setOrder(int order)
    {
        // NO_ORDER marks a setting with no explicit position; compare sorts such settings last.
        m_order = order;
    }

    public boolean getAdvanced()
    {
        return m_bAdvanced;
    }

    public void setAdvanced(boolean bAdvanced)
    {
        m_bAdvanced = bAdvanced;
    }

    public boolean getRequired()
    {
        return m_bRequired;
    }

    public void setRequired(boolean bRequired)
    {
        m_bRequired = bRequired;
    }

    public boolean getUserConfigurable()
    {
        return m_bUserConfigurable;
    }

    public void setUserConfigurable(boolean bUserConfigurable)
    {
        m_bUserConfigurable = bUserConfigurable;
    }

    public boolean getAdminConfigurable()
    {
        return m_bAdminConfigurable;
    }

    public void setAdminConfigurable(boolean bAdminConfigurable)
    {
        m_bAdminConfigurable = bAdminConfigurable;
    }

    public void setUserChanged(boolean bUserChanged)
    {
        m_bUserChanged = bUserChanged;
    }

    public boolean getHideFromUser()
    {
		return m_bHideFromUser;
    }

    public void setHideFromUser(boolean bHideFromUser)
    {
		m_bHideFromUser = bHideFromUser;
    }

    public boolean getHideFromAdmin()
    {
		return m_bHideFromAdmin;
    }

    public void setHideFromAdmin(boolean bHideFromAdmin)
    {
		m_bHideFromAdmin = bHideFromAdmin;
    }

    public boolean getUserChanged()
    {
        return m_bUserChanged;
    }

    // Sets all setting values to inherited or not
    public void setFromParent(boolean bInherited)
    {
        SettingValue tempSV = null;

        // Sets the inherited flag on each stored SettingValue in place; when there are no values,
        // nothing is marked.
        if(m_values == null || m_values.isEmpty())
        {
            return;
        }

        Enumeration e = m_values.elements();

        while(e.hasMoreElements())
        {
            tempSV = (SettingValue)e.nextElement();

            tempSV.setInheritedFromParent(bInherited);
        }
    }

    // Resets the fields to their defaults (available values are kept)
    public void empty()
    {
        // Every field except m_availableValues goes back to its construction value, so a reused
        // setting still keeps its list of allowed values.
        m_szName= null;
        m_szDisplayName= null;
        m_values = null;
        m_bOverwriteable= OVERWRITEABLE_DEFAULT;
        m_bCumulative= CUMULATIVE_DEFAULT;
        m_bAllowMultipleValues= MULTIPLE_VALUES_DEFAULT;
        m_szRangeDescription= null;
        m_maxrange = 0;
        m_minrange= 0;
        m_szDescription= null;
        m_type = TYPE_STRING;
        m_order = NO_ORDER;
        m_bAdvanced = ADVANCED_DEFAULT;
        m_bRequired = REQUIRED_DEFAULT;
        m_bUserConfigurable = USER_CONFIGURABLE_DEFAULT;
        m_bAdminConfigurable = ADMIN_CONFIGURABLE_DEFAULT;
        m_bUserChanged = USER_CHANGED_DEFAULT;
        m_bHideFromUser = HIDE_FROM_USER_DEFAULT;
        m_bHideFromAdmin = HIDE_FROM_ADMIN_DEFAULT;
        m_bTranslatableValues = false;
        m_bParseMacros = true;
    }

    public Setting copy()
    {
        // Fields are copied through the public setters, so the copy gets the same treatment as any
        // caller, including filtering in setValues.
        Setting newSetting = new Setting();

        newSetting.setAllowMultipleValues(m_bAllowMultipleValues);
                              
        if(m_availableValues != null)
        {
            SettingValue oldAvailSV = null;
            SettingValue newAvailSV = null;
                
            Enumeration e = m_availableValues.elements();
                
            Vector newAvailSVList = new Vector();

            // For each available value in the old setting, create a new available
            // setting value object with the same values and store these objects
            // together in a new vector.
			
            while(e.hasMoreElements())
            {
                oldAvailSV = (SettingValue)e.nextElement();
                // Each available value is duplicated with SettingValue.copy, so its string and
                // inherited flag can change on the copy without affecting this setting; the
                // attached object is still shared.
                newAvailSV = oldAvailSV.copy();

                newAvailSVList.addElement(newAvailSV);
            }
                
            // The copied available list keeps any duplicates or nulls, since setAvailableValues
            // does not filter.
            newSetting.setAvailableValues(newAvailSVList);
        }

        newSetting.setCumulative(m_bCumulative);
                              
        // Null strings are skipped here; the new Setting already holds null for them, so the
        // result is the same.
        if(m_szDescription != null)
        {
            newSetting.setDescription(m_szDescription);
        }
                              
        newSetting.setMaximumRange(m_maxrange);
        newSetting.setMinimumRange(m_minrange);
                              
        if(m_szName!= null)
        {
            newSetting.setName(m_szName);
        }
                              
        if(m_szDisplayName != null)
        {
            newSetting.setDisplayName(m_szDisplayName);
        }

        newSetting.setOverwriteable(m_bOverwriteable);

        if(m_szRangeDescription != null)
        {
            newSetting.setRangeDescription(m_szRangeDescription);
        }

        newSetting.setType(m_type);

        if(m_values != null)
        {
            SettingValue oldSV = null;
            SettingValue newSV = null;
                
            Enumeration e = m_values.elements();
                
            Vector newSVList = new Vector();

            // For each value in the old setting, create a new setting value object
            // with the same values and store these objects together in a new vector.
			
            while(e.hasMoreElements())
            {
                oldSV = (SettingValue)e.nextElement();
                newSV = oldSV.copy();

                newSVList.addElement(newSV);
            }
                
            // Passing through setValues filters the copies again. This has no effect on a list
            // setValues already produced, but it drops duplicate or null values that were added
            // later through the Vector returned by getValues.
            newSetting.setValues(newSVList);
        }

        newSetting.setOrder(m_order);
        newSetting.setAdvanced(m_bAdvanced);
        newSetting.setRequired(m_bRequired);
        newSetting.setUserConfigurable(m_bUserConfigurable);
        newSetting.setAdminConfigurable(m_bAdminConfigurable);
        newSetting.setUserChanged(m_bUserChanged);
        newSetting.setHideFromUser(m_bHideFromUser);
        newSetting.setHideFromAdmin(m_bHideFromAdmin);
        
        newSetting.setTranslatableValues(m_bTranslatableValues);
        newSetting.setParseMacros(m_bParseMacros);
        return newSetting;
    }

    /**
     * Type codes for m_type; setType does not restrict values to these.
     */
    public static final int TYPE_STRING= 0;
    public static final int TYPE_STRING_PASSWORD= 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_BOOLEAN = 3;
    public static final int TYPE_ON_OFF = 4;
    public static final int TYPE_SELECT = 5;
    public static final int TYPE_WIZARD= 6;
    public static final int TYPE_ESCAPED_STRING = 7;
    public static final int TYPE_ESCAPED_STRING_PASSWORD = 8;	

    /**
     * Largest int, so compare places unordered settings after all ordered ones.
     */
    public static final int NO_ORDER = Integer.MAX_VALUE;

    /**
     * Lowercase attribute names, one per property of a setting; VALUE and AVAILABLE_VALUE name
     * single entries of the two lists, and BASIC has no matching field.
     */
    public static final String NAME= "name";
    public static final String DISPLAY_NAME= "displayname";
    public static final String VALUE= "value";
    public static final String OVERWRITEABLE= "overwriteable";
    public static final String CUMULATIVE= "cumulative";
    public static final String DESCRIPTION= "description";
    public static final String RANGE_DESCRIPTION= "rangedescription";
    public static final String MINIMUM_RANGE= "minimumrange";
    public static final String MAXIMUM_RANGE= "maximumrange";
    public static final String TYPE= "type";
    public static final String AVAILABLE_VALUE= "availablevalue";
    public static final String ALLOW_MULTIPLE_VALUES= "allowmultiplevalues";
    public static final String ORDER = "order";
    public static final String ADVANCED = "advanced";
    public static final String BASIC = "basic";
    public static final String REQUIRED = "required";
    public static final String USER_CONFIGURABLE = "userconfigurable";
    public static final String ADMIN_CONFIGURABLE = "adminconfigurable";
    public static final String HIDE_FROM_USER = "hidefromuser";
    public static final String HIDE_FROM_ADMIN = "hidefromadmin";
    public static final String USER_CHANGED = "userchanged";

	
    /**
     * Initial values for the boolean fields, used both in the field declarations and by empty().
     */
    public static final boolean OVERWRITEABLE_DEFAULT = false;
    public static final boolean CUMULATIVE_DEFAULT = false;
    public static final boolean MULTIPLE_VALUES_DEFAULT = true;
    public static final boolean ADVANCED_DEFAULT = false;
    public static final boolean REQUIRED_DEFAULT = false;
    public static final boolean USER_CONFIGURABLE_DEFAULT = true;
    public static final boolean ADMIN_CONFIGURABLE_DEFAULT = true;
    public static final boolean USER_CHANGED_DEFAULT = false;
    public static final boolean HIDE_FROM_USER_DEFAULT = false;
    public static final boolean HIDE_FROM_ADMIN_DEFAULT = false;

    private String m_szName= null;
    private String m_szDisplayName= null;
    // Vector of SettingValues
    private Vector m_values = null;
    private boolean m_bOverwriteable= OVERWRITEABLE_DEFAULT;
    private boolean m_bCumulative= CUMULATIVE_DEFAULT;
    private boolean m_bAllowMultipleValues= MULTIPLE_VALUES_DEFAULT;
    private String m_szRangeDescription= null;
    private int m_maxrange = 0;
    private int m_minrange= 0;
    private String m_szDescription= null;
    private int m_type = TYPE_STRING;
    // Vector of available SettingValues
    private Vector m_availableValues = null;
    /**
     * Starts as NO_ORDER until setOrder is called.
     */
    private int m_order = NO_ORDER;
    private boolean m_bAdvanced = ADVANCED_DEFAULT;
    private boolean m_bRequired = REQUIRED_DEFAULT;
    private boolean m_bUserConfigurable = USER_CONFIGURABLE_DEFAULT;
    private boolean m_bAdminConfigurable = ADMIN_CONFIGURABLE_DEFAULT;
    private boolean m_bUserChanged = USER_CHANGED_DEFAULT;
    private boolean m_bHideFromUser = HIDE_FROM_USER_DEFAULT;
    private boolean m_bHideFromAdmin = HIDE_FROM_ADMIN_DEFAULT;
    private boolean m_bTranslatableValues = false;
    private boolean m_bParseMacros = true;
}
