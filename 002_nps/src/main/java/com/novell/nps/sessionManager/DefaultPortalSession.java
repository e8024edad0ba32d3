/*
 * Keeps a portal user's session state beside a servlet HttpSession. That state is its own
 * Hashtable of attributes, cached copies of the session's id and times, and derived flags such as
 * device type, content type and whether XSL rendering applies. The constructor stores the object
 * in the HttpSession under "PORTAL_SESSION", which is how the session provider finds it again on
 * later requests. The render override settings and the device sets are static, read from
 * ConfigManager and shared by all sessions. As a binding listener it is told when the container
 * unbinds it; it then posts a timeout event, logs out a logged-in user and unbinds all its own
 * attributes.
 */
package com.novell.nps.sessionManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;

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
 * A class that contains all session specific information.
 */
public class DefaultPortalSession implements PortalSession, HttpSessionBindingListener
{


// The private constants.
	private static final String RENDER           = "System.SessionManager.Render";
	private static final String RENDER_OVERRIDE  = "System.SessionManager.RenderOverride";
	private static final String XSLSUPPORTED     = "System.SessionManager.XSLSupported";
	private static final String LOGIN_TIME       = "System.SessionManager.LoginTime";

	/**
	 * Debug log tag used by the error paths below.
	 */
	private static final String DT               = "DefaultPortalSession";

    private static final String SESSION_TIMEOUT_VALUE="System.SessionManager.SessionTimeoutSecs";

    /**
     * DEVICES_SETTING lists device names; each device's detection strings and content type are
     * looked up under the device name followed by a suffix constant.
     */
    public static final String DEVICES_SETTING = "Devices";
    private static final String DETECTION_STRINGS = "DetectionStrings";
    public static final String SPECIAL_STYLESHEET_DEVICES_SETTING =
		"SpecialStylesheetDevices";
    public static final String SINGLE_GADGET_DEVICES_SETTING =
		"SingleGadgetDevices";


    private static final String DEFAULT_CONTENT_TYPE = "text/html";
    private static final String CONTENT_TYPE = "ContentType";
	private static final String SYSTEM_SKIN_NAME = "SystemSkinName";

	/**
	 * Portal attributes live here, not in the HttpSession. Hashtable rejects null keys and values,
	 * so setAttribute with a null value throws NullPointerException.
	 */
	protected Hashtable values = new Hashtable();
	protected HttpSession session;

	/**
	 * These are snapshots taken from the HttpSession at construction; the update methods refresh
	 * only the last access time and the inactive interval.
	 */
	protected 	String           	  Id;
	protected  long              	  creationTime;
	protected  long             	  lastAccessedTime;
	protected  int              	  maxInactiveInterval;


/**
 * Constructor for DefaultPortalSession.
 */
	public DefaultPortalSession(HttpSession sess)
	{
		super();
		// Storing this object in the HttpSession makes the container call valueBound now, and
		// valueUnbound when the attribute is removed or the session ends.
		session=sess;
		creationTime 	     =  ((HttpSession)sess).getCreationTime();
		Id			 	 	 =  ((HttpSession)sess).getId();
		lastAccessedTime 	 =  ((HttpSession)sess).getLastAccessedTime();
		maxInactiveInterval  =  ((HttpSession)sess).getMaxInactiveInterval();
		((HttpSession)sess).setAttribute("PORTAL_SESSION",this);
	}


	/**
	 * Called on each later request, so invalidate, isNew and the update methods act on the
	 * container's current HttpSession object.
	 */
	public void updateTheSession(HttpSession httpSession)
	{
		session = httpSession;
	}

	public String getUserName()
	{
	    String username = (String)getAttribute(PortalSession.USERNAME);

    	// for unlogged-in (visitor) users, the name will be null.
    	// we'll map them to the common "public" user.
	    if(username == null)  {
	        username = ConfigManager.getPublicUserName();
	    }

	    return username;
	}

