package com.novell.pi;

import com.novell.nps.sessionManager.PortalSession;

import java.net.URL;
import java.net.URLConnection;

/**
 * <p>Title: PIURLProvider</p>
 * <p>Description: Interface provider for use by the PIURL Factory</p>
 */
  public interface PIURLProvider {

    /**
   * Each Provider will implement
   * this interface to supply connections.
   * @param session the portal session
   * @param conn the connection
   * @param tag the tag of the URL
   * @return the connection to use
   */
  public URLConnection getConnection(PortalSession session,URLConnection conn, String tag);

  /**
   * Allows you to identify those URLs that are suited
   * for this provider
   * @param session the portal session
   * @param url the URL to use
   * @param tag the tag of the URL
   * @return boolean true/false
   */
  public boolean doYouOwnThisURL(PortalSession session,URL url, String tag);

}
