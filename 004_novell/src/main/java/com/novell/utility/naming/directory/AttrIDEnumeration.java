/*
 * Adapts an Enumeration of Attribute objects into a NamingEnumeration of their ID strings; the
 * JNDI hasMore and next just delegate to the Enumeration methods, and close does nothing.
 */
package com.novell.utility.naming.directory;

import java.util.Enumeration;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

class AttrIDEnumeration implements NamingEnumeration {
    Enumeration enumeration;

    public AttrIDEnumeration(Enumeration enumeration) {
        this.enumeration = enumeration;
    }

    public boolean hasMoreElements() {
        return (enumeration.hasMoreElements());
    }

    public Object nextElement() {
        // Every element must be an Attribute, or the cast throws ClassCastException.
        return (((Attribute)enumeration.nextElement()).getID());
    }

    public boolean hasMore() {
        return hasMoreElements();
    }

    public Object next() {
        return nextElement();
    }

    public void close() throws NamingException {
    }
}