	//returns the same value as the "Render" setting
	static boolean getDefaultRenderSetting()
	{
		// Boolean.valueOf gives false for null or for any text other than "true" (ignoring case),
		// so a missing RENDER property means false.
		boolean render =
			(Boolean.valueOf(ConfigManager.getProperty(RENDER))).booleanValue();
		return render;
	}

	/**
	 * Re-reads RENDER_OVERRIDE and writes it into the static globalRenderOverride, which changes
	 * the value for every session.
	 */
	boolean getGlobalRenderOverrideSetting()
	{
		globalRenderOverride =
			(Boolean.valueOf(ConfigManager.getProperty(RENDER_OVERRIDE))).booleanValue();
		return globalRenderOverride;
	}

	/**
	 * Static fields are set once when the class loads: globalRenderOverride starts from RENDER,
	 * while useGlobalRenderOverride starts from RENDER_OVERRIDE.
	 */
	static boolean globalRenderOverride = getDefaultRenderSetting();
	static boolean useGlobalRenderOverride =
		(Boolean.valueOf(ConfigManager.getProperty(RENDER_OVERRIDE))).booleanValue();


	/**
	 * Without the global override, a value already stored for this session wins. When none is
	 * stored, the RENDER default is stored, so later calls and testXSLSupport see it. With the
	 * override on, the result is globalRenderOverride.
	 */
	public boolean isXSLSupported()
	{
		boolean renderXSL;

		if(useGlobalRenderOverride==false) {
			String xslstring = (String)getAttribute(XSLSUPPORTED);
			if(xslstring!=null) {   //if present set the renderXSL boolean
				renderXSL = Boolean.valueOf(xslstring).booleanValue();
			} else {            //otherwise set the renderXSL boolean
				renderXSL = getDefaultRenderSetting();
				setXSLSupported(renderXSL);
			}
		}
		else {
		//the override is set, so use the administration defined value
			renderXSL = globalRenderOverride;
		}
		return renderXSL;
	}

	public void setXSLSupported(boolean b)
	{
		setAttribute(XSLSUPPORTED, String.valueOf(b));
	}


	// official location for code to determine whether browser does XSL.
	public boolean testXSLSupport() {
		// Returns true only when the browser string contains "MSIE 5" and no XSLSUPPORTED value is
		// stored yet, that is, before isXSLSupported or setXSLSupported has stored one.
		if(useGlobalRenderOverride) {
			return false;   // if administrator set global over ride then server knows.
		}

// Get the browser string.
    	String browser = (String) getAttribute(PortalSession.BROWSER_PLATFORM);

		if (browser != null && browser.indexOf("MSIE 5") >= 0) {
    		if (getAttribute(XSLSUPPORTED) == null) {
    			return true;
			}
    	}
		return false;
	}


	/**
	 * Removing the stored value makes testXSLSupport answer true again for a matching browser and
	 * makes isXSLSupported fall back to the default.
	 */
	public void clearTestXSLSupport() {
		removeAttribute(XSLSUPPORTED);
	}

	/**
	 * Note that globalRenderOverride is a static variable, so the value
	 * applies to all sessions.
	 */
	public synchronized void setGlobalRenderOverride(boolean b)  {
	    setTheGlobalRenderOverride(b);
	}

	/**
	 * Setting the value also turns on useGlobalRenderOverride, so isXSLSupported switches to the
	 * global value for all sessions at once.
	 */
	public static synchronized void setTheGlobalRenderOverride(boolean b)  {
	    globalRenderOverride = b;
	    setTheUseGlobalRenderOverride(true);
	}

	/**
	 * Note that useGlobalRenderOverride is a static variable, so the value
	 * applies to all sessions.
	 */
	public synchronized void setUseGlobalRenderOverride(boolean b) {
		setTheUseGlobalRenderOverride(b);
	}

	static synchronized void setTheUseGlobalRenderOverride(boolean b) {
		useGlobalRenderOverride = b;
	}

	void getSessionData(String Id)
	{
	}

