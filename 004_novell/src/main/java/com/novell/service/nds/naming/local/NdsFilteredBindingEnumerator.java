/*
 * Wraps a binding enumeration so that each Binding's object is swapped for a context built by a
 * shared NdsContextFactory. Every other method forwards to the inner enumeration.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsEnvironment;

import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class NdsFilteredBindingEnumerator implements NamingEnumeration {
	
	protected static NdsContextFactory factory = new NdsContextFactory();
	
	private NamingEnumeration impl;
	private NdsEnvironment environment;
	
	protected NdsFilteredBindingEnumerator(NamingEnumeration impl) {
		
		this.impl = impl;
	}
	
	public boolean hasMoreElements() {
		
		return impl.hasMoreElements();
	}
	
	public boolean hasMore() throws NamingException {
		
		return impl.hasMore();
	}
		
	/**
	 * Any NamingException from `next` becomes a NoSuchElementException, and the original cause is
	 * not attached.
	 */
	public Object nextElement() {

		try {

			return next();

		} catch (NamingException nex) {

			throw new NoSuchElementException();
		}
	}
		
	public Object next() throws NamingException {
		
		// Each element must be a Binding whose object is a Context. There is no null check, and
		// the same Binding instance is modified and returned.
		Binding binding = (Binding)impl.next();
		binding.setObject(factory.getContextInstance((Context)binding.getObject()));
		
		return binding;
	}
	
	public void close() throws NamingException {		
		impl.close();
	}
}
