package com.novell.pi;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class PIHostnameVerifier implements HostnameVerifier
{	
	public boolean verify(String urlHostname , SSLSession session) {
		String certHostname = session == null ? null : session.getPeerHost();
		if (urlHostname == null || certHostname == null) {
			return false;
		}
		return urlHostname.equalsIgnoreCase(certHostname);
	}
}
