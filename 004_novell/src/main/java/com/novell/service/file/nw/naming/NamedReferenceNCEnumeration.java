/*
 * Pairs each name from a names enumeration with the Reference at the same position in a
 * ReferenceEnumeration. It yields a NameClassPair that carries the reference's class name, without
 * creating the referenced object. Both sources are consumed in step, so they must be in the same
 * order.
 */
package com.novell.service.file.nw.naming;

import com.novell.service.jncp.NSIException;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;

/**
 *
 * <p> Named Reference NameClassPair enumeration</p>
 *
 */
class NamedReferenceNCEnumeration implements NamingEnumeration {

  Enumeration names;

  ReferenceEnumeration refs;

  public NamedReferenceNCEnumeration(Enumeration names,
          ReferenceEnumeration refs) {
    this.names = names;
    this.refs = refs;
  }

  public boolean hasMoreElements() {
    return names.hasMoreElements();
  }

  public boolean hasMore() throws NamingException {
    return names.hasMoreElements();
  }

  public Object nextElement() {
    try {
      return next();
    } catch (NamingException e) {
      // An NSIException root cause is rethrown as is; anything else becomes a RuntimeException
      // carrying only the message.
      Throwable root = e.getRootCause();
      if (root instanceof NSIException) {
        throw (NSIException) root;
      } else {
        throw new RuntimeException(e.getMessage());
      }
    }
  }

  public Object next() throws NamingException {
    // Running past the last name throws NoSuchElementException rather than reading further from
    // refs.
    if (!hasMore()) {
      throw new NoSuchElementException();
    }

    String name = (String) names.nextElement();
    Reference ref = refs.next();
    return new NameClassPair(name, ref.getClassName(), true);
  }

  /**
   * NamingEnumeration
   *
   * @throws NamingException
   */
  public void close() throws NamingException {
  }
}
