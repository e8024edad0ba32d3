/*
 * Holds an NDS PrintableString whose text comes either straight from a string or from an existing
 * NdsPrintableString.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsPrintableString;

/**
 * The LDAP-specific implementation of the NDS PrintableString syntax.
 */
public final class LdapPrintableString
  extends NdsPrintableString
  implements LdapAttributeValue {

  /** @hidden */
  protected LdapPrintableString(String stringValue) {
    // Copies the text into the inherited value field, which toString returns unchanged; a null
    // argument throws NullPointerException.
    value = new String(stringValue);
  }

  /** @hidden */
  protected LdapPrintableString(NdsPrintableString attributeValue) {
    super(attributeValue);
  }

  /** @hidden */
  public String toString() {
    return value;
  }
}
