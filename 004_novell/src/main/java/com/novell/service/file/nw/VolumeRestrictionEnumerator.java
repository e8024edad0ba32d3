/*
 * Enumerates VolumeRestriction objects through next and hasMore, with a settable user. It shares
 * VolumeRestriction's attribute id, schema binding name and compare syntax.
 */
package com.novell.service.file.nw;

import java.util.Enumeration;

public interface VolumeRestrictionEnumerator extends Enumeration
{
	public final static String ATTRIBUTE_ID = "Volume Restriction";
	public final static String SCHEMA_BINDING_NAME = "Volume Restriction Definition";
	public final static String COMPARE_SYNTAX_STRING = VolumeRestriction.COMPARE_SYNTAX_STRING;

	public VolumeRestriction next();

	public boolean hasMore();

	public void setUser( String user);
}
