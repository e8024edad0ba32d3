package com.novell.nps.event;

import com.novell.nps.sessionManager.PortalSession;

/**
 * Posted when a user has logged in to the portal.
 */
public class PortalLoginEvent extends DefaultPortalEventImpl
{
	public PortalLoginEvent(PortalSession session)
	{
		this.session = session;
		if (session != null)
			userName = session.getUserName();
	}

	/** @return the portal session of the user who logged in. */
	public PortalSession getPortalSession()
	{
		return session;
	}

	/** @return the name of the user who logged in. */
	public String getUserName()
	{
		return userName;
	}

	/** The portal session of this event; it stays on this server. */
	private transient PortalSession session;

	private String userName;
}
