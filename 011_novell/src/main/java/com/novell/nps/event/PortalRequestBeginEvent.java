package com.novell.nps.event;

import com.novell.nps.sessionManager.PortalSession;

/**
 * Posted when the portal begins to serve a request of a session.
 */
public class PortalRequestBeginEvent extends DefaultPortalEventImpl
{
	public PortalRequestBeginEvent(PortalSession session)
	{
		this.session = session;
	}

	/** @return the portal session of this event. */
	public PortalSession getSession()
	{
		return session;
	}

	/** The portal session of this event; it stays on this server. */
	private transient PortalSession session;
}
