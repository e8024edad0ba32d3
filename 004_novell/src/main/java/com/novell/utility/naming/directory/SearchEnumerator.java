/*
 * NamingEnumeration over a Vector's elements, taken once in the constructor; the Enumeration and
 * JNDI method pairs share that one cursor, and close does nothing.
 */
package com.novell.utility.naming.directory;

import java.util.Enumeration;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class SearchEnumerator implements NamingEnumeration {
	
	private Enumeration enumeration;

	public SearchEnumerator() {
		// The no-argument form yields no elements, so hasMore is false at once.
		this(new Vector());
	}

	public SearchEnumerator(Vector vec) {
		enumeration = vec.elements();
	}

	public boolean hasMoreElements() {
		return (enumeration.hasMoreElements());
	}
    
    public boolean hasMore() {
        return enumeration.hasMoreElements();
    }

	public Object nextElement() {
		return enumeration.nextElement();
	}

    public Object next() {
        return enumeration.nextElement();
    }
    
    public void close() throws NamingException {
    }
}
