/*
 * Holds one value string of a setting, a flag saying whether it was inherited from a parent, and
 * an arbitrary attached object. Setting keeps lists of these and duplicates them through copy.
 */
package com.novell.nps.configManager;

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
        SettingValue newSV = new SettingValue(m_sValue);
        newSV.setInheritedFromParent(m_bInherited);
        newSV.setObjectValue(m_object);
        return newSV;
    }

    private String m_sValue = null;
    private boolean m_bInherited = false;
    private Object m_object = null;
}
