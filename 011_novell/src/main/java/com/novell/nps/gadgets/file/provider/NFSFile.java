/*
 * A file in a provider's listing.
 */
package com.novell.nps.gadgets.file.provider;

public abstract class NFSFile extends NFSObject
{
	public String getType()
	{
		return "NFSFile";
	}
}
