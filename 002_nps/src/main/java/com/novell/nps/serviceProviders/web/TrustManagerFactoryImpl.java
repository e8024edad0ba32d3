/*
 * Trust manager factory that builds one custom X509 trust manager. engineGetTrustManagers hands it
 * out only while the portal setting SSLSecurity, defaulting to OPEN, equals OPEN, and returns null
 * otherwise.
 */
package com.novell.nps.serviceProviders.web;

import com.novell.nps.configManager.ConfigManager;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;
import javax.net.ssl.X509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;

/**
 * Supplies the Novell trust manager when the portal's SSLSecurity setting is OPEN.
 */
public final class TrustManagerFactoryImpl extends TrustManagerFactorySpi {

	private X509TrustManager novellTrustManager;

	private X509TrustManager sunTrustManager = null;

	protected void engineInit(KeyStore ks) throws KeyStoreException {
		// With no key store given, the JRE's lib/security/cacerts is loaded as JKS without a
		// password; if the file is absent, null is passed on. Any load failure is rethrown as
		// KeyStoreException.
		if (ks == null) {
			String sep = File.separator;
			try {
				File file = new File((System.getProperty("java.home")) + sep
						+ "lib" + sep + "security" + sep + "cacerts");
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					try {
						ks = KeyStore.getInstance("jks");
						ks.load(fis, null);
					} finally {
						fis.close();
					}
				}
			} catch (Exception e) {
				throw new KeyStoreException(e);
			}
		}
		novellTrustManager = new X509TrustManagerNovell(ks);
	}

	protected void engineInit(ManagerFactoryParameters spec) {
		// The parameters are ignored and the trust manager gets a null key store.
		novellTrustManager = new X509TrustManagerNovell(null);
	}

	protected TrustManager[] engineGetTrustManagers() {
		if ((ConfigManager.getPortalSetting("SSLSecurity", "OPEN")).equals("OPEN")) {
			return new TrustManager[] { novellTrustManager };
		}
		return null;
	}
}
