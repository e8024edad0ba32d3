package com.novell.nps.configManager;

import com.novell.nps.event.DefaultPortalEventImpl;

/**
 * Posted to all servers when a scheme was refreshed.
 */
public class RefreshPortalSchemeEvent extends DefaultPortalEventImpl
{
	public RefreshPortalSchemeEvent(String fdn, String guid)
	{
		this.fdn = fdn;
		this.guid = guid;
	}

	public String getFdn()
	{
		return fdn;
	}

	public String getGuid()
	{
		return guid;
	}

	private String fdn;

	private String guid;
}
