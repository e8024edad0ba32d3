package com.novell.nps.event;

/**
 * Posted when a gadget instance could not be created because its class could not be instantiated.
 */
public class GadgetCreateFailureInstantiationEvent extends DefaultPortalEventImpl
{
	public GadgetCreateFailureInstantiationEvent(String dn)
	{
		this.dn = dn;
	}

	public String getDN()
	{
		return dn;
	}

	private String dn;
}
