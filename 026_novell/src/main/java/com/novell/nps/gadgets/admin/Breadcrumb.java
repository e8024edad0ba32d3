/*
 * Holds the three strings of one breadcrumb element: the text to display, its link and a gadget
 * instance ID. Values come from the full constructor or the setters and are returned exactly as
 * stored; each is null until set.
 */
package com.novell.nps.gadgets.admin;

/**
  A simple JavaBean class to hold the contents of a breadcrumb element.
 */
public class Breadcrumb
{
    public Breadcrumb()
    {
    }

    public Breadcrumb(String sDisplayName, String sLink, String sInstanceID)
    {
        m_sDisplayName = sDisplayName;
        m_sLink = sLink;
        m_sInstanceID = sInstanceID;
    }

    public String getDisplayName()
    {
        return m_sDisplayName;
    }

    public void setDisplayName(String sDisplayName)
    {
        m_sDisplayName = sDisplayName;
    }

    public String getLink()
    {
        return m_sLink;
    }

    public void setLink(String sLink)
    {
        m_sLink = sLink;
    }

    public String getInstanceID()
    {
        return m_sInstanceID;
    }

    public void setInstanceID(String sID)
    {
        m_sInstanceID = sID;
    }

    private String m_sDisplayName = null;
    private String m_sLink = null;
    private String m_sInstanceID = null;
}
