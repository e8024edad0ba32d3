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
     * Constructor for an attribute to be read: a name and a type constant, no data yet.
     */
    public PortalObjectAttribute(String sName, int iType) {
        this(sName, iType, null);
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

    /**
     * Whether writing a multi-valued attribute replaces its values (true, the
     * default) or adds to them (false).
     */
    public boolean getClearFlag() {
        return m_bClear;
    }

    public void setClearFlag(boolean bClear) {
        m_bClear = bClear;
    }

    private boolean m_bClear = true;
   

    /** The first value as a String, or null if there is none. */
    public String getStringValue() {
        return (m_vData == null || m_vData.isEmpty()) ? null : m_vData.elementAt(0).toString();
    }

    /** All values as Strings, or null if there are none. */
    public String[] getStringValues() {
        if (m_vData == null || m_vData.isEmpty()) {
            return null;
        }
        String[] values = new String[m_vData.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = m_vData.elementAt(i).toString();
        }
        return values;
    }

    /** The first value as an int, or iDefault if there is none or it is no number. */
    public int getIntValue(int iDefault) {
        try {
            return Integer.parseInt(getStringValue());
        } catch (NumberFormatException e) {
            return iDefault;
        }
    }

    /** The first value as a boolean ("true" in any case), or bDefault if there is none. */
    public boolean getBooleanValue(boolean bDefault) {
        String sValue = getStringValue();
        return (sValue == null) ? bDefault : sValue.equalsIgnoreCase("true");
    }

    /** The first value as a byte array, or null if there is none. */
    public byte[] getByteArrayValue() {
        return (m_vData == null || m_vData.isEmpty()) ? null : (byte[])m_vData.elementAt(0);
    }

    /** All values as byte arrays, or null if there are none. */
    public byte[][] getByteArrayValues() {
        if (m_vData == null || m_vData.isEmpty()) {
            return null;
        }
        byte[][] values = new byte[m_vData.size()][];
        m_vData.toArray(values);
        return values;
    }
}
