/*
 * Keeps child sessions and their domain names in two parallel Vectors, where index i in one pairs
 * with index i in the other. Every mutator that touches both updates them in the same order. Most
 * name-side operations call checkIntegrity first, which rebuilds the names from each child's
 * getDomainName when the sizes differ. Lookups by name find an index in the name store and then
 * read the session at that index, so get(String) and get(SessionImpl) are correct only while the
 * pairing holds.
 */
package com.novell.service.session.spi;

import com.novell.service.session.SessionException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is used internally when classes need to access a delegated 
 * implementation of the Vector interface.
 */
public class Children
{
	/**
	 * When true, checkIntegrity compares the sizes of the two stores and repairs a mismatch.
	 */
	private static final boolean ROBUST = true;     // check the integrity of the two child stores

    /**
     * Parallel stores: children holds SessionImpl objects, and childrenNames holds the name at the
     * same index.
     */
    Vector children;
    Vector childrenNames;

    /**
     * Both Vectors get the same capacity settings so they grow in step. The one-argument form
     * grows by one slot at a time, and the no-argument form also starts with capacity 0.
     */
    public Children( int initialCapacity, int capacityIncrement )
    {
        children = new Vector(initialCapacity, capacityIncrement);
        childrenNames = new Vector(initialCapacity, capacityIncrement);
    }


    public Children( int initialCapacity )
    {
        this( initialCapacity, 1 );
    }


    public Children()
    {
        this( 0, 1 );
    }


    /** Add an (sub)Session object as a child of this session. */
    final public void addChild(SessionImpl newChild)
        throws SessionException
    {
        // Keys the child by its own domain name, the same value rebuild would produce for it.
        addChild(newChild, newChild.getDomainName());
    }


    /**
     * Integrity is checked before adding, so a new pair is never appended to stores whose sizes
     * already differ.
     */
    final public void addChild(SessionImpl newChild, String domainName)
        throws SessionException
    {
        checkIntegrity();
        children.addElement(newChild);
        childrenNames.addElement(domainName);
    }

   /**
    * Searches sessions by equals, without an integrity check.
    */
   public boolean contains(SessionImpl one) throws SessionException
   {
       return children.contains( one );
   }

   public boolean contains(String oneName) throws SessionException
   {
      checkIntegrity();
      return childrenNames.contains( oneName );
   }


   /**
    * Copies in index order, so an array filled here lines up with one filled by copyNamesInto. The
    * array must hold at least size() elements or Vector.copyInto throws.
    */
   final public void copySessionsInto(Object[] anArray)
   {
       children.copyInto(anArray);
   }


   final public void copyNamesInto(Object[] anArray)
   {
       childrenNames.copyInto(anArray);
   }


    /** Returns the session at the specified index.
     */
    final public SessionImpl sessionAt(int index)
        throws SessionException
    {
        return (SessionImpl)children.elementAt(index);
    }


    /** Returns the name at the specified index.
     */
    final public String nameAt(int index)
        throws SessionException
    {
        checkIntegrity();
        return (String)childrenNames.elementAt(index);
    }


    final public Enumeration sessions()
        throws SessionException
    {
        return children.elements();
    }


    final public Enumeration names()
        throws SessionException
    {
        checkIntegrity();
        return childrenNames.elements();
    }


    /** Ensure that the vector's internal array can hold at least the
     *  number of components greater than the minimum.
     */
    final public void ensureCapacity( int minimum )
        throws SessionException
    {
        checkIntegrity();
        children.ensureCapacity(minimum);
        childrenNames.ensureCapacity(minimum);
    }


    /** Returns the first component of this Vector. This will
     *  throw a NoSuchElementException iff there are
     *  no elements in this Vector.
     */
    final public SessionImpl firstSession()
        throws SessionException
    {
        return (SessionImpl)children.firstElement();
    }


    /** Returns the first component of this Vector. This will
     *  throw a NoSuchElementException iff there are
     *  no elements in this Vector.
     */
    final public String firstName()
        throws SessionException
    {
        checkIntegrity();
        return (String)childrenNames.firstElement();
    }


    /** Returns the index of the first occurrence of the given component.
     */
    final public int indexOf(SessionImpl one)
        throws SessionException
    {
        return children.indexOf(one);
    }


    final public int indexOf(String one)
        throws SessionException
    {
        checkIntegrity();
        return childrenNames.indexOf(one);
    }


    /** Returns the index of the first occurrence of the given component,
     *  starting the search at the given index.
     */
    final public int indexOf(SessionImpl one, int startIndex)
        throws SessionException
    {
        return children.indexOf(one, startIndex);
    }


    /** Returns the index of the first occurrence of the given component,
     *  starting the search at the given index.
     */
    final public int indexOf(String one, int startIndex)
        throws SessionException
    {
        checkIntegrity();
        return childrenNames.indexOf(one, startIndex);
    }


    /**
     * Inserts at the same index in both stores. The index may equal size() to append; a larger
     * index makes Vector throw.
     */
    final public void insertSessionAt(SessionImpl newSesh,
        String domainName, int index)
        throws SessionException
    {
        checkIntegrity();
        children.insertElementAt(newSesh, index);
        childrenNames.insertElementAt(domainName, index);
    }


    final public boolean isEmpty()
    {
        return children.isEmpty();
    }


    /** Returns the last component of this Vector. This will
     *  throw a NoSuchElementException iff there are
     *  no elements in this Vector.
     */
    final public SessionImpl lastSession()
        throws SessionException
    {
        return (SessionImpl)children.lastElement();
    }


