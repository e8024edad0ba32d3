/*
 * Serves as the root JNDI context for one server's NCP extensions, where each extension name is
 * one child. A lookup writes the name into this context's environment under NCPEXT_NAME, builds a
 * reference from that environment and lets NamingManager turn it into the returned object.
 * Listings hand the session or the environment to enumerators; getAttributes on the root returns
 * an empty set; bind, rename, modify, search and schema calls on the root end in
 * OperationNotSupportedException. The environment is shared with the binding enumerator and
 * changed by lookup and getReference, so its NCPEXT_NAME reflects the last of those calls.
 */
package com.novell.service.ncpext;

import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.utility.naming.FlatNameParser;
import com.sun.jndi.toolkit.ctx.ComponentDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.spi.NamingManager;

/**
* This class is used by the JNDI Service Provider for NCPExtension objects.
* You should not create this class yourself, instead create it with
* JNDI or one of the higher level interfaces.
*
*/
public class NCPExtensionInitialDirContext extends ComponentDirContext implements Referenceable
{
  // The enivornment for this context.
  private Hashtable environment;
  // The session for this context.
  private Session session;
  // The server name.
  private String serverName;

  /**
  * Constructs this context.
  *
  * @param environment   The environment used to create this context.
  * @throws SessionException         if the domain name cannot be obtained.
  * @throws RemoteException          if a remote call fails.
  */
  protected NCPExtensionInitialDirContext(Hashtable environment) throws SessionException, RemoteException
  {
    // Kept by reference, so lookups and getReference write into the very table the creator passed
    // in.
    this.environment = environment;
    // A Session must already be stored under "java.naming.session"; NCPExtensionObjectFactory
    // stores one before calling this constructor.
    session = (Session)environment.get("java.naming.session");
    // Used only to label the name parser built in c_getNameParser.
    serverName = session.getDomainName();
  }

  /**
  * Retrieves the full directory name of the context within its own namespace.
  *
  * @return  The context DirName.
  * @throws NamingException
  */
  public String getNameInNamespace() throws NamingException
  {
    // The root always reports this fixed name.
    return "[Root]";
  }

  /**
  * Implements the lookup method required by
  * ComponentDirContext.
  *
  * @param name   The name to look up.
  * @param cont   The continuation for the returned continued operations.
  */
  protected Object c_lookup(Name name, Continuation cont)
    throws NamingException
  {
    // An empty name resolves to the root itself.
    if (name.isEmpty())
    {
      cont.setSuccess();
      return this;
    }

    try
    {
      // The whole remaining name, in string form, becomes the extension name. The entry stays in
      // this environment after the call.
      environment.put(NCPExtensionStrings.NCPEXT_NAME, name.toString());
      ReferenceFactoryImpl refFactory = new ReferenceFactoryImpl();
      // NamingManager receives the same environment. A null result counts as not found.
      Object ncpextension = NamingManager.getObjectInstance(refFactory.createReference(environment), null, null, environment);
      if (ncpextension == null)
        throw new NameNotFoundException();
      // Marks the name as fully resolved here, so the found object is the final result.
      cont.setSuccess();
      return ncpextension;
    }
    catch (Exception e)
    {
      // Any failure, including a null result or an exception while building or resolving the
      // reference, becomes NameNotFoundException with the original exception as root cause.
      cont.setError(this, name);
      NamingException ne = new NameNotFoundException();
      ne.setRootCause(e);
      throw cont.fillInException(ne);
    }
  }

  /**
  * Implements the lookupLink method required by
  * ComponentDirContext.
  *
  * @param name The name to look up.
  * @param cont   The continuation for the returned continued operations.
  */
  protected Object c_lookupLink(Name name, Continuation cont)
    throws NamingException
  {
    // Links are not distinguished, so lookupLink behaves exactly like lookup.
    return c_lookup(name, cont);
  }

  /**
  * Implements the list method required by
  * ComponentDirContext.
  *
  * @param name The name to list.
  * @param cont   The continuation for the returned continued operations.
  */
  protected NamingEnumeration c_list(Name name, Continuation cont)
    throws NamingException
  {
    if (name.isEmpty())
    {
      cont.setSuccess();
      // Names-only listing; the enumerator is handed the session to find the extensions.
      return new NCPExtensionInitialNameClassEnumerator(session);
    }
    else
    {
      return (NamingEnumeration)resolveNext(name, cont);
    }
  }

