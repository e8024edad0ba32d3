/*
 * Iterates forward from index 0 over the Vector it is given, reading that Vector directly so that
 * its contents show through. next throws NoSuchElementException once the end is passed.
 */
package com.novell.service.rfc1960;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
This class contains methods which allow an Enumerator of SearchStringComponents
to be returned.
*/

public class SSComponentEnumerator
{

    private Vector components;

    private int index;


    protected SSComponentEnumerator(Vector components)
    {
        this.components = components;
    }

    public boolean hasMoreElements()
    {
        if (index < components.size())
            return true;
        return false;
    }

    public Object nextElement()
    {
        return next();
    }

    public SearchStringComponent next()
    {
        if (!hasMoreElements())
            throw new NoSuchElementException();

        return (SearchStringComponent)components.elementAt(index++);
    }
}
