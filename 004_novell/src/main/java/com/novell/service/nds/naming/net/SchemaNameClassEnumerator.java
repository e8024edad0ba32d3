/*
 * Presents a Hashtable as a NamingEnumeration of NameClassPair objects, one per key from the key
 * enumeration made in the constructor. Each key is paired with the runtime class name of that
 * key's current value, and close does nothing.
 */
package com.novell.service.nds.naming.net;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class SchemaNameClassEnumerator
implements NamingEnumeration
{
    private Enumeration names;
    private Hashtable table;

    public SchemaNameClassEnumerator(Hashtable table)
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
        String s = (String)names.nextElement();
        // Keys must be Strings; the class name comes from the stored value, not from the key.
        return new NameClassPair(s, table.get(s).getClass().getName());
    }

    public void close()
	throws NamingException
    {
    }
}