	public Object getAttribute(String name)
	{
		return values.get(name);
	}

	public Enumeration getAttributeNames()
	{
		return values.keys();
	}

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
        return (String) getAttribute(PortalSession.BROWSER_PLATFORM);
	}

	/**
	 * For each configured device, its detection strings are searched for in the user agent. The
	 * inner break only stops after the first match for that one device, so a later device that
	 * also matches overwrites DEVICE_TYPE; with Devices = {A, B} and both matching, the result is
	 * B. If nothing matches, DEVICE_TYPE keeps any earlier value.
	 */
	public void setDeviceType(String userAgentString)  {

        String[] devices = ConfigManager.getSetting(DEVICES_SETTING);
        if (devices == null)  {
            return;     // no "Devices" setting in the configuration
        }

        // Loop through the Devices
        for (int i = 0; i < devices.length; i++) {
            String device = devices[i];
            if (device != null)  {
                //We have a Device name.  Now get the detection strings for this device
                String[] detectionStrings = ConfigManager.getSetting(device+DETECTION_STRINGS);
                if (detectionStrings == null)  {
                    continue;   // no detection strings configured for this device
                }

// Loop through the detection strings
                for (int j = 0; j < detectionStrings.length; j++)  {
                    String detectionString = detectionStrings[j];
                    if (detectionString != null)  {
                        if (userAgentString.indexOf(detectionString, 0) >= 0) {
                            setAttribute("DEVICE_TYPE", device);
                            break; // from the "j" loop to look for more matches
                        }
                    }
                }
            }
        }
        // Once the DeviceType is set, determine if this is a special case
        // of device type to be treated with a special stylesheet
        setIsSingleGadgetDevice();
        // The flag setters and setContentType all read DEVICE_TYPE, so they must run after the
        // loop above.
        setIsSpecialStylesheetDevice();
        setContentType();
	}

// Get the DeviceType
	public String getDeviceType()
	{
		return (String) getAttribute("DEVICE_TYPE");
	}

    // Set/Get the ContentType
    String contentType = DEFAULT_CONTENT_TYPE;
	/**
	 * Starts as "text/html" and changes only when setContentType finds a device type.
	 */
	public String getContentType()
	{
		return contentType;
	}
	/**
	 * Looks up the device name plus "ContentType", with "text/html" as the fallback; with no
	 * device type the current value stays.
	 */
	public void setContentType()
	{
		String deviceType = getDeviceType();
        if (deviceType != null)  {
            contentType = ConfigManager.getSingleSetting(deviceType + CONTENT_TYPE, DEFAULT_CONTENT_TYPE);
        }
	}

// Used to determine if the content should be grabbed from devices
// (in lieu of a basic page) and should have the special style sheet applied
	static HashSet specialStylesheetDevices = new HashSet();
	boolean isSpecialStylesheetDevice;

	/**
	 * Builds a new set and then swaps it in, so the shared static field is never filled in place;
	 * a missing setting yields an empty set.
	 */
	static void setSpecialStylesheetDevices()
	{
		HashSet specialStylesheetDevicesTemp = new HashSet();
		String [] specialStylesheetDevicesArray = ConfigManager.getSetting(SPECIAL_STYLESHEET_DEVICES_SETTING);
		if(specialStylesheetDevicesArray !=null) {
			for (int i=0;i<specialStylesheetDevicesArray.length;i++) {
				specialStylesheetDevicesTemp.add(specialStylesheetDevicesArray[i]);
			}
		}
		specialStylesheetDevices = specialStylesheetDevicesTemp;
	}

	public boolean isSpecialStylesheetDevice() {
		return isSpecialStylesheetDevice;
	}

	/**
	 * Leaves the flag unchanged, false by default, when no device type has been set.
	 */
	void setIsSpecialStylesheetDevice()
	{
		String deviceType = getDeviceType();
		if(deviceType!=null && singleGadgetDevices!=null) {   //if present set the boolean
			isSpecialStylesheetDevice = specialStylesheetDevices.contains(deviceType);
		}
	}

