/*
 * Holds one value string of a setting, a flag saying whether it was inherited from a parent, and
 * an arbitrary attached object. Setting keeps lists of these and duplicates them through copy.
 */
package com.novell.nps.configManager;

import com.novell.nps.sessionManager.PortalSession;
import java.util.HashMap;

/*
** A single value of a configuration setting.
** SettingValues are stored within Settings.
*/
public class SettingValue
{
    public SettingValue(String sValue)
    {
        setValue(sValue);
    }

    /**
     * A value shown to users as the display value, whatever their language.
     */
    public SettingValue(String sValue, String sDisplayValue)
    {
        setValue(sValue);
        m_sDisplayValue = sDisplayValue;
    }

    /**
     * A value shown to users as the display value of their language (two letter code).
     */
    public SettingValue(String sValue, HashMap displayValueMap)
    {
        setValue(sValue);
        m_hmDisplayValues = displayValueMap;
    }

    public boolean areDisplayValuesPresent()
    {
        return m_sDisplayValue != null || (m_hmDisplayValues != null && !m_hmDisplayValues.isEmpty());
    }

    /**
     * @return the display value for the session's language, else the default display value (also
     * for a null session), else the value itself.
     */
    public String getDisplayValue(PortalSession session)
    {
        if (session != null && m_hmDisplayValues != null)
        {
            String sDisplay = (String) m_hmDisplayValues.get(
                ConfigManager.getLanguageCode(session.getCurrentLocale()));
            if (sDisplay != null)
            {
                return sDisplay;
            }
        }
        return m_sDisplayValue != null ? m_sDisplayValue : m_sValue;
    }

    public HashMap getDisplayValueMap()
    {
        return m_hmDisplayValues;
    }

    public void setDisplayValueMap(HashMap displayValueMap)
    {
        m_hmDisplayValues = displayValueMap;
    }

    public String getValue()
    {
        return m_sValue;
    }

    public void setValue(String sValue)
    {
        m_sValue = sValue;
    }

    public boolean getInheritedFromParent()
    {
        return m_bInherited;
    }

    public void setInheritedFromParent(boolean bInherited)
    {
        m_bInherited = bInherited;
    }

    public Object getObjectValue()
    {
        return m_object;
    }

    public void setObjectValue(Object newobject)
    {
        m_object = newobject;
    }


    public SettingValue copy()
    {
        // The copy is a new holder with the same string and flag, but it refers to the same
        // attached object rather than a duplicate.
        SettingValue newSV = new SettingValue(m_sValue, m_sDisplayValue);
        newSV.setDisplayValueMap(m_hmDisplayValues);
        newSV.setInheritedFromParent(m_bInherited);
        newSV.setObjectValue(m_object);
        return newSV;
    }

    private String m_sValue = null;
    private boolean m_bInherited = false;
    private Object m_object = null;
    private String m_sDisplayValue = null;
    private HashMap m_hmDisplayValues = null;
}
