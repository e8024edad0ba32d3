package com.novell.nps.event;

import com.novell.nps.sessionManager.PortalSession;

/**
 * Posted when a user logs out of the portal.
 */
public class PortalLogoutEvent extends DefaultPortalEventImpl
{
	public PortalLogoutEvent(PortalSession session)
	{
		this.session = session;
	}

	/** @return the portal session of this event. */
	public PortalSession getPortalSession()
	{
		return session;
	}

	/** The portal session of this event; it stays on this server. */
	private transient PortalSession session;
}
