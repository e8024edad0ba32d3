package com.novell.nps.serviceProviders.web;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class PortalHostnameVerifier implements HostnameVerifier
{
  // Accepts every host name mismatch
  public boolean verify(String urlHostname, SSLSession session)
  {
	  return true;
  }
}
