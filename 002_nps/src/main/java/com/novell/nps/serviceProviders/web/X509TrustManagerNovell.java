package com.novell.nps.serviceProviders.web;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

import javax.net.ssl.X509TrustManager;

/**
 * The trust manager that TrustManagerFactoryImpl hands out while the portal's
 * SSLSecurity setting is OPEN: it accepts every certificate chain, and names the
 * certificates of the given key store as its accepted issuers.
 */
public final class X509TrustManagerNovell implements X509TrustManager {

	private X509Certificate[] issuers = new X509Certificate[0];

	public X509TrustManagerNovell(KeyStore ks) {
		if (ks == null)
			return;
		Vector v = new Vector();
		try {
			for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
				Certificate c = ks.getCertificate((String) e.nextElement());
				if (c instanceof X509Certificate)
					v.add(c);
			}
		} catch (KeyStoreException e) {
		}
		issuers = (X509Certificate[]) v.toArray(new X509Certificate[v.size()]);
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	public X509Certificate[] getAcceptedIssuers() {
		return issuers;
	}
}
