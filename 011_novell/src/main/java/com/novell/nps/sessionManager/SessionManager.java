/*
 * Passes every session request to one static SessionProvider, a DefaultSessionProvider created at
 * class load. init forwards to the provider's init. getSession is static, so an instance is needed
 * only for init.
 */
package com.novell.nps.sessionManager;

import javax.servlet.http.HttpServletRequest;

/**
 * Exposes services to acquire and termnate sessions
 * using a custom interface.  This is a factory for a session provider
 * provider object.
 *
 */
public class SessionManager {


    /**
     * Method that returns a PortalSession object given a HttpRequest object.
     * @param request The request object used to pass in the locale
     * to the created session.
     * @return PortalSession The newly created PortalSession
     */
    public static PortalSession getSession(HttpServletRequest request)
    {
        return sessionProvider.getSession(request);
    }




    /**
     * Initializes the session manager.
     *
     */
    public void init() {
        // Initialize the session manager.
        sessionProvider.init();

    }

    protected static SessionProvider sessionProvider = new DefaultSessionProvider();



}
