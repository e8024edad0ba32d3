/*
 * Presents an NDS Path value as an LDAP attribute value; the NdsPath constructor hands an existing
 * value to NdsPath's own copy constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsPath;

/**
 * The LDAP-specific implementation of the NDS Path syntax.
 */
public final class LdapPath extends NdsPath implements LdapAttributeValue {

  /** @hidden */
  protected LdapPath(String stringValue) throws Exception {
    throw new Exception();
  }

  /** @hidden */
  protected LdapPath(NdsPath attributeValue) {
    super(attributeValue);
  }

  /** @hidden */
  public String toString() {
    return null;
  }
}
