package com.novell.ecb.ldap.rights;

/**
 * The rights mask of a trustee on an entry or an attribute.
 */
public interface NdsRights {

    int getRights();
}
