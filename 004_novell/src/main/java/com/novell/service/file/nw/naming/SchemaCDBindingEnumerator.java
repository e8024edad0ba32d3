/*
 * Enumerates the class definitions as JNDI bindings, pairing each name in
 * SchemaCDNCEnumerator.names with a new SchemaClassDef built for the same position and sharing
 * this enumerator's environment.
 */
package com.novell.service.file.nw.naming;

import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class SchemaCDBindingEnumerator implements NamingEnumeration {
	private boolean moreElements = true;

	private int index;

	private FSEnvironment environment;

	public SchemaCDBindingEnumerator(FSEnvironment environment) {
		this.environment = environment;
	}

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
			throw new RuntimeException();
		}
	}

	public Object next() throws NamingException {
		// Once the last name has been returned, further calls throw NoSuchElementException.
		if (!moreElements)
			throw new NoSuchElementException();
		// Arguments are evaluated left to right, so the name is read at the current index before
		// index++ passes that same index to SchemaClassDef and then advances it.
		Binding result = new Binding(SchemaCDNCEnumerator.names[index],
				new SchemaClassDef(index++, environment), true);
		if (index >= SchemaCDNCEnumerator.names.length)
			moreElements = false;
		return result;
	}

	public void close() throws NamingException {}; // empty implementation
}
