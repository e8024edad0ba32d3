/*
 * Wraps a servlet HttpSession, or stands alone when none is given, and keeps every portal
 * attribute in its own Hashtable rather than in the servlet session. The constructor copies id,
 * times and timeout from the servlet session and stores itself there, so the container calls
 * valueUnbound when that binding ends; valueUnbound posts a timeout event, logs out and empties
 * the table. Device data flows from setDeviceType, which records the matched device and then
 * derives the content type and the gadget and stylesheet flags from it. The XSL rendering choice
 * mixes per-session attributes with static flags shared by every session.
 */
package com.novell.nps.sessionManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GUID;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;

/**
 * Implementation class for HttpSession.
 */
public class DefaultPortalSession implements PortalSession, HttpSessionBindingListener, Serializable
{
    final private static String RENDER = "System.SessionManager.Render";

    /**
     * Config property read as a boolean into useGlobalRenderOverride at class load;
     * getGlobalRenderOverrideSetting also reads it into globalRenderOverride.
     */
    final private static String RENDER_OVERRIDE = "System.SessionManager.RenderOverride";
    final private static String XSLSUPPORTED = "System.SessionManager.XSLSupported";
    final private static String LOGIN_TIME = "System.SessionManager.LoginTime";
    /**
     * Tag passed as the first argument of every Debug.log call in this class.
     */
    final private static String DT = "DefaultPortalSession";
    final private static String SESSION_TIMEOUT_VALUE = "System.SessionManager.SessionTimeoutSecs";

    public final static String DEVICES_SETTING = "Devices";
    /**
     * Suffix added to a device name to form the key of its detection-string setting; for example,
     * device "pda" reads setting "pdaDetectionStrings".
     */
    final private static String DETECTION_STRINGS = "DetectionStrings";
    public final static String SPECIAL_STYLESHEET_DEVICES_SETTING = "SpecialStylesheetDevices";
    public final static String SINGLE_GADGET_DEVICES_SETTING = "SingleGadgetDevices";
    private final static String DEFAULT_CONTENT_TYPE = "text/html; charset=UTF-8";
    /**
     * Suffix for the per-device content type setting; for example, device "pda" reads
     * "pdaContentType".
     */
    private final static String CONTENT_TYPE = "ContentType";

    private final static String SYSTEM_SKIN_NAME = "SystemSkinName";

    /**
     * The attributes stored in this portal session.
     */
    protected Hashtable values = new Hashtable();

    // The underlying servlet session, if any; not serialized.
    protected transient HttpSession session;
    /**
     * Set only by the constructor: copied from the servlet session, or a short GUID string when
     * there is none.
     */
    protected String Id;
    protected long creationTime;
    /**
     * Snapshot values that change only through updateLastAccessedTime, setMaxInactiveInterval and
     * updateMaxInactiveInterval, not on each servlet access.
     */
    protected long lastAccessedTime;
    protected int maxInactiveInterval;

    /**
     * Reported by isNew only when there is no servlet session; setToOld clears it.
     */
    private boolean isNewValue = true;


    /**
     * With a null session the id is a fresh GUID, both times are now and the timeout is 20.
     * Otherwise the values are copied, and storing this listener in the session makes the
     * container call valueBound now and valueUnbound when the session ends or the attribute is
     * replaced.
     */
    public DefaultPortalSession(HttpSession _session)
    {
        if (_session != null)
        {
            session = _session;

            creationTime = session.getCreationTime();
            Id = session.getId();
            lastAccessedTime = session.getLastAccessedTime();
            maxInactiveInterval = session.getMaxInactiveInterval();

            session.setAttribute(PORTAL_SESSION_ATTR_NAME, this);
        }
        else
        {
            creationTime = new Date().getTime();
            Id = new GUID().toShortString();
            lastAccessedTime = new Date().getTime();
            maxInactiveInterval = 20;
        }
        
        // Every session starts out as the public user.
        AuthenticationManager.setUserDNAndCN (this, ConfigManager.getPublicUserName());
        // The web admin framework's service servlets hold this lock around each request.
        setAttribute("System.SessionLock", new com.novell.nps.ServiceSyncLock());
    }


    /**
     * Only swaps the servlet session reference; id, times and timeout keep their values until the
     * update methods run.
     */
    public void updateTheSession(HttpSession s) {
       this.session = s;
    }


