/*
 * An IOException whose message is one of the constants below, which PIURL throws when a host is
 * marked bad, a 401 arrives, redirects pass 20, or a response is unexpected.
 */
package com.novell.pi;

import java.io.IOException;

/**
 * <p>Title: PIURLException.java</p>
 */

public class PIURLException extends IOException {

   public PIURLException() {
   }

   public PIURLException(String par1) {
      super(par1);
   }
   // Some network error
   public static final String UNKNOWN_CONNECTION_FAILURE = new String("Unknown Connection Failure");
   // Basic Header Information required
   public static final String BASIC_REQUIRED = new String("Basic Required");

   /**
    * Thrown before connecting, and again after each redirect, when BadDomainCache reports the host
    * bad.
    */
   public static final String SERVICE_UNAVAILABLE = new String("Service can not be reached");
}
