/*
 * Presents a Hashtable as a NamingEnumeration of Binding objects. It walks the key enumeration
 * taken in the constructor and pairs each key with its value at the moment next is called. hasMore
 * and nextElement share that walk, and close does nothing.
 */
package com.novell.service.nds.naming.net;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class SchemaBindingEnumerator
implements NamingEnumeration
{
    private Enumeration names;
    private Hashtable table;

    public SchemaBindingEnumerator(Hashtable table)
    {
        this.table = table;
        names = this.table.keys();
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

    public Object next()
    {
        // Keys must be Strings or this cast fails.
        String s = (String)names.nextElement();
        return new Binding(s, table.get(s));
    }

    public void close()
	throws NamingException
    {
    }
}