    /**
     * Returns the DN attribute, not a separate name value.
     */
    public String getUserName()
    {
        return getUserDN();

    }

    public String getUserDN()
    {
        return(String) getAttribute("USERDN");

    }

    public String getUserCN()
    {
        return(String) getAttribute("USERCN");

    }

    /***** XSL Render - Start *****/
    // Whether XSL is supported is kept as a session attribute with the string value
    // "true" or "false". A global override can take precedence over the per-session value.

    static boolean getDefaultRenderSetting()
    {

        // Boolean.valueOf(String) gives false for a missing property or any text other than "true"
        // in any case; the result is auto-unboxed.
        return Boolean.valueOf(ConfigManager.getProperty(RENDER));
    }

    /**
     * As a side effect, refreshes the static globalRenderOverride from RENDER_OVERRIDE, which
     * affects every session.
     */
    boolean getGlobalRenderOverrideSetting()
    {
        globalRenderOverride = Boolean.valueOf(ConfigManager.getProperty(RENDER_OVERRIDE));
        return globalRenderOverride;
    }


    /**
     * Shared by all sessions and set from the RENDER property at class load; isXSLSupported reads
     * it only while useGlobalRenderOverride is true.
     */
    static boolean globalRenderOverride = getDefaultRenderSetting();

    // If this is true then the global setting is used instead of the per-session value.
    static boolean useGlobalRenderOverride = Boolean.valueOf(ConfigManager.getProperty(RENDER_OVERRIDE));

    /**
     * Without the global override, a stored "true"/"false" attribute decides. If no attribute is
     * stored, the config default is used.
     */
    public boolean isXSLSupported()
    {
        boolean result;
        if (!useGlobalRenderOverride)
        {
            String Override = (String) getAttribute(XSLSUPPORTED);

            if (Override != null)
            {
                result = Boolean.valueOf(Override).booleanValue();
            }
            else
            {
                result = getDefaultRenderSetting();
                // Stores the default in the session, so later calls keep it even if the config
                // changes.
                setXSLSupported(result);
            }
        }
        else
        {
            // The override is set, so the administration defined value is used.
            result = globalRenderOverride;
        }
        return result;
    }

    public void setXSLSupported(boolean b)
    {
        setAttribute(XSLSUPPORTED, String.valueOf(b));
    }


    /**
     * True only when no global override is in use, the browser string contains "MSIE 5" or "MSIE
     * 6", and no XSL value is stored yet. clearTestXSLSupport removes the stored value so this can
     * return true again.
     */
    public boolean testXSLSupport()
    {
        if (useGlobalRenderOverride )
            return false;

        String b = (String) getAttribute(BROWSER_PLATFORM);
        if (b != null && (b.indexOf(PortalSession.MICROSOFT_IE5) >= 0 || b.indexOf(PortalSession.MICROSOFT_IE6) >= 0))
            return (getAttribute(XSLSUPPORTED) == null);

        return false;
    }


    public void clearTestXSLSupport()
    {
        removeAttribute(XSLSUPPORTED);
    }


    /**
     * An instance method that changes static state shared by all sessions; it locks this instance,
     * while the static method it calls locks the class.
     */
    public synchronized void setGlobalRenderOverride(boolean b)
    {
        setTheGlobalRenderOverride(b);
    }


    /**
     * Setting a value also switches the global override on for every session.
     */
    public static synchronized void setTheGlobalRenderOverride(boolean b)
    {
        globalRenderOverride = b;
        setTheUseGlobalRenderOverride(true);
    }


    public synchronized void setUseGlobalRenderOverride(boolean b)
    {
        setTheUseGlobalRenderOverride(b);
    }

    static synchronized void setTheUseGlobalRenderOverride(boolean b)
    {
        useGlobalRenderOverride = b;
    }

    void getSessionData(String userDN)
    {
    }


    /**
     * Returns null for an unknown name; a null name makes Hashtable throw NullPointerException.
     */
    public Object getAttribute(String s)
    {
        return values.get(s);
    }

    public Enumeration getAttributeNames()
    {
        return values.keys();
    }

    // HttpSession wrapper methods

    public long getCreationTime()
    {
        return creationTime;
    }

