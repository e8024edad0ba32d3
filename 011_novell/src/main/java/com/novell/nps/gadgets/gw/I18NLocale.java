/*
 * The locale and character set in which the gadget talks to the mail server's pages for one
 * browser request.
 */
package com.novell.nps.gadgets.gw;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class I18NLocale
{
	private Locale m_locale = Locale.getDefault();
	private String m_charset = "UTF-8";

	/**
	 * Takes the browser's preferred locale when bFromBrowser is set, and the request's character
	 * set when the browser names one.
	 */
	public void constructI18NLocale(HttpServletRequest request, boolean bFromBrowser)
	{
		if (bFromBrowser && request.getLocale() != null)
			m_locale = request.getLocale();
		if (request.getCharacterEncoding() != null)
			m_charset = request.getCharacterEncoding();
	}

	public String getCharset()
	{
		return m_charset;
	}
}
