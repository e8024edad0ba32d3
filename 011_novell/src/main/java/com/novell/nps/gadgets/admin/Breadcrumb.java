/*
 * Serializable holder for three strings: a display name, a link and an instance ID. They are set
 * through the three-argument constructor or the setters, and all start null when the no-argument
 * constructor is used.
 */
package com.novell.nps.gadgets.admin;

import java.io.Serializable;

public class Breadcrumb
    implements Serializable
{

    public Breadcrumb()
    {
        m_sDisplayName = null;
        m_sLink = null;
        m_sInstanceID = null;
    }

    public Breadcrumb(String sDisplayName, String sLink, String sInstanceID)
    {
        // The fields are nulled first and then overwritten, so any argument passed as null leaves
        // its field null.
        m_sDisplayName = null;
        m_sLink = null;
        m_sInstanceID = null;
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

    public void setInstanceID(String sInstanceID)
    {
        m_sInstanceID = sInstanceID;
    }

    private String m_sDisplayName;
    private String m_sLink;
    private String m_sInstanceID;
}
