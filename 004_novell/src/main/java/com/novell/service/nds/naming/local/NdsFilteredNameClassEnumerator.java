/*
 * Passes each NdsNameClassPair through after replacing its class name with the one `factory` maps
 * from the pair's base class. The other methods forward to the inner enumeration.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsNameClassPair;

import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class NdsFilteredNameClassEnumerator implements NamingEnumeration {
	
	protected static NdsContextFactory factory = new NdsContextFactory();
	
	private NamingEnumeration impl;
	
	protected NdsFilteredNameClassEnumerator(NamingEnumeration impl) {
		
		this.impl = impl;
	}
	
	public boolean hasMoreElements() {
		
		return impl.hasMoreElements();
	}
	
	public boolean hasMore() throws NamingException {
		
		return impl.hasMore();
	}
		
	/**
	 * A NamingException from `next` is reported as a bare NoSuchElementException.
	 */
	public Object nextElement() {

		try {

			return next();

		} catch (NamingException nex) {

			throw new NoSuchElementException();
		}
	}
		
	public Object next() throws NamingException {
		
		// The element must be an NdsNameClassPair; any other type fails the cast.
		NdsNameClassPair nameClass = (NdsNameClassPair)impl.next();
		nameClass.setClassName(factory.getClassName(nameClass.getBaseClass()));
		
		return nameClass;
	}
	
	public void close() throws NamingException {
		impl.close();
	}
}
