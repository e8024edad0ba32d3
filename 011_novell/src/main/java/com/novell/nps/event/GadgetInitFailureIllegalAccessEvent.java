package com.novell.nps.event;

/**
 * Posted when a gadget could not be initialized because its class or constructor is not accessible.
 */
public class GadgetInitFailureIllegalAccessEvent extends DefaultPortalEventImpl
{
	public GadgetInitFailureIllegalAccessEvent(String dn)
	{
		this.dn = dn;
	}

	public String getDN()
	{
		return dn;
	}

	private String dn;
}
