/*
 * Abstract GetServerDN base whose subclasses return a server DN, and which carries the constant
 * string KEY.
 */
package com.novell.service.jncpv2.net;

import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.GetServerDN;

public abstract class NetGetServerDNService implements GetServerDN {
	public final static String KEY = "com.novell.service.session.xplat.GetServerDN.1029834512";

	public abstract String getServerDN() throws SessionException;
}
