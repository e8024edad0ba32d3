/*
 * Enumerates the reference names of a ReferencePage as Strings.
 */
package com.novell.service.file.nw.naming;

import java.util.Enumeration;

class StringEnumerator implements Enumeration {
  private Enumeration names;

  StringEnumerator(Enumeration names) {
    this.names = names;
  }

  public boolean hasMoreElements() {
    return names.hasMoreElements();
  }

  public Object nextElement() {
    return next();
  }

  public String next() {
    return (String)names.nextElement();
  }
}