  /**
  * Implements the listBindings method required by
  * ComponentDirContext.
  *
  * @param name The name to list bindings of.
  * @param cont   The continuation for the returned continued operations.
  */
  protected NamingEnumeration c_listBindings(Name name, Continuation cont)
    throws NamingException
  {
    if (name.isEmpty())
    {
      cont.setSuccess();
      // The enumerator receives this context's own environment table, and each of its steps writes
      // the current extension name into it.
      return new NCPExtensionInitialBindingEnumerator(session, environment);
    }
    else
    {
      // For a non-empty name, resolveNext looks the name up and sets a continuation, so the
      // listing proceeds at the resolved object.
      return (NamingEnumeration)resolveNext(name, cont);
    }
  }

  /**
  * Implements the bind method required by
  * ComponentDirContext.
  *
  * @param name The name to bind to.
  * @param obj   The object to bind.
  * @param cont   The continuation for the returned continued operations.
  */
  protected void c_bind(Name name, Object obj, Continuation cont)
    throws NamingException
  {
    // The root cannot bind; notSupported always throws.
    notSupported(name, cont);
  }

  /**
  * Implements the rebind method required by
  * ComponentDirContext.
  *
  * @param name The name to rebind to.
  * @param obj   The object to rebind.
  * @param cont   The continuation for the returned continued operations.
  */
  protected void c_rebind(Name name, Object obj, Continuation cont)
    throws NamingException
  {
    notSupported(name, cont);
  }

  /**
  * Implements the unbind method required by
  * ComponentDirContext.
  *
  * @param name The name to unbind.
  * @param cont   The continuation for the returned continued operations.
  */
  protected void c_unbind(Name name, Continuation cont) throws NamingException
  {
    notSupported(name, cont);
  }

  /**
  * Implements the rename method required by
  * ComponentDirContext.
  *
  * @param oldName The old name.
  * @param newName The new name.
  * @param cont       The continuation for the returned continued operations.
  */
  protected void c_rename(Name oldName, Name newName, Continuation cont)
    throws NamingException
  {
    // The error reports the old name, the one this context was asked to act on.
    notSupported(oldName, cont);
  }

  /**
  * Implements the destroySubcontext method required by
  * ComponentContext.
  *
  * @param name The subcontext to destroy.
  * @param cont   The continuation for the returned continued operations.
  */
  protected void c_destroySubcontext(Name name, Continuation cont)
    throws NamingException
  {
    notSupported(name, cont);
  }

  /**
  * Implements the createSubcontext method required by
  * ComponentDirContext.
  *
  * @param name The subcontext to create.
  * @param cont   The continuation for the returned continued operations.
  */
  protected Context c_createSubcontext(Name name, Continuation cont)
    throws NamingException
  {
    // The cast never receives a value, because notSupported always throws.
    return (Context)notSupported(name, cont);
  }

  /**
  * Implements the getNameParser method required by
  * ComponentContext.
  *
  * @param name The name to parse.
  * @param cont   The continuation for the returned continued operations.
  */
  protected NameParser c_getNameParser(Name name, Continuation cont)
    throws NamingException
  {
    // Only the empty name gets the parser; other names continue at the object they resolve to.
    if(name.isEmpty())
    {
      if (parser == null)
      {
        // The label joins "ncpext+" with the server name; for a domain name SERVER1 it reads
        // "ncpext+SERVER1".
        parser = new FlatNameParser("ncpext+" +  serverName);
      }
      return parser;
    }
    return (NameParser)resolveNext(name, cont);
  }

  /**
   * Cached parser, null until the first c_getNameParser call with an empty name.
   */
  private FlatNameParser parser;

  /**
  * Adds the key and value pair to the environment.
  *
  * @param  key     An environment property key.
  * @param  value   An environment property value.
  *
  * @return  If the key was already used in the environment, the
  * previous value associated with the key will be overwritten and returned.
  * Otherwise, null is returned.
  *
  * @throws NamingException    if there was a problem adding or overwriting the
  * key and value pair.
  */
  public Object addToEnvironment(String key, Object value) throws NamingException
  {
    // Writes straight into the shared table; Hashtable rejects a null key or value with
    // NullPointerException.
    return environment.put(key, value);
  }

