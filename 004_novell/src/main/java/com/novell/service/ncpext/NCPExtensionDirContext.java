/*
 * Exposes one NCP extension on one server as a JNDI directory context, and also as an NCPExtension
 * that sends requests to it. The constructor reads the session and the extension name from the
 * environment. It then passes an NCPExtensionInfoImpl to the session's calls service, and every
 * later send takes its extension ID from that object. Name resolution accepts only the empty name,
 * which yields this context; c_lookup, and resolveNext through it, reject any other name with
 * NameNotFoundException. Listings are empty and getAttributes yields the one extension-info
 * attribute. Every bind, rename, modify, search and schema call ends in
 * OperationNotSupportedException through notSupported.
 */
package com.novell.service.ncpext;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.FlatNameParser;
import com.novell.utility.naming.NamingEnumerator;
import com.novell.utility.naming.directory.NAttributes;
import com.sun.jndi.toolkit.ctx.ComponentDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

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
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
* This class is used by the JNDI Service Provider for NCPExtension objects.
* You should not create this class yourself, instead create it with
* JNDI or one of the higher level interfaces.
*
*/
public class NCPExtensionDirContext extends ComponentDirContext implements NCPExtension, Referenceable
{
  // The enivornment for this context.
  private Hashtable environment;
  // The session for this context.
  private Session session;
  // The server name.
  private String serverName;

  // Service that we make calls to.
  private CallsService service;

  // Extension Info for the extension represented by this context.
  private NCPExtensionInfoImpl attr;

  /**
   * Extension name read from the environment in the constructor; getNameInNamespace returns it
   * unchanged.
   */
  private String extensionName;

  /**
  * Constructs this context.
  *
  * @param environment   The environment used to create this context.
  * @throws SessionException         if the session or service cannot be obtained.
  * @throws RemoteException          if a remote call fails.
  */
  protected NCPExtensionDirContext(Hashtable environment) throws SessionException, RemoteException
  {
    // The table is kept by reference, not copied. addToEnvironment and removeFromEnvironment
    // change the same Hashtable the creator passed in, and getReference builds from whatever it
    // holds at that moment.
    this.environment = environment;
    // The environment must already hold a Session under "java.naming.session". Without one the
    // cast yields null and the next line fails, so the context is never built.
    session = (Session)environment.get("java.naming.session");
    // The session's domain name is kept only to label the name parser built in c_getNameParser.
    serverName = session.getDomainName();

    // The name must be present under NCPEXT_NAME; NCPExtensionObjectFactory puts it there before
    // calling this constructor.
    extensionName = (String)this.environment.get(NCPExtensionStrings.NCPEXT_NAME);
    // At this point the info object holds only the name, an ID of zero and 32 zero bytes of query
    // data; the service call below is then given this object.
    attr = new NCPExtensionInfoImpl(extensionName);
    service = (CallsService)session.getService("com.novell.service.session.xplat.CallsService.4461766964");
    // This must run before any send, because send passes attr.getExtensionID(). The same attr is
    // also the value getAttributes hands out, so whatever this call leaves in it is what callers
    // see.
    service.getNCPExtensionInfoByName(attr);
  }

