/*
 * Holds an NDS TelephoneNumber whose text comes either straight from a string or from an existing
 * NdsTelephoneNumber.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsTelephoneNumber;

/**
 * The LDAP-specific implementation of the NDS TelephoneNumber syntax.
 */
public final class LdapTelephoneNumber
  extends NdsTelephoneNumber
  implements LdapAttributeValue {

  /** @hidden */
  protected LdapTelephoneNumber(String stringValue) {
    // Copies the text into the inherited value field, which toString returns unchanged; a null
    // argument throws NullPointerException.
    value = new String(stringValue);
  }

  /** @hidden */
  protected LdapTelephoneNumber(NdsTelephoneNumber attributeValue) {
    super(attributeValue);
  }

  /** @hidden */
  public String toString() {
    return value;
  }
}
