/*
 * Lists a directory as JNDI bindings by wrapping a DirEntryNCEnumerator. For each name-and-class
 * pair, it looks the name up in the owning DirectoryDirContext and returns a relative Binding of
 * that name to the object found. Each element therefore costs one lookup.
 */
package com.novell.service.file.nw.naming;

import com.novell.service.jncp.NSIException;

import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
Enumerates the bindings of the entries in a directory.
*/
class DirEntryBindingEnumerator implements NamingEnumeration
{
    /** Enumeration store. */
    private NamingEnumeration enum_;

    /** Associated DirectoryDirContext. */
    private DirectoryDirContext dir;


    /**
    Constructor.

    @param dir DirectoryDirContext.
    @param env FSEnvironment properties.

    @exception com.novell.service.jncp.NSIException
    Thrown by methods call which generate a server error.
    */
    public DirEntryBindingEnumerator(DirectoryDirContext dir,
        FSEnvironment env) throws NSIException
    {
        /* Create a base enumerator. */
        enum_ = new DirEntryNCEnumerator(dir, env);

        /* Cache the DirectoryDirContext. */
        this.dir = dir;
    }

    /**
    Returns whether we have more elements.

    @return Whether we have more elements.
    */
    public boolean hasMoreElements()
    {
        // Both hasMoreElements and hasMore only ask the wrapped name-and-class enumerator.
        return enum_.hasMoreElements();
    }

    /**
    Returns whether we have more elements.

    @return Whether we have more elements.

    @see #hasMoreElements()

    @exception javax.naming.NamingException Thrown by methods call which
    generate a naming error.
    */
    public boolean hasMore() throws NamingException
    {
        return enum_.hasMoreElements();
    }

    public Object nextElement()
    {
        try
        {
            // Enumeration methods cannot throw checked exceptions, so a NamingException is
            // converted below.
            return next();
        }
        catch (NamingException ne)
        {
            Throwable nsie = ne.getRootCause();

            if (nsie instanceof NSIException)
            {
                // A server error carried as the root cause is rethrown as itself; NSIException is
                // unchecked.
                throw (NSIException)nsie;
            }

            // Any other naming failure becomes a RuntimeException that keeps only the message.
            throw new RuntimeException(ne.getMessage());
        }
    }

    public Object next() throws NamingException
    {
        // An exhausted enumeration throws NoSuchElementException, not NamingException.
        if (!hasMore())
        {
            throw new NoSuchElementException();
        }

        /* Get next entry. */
        NameClassPair ncp = (NameClassPair)enum_.next();
        // The entry name is relative to dir, and dir.lookup resolves it to a file or directory
        // context.
        String fullEntry = ncp.getName();

        /* Return it. */
        return new Binding(fullEntry, dir.lookup(fullEntry), true);
    }

    /**
     * Nothing is held open, so close does nothing.
     */
    public void close() throws NamingException
    {
    }
}
