package com.novell.java.util;

/**
 * <P>A simplified alternative to java.util.Iterator.</P>
 * 
 * @see java.util.Iterator
 */
public interface Iterator
{
    /**
     * Returns true if the iteration has more elements.
     *
     * @return true if the iteration has more elements.
     */
    public boolean hasNext();

    /**
     * Returns the next element in the iteration.
     *
     * @return the next element in the iteration.
     */
    public Object next();

    /**
     * Removes the last element returned by the iterator.
     */
    public void remove();
}
