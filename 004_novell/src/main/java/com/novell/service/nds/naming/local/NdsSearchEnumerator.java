/*
 * Adapts each SearchResult from the inner enumeration: its class name is mapped through a shared
 * NdsContextFactory, and its object, when present, is replaced with a wrapped context.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsEnvironment;

import java.util.NoSuchElementException;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

class NdsSearchEnumerator implements NamingEnumeration {
	
	protected static NdsContextFactory factory = new NdsContextFactory();
	
	private NamingEnumeration impl;
	/**
	 * Set from the constructor argument; `next` does not read it.
	 */
	private NdsEnvironment environment;
	
	protected NdsSearchEnumerator(NamingEnumeration impl, NdsEnvironment environment) {
		
		this.impl = impl;
		this.environment = environment;
	}
	
	public boolean hasMoreElements() {
		
		return impl.hasMoreElements();
	}
	
	public boolean hasMore() throws NamingException {
		
		return impl.hasMore();
	}
		
	/**
	 * Converts a NamingException from `next` into a NoSuchElementException with no cause attached.
	 */
	public Object nextElement() {

		try {

			return next();

		} catch (NamingException nex) {

			throw new NoSuchElementException();
		}
	}
		
	public Object next() throws NamingException {
		
		SearchResult result = (SearchResult)impl.next();
		// The class name is mapped first, on every result, whether or not the result carries an
		// object.
		result.setClassName(factory.getClassName(result.getClassName()));
		
		// Results without a returned object keep a null object. A present object must be a
		// Context.
		if (result.getObject() != null)
			result.setObject(factory.getContextInstance((Context)result.getObject()));
		
		return result;
	}
	
	public void close() throws NamingException {
		impl.close();
	}
}
