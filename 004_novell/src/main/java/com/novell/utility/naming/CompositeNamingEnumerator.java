/*
 * Runs through each of the given enumerations in turn, as one NamingEnumeration.
 */
package com.novell.utility.naming;

import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class CompositeNamingEnumerator implements NamingEnumeration
{
    private NamingEnumeration[] enums;
    /**
     * Index of the enumeration being read now; it only moves forward, so an enumeration that
     * hasMore has passed is never read again.
     */
    private int current;

    public CompositeNamingEnumerator(NamingEnumeration first, NamingEnumeration second)
    {
        enums = new NamingEnumeration[] {first, second};
    }

    public boolean hasMore() throws NamingException
    {
        // Skips each null or drained enumeration and stops on the first that still has elements,
        // which next then reads as enums[current]; once all are done current stays at
        // enums.length.
        for (; current < enums.length; current++)
            if (enums[current] != null && enums[current].hasMore())
                return true;
        return false;
    }

    public Object next() throws NamingException
    {
        if (!hasMore())
            throw new NoSuchElementException();
        return enums[current].next();
    }

    public boolean hasMoreElements()
    {
        try
        {
            return hasMore();
        }
        catch (NamingException e)
        {
            // A NamingException while checking is reported as the end of the enumeration instead
            // of being thrown.
            return false;
        }
    }

    public Object nextElement()
    {
        try
        {
            return next();
        }
        catch (NamingException e)
        {
            // The plain Enumeration method cannot throw NamingException, so it is turned into
            // NoSuchElementException with the original kept as the cause.
            NoSuchElementException ex = new NoSuchElementException(e.toString());
            ex.initCause(e);
            throw ex;
        }
    }

    public void close() throws NamingException
    {
        for (int i = 0; i < enums.length; i++)
            if (enums[i] != null)
                enums[i].close();
        // Moving current past the end makes later hasMore calls return false without touching the
        // closed enumerations.
        current = enums.length;
    }
}
