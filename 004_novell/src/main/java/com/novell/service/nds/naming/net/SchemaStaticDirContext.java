/*
 * Serves a fixed, read-only set of schema bindings as a DirContext. The constructor drains the
 * given enumeration into a Hashtable keyed by binding name, and lookup resolves only
 * single-component names against it. list, listBindings and getNameParser hand non-empty names to
 * the child context that lookup returns. Every method that would change bindings, read attributes
 * or search throws OperationNotSupportedException, and the environment calls go to a clone made at
 * construction.
 */
package com.novell.service.nds.naming.net;

import com.novell.utility.naming.FlatNameParser;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

public class SchemaStaticDirContext
  implements DirContext
{
  private static NameParser flatNameParser = new FlatNameParser();
  /**
   * Starts as the shared flat parser and is what getNameParser returns for an empty name.
   */
  protected NameParser nameParser = flatNameParser;
  protected String distinguishedName;
  protected NetEnvironment environment;
  /**
   * Values are whole Binding objects keyed by name; lookup unwraps them with getObject.
   */
  private Hashtable bindings;
  
  public SchemaStaticDirContext(String distinguishedName, NamingEnumeration bindings, NetEnvironment environment)
    throws NamingException
  {
    this.distinguishedName = distinguishedName;
    // The context keeps its own clone, and addToEnvironment, getEnvironment and
    // removeFromEnvironment all act on that clone.
    this.environment = ((NetEnvironment)environment.clone());
    this.bindings = new Hashtable();
    // The given enumeration is consumed to its end here. Every element must be a Binding or the
    // cast fails, and a later binding with the same name replaces an earlier one.
    while (bindings.hasMore())
    {
      NameClassPair pair = (Binding)bindings.next();
      this.bindings.put(pair.getName(), pair);
    }
  }
  
  public String getNameInNamespace()
    throws NamingException
  {
    return distinguishedName;
  }
  
  public Object lookup(String distinguishedName)
    throws NamingException
  {
    // The String form is parsed as a CompositeName, so "a/b" becomes two components.
    return lookup(new CompositeName(distinguishedName));
  }
  
  public Object lookup(Name distinguishedName)
    throws NamingException
  {
    // A null or empty name resolves to this context itself.
    if ((distinguishedName == null) || (distinguishedName.size() == 0)) {
      return this;
    }
    // Only the first component is matched, as an exact case-sensitive key of the table.
    String str = distinguishedName.get(0);
    Binding binding = (Binding)bindings.get(str);
    if (binding != null)
    {
      // Bindings are never descended into, so "a/b" with "a" bound throws NameNotFoundException
      // with resolved name "a", remaining name "b" and the Binding as the resolved object.
      if (distinguishedName.size() > 1)
      {
        NameNotFoundException e = new NameNotFoundException();
        e.setResolvedName(new CompositeName(str));
        e.setRemainingName(distinguishedName.getSuffix(1));
        e.setResolvedObj(binding);
        throw e;
      }
      // A one-component name that is bound returns the stored object, not its Binding.
      return binding.getObject();
    }
    // An unbound first component reports nothing resolved, the whole name remaining and this
    // context as the resolved object.
    NameNotFoundException e = new NameNotFoundException();
    e.setResolvedName(new CompositeName());
    e.setRemainingName(distinguishedName);
    e.setResolvedObj(this);
    throw e;
  }
  
  public void bind(String distinguishedName, Object obj)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void bind(Name distinguishedName, Object obj)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void rebind(String distinguishedName, Object obj)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void rebind(Name distinguishedName, Object obj)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void unbind(String distinguishedName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void unbind(Name distinguishedName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void rename(String oldName, String newName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void rename(Name oldName, Name newName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public NamingEnumeration list(String distinguishedName)
    throws NamingException
  {
    return list(new CompositeName(distinguishedName));
  }
  
  public NamingEnumeration list(Name distinguishedName)
    throws NamingException
  {
    // An empty name lists this context's own bindings; because Binding extends NameClassPair, the
    // stored Binding objects serve as the pairs.
    if ((distinguishedName == null) || (distinguishedName.size() == 0)) {
      return new NamingEnumerator();
    }
    // For a non-empty name, lookup must reach a Context, which by the rule above means a single
    // bound component. That child's list("") supplies the result, and any other object gives
    // NotContextException.
    Object obj = lookup(distinguishedName);
    if ((obj instanceof Context)) {
      return ((Context)obj).list("");
    }
    NamingException e = new NotContextException();
    e.setResolvedName(new CompositeName());
    e.setRemainingName(distinguishedName);
    e.setResolvedObj(obj);
    throw e;
  }
  
  public NamingEnumeration listBindings(String distinguishedName)
    throws NamingException
  {
    return listBindings(new CompositeName(distinguishedName));
  }
  
  public NamingEnumeration listBindings(Name distinguishedName)
    throws NamingException
  {
    // Returns the same enumerator as list does for an empty name, so both methods yield the stored
    // Binding objects.
    if ((distinguishedName == null) || (distinguishedName.size() == 0)) {
      return new NamingEnumerator();
    }
    Object obj = lookup(distinguishedName);
    if ((obj instanceof Context)) {
      return ((Context)obj).listBindings("");
    }
    NamingException e = new NotContextException();
    e.setResolvedName(new CompositeName());
    e.setRemainingName(distinguishedName);
    e.setResolvedObj(obj);
    throw e;
  }
  
  public void destroySubcontext(String distinguishedName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void destroySubcontext(Name distinguishedName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public Context createSubcontext(String distinguishedName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public Context createSubcontext(Name distinguishedName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public Object lookupLink(String distinguishedName)
    throws NamingException
  {
    return lookupLink(new CompositeName(distinguishedName));
  }
  
  public Object lookupLink(Name distinguishedName)
    throws NamingException
  {
    // There is no separate link handling; a name resolves exactly as it does in lookup.
    return lookup(distinguishedName);
  }
  
  public NameParser getNameParser(String distinguishedName)
    throws NamingException
  {
    return getNameParser(new CompositeName(distinguishedName));
  }
  
  public NameParser getNameParser(Name distinguishedName)
    throws NamingException
  {
    // Uses the same dispatch as list: an empty name gives this context's parser, a bound child
    // Context gives its parser for "", and anything else gives NotContextException.
    if ((distinguishedName == null) || (distinguishedName.size() == 0)) {
      return nameParser;
    }
    Object obj = lookup(distinguishedName);
    if ((obj instanceof Context)) {
      return ((Context)obj).getNameParser("");
    }
    NamingException e = new NotContextException();
    e.setResolvedName(new CompositeName());
    e.setRemainingName(distinguishedName);
    e.setResolvedObj(obj);
    throw e;
  }
  
  public Object addToEnvironment(String propName, Object propVal)
    throws NamingException
  {
    return environment.addToEnvironment(propName, propVal);
  }
  
  public Hashtable getEnvironment()
    throws NamingException
  {
    return environment.getEnvironment();
  }
  
  public Object removeFromEnvironment(String propName)
    throws NamingException
  {
    return environment.removeFromEnvironment(propName);
  }
  
  public String composeName(String distinguishedName, String prefix)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public Name composeName(Name distinguishedName, Name prefix)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  /**
   * Nothing is released; the bindings stay usable after close.
   */
  public void close()
    throws NamingException
  {}
  
  public Attributes getAttributes(String distinguishedName)
    throws NamingException
  {
    return getAttributes(new CompositeName(distinguishedName));
  }
  
  public Attributes getAttributes(Name distinguishedName)
    throws NamingException
  {
    // All getAttributes forms end in the overload taking a Name and attrIds, which always throws
    // OperationNotSupportedException.
    return getAttributes(distinguishedName, null);
  }
  
  public Attributes getAttributes(String distinguishedName, String[] attrIds)
    throws NamingException
  {
    return getAttributes(new CompositeName(distinguishedName), attrIds);
  }
  
  public Attributes getAttributes(Name distinguishedName, String[] attrIds)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void modifyAttributes(String distinguishedName, int mod, Attributes attrs)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void modifyAttributes(Name distinguishedName, int mod, Attributes attrs)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void modifyAttributes(String distinguishedName, ModificationItem[] mods)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void modifyAttributes(Name distinguishedName, ModificationItem[] mods)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void bind(String distinguishedName, Object obj, Attributes attrs)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void bind(Name distinguishedName, Object obj, Attributes attrs)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void rebind(String distinguishedName, Object obj, Attributes attrs)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public void rebind(Name distinguishedName, Object obj, Attributes attrs)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public DirContext createSubcontext(String distinguishedName, Attributes attrs)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public DirContext createSubcontext(Name distinguishedName, Attributes attrs)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public DirContext getSchema(String distinguishedName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public DirContext getSchema(Name distinguishedName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public DirContext getSchemaClassDefinition(String distinguishedName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public DirContext getSchemaClassDefinition(Name distinguishedName)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public NamingEnumeration search(String distinguishedName, Attributes matchingAttributes)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public NamingEnumeration search(Name distinguishedName, Attributes matchingAttributes)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public NamingEnumeration search(String distinguishedName, Attributes matchingAttributes, String[] attributesToReturn)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public NamingEnumeration search(Name distinguishedName, Attributes matchingAttributes, String[] attributesToReturn)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public NamingEnumeration search(String distinguishedName, String filterExpr, SearchControls cons)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public NamingEnumeration search(Name distinguishedName, String filterExpr, SearchControls cons)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public NamingEnumeration search(String distinguishedName, String filterExpr, Object[] filterArgs, SearchControls cons)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  public NamingEnumeration search(Name distinguishedName, String filterExpr, Object[] filterArgs, SearchControls cons)
    throws NamingException
  {
    throw new OperationNotSupportedException();
  }
  
  /**
   * Enumerates the enclosing context's binding values; as an inner class it reads the outer
   * bindings table when it is constructed.
   */
  class NamingEnumerator
    implements NamingEnumeration
  {
    private Enumeration enumeration;
    
    public NamingEnumerator()
    {
      // Taken once at construction, over the table's values rather than its keys.
      this.enumeration = bindings.elements();
    }
    
    public boolean hasMoreElements()
    {
      return enumeration.hasMoreElements();
    }
    
    public boolean hasMore()
      throws NamingException
    {
      // Only asks the underlying Enumeration, so it never throws a NamingException.
      return enumeration.hasMoreElements();
    }
    
    public Object nextElement()
    {
      return enumeration.nextElement();
    }
    
    public Object next()
      throws NamingException
    {
      return enumeration.nextElement();
    }
    
    public void close()
      throws NamingException
    {
      // After close the enumeration is null, so any later call on this object throws
      // NullPointerException.
      enumeration = null;
    }
  }
}
