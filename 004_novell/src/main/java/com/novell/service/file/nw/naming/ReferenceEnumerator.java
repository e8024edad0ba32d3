/*
 * Enumerates the References held by a ReferencePage.
 */
package com.novell.service.file.nw.naming;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.Reference;

class ReferenceEnumerator implements ReferenceEnumeration {
  private Enumeration references;

  ReferenceEnumerator(Enumeration references) {
    this.references = references;
  }

  public boolean hasMoreElements() {
    return references.hasMoreElements();
  }

  /**
   * Delegates to next, so both methods advance the same underlying enumeration.
   */
  public Object nextElement() {
    return next();
  }

  /**
   * Casts each element to Reference; an element of another type throws ClassCastException, and an
   * exhausted source throws NoSuchElementException.
   */
  public Reference next() throws NoSuchElementException {
    return (Reference)references.nextElement();
  }
}
