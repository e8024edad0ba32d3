/*
 * An Enumeration whose next method returns elements already typed as Reference, so callers need
 * not cast.
 */
package com.novell.service.file.nw.naming;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.Reference;

/**
 *
 * <p>ReferenceEnumeration interface very similar to java.util.Enumeration</p>
 *
 */
public interface ReferenceEnumeration extends Enumeration {

  public Reference next() throws NoSuchElementException;
}
