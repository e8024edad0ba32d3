package com.novell.nps.authentication;

import com.novell.nps.sessionManager.PortalSession;

/**
 * Told by the AuthenticationManager of each login and logout. A GadgetInstance
 * that adds itself is told only of its own session's events.
 * @see AuthenticationManager#addAuthenticationListener(AuthenticationEventListener)
 */
public interface AuthenticationEventListener
{
	/** Called after the user of the session has logged in. */
	void loginEvent(PortalSession session);

	/** Called before the user of the session is logged out. */
	void preLogoutEvent(PortalSession session);

	/** Called after the user of the session was logged out. */
	void postLogoutEvent(PortalSession session);
}
