/*
 * Builds a PortalSession for each request by wrapping the request's servlet session, creating that
 * session when needed. init loads the static device sets in DefaultPortalSession and must run
 * before sessions are created for the device flags to match anything. When the servlet session is
 * new, the request headers, browser locales, user agent and device type, and client host and
 * address are copied into portal session attributes.
 */
package com.novell.nps.sessionManager;

import com.novell.nps.serviceProviders.PortalLang;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Implementation for SessionProvider.
 */

public class DefaultSessionProvider implements SessionProvider {



    /**
     * Initialize the session provider.
     */
    public void init() {

        // Both sets are static, so every session sees the reloaded values.
        DefaultPortalSession.setSingleGadgetDevices();
        DefaultPortalSession.setSpecialStylesheetDevices();

    }

    /**
     * Gets a portal session for the request.
     *
     * A new portal session is created around the request's servlet session.
     *
     * @param request The HttpServletRequest object
     */
    public PortalSession getSession(HttpServletRequest request) {

        PortalSession portalSession = null;
        HttpSession session = null;

        if(request != null) {

            // true creates a servlet session when the request has none.
            session = request.getSession(true);

        }

        if(portalSession == null) {

            portalSession = new DefaultPortalSession(session);

            // isNew comes from the servlet session, so this capture happens only on the request
            // that created it.
            if (portalSession.isNew() && request != null) {

                
                Properties p = new Properties();

                Enumeration headers = request.getHeaderNames();

                // Saving all the headers except the following ones.
                while (headers != null && headers.hasMoreElements()) {

                    String header = ((String) headers.nextElement());
                    // Excluded names are compared ignoring case. Stored keys keep the container's
                    // spelling, and for a repeated header getHeader keeps only the first value.
                    if (!header.equalsIgnoreCase("Cookie") &&
                            !header.equalsIgnoreCase("Accept-Language") &&
                            !header.equalsIgnoreCase("Host") &&
                            !header.equalsIgnoreCase("Content-Type") &&
                            !header.equalsIgnoreCase("Accept-Encoding") &&
                            !header.equalsIgnoreCase("Authorization") &&
                            !header.equalsIgnoreCase("Content-Length"))
                    {
                        p.put(header, request.getHeader(header));
                    }
                }
                portalSession.setAttribute(PortalSession.REQUEST_HEADER, p);



                Enumeration locales = request.getLocales();

                if (locales != null) {
                    PortalLang.setupBrowserLocales(portalSession, locales);
                }
                String userAgent = request.getHeader("User-Agent");
                if (userAgent != null) {
                    portalSession.setAttribute(PortalSession.BROWSER_PLATFORM, userAgent);
                    portalSession.setDeviceType(userAgent);
                }
                String remoteHost = request.getRemoteHost();
                if (remoteHost != null) {
                    portalSession.setAttribute(PortalSession.BROWSER_HOST, remoteHost);
                }
                String remoteAddr = request.getRemoteAddr();
                if (remoteAddr != null) {
                    portalSession.setAttribute(PortalSession.BROWSER_ADDR, remoteAddr);
                }

            }

        }
        else
        {
            ((DefaultPortalSession)portalSession).updateTheSession(session);
            ((DefaultPortalSession)portalSession).updateLastAccessedTime();
            ((DefaultPortalSession)portalSession).updateMaxInactiveInterval();

        }



        return portalSession;

   }

}
