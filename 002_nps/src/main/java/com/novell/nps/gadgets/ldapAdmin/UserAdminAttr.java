/*
 * Holds one editable LDAP attribute for the user admin form: its name, its display settings
 * decoded from a flags bit mask, and up to three copies of its values. A constructor fixes the
 * type settings once. After that, setValue replaces the current values and setOriginalValue
 * records the values as read before editing, so a caller can compare the two. BackupValues and
 * RestoreValues take a snapshot of the current values and the modified flag and roll both back
 * together. No setter here changes the modified flag, so the caller must call setModified and
 * clearModified itself.
 */
package com.novell.nps.gadgets.ldapAdmin;

/**
 * This class is to support UserAdminObject. It supports attr types:
 * dsName - single valued distinguished name for browsing
 * dsAttrText - text string attribute
 * dsMultiTextBox - Text box
 * dsMultiText - Multi-value text string
 * dsMultiOctet - Multi-value octet string - currently not supported
 * 
 **/
class UserAdminAttr
{
    /**
     * Flags are tested one bit at a time with a mask, so a caller combines them with bitwise OR,
     * for example ATTR_TYPE_DN | ATTR_TYPE_SINGLE. The constructors never test the string and
     * octet bits, so those two change no setting here.
     */
    public static final int ATTR_TYPE_STRING = 0x01;
    public static final int ATTR_TYPE_DN = 0x02;
    public static final int ATTR_TYPE_OCTET = 0x04;

    /**
     * This bit lies outside the range of the type bits, so it can be ORed with any of them without
     * overlapping.
     */
    public static final int ATTR_TYPE_TEXTBOX = 0x10000;

    /**
     * This is the sign bit of an int, so a flags value that carries it is negative. The
     * constructor's mask-and-compare test still works, because it compares only the masked bit.
     */
    public static final int ATTR_TYPE_SINGLE = 0x80000000;

    String      m_attrName = null;
    String      m_description = null;
    /**
     * Set from the absence of ATTR_TYPE_SINGLE. It decides whether setValue(String[]) keeps the
     * whole array or only its first element.
     */
    boolean     m_multiValue = false;
    boolean     m_textBox = false;
    boolean     m_dn = false;
    /**
     * The default of 64 is always overwritten, because every constructor passes through the one
     * that assigns maxSize.
     */
    int         m_maxSize = 64;
    /**
     * Current values as edited; null means the attribute has no value. For a multi-value attribute
     * this is the same array the caller passed to setValue, not a copy.
     */
    String []   m_attrStrings = null;
    /**
     * Snapshot written by BackupValues and read back by RestoreValues. It stays a separate array
     * from m_attrStrings until a restore makes the two share one array.
     */
    String []   m_attrStringsBackup = null;
    /**
     * Values before editing. They are kept apart from m_attrStrings and untouched by backup and
     * restore, so they remain available to compare against the edits.
     */
    String []   m_attrStringsOriginal = null;
    boolean     m_attrModified = false;
    /**
     * Saved alongside m_attrStringsBackup, so a restore also rolls back the modified flag.
     */
    boolean     m_attrModifiedBackup = false;
    String      m_tagLabel = null;
    /**
     * The parent state in which this attribute is shown, fixed at construction. m_parentState
     * below is the changing state that the parent reports through setParentState.
     */
    int         m_state = 0;
    int         m_parentState = 0;
    String      m_textRows = "2";   // Number of rows to use in a text box, if ATTR_TYPE_TEXTBOX is set
    String      m_searchFilter = "";    // Optional search filter that defines the objects allowed to associate to
    String      m_auxClass = null;      // Object aux class