  /**
  * Retrieves the full directory name of the context within its own namespace.
  *
  * @return  The context DirName.
  * @throws NamingException
  */
  public String getNameInNamespace() throws NamingException
  {
    // Returns the bare extension name, without the server name.
    return extensionName;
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
    // An empty name means the caller asked for this context itself.
    if (name.isEmpty())
    {
      // Marks the whole name as consumed here, so the toolkit returns this result instead of
      // continuing elsewhere.
      cont.setSuccess();
      return this;
    }

    // Any non-empty name is rejected because this context has no children. setError records this
    // context and the unresolved name for the exception.
    cont.setError(this, name);
    // fillInException copies the resolved and remaining name parts into the exception before it is
    // thrown.
    throw cont.fillInException(new NameNotFoundException());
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
    // Listing this context itself yields an empty enumeration, since an extension has no children.
    if (name.isEmpty())
    {
      cont.setSuccess();
      return new NamingEnumerator();
    }
    else
    {
      // For a non-empty name, resolveNext calls c_lookup, which throws NameNotFoundException, so
      // this branch never returns normally.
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
    // Same rule as c_list: an empty name gives an empty enumeration, and any other name fails in
    // c_lookup.
    if (name.isEmpty())
    {
      cont.setSuccess();
      return new NamingEnumerator();
    }
    else
    {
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
    // Rejected whatever the name; notSupported always throws, so nothing is ever bound.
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
    // The cast never receives a value, because notSupported always throws; it only satisfies the
    // return type.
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
    // Only the empty name gets the parser; any other name fails through resolveNext.
    if(name.isEmpty())
    {
      // Created on the first request and reused by every later call.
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
  private NameParser parser;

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
    // Shallow copy: callers adding or removing keys do not affect this context, but values such as
    // the Session object are the same instances.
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
    // Only this context itself has attributes; other names go to resolveNext and fail there.
    if (name.isEmpty())
    {
      Attributes outAttrs;
      outAttrs = new NAttributes(true);

      // Add requested attributes to the output. If none were requested,
      // add all attributes.
      if (attrIds != null)
      {
        // Requested IDs are compared with the single attribute ID, ignoring case.
        // {"ncpextensioninfo"} adds the attribute, {"Other"} gives an empty result, and an empty
        // array also gives an empty result.
        for(int i = 0; i < attrIds.length; i++)
        {
          if (attrIds[i].equalsIgnoreCase(attr.getID()))
          {
            // If the ID is requested twice, put runs twice with the same ID and one attribute
            // remains. The value is attr itself, so it reflects attr's current fields.
            outAttrs.put(attr.buildAttribute());
          }
        }
      }
      else
      {
        // A null array means all attributes, which here is only the one.
        outAttrs.put(attr.buildAttribute());
      }

      // Marks the name as fully resolved before the result is returned.
      cont.setSuccess();
      return outAttrs;
    }

    // Non-empty names end in NameNotFoundException from c_lookup inside resolveNext.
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
    // Attribute changes on this context are refused. The return that follows is never reached,
    // because notSupported always throws.
    if (name.isEmpty())
    {
      notSupported(name, cont);
      return;
    }

    // A non-empty name fails in c_lookup before any modification is attempted.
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
                                         String[] attrIds, Continuation cont)
    throws NamingException
  {
    // Searching this context is refused; other names fail in c_lookup before any search runs.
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
    // This context offers no schema; other names fail in c_lookup.
    if (name.isEmpty())
    {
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
    // If the reference cannot be built, null is returned instead of an exception.
    try
    {
      ReferenceFactoryImpl refFactory = new ReferenceFactoryImpl();
      // Here the environment still carries NCPEXT_NAME, unlike the root context's getReference,
      // which removes it first.
      return refFactory.createReference(environment);
    }
    catch (NamingException ne)
    {
      return null;
    }
  }

  /**
  * Send an NCP request.
  *
  * @param data The byte[] data for the request.
  * @param functionNumber The function code for the ncp request.
  *
  * @throws NSIException If the request fails or the function number is
  * outside 0 to 65535.
  */
  public byte[] send(byte[] data, int functionNumber) throws NSIException
  {
    // Stays null if the service leaves the output slot empty, and then null is returned.
    byte[] returnValue = null;

    try
    {
      // Accepts 0 to 65535 inclusive. Anything else throws IllegalArgumentException, which the
      // catch below turns into an NSIException like any other failure.
      if (functionNumber > 65535 || functionNumber < 0)
        throw new IllegalArgumentException();
      // Values above 32767 become negative shorts with the same 16 bits: 65535 becomes -1 and
      // 40000 becomes -25536, while 1000 stays 1000.
      short functionCode = (short)functionNumber;
      // One-slot array used as an output parameter; the reply bytes are read from slot 0
      // afterwards.
      Object[] outData = new Object[1];
      // The extension ID comes from attr, filled during construction; the request bytes are passed
      // on unchanged.
      service.ncpExtensionRequest(attr.getExtensionID(), data, functionCode, outData);
      // A value in the slot that is not a byte[] fails this cast and reaches the catch.
      returnValue = (byte[])outData[0];
    }
    catch(Exception e)
    {
      // Every exception, from the range check, the service or the cast, goes through
      // NSIExceptionBuilder, so callers only ever see NSIException.
      throw NSIExceptionBuilder.build(e);
    }

    return returnValue;
  }

  /**
  * Not supported.
  *
  * @param props  Ignored.
  *
  * @return  Always null.
  */
  public Properties setEnvironment(Properties props)
  {
    // Ignores the argument and changes nothing; the environment changes only through
    // addToEnvironment and removeFromEnvironment.
    return null;
  }

  /**
  * Gets the next lookup namingstore and continues the operation.
  *
  * @throws NamingException      if there is a naming problem.
  */
  private Object resolveNext(Name name, Continuation cont)
    throws NamingException
  {
    // Callers pass only non-empty names, and c_lookup rejects those by throwing. The continuation
    // below therefore runs only if this method is called with an empty name.
    Object target = c_lookup(name, cont);
    if (target != null)
    {
      // Null is returned in both branches; the continuation, not the return value, carries the
      // outcome.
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
    // Records this context and the name as the point of failure.
    cont.setError(this, name);
    // Always throws, so the declared Object result never exists; callers cast it only to satisfy
    // their own return types.
    throw cont.fillInException(new OperationNotSupportedException());
  }
}
