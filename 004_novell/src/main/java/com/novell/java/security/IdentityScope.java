/*
 * An Identity that holds other identities (which may be scopes themselves): added, removed, found
 * by name or public key, and enumerated.
 */
package com.novell.java.security;

import java.util.Enumeration;

public abstract class IdentityScope extends Identity {

  protected IdentityScope() {
  }

  public IdentityScope(String name) {
    super(name);
  }

  public IdentityScope(String name, IdentityScope scope) throws KeyManagementException {
    super(name, scope);
  }

  public abstract int size();

  public abstract Identity getIdentity(String name);

  public abstract Identity getIdentity(PublicKey key);

  /**
   * The identity of this scope with the same name as the one given.
   */
  public Identity getIdentity(Identity identity) {
    return getIdentity(identity.getName());
  }

  public abstract void addIdentity(Identity identity) throws KeyManagementException;

  public abstract void removeIdentity(Identity identity) throws KeyManagementException;

  public abstract Enumeration identities();
}
