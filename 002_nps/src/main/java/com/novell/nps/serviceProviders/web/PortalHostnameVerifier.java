package com.novell.nps.serviceProviders.web;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class PortalHostnameVerifier implements HostnameVerifier
{
  // Rejects every host name mismatch; PortalURL installs this verifier as the default one
  public boolean verify(String urlHostname, SSLSession session)
  {
	  return false;
  }
}
