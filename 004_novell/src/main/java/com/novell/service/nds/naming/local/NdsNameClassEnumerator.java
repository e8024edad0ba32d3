/*
 * Rewrites each NdsNameClassPair's class name to the value `factory` maps from its base class,
 * using the same logic as NdsFilteredNameClassEnumerator. All other calls go straight to the inner
 * enumeration.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsNameClassPair;

import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class NdsNameClassEnumerator implements NamingEnumeration {
	
	protected static NdsContextFactory factory = new NdsContextFactory();
	
	private NamingEnumeration impl;
	
	protected NdsNameClassEnumerator(NamingEnumeration impl) {
		
		this.impl = impl;
	}
	
	public boolean hasMoreElements() {
		
		return impl.hasMoreElements();
	}
	
	public boolean hasMore() throws NamingException {
		
		return impl.hasMore();
	}
		
	/**
	 * The enumeration-style accessor cannot throw NamingException, so failures surface as
	 * NoSuchElementException.
	 */
	public Object nextElement() {

		try {

			return next();

		} catch (NamingException nex) {

			throw new NoSuchElementException();
		}
	}
		
	public Object next() throws NamingException {
		
		// The pair is changed in place and returned, not copied.
		NdsNameClassPair nameClass = (NdsNameClassPair)impl.next();
		nameClass.setClassName(factory.getClassName(nameClass.getBaseClass()));
		
		return nameClass;
	}
	
	public void close() throws NamingException {		
		impl.close();
	}
}
