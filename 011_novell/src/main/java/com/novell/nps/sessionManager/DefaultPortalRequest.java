/*
 * Adapts either a servlet request or a pair of header and parameter Properties to the
 * PortalRequest interface. With a servlet request, most getters delegate to it. Without one,
 * headers and parameters come from the Properties and the other getters return null, 0 or false.
 * Parameter values pass through a per-instance cache that setParameter can override, with optional
 * charset re-decoding set up by the static init(). getPortalSession finds the portal session in a
 * static cache, then in the HTTP session attribute "PORTAL_SESSION", then through SessionManager.
 */
package com.novell.nps.sessionManager;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Wraps an HttpServletRequest, or header and parameter properties, as a PortalRequest.
 */
public class DefaultPortalRequest implements PortalRequest

{
    /* External Constants */
    public final static String PORTAL_SESSION_ID = "NPSID";

    /* portal request attributes */
    private Properties         header = null;
    /**
     * Used only when theRequest is null; getHeader and getParameterValues read these Properties
     * instead of the servlet request.
     */
    private Properties         parameters = null;

    /**
     * Static, so it is shared by every request object and keyed by portal session id. Entries
     * leave only through removeCachedSession.
     */
    private static Hashtable   sessionCache = new Hashtable();
    
    private HttpServletRequest theRequest = null;
    private boolean            paramSession = false;
    /**
     * Request attributes are held here only and never forwarded to the wrapped servlet request.
     */
    private Hashtable          attributes = new Hashtable();
    /**
     * Used as the session-cache key when the request carries no NPSID parameter.
     */
    private String             context = null;
    
    /**
     * Maps a parameter name to its values after decoding. Entries written by setParameter take
     * precedence over the real request.
     */
    private HashMap            m_hmParamCache = new HashMap();
    
    /**
     * Static settings written by init(), so they apply to every instance created afterwards.
     */
    private static boolean m_bDecodeRequest = false;
    private static String  m_sDecodeCharset = "8859_1"; // ISO-8859-1 charset

	/**
	 * Decoding is switched on only when the setting equals "true", ignoring case. The charset
	 * changes only if the configured name is a supported encoding; otherwise "8859_1" stays and
	 * the failure is logged.
	 */
	public static void init()
	{	
	    String s = ConfigManager.getPortalSetting(ConfigManager.SYSTEM_DECODE_REQUEST);
	    
	    if ( (null == s) || !s.equalsIgnoreCase("true") )
	        return;

	    m_bDecodeRequest = true;
	    
	    s = ConfigManager.getPortalSetting(ConfigManager.SYSTEM_DECODE_CHARSET);
	    
	    if (null == s)
	        return;

	    try
	    {
	        // Building a String with an unsupported charset throws, so the assignment below runs
	        // only for a usable encoding.
	        new String("".getBytes(), s); // check whether encoding is available
	        m_sDecodeCharset = s;
	    }
	    catch (UnsupportedEncodingException e)
	    {
	        Debug.log("DefaultPortalRequest", Debug.LOG_HIGH, e);
	    }
	}
	
    private void init(HttpServletRequest theReq, boolean paramReq)
    {
        theRequest = theReq;
        paramSession = paramReq;                   
    }
    
    /**
     * With no servlet request, every getter that has no Properties fallback returns its default
     * value.
     */
    public DefaultPortalRequest (Properties header, Properties parameters, String context)
    {
        init (null, true);
        this.header = header;
        this.parameters = parameters;
        this.context = context;
    }
    
    public DefaultPortalRequest (HttpServletRequest theReq, boolean paramReq)
    {
        init (theReq, paramReq);
    }

    /**
     * Enclosed HttpServletRequest To Wrap
     *
     * @param theReq         the request to wrap
     */
    public DefaultPortalRequest (HttpServletRequest theReq, javax.servlet.http.HttpServletResponse theResp, boolean paramReq)
    {
        // The response argument is accepted but not kept.
        this(theReq, paramReq);
    }

    public DefaultPortalRequest (HttpServletRequest theReq)
    {
        // Same as the two-argument constructor with paramReq false.
        init (theReq, false);
    }

    public String getAuthType ()
    {
        if (theRequest != null)
        {
            return theRequest.getAuthType();
        }
        else
        {
            return null;
        }
    }

    public String getContextPath ()
    {
        if (theRequest != null)
        {
            return theRequest.getContextPath();
        }
        else
        {
            return null;
        }
    }

