/*
 * Wraps an HttpServletRequest so portal code can use the PortalRequest interface, and passes
 * almost every call straight to the wrapped request. The constructor stores the request and builds
 * a ParameterParser set to UTF-8, which getParameter tries first. getParameterValues does not use
 * the parser; it re-decodes the container's values itself. The stream and reader getters log an
 * IOException and return null instead of throwing it.
 */
package com.novell.nps.sessionManager;

import com.novell.nps.debug.Debug;
import com.oreilly.servlet.LocaleNegotiator;
import com.oreilly.servlet.ParameterParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DefaultPortalRequest implements PortalRequest
{

	/**
	 * Every exception in this block is swallowed, so if one occurs before the parser is assigned,
	 * parser stays null and getParameter falls back to the raw request on every call.
	 */
	public DefaultPortalRequest(HttpServletRequest request)
	{
		theRequest = request;
		try {
			String theBundleName = "BundleName";

			String header = theRequest.getHeader("Accept-Language");

			String charsetHeader = theRequest.getHeader("Accept-Charset");

			LocaleNegotiator localeNegotiator = new LocaleNegotiator(theBundleName, header, charsetHeader);
			localeNegotiator.getCharset();

			// The parser reads parameters from theRequest and decodes them as UTF-8; getParameter
			// depends on it.
			parser = new ParameterParser(theRequest);
			parser.setCharacterEncoding("UTF-8");

		} catch (Exception e) {

		}
	}

	public String getAuthType()
	{
		return theRequest.getAuthType();
	}

	public String getContextPath()
	{
		return theRequest.getContextPath();
	}

	public Cookie[] getCookies()
	{
		return theRequest.getCookies();
	}

	public long getDateHeader(String theName)
	{
		return theRequest.getDateHeader(theName);
	}

	public String getHeader(String theName)
	{
		return theRequest.getHeader(theName);
	}

	public Enumeration getHeaderNames()
	{
		return theRequest.getHeaderNames();
	}

	public Enumeration getHeaders(String theName)
	{
		return theRequest.getHeaders(theName);
	}

	public int getIntHeader(String theName)
	{
		return theRequest.getIntHeader(theName);
	}

	public String getMethod()
	{
		return theRequest.getMethod();
	}

	public String getPathInfo()
	{
		return theRequest.getPathInfo();
	}

	public String getPathTranslated()
	{
		return theRequest.getPathTranslated();
	}

	public String getQueryString()
	{
		return theRequest.getQueryString();
	}

	public String getRemoteUser()
	{
		return theRequest.getRemoteUser();
	}

	public String getRequestURI()
	{
		return theRequest.getRequestURI();
	}

	public String getRequestedSessionId()
	{
		return theRequest.getRequestedSessionId();
	}

	public String getServletPath()
	{
		return theRequest.getServletPath();
	}

	public HttpSession getSession()
	{
		return theRequest.getSession();
	}

	public HttpSession getSession(boolean create)
	{
		return theRequest.getSession(create);
	}

	public Principal getUserPrincipal()
	{
		return theRequest.getUserPrincipal();
	}

	public boolean isRequestedSessionIdFromCookie()
	{
		return theRequest.isRequestedSessionIdFromCookie();
	}

	public boolean isRequestedSessionIdFromURL()
	{
		return theRequest.isRequestedSessionIdFromURL();
	}

	/**
	 * Delegates to the container's isRequestedSessionIdFromURL, so both spellings give the same
	 * answer.
	 */
	public boolean isRequestedSessionIdFromUrl()
	{
		return theRequest.isRequestedSessionIdFromURL();
	}

	public boolean isRequestedSessionIdValid()
	{
		return theRequest.isRequestedSessionIdValid();
	}

	public boolean isUserInRole(String role)
	{
		return theRequest.isUserInRole(role);
	}

	public Object getAttribute(String name)
	{
		return theRequest.getAttribute(name);
	}

	public Enumeration getAttributeNames()
	{
		return theRequest.getAttributeNames();
	}

	public String getCharacterEncoding()
	{
		return theRequest.getCharacterEncoding();
	}

	public int getContentLength()
	{
		return theRequest.getContentLength();
	}

	public String getContentType()
	{
		return theRequest.getContentType();
	}

	/**
	 * An IOException from the container is logged under "Request" and turned into a null return,
	 * so callers must check for null.
	 */
	public ServletInputStream getInputStream()
	{
		try { return theRequest.getInputStream(); } catch (IOException io) { Debug.log("Request", io); }
		return null;
	}

	public Locale getLocale()
	{
		return theRequest.getLocale();
	}

	public Enumeration getLocales()
	{
		return theRequest.getLocales();
	}

	/**
	 * Tries the UTF-8 parser first. Any exception, including a NullPointerException when the
	 * constructor left parser null, makes it return the container's own value instead.
	 */
	public String getParameter(String name)
	{
		String result = null;
		try { result = parser.getStringParameter(name); } catch (Exception e) { return theRequest.getParameter(name); }
		return result;
	}

	public Enumeration getParameterNames()
	{
		return theRequest.getParameterNames();
	}

	/**
	 * Undoes a Latin-1 decoding by turning each value back into its ISO-8859-1 bytes and reading
	 * those bytes again as UTF-8. For example, "é" sent as the UTF-8 bytes C3 A9 and read by the
	 * container as "Ã©" comes back as "é".
	 */
	public String[] getParameterValues(String name)
	{
		// If anything else fails, such as an empty array making results[0] throw, the container's
		// unconverted values are returned.
		try {
			String [] results = theRequest.getParameterValues(name);

			if(results == null) return null;

			// If the only value is empty, the array is returned without re-decoding.
			if(results.length == 1 && results[0].length() == 0) return results;

            try {
              for (int i=0; i<results.length; i++)
                results[i] = new String(results[i].getBytes("8859_1"), "UTF-8");
            } catch (UnsupportedEncodingException e) { }

			return results;
		} catch (Exception e) { return theRequest.getParameterValues(name); }

	}

	public String getProtocol()
	{
		return theRequest.getProtocol();
	}

	/**
	 * As with getInputStream, a failure is logged and reported as null.
	 */
	public BufferedReader getReader()
	{
		try { return theRequest.getReader(); } catch (IOException io) { Debug.log("Request", io); }
		return null;
	}

	/**
	 * Returns null without consulting the wrapped request, so no filesystem path is ever given.
	 */
	public String getRealPath(String path)
	{
		return null;
	}

	public String getRemoteAddr()
	{
		return theRequest.getRemoteAddr();
	}

	public String getRemoteHost()
	{
		return theRequest.getRemoteHost();
	}

	public RequestDispatcher getRequestDispatcher(String path)
	{
		return theRequest.getRequestDispatcher(path);
	}

	public String getScheme()
	{
		return theRequest.getScheme();
	}

	public String getServerName()
	{
		return theRequest.getServerName();
	}

	public int getServerPort()
	{
		return theRequest.getServerPort();
	}

	public boolean isSecure()
	{
		return theRequest.isSecure();
	}

	public void removeAttribute(String name)
	{
		theRequest.removeAttribute(name);
	}

	public void setAttribute(String name, Object o)
	{
		theRequest.setAttribute(name, o);
	}

	/**
	 * The wrapped request that every delegating method reads; it is set once in the constructor.
	 */
	private HttpServletRequest theRequest = null;
	/**
	 * The UTF-8 parameter parser, used only by getParameter; it stays null if construction failed
	 * early.
	 */
	private ParameterParser parser = null;

}
