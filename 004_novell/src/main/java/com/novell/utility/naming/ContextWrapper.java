/*
 * Context that forwards every operation to the provider context it wraps (impl); subclasses
 * rewrap what comes back. String names are parsed as composite names.
 */
package com.novell.utility.naming;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class ContextWrapper implements Context
{
    /**
     * The provider context that every call goes to; each forwarding method casts it to Context, so
     * an impl that is not also a Context fails every call with ClassCastException.
     */
    protected ContextWrappable impl;

    /**
     * Only subclasses build wrappers; a null impl is stored as given and fails at the first
     * forwarded call with NullPointerException.
     */
    protected ContextWrapper(ContextWrappable impl)
    {
        this.impl = impl;
    }

    public Object lookup(String name) throws NamingException
    {
        // Each String overload parses the string into a CompositeName and calls the Name overload,
        // so a subclass overriding only the Name form changes both; a malformed composite string
        // throws InvalidNameException before impl is reached.
        return lookup(new CompositeName(name));
    }

    public Object lookup(Name name) throws NamingException
    {
        // Returns what impl gives back unchanged; any rewrapping of the result is up to a subclass
        // that overrides this.
        return ((Context) impl).lookup(name);
    }

    public void bind(String name, Object obj) throws NamingException
    {
        bind(new CompositeName(name), obj);
    }

    public void bind(Name name, Object obj) throws NamingException
    {
        ((Context) impl).bind(name, obj);
    }

    public void rebind(String name, Object obj) throws NamingException
    {
        rebind(new CompositeName(name), obj);
    }

    public void rebind(Name name, Object obj) throws NamingException
    {
        ((Context) impl).rebind(name, obj);
    }

    public void unbind(String name) throws NamingException
    {
        unbind(new CompositeName(name));
    }

    public void unbind(Name name) throws NamingException
    {
        ((Context) impl).unbind(name);
    }

    public void rename(String oldName, String newName) throws NamingException
    {
        rename(new CompositeName(oldName), new CompositeName(newName));
    }

    public void rename(Name oldName, Name newName) throws NamingException
    {
        ((Context) impl).rename(oldName, newName);
    }

    public NamingEnumeration list(String name) throws NamingException
    {
        return list(new CompositeName(name));
    }

    public NamingEnumeration list(Name name) throws NamingException
    {
        // The enumeration comes straight from impl, so its elements are impl's own objects;
        // nothing here wraps them.
        return ((Context) impl).list(name);
    }

    public NamingEnumeration listBindings(String name) throws NamingException
    {
        return listBindings(new CompositeName(name));
    }

    public NamingEnumeration listBindings(Name name) throws NamingException
    {
        return ((Context) impl).listBindings(name);
    }

    public void destroySubcontext(String name) throws NamingException
    {
        destroySubcontext(new CompositeName(name));
    }

    public void destroySubcontext(Name name) throws NamingException
    {
        ((Context) impl).destroySubcontext(name);
    }

    public Context createSubcontext(String name) throws NamingException
    {
        return createSubcontext(new CompositeName(name));
    }

    public Context createSubcontext(Name name) throws NamingException
    {
        // The new subcontext is returned as impl made it; this method puts no ContextWrapper
        // around it.
        return ((Context) impl).createSubcontext(name);
    }

    public Object lookupLink(String name) throws NamingException
    {
        return lookupLink(new CompositeName(name));
    }

    public Object lookupLink(Name name) throws NamingException
    {
        return ((Context) impl).lookupLink(name);
    }

    public NameParser getNameParser(String name) throws NamingException
    {
        return getNameParser(new CompositeName(name));
    }

    public NameParser getNameParser(Name name) throws NamingException
    {
        return ((Context) impl).getNameParser(name);
    }

    public String composeName(String name, String prefix) throws NamingException
    {
        // Unlike the other String overloads, composeName hands both strings to impl as they are,
        // without composite parsing here.
        return ((Context) impl).composeName(name, prefix);
    }

    public Name composeName(Name name, Name prefix) throws NamingException
    {
        return ((Context) impl).composeName(name, prefix);
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException
    {
        // Environment reads and changes all go to impl's own environment; the wrapper keeps none
        // of its own.
        return ((Context) impl).addToEnvironment(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException
    {
        return ((Context) impl).removeFromEnvironment(propName);
    }

    public Hashtable getEnvironment() throws NamingException
    {
        return ((Context) impl).getEnvironment();
    }

    /**
     * Closing the wrapper closes impl, but impl stays set, so later calls still go to the closed
     * context.
     */
    public void close() throws NamingException
    {
        ((Context) impl).close();
    }

    public String getNameInNamespace() throws NamingException
    {
        // Reports impl's full name, so the wrapper sits at the same place in the name space as the
        // context it wraps.
        return ((Context) impl).getNameInNamespace();
    }
}
