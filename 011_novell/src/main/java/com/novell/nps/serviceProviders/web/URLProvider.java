package com.novell.nps.serviceProviders.web;

import com.novell.nps.sessionManager.PortalSession;

import java.net.URL;
import java.net.URLConnection;

/**
 * A single sign-on plug-in of PortalURL: it says whether it owns a URL and
 * then prepares the connection to it, e.g. with the user's credentials.
 */
public interface URLProvider
{
	boolean doYouOwnThisURL(PortalSession theSession, URL theURL, String dnOfElement);

	URLConnection getConnection(PortalSession theSession, URLConnection currentConnection, String dnOfService);
}
