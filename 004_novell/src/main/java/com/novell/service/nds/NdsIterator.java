package com.novell.service.nds;

import com.novell.service.jncp.NSIException;

import javax.naming.NamingEnumeration;

/**
 * Provides a way to traverse elements in a directory.
 * List elements and attributes in multiple small sets rather than having them all returned in one large list.
 * Supports a familiar enumeration interface.
 */
public interface NdsIterator
{
    /**
     * From the beginning of the list
     */
    public int DS_ITR_FIRST = 0;
    /**
     * From the end of the list
     */
    public int DS_ITR_LAST = 1000;
    /**
     * From after the end of the list
     */
    public int DS_ITR_EOF = 1001;

    /**
     * Gets the position in the iterator list.
     */
    public int getPosition(int count)
        throws NSIException;

    /**
     * Sets the position in the iterator list.
     *
     * @param index - Indicates the base for the offset.
     * This can be a >= 0 for offset from the first entry, < 0 for from the last entry.
     * @param offset - The offset to Set from the base index.
     * @see #getPosition(int)
     * @see #skip(int, int)
     * @see #setPosition(String, String, int)
     */
    public void setPosition(int index, int offset)
        throws NSIException;

    /**
     * Sets the position in the iterator list.
     *
     * @param  iter1 The second iterator in the set operation.
     * @param  iterOffset The offset of elements to move in the second iterator.
     * @see #getPosition(int)
     * @see #skip(int, int)
     * @see #setPosition(int, int)
     */
    public void setPosition(NdsIterator iter1, int iterOffset)
        throws NSIException;

    /**
     * Sets the position in the iterator list.
     *
     * @see                    #getPosition(int)
     * @see                    #skip(int, int)
     * @see                    #setPosition(int, int)
     */
    public void setPosition(String attribute, String searchForValue, int position)
        throws NSIException;

    /**
     * @see                    #getPosition(int)
     * @see                    #skip(int, int)
     * @see                    #setPosition(int, int)
     */
    public int skip(int iterOffset, int numSkip)
        throws NSIException;

    /**
     * @see                    #getPosition(int)
     * @see                    #skip(int, int)
     */
    public boolean hasNext()
        throws NSIException;

    /**
     * @see                    #getPosition(int)
     * @see                    #skip(int, int)
     */
    public NamingEnumeration next(int requestedIterNum, int maxCount)
        throws NSIException;

    /**
     * @see                    #getPosition(int)
     * @see                    #skip(int, int)
     */
    public boolean hasPrevious()
        throws NSIException;

    /**
     * @see                    #getPosition(int)
     * @see                    #skip(int, int)
     */
    public NamingEnumeration previous(int iterOffset, int numDelete)
        throws NSIException;

    /**
     * @see                    #getPosition(int)
     * @see                    #skip(int, int)
     */
    public Object current()
        throws NSIException;

    /**
     * @see                    #getPosition(int)
     * @see                    #skip(int, int)
     */
    public int count(int iterOffset, int limit, boolean onlyValues)
        throws NSIException;

    /**
     * @see                    #getPosition(int)
     * @see                    #skip(int, int)
     */
    public NdsIteratorInfo getInfo()
        throws NSIException;

    /**
     * @see                    #getPosition(int)
     * @see                    #skip(int, int)
     */
    public Object clone();

    /**
     *  Closes the iterator.
     */
    public void close() throws NSIException;
}