  /**
  * Removes property from the environment.
  *
  * @param key   The environment property key to remove.
  *
  * @return  The value from the environment that was removed.
  *
  * @throws NamingException    if there was removing the key.
  */
  public Object removeFromEnvironment(String key) throws NamingException
  {
    // Returns null when the key was not present.
    return environment.remove(key);
  }

  /**
  * Retrieves a snapshot of the environment.
  *
  * @return  The hashtable containing the current environment.
  *
  * @throws NamingException    if there was getting the environment.
  */
  public Hashtable getEnvironment() throws NamingException
  {
    // Shallow copy: callers changing keys do not affect this context, but values such as the
    // Session are the same instances.
    return (Hashtable)environment.clone();
  }

  /**
  * Closes this context.
  *
  * @throws NamingException      if there is a naming problem.
  */
  public void close() throws NamingException
  {
  }

  /**
  * Implements the createSubcontext method required by
  * ComponentDirContext.
  *
  * @param name The subcontext to create.
  * @param attrs  The attributes for the new subcontext.
  * @param cont   The continuation for the returned continued operations.
  */
  protected DirContext c_createSubcontext(Name name, Attributes attrs, Continuation cont)
    throws NamingException
  {
    return (DirContext)notSupported(name, cont);
  }

  /**
  * Implements the getAttributes method required by
  * ComponentDirContext.
  *
  * @param name The name to get attributes from.
  * @param attrIds   The attribute IDs to get.
  * @param cont   The continuation for the returned continued operations.
  */
  protected Attributes c_getAttributes(Name name, String attrIds[], Continuation cont)
    throws NamingException
  {
    // The root has no attributes of its own, so any ID list, null included, gives an empty set.
    if (name.isEmpty())
    {
      // for implementation, simply return empty attributes
      return new BasicAttributes();
    }

    // For a named extension the continuation set by resolveNext carries the request on, so the
    // attributes come from the object the name resolves to.
    return (Attributes)resolveNext(name, cont);
  }

  /**
  * Implements the modifyAttributes method required by
  * ComponentDirContext.
  *
  * @param name The name to modify attributes form.
  * @param op   The modification operation.
  * @param attrs  The attributes to modify.
  * @param cont   The continuation for the returned continued operations.
  */
  protected void c_modifyAttributes(Name name, int op, Attributes attrs, Continuation cont)
    throws NamingException
  {
    // Attribute changes on the root are refused; the return is never reached, because notSupported
    // always throws.
    if (name.isEmpty())
    {
      notSupported(name, cont);
      return;
    }

    // Named objects receive the modification through the continuation set in resolveNext.
    resolveNext(name, cont);
  }

  /**
  * Implements the modifyAttributes method required by
  * ComponentDirContext.
  *
  * @param name The name to modify attributes from.
  * @param mods   The modifications to make.
  * @param cont   The continuation for the returned continued operations.
  */
  protected void c_modifyAttributes(Name name, ModificationItem[] mods,
                                     Continuation cont) throws NamingException
  {
    if (name.isEmpty())
    {
      notSupported(name, cont);
      return;
    }

    resolveNext(name, cont);
  }

  /**
  * Implements the bind method required by
  * ComponentDirContext.
  *
  * @param name The name to bind to.
  * @param obj   The object to bind.
  * @param attrs  The attributes to apply.
  * @param cont   The continuation for the returned continued operations.
  */
  protected void c_bind(Name name, Object obj, Attributes attrs, Continuation cont)
    throws NamingException
  {
    notSupported(name, cont);
  }

  /**
  * Implements the rebind method required by
  * ComponentDirContext.
  *
  * @param name The name to rebind to.
  * @param obj   The object to rebind.
  * @param attrs  The attributes to apply.
  * @param cont   The continuation for the returned continued operations.
  */
  protected void c_rebind(Name name, Object obj, Attributes attrs, Continuation cont)
    throws NamingException
  {
    notSupported(name, cont);
  }

