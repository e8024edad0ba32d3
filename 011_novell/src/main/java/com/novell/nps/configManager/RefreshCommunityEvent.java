package com.novell.nps.configManager;

import com.novell.nps.event.DefaultPortalEventImpl;

/**
 * Posted to all servers when a community was refreshed.
 */
public class RefreshCommunityEvent extends DefaultPortalEventImpl
{
	public RefreshCommunityEvent(String communityGUID)
	{
		this.communityGUID = communityGUID;
	}

	public String getCommunityGUID()
	{
		return communityGUID;
	}

	private String communityGUID;
}
