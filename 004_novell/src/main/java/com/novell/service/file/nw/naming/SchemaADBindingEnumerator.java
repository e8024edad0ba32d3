/*
 * Enumerates the bindings of the file system's attribute definitions: one SchemaAttrDef for each
 * name of SchemaADNCEnumerator, in the same order.
 */
package com.novell.service.file.nw.naming;

import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class SchemaADBindingEnumerator implements NamingEnumeration {
	private boolean moreElements = true;
	/**
	 * Position in SchemaADNCEnumerator.names of the next binding; it is used and then incremented.
	 */
	private int index;
	private FSEnvironment environment;

	public SchemaADBindingEnumerator(FSEnvironment environment) {
		this.environment = environment;
	}

	public boolean hasMoreElements() {
		return moreElements;
	}

	public boolean hasMore() throws NamingException {
		return moreElements;
	}

	/**
	 * Turns a NamingException into a RuntimeException that carries only its message.
	 */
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
		// index++ hands the current position to SchemaAttrDef before advancing, so with three
		// names the calls use 0, 1, then 2; true marks the name as relative in the Binding.
		Binding result = new Binding(SchemaADNCEnumerator.names[index],
				new SchemaAttrDef(index++, environment), true);
		// After the third of three names index is 3, so 3 >= 3 clears moreElements and a further
		// next throws NoSuchElementException.
		if (index >= SchemaADNCEnumerator.names.length)
			moreElements = false;
		return result;
	}

	/**
	 * Closing only clears the flag; a later next throws NoSuchElementException even if names
	 * remained.
	 */
	public void close() throws NamingException {
		moreElements = false;
	}
}
