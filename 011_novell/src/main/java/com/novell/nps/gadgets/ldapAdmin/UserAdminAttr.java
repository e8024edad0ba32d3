/*
 * Holds the definition and editing state of one directory attribute in a user-administration form.
 * A constructor decodes a bit-flag word into type and display booleans. Callers then load values
 * with setValue or addValue, keep the directory's copy with setOriginalValue, and mark edits with
 * setModified. BackupValues and RestoreValues save and roll back the value list together with the
 * modified flag. Values are stored as given; m_maxSize and the type flags are only recorded for
 * callers to act on.
 */
package com.novell.nps.gadgets.ldapAdmin;

import java.util.Vector;

public class UserAdminAttr
{
    /**
     * Data-type flags use the low bits, so several can be OR-ed into one typeAndFlags word and
     * each is tested separately with a mask.
     */
    public static final int ATTR_TYPE_STRING       = 0x0001;
    public static final int ATTR_TYPE_DN           = 0x0002;
    public static final int ATTR_TYPE_OCTET        = 0x0004;
    public static final int ATTR_TYPE_BOOLEAN      = 0x0008;
    public static final int ATTR_TYPE_TIME         = 0x0010;
    public static final int ATTR_TYPE_ACL          = 0x0020;
    /**
     * Display kinds sit above bit 16, so they never collide with the data-type bits below.
     */
    public static final int ATTR_TYPE_TEXTBOX      = 0x0001 << 16;
    public static final int ATTR_TYPE_DROPDOWN     = 0x0002 << 16;
    /**
     * This is the sign bit, so the constant is negative; the constructor tests it with a mask
     * compare rather than a sign check.
     */
    public static final int ATTR_TYPE_SINGLE       = 0x01 << 31;

    // The name of the attribute this UserAdminAttr object represents (eg. cn, sn, etc.)
    public String  m_attrName = null;

    // The description that the user gets for the attibute (eg. Last Name, First Name, etc. )
    String  m_description = null;
    public String  m_descriptionWhenTrue = "";

    // Indicates this attribute can have multi values( although it does not currently have
    // any values associated with it.
    boolean m_multiValue = false;
    boolean m_textBox = false;
    boolean m_dn = false;
    public boolean m_time = false;
    boolean m_isBoolean = false;

    // Specifies what the maximum size of the value can be.
    int     m_maxSize = 64;
    /**
     * Current value list; it is null when there are no values, and single-valued attributes use
     * only element 0.
     */
    public String[] m_attrStrings = null;
    /**
     * Snapshot written by BackupValues and read back by RestoreValues.
     */
    public String[] m_attrStringsBackup = null;
    // Place to hold the values read from the directory.
    // Code can check this to see if a changed value is original or not
    String[] m_attrStringsOriginal = null;
    // Flag used to tell whether the read code has been done or not
    public boolean  m_attrHasBeenRead = false;

    boolean  m_attrModified = false;
    /**
     * Modified flag saved with the value snapshot, so a restore also undoes setModified calls made
     * since the backup.
     */
    boolean  m_attrModifiedBackup = false;
    String  m_tagLabel = null;
    public int     m_state   = 0;
    int m_parentState=0;
    String m_textRows = "2";
    String m_searchFilter = "";
    String m_auxClass = null;
    public String m_group = null;
    boolean  m_addRights = false;
    public int     m_offset = 0;
    public boolean m_userPassword = false;
    public String m_defaultValue     = null;
    public String m_dependsOn        = null;
    public String m_dependsOnValue   = "TRUE"; // may need to make this an array
    public boolean m_inDays = false; // Used to indicate if the time value in attrValue should be read in Days as a PN number
    public boolean m_isReadOnly = false;
    boolean m_mustContain = false;
    public Vector m_selections = null;
    boolean m_isACL = false;

    // Default value when creating a new user
    String  m_createDefault = null;


