/*
 * Holds the name, file path and preview image of one portal stylesheet. The constants give the
 * configuration setting names under which those three values are stored.
 */
package com.novell.nps.gadgets.admin;

/**
 * This class defines the names of the portal gadget configuration 
 * settings that make up a stylesheet.
 */
public class StyleSheet
{
    /***************************************************************************
     *    Portal stylesheet directory strings
     **************************************************************************/
    public static final String STYLE_SHEET = "StyleSheet";
    /**
     * Setting names for a stylesheet's fields. STYLE_SHEET names the stylesheet setting itself.
     */
    public static final String NAME = "Name";
    public static final String PATH = "Path";
    public static final String IMAGE = "Image";

    /**
     * Get the name of the stylesheet
     */
    public String getName()
    {
        return m_sName;
    }

    /**
     * Set the name of the stylesheet
     */
    public void setName(String sName)
    {
        m_sName = sName;
    }

    /**
     * Get the path of the stylesheet
     */
    public String getPath()
    {
        return m_sPath;
    }

    /**
     * Set the path of the stylesheet
     */
    public void setPath(String sPath)
    {
        m_sPath = sPath;
    }

    /**
     * Get the preview image of the stylesheet
     */
    public String getImage()
    {
        return m_sImage;
    }

    /**
     * Set the preview image of the stylesheet
     */
    public void setImage(String sImage)
    {
        m_sImage = sImage;
    }

    /**
     * All three fields stay null until their setters are called, and the getters return whatever
     * was last set.
     */
    private String m_sName    = null;
    private String m_sPath    = null;
    private String m_sImage   = null;
}