    public Cookie[] getCookies ()
    {
        if (theRequest != null)
        {
            return theRequest.getCookies();
        }
        else
        {
            return null;
        }
    }

    public long getDateHeader (String name)
    {
        if (theRequest != null)
        {
            return theRequest.getDateHeader(name);
        }
        else
        {
            return 0l;
        }
    }

    public String getHeader (String name)
    {
        if (theRequest != null)
        {
            return theRequest.getHeader(name);
        }
        else
        {
            return header.getProperty (name);
        }
    }

    public Enumeration getHeaderNames ()
    {
        if (theRequest != null)
        {
            return theRequest.getHeaderNames();
        }
        else
        {
            return header.keys ();
        }
    }

    public Enumeration getHeaders (String name)
    {
        if (theRequest != null)
        {
            return theRequest.getHeaders(name);
        }
        else
        {
            // Returns null without a servlet request, even when the header Properties hold that
            // name.
            return null;
        }
    }

    public int getIntHeader (String name)
    {
        if (theRequest != null)
        {
            return theRequest.getIntHeader(name);
        }
        else
        {
            return 0;
        }
    }

    public String getMethod ()
    {
        if (theRequest != null)
        {
            return theRequest.getMethod();
        }
        else
        {
            return null;
        }
    }

    public String getPathInfo ()
    {
        if (theRequest != null)
            {
            return theRequest.getPathInfo();
        }
        else
        {
            return null;
        }
    }

    public String getPathTranslated ()
    {
        if (theRequest != null)
        {
            return theRequest.getPathTranslated();
        }
        else
        {
            return null;
        }
    }

    public String getQueryString ()
    {
        if (theRequest != null)
        {
            return theRequest.getQueryString();
        }
        else
        {
            return null;
        }
    }

    public String getRemoteUser ()
    {
        if (theRequest != null)
        {
            return theRequest.getRemoteUser();
        }
        else
        {
            return null;
        }
    }

    public String getRequestURI ()
    {
        if (theRequest != null)
        {
            return theRequest.getRequestURI();
        }
        else
        {
            return null;
        }
    }

    public String getRequestedSessionId ()
    {
        if (theRequest != null)
        {
            return theRequest.getRequestedSessionId();
        }
        else
        {
            return null;
        }
    }

    public String getServletPath ()
    {
        String result = (theRequest != null) ? theRequest.getServletPath() : null;
        
        // Adds a leading slash, so "app" becomes "/app"; null and empty paths are returned
        // unchanged.
        if ((result != null) && (result.length() > 0) && (result.charAt(0) != '/'))
        {
        	StringBuffer sb = new StringBuffer();
        	sb.append('/');
        	sb.append(result);
            result = sb.toString();
        }

        return result;
    }

    public HttpSession getSession ()
    {
        return getSession (true);
    }

    public HttpSession getSession (boolean create)
    {
        // The cast requires the PortalSession implementation to also be an HttpSession.
        return (HttpSession)getPortalSession (create);
    }

    /**
     * Looks in the static cache under the NPSID parameter or the context, then in the HTTP
     * session. Only when create is true does it ask SessionManager for a new session.
     */
    public PortalSession getPortalSession (boolean create)
    {
        PortalSession thePSession = null;
        HttpSession theSession = null;
        
        // Read through getParameterValues, so a value given to setParameter also selects the
        // session.
        String oid = getParameter (PORTAL_SESSION_ID);
        boolean doCache = false;
		
		if (oid == null)
			oid = this.context;
        
        if (oid != null)
        {   
            // A cache hit skips the whole block below, including the access-time updates.
            thePSession = (PortalSession) sessionCache.get (oid);
        
            // Not cached yet: cache the session found or created below under its id
            if (null == thePSession)
                doCache = true;
        }

        if (thePSession == null)
        {
            if (theRequest != null)
            {
                theSession = theRequest.getSession (create);
                
                if (theSession != null)
                {
                    // without create, a session made earlier in this request is found too
                    if (!create || !theSession.isNew())
                    {
                        thePSession = (PortalSession) theSession.getAttribute ("PORTAL_SESSION");
                    }
                }
            }
            
            if (thePSession == null && create)
            {
                // theRequest may be null here, for a request built from Properties.
                thePSession = SessionManager.getSession (theRequest);
            
                // a session made without a servlet request is found again only by its id
                if ((doCache || theRequest == null) && thePSession != null)
                    sessionCache.put (thePSession.getId(), thePSession);
            }
            
            // theSession is null when there is no servlet request or no HTTP session exists. These
            // casts require a DefaultPortalSession.
            if (thePSession != null)
            {
                ((DefaultPortalSession) thePSession).updateTheSession (theSession);
                ((DefaultPortalSession) thePSession).updateLastAccessedTime();
                ((DefaultPortalSession) thePSession).updateMaxInactiveInterval();
           }
        }

        return thePSession;
    }
    
