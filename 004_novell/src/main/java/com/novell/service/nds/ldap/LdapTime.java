/*
 * Holds an NDS Time value that can be parsed from a decimal string or copied from an existing
 * NdsTime.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsTime;

/**
 * The LDAP-specific implementation of the NDS Time syntax.
 */
public final class LdapTime
  extends NdsTime
  implements LdapAttributeValue {

  /** @hidden */
  protected LdapTime(String stringValue) throws Exception {
    // parseInt accepts only a base-10 integer, so "120" stores 120 while "12a" throws
    // NumberFormatException.
    value = Integer.parseInt(stringValue);
  }

  /** @hidden */
  protected LdapTime(NdsTime attributeValue) {
    super(attributeValue);
  }

  /** @hidden */
  public String String() {
    return String.valueOf(value);
  }

  /** @hidden */
  public String toString() {
    return String();
  }
}
