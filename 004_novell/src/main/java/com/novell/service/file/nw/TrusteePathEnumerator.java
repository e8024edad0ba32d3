/*
 * Enumerates trustee paths as strings. Besides the Enumeration methods, it exposes the path and
 * user it works with. setUser, next and hasMore may fail with NSIException. Its compare syntax
 * offers only equal and present, unlike Trustee's.
 */
package com.novell.service.file.nw;

import com.novell.service.jncp.NSIException;

import java.util.Enumeration;

public interface TrusteePathEnumerator extends Enumeration
{
	public final static String ATTRIBUTE_ID = "Trustee Paths";
	public final static String SCHEMA_BINDING_NAME = "Trustee Paths Definition";
	public final static String COMPARE_SYNTAX_STRING = new String("(equal,present)");

	public String getPath( );

	public void setPath( String path);

	public String getUser( );

	public void setUser( String user)
						throws NSIException;

	public String next()
						throws NSIException;

	public boolean hasMore()
						throws NSIException;
}
