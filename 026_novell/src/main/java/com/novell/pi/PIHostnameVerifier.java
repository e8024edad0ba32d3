package com.novell.pi;

import com.sun.net.ssl.HostnameVerifier;

public class PIHostnameVerifier implements HostnameVerifier
{	
	public boolean verify(String urlHostname , String certHostname) {
		if (urlHostname == null || certHostname == null) {
			return false;
		}
		return urlHostname.equalsIgnoreCase(certHostname);
	}
}
