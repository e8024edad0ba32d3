/*
 * Hands out a fixed list of eight names, in array order, as NameClassPair entries that all carry
 * the SchemaAttrDef class name and are marked relative. An instance is one-shot: after the last
 * name has been returned, or after close, hasMore answers false and next throws
 * NoSuchElementException.
 */
package com.novell.service.file.nw.naming;

import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class SchemaADNCEnumerator implements NamingEnumeration {
    private final String classDef = "com.novell.service.file.nw.naming.SchemaAttrDef";
    public static final String[] names = {
	"Entry Information Definition",
	"Extended Attribute Definition",
	"Trustee Definition",
	"Directory Space Information Definition",
	"Volume Information Definition",
	"Volume Utilization Definition",
	"Volume Restriction Definition",
	"Effective Rights Definition" };
    private int index;
    private boolean moreElements = true;

    public boolean hasMoreElements() { return moreElements; }
    public boolean hasMore() throws NamingException {return moreElements;}
    public Object nextElement() {
	try {
	    return next();
	} catch (NamingException e) {
	    // Enumeration cannot throw checked exceptions, so a NamingException from next is rethrown
	    // as a RuntimeException that carries only its message.
	    throw new RuntimeException(e.getMessage());
	}
    }
    public Object next() throws NamingException {
	if (!moreElements) {
	    throw new NoSuchElementException();
	}
	NameClassPair tmp = new NameClassPair(names[index++], classDef, true);
	if (index >= names.length) {
	    moreElements = false;
	}
	return tmp;
    }
    public void close() throws NamingException {
	moreElements = false;
    }
}