    public String getId()
    {
        return Id;
    }


    public String getCurrentBrowser()
    {
        return(String) getAttribute(BROWSER_PLATFORM);
    }

    /**
     * Tests each configured device's detection strings against the user agent as plain substrings.
     * A later matching device overwrites DEVICE_TYPE, so the last match wins. If nothing matches,
     * any earlier DEVICE_TYPE stays. userAgent must be non-null once a detection string is tested.
     */
    public void setDeviceType(String userAgent)
    {

        final String devices[] = ConfigManager.getSetting(DEVICES_SETTING);

        // Returns before the derivation calls below, so the content type and device flags keep
        // their defaults.
        if (devices == null)
            return;

        for (int i = 0; i < devices.length; i++)
        {
            final String device = devices[i];

            if (device == null)
                continue;

            final String dds[] = ConfigManager.getSetting(device + DETECTION_STRINGS);
            if (null == dds)
            {
                Debug.log(DT, Debug.LOG_HIGH,
                          "No DeviceDetectionStrings found for the device: " + device + " Add " + device + DETECTION_STRINGS + " setting to the PCO.");
                continue;
            }

            for (int j = 0; j < dds.length; j++)
            {
                String dd = dds[j];
                if (dd != null && 0 <= userAgent.indexOf(dd))
                {
                    setAttribute(DEVICE_TYPE, device);
                    // Ends only the inner loop; the remaining devices are still checked.
                    break; // match for this device.
                }
            }
        }

        // These three read DEVICE_TYPE, so they must run after the loop.
        setIsSingleGadgetDevice();
        setIsSpecialStylesheetDevice();
        setContentType();
    }

    /**
     * Gets the device type detected from the user agent, or null if none was detected.
     */
    public String getDeviceType()
    {
        return(String) getAttribute(DEVICE_TYPE);
    }


    /**
     * Stays text/html UTF-8 until setContentType finds a device type.
     */
    String contentType = DEFAULT_CONTENT_TYPE;

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType()
    {
        String deviceType = getDeviceType();
        // For device "pda", this reads the single setting "pdaContentType" and falls back to the
        // default when it is absent.
        if (deviceType != null)
            contentType = ConfigManager.getSingleSetting(deviceType + CONTENT_TYPE, DEFAULT_CONTENT_TYPE);
    }


    /**
     * Shared by all sessions and replaced as a whole by setSpecialStylesheetDevices; it is empty
     * until that runs, so no device matches before then.
     */
    static HashSet specialStylesheetDevices = new HashSet();
    boolean isSpecialStylesheetDevice;

    static void setSpecialStylesheetDevices()
    {
        HashSet s = new HashSet();
        final String d[] = ConfigManager.getSetting(SPECIAL_STYLESHEET_DEVICES_SETTING);
        if (d != null)
        {
            for (int i = 0; i < d.length; i++)
            {
                s.add(d[i]);
            }
        }
        // THIS IS ATOMIC - all at once.
        specialStylesheetDevices = s;
    }

    public boolean isSpecialStylesheetDevice()
    {

        return isSpecialStylesheetDevice;
    }

    /**
     * Leaves the flag unchanged when no device type is set.
     */
    void setIsSpecialStylesheetDevice()
    {
        String device = getDeviceType();
        if (device != null && singleGadgetDevices != null)
        {
            isSpecialStylesheetDevice = specialStylesheetDevices.contains(device);
        }
    }


    /**
     * Shared by all sessions and replaced as a whole by setSingleGadgetDevices during provider
     * init.
     */
    static HashSet singleGadgetDevices = new HashSet();
    boolean isSingleGadgetDevice;

    static void setSingleGadgetDevices()
    {
        final String d[] = ConfigManager.getSetting(SINGLE_GADGET_DEVICES_SETTING);
        HashSet s = new HashSet();
        if (d != null)
        {
            for (int i = 0; i < d.length; i++)
            {
                s.add(d[i]);
            }
        }
        // THIS IS ATOMIC - all at once.
        singleGadgetDevices = s;
    }


    public boolean isSingleGadgetDevice()
    {
        return isSingleGadgetDevice;
    }


