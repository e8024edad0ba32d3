package com.novell.nps.configManager;

import com.novell.nps.event.DefaultPortalEventImpl;

/**
 * Posted to all servers when a gadget was refreshed.
 */
public class RefreshPortalGadgetEvent extends DefaultPortalEventImpl
{
	public RefreshPortalGadgetEvent(String gadgetDN)
	{
		this.gadgetDN = gadgetDN;
	}

	public String getGadgetDN()
	{
		return gadgetDN;
	}

	private String gadgetDN;
}
