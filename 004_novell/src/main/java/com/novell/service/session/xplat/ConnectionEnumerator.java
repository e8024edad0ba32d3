/*
 * Wraps an Enumeration, either the elements of a Connections collection or any source passed in,
 * and adds typed access that casts each element to Connection. next(int) reads several connections
 * in a row into an array.
 */
package com.novell.service.session.xplat;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class ConnectionEnumerator implements Enumeration {

  Enumeration enumeration;

  ConnectionEnumerator(Connections connections) {
    enumeration = connections.elements();
  } // ConnectionEnumerator(Connections connections)

  ConnectionEnumerator(Enumeration source) {
    enumeration = source;
  } // ConnectionEnumerator(Enumeration source)

  public boolean hasMoreElements() {
    return enumeration.hasMoreElements();
  } // end hasMoreElements()

  public Object nextElement() {
    return enumeration.nextElement();
  } // end nextElement()

  public Connection next() throws NoSuchElementException {
    return (Connection) nextElement();
  } // end next()

  /**
   * Reads count elements in order through next(), which goes through nextElement and so follows
   * any subclass override. A count of zero returns an empty array.
   */
  public Connection [] next(int count) {
    Connection c[] = new Connection[count];
    for (int i = 0; i < count; i++) {
      c[i] = next();
    } 
    return c;
  } // end next(int count)

} // ConnectionEnumerator
