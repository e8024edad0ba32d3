package com.novell.nps.event;

/**
 * Posted when a gadget could not be initialized because its class could not be instantiated.
 */
public class GadgetInitFailureInstantiationEvent extends DefaultPortalEventImpl
{
	public GadgetInitFailureInstantiationEvent(String dn)
	{
		this.dn = dn;
	}

	public String getDN()
	{
		return dn;
	}

	private String dn;
}
