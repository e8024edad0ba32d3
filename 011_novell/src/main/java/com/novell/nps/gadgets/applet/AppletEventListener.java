/*
 * Callback contract for code tied to an applet's lifetime: the launcher gadget loads an
 * implementation by class name from its configuration, calls loginEvent when it builds the applet
 * data, and calls logoutEvent before the session logs out, passing the same parsed applet
 * parameters both times.
 */
package com.novell.nps.gadgets.applet;

import com.novell.nps.sessionManager.PortalSession;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public interface AppletEventListener {

    /** Event that fires when a user logs in in order to execute the
     * necessary event code.
     * @param session PortalSession of the authenticated user
     * @param userName the user name of the authenticated user
     * @param params the parameters that are passed to the applet
     * @param httpRequest the request that displays the applet
     */
    void loginEvent(PortalSession session, String userName, Properties params, HttpServletRequest httpRequest);
    
    /** Method that fires when a user logs out in order to execute the necessary clean up code.
     * @param session PortalSession of the authenticated user
     * @param userName the user name of the authenticated user
     * @param params the parameters that are passed to the applet
     */
    void logoutEvent(PortalSession session, String userName, Properties params);
}
