/*
 * Holds a fixed, in-memory snapshot of extended attributes. The constructor reads the given
 * EAEnumerator to its end and stores each ExtendedAttribute in a Vector. hasMore and next then
 * walk that Vector with an index, without touching the server. The given enumerator is left
 * exhausted.
 */
package com.novell.service.file.nw.calls;

import com.novell.service.file.nw.EAEnumerator;
import com.novell.service.file.nw.ExtendedAttribute;

import java.util.NoSuchElementException;
import java.util.Vector;

/** 
 * This class provides statically loaded extended attribute objects.
 * during the static load the EA objects are stored in a vector for 
 * return to the requestor.
 */
class LoadedEAEnumerator
    implements EAEnumerator
{
	/**
     * Constructor loads the vector from the given enumerator.
     */
	LoadedEAEnumerator(EAEnumerator eEA)
    {
        // The data field initializer runs before this body, even though it is declared below, so
        // the Vector already exists while elements are being added.
        while(eEA.hasMore())
        {
            data.addElement(eEA.next());
        }
    }

    /**
     * <i>data</i> 
     * The vector which holds the extended attribute data.
     */
    Vector data = new Vector();

    /**
     * <i>index</i> 
     * The index into the enumeration vector.
     */
    int index;
     
    public boolean hasMoreElements()
    {
        return hasMore();
    }

    /*
     * returns true if there are more loaded extended attributes.
     * 
     * @see EAEnumerator#hasMore()
     */
    public boolean hasMore()
    {
        // Once index reaches the size the enumeration is finished for good, since index never
        // moves back.
        if (index < data.size()) return true;
        return false;
    }

    public Object nextElement()
    {
        return next();
    }

    /*
     * @see EAEnumerator#next()
     */
    public ExtendedAttribute next()
    {
        if (index < data.size())
        {
           // Elements come back in the order the source enumerator produced them, and the index is
           // advanced only after a successful fetch.
           return (ExtendedAttribute)data.elementAt(index++);
        }
        else
        {
           throw new NoSuchElementException();
        }
    }
}
