/*
 * Declares a store that maps file names to JNDI References, with lookup, insert, removal and
 * separate enumerations of names and references. The store can be loaded from an input stream and
 * written to a destination stream set beforehand through flush.
 */
package com.novell.service.file.nw.naming;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.naming.Reference;

/**
 *
 * <p>The ReferencePage interface specifies a name-to-Reference
 * store.</p>
 *
 * <p>The store can be read from an InputStream and
 * flushed to an OutputStream.</p>
 *
 * @see java.io.OutputStream
 * @see java.io.InputStream
 */
public interface ReferencePage {

  int size();

  boolean isEmpty();

  Enumeration names();

  ReferenceEnumeration references();

  Reference getReference(String filename);

  Reference putReference(String filename, Reference ref);

  Reference removeReference(String filename);

  void readFromSource(InputStream source) throws IOException, ClassNotFoundException;

  void setDestination(OutputStream destination);

  void flush() throws IOException;
}
