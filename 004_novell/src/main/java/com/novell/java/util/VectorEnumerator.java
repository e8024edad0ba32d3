/*
 * Enumerates a copy of a Vector taken at construction, so later adds or removes on the original do
 * not change what is returned. current counts the elements handed out and size marks the end.
 */
package com.novell.java.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
* This class is an implementation of an enumerator to enumerate the elemnts
* of a vector. This class takes a snap-shot of the vector elements when the
* enumeration is started. Thus any modifications to the vector during the 
* enumeration will not be reflected in the enumerated data. 
*/
public final class VectorEnumerator implements Enumeration, Serializable
{
  private int size;         // number of elements in the vector
  private int current = 0;  // pointer to the current element.
  private Vector vector;    // takes the snapshot of the vector data.

  /** 
  * This contsructor takes the snap-shot of the vector data. We need to 
  * synchronize on the vector object here since both the enumeration
  * and the vector itself operates independently.
  */
  public VectorEnumerator(Vector vector) 
  {
    // Locking the vector, whose own methods synchronize on it, stops changes between reading size
    // and cloning, so size matches the copy.
    synchronized (vector)
    {
      this.size   = vector.size ();
      // Vector.clone copies element references, not the elements, so changes inside a shared
      // element object still show through.
      this.vector = (Vector)vector.clone();
    }
  }

  /** Checkes whether more data is available. */
  public boolean hasMoreElements()
  {
    if( current >= size) 
      return false;
    else 
      return true;
  }

  /** Returns the current element and moves the pointer to the next 
      element in the list. */
  public Object nextElement () 
  {
    if (current < size)
      return vector.elementAt(current++);
    else
      throw new NoSuchElementException();
  }
}
