/*
 * Walks a Hashtable of name-to-stored-object entries and yields each entry as a JNDI Binding. The
 * stored object is turned into its final form through NamingManager.getObjectInstance with the
 * given environment. Names come from the key enumeration taken once at construction, so the order
 * is the Hashtable's own order. nextElement wraps next and converts its NamingException into
 * NoSuchElementException for callers that use plain Enumeration.
 */
package com.novell.service.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;

class ServerBindingEnumerator implements NamingEnumeration
{
    private Hashtable table;
    private Enumeration names;
    private Hashtable env;

    public ServerBindingEnumerator(Hashtable table,
                                   Hashtable environment)
    {
        this.table = table;
        this.names = this.table.keys();
        this.env = environment;
    }

    public boolean hasMoreElements()
    {
        return names.hasMoreElements();
    }

    /**
     * Gives the same answer as hasMoreElements and never throws.
     */
    public boolean hasMore()
    {
        return hasMoreElements();
    }

    public Object nextElement()
    {
        try
        {
            return next();
        }
        catch (NamingException exc)
        {
            // Only the message is kept; the root cause of the NamingException is dropped here.
            throw new NoSuchElementException(exc.getMessage());
        }
    }

    public Object next() throws NamingException
    {
        try
        {
            // Every failure is rewrapped below as a NamingException whose root cause is the
            // original exception. This covers an exhausted key enumeration, a key that is not a
            // String, a factory error and a null result. For a null result the root cause is the
            // bare NamingException thrown inside this same try.
            String name = (String)names.nextElement();
            Object value = NamingManager.getObjectInstance(table.get(name),
                                                           null,
                                                           null,
                                                           env);
            if (value != null)
            {
                return new Binding(name, value);
            }
            else
            {
                throw new NamingException();
            }
        }
        catch (Exception exc)
        {
            NamingException ne = new NamingException();
            ne.setRootCause(exc);
            throw ne;
        }
    }

    public void close()
        throws NamingException
    {
    }
}
