/*
 * One editable attribute of the user's own entry on the self-administration form: the user-admin
 * attribute, plus whether a password is changed through its own button.
 */
package com.novell.nps.gadgets.selfadmin;

import com.novell.nps.gadgets.ldapAdmin.UserAdminAttr;

public class SelfAdminAttr extends UserAdminAttr
{
    public boolean m_changePasswordButton = false;

    public SelfAdminAttr( String attrName, String description, int typeAndFlags,
                          int maxSize, String tagLabel, int state, String group,
                          boolean addRights, int offset, String textRows, String searchFilter, String auxClass)
    {
        super(attrName, description, typeAndFlags, maxSize, tagLabel, state, group,
                addRights, offset, textRows, searchFilter, auxClass);
    }
}
