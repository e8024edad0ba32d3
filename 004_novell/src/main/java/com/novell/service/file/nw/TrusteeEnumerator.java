/*
 * Enumerates a file's trustees as Trustee objects through next and hasMore, alongside the
 * Enumeration methods. It repeats the attribute id, schema binding name and compare syntax used by
 * Trustee.
 */
package com.novell.service.file.nw;

import java.util.Enumeration;

public interface TrusteeEnumerator extends Enumeration
{
	public final static String ATTRIBUTE_ID = "Trustee";
	public final static String SCHEMA_BINDING_NAME = "Trustee Definition";
	public final static String COMPARE_SYNTAX_STRING = Trustee.COMPARE_SYNTAX_STRING;

	public Trustee next();

	public boolean hasMore();
}
