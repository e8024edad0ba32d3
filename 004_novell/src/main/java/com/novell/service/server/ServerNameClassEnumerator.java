/*
 * Lists the children of a server context (name to Reference) as name-class pairs, the class being
 * the one each reference names.
 */
package com.novell.service.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.Reference;

/**
 * Names come from the table's keys. A Reference value yields the class name the reference records;
 * any other value yields its own runtime class name.
 */
class ServerNameClassEnumerator implements NamingEnumeration
{
    private Hashtable table;
    private Enumeration names;

    public ServerNameClassEnumerator(Hashtable table)
    {
        this.table = table;
        // Only the keys are enumerated here; each value is looked up in the table when next is
        // called, not at construction.
        this.names = table.keys();
    }

    public boolean hasMoreElements()
    {
        return names.hasMoreElements();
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
        // Keys must be Strings; any other key fails this cast with ClassCastException.
        String name = (String)names.nextElement();
        Object value = table.get(name);
        // For example, a Reference recording class X gives the pair (name, X) even though the
        // value itself is a Reference.
        String className = value instanceof Reference
            ? ((Reference)value).getClassName() : value.getClass().getName();
        return new NameClassPair(name, className);
    }

    public void close()
    {
    }
}
