package com.novell.nps.sessionManager;

import javax.servlet.http.HttpServletRequest;

/**
 * Finds or creates the PortalSession of a request for the SessionManager.
 */
public interface SessionProvider {

    void init();

    PortalSession getSession(HttpServletRequest request);
}
