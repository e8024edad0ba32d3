/*
 * Enumerates the four class definition names as relative name-class pairs, all reporting the class
 * name held in classDef. The public names array also feeds the binding enumerator, so both list
 * the definitions in the same order.
 */
package com.novell.service.file.nw.naming;

import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class SchemaCDNCEnumerator implements NamingEnumeration {
	private final String classDef = "com.novell.service.file.nw.naming.SchemaClassDef";

	private boolean moreElements = true;

	private int index;

	public final static String[] names = { "Initial Context Definitions",
			"Volume Definitions", "Directory Definitions", "File Definitions" };

	public boolean hasMoreElements() {
		return moreElements;
	}

	public boolean hasMore() throws NamingException {
		return moreElements;
	}

	public Object nextElement() {
		try {
			return next();
		} catch (NamingException ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	public Object next() throws NamingException {
		if (!moreElements)
			throw new NoSuchElementException();
		NameClassPair result = new NameClassPair(names[index++], classDef, true);
		// moreElements turns false right after the fourth pair, so hasMore stays accurate without
		// looking ahead.
		if (index >= names.length)
			moreElements = false;
		return result;
	}

	public void close() throws NamingException {}; // empty implementation
}
