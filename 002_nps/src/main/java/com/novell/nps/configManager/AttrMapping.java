/*
 * Public pair of attribute name and class name; each is one row of AttrMapper's table.
 */
package com.novell.nps.configManager;

public class AttrMapping {

    public AttrMapping(String sAttr, String sClass) {
        m_sAttr = sAttr;
        m_sClass = sClass;
    }

    public String m_sClass = null;
    public String m_sAttr = null;
}
