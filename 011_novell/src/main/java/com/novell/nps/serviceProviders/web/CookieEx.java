/*
 * Servlet cookie that also keeps its own expiry value, which stays -1 until setExpires is called.
 */
package com.novell.nps.serviceProviders.web;

import javax.servlet.http.Cookie;

public class CookieEx extends Cookie
{
	private long expires = -1;

	public CookieEx(String name, String value)
	{
		super(name, value);
	}
	
	public void setExpires(long milliSinceMidnight)
	{
		expires = milliSinceMidnight;
	}
	
	public long getExpires()
	{
		return expires;
	}
}