    void setIsSingleGadgetDevice()
    {
        String device = getDeviceType();
        if (device != null && singleGadgetDevices != null)
        {
            isSingleGadgetDevice = singleGadgetDevices.contains(device);
        }
    }


    /**
     * Gets the current locale.
     * The first portal locale is used; if there are no portal locales,
     * the first browser locale is used.
     *
     * @return java.util.Locale the current locale, or null if one does not exist.
     */
    public Locale getCurrentLocale()
    {
        Locale[] locales = null;

        locales = (Locale[]) getAttribute(PORTAL_LOCALES);

        // An empty portal array counts as missing here, unlike in getAllLocales.
        if (locales == null || locales.length < 1)
        {
            locales = (Locale[]) getAttribute(BROWSER_LOCALES);
        }

        return((locales != null && locales.length > 0) ? locales[0] : null);
    }

    /**
     * Gets the current locale string.
     * The portal locale string is used; if it is not set, the browser locale string is returned.
     *
     * @return java.lang.String the current locale string, or null if one does not exist.
     */
    public String getLocaleString()
    {
        String localeString = null;

        localeString = (String) getAttribute(PORTAL_LOCALES_STRING);
        if (localeString == null)
        {
            localeString = (String) getAttribute(BROWSER_LOCALES_STRING);
        }
        return localeString;
    }



    /**
     * Gets the portal locales, or the browser locales if no portal locales are set.
     *
     * @return java.util.Locale[] the locales.
     */
    public Locale[] getAllLocales()
    {
        Locale[] locales = null;
        locales = (Locale[]) getAttribute(PORTAL_LOCALES);
        // Only null falls back, so an empty portal array is returned as it is.
        if (locales == null)
        {
            locales = (Locale[]) getAttribute(BROWSER_LOCALES);
        }
        return locales;
    }

    /**
     * Gets the portal locales.
     *
     * @return java.util.Locale[] the portal locales.
     */
    public Locale[] getLocales()
    {
        return(Locale[]) getAttribute(PORTAL_LOCALES);
    }


    public long getLastAccessedTime()
    {
        return lastAccessedTime;
    }

    // Copies the last accessed time from the underlying session.
    public void updateLastAccessedTime()
    {
        // The container may throw once the request has ended; the error is logged and the old
        // value is kept.
        try {
            if (session != null) {
                lastAccessedTime = session.getLastAccessedTime();
            }
        } catch(Exception e ) {
            Debug.log(DT,Debug.LOG_HIGH,"Cannot update the last access time after a request is closed!");
            Debug.log(DT, Debug.LOG_HIGH,e);
        }
    }

    public int getMaxInactiveInterval()
    {
        return(maxInactiveInterval);
    }

    public javax.servlet.ServletContext getServletContext()
    {
        return (session != null) ? session.getServletContext() : null;
    }

    public HttpSessionContext getSessionContext()
    {
        // This session belongs to no session context.
        return null;
    }

    /**
     * Deprecated method for get attribute.
     */
    public Object getValue(String s)
    {
        return getAttribute(s);
    }

    /**
     * Deprecated method to return names of attributes.
     */
    public String[] getValueNames()
    {
        // A copy of the current names; later changes to the table do not show in the array.
        Set set = values.keySet();

        String[] s = new String[set.size()];
        set.toArray(s);
        return s;
    }

    public void invalidate()
    {
        // Without a servlet session this does nothing. Invalidating it makes the container unbind
        // this object, which runs valueUnbound.
        if (session != null)
        {
            session.invalidate();
        }
    }

    public boolean isNew()
    {
        if (session != null)
        {
            return session.isNew();
        }
        else
        {
            return isNewValue;
        }
    }

    /**
     * Deprecated routine to stuff a value.
     */
    public void putValue(String name, Object value)
    {
        setAttribute(name, value);
    }

    public void removeAttribute(String s)
    {
        // The listener is notified while the value is still in the table; removing an unknown name
        // does nothing.
        Object value = values.get(s);
        if (value instanceof HttpSessionBindingListener)
        {
            ((HttpSessionBindingListener) value).valueUnbound(new HttpSessionBindingEvent(this, s));
        }

        values.remove(s);

    }

    public void removeValue(String name)
    {
        removeAttribute(name);
    }

