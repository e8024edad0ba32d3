/*
 * Creates or reuses the portal session for a request. getSession always obtains the servlet
 * session, creating it if needed, and looks for a portal session stored there under
 * "PORTAL_SESSION". A new portal session on a new servlet session is filled from the request:
 * filtered headers, browser locales, user agent and device type, remote host and address, and then
 * single sign-on. An existing one is pointed at the current HttpSession, and its cached times are
 * refreshed.
 */
package com.novell.nps.sessionManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.serviceProviders.PortalLang;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DefaultSessionProvider implements SessionProvider
{

	/**
	 * Loads the static device sets shared by all DefaultPortalSession objects; until this runs,
	 * the sets are empty and every device flag stays false.
	 */
	public void init() {
	    DefaultPortalSession.setSingleGadgetDevices();
	    DefaultPortalSession.setSpecialStylesheetDevices();
    }

	public PortalSession getSession(HttpServletRequest req)
	{
		HttpSession session = req.getSession(true);					 // grab the real session.

		PortalSession theSession = (PortalSession)session.getAttribute("PORTAL_SESSION");
		if (theSession == null)										// No session info
		{
			theSession = new DefaultPortalSession(session);

			// Asks the wrapped HttpSession whether it is new; a portal session created for an
			// existing HttpSession skips the setup below.
			if (((HttpSession)theSession).isNew()) {
				// Package the request header
				Properties headerFields = new Properties();
				Enumeration  theNames = req.getHeaderNames();
				while (theNames.hasMoreElements()) {
					String theName = (String) theNames.nextElement();
					// Cookie, Accept-Language, Host, Content-Type, Accept-Encoding, Authorization
					// and Content-Length are left out of the stored copy. For each remaining
					// header, getHeader keeps only its first value.
					if(!theName.equalsIgnoreCase("Cookie") &&
					   !theName.equalsIgnoreCase("Accept-Language") &&
					   !theName.equalsIgnoreCase("Host") &&
					   !theName.equalsIgnoreCase("Content-Type") &&
					   !theName.equalsIgnoreCase("Accept-Encoding") &&
					   !theName.equalsIgnoreCase("Authorization") &&
					   !theName.equalsIgnoreCase("Content-Length"))
					{
						headerFields.put(theName, req.getHeader(theName));
					}
				}
				theSession.setAttribute(PortalSession.REQUEST_HEADER, headerFields);

				// Set the browser's locales in the session object
				Enumeration enumValue = req.getLocales();
				if (enumValue != null)
					PortalLang.setupBrowserLocales(theSession, enumValue);

				//Get the User agent
				String value = req.getHeader("User-Agent");
				if (value != null)  {
				    theSession.setAttribute(PortalSession.BROWSER_PLATFORM, value);
				    // setDeviceType runs only when a User-Agent header exists; otherwise device
				    // type and content type stay at their defaults.
				    theSession.setDeviceType(value);
				}

				//Get the remote host
				value = req.getRemoteHost();
				if (value != null)
				    theSession.setAttribute(PortalSession.BROWSER_HOST, value);
				value = req.getRemoteAddr();
				if (value != null)
				    theSession.setAttribute(PortalSession.BROWSER_ADDR, value);
				//Do Single Sign On - set the Auth ID in the newly created session.
				AuthenticationManager.processSingleSignOn(req, theSession);
			}
		}
		else {
			((DefaultPortalSession )theSession).updateTheSession(session);
			((DefaultPortalSession )theSession).updateLastAccessedTime();
			((DefaultPortalSession )theSession).updateMaxInactiveInterval();
		}
		return theSession;
	}
}
