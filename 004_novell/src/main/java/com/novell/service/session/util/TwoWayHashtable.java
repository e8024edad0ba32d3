/*
 * Extends Hashtable with a second table that maps each stored value back to its key. put, remove,
 * removeByValue and clear change both tables inside one synchronized method. contains and getKey
 * answer from the reverse table, so contains tests values, not keys. The forward table may hold
 * the same value under several keys, but the reverse table keeps only the key from the latest put
 * of that value.
 */
package com.novell.service.session.util;

import java.util.Hashtable;

/**
 * TwoWayHashTable
 * 
 * A Hashtable that also keeps a reverse mapping from values to keys.
 */
public class TwoWayHashtable
    extends Hashtable
{

    /**
     * Reverse map from value to key; every constructor gives it the same capacity and load factor
     * as the forward table.
     */
    Hashtable second;


     /**
      * Constructs a new, empty hashtable with the specified initial 
      * capacity and the specified load factor. 
      *
      * @param      initialCapacity   the initial number of buckets.
      * @param      loadFactor        the load factor.
      * @exception  IllegalArgumentException  if the initial capacity is less
      *               than zero, or if the load factor is less than
      *               or equal to zero. 
      */
    public TwoWayHashtable(int initialCapacity, float loadFactor)
    {
        super( initialCapacity, loadFactor );
        second = new Hashtable( initialCapacity, loadFactor );
    }


     /**
      * Constructs a new, empty hashtable with the specified initial capacity
      * and default load factor.
      *
      * @param   initialCapacity   the initial number of buckets.
      */
    public TwoWayHashtable(int initialCapacity)
    {
        super( initialCapacity );
        second = new Hashtable( initialCapacity );
    }


     /**
      * Constructs a new, empty hashtable with a default capacity and load
      * factor.
      */
    public TwoWayHashtable()
    {
        super  ();
        second = new Hashtable();
    }


     /**
      * Tests if the value is in the Hashtable
      *
      * @param   value   a value to search for.
      * @return  true if some key maps to the <code>value</code>
      */
    public synchronized boolean contains(Object value)
    {
        // This is a lookup among the reverse table's keys, so it costs one hash lookup rather than
        // the scan over every value that Hashtable.contains would do.
        return second.containsKey( value );
    }


     /**
      * Returns the key to which the specified value is mapped in this TwoWayHashTable.
      * @param value a value to search for.
      * @return the key to which the value is mapped in this hashtable;
      *          <code>null</code> if the key is not mapped to any value in
      *          this hashtable.
      */
    public synchronized Object getKey(Object value)
    {
        return second.get( value );
    }


     /**
      * Maps the specified <code>value</code> to the specified
      * <code>key</code> in this hashtable. Neither the key nor the
      * value can be <code>null</code>.
      *
      * <p> The value can be retrieved by calling the <code>get</code> method
      * with a key that is equal to the original key.
      *
      * @param      key     the hashtable key.
      * @param      value   the value.
      * @return     the previous value of the specified key in this hashtable,
      *             or <code>null</code> if it did not have one.
      * @exception  NullPointerException  if the key or value is
      *               <code>null</code>.
      */
    public synchronized Object put(Object key, Object value)
    {
        // The reverse entry is written first; Hashtable rejects null keys and values, so a null
        // key or value makes this call throw NullPointerException before the forward table
        // changes.
        second.put( value, key );
        Object old = super.put( key, value );
        if (old != null && !old.equals( value ) && key.equals( second.get( old ) ))
            second.remove( old );
        return old;
    }


     /**
      * Removes the key (and its corresponding value) from Hashtable.
      *
      * @param   key the key that needs to be removed.
      * @return  the value to which the key had been mapped in this
      *         hashtable, or <code>null</code> if the key did not
      *         have a mapping.
      */
    public synchronized Object remove(Object key)
    {
        // The value is read before removal so its reverse entry can be found; a null here means
        // the key was absent, because Hashtable never stores null values.
        Object value = super.get( key );
        if (value != null)
            second.remove( value );
        return super.remove( key );
    }


     /**
      * Removes the key (and its corresponding value) from this
      * TwoWayHashTable.
      *
      * @param   value the value that needs to be removed.
      * @return  the key to which the value had been mapped in this
      *	         hashtable, or <code>null</code> if the value did not
      *          have a mapping.
      */
    public synchronized Object removeByValue(Object value)
    {
        // Removes the forward entry for the key held in the reverse table: after put("a", v) and
        // then put("b", v), removeByValue(v) removes "b" and returns "b", while "a" stays mapped
        // to v in the forward table.
        Object key = second.get( value );
        if (key != null)
            super.remove( key );
        return second.remove( value );
    }


     /**
      * Clears the table so that the content is empty.
      */
    public synchronized void clear()
    {
        super.clear();
        second.clear();
    }


     /**
      * Copies both tables, so changes to the copy do not reach this table's reverse mapping.
      */
    public synchronized Object clone()
    {
        TwoWayHashtable t = (TwoWayHashtable) super.clone();
        t.second = (Hashtable) second.clone();
        return t;
    }

}  // TwoWayHashtable
