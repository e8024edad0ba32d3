/*
 * Signals PortalURL request failures as an IOException; the three constants are the messages
 * openConnection uses to tell callers which failure occurred.
 */
package com.novell.nps.serviceProviders.web;

import java.io.IOException;

public class PortalURLException extends IOException {
	public PortalURLException() {
	}

	public PortalURLException(String message) {
		super(message);
	}

	public static final String UNKNOWN_CONNECTION_FAILURE = new String("Unknown Connection Failure");
	public static final String BASIC_REQUIRED = new String("Basic Required");
	public static final String SERVICE_UNAVAILABLE = new String("Service can not be reached");
}
