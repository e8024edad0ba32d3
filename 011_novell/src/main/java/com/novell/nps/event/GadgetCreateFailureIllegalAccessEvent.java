package com.novell.nps.event;

/**
 * Posted when a gadget instance could not be created because its class or constructor is not accessible.
 */
public class GadgetCreateFailureIllegalAccessEvent extends DefaultPortalEventImpl
{
	public GadgetCreateFailureIllegalAccessEvent(String dn)
	{
		this.dn = dn;
	}

	public String getDN()
	{
		return dn;
	}

	private String dn;
}
