/*
 * A volume in a provider's listing.
 */
package com.novell.nps.gadgets.file.provider;

public abstract class NFSVolume extends NFSObject
{
	public String getType()
	{
		return "NFSVolume";
	}
}
