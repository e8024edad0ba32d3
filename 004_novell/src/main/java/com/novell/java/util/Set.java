package com.novell.java.util;

/**
 * <P>A simplified alternative to java.util.Set.</P>
 * 
 * @see java.util.Set
 */
public interface Set extends Collection
{
    /**
     * Returns the number of elements in this collection.
     *
     * @return The number of elements in this collection.
     */
    public int size();

    /**
     * Returns true if this collection is empty.
     *
     * @return true if this collection is empty.
     */
    public boolean isEmpty();

    /**
     * Returns true if this collection contains an element equal to
     * the specified object.
     *
     * @return true if this collection contains an element equal to
     * the specified object.
     */
    public boolean contains(Object o);

    /**
     * Returns an iterator over the elements in this collection.
     *
     * @return an iterator over the elements in this collection.
     */
    public Iterator iterator();

    /**
     * Returns an array containing all the elements in this collection.
     *
     * @return an array containing all the elements in this collection.
     */
    public Object[] toArray();

    /**
     * Returns an array containing all the elements in this collection.
     *
     * @param a The array to hold all the elements in this collection.
     *
     * @return an array containing all the elements in this collection.
     */
    public Object[] toArray(Object[] a);

    /**
     * Ensures that this collection contains the specified element.
     *
     * @param o element whose presence in this collection is to be ensured.
     *
     * @return true if this collection changed as a result of the call,
     * or false otherwise.
     */
    public boolean add(Object o);

    /**
     * Removes a single instance of the specified element from this
     * collection.
     *
     * @param o element whose presence in this collection is to be removed.
     *
     * @return true if this collection changed as a result of the call,
     * or false otherwise.
     */
    public boolean remove(Object o);

    /**
     * Returns true if this collection contains all of the elements
     * in the specified collection.
     *
     * @param c collection to be checked for containment in this collection.
     *
     * @return true if this collection contains all of the elements in the
     * specified collection.
     */
    public boolean containsAll(Collection c);

    /**
     * Adds all of the elements in the specified collection to this collection.
     *
     * @param c collection to be added to this collection.
     *
     * @return true if this collection changed as a result of the call,
     * or false otherwise.
     */
    public boolean addAll(Collection c);

    /**
     * Retains only the elements in this collection that are contained
     * in the specified collection.
     *
     * @param c the collection which contains elements to be retained in
     * this collection.
     *
     * @return true if this collection changed as a result of the call,
     * or false otherwise.
     */
    public boolean retainAll(Collection c);

    /**
     * Removes all the elements from this collection that are also contained
     * in the specified collection.
     *
     * @param c the collection to remove all instances of from this collection.
     *
     * @return true if this collection changed as a result of the call,
     * or false otherwise.
     */
    public boolean removeAll(Collection c);

    /**
     * Remove all elements from the collection.
     */
    public void clear();

    /**
     * Returns true if the specified object is equal to this collection.
     *
     * @param o the object to be compared against this collection.
     *
     * @return true if the specified object is equal to this collection.
     */
    public boolean equals(Object o);

    /**
     * Returns the hashCode for this object.
     *
     * @return the hashCode of this object.
     */
    public int hashCode();
}
