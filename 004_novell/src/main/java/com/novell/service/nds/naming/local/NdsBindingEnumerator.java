/*
 * Wraps a NamingEnumeration of Binding entries so that each bound object is handed out as its
 * class-specific wrapper context. The test methods pass straight through to the inner enumeration.
 * next converts each binding's object with one NdsContextFactory shared by all instances.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsEnvironment;

import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class NdsBindingEnumerator implements NamingEnumeration {

// variables
    protected static NdsContextFactory factory = new NdsContextFactory();
    
    private NamingEnumeration       impl;
    private NdsEnvironment          environment;
    
// implementation

// constructor
    
    protected NdsBindingEnumerator(
                NamingEnumeration       i_impl,
                NdsEnvironment          i_environment) {
        impl = i_impl;
        environment = i_environment;
    }
    
//-- Enumeration Interface --

    public boolean hasMoreElements() {
        return impl.hasMoreElements();
    }
    
//-- NamingEnumeration Interface --

    public boolean hasMore() throws NamingException {
        return impl.hasMore();
    }
    
    /**
     * Enumeration.nextElement cannot throw checked exceptions, so a NamingException from next
     * becomes a NoSuchElementException and its cause is dropped.
     */
    public Object nextElement() {
        try {
            return next();
        } catch (NamingException e) {
            throw(new NoSuchElementException());
        }
    }
    
    public Object next() throws NamingException {
        // Each element must be a Binding whose object is an NdsDataAccessor; anything else ends in
        // a ClassCastException or a NamingException from the factory.
        Binding b = (Binding)impl.next();
        
        // replace the bound object with its class specific wrapper context
        b.setObject(factory.getContextInstance((Context)b.getObject()));

        return b;
    }
    
    public void close() throws NamingException {
        impl.close();
    }

}