    /**
     * Sets an attribute on the session and notifies it if it is a binding listener.
     * Non-serializable values are logged.
     *
     * @see java.util.Hashtable#put
     */
    public void setAttribute(String s, Object o)
    {
        // Hashtable.put throws NullPointerException on a null name or value, so a null never
        // reaches the log call below. Replacing a value does not notify the old value's
        // valueUnbound.
        values.put(s, o);
        if (o instanceof HttpSessionBindingListener)
        {
            ((HttpSessionBindingListener) o).valueBound(new HttpSessionBindingEvent(this, s));
        }
        // The value is still stored. Serializing the session then fails with
        // NotSerializableException unless writeObject removes that name.
        if (!(o instanceof java.io.Serializable))
        {
            Debug.log(DT, Debug.LOG_HIGH, "Added non-serializable object to session: " + o.getClass().getName());
        }
    }

    public void setMaxInactiveInterval(int intrvl)
    {
        // The field changes only after the servlet call succeeds; on an exception both keep their
        // old values.
        try {
            if (session != null) {
                session.setMaxInactiveInterval(intrvl);
            }
            maxInactiveInterval = intrvl;
        } catch(Exception e ) {
            Debug.log(DT,Debug.LOG_HIGH,"Cannot set the MaxInactiveInterval after the request is closed!");
            Debug.log(DT, Debug.LOG_HIGH,e);
        }
    }

    // Copies the max inactive interval from the underlying session.
    public void updateMaxInactiveInterval() {
        try {
            if (session != null) {
                maxInactiveInterval = session.getMaxInactiveInterval();
            }
        } catch(Exception e ) {
            Debug.log(DT,Debug.LOG_HIGH,"Cannot update the MaxInactiveInterval after the request is closed!");
            Debug.log(DT, Debug.LOG_HIGH,e);
        }
    }

    public Date getLoginTime()
    {
        // Throws ClassCastException if something other than a Date was stored under this name.
        return(Date) getAttribute(LOGIN_TIME);
    }

    public void setLoginTime(Date time)
    {
        setAttribute(LOGIN_TIME, time);
    }

    public void clearLoginTime()
    {
        removeAttribute(LOGIN_TIME);
    }


    /**
     * Required for HttpSessionBindingListener interface.
     *
     * @see javax.servlet.http.HttpSessionBindingListener#valueBound
     */
    public void valueBound(HttpSessionBindingEvent p0)
    {
    }

    /**
     * Required for HttpSessionBindingListener interface.
     * Called when this portal session is removed from the servlet session;
     * posts a timeout event, logs the user out and clears all attributes.
     *
     * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound
     */
    public void valueUnbound(HttpSessionBindingEvent p0)
    {

        // The event is posted first, while the user attributes still exist. Next comes cache
        // removal, then logout only when logged in, and finally every attribute is removed with
        // its listeners notified.
        PortalEventManager.postEvent(new PortalSessionTimeoutEvent(this));

        DefaultPortalRequest.removeCachedSession(this);

        if (AuthenticationManager.getAuthenticationState(this) == "StateLoggedIn")
        {

            try {
                AuthenticationManager.portalLogout(this);
            } catch (LogoutException e) {
                Debug.log(DT, Debug.LOG_LOW, e);
            }
        }

        // Removing entries while walking Hashtable.keys() is allowed, because that Enumeration is
        // not fail-fast.
        Enumeration attributeNames = values.keys();

        while (attributeNames.hasMoreElements()) {
            String s = (String) attributeNames.nextElement();
            removeAttribute(s);
        }

    }

    /**
     * DefaultPortalSession interface.
     */
    public void setSkin(String skinName)
    {
        setAttribute(SYSTEM_SKIN_NAME, skinName);

    }

    public String getSkin()
    {

        return(String) getAttribute(SYSTEM_SKIN_NAME);
    }


    public void setToOld()
    {
        isNewValue = false;
    }


    /**
     * Removes these attributes before the default write, so they are also gone from the live
     * session. The transient servlet session is not written, so a restored object has a null
     * session until updateTheSession runs.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        removeAttribute("System.SessionServiceInstances");
        removeAttribute("System.SessionGadgetInstances");
        removeAttribute("System.MainPageGadgetInstance");
        removeAttribute("SESSION_COOKIES");

        out.defaultWriteObject();
    }
}
