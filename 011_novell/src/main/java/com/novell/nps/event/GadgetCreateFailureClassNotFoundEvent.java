package com.novell.nps.event;

/**
 * Posted when a gadget instance could not be created because its class was not found.
 */
public class GadgetCreateFailureClassNotFoundEvent extends DefaultPortalEventImpl
{
	public GadgetCreateFailureClassNotFoundEvent(String dn)
	{
		this.dn = dn;
	}

	public String getDN()
	{
		return dn;
	}

	private String dn;
}
