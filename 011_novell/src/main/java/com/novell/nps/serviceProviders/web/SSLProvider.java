package com.novell.nps.serviceProviders.web;

import java.security.Provider;

/**
 * The security provider that PortalURL installs: it offers the portal's
 * NovellJSSE trust manager factory.
 */
public class SSLProvider extends Provider
{
	public SSLProvider()
	{
		super("NovellJSSE", "1.0", "Portal trust manager factory");
		put("TrustManagerFactory.NovellJSSE", "com.novell.nps.serviceProviders.web.TrustManagerFactoryImpl");
	}
}