    /**
     * Display row count is taken only when the TEXTBOX flag is set; otherwise m_textRows keeps its
     * default "2".
     */
    public UserAdminAttr( String attrName, String description, int typeAndFlags,
                          int maxSize, String tagLabel, int state, String group,
                          boolean addRights, int offset, String textRows)
    {
        this(attrName, description, typeAndFlags, maxSize, tagLabel, state, group,
                addRights, offset );

        if ( (typeAndFlags & ATTR_TYPE_TEXTBOX) == ATTR_TYPE_TEXTBOX )
            this.m_textRows = textRows;
    }

   /**
    * searchFilter is kept only for DN-typed attributes; for other types m_searchFilter stays
    * empty.
    */
   public UserAdminAttr( String attrName, String description, int typeAndFlags,
                         int maxSize, String tagLabel, int state, String group,
                         boolean addRights, int offset, String textRows, String searchFilter)
    {
        this(attrName, description, typeAndFlags, maxSize, tagLabel, state, group,
                addRights, offset );

        if ( (typeAndFlags & ATTR_TYPE_TEXTBOX) == ATTR_TYPE_TEXTBOX )
            this.m_textRows = textRows;

        if ( (typeAndFlags & ATTR_TYPE_DN) == ATTR_TYPE_DN )
            this.m_searchFilter = searchFilter;
    }

    public UserAdminAttr( String attrName, String description, int typeAndFlags,
                          int maxSize, String tagLabel, int state, String group,
                          boolean addRights, int offset,String textRows ,String searchFilter, String auxClass)
    {
        // Unlike textRows and searchFilter, auxClass is stored whatever flags are set.
        this(attrName, description, typeAndFlags, maxSize, tagLabel, state, group,
                addRights, offset );

        if ( (typeAndFlags & ATTR_TYPE_TEXTBOX) == ATTR_TYPE_TEXTBOX )
            this.m_textRows = textRows;

        if ( (typeAndFlags & ATTR_TYPE_DN) == ATTR_TYPE_DN )
            this.m_searchFilter = searchFilter;

        this.m_auxClass = auxClass;
    }

    public UserAdminAttr( String attrName, String description, int typeAndFlags,
                          int maxSize, String tagLabel, int state, String group,
                          boolean addRights, int offset)
    {
        m_attrName = attrName;
        m_description = description;

        // Multi-value is the default: any word without the SINGLE bit is multi-valued. For
        // example, ATTR_TYPE_DN | ATTR_TYPE_SINGLE gives m_dn true, m_multiValue false and
        // m_textBox false.
        if ( (typeAndFlags & ATTR_TYPE_SINGLE) == ATTR_TYPE_SINGLE )
            m_multiValue = false;
        else
            m_multiValue = true;

        if ( (typeAndFlags & ATTR_TYPE_TEXTBOX) == ATTR_TYPE_TEXTBOX )
            m_textBox = true;

        if ( (typeAndFlags & ATTR_TYPE_DN) == ATTR_TYPE_DN )
            m_dn = true;

        if ( (typeAndFlags & ATTR_TYPE_BOOLEAN) == ATTR_TYPE_BOOLEAN )
            m_isBoolean = true;

        if ( (typeAndFlags & ATTR_TYPE_TIME) == ATTR_TYPE_TIME )
            m_time = true;

        if ( (typeAndFlags & ATTR_TYPE_ACL) == ATTR_TYPE_ACL )
            m_isACL = true;

        m_maxSize = maxSize;

        m_tagLabel = tagLabel;
        m_state   = state;
        m_group = group;
        m_addRights = addRights;
        m_offset = offset;
    }

    /**
     * Multi-valued attributes store the caller's array reference itself. Single-valued ones copy
     * only value[0] into a one-slot array, reusing the existing one, so value must have at least
     * one element.
     */
    public void setValue( String[] value )
    {
        if ( m_multiValue )
            m_attrStrings = value;
        else
        {
            if  ( m_attrStrings == null )
                m_attrStrings = new String[1];
            m_attrStrings[0] = value[0];
        }
    }

