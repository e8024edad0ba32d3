/*
 * Presents an NDS Unknown value as an LDAP attribute value by extending NdsUnknown; building from
 * an existing NdsUnknown passes it to the superclass copy constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsUnknown;

/**
 * The LDAP-specific implementation of the NDS Unknown syntax.
 */
public final class LdapUnknown 
  extends NdsUnknown
  implements LdapAttributeValue {

  /** @hidden */
  protected LdapUnknown(String stringValue) throws Exception {
    throw new Exception();
  }

  /** @hidden */
  protected LdapUnknown(NdsUnknown attributeValue) {
    super(attributeValue);
  }

  /** @hidden */
  public String toString() {
    return null;
  }
}
