/*
 * Declares callbacks that are told when a user's password changes, or when an attribute gets a new
 * single value, gets a new value list, or loses one value. Each callback may throw any exception.
 */
package com.novell.nps.gadgets.ldapAdmin;

import com.novell.nps.authentication.PortalConnection;

public interface LdapAdminEventListener {
    public void passwordChange(PortalConnection con, String uid, String oldPassword, String newPassword) throws  Exception;
    public void attributeSingleChange(PortalConnection con, String uid, String attrName, String newAttrValue) throws Exception;
    public void attributeMultiChange(PortalConnection con, String uid, String attrName, String[] newAttrValue, boolean multivalue) throws Exception;
    public void attributeDeleteValue(PortalConnection con, String uid, String attrName, String attrValue) throws Exception;
}
