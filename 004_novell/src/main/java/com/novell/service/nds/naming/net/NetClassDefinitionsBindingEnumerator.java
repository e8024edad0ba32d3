/*
 * Binds each class named in an Object Class attribute to its definition context in the tree's
 * schema (SC=Classes.SC=Schema).
 */
package com.novell.service.nds.naming.net;

import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Wraps an enumeration of class names and builds each Binding's context only when next is called.
 */
class NetClassDefinitionsBindingEnumerator implements NamingEnumeration {
	private NamingEnumeration classNames;
	private NetEnvironment environment;

	NetClassDefinitionsBindingEnumerator(NamingEnumeration classNames, NetEnvironment environment) {
		this.classNames = classNames;
		this.environment = environment;
	}

	public boolean hasMore() throws NamingException {
		return classNames.hasMore();
	}

	public boolean hasMoreElements() {
		return classNames.hasMoreElements();
	}

	public Object next() throws NamingException {
		// Each value is turned to text with toString; a name such as Top gives the context name
		// "\"Top\".SC=Classes.SC=Schema".
		String className = classNames.next().toString();
		return new Binding(className, NetSchemaDirContext.factory.getContextInstance(
			"\"" + className + "\".SC=Classes.SC=Schema", environment));
	}

	/**
	 * Enumeration can't throw checked exceptions, so a lookup failure becomes
	 * NoSuchElementException with the message only.
	 */
	public Object nextElement() {
		try {
			return next();
		}
		catch (NamingException e) {
			throw new NoSuchElementException(e.getMessage());
		}
	}

	public void close() throws NamingException {
		// Closes the wrapped name enumeration.
		classNames.close();
	}
}
