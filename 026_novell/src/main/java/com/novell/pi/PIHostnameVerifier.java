/*
 * Accepts a connection only when the URL's host name equals, ignoring case, a CN in the subject of
 * the peer's first certificate; subject alternative names are not consulted. An unreadable
 * certificate, a missing CN or a null host name all yield false.
 */
package com.novell.pi;

import java.security.cert.X509Certificate;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class PIHostnameVerifier implements HostnameVerifier
{	
	public boolean verify(String urlHostname , SSLSession session) {
		// the host name the peer's certificate is issued to: the CN of its subject
		String certHostname = null;
		try {
			X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
			// If the subject holds several CN entries, the last one wins.
			for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns())
				if (rdn.getType().equalsIgnoreCase("CN"))
					certHostname = rdn.getValue().toString();
		} catch (Exception e) {
			return false;
		}
		if (urlHostname == null || certHostname == null) {
			return false;
		}
		return urlHostname.equalsIgnoreCase(certHostname);
	}
}
