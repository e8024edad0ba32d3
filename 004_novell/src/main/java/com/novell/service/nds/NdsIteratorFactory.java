/*
 * Declares the ways to open an NdsIterator on a directory name: from attribute sets, from a search
 * filter with optional arguments and NdsIteratorControls, or from one attribute name and value.
 * Each way can fail with NSIException.
 */
package com.novell.service.nds;

import com.novell.service.jncp.NSIException;

import javax.naming.directory.Attributes;

public interface NdsIteratorFactory
{

    NdsIterator createIterator(String dn, Attributes attrs, String aAttributes[])
        throws NSIException;

    NdsIterator createIterator(String dn, Attributes attrs)
        throws NSIException;

    NdsIterator createIterator(String dn, String filter, NdsIteratorControls sc)
        throws NSIException;

    NdsIterator createIterator(String dn, String filter, Object filterArgs[], NdsIteratorControls sc)
        throws NSIException;

    NdsIterator createIterator(String dn, NdsIteratorControls sc, String attrName, String attrValue)
        throws NSIException;

}
