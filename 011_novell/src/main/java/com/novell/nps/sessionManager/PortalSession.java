/*
 * Extends HttpSession with accessors for the portal user, locale, device, XSL and skin, and names
 * the attribute keys under which implementations store those values. The constants are plain
 * attribute names shared by the session and its callers; for example, setDeviceType writes
 * DEVICE_TYPE and getDeviceType reads it.
 */
package com.novell.nps.sessionManager;

import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * This interface represents session.
 */
public interface PortalSession extends HttpSession {

    /**
     * Name under which the implementation stores itself in the servlet session.
     */
    public static final String PORTAL_SESSION_ATTR_NAME = "PORTAL_SESSION";

	public static final String USERNAME = "USERNAME";
	public static final String USERDN = "USERDN";
	public static final String USERCN = "USERCN";
	
	public static final String XMLNOTSUPPORTED = "XMLNOTSUPPORTED";
	public static final String FOLDER = "FOLDER";

    /**
     * Holds a Properties of the request headers captured when the session was created.
     */
    public static final String REQUEST_HEADER = "REQUEST_HEADER";

	/**
	 * Holds a Locale array; the _STRING key holds a text form.
	 */
	public static final String BROWSER_LOCALES = "BROWSER_LOCALES";
    public static final String BROWSER_LOCALES_STRING = "BROWSER_LOCALES_STRING";

	public static final String BROWSER_PLATFORM = "BROWSER_PLATFORM";

	public static final String BROWSER_HOST = "BROWSER_HOST";
	public static final String BROWSER_ADDR = "BROWSER_ADDR";


	public static final String PORTAL_LOCALES = "PORTAL_LOCALES";
    public static final String PORTAL_LOCALES_STRING = "PORTAL_LOCALES_STRING";



    /**
     * Substrings searched for in the BROWSER_PLATFORM value to decide whether an XSL support test
     * applies.
     */
    final public static String MICROSOFT_IE5 = "MSIE 5";
    final public static String MICROSOFT_IE6 = "MSIE 6";

    public static final String DEVICE_TYPE = "DEVICE_TYPE";

    static public final String PDA_DEVICE = "pda";

    static public final String REQ_ID = "NPSID";


    String getUserName();
    
    String getUserDN();
    
    String getUserCN();

    boolean isXSLSupported();

    String getDeviceType();

    String getContentType();
    
    boolean isSingleGadgetDevice();

    boolean isSpecialStylesheetDevice();

    void setDeviceType(String userAgent);

    void setUseGlobalRenderOverride(boolean b);

    void setGlobalRenderOverride(boolean b);

    void setXSLSupported(boolean b);

    void clearTestXSLSupport();

    boolean testXSLSupport();

    String getCurrentBrowser();

    Locale getCurrentLocale();

    Locale[] getLocales();

    public String getLocaleString();

    public Date getLoginTime();

    public void setLoginTime(Date loginTime);

    public void clearLoginTime();

    public void setAttribute(String name, Object value);

    public Object getAttribute(String name);

    public Enumeration getAttributeNames();

    public void removeAttribute(String name);

    public void setSkin(String skinName);

    public String getSkin();

    public void setToOld();

}
