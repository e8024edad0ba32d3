/*
 * One entry of a provider's listing: a file, a directory or a volume. getType names the kind and
 * is written as the listing's "type" attribute.
 */
package com.novell.nps.gadgets.file.provider;

import java.util.Collection;
import java.util.Hashtable;

public abstract class NFSObject
{
	public abstract String getType();

	public abstract String toXML();

	public abstract Hashtable getTimestamps();

	public abstract Collection getAttributes();

	public abstract Collection getAccessRights();

	public abstract String getName();

	public abstract String getExtension();

	public abstract long getSize();

	/**
	 * Kinds that keep no size ignore it.
	 */
	public void setSize(long size)
	{
	}
}
