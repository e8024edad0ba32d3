/*
 * Presents an NDS Timestamp value as an LDAP attribute value by extending NdsTimestamp; building
 * from an existing NdsTimestamp passes it to the superclass copy constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsTimestamp;

/**
 * The LDAP-specific implementation of the NDS Timestamp syntax.
 */
public final class LdapTimestamp
  extends NdsTimestamp
  implements LdapAttributeValue {

  /** @hidden */
  protected LdapTimestamp(String stringValue) throws Exception {
    throw new Exception();
  }

  /** @hidden */
  protected LdapTimestamp(NdsTimestamp attributeValue) {
    super(attributeValue);
  }

  /** @hidden */
  public String toString() {
    return null;
  }
}
