/*
 * Lists a server's extensions as JNDI bindings. Each step takes the next name from an
 * NCPExtensionNamesEnumerator, writes it into the environment under NCPEXT_NAME, and has
 * NamingManager resolve a reference built from that environment into an object. Any failure in a
 * step surfaces as a NamingException from next, or as a NoSuchElementException from nextElement.
 */
package com.novell.service.ncpext;

import com.novell.service.session.Session;

import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;

/**
* The class used by c_listBindings() for
* the NCPExtension service provider.
*/
class NCPExtensionInitialBindingEnumerator implements NamingEnumeration
  {
  private NCPExtensionNamesEnumerator extensions;
  /**
   * Held by reference, not copied: each next call overwrites NCPEXT_NAME in the environment of the
   * context that created this enumerator.
   */
  private Hashtable env;

  /**
  * Create NCPExtensionInitialBindingEnumerator object.
  * @param session The JNDI session.
  * @param env JNDI environment.
  */
  public NCPExtensionInitialBindingEnumerator(Session session, Hashtable env)
    {
    extensions = new NCPExtensionNamesEnumerator(session);
    this.env = env;
    }

  /**
  * Determines whether there are any more elements in the enumeration.
  *
  * @return true - there are more elements.
  */
  public boolean hasMoreElements()
    {
    return extensions.hasMoreElements();
    }

  /**
  * Determines whether there are any more elements in the enumeration.
  *
  * @return true - there are more elements.
  */
  public boolean hasMore() // NamingEnumeration extended
  {
    return hasMoreElements();
  }

  /**
  * Retrieves next element in the enumeration.
  *
  * @return Next element, if any, in the enumeration.
  */
  public Object nextElement()
  {
    try
      {
      return next();
      }
    catch(NamingException nne)
      {
      // Converts the failure to the unchecked exception Enumeration allows, keeping only the
      // message.
      throw new NoSuchElementException(nne.getMessage());
      }
    }

  /**
  * Retrieves next element in the enumeration.
  *
  * @return Next element, if any, in the enumeration.
  */
  public Object next() throws NamingException // NamingEnumeration extended
  {
    try
    {
      String name = (String)extensions.nextElement();
      // The name has to be written before the reference is built, since the reference is made from
      // this table.
      env.put(NCPExtensionStrings.NCPEXT_NAME, name);
      ReferenceFactoryImpl refFactory = new ReferenceFactoryImpl();
      // A null object is treated as a failure and, like any other exception here, wrapped with its
      // cause in a plain NamingException.
      Object ncpextension = NamingManager.getObjectInstance(refFactory.createReference(env), null, null, env);
      if (ncpextension == null)
        throw new NamingException();
      return new Binding(name, ncpextension);
    }
    catch (Exception e)
    {
      NamingException ne = new NamingException();
      ne.setRootCause(e);
      throw ne;
    }
  }

  public void close() throws NamingException // NamingEnumeration extended
  {
  }

}
