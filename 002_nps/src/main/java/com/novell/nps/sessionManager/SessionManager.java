/*
 * Hands out portal sessions by delegating to a DefaultSessionProvider; init loads the device
 * settings those sessions use.
 */
package com.novell.nps.sessionManager;

import javax.servlet.http.HttpServletRequest;

public class SessionManager
{
	public SessionManager()
	{
	}

	// Get the Session object for the session
	public PortalSession getSession(HttpServletRequest request)
	{
		return sessionProvider.getSession(request);
	}

	public void init()
	{
	    sessionProvider.init();
	}




	protected SessionProvider sessionProvider = new DefaultSessionProvider();
}
