/*
 * Presents an NDS PostalAddress value as an LDAP attribute value by extending NdsPostalAddress;
 * building from an existing NdsPostalAddress passes it to the superclass copy constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsPostalAddress;

/**
 * The LDAP-specific implementation of the NDS PostalAddress syntax.
 */
public final class LdapPostalAddress
  extends NdsPostalAddress
  implements LdapAttributeValue {

  /** @hidden */
  protected LdapPostalAddress(String stringValue) throws Exception {
    throw new Exception();
  }

  /** @hidden */
  protected LdapPostalAddress(NdsPostalAddress attributeValue) {
    super(attributeValue);
  }

  /** @hidden */
  public String toString() {
    return null;
  }
}