    /**
    * Constructor instantiates a UserAdminAttr wrapper object.
    *
    * @param attrName              LDAP attribute name.
    * @param description           Description of role the attribute serves within user admin.
    * @param flags                 Flags describing the attribute data type.
    *                              <br><li> - ATTR_TYPE_STRING - LDAP Attribute Type      
    *                                   <br> - String (Default value) <br>
    *                              <li> - ATTR_TYPE_DN - LDAP Attribute Type      
    *                                   <br> - Distinguished Name (String format) <br>
    *                              <li> - ATTR_TYPE_OCTET - LDAP Attribute Type      
    *                                   <br> - Binary data (byte array format - currently not supported) <br>
    *                              <li> - ATTR_TYPE_TEXTBOX - Forces attribute edit gui to use a 
    *                                   <br> - Textbox (rather than a row/column data grid)
    *                              <li> - ATTR_TYPE_SINGLE - LDAP Attribute Cardinality set      
    *                                   <br> - Single value
    *                              If ATTR_TYPE_SINGLE is not set a multi-value attribute
    *                              is assumed..
    * @param maxSize               Maximum string length allowed to be entered by the user into
    *                              an atribute.
    * @param tagLabel              A label to tag user data form fields with so the GI__ posted data can 
    *                              be associated with the correct field when it is posted back.
    *                              this tagLabel is simply a numerical identifier.
    * @param state                 Constant declared in parent that sets the states within parent upon which UserAdminAttr
    *                              should make properties visible in the form.
    */  
    public UserAdminAttr (String attrName, String description, int flags, int maxSize, String tagLabel, int state)
    {

        // Every other constructor delegates here first, so all of them share the flag decoding and
        // the maxSize, tagLabel and state assignments.
        m_attrName = attrName;
        m_description = description;
        // Cardinality is opt-out: multi-value is the default, and only the ATTR_TYPE_SINGLE bit
        // makes the attribute single-valued. Example: flags ATTR_TYPE_DN | ATTR_TYPE_SINGLE give
        // m_multiValue false, m_dn true and m_textBox false.
        if ((flags & ATTR_TYPE_SINGLE) == ATTR_TYPE_SINGLE)
            m_multiValue = false;
        else
            m_multiValue = true;
        if ((flags & ATTR_TYPE_TEXTBOX) == ATTR_TYPE_TEXTBOX)
            m_textBox = true;
        if ((flags & ATTR_TYPE_DN) == ATTR_TYPE_DN)
            m_dn = true;
        m_maxSize = maxSize;
        m_tagLabel = tagLabel;
        m_state = state;
    }

    /**
    * Constructor instantiates a UserAdminAttr wrapper object.
    *
    * @param attrName              LDAP attribute name.
    * @param description           Description of role the attribute serves within user admin.
    * @param flags                 Flags describing the attribute data type.
    *                              <br><li> - ATTR_TYPE_STRING - LDAP Attribute Type      
    *                                   <br> - String (Default value) <br>
    *                              <li> - ATTR_TYPE_DN - LDAP Attribute Type      
    *                                   <br> - Distinguished Name (String format) <br>
    *                              <li> - ATTR_TYPE_OCTET - LDAP Attribute Type      
    *                                   <br> - Binary data (byte array format - currently not supported) <br>
    *                              <li> - ATTR_TYPE_TEXTBOX - Forces attribute edit gui to use a 
    *                                   <br> - Textbox (rather than a row/column data grid)
    *                              <li> - ATTR_TYPE_SINGLE - LDAP Attribute Cardinality set      
    *                                   <br> - Single value
    *                              If ATTR_TYPE_SINGLE is not set a multi-value attribute
    *                              is assumed..
    * @param maxSize               Maximum string length allowed to be entered by the user into
    *                              an atribute.
    * @param tagLabel              A label to tag user data form fields with so the GI__ posted data can 
    *                              be associated with the correct field when it is posted back.
    *                              this tagLabel is simply a numerical identifier.
    * @param state                 Constant declared in parent that sets the states within parent upon which UserAdminAttr
    *                              should make properties visible in the form.
    * @param textRows              Number of text rows in the edit text box.
    */  
    public UserAdminAttr (String attrName, String description, int flags, int maxSize, String tagLabel, int state, String textRows)
    {
        this(attrName, description, flags, maxSize, tagLabel, state);
        // Text rows are kept only when the textbox flag is set. Otherwise the default of two rows
        // stays, whatever value was passed.
        if ((flags & ATTR_TYPE_TEXTBOX) == (ATTR_TYPE_TEXTBOX))
            m_textRows = textRows;
    }

    /**
    * Constructor instantiates a UserAdminAttr wrapper object.
    *
    * @param attrName              LDAP attribute name.
    * @param description           Description of role the attribute serves within user admin.
    * @param flags                 Flags describing the attribute data type.
    *                              <br><li> - ATTR_TYPE_STRING - LDAP Attribute Type      
    *                                   <br> - String (Default value) <br>
    *                              <li> - ATTR_TYPE_DN - LDAP Attribute Type      
    *                                   <br> - Distinguished Name (String format) <br>
    *                              <li> - ATTR_TYPE_OCTET - LDAP Attribute Type      
    *                                   <br> - Binary data (byte array format - currently not supported) <br>
    *                              <li> - ATTR_TYPE_TEXTBOX - Forces attribute edit gui to use a 
    *                                   <br> - Textbox (rather than a row/column data grid)
    *                              <li> - ATTR_TYPE_SINGLE - LDAP Attribute Cardinality set      
    *                                   <br> - Single value
    *                              If ATTR_TYPE_SINGLE is not set a multi-value attribute
    *                              is assumed..
    * @param maxSize               Maximum string length allowed to be entered by the user into
    *                              an atribute.
    * @param tagLabel              A label to tag user data form fields with so the GI__ posted data can 
    *                              be associated with the correct field when it is posted back.
    *                              this tagLabel is simply a numerical identifier.
    * @param state                 Constant declared in parent that sets the states within parent upon which UserAdminAttr
    *                              should make properties visible in the form.
    * @param textRows              Number of text rows in the edit text box.
    * @param searchFilter          Optional search filter that defines the objects allowed to associate to, used
    *                              when ATTR_TYPE_DN is set.
    */  
    public UserAdminAttr (String attrName, String description, int flags, int maxSize, String tagLabel, 
                                                        int state, String textRows, String searchFilter)
    {
        this(attrName, description, flags, maxSize, tagLabel, state);
        if ((flags & ATTR_TYPE_TEXTBOX) == (ATTR_TYPE_TEXTBOX))
            m_textRows = textRows;
        // The search filter is kept only for DN attributes. Otherwise m_searchFilter stays the
        // empty string.
        if ((flags & ATTR_TYPE_DN) == (ATTR_TYPE_DN))
            m_searchFilter = searchFilter;
    }

