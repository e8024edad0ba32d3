package com.novell.nps.sessionManager;

import com.novell.nps.event.DefaultPortalEventImpl;

/**
 * Posted when a portal session times out.
 */
public class PortalSessionTimeoutEvent extends DefaultPortalEventImpl
{
	public PortalSessionTimeoutEvent(PortalSession session)
	{
		this.session = session;
	}

	/** @return the portal session that timed out. */
	public PortalSession getSession()
	{
		return session;
	}

	/** The portal session of this event; it stays on this server. */
	private transient PortalSession session;
}
