package com.novell.service.nds;

/**
 * Provides information concerning an NDS iterator.
 * This object allows you to determine the role of an NdsIterator object.
 * There are two roles for an iterator - emulation and scalable.
 * As emulation, the iterator caches the whole result set.
 * As scalable, the iterator is simply a servicing agent.
 */
public interface NdsIteratorInfo
{
    /**
     * Returns true if the iterator is scalable. Otherwise, false.
     */
    public boolean isScalable();

    /**
     * Returns true if the position of the NdsIterator can be manipulated.
     */
    public boolean isPositionable();

}
