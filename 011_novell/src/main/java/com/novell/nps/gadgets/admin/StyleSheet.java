/*
 * Mutable record of a stylesheet's name, path and image, all null until set through the setters.
 */
package com.novell.nps.gadgets.admin;

public class StyleSheet
{

    public StyleSheet()
    {
        m_sName = null;
        m_sPath = null;
        m_sImage = null;
    }

    public String getName()
    {
        return m_sName;
    }

    public void setName(String sName)
    {
        m_sName = sName;
    }

    public String getPath()
    {
        return m_sPath;
    }

    public void setPath(String sPath)
    {
        m_sPath = sPath;
    }

    public String getImage()
    {
        return m_sImage;
    }

    public void setImage(String sImage)
    {
        m_sImage = sImage;
    }

    /**
     * Public label strings matching the record itself and each of its three fields, for code that
     * reads or writes these records by name.
     */
    public static final String STYLE_SHEET = "StyleSheet";
    public static final String NAME = "Name";
    public static final String PATH = "Path";
    public static final String IMAGE = "Image";
    private String m_sName;
    private String m_sPath;
    private String m_sImage;
}
