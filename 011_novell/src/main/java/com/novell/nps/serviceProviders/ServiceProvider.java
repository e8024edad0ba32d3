package com.novell.nps.serviceProviders;

import com.novell.nps.sessionManager.PortalSession;

/**
 * A provider of portal services, named in the "ServiceProviders" setting.
 * The ServiceManager creates one instance per session and initialises it.
 */
public interface ServiceProvider
{
	public void init(PortalSession session);
}
