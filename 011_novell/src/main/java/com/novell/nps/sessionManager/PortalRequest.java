package com.novell.nps.sessionManager;

import javax.servlet.http.HttpServletRequest;

/**
 * A request to the portal, which carries its PortalSession.
 */
public interface PortalRequest extends HttpServletRequest {

    PortalSession getPortalSession(boolean create);
}