    /**
    * Constructor instantiates a UserAdminAttr wrapper object.
    *
    * @param attrName              LDAP attribute name.
    * @param description           Description of role the attribute serves within user admin.
    * @param flags                 Flags describing the attribute data type.
    *                              <br><li> - ATTR_TYPE_STRING - LDAP Attribute Type      
    *                                   <br> - String (Default value) <br>
    *                              <li> - ATTR_TYPE_DN - LDAP Attribute Type      
    *                                   <br> - Distinguished Name (String format) <br>
    *                              <li> - ATTR_TYPE_OCTET - LDAP Attribute Type      
    *                                   <br> - Binary data (byte array format - currently not supported) <br>
    *                              <li> - ATTR_TYPE_TEXTBOX - Forces attribute edit gui to use a 
    *                                   <br> - Textbox (rather than a row/column data grid)
    *                              <li> - ATTR_TYPE_SINGLE - LDAP Attribute Cardinality set      
    *                                   <br> - Single value
    *                              If ATTR_TYPE_SINGLE is not set a multi-value attribute
    *                              is assumed..
    * @param maxSize               Maximum string length allowed to be entered by the user into
    *                              an atribute.
    * @param tagLabel              A label to tag user data form fields with so the GI__ posted data can 
    *                              be associated with the correct field when it is posted back.
    *                              this tagLabel is simply a numerical identifier.
    * @param state                 Constant declared in parent that sets the states within parent upon which UserAdminAttr
    *                              should make properties visible in the form.
    * @param textRows              Number of text rows in the edit text box.
    * @param searchFilter          Optional search filter that defines the objects allowed to associate to, used
    *                              when ATTR_TYPE_DN is set.
    * @param auxClass              Object's aux class
    */  
    public UserAdminAttr (String attrName, String description, int flags, int maxSize, String tagLabel, 
                                            int state, String textRows, String searchFilter, String auxClass)
    {
        this(attrName, description, flags, maxSize, tagLabel, state);
        if ((flags & ATTR_TYPE_TEXTBOX) == (ATTR_TYPE_TEXTBOX))
            m_textRows = textRows;
        if ((flags & ATTR_TYPE_DN) == (ATTR_TYPE_DN))
            m_searchFilter = searchFilter;
        // Unlike the text rows and the search filter, the aux class is stored regardless of the
        // flags.
        m_auxClass = auxClass;
    }

    /**
    * Sets the value map to the single or multi-value string attribute.
    *
    * @param value A String array that contains the attrute values
    *              for the current attribute.
    */  
    public void setValue(String [] value)
    {
        // A multi-value attribute keeps the caller's array by reference, so later changes to that
        // array show up here.
        if (m_multiValue)
            m_attrStrings = value;
        else
        {
            // A single-value attribute copies only value[0] and ignores any further elements. The
            // one-element array is created on first use and reused after that.
            if (m_attrStrings == null)
                m_attrStrings = new String [1];
            m_attrStrings[0] = value[0];
        }
    }

    /**
    * Sets the value of a single valued string attribute.
    *
    * @param value The value for the current attribute; null clears
    *              the attribute values.
    */  
    public void setValue(String value)
    {
        // Passing null to an attribute that already has no values does nothing.
        if ((m_attrStrings == null) && (value == null))
            return;
        // Null drops the whole array, so an attribute holding several values loses all of them.
        if (value == null)
            m_attrStrings = null;
        else
        {
            // Only element 0 is written and the other elements are kept, even on a multi-value
            // attribute. When the array came from setValue(String[]), this writes into the
            // caller's array.
            if (m_attrStrings == null)
                m_attrStrings = new String [1];
            m_attrStrings[0] = value;
        }
    }