// Used to determine if the content should be grabbed from gadgets
// (in lieu of each portlet)
	static HashSet singleGadgetDevices = new HashSet();
	boolean isSingleGadgetDevice;

	/**
	 * Uses the same build-then-swap pattern as setSpecialStylesheetDevices.
	 */
	static void setSingleGadgetDevices()
	{
		String [] singleGadgetDevicesArray = ConfigManager.getSetting(SINGLE_GADGET_DEVICES_SETTING);
		HashSet singleGadgetDevicesTemp = new HashSet();
		if(singleGadgetDevicesArray !=null) {
			for (int i=0;i<singleGadgetDevicesArray.length;i++) {
				singleGadgetDevicesTemp.add(singleGadgetDevicesArray[i]);
			}
		}
		singleGadgetDevices = singleGadgetDevicesTemp;
	}

	public boolean isSingleGadgetDevice()
	{
		return isSingleGadgetDevice;
	}

	/**
	 * The flag stays false unless a device type was found and it appears in the configured set.
	 */
	void setIsSingleGadgetDevice()
	{
		String deviceType = getDeviceType();
		if(deviceType!=null && singleGadgetDevices!=null) {   //if present set the boolean
			isSingleGadgetDevice = singleGadgetDevices.contains(deviceType);
		}
	}

	/**
	 * Portal locales take precedence over browser locales. The first entry is returned, so a
	 * stored array must not be empty.
	 */
	public Locale getCurrentLocale()
	{
		// Get the portal locales, falling back to the browser locales
		Locale[] theLocales = (Locale[]) getAttribute(PortalSession.PORTAL_LOCALES);
		if (theLocales == null) {
			theLocales = (Locale[]) getAttribute(PortalSession.BROWSER_LOCALES);
		}
		if (theLocales != null)
			return theLocales[0];
		return null;
	}

	/** PORTAL_LOCALES_STRING, or BROWSER_LOCALES_STRING if not set **/
    public String getLocaleString()
    {
        String theLocale = (String) getAttribute(PortalSession.PORTAL_LOCALES_STRING);
        // if there are no portal locales, return the browser locale
        if (theLocale == null) {
            theLocale = (String) getAttribute(PortalSession.BROWSER_LOCALES_STRING);
        }
        return theLocale;
    }

    public Locale[] getAllLocales()
    {
        Locale[] theLocales = (Locale[]) getAttribute(PortalSession.PORTAL_LOCALES);
        // If there are no portal languages, use the browser locales
        if (theLocales == null) {
            theLocales = (Locale[]) getAttribute(PortalSession.BROWSER_LOCALES);
        }
        return theLocales;
    }

	/**
	 * Unlike getAllLocales, this has no browser fallback and returns null when no portal locales
	 * are set.
	 */
	public Locale[] getLocales()
	{
		// Get the portal locales
		Locale[] theLocales = (Locale[]) getAttribute(PortalSession.PORTAL_LOCALES);
		return theLocales;
	}

	public long getLastAccessedTime()
	{
		return lastAccessedTime;
	}

	//This method will set the lastaccessedtime to the real time value.
	public void updateLastAccessedTime()
	{
		// The HttpSession may throw once it is invalidated; the failure is logged and the old
		// cached time is kept.
		try {
			lastAccessedTime = session.getLastAccessedTime();
		}
		catch (Exception e) {
			Debug.log(DT,1,"Cannot update the last access time after a request is closed!");
			Debug.log(DT,1,e);
		}
	}

	public int getMaxInactiveInterval()
	{
		return maxInactiveInterval;
	}

	/**
	 * @deprecated
	 */
	public HttpSessionContext getSessionContext()
	{
		return null;
	}

	/**
	 * @deprecated
	 */
	public Object getValue(String name)
	{
		Object a = getAttribute(name);

		return a;
	}

	/**
	 * @deprecated
	 */
	public String[] getValueNames()
	{
		// Copies the current keys into a new array, so later changes to the table do not affect
		// it.
		Set keys = values.keySet();
		int keysCount = keys.size();
		String [] valueNames = new String[keysCount];
		keys.toArray(valueNames);
		return valueNames;
	}

	public void invalidate()
	{
		session.invalidate();
	}

	public boolean isNew()
	{
		return session.isNew();
	}

	/*
	 * @deprecated
	 */
	public void putValue(String key, Object value)
	{
		setAttribute(key, value);
	}

	/**
	 * A listener value is told it is being unbound before it leaves the table; a name that is not
	 * present does nothing.
	 */
	public void removeAttribute(String name)
	{
		Object o = values.get(name);
		if (o instanceof HttpSessionBindingListener)
		{
			((HttpSessionBindingListener)o).valueUnbound(new HttpSessionBindingEvent(this, name));
		}
		values.remove(name);
	}

	/**
	 * @deprecated
	 */
	public void removeValue(String name)
	{
		removeAttribute(name);
	}

	/**
	 * The value is stored first, so valueBound runs when it is already in the table.
	 */
	public void setAttribute(String name, Object o)
	{
		values.put(name, o);
		if (o instanceof HttpSessionBindingListener)
		{
			((HttpSessionBindingListener)o).valueBound(new HttpSessionBindingEvent(this,name));
		}
	}

	public void setMaxInactiveInterval(int timeOut)
	{
		// The cached interval changes only if the container accepted the new timeout.
		try {
			session.setMaxInactiveInterval(timeOut);
			maxInactiveInterval  = timeOut;
		}
		catch (Exception e) {
			Debug.log(DT,1,"Cannot set the MaxInactiveInterval after the request is closed!");
			Debug.log(DT,1,e);
		}
	}

	//This method will set the MaxInactiveInterval to the real time value.
	public void updateMaxInactiveInterval()
	{
		try {
			maxInactiveInterval  = session.getMaxInactiveInterval();
		}
		catch (Exception e) {
			Debug.log(DT,1,"Cannot update the MaxInactiveInterval after the request is closed!");
			Debug.log(DT,1,e);
		}
	}

	public Date getLoginTime()
	{
		return (Date)getAttribute(LOGIN_TIME);
	}

	public void setLoginTime(Date loginTime)
	{
		setAttribute(LOGIN_TIME, loginTime);
	}

	public void clearLoginTime()
	{
		removeAttribute(LOGIN_TIME);
	}

	public void valueBound(HttpSessionBindingEvent arg0)
	{
	}

	/**
	 * Posts a timeout event, then logs out through AuthenticationManager if the user is still
	 * logged in, logging any LogoutException. The if covers only the try, so the loop below always
	 * runs. That loop removes each attribute through removeAttribute, so any listener values
	 * receive valueUnbound.
	 */
	public void valueUnbound(HttpSessionBindingEvent arg0)
	{
		// Tell the world I'm dead
		PortalEventManager.postEvent(new PortalSessionTimeoutEvent(this));
		if (AuthenticationManager.getAuthenticationState(this) == "StateLoggedIn")
			try
			{
				//If we timeout and the user failed to do a regular logout, log them out.
				AuthenticationManager.portalLogout(this);
        	}
        	catch (LogoutException e)
			{
				Debug.log(DT, 3, e);
			}

			/*
			 * Unbind the session bound values of this session
			 ****************************************************************/
        	Enumeration values = this.values.keys();

        	while(values.hasMoreElements())
			{
				String key = (String) values.nextElement();
				removeAttribute(key);
        	}
	}

	/**
	 * The skin name is kept as an ordinary attribute under SYSTEM_SKIN_NAME.
	 */
	public void setSkin(String skin)
	{
		setAttribute(SYSTEM_SKIN_NAME, skin);
	}

	public String getSkin()
	{
		return (String) getAttribute(SYSTEM_SKIN_NAME);
	}

}
