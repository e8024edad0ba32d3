/*
 * Acts as the root JNDI context above the Trees and Servers contexts, built on the toolkit
 * AtomicContext, which splits names and calls the a_ methods for single components. Lookups go
 * through NetWareObjectFactory, listing is backed by the bindings vector, and every write
 * operation fails with OperationNotSupportedException. All instances share one lazily created
 * NetWareNameParser, used by both c_parseComponent and a_getNameParser.
 */
package com.novell.service.nw;

import com.sun.jndi.toolkit.ctx.AtomicContext;
import com.sun.jndi.toolkit.ctx.Continuation;
import com.sun.jndi.toolkit.ctx.HeadTail;
import com.sun.jndi.toolkit.ctx.StringHeadTail;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

public class NetWareInitialContext
extends AtomicContext {
  protected Hashtable environment;
  private static NetWareNameParser parser;
  /**
   * Names listed by a_list and a_listBindings; only the two-argument constructor fills it, so a
   * context made with the one-argument constructor leaves it null.
   */
  private Vector bindings;

  protected NetWareInitialContext(Hashtable environment)
  {
    this.environment = environment;
    if(parser == null) parser = new NetWareNameParser();
  }

  protected NetWareInitialContext(Hashtable environment, boolean bindings)
  {
    this(environment);
    this.bindings = new Vector();
    this.bindings.addElement("Trees");
    this.bindings.addElement("Servers");
  }

  public String getNameInNamespace() throws NamingException
  {
    return "[Root]";
  }

  protected HeadTail p_parseComponent(Name name, Continuation cont)
                                                    throws NamingException {
    // A name of up to two components is taken whole as the head; a longer one splits after the
    // second component, so a/b/c gives head a/b and tail c.
    if(name.size() < 3) return new HeadTail(name, null);
    else return new HeadTail(name.getPrefix(2), name.getSuffix(2));
  }

  protected StringHeadTail c_parseComponent(String name, Continuation cont)
    throws NamingException {
    try {
      Name n = parser.parse(name);
      // An empty or single-component name is handled entirely here; otherwise the first component
      // becomes the head, so Servers/FS1 gives head Servers and tail FS1.
      if(n.isEmpty() || n.size() == 1) return new StringHeadTail(name, null);
      else {
        Name prefix = n.getPrefix(1);
        Name suffix = n.getSuffix(1);
        return new StringHeadTail(prefix.toString(), suffix.toString());
      }
    }
    catch(NamingException e) {
      throw cont.fillInException(e);
    }
  }

  protected Object a_lookup(String name, Continuation cont)
                                      throws NamingException
  {
    if(isEmpty(name)) {
      cont.setSuccess();
      return this;
    }
    try {
      NetWareObjectFactory factory = new NetWareObjectFactory();
      Object o = factory.getObjectInstance(name, null, null, environment);
      // A null from the factory means the name is none of [Root], Trees or Servers. That null is
      // thrown here and then caught below, so the caller sees a NameNotFoundException whose root
      // cause is this one.
      if(o == null) throw new NameNotFoundException();
      else {
        cont.setSuccess();
        return o;
      }
    }
    catch (Exception e) {
      // The context and name are recorded on the continuation before the exception is filled in,
      // so the exception reports where resolution failed.
      cont.setError(this, name);
      NamingException ne = new NameNotFoundException();
      ne.setRootCause(e);
      throw cont.fillInException(ne);
    }
  }

  protected Object a_lookupLink(String name, Continuation cont)
         throws NamingException {
    return a_lookup(name, cont);
  }

  protected NamingEnumeration a_list(Continuation cont)
                                        throws NamingException
  {
    cont.setSuccess();
    return (NamingEnumeration)new NetWareInitialContextNameClassEnumerator(bindings);
  }

  protected NamingEnumeration a_listBindings(Continuation cont)
                                                throws NamingException
  {
    cont.setSuccess();
    // Bindings are resolved with the copy returned by getEnvironment, so changes made through the
    // enumerated contexts do not reach this context's table.
    return (NamingEnumeration)new NetWareInitialContextBindingEnumerator(
                                    bindings, getEnvironment());
  }

  protected void a_bind(String name, Object obj, Continuation cont)
        throws NamingException {
    notSupported(name, cont);
  }

  protected void a_rebind(String name, Object obj, Continuation cont)
        throws NamingException {
    notSupported(name, cont);
  }

  protected void a_unbind(String name, Continuation cont)
        throws NamingException {
    notSupported(name, cont);
  }

  protected void a_rename(String oldName, Name newName, Continuation cont)
        throws NamingException {
    notSupported(oldName, cont);
  }

  protected void a_destroySubcontext(String name, Continuation cont)
        throws NamingException {
    notSupported(name, cont);
  }

  protected Context a_createSubcontext(String name, Continuation cont)
        throws NamingException {
    return (Context)notSupported(name, cont);
  }

  protected NameParser a_getNameParser(Continuation cont)
                                        throws NamingException
  {
    return parser;
  }

  public Object addToEnvironment(String propName, Object propValue)
     throws NamingException {
    // Changes the table in place, unlike getEnvironment, which returns a copy; the previous value,
    // or null, is returned.
    return environment.put(propName, propValue);
  }

  public Object removeFromEnvironment(String propName)
     throws NamingException {
    return environment.remove(propName);
  }

  public Hashtable getEnvironment()
     throws NamingException {
     return (Hashtable)environment.clone();
  }

  public void close()
     throws NamingException {
  }

  /**
   * Always throws, so the Object return type only serves to let a_createSubcontext use this call
   * in a return statement.
   */
  private Object notSupported(String n, Continuation c)
                                throws NamingException
  {
    c.setError(this, n);
    throw c.fillInException(
                            new OperationNotSupportedException());
  }

}
