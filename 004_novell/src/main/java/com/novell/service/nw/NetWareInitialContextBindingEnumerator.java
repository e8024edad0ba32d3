/*
 * Lists the children of the network root context (Trees, Servers) as bindings, each context made
 * by NetWareObjectFactory from its name and the environment.
 */
package com.novell.service.nw;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Each call to next makes one binding: the name comes from the Vector and the object from
 * NetWareObjectFactory.
 */
class NetWareInitialContextBindingEnumerator implements NamingEnumeration {
  private Enumeration names;
  private Hashtable environment;

  NetWareInitialContextBindingEnumerator(Vector names, Hashtable environment) {
    // The Vector's enumeration reads the Vector as it is at each step, not a copy made here.
    this.names = names.elements();
    this.environment = environment;
  }

  public boolean hasMoreElements() {
    return names.hasMoreElements();
  }

  public boolean hasMore() {
    return hasMoreElements();
  }

  public Object nextElement() {
    try {
      // A NamingException becomes an unchecked NoSuchElementException, and its root cause is lost.
      return next();
    }
    catch (NamingException e) {
      throw new NoSuchElementException(e.toString());
    }
  }

  public Object next() throws NamingException {
    // Past the end, this throws the Vector enumeration's NoSuchElementException, not a
    // NamingException.
    String name = (String)names.nextElement();
    try {
      // A new factory is made for each element and is given only the name and the environment,
      // with null for the Name and the Context.
      return new Binding(name, new NetWareObjectFactory().getObjectInstance(name, null, null, environment));
    }
    catch (NamingException e) {
      // Rethrown unchanged, so the catch below wraps only exceptions that are not already
      // NamingExceptions.
      throw e;
    }
    catch (Exception e) {
      NamingException ne = new NamingException();
      ne.setRootCause(e);
      throw ne;
    }
  }

  /**
   * Nothing to release: the names come from a Vector held in memory.
   */
  public void close() {
  }
}