    /**
     * Grows the list by one, copying the old elements into a new array each call. With a null list
     * it starts a one-element list.
     */
    public void addValue( String value )
    {
        if ( m_attrStrings == null )
        {
            m_attrStrings = new String[1];
            m_attrStrings[0] = value;
        }
        else
        {
            String[] newValueList = new String[m_attrStrings.length+1];
            for ( int i = 0; i < m_attrStrings.length; i++ )
                newValueList[i] = m_attrStrings[i];
            newValueList[m_attrStrings.length] = value;
            m_attrStrings = newValueList;
        }
    }

    /**
     * Expects a non-null value list. An index at or past the end is ignored. For example, length 3
     * and index 1 build a length-2 array holding old elements 0 and 2.
     */
    public void deleteValue( int index )
    {
        int numAttrStrings = m_attrStrings.length;
        if ( index >= numAttrStrings )
            return;

        String[] newValueList = new String[numAttrStrings-1];
        for ( int i=0, j=0; i < numAttrStrings; i++ )
        {
            if ( i != index )
                newValueList[j++] = m_attrStrings[i];
        }

        m_attrStrings = newValueList;
    }

    /**
     * A null value clears the whole list. A non-null value overwrites only element 0 in place, so
     * the other values of a multi-valued list stay.
     */
    public void setValue( String value )
    {
        // Nothing to clear and nothing to set, so the list stays null.
        if ( m_attrStrings == null && value == null)
            return;

        if ( value == null )
        {
            m_attrStrings = null;
            return;
        }

        if ( m_attrStrings == null )
            m_attrStrings = new String[1];

        m_attrStrings[0] = value;
    }
    /**
     * Stores the reference as given. Callers compare m_attrStrings against it to tell an edited
     * value from the one read.
     */
    public void setOriginalValue( String[] value )
    {
        m_attrStringsOriginal = value;
    }
    public void setModified()
    {
        m_attrModified = true;
    }

    public void clearModified()
    {
        m_attrModified = false;
    }

    public boolean isModified()
    {
        return m_attrModified;
    }

    public String getAttrName()
    {
        return m_attrName;
    }

    public String getAuxClass()
    {
        return m_auxClass;
    }


    public String[] getMultiStringValue()
    {
        return m_attrStrings;
    }
    public String[] getMultiStringOriginalValue()
    {
        return m_attrStringsOriginal;
    }

    public String getDescription()
    {
        return m_description;
    }

    public String getDescriptionWhenTrue()
    {
        return m_descriptionWhenTrue;
    }

    public boolean isMultiValue()
    {
        return m_multiValue;
    }

    public boolean isTextBox()
    {
        return m_textBox;
    }

    public boolean isDN()
    {
        return m_dn;
    }

    public boolean isBoolean()
    {
        return m_isBoolean;
    }

    public int getMaxSize()
    {
        return m_maxSize;
    }

    public String getTagLabel()
    {
        return m_tagLabel;
    }

    public int getState()
    {
        return m_state;
    }

    public int getParentState()
    {
        return m_parentState;
    }

    public void setParentState( int parentState )
    {
        m_parentState = parentState;
    }

    public String getTextRows()
    {
        return m_textRows;
    }

    public String getSearchFilter()
    {
        return m_searchFilter;
    }

    /**
     * Copies the array, not just the reference, so later in-place writes to m_attrStrings leave
     * the snapshot unchanged; a null list is saved as null.
     */
    public void BackupValues()
    {
        if (m_attrStrings != null)
        {
            m_attrStringsBackup = new String[m_attrStrings.length];
            System.arraycopy(m_attrStrings, 0, m_attrStringsBackup, 0, m_attrStrings.length);
        }
        else
            m_attrStringsBackup = null;

        m_attrModifiedBackup = m_attrModified;
    }

    /**
     * Assigns the backup array itself, so afterwards the current list and the snapshot are the
     * same array. An in-place setValue(String) then also changes what a later RestoreValues
     * returns, unless BackupValues runs again first.
     */
    public void RestoreValues()
    {
        m_attrStrings = m_attrStringsBackup;
        m_attrModified = m_attrModifiedBackup;
    }
}