    // Removes the session from the session cache
    public static void removeCachedSession(PortalSession s)
    {
        // Null sessions and sessions without an id are ignored.
        if ((null != s) && (null != s.getId()))
            sessionCache.remove(s.getId());
    }

    public Principal getUserPrincipal ()
    {
        if (theRequest != null)
        {
            return theRequest.getUserPrincipal();
        }
        else
        {
            return null;
        }
    }

    public boolean isRequestedSessionIdFromCookie ()
    {
        if (theRequest != null)
        {
            return theRequest.isRequestedSessionIdFromCookie();
        }
        else
        {
            return false;
        }
    }

    public boolean isRequestedSessionIdFromURL ()
    {
        if (theRequest != null)
        {
            return theRequest.isRequestedSessionIdFromURL();
        }
        else
        {
            return false;
        }
    }

    public boolean isRequestedSessionIdFromUrl ()
    {
        if (theRequest != null)
        {
            // The older lowercase name gives the same answer as isRequestedSessionIdFromURL.
            return theRequest.isRequestedSessionIdFromURL();
        }
        else
        {
            return false;
        }
    }

    public boolean isRequestedSessionIdValid ()
    {
        if (theRequest != null)
        {
            return theRequest.isRequestedSessionIdValid();
        }
        else
        {
            return false;
        }
    }

    public boolean isUserInRole (java.lang.String role)
    {
        if (theRequest != null)
        {
            return theRequest.isUserInRole(role);
        }
        else
        {
            return false;
        }
    }

    public Object getAttribute (String name)
    {
        // Reads only locally set attributes, not those of the wrapped servlet request.
        return attributes.get (name);
    }

    public Enumeration getAttributeNames ()
    {
        return attributes.keys ();
    }

    public String getCharacterEncoding ()
    {
        if (theRequest != null)
        {
            return theRequest.getCharacterEncoding();
        }
        else
        {
            return null;
        }
    }

    public int getContentLength ()
    {
        if (theRequest != null)
        {
            return theRequest.getContentLength();
        }
        else
        {
            return 0;
        }
    }

    public String getContentType ()
    {
        if (theRequest != null)
        {
            return theRequest.getContentType();
        }
        else
        {
            return null;
        }
    }

    public ServletInputStream getInputStream ()
    {
        try
        {
            if (theRequest != null)
            {
                return theRequest.getInputStream();
            }
            else
            {
                return null;
            }
        }
        catch (IOException e)
        {
            // An IOException is logged and reported to the caller as null.
            Debug.log( "Request", e);
            return null;
        }
    }

    public Locale getLocale ()
    {
        if (theRequest != null)
        {
            return theRequest.getLocale();
        }
        else
        {
            return null;
        }
    }

    public Enumeration getLocales ()
    {
        if (theRequest != null)
        {
            return theRequest.getLocales();
        }
        else
        {
            return null;
        }
    }

    public String getParameter (String name)
    {
        String parVals[] = getParameterValues (name);

        if (parVals == null)
        {
            return null;
        }
        else
        {
            // Only the first of several values is returned.
            return parVals [0];
        }
    }

    public Enumeration getParameterNames ()
    {
        if (theRequest != null)
        {
            return theRequest.getParameterNames();
        }
        else
        {
            // Names given only through setParameter are not listed here.
            return parameters.keys ();
        }
    }

