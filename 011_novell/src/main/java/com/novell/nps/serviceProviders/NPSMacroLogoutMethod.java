package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.sessionManager.PortalSession;

/**
 * Drops the macro values that NPSMacroParser cached in a session once its user has logged out,
 * so that the next user of the session doesn't see them.
 */
public class NPSMacroLogoutMethod implements AuthenticationEventListener
{
	public void loginEvent(PortalSession session)
	{
	}

	public void preLogoutEvent(PortalSession session)
	{
	}

	public void postLogoutEvent(PortalSession session)
	{
		session.removeAttribute("NPSMACROCACHE");
	}
}
