/*
 * Marks an NDS Stream value as an LDAP attribute value by extending NdsStream and implementing
 * LdapAttributeValue, adding no state of its own.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsStream;

/**
 * The LDAP-specific implementation of the NDS Stream syntax.
 */
public final class LdapStream extends NdsStream implements LdapAttributeValue {

  /** @hidden */
  protected LdapStream(String stringValue) throws Exception {
    throw new Exception();
  }

  /** @hidden */
  protected LdapStream(NdsStream attributeValue) {}

  /** @hidden */
  public String toString() {
    return null;
  }
}