    /**
     * Checks the cache, then locks it, checks again and computes the values once. A stored null
     * reads back like a missing entry, so names with no value are looked up again on each call.
     */
    public String[] getParameterValues (String name)
    {
        String [] values = (String [])m_hmParamCache.get (name);
        
        if (values != null)
            return values;
        
        synchronized (m_hmParamCache)
        {
            values = (String [])m_hmParamCache.get (name);
            
            if (values != null)
                return values;
                
            try 
            {
                if (theRequest != null)
                    values = theRequest.getParameterValues(name);
                else
                    values = (parameters.getProperty(name) != null) ? new String[] { parameters.getProperty(name) } : null;
    
                // Re-decode values from the configured charset as UTF-8 when enabled, unless the
                // only value is empty
                if (values == null)
                    values = null;
                else if ((values.length > 1 || values[0].length() != 0) && m_bDecodeRequest)
                {
                    try
                    {
                        // A UTF-8 "é" (bytes C3 A9) read as ISO-8859-1 arrives as "Ã©".
                        // getBytes("8859_1") restores C3 A9, and decoding those bytes as UTF-8
                        // gives "é". The array is modified in place.
                        for (int i=0; i<values.length; i++)
                            values[i] = new String(values[i].getBytes(m_sDecodeCharset), "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // do nothing
                    }
                }
                
            }
            catch (Exception e)
            {
                // Any failure while reading is treated as no value, and that null is cached.
                values = null;
            }
            
            // Caching the decoded values means re-decoding happens at most once per name, as long
            // as the stored value is non-null.
            m_hmParamCache.put (name, values);
        }
        
        return values;
    }

    public String getProtocol ()
    {
        if (theRequest != null)
        {
            return theRequest.getProtocol();
        }
        else
        {
            return null;
        }
    }

    public BufferedReader getReader ()
    {
        try
        {
            return theRequest.getReader();
        }
        catch (IOException e)
        {
            // Logged, and the caller receives null.
            Debug.log( "Request", e);
        }

        return null;
    }

    public String getRealPath (String virtualPath)
    {
        // Always null, whatever path is asked for.
        return null;
    }

    public String getRemoteAddr ()
    {
        if (theRequest != null)
        {
            return theRequest.getRemoteAddr();
        }
        else
        {
            return null;
        }
    }

    public String getRemoteHost ()
    {
        if (theRequest != null)
        {
            return theRequest.getRemoteHost();
        }
        else
        {
            return null;
        }
    }

    public RequestDispatcher getRequestDispatcher (String path)
    {
        if (theRequest != null)
        {
            return theRequest.getRequestDispatcher(path);
        }
        else
        {
            return null;
        }
    }

    public String getScheme ()
    {
        if (theRequest != null)
        {
            return theRequest.getScheme();
        }
        else
        {
            return null;
        }
    }

    public String getServerName ()
    {
        if (theRequest != null)
        {
            return theRequest.getServerName();
        }
        else
        {
            return null;
        }
    }

    public int getServerPort ()
    {
        if (theRequest != null)
        {
            return theRequest.getServerPort();
        }
        else
        {
            return 0;
        }
    }

    public boolean isSecure ()
    {
        if (theRequest != null)
        {
            return theRequest.isSecure();
        }
        else
        {
            return false;
        }
    }

    public void removeAttribute (String name)
    {
        attributes.remove (name);
    }

    public void setAttribute (String name,
                Object obj)
    {
        attributes.put (name, obj);
    }

    /**
     * Sets a request parameter, which getParameter then returns in place of the one sent.
     */
    public void setParameter (String name, String value)
    {
        // Stored undecoded and returned ahead of the request's own values; the name is not added
        // to getParameterNames.
        m_hmParamCache.put (name, new String[] { value });
    }

    public StringBuffer getRequestURL ()
    {
        return (theRequest != null) ? theRequest.getRequestURL() : null;
    }

    public java.util.Map getParameterMap ()
    {
        HashMap map = new HashMap();
        for (Enumeration e = getParameterNames(); e.hasMoreElements(); )
        {
            String name = (String) e.nextElement();
            // Values come through the cache, so decoding and setParameter overrides apply here
            // too.
            map.put(name, getParameterValues(name));
        }
        return map;
    }

    public void setCharacterEncoding (String env) throws UnsupportedEncodingException
    {
        // Does nothing for a request built from Properties.
        if (theRequest != null)
            theRequest.setCharacterEncoding(env);
    }

    public int getRemotePort ()
    {
        return (theRequest != null) ? theRequest.getRemotePort() : 0;
    }

    public String getLocalName ()
    {
        return (theRequest != null) ? theRequest.getLocalName() : null;
    }

    public String getLocalAddr ()
    {
        return (theRequest != null) ? theRequest.getLocalAddr() : null;
    }

    public int getLocalPort ()
    {
        return (theRequest != null) ? theRequest.getLocalPort() : 0;
    }

}
