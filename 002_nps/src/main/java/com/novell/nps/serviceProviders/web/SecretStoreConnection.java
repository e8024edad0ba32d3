/*
 * Adds HTTP Basic authentication for PortalURL when AuthenticationManager holds Basic credentials
 * for a URL. doYouOwnThisURL looks them up and keeps them in a field, and getConnection then sets
 * an Authorization header from that field, so the calls must come in that order on one instance.
 */
package com.novell.nps.serviceProviders.web;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.sso.AuthSSProvider;
import com.novell.nps.sessionManager.PortalSession;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import sun.misc.BASE64Encoder;

public class SecretStoreConnection implements URLProvider {

	private BasicCredentials basicCred = null;
	private AuthSSProvider lnkPortalAuth;

	public SecretStoreConnection() {
	}

	// Open a connection with the SSO enabled if that is the case
	public URLConnection getConnection(PortalSession session, URLConnection theCon, String tag) {
		HttpURLConnection uc = (HttpURLConnection) theCon;
		if (basicCred != null) {
			// The value is "Basic " plus Base64 of user:password, made with the platform default
			// charset.
			String credentials = new String(basicCred.getUserName() + ":" + basicCred.getPassword());
			BASE64Encoder encoder = new BASE64Encoder();
			String encoding = encoder.encode(credentials.getBytes());
			uc.setRequestProperty("Authorization", "Basic " + encoding);
		}
		return (uc);
	}

	private BasicCredentials getBasicObject(PortalSession session, URL theURL, String tag) {
		Object theUser = null;
		// Tries the full URL first, then the host alone; lookup exceptions are swallowed. Only an
		// object whose class is exactly BasicCredentials is returned.
		try {
			theUser = (BasicCredentials) AuthenticationManager.getCredentials(session, "Basic",
					theURL.toString(), tag);
		} catch (Exception e) {
		}
		if (theUser == null) {
			try {
				theUser = (BasicCredentials) AuthenticationManager.getCredentials(session, "Basic",
						theURL.getHost(), tag);
			} catch (Exception e) {
			}
		}
		if (theUser != null) {
			if (!theUser.getClass().getName().equals(
					"com.novell.nps.authentication.BasicCredentials")) {
				theUser = null;
			}
		}
		return (BasicCredentials) theUser;
	}

	public boolean doYouOwnThisURL(PortalSession session, URL theURL, String tag) {
		basicCred = getBasicObject(session, theURL, tag);
		if (basicCred != null) {
			return (true);
		}
		return (false);
	}
}
