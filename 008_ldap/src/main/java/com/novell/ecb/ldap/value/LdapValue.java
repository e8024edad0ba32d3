package com.novell.ecb.ldap.value;

import com.novell.ecb.value.Value;

/**
 * A value of an LDAP attribute; getObjectInstance() gives the form sent to the directory.
 */
public interface LdapValue extends Value {
}