    /** Returns the last component of this Vector. This will
     *  throw a NoSuchElementException iff there are
     *  no elements in this Vector.
     */
    final public String lastName()
        throws SessionException
    {
        checkIntegrity();
        return (String)childrenNames.lastElement();
    }


    /** Returns the index of the last occurance (search in reverse)
     *  of the given element. IFF the element is not found returns -1.
     */
    final public int lastIndexOf(SessionImpl one, int endIndex)
    {
        return children.lastIndexOf(one, endIndex);
    }


    /** Returns the index of the last occurance (search in reverse)
     *  of the given element. IFF the element is not found returns -1.
     */
    final public int lastIndexOf(String one, int endIndex)
        throws SessionException
    {
        checkIntegrity();
        return childrenNames.lastIndexOf(one, endIndex);
    }


    /**
     * Clears both stores without an integrity check, since two empty stores are always consistent.
     */
    final public void removeAllChildren()
        throws SessionException
    {
        children.removeAllElements();
        childrenNames.removeAllElements();
    }


    /**
     * Finds the first position where the session is equal and removes the pair there. It returns
     * false and changes nothing when the session is absent.
     */
    final public boolean removeChild(SessionImpl child)
        throws SessionException
    {
        int idx = indexOf(child);
        if (idx == -1)
            return false;
        removeChildAt(idx);
        return true;
    }


    /**
     * Same as the session overload but matches on the name, so a name stored twice loses only its
     * first pair.
     */
    final public boolean removeChild(String domainName)
        throws SessionException
    {
        checkIntegrity();
        int idx = indexOf(domainName);
        if (idx == -1)
            return false;
        removeChildAt(idx);
        return true;
    }


    /** Removes the component at the given index. Shifts down any subsequent
     *  components
     */
    final public void removeChildAt(int index)
        throws SessionException
    {
        // Removing the same index from both stores keeps the later pairs aligned as they shift
        // down by one.
        checkIntegrity();
        children.removeElementAt(index);
        childrenNames.removeElementAt(index);
    }


    /** Sets the component at the specified index. The oldElement
     *  is replaced by the given newElement.
     */
    final public void setChildAt(SessionImpl newChild, int index)
    {
        // Replaces only the session. The name at that index stays as it was until it is set
        // through the String overload.
        children.setElementAt(newChild, index);
    }


    /** Sets the component at the specified index. The oldElement
     *  is replaced by the given newElement.
     */
    final public void setChildAt(String domainName, int index)
        throws SessionException
    {
        checkIntegrity();
        childrenNames.setElementAt(domainName, index);
    }


    /** Sets the size of this vector. IFF the current size is
     *  greater than the given size then components are discarded.
     */
    final public void setSize(int newSize)
        throws SessionException
    {
        // Growing pads both stores with nulls, and shrinking drops pairs from the end.
        checkIntegrity();
        children.setSize(newSize);
        childrenNames.setSize(newSize);
    }


    final public String toString()
    {
        return children.toString() + " : " + childrenNames.toString();
    }


    /** Trims the internal array down to its current size
     *  Optional function which may speed up subsequent operations.
     */
    final public void trimToSize()
        throws SessionException
    {
        checkIntegrity();
        children.trimToSize();
        childrenNames.trimToSize();
    }


   /** Returns the number of elements in this vector.
    */
    final public int size()
        throws SessionException
    {
        // Reports the session count without an integrity check.
        return children.size();
    }


    /** This method is used to check the integrity of the two child stores.
     *  The would fall out of sync only if some problem in the authentication
     *  runtime has occurred.
     */
    final public void checkIntegrity()
        throws SessionException
    {
        // Example: 3 sessions and 2 names trigger rebuild, after which both hold 3 and no error is
        // raised. The exception is reached only if the sizes still differ after rebuilding.
        if(ROBUST)
        {
            if(children.size() != childrenNames.size())
            {
                rebuild();
                if(children.size() != childrenNames.size())
                    throw new SessionException("Children elements mismatched");
            }
        }
    }


    /** Rebuilds the names from the children's domain names.
     *  Called by checkIntegrity() when the two stores are out of sync.
     */
    final public void rebuild()
        throws SessionException
    {
        // Recomputes every name from the sessions, so the session store is treated as
        // authoritative. A custom name passed to addChild(child, name) is replaced by
        // child.getDomainName().
        childrenNames.removeAllElements();
        Enumeration e = children.elements();
        while(e.hasMoreElements())
        {
            SessionImpl child = (SessionImpl)e.nextElement();
            childrenNames.addElement(child.getDomainName());
        }
    }

    /**
     *  Returns the session stored under the given name.
     *
     *  @return null IFF no session exists
     */
    public final SessionImpl get(String seshName)
        throws SessionException
    {
        // Returns the session paired with the first name that is equal to seshName. The match is
        // exact, so case must agree.
        checkIntegrity();

        SessionImpl actualChild = null;
        int idx = indexOf(seshName);
        if(idx != -1) actualChild = sessionAt(idx);

        return actualChild;
    }

    /**
     *  Returns the name stored for the given session.
     *
     *  @return null IFF no session exists
     */
    public final String get(SessionImpl seshName)
        throws SessionException
    {
        // Returns the name paired with the first session equal to the argument, or null when there
        // is none.
        checkIntegrity();

        String actualName = null;
        int idx = indexOf(seshName);
        if(idx != -1) actualName = nameAt(idx);

        return actualName;
    }
}
