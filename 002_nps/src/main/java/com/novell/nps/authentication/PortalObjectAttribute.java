package com.novell.nps.authentication;

import java.util.Vector;

/**
 * This class defines an object attribute and is used when modifying, creating and reading data from a directory via PortalConnection
 *   
 */
public class PortalObjectAttribute {
    /** Signifies the attribute has a single value String type */
    public static final int ATTR_TYPE_STRING = 1;
    /** Signifies the attribute has multiple vaules of String type */
    public static final int ATTR_TYPE_MULTI_STRING = 2;  
    /** Signifies the attribute has a single byte array type */
    public static final int ATTR_TYPE_BYTE_ARRAY = 3;
    /** Signifies the attribute has multiple vaules of byte array type */
    public static final int ATTR_TYPE_MULTI_BYTE_ARRAY = 4;
       
    private String m_sName = null;   
    private int m_iType = 0;
    private Vector m_vData = null;

    /**
     * Constructor creates a PortalObjectAttribute instance from a name, a type constant and a vector of data
     *
     * @param  sName  The attribute name
     * @param  iType  An integer constant defined by this class to indicate the attribute type.
     * @param  vData  A vector cotnaining attribute data
     */
    public PortalObjectAttribute(String sName, int iType, Vector vData) {
        m_sName = sName;
        m_iType = iType;
        m_vData = vData;
    }

    /**
     * Returns the attribute name.
     *
     * @return m_sName The attribute name
     */
    public String getName() {
        return m_sName;
    }

    /**
     * Returns the constant indicating the attribute type
     *
     * @return m_iType The attribute type
     */
    public int getType() {
        return m_iType;
    }
    
    /**
     * Returns a vector of data for the attribute
     *
     * @return vData  A vector of data for the attribute
     */
    public Vector getData() {
        return m_vData;
    }
    
    /**
     * Sets the vector of data for the attribute
     *
     * @param vData  A vector of data for the attribute
     */
    public void setData(Vector vData) {
    	m_vData = vData;
    }
   
}
