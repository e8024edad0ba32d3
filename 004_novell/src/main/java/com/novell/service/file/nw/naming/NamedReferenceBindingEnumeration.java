/*
 * Walks a names enumeration and a ReferenceEnumeration in lockstep, turning each Reference into an
 * object through NamingManager and returning it as a Binding under the matching name. The two
 * sources must list their entries in the same order and be of equal length, since only the names
 * side is checked for more elements.
 */
package com.novell.service.file.nw.naming;

import com.novell.service.jncp.NSIException;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.NamingManager;

/**
 *
 * <p> Named Reference Binding implementation</p>
 *
 */
class NamedReferenceBindingEnumeration implements NamingEnumeration {

  Enumeration names;

  ReferenceEnumeration refs;

  Hashtable env;

  public NamedReferenceBindingEnumeration(Enumeration names,
          ReferenceEnumeration refs, Hashtable env) {
    this.names = names;
    this.refs = refs;
    this.env = env;
  }

  public boolean hasMoreElements() {
    // Only the names side is checked, so refs must have at least as many entries as names.
    return names.hasMoreElements();
  }

  public boolean hasMore() throws NamingException {
    return names.hasMoreElements();
  }

  public Object nextElement() {
    try {
      return next();
    } catch (NamingException e) {
      // An NSIException root cause is rethrown as is. Any other failure becomes a RuntimeException
      // that keeps only the message, because Enumeration.nextElement cannot throw a checked
      // exception.
      Throwable root = e.getRootCause();
      if (root instanceof NSIException) {
        throw (NSIException) root;
      } else {
        throw new RuntimeException(e.getMessage());
      }
    }
  }

  public Object next() throws NamingException {
    String name = (String) names.nextElement();
    Reference ref = refs.next();
    try {
      // Passing null for the name and context leaves it to the object factories registered in env
      // to turn the Reference into an object.
      Object obj = NamingManager.getObjectInstance(ref, null, null, env);
      // The final true marks the name as relative to the context being listed.
      return new Binding(name, obj, true);
    } catch (NamingException e) {
      throw e;
    } catch (Exception e) {
      NamingException nex = new NamingException(e.getMessage());
      nex.setRootCause(e);
      throw nex;
    }
  }

  /**
   * NamingEnumeration
   *
   * @throws NamingException
   */
  public void close() throws NamingException {
  }
}
