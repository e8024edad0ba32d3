package com.novell.nps.event;

import com.novell.nps.sessionManager.PortalSession;

/**
 * Posted when a session could not log in as the public user.
 */
public class PortalInitLoginPublicFailedEvent extends DefaultPortalEventImpl
{
	public PortalInitLoginPublicFailedEvent(PortalSession session)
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
