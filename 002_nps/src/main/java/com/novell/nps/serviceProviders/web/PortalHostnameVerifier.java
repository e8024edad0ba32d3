package com.novell.nps.serviceProviders.web;

import com.sun.net.ssl.HostnameVerifier;

public class PortalHostnameVerifier implements HostnameVerifier
{
  // Accepts every host name mismatch
  public boolean verify(String urlHostname, String certHostname)
  {
	  return true;
  }
}
