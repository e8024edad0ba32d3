/*
 * Holds search results that a caller adds one at a time before enumerating them. next hands them
 * out from the last added back to the first, by counting index down from the end of the store. An
 * index of -1 means nothing is left. All results must be added before reading starts, because add
 * only moves index up by one from wherever reading has left it.
 */
package com.novell.service.file.nw.naming;

import com.novell.service.jncp.NSIException;

import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

/**
Internal implementation of DirEntrySearchEnumerator.
*/
class DirEntrySearchEnumerator implements NamingEnumeration
{
    /**
    Temporary cache of SearchResult objects.
    <p>
    Note: this is a quick implementation and requires 
    all search results to be collected beforehand. */
    private Vector store = new Vector();

    /** Current search results index. */
    private int index = -1;

    /** Constructor. */
    public DirEntrySearchEnumerator()
    {
    }

    /**
    Returns whether we have more elements.

    @return Whether we have more elements.
    */
    public boolean hasMoreElements()
    {
        // index is the position of the next result to return, so a negative value means none
        // remain.
        if (index < 0)
        {
            return false;
        }

        return true;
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
        if (index < 0)
        {
            return false;
        }

        return true;
    }

    public Object nextElement()
    {
        try
        {
            // A NamingException is unwrapped as in the other enumerators: NSIException causes are
            // rethrown, and anything else becomes a RuntimeException.
            return next();
        }
        catch (NamingException ne)
        {
            Throwable nsie = ne.getRootCause();

            if (nsie instanceof NSIException)
            {
                throw (NSIException)nsie;
            }

            throw new RuntimeException(ne.getMessage());
        }
    }

    public Object next() throws NamingException
    {
        if (index < 0)
        {
            throw new NoSuchElementException();
        }

        // Results come out in reverse order: after adding A, B and C, index is 2, and next returns
        // C, then B, then A.
        return (SearchResult)store.elementAt(index--);
    }

    /*
    Add the given value to the enumeration.
    */
    protected void add(SearchResult newValue)
    {
        /* Add the entry. */
        store.addElement(newValue);
        // When no next call has been made yet, index ends on the last element added.
        index++;
    }

    public void close() throws NamingException
    {
        // close only makes the enumeration look empty; the stored results stay in the vector.
        index = -1;
    }
}
