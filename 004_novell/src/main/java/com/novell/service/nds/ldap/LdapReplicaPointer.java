/*
 * Presents an NDS ReplicaPointer value as an LDAP attribute value by extending NdsReplicaPointer;
 * building from an existing NdsReplicaPointer passes it to the superclass copy constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsReplicaPointer;

/**
 * The LDAP-specific implementation of the NDS ReplicaPointer syntax.
 */
public final class LdapReplicaPointer
  extends NdsReplicaPointer
  implements LdapAttributeValue {

  /** @hidden */
  protected LdapReplicaPointer(String stringValue) throws Exception {
    throw new Exception();
  }

  /** @hidden */
  protected LdapReplicaPointer(NdsReplicaPointer attributeValue) {
    super(attributeValue);
  }

  /** @hidden */
  public String toString() {
    return null;
  }
}
