package com.novell.nps.configManager;

import com.novell.nps.event.DefaultPortalEventImpl;

/**
 * Posted to all servers when a portal group was refreshed.
 */
public class RefreshPortalGroupEvent extends DefaultPortalEventImpl
{
	public RefreshPortalGroupEvent(String portalGroupDN)
	{
		this.portalGroupDN = portalGroupDN;
	}

	public String getPortalGroupDN()
	{
		return portalGroupDN;
	}

	private String portalGroupDN;
}
