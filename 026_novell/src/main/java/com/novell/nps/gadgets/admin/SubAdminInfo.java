/*
 * Pairs an entry point name with its entry string and the SubAdminGadget behind it;
 * SubAdminGadget.getEntryString supplies such a string for a given entry point. The references are
 * stored as given, and each is null until set through the full constructor or a setter.
 */
package com.novell.nps.gadgets.admin;

/**
  A simple JavaBean class to hold information about a sub-admin gadget.
 */
public class SubAdminInfo
{
    public SubAdminInfo()
    {
    }

    public SubAdminInfo(String sEntryPoint, String sEntryString,
                        SubAdminGadget subAdmin)
    {
        m_sEntryPoint = sEntryPoint;
        m_sEntryString = sEntryString;
        m_subAdmin = subAdmin;
    }

    public String getEntryPoint()
    {
        return m_sEntryPoint;
    }

    public void setEntryPoint(String sEntryPoint)
    {
        m_sEntryPoint = sEntryPoint;
    }

    public String getEntryString()
    {
        return m_sEntryString;
    }

    public void setEntryString(String sEntryString)
    {
        m_sEntryString = sEntryString;
    }

    public SubAdminGadget getSubAdminGadget()
    {
        return m_subAdmin;
    }

    public void setSubAdminGadget(SubAdminGadget subAdmin)
    {
        m_subAdmin = subAdmin;
    }

    private String m_sEntryPoint = null;
    private String m_sEntryString = null;
    private SubAdminGadget m_subAdmin = null;
}