  /**
  * Implements the search method required by
  * ComponentDirContext.
  *
  * @param name The name to search from.
  * @param attrs       The attributes to search by.
  * @param attrIds     The attribute IDs to return.
  * @param cont   The continuation for the returned continued operations.
  */
  protected NamingEnumeration c_search(Name name, Attributes attrs,
                                         String[] attrIds,
                                         Continuation cont)
    throws NamingException
  {
    if (name.isEmpty())
    {
      // Searching the root is refused; a named object receives the search through the continuation
      // instead.
      return (NamingEnumeration)notSupported(name, cont);
    }
    return (NamingEnumeration)resolveNext(name, cont);
  }

  /**
  * Implements the search method required by
  * ComponentDirContext.
  *
  * @param name The name to search from.
  * @param filterExpr  The filter expression to use.
  * @param filterArgs  The arguments for the filter expression.
  * @param cons        The search controls to apply.
  * @param cont   The continuation for the returned continued operations.
  */
  protected NamingEnumeration c_search(Name name, String filterExpr,
                                         Object[] filterArgs,
                                         SearchControls cons, Continuation cont)
    throws NamingException
  {
    if (name.isEmpty())
    {
      return (NamingEnumeration)notSupported(name, cont);
    }

    return (NamingEnumeration)resolveNext(name, cont);
  }

  /**
  * Implements the search method required by
  * ComponentDirContext.
  *
  * @param name The name to search from.
  * @param filterExpr  The filter expression to use.
  * @param cons        The search controls to apply.
  * @param cont   The continuation for the returned continued operations.
  */
  protected NamingEnumeration c_search(Name name, String filterExpr,
                                         SearchControls cons, Continuation cont)
    throws NamingException
  {
    if (name.isEmpty())
    {
      return (NamingEnumeration)notSupported(name, cont);
    }

    return (NamingEnumeration)resolveNext(name, cont);
  }

  /**
  * Implements the getSchema method required by
  * ComponentDirContext.
  *
  * @param name The name to get the schema from.
  * @param cont   The continuation for the returned continued operations.
  */
  protected DirContext c_getSchema(Name name, Continuation cont)
    throws NamingException
  {
    if (name.isEmpty())
    {
      // The root offers no schema; named objects are asked through the continuation.
      return (DirContext)notSupported(name, cont);
    }

    return (DirContext)resolveNext(name, cont);
  }

  /**
  * Implements the getSchemaClassDef method required by
  * ComponentDirContext.
  *
  * @param name The name to get the schema class fromp
  * @param cont   The continuation for the returned continued operations.
  */
  protected DirContext c_getSchemaClassDefinition(Name name, Continuation cont)
    throws NamingException
  {
    if (name.isEmpty())
    {
      return (DirContext)notSupported(name, cont);
    }
    return (DirContext)resolveNext(name, cont);
  }

  /**
  * Retrieves the reference of this object.
  *
  * @return  The Reference of this object, or null if it cannot be created.
  */
  public Reference getReference()
  {
    // Removing NCPEXT_NAME changes this context's own environment and clears whatever the last
    // lookup or binding step left there.
    try
    {
      // Without an extension name the reference points to the root context.
      environment.remove(NCPExtensionStrings.NCPEXT_NAME);
      ReferenceFactoryImpl refFactory = new ReferenceFactoryImpl();
      return refFactory.createReference(environment);
    }
    catch (NamingException ne)
    {
      // If the reference cannot be built, null is returned instead of an exception.
      return null;
    }
  }

  /**
  * Gets the next lookup namingstore and continues the operation.
  *
  * @throws NamingException      if there is a naming problem.
  */
  private Object resolveNext(Name name, Continuation cont)
    throws NamingException
  {
    // Unlike the extension context, c_lookup here returns the resolved object for a non-empty
    // name, so the branch below normally runs; a failed lookup throws before reaching it.
    Object target = c_lookup(name, cont);
    if (target != null)
    {
      // The continuation receives the target and the name, so the toolkit carries the original
      // operation on at that object. Null is returned because the continuation, not the return
      // value, carries the outcome.
      cont.setContinue(target, name, this);
      return null;
    }
    return null;
  }

  /**
  * Returns a Not Supported exception.
  *
  * @throws NamingException - this behavior is not supported.
  */
  private Object notSupported(Name name, Continuation cont)
    throws NamingException
  {
    // Records the root and the name as the point of failure.
    cont.setError(this, name);
    // Always throws, so callers cast its declared result only to satisfy their return types.
    throw cont.fillInException(new OperationNotSupportedException());
  }
}
