package com.novell.nps.event;

/**
 * Posted when a gadget could not be initialized because its class was not found.
 */
public class GadgetInitFailureClassNotFoundEvent extends DefaultPortalEventImpl
{
	public GadgetInitFailureClassNotFoundEvent(String dn)
	{
		this.dn = dn;
	}

	public String getDN()
	{
		return dn;
	}

	private String dn;
}
