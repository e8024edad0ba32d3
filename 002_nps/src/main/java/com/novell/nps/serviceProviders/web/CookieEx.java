/*
 * Servlet cookie subclass whose extra expiry field starts at zero and is only stored and returned,
 * never applied here.
 */
package com.novell.nps.serviceProviders.web;

import javax.servlet.http.Cookie;

// Cookie that additionally carries an Expires value.
public class CookieEx extends Cookie
{
   private long expires = 0;

   public CookieEx(String name, String value)
   {
      super(name,value);
   }

   public void setExpires(long expires)
   {
      this.expires = expires;
   }

   public long getExpires()
   {
      return this.expires;
   }

}