    /**
    * Sets the value map to the original single or multi-value string attribute.
    *
    * @param value A String array that contains the attrute values
    *              for the current attribute as it was before this
    *              editing session.
    */  
    public void setOriginalValue(String [] value)
    {
        // Stored by reference and separately from the current values, so setValue never changes
        // it.
        m_attrStringsOriginal = value;
    }

    /**
    * Sets the m_attrModified state for the current attribute.
    *
    */  
    public void setModified()
    {
        // Nothing in this class sets the flag on its own. A caller that changes values must call
        // this method for isModified to report the change.
        m_attrModified = true;
    };
 
    /**
    * Clears the m_attrModified state for the current attribute.
    *
    */  
    public void clearModified()
    {
        m_attrModified = false;
    };
 
    /**
    * Gets the m_attrModified state for the current attribute.
    *
    * @return boolean modify state of the current attribute.
    */  
    public boolean isModified()
    {
        return m_attrModified;
    };
    
    /**
    * Returns the LDAP attribute name.
    *
    * @return The LDAP attribute name constructor parameter.
    */  
    public String getAttrName()
    {
        return m_attrName;
    }

    /**
    * Returns the auxiliary class to this object.
    *
    * @return The auxiliary class to this object.
    */  
    public String getAuxClass()
    {
        return m_auxClass;
    }

    /**
    * Returns the value map to the multi-value string attribute.
    *
    * @return A String array that contains the attrute values
    *         for the current attribute.
    */  
    public String[] getMultiStringValue()
    {
        return m_attrStrings;
    }

    /**
    * Returns the original value map to the multi-value string attribute.
    *
    * @return a String array that contains the original attrute values
    *         for the current attribute.
    */  
    public String[] getMultiStringOriginalValue()
    {
        return m_attrStringsOriginal;
    }

    /**
    * Returns the description.
    *
    * @return The description constructor parameter.
    */  
    public String getDescription()
    {
        return m_description;
    }

    /**
    * Returns true if the attribute has multiple values.
    *
    * @return true if the attribute has multiple values.
    */  
    public boolean isMultiValue()
    {
        return m_multiValue;
    }

    /**
    * Returns true if the attribute edit GUI should use a text box.
    *
    * @return true if the attribute edit GUI should use a text box.
    */  
    public boolean isTextBox()
    {
        return m_textBox;
    }

    /**
    * Returns true if the attribute reference a distiguished name in the directory.
    *
    * @return true if the attribute reference a distiguished name in the directory.
    */  
    public boolean isDN()
    {
        return m_dn;
    }

    /**
    * Returns the maximum length of the attribute.
    *
    * @return The maximum length of the attribute.
    */  
    public int getMaxSize()
    {
        return m_maxSize;
    }

    /**
    * The label used to tag form data elements.
    *
    * @return The label used to tag form data elements.
    */  
    public String getTagLabel()
    {
        return m_tagLabel;
    }

    /**
    * Returns the state of this object.
    *
    * @return The state of this object.
    */  
    public int getState()
    {
        return m_state;
    }

    /**
    * Returns the state of the parent.
    *
    * @return The state of the parent.
    */  
    public int getParentState()
    {
        return m_parentState;
    }

    /**
    * Set the state of the parent.
    *
    * @param parentState state of the parent.
    */  
    public void setParentState(int parentState)
    {
        m_parentState = parentState;
    }

    /**
    * Number of text rows to use in a text box if ATTR_TYPE_TEXTBOX is set on the construction.
    *
    * @return The number of rows for an edit text box.
    */  
    public String getTextRows()
    {
        return m_textRows;
    }

    /**
    * Search filter that defines the objects allowed to associate to.
    *
    * @return The search filter.
    */  
    public String getSearchFilter()
    {
        return m_searchFilter;
    }

    /**
    * Backup values at the current time.
    *
    */  
    public void BackupValues()
    {

        // The array is copied so that later in-place writes to m_attrStrings, such as
        // setValue(String) on element 0, do not reach the snapshot. The strings themselves are
        // shared between the two arrays.
        if (m_attrStrings != null)
        {
            // Make copy of the referenced array
            String backupAttrs[] = new String[m_attrStrings.length];
            System.arraycopy(m_attrStrings, 0, backupAttrs, 0, m_attrStrings.length);
            m_attrStringsBackup = backupAttrs;
        }
        else
            m_attrStringsBackup = null;
        // The modified flag is saved together with the values so that the two roll back as a pair.
        m_attrModifiedBackup = m_attrModified;

    }

    /**
    * Restore values as the are saved.
    *
    */  
    public void RestoreValues()
    {

        // The backup array itself becomes current rather than a copy. Until the next BackupValues,
        // an in-place write to the current values also changes the backup. A restore with no
        // earlier backup sets the values to null and the flag to false.
        m_attrStrings = m_attrStringsBackup;
        m_attrModified = m_attrModifiedBackup;

    }

}
