/*
 * Lists the children of the network root context (Trees, Servers) as name-class pairs.
 */
package com.novell.service.nw;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

/**
 * Each child name becomes a NameClassPair whose class name is built from that name, so "Servers"
 * gives com.novell.service.nw.NetWareServersContext; no check is made that such a class exists.
 */
class NetWareInitialContextNameClassEnumerator implements NamingEnumeration {
  private Enumeration names;

  NetWareInitialContextNameClassEnumerator(Vector names) {
    // The enumeration is taken once, here, so names come out in the vector's index order.
    this.names = names.elements();
  }

  public boolean hasMoreElements() {
    return names.hasMoreElements();
  }

  public boolean hasMore() {
    return hasMoreElements();
  }

  public Object nextElement() {
    return next();
  }

  public Object next() throws NoSuchElementException {
    // Throws NoSuchElementException once the names run out, and ClassCastException for an element
    // that is not a String.
    String name = (String)names.nextElement();
    return new NameClassPair(name, "com.novell.service.nw.NetWare" + name + "Context");
  }

  public void close() {
  }
}
