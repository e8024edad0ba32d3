/*
 * Lists the NCP extensions of a server's session as name-class pairs.
 */
package com.novell.service.ncpext;

import com.novell.service.session.Session;

import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

/**
 * Adapts the extension-name enumeration to JNDI listing: each name the server reports becomes a
 * NameClassPair with the fixed class name of the extension directory context.
 */
class NCPExtensionInitialNameClassEnumerator implements NamingEnumeration
{
  private NCPExtensionNamesEnumerator extensions;

  public NCPExtensionInitialNameClassEnumerator(Session session)
  {
    extensions = new NCPExtensionNamesEnumerator(session);
  }

  public boolean hasMoreElements()
  {
    return extensions.hasMoreElements();
  }

  public boolean hasMore()
  {
    return hasMoreElements();
  }

  public Object nextElement()
  {
    return next();
  }

  public Object next() throws NoSuchElementException
  {
    // Every pair gets the same class string; once the names run out, the names enumerator throws
    // NoSuchElementException.
    return new NameClassPair((String)extensions.nextElement(), "com.novell.service.ncpext.NCPExtensionDirContext");
  }

  /**
   * Does nothing, because the wrapped names enumerator has no close step.
   */
  public void close()
  {
  }
}
