/*
 * A directory in a provider's listing.
 */
package com.novell.nps.gadgets.file.provider;

public abstract class NFSDirectory extends NFSObject
{
	public String getType()
	{
		return "NFSDirectory";
	}
}
