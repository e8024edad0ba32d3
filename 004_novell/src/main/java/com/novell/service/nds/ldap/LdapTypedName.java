/*
 * Presents an NDS TypedName value as an LDAP attribute value by extending NdsTypedName; building
 * from an existing NdsTypedName passes it to the superclass copy constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsTypedName;

/**
 * The LDAP-specific implementation of the NDS TypedName syntax.
 */
public final class LdapTypedName
  extends NdsTypedName
  implements LdapAttributeValue {

  /** @hidden */
  protected LdapTypedName(String stringValue) throws Exception {
    throw new Exception();
  }

  /** @hidden */
  protected LdapTypedName(NdsTypedName attributeValue) {
    super(attributeValue);
  }

  /** @hidden */
  public String toString() {
    return null;
  }
}
