/*
 * NamingEnumeration over a fixed list of elements (empty when built without one).
 */
package com.novell.utility.naming;

import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.NamingEnumeration;

public class NamingEnumerator implements NamingEnumeration
{
    /**
     * The Vector is held, not copied, so changes to the caller's Vector show here; index counts
     * the elements already returned.
     */
    protected Vector elements;
    protected int index;

    public NamingEnumerator()
    {
        this(new Vector(0));
    }

    public NamingEnumerator(Vector elements)
    {
        this.elements = elements;
    }

    public boolean hasMoreElements()
    {
        return index < elements.size();
    }

    public Object nextElement()
    {
        if (!hasMoreElements())
            throw new NoSuchElementException();
        return elements.elementAt(index++);
    }

    public boolean hasMore()
    {
        return hasMoreElements();
    }

    public Object next()
    {
        return nextElement();
    }

    public void close()
    {
        // Closing moves index to the current end, so hasMore then reports false and nextElement
        // throws NoSuchElementException.
        index = elements.size();
    }
}
