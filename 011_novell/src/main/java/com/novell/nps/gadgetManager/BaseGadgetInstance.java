/*
 * Provides a default gadget instance for the portal to drive: it holds the assignment, session,
 * instance id, window state and locale, emits XML sections named after the runtime class, and
 * leaves getData and processRequest empty for subclasses. User configuration is a small state
 * machine. onConfigurableAction builds a merged settings object, creates a Configuration, saves
 * the current state and switches to ShowUserConfig. getShowUserConfigData and
 * onShowUserConfigAction then render and feed that Configuration, and configureComplete,
 * configureCancel or the cancel and submit actions drop it and restore the saved state. Every
 * configuration helper goes through getConfig(), so the gadget assignment must be set first;
 * action listeners are found by reflection, and localized resources by scanning the gadget's lang
 * directory.
 */
package com.novell.nps.gadgetManager;

import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.ConfigurationException;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * THIS CLASS IS PROVIDED AS A SKELETAL BASE CLASS FOR DEVELOPING CUSTOM
 * GADGETS.  It provides default implementations of important gadget
 * data getting methods as well as methods for getting and setting data of
 * various types from the gadget's configuration data.
 * <p>
 * It is recommended that all custom gadgets subclass BaseGadgetInstance
 * and that they override the GadgetInstance.getData() and/or
 * GadgetInstance.processRequest methods at the minimum.  Other methods
 * should only be overridden as needed.
 */
public class BaseGadgetInstance implements GadgetInstance, ConfigurationComplete, Serializable {

    public static final String CONFIGURABLE = "Configurable";
    /**
     * State value set by onConfigurableAction. It is also the element name that wraps non-wizard
     * configuration output, and getFullPageMode checks it case-insensitively.
     */
    public static final String STATE_SHOW_USER_CONFIG = "ShowUserConfig";
    /**
     * Element name written, empty, by getUserConfigCompleteData.
     */
    public static final String STATE_USER_CONFIG_COMPLETE = "UserConfigComplete";

    /**
     * Current state string; null means no special state. It is compared case-insensitively
     * wherever it is tested.
     */
    protected String state;

    /**
     * Default stylesheet map, built lazily by getStylesheetAndResourceSets and then reused on
     * every later call. It is package-private and not transient, so it is part of the serialized
     * state.
     */
    StylesheetSetMap stylesheetSets;

    /**
     * Language "en" with an empty country until setLocale replaces it.
     */
    protected Locale myLocale = new Locale("en", "");

    /**
     * Hook that receives the gadget's GadgetConfig; the base class ignores it.
     */
    public void onPortalInit(GadgetConfig config) {
    }

    /**
     * Hooks called when the page holding the instance is maximized or minimized; the base class ignores them.
     */
    public void onPageMaximize() {
    }

    public void onPageMinimize() {
    }

    /**
     * @return the instance this one works for (it delegated to or launched this one), or null.
     */
    public GadgetInstance getPrimary() {
        return m_primary;
    }

    /** Set by GadgetManager when primary delegates to (launch type 2) or launches (1) this one. */
    public void setPrimary(GadgetInstance primary, int iLaunchType) {
        m_primary = primary;
        m_iLaunchType = iLaunchType;
    }

    public int getLaunchType() {
        return m_iLaunchType;
    }

    /** @return the end of the chain of instances this one hands its requests to, or this one. */
    public GadgetInstance getRedirectionOrSelf() {
        return (null == m_redirection) ? this : m_redirection.getRedirectionOrSelf();
    }

    public void setRedirectionOrSelf(GadgetInstance redirection) {
        m_redirection = (this == redirection) ? null : redirection;
    }

    public void setRepeatParams(Map repeatParams) {
        m_repeatParams = repeatParams;
    }

    /** @return the instance ID at the top of the chain of primaries. */
    public String getRootDelegator() {
        return (null == m_primary) ? getGadgetInstanceID() : m_primary.getRootDelegator();
    }

    public String getPreferredDataType() {
        return m_sRequestedDataType;
    }

    public void setRequestedDataType(String sDataType) {
        m_sRequestedDataType = sDataType;
    }

    public void callGetData(GadgetInstance gInst, HttpServletRequest req, BufferedWriter out, Document doc)
        throws GadgetInstanceException {
        GadgetManager.callGetData(gInst, req, out, doc);
    }

    /** Called when an instance this one delegated to or launched returns with status and results. */
    public void processSecondaryGadgetResults(HttpServletRequest req, GadgetInstance secondary, String status,
                                              Object results) {
    }

    protected void returnToPrimary(HttpServletRequest req, Object results) throws GadgetInstanceException {
        if (2 == m_iLaunchType) {
            GadgetManager.returnToDelegator(this, "success", results, req);
        } else {
            GadgetManager.returnToLauncher(this, "success", results, req);
        }
    }

    private GadgetInstance m_primary = null;
    private int m_iLaunchType = 0;
    private GadgetInstance m_redirection = null;
    private Map m_repeatParams = null;
    private String m_sRequestedDataType = null;

    /**
     * PortalSession getSession()
     *   Get the session data for the GadgetInstance session data
     *   this allows the sharing of information across portlets
     *   it also gives you information about the user that owns the
     *   portlet
     *
     * @return PortalSession
     */
    public PortalSession getSession() {
        return session;
    }

    /**
     * void setSession(PortalSession portalsession)
     *   the Portal software uses this method when creating a new portlet
     *
     * @param portalsession
     */
    public void setSession(PortalSession portalsession) {
        this.session = portalsession;
    }

    /**
     * Returns whatever setGadgetAssignment stored, which is null until that call.
     */
    public GadgetAssignment getGadgetAssignment() {
        return gadgetAssignment;
    }

    /**
     * Stores only the DN string; it neither looks up nor replaces gadgetAssignment.
     */
    public void setGadgetAssignmentDN(String dn) {
        gadgetAssignmentDN = dn;
    }

    /**
     * Takes no argument and returns the DN stored by setGadgetAssignmentDN(String).
     */
    public String setGadgetAssignmentDN() {
        return gadgetAssignmentDN;
    }

    /**
     * Delegates to the assignment, so a NullPointerException follows if setGadgetAssignment was
     * never called. Every configuration helper below depends on this method.
     */
    public ConfigData getConfig() {
        return gadgetAssignment.getGadgetConfig();
    }

    /**
     * getData() -- This should be overridden by subclasses to generate portlet output.
     * The default implementation writes nothing.
     */
    public void getData(HttpServletRequest req, BufferedWriter out, Document appXML) throws GadgetInstanceException {}

    /**
     * processRequest(req) -- This should be overridden by subclasses to perform server processing
     */
    public void processRequest(HttpServletRequest req) throws GadgetInstanceException {}

    /**
     * processRequest(req,resp) -- This should be overridden by subclasses to perform server
     * processing where the gadget instance also needs access to the HttpServletResponse.
     */
    public void processRequest(HttpServletRequest req, HttpServletResponse resp) throws GadgetInstanceException {}

    /**
     * Can be overridden to handle actions after a request.  The default implementation
     * does nothing and returns false.
     */
    public boolean handlePostRequestActions(HttpServletRequest req, HttpServletResponse resp) throws GadgetInstanceException {
        return false;
    }

    /**
     * Working settings object for user configuration: either the result of copy() on the available
     * settings or a fresh empty ConfigSettings. Refresh-timeout and has-help settings are added to
     * it.
     */
    private ConfigData m_mergedConfig = null;
    /**
     * Set when any merged setting has type 6; it decides which Configuration constructor
     * onConfigurableAction uses.
     */
    private boolean m_bUserWizardConfig = false;
	/**
	 * Sets up the instance for user configuration: builds the available settings,
	 * creates the user Configuration and switches the state to ShowUserConfig.
	 *
	 * @param req the servlet request object
	 *
	 * @exception GadgetInstanceException
	 */
	public void onConfigurableAction(HttpServletRequest req) throws GadgetInstanceException
{
		// start from the list of available Settings so all the available settings
		// can be offered when the user re-configures this instance.
		ConfigData globalSettings = null;
		// With a gadget DN, the registered GadgetConfig from ConfigManager supplies the available
		// settings. Without one, a temporary GadgetConfig built only from the instance class
		// supplies them.
		if (gadgetAssignment.getGadgetDN() != null) {
		   // The lookup can yield null. globalSettings then stays null, and the branch below falls
		   // back to an empty ConfigSettings.
		   GadgetConfig globalConfig = ConfigManager.getGadget(gadgetAssignment.getGadgetDN());
		   if (globalConfig != null)
  		      globalSettings = globalConfig.getAvailableConfigSettings(session);
		   if (globalSettings == null) {
              m_mergedConfig = new ConfigSettings();
		   } else {
			     // The merged object comes from copy(), so the two extra settings added below go
			     // into that returned object rather than being set directly on globalSettings.
			     m_mergedConfig = globalSettings.copy();
		   }
		} else {
		   // A GadgetConfig that knows only the instance class, so getAvailableConfigSettings can
		   // work without a registered gadget.
		   GadgetConfig tempConfig = new GadgetConfig();
           tempConfig.setGadgetInstanceClass(gadgetAssignment.getGadgetInstanceClass());
		   if (tempConfig != null)
              globalSettings = tempConfig.getAvailableConfigSettings(session);
		   if (globalSettings == null) {
              m_mergedConfig = new ConfigSettings();
		   } else {
			  // must copy of global config
			  m_mergedConfig = globalSettings.copy();
		   }
		}
        // set the "Gadget Refresh Timeout" setting values
        m_mergedConfig.setSingleSettingObject(ConfigManager.getGadgetTimeoutAvailableSetting(session));
        // set the has help setting for turning on/off help in the gadget
        m_mergedConfig.setSingleSettingObject(ConfigManager.getHasHelpAvailableSetting(session));

		 // check if this gadget wants to do a user config wizard.
		 m_bUserWizardConfig = false;
		 // The loop stops at the first setting whose type is 6; that is the only condition that
		 // sets m_bUserWizardConfig.
		 for (Iterator enumer = m_mergedConfig.getSettingsCollection().iterator();
			enumer.hasNext(); ) {
			Setting next = (Setting) (enumer.next());
			if (next.getType() == Setting.TYPE_WIZARD) {
				m_bUserWizardConfig = true;
				break;
			}
		}

		if (m_bUserWizardConfig) {
			// Only when both the flag is set and this object implements Configurable is the
			// constructor that also receives this object as a Configurable used. The other two
			// branches build the same five-argument Configuration.
			if (this instanceof Configurable) {
				m_userConfiguration =
					new Configuration(this,
										m_mergedConfig,
										getConfig(),
										false,
										(Configurable)this,
										session);
			} else {
				m_userConfiguration =
					new Configuration(this,
										m_mergedConfig,
										getConfig(),
										false,
										session);
			}
		} else {
			m_userConfiguration = new Configuration(this,
													m_mergedConfig,
													getConfig(),
													false,
													session);
		}

		// save the previous state so we can revert to that state when done
		// with the user configuration.
		m_previousState = getState();
		// If the state is already ShowUserConfig, saving it would make completion or cancel
		// restore the configuration screen. The saved state is therefore cleared to null instead.
		if (m_previousState != null && m_previousState.equalsIgnoreCase(STATE_SHOW_USER_CONFIG)) {
		   // don't preserve this state.  Reset this state since a new configuration was just
		   // invoked.
		   m_previousState = null;
		}
		// Switches the state only after m_userConfiguration is built, so getShowUserConfigData
		// finds a Configuration once this state is active.
		setState(STATE_SHOW_USER_CONFIG);
	}

	/**
	 * Renders the pending user configuration. The PrintWriter writes straight into out without a
	 * buffer of its own, so the wrapper tags and the XML that writeConfigDataXML writes directly
	 * to out stay in order.
	 */
	public void getShowUserConfigData(HttpServletRequest req, BufferedWriter out, Document appXML)
			throws GadgetInstanceException
{
		PrintWriter writer = new PrintWriter(out);
		// A null configuration means it was dropped without completing or cancelling. The saved
		// state is restored and nothing is written.
		if (m_userConfiguration == null) {
			// in case the config wizard was deleted without being completed or
			// cancelled first.
			setState(m_previousState);
		} else {

			// The ShowUserConfig wrapper is written only outside wizard mode. Both checks read
			// getUsingWizard, so the opening and closing tags stay paired.
			if (!m_userConfiguration.getUsingWizard()) {
				writer.println("\t<" + STATE_SHOW_USER_CONFIG + ">");
			}
			m_userConfiguration.writeConfigDataXML(req, out, false, false);
			if (!m_userConfiguration.getUsingWizard()) {
				writer.println("\t</" + STATE_SHOW_USER_CONFIG + ">");
			}
    	}
	}

	public void onShowUserConfigAction(HttpServletRequest req) throws GadgetInstanceException
{
		// Accepts both the plain name and the ".x" name, because an HTML image submit button sends
		// its name with ".x" and ".y" appended.
		if (req.getParameter("ConfigurableCancel") != null
			|| req.getParameter("ConfigurableCancel" + ".x") != null
		   ) {
			m_userConfiguration = null;
			setState(m_previousState);
		}
		// After a cancel m_userConfiguration is null, so the cancelled Configuration never
		// processes this request.
		if (m_userConfiguration != null) {
			try {
			   // A ConfigurationException is caught and its message kept in m_error rather than
			   // rethrown, so the request continues.
			   m_userConfiguration.processRequest(req);
			} catch (ConfigurationException e) {
			    m_error = e.getMessage();
			}
		}
	}


	/**
	 * Writes the UserConfigComplete element for a finished user configuration.
	  */
	public void getUserConfigCompleteData(HttpServletRequest req, BufferedWriter out, Document appXML)
			throws GadgetInstanceException
{
		PrintWriter writer = new PrintWriter(out);
		writer.println("\t<" + STATE_USER_CONFIG_COMPLETE + ">");
		writer.println("\t</" + STATE_USER_CONFIG_COMPLETE + ">");
	}

	/**
	 * onUserConfigCompleteAction is invoked on a Submit button of a UserConfigComplete form.
	 * It drops the user configuration and reverts to the previous state.
	 *
	 * req -- http request object
	 */
	public void onUserConfigCompleteAction(HttpServletRequest req) throws GadgetInstanceException
{
		// Only a Submit parameter, plain or ".x", drops the configuration and restores the saved
		// state; any other request leaves both unchanged.
		if (req.getParameter("Submit") != null
			|| req.getParameter("Submit" + ".x") != null
		   ) {
			m_userConfiguration = null;
			setState(m_previousState);
		}
	}

	public void setState(String state)
{
		this.state = state;
	}

	public String getState()
{
		return this.state;
	}

	/**
	 * Implementers can implement this method to return the action string for the gadget
	 * instance.
	 *
	 * The default implementaton of this method returns "null".
	 * @param req - the servlet request object
	 */
	public  String getAction(HttpServletRequest req)
	{
		return null;
	}

	/**
	 * Asks for "branding" full-page mode only while the user configuration screen is shown;
	 * otherwise it returns null.
	 */
	public String getFullPageMode(HttpServletRequest req)
	{
		if (this.getState() != null
			&& this.getState().equalsIgnoreCase(STATE_SHOW_USER_CONFIG))
			return "branding";
		else
			return null;
	}

	/**
	 * getCustomizeQueryString() -- This allows the gadget to directly specify
	 * the HTTP query string to direct the browser to for JSP based gadget customization
	 */
	public String getCustomizeQueryString() { return null; }

	/**
	 * getResourcePathBase() -- gets the application relative path to the subdir under the
	 * gadget context root directory.  Use this to help find your gadget's resources.
	 *
	 * @return
	 */
	public String getResourcePathBase()
	{
       // Built from the runtime class name, so each subclass gets its own directory. For example,
       // a base of "/res" and class a.b.MyGadget give "/res/gadgets/a.b.MyGadget".
       StringBuffer spath = new StringBuffer(GadgetManager.getPublishedResourcePathRelToCX());
       spath.append("/gadgets");
       spath.append("/");
       spath.append(this.getClass().getName());
       return spath.toString();
	}

	/**
	 * Return the xsl stylesheetname that this gadget type uses to transform its XML.
	 * The base implementation of this method returns the stylesheet set by
	 * setModuleStylesheet, or "null".  The returned
	 * stylesheetname should never have the language informamtion in it.
	 *
	 * @param req - the servlet request object
	 */
	public String getStyleSheetName(HttpServletRequest req) { return m_moduleStylesheet; }

	protected String m_moduleStylesheet;

	/**
	 * Sets the stylesheet that getStyleSheetName returns.
	 */
	public void setModuleStylesheet(String stylesheet) {
		m_moduleStylesheet = stylesheet;
	}

	/**
	 * @return the web admin framework's management service set of the instance's session, or null
	 */
	public ManagementServiceSet getManagementServiceSet() {
		return AuthenticationManager.getManagementServiceSet(session, 3);
	}

	/**
	 * Returns null rather than an empty set when getStyleSheetName gives null or "".
	 * getStylesheetAndResourceSets treats null and an empty set the same way.
	 */
	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req) {
		HashSet result = new HashSet ();
		// the default implementation assumes that all instances of the same class
		// will be the same.
		String stsname = getStyleSheetName(req);
		if (stsname == null || stsname.length() == 0)
			return null;  // no stylesheets
		result.add(stsname);
		return result;
	}


    public  void getStylesheetAndResourceSets(HttpServletRequest req, StylesheetSetMap stsMap, ResourceSetMap resMap)
    {
		HashSet newSts = this.getContainedGadgetInstanceStylesheets(req);
		if (newSts == null || newSts.isEmpty()) {
			// no specific gadget instance specified custom stylesheets so use
			// the default stylesheets, built once and cached.
            if (null == stylesheetSets) {
				// The default set is keyed by the runtime class name, holds main.xsl and
				// main_lang.xsl, and is built only once per instance.
				stylesheetSets = new StylesheetSetMap();
				StylesheetSet gstylesheets = new StylesheetSet(this.getClass().getName());
				gstylesheets.add("main.xsl");
				gstylesheets.add("main_lang.xsl");
				this.stylesheetSets.put(gstylesheets);

            }
            // Copies the cached entries into the caller's map on every call, so the caller always
            // receives the default set.
            stsMap.putAll(stylesheetSets);
		} else {
		    // a gadget has custom stylesheets, so the stylesheetset is not cached.
		    StylesheetSet gstylesheets = new StylesheetSet(this.getClass().getName(),
		                                newSts);
		    // A custom set is rebuilt from newSts on every call, so changes in getStyleSheetName
		    // take effect at once.
		    stsMap.put(gstylesheets);

       }
       return;
    }

	/**
	 * Merges newMap into destMap; where both hold a StylesheetSet for the same key,
	 * the old set's entries are added to the new set before it replaces the old one.
	 */
    void combineStylesheetSets(HashMap destMap, HashMap newMap)
    {
       // A null newMap leaves destMap unchanged. Otherwise, sets in newMap are changed in place
       // before being stored. For example, dest {A:[x]} and new {A:[y], B:[z]} leave dest with A
       // holding y and x, and B holding z.
       if (null != newMap)
       {
          String key;
          Iterator iter = newMap.keySet().iterator();
          StylesheetSet newSet, oldSet;

          while (iter.hasNext())
          {
             key = (String)iter.next();
             if (null != (oldSet = (StylesheetSet)destMap.get(key)))
             {
                newSet = (StylesheetSet)newMap.get(key);
                // copy old values to new set
                newSet.addAll(oldSet);
             }
          }
          // re-add the new set which contains both old and new values
          destMap.putAll(newMap);
       }
    }

	/**
	 * Get the XML start tag for the XML section produced by this GadgetInstance. All gadgets
	 * by default will place the gadget class name as the name of this section.
	 * The start and end tag must match!
	 *
	 */
	public String getGadgetXMLStartTag()
	{
		// The fully qualified class name is used as the element name, dots included; a.b.MyGadget
		// gives "<a.b.MyGadget>".
		StringBuffer lb = new StringBuffer();
		lb.append("<");
		lb.append(this.getClass().getName() );
		lb.append(">");
		return lb.toString();
	}

	/**
	 * Get the XML end tag for the XML section produced by this GadgetInstance. All gadgets
	 * by default will place the gadget class name as the name of this section.
	 * The start and end tag must match!
	 *
	 */
	public String getGadgetXMLEndTag()
	{
		StringBuffer lb = new StringBuffer();
		lb.append("</");
		lb.append(this.getClass().getName() );
		lb.append(">");
		return lb.toString();
	}

	/**
	 * Write out the XML start tag for the XML section produced by this GadgetInstance.
	 * All gadgets by default will place the gadget class name as the name of this XML section.
	 * The start and end tag must match!  This function writes out the start gadget tag
	 * by default but can be overridden by subclasses.
	 *
	 * @param bw - BufferedWriter to write out tag to.
	 */
	public void writeGadgetXMLStartTag(BufferedWriter bw) throws IOException
	{
		// Writes through getGadgetXMLStartTag, so overriding that getter also changes what is
		// written here.
		bw.write(this.getGadgetXMLStartTag());
	}


	/**
	 * Write out the XML end tag for the XML section produced by this GadgetInstance.
	 * All gadgets by default will place the gadget class name as the name of this XML section.
	 * The start and end  tag must match!   This function writes out the end gadget tag
	 * by default but can be overridden by subclasses.
	 *
	 * @param bw - BufferedWriter to write out tag to.
	 */
	public void writeGadgetXMLEndTag(BufferedWriter bw) throws IOException
	{
		bw.write(this.getGadgetXMLEndTag());
	}



    // ==============================================================================
	// ==============================================================================
    // Utility routines for accessing GadgetInstance configuration data.
    //
    // Usually, subclasses need to access various Gadget configuration settings in
    // order to do their job.  The following routines help them get and save data
    // with minimal hassles. The GadgetInstance functions do nothing more than
    // call the corresponding gadget.getConfig() functions.  Please see the ConfigSettings
    // class for more information.
    // ==============================================================================
	// ==============================================================================

	/**
	 * getConfigSettingValue" -- use this to get the value associated with a Config file setting.
	 *
	 * @param settingKey - the parameter name of the setting
	 * @return return the SettingValue value or null if the setting is not found.
	 */
	public SettingValue getConfigSettingValue(String settingKey) {
		// Returns only the first value. The result is null for a null key, a missing setting, or a
		// setting with no values.
		if (settingKey == null)
			return null;
		Setting s = getConfig().getSingleSettingObject(settingKey);
		if (s == null)
			return null;
		java.util.Vector vList = s.getValues();
		if (vList == null || vList.size() == 0)
			return null;
		return (SettingValue)  vList.elementAt(0);
	}


	/**
	 * getConfigSettingValues" -- use this to get the values associated with a Multi-value Config file setting.
	 *
	 * @param settingKey - the parameter name of the setting
	 * @return return an array of SettingValue values or null if the setting is not found.
	 */
	public SettingValue[] getConfigSettingValues(String settingKey) {
		if (settingKey == null)
			return null;
		Setting s = getConfig().getSingleSettingObject(settingKey);
		if (s == null)
			return null;
		java.util.Vector vList = s.getValues();
		if (vList == null || vList.size() == 0)
			return null;
		// Passing a zero-length SettingValue array makes toArray return a new array of that type,
		// so the cast holds.
		return  (SettingValue[]) (vList.toArray(new SettingValue[0]));
	}

	/**
	 * getConfigSetting(String settingKey, String defaultString) -- use this to get the string
	 * value associated with a Config file setting.  This method will return the first instance
	 * of the setting for a multi-value Setting.
	 *
	 * @param settingKey - the parameter name of the setting
	 * @return return the String if the setting is found else the defaultString is returned if
	 * the user has not yet configured the setting.
	 */
	public String getConfigSetting(String settingKey, String defaultString) {
		return getConfig().getSingleSetting(settingKey, defaultString);
	}

	/**
	 * getConfigSettings -- use this to get the string array
	 * value associated with a Config file setting.
	 *
	 * @param settingKey - the parameter name of the setting
	 * @return return the String array if the setting is found else null.
	 */
	public String[] getConfigSettings(String settingKey) {
		return getConfig().getSetting(settingKey);
    }

	/**
	 * getConfigObjectSetting"-- use this to get the object
	 * value associated with a Config file setting.  This method will return the first instance
	 * of the setting for a multi-value Setting.
	 *
	 * @param settingKey - the parameter name of the setting
	 * @return return the object setting if the setting is found else null.
	 */
	public Object getConfigObjectSetting(String settingKey) {
		return getConfig().getSingleObjectSetting(settingKey);
	 }

	/**
	 * getConfigObjectSettings" -- use this to get the object
	 * value associated with a Config file setting.
	 *
	 * @param settingKey - the parameter name of the setting
	 * @return return the object array if the setting is found else null.
	 */
	public Object[] getConfigObjectSettings(String settingKey) {
		return getConfig().getObjectSetting(settingKey);
	}

	/**
	 * setConfigSetting(String settingKey, String value) -- use this to change the single String
	 * configuration setting named by settingKey to a new value.
	 *
	 * @param settingKey the parameter name for the setting.
	 * @param value  the new setting.
	 */
	public void setConfigSetting(String settingKey, String value) {
		// A setting that does not exist yet is created with a single value via addNewSetting. An
		// existing setting is updated through setSetting.
		if (getConfig().getSingleSettingObject(settingKey) == null) {
			java.util.Vector vList = new java.util.Vector();
			vList.addElement(new SettingValue(value));
		    getConfig().addNewSetting(settingKey, vList, true, false);
		} else {
			getConfig().setSetting(settingKey, value);
		}
	 }


	/**
	 * setConfigSetting(String settingKey, String[] values) -- use this to change multivalue
	 * configuration setting named by settingKey to a new value.
	 *
	 * @param settingKey the parameter name for the setting
	 * @param values  the new setting values.
	 */
	public void setConfigSetting(String settingKey, String[] values) {
		if (getConfig().getSingleSettingObject(settingKey) == null) {
			java.util.Vector vList = new java.util.Vector();
			// Each array element becomes one SettingValue, in array order; values must not be null
			// on this path.
			for (int idx = 0; idx < values.length; idx++) {
				vList.addElement(new SettingValue(values[idx]));
			}
		    getConfig().addNewSetting(settingKey, vList, true, false);
		} else {
			 getConfig().setSetting(settingKey, values);
		}
    }


	/**
	 * getIntConfigSetting" -- use this to get integer value associated with a config file setting.
	 * This method will return the first instance of the setting for a multi-value Setting.
	 *
	 * @param settingKey - the parameter name of the setting
	 * @param defaultInt - defaultInt value which will be returned if the parameter has not been
	 * set by the user.
	 */
	public int getIntConfigSetting(String settingKey, int defaultInt) {
		return getConfig().getSingleIntSetting(settingKey, defaultInt);
	}

    
	/**
	 * getConfigSetting(String settingKey) -- use this to get the string
	 * value associated with a Config file setting.
	 *
	 * @param settingKey - the parameter name of the setting
	 * @return return the String if the setting is found else null.
	 */
    public String getConfigSetting(String settingKey) {
		return getConfig().getSingleSetting(settingKey);
        }

	/**
	 * Return the site wide proxy server or an empty string if not set.
	 *
	 * @return String - return the site wide proxy server or an empty string if not set.
	 */
	public String getProxyServer()
	{
		// Reads the site-wide setting from ConfigManager rather than from this gadget's
		// configuration. A null or empty value both map to "".
		String prxySvr = ConfigManager.getSingleSetting("ProxyServer");
		if (null == prxySvr  ||  prxySvr.length() <= 0)
		   return "";
		return prxySvr;
	}

    // ==============================================================================
	// ==============================================================================
	// end utility routines for accessing GadgetInstance configuration data.
	// ==============================================================================
	// ==============================================================================

    /**
    * Initialization hook; the default implementation does nothing.
    *
    * @param value1 initialization values
    */
    public void init(String[] value1)
    {

    }

    /**
    * Instantiate the gadget, doesn't do anything
    */
    public BaseGadgetInstance(){
    }

    /**
    * Bindings for the gadget
    * set the gadget assignment the gadget will be using to get its information
    */
    public void setGadgetAssignment(GadgetAssignment gadgetAssignment) {
        // Must be called before getConfig, writeConfig or any configuration helper, since they all
        // dereference this field.
        this.gadgetAssignment = gadgetAssignment;
    }

    /**
    * the gadget instance id is used to uniquely identify this gadget instance on a site
    * this way the page can build id's to different fields on this gadget and know that 
    * no other gadget has a field with the same name as it does
    */
    public String getGadgetInstanceID(){
        return gadgetInstanceID;
        }

    /**
    * the gadget instance id is used to uniquely identify this gadget instance on a site
    * this way the page can build id's to different fields on this gadget and know that
    * no other gadget has a field with the same name as it does
    */
    public void setGadgetInstanceID(String gadgetInstanceID){
        this.gadgetInstanceID = gadgetInstanceID;
        }

    /**
     * Writes the current configuration using both the assignment and the session, so both must be
     * set.
     */
    public void writeConfig() throws GadgetInstanceException {
        getConfig().writeSettings(gadgetAssignment,session);
    }

    /**
    * Set the current window state of the gadget; only "max" and "min" are accepted.
    *
    * @param windowState
    */
    public void setWindowState(String windowState) {
        // Values other than "max" and "min" are ignored and the state stays as it was; for
        // example, "normal" changes nothing. A null argument throws NullPointerException.
        if(windowState.equals("max") || windowState.equals("min"))
            this.windowState = windowState;
    }

    /**
    * Return the curret state of the gadget
    *
    */
    public String getWindowState() {
        return this.windowState;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }


    protected GadgetAssignment gadgetAssignment;
    protected String gadgetAssignmentDN = null;
    protected String gadgetInstanceID = null;

    /**
     * Starts as "max"; setWindowState only ever stores "max" or "min".
     */
    protected String windowState = "max";    // state that the gadget is in, either min or max
    /**
     * Flag stored and returned by isForceRead and setForceRead; nothing else in this class reads
     * it.
     */
    private boolean forceRead = false;
    /**
     * Flag stored and returned by isTimedOut and setTimedOut; it is false until set.
     */
    private boolean timedOut = false; // whether this gadget timed out
    /**
     * Flag stored and returned by getDataFromLastTry and setGetDataFromLastTry.
     */
    private boolean getLastData = false;
    protected PortalSession session;

    static Properties gadgetStylesheetMappings;

    public boolean isForceRead() {
        return forceRead;
    }

    public void setForceRead(boolean read) {
        forceRead = read;
    }

    public boolean getDataFromLastTry() {
        return getLastData;
    }

    public void setGetDataFromLastTry(boolean lastData) {
        getLastData = lastData;
    }


    // ==============================================================================
    // Begin action event support
    // ==============================================================================
    public static final int GETDATA=1;
    public static final int PROCESSREQUEST=2;

    /**
     * Cache mapping each action name to its derived listener method name, filled lazily by
     * handleAction.
     */
    private Hashtable actionsMethodNames=new Hashtable(10);
    /**
     * Maps each action name to a Vector of listeners in registration order, filled by
     * addActionListener.
     */
    private Hashtable regActions=new Hashtable(10);
    /**
     * Shared parameter signature for listener methods: a single HttpServletRequest. The static
     * block fills it by name; if loading fails, the failure is logged and the slot stays null.
     */
    static Class[] actionListenerParameterClasses=new Class[1] ;

    static   {
        try {
            actionListenerParameterClasses[0] = Class.forName("javax.servlet.http.HttpServletRequest");

        } catch (Exception ex) {
            Debug.log("Error initializing action handling", Debug.LOG_HIGH, ex);
        }
    }

    /**
     * Invokes the registered listeners for an action.  Each listener's method is named
     * "on" + the action with its first letter upper-cased + "Action" and takes the request.
     * @param action the action name
     * @param req the servlet request object
     */
    public void handleAction(String action, HttpServletRequest req) throws GadgetInstanceException {
        // An action with no registered listeners returns without any lookup.
        Vector listeners=(Vector)regActions.get(action);
        if (listeners == null) {
            return;
        }
        String methodName = (String)actionsMethodNames.get(action);
        if (methodName == null) {
            // Upper-cases only the first character. For example, "configurable" becomes
            // "onConfigurableAction" and "showUserConfig" becomes "onShowUserConfigAction",
            // matching the methods above. An empty action name would throw here.
            String capitalized = Character.toUpperCase(action.charAt(0)) + action.substring(1);
            methodName = "on" + capitalized + "Action";
            actionsMethodNames.put(action, methodName);
        }
        for (int idx = 0; idx < listeners.size(); idx++) {
            Object listener = listeners.elementAt(idx);
            Class listenerClass = listener.getClass();
            try {
                // getMethod finds only public methods. A missing method or an exception thrown by
                // the listener is logged, and the loop moves on to the next listener.
                listenerClass.getMethod(methodName, actionListenerParameterClasses).invoke(listener, req);
            } catch (Exception ex) {
                Debug.log("BaseGadgetInstance actionHandler: " + listener.getClass().getName(), ex);
            }
        }
    }


    /**
     * Registers a listener for an action.
     * @param listener the object whose action method is invoked
     * @param action the action name for which this listener applies
     */
    public void addActionListener(Object listener, String action) {
        // Duplicates are not checked, so a listener registered twice for an action is invoked
        // twice.
        Vector listeners=(Vector)regActions.get(action);
        if (listeners == null) {
            listeners=new Vector();
            regActions.put(action,listeners);
        }
        listeners.add(listener);
    }

    /**
     * Returns the action icons of this gadget instance; the base class has none.
     * @param req the servlet request object
     *
     * @return GadgetInstanceActionIcon[]
     * @see GadgetInstanceActionIcon
     */
    public GadgetInstanceActionIcon[] getActionIcons(HttpServletRequest req) {
        return null;
    }

	public boolean hasHelp()
	{
        // Case-sensitive comparison: only the exact string "true" enables help, and null or "TRUE"
        // give false.
        return "true".equals(this.getConfigSetting("Has Help"));
	}


    /**
     * @param req The servlet request object
     * @return The localized path of the "MainHelp.<subtype>" resource, where subtype is
     * taken from the session's content type.  The result is cached.
     * @exception MissingResourceException If it fails to find or access the locale specific help file.
     *
     * @see com.novell.nps.gadgetManager.GadgetManager#getGadgetResourceFileMap
     */
    public String getLocHelpURL(HttpServletRequest req) throws java.util.MissingResourceException {
        String badResName="MainHelp";

        // The result is cached in helpURL after the first call. Later calls return it even if the
        // session's content type has changed.
        if (null==helpURL)
        {
           final String cType = this.session.getContentType();
           // Takes the subtype between "/" and ";". For example, "text/html; charset=UTF-8" gives
           // start 5 and end 9, so "html" and "MainHelp.html". Without ";", indexOf returns -1,
           // which is below start, so end becomes the string length.
           int start = cType.indexOf("/") + 1 ;
           int end = cType.indexOf(";", start);
           if ( end < start )
             end = cType.length();
           final String subtype = cType.substring(start, end);

           final String fmapRet = GadgetManager.getGadgetResourceFileMap(this).getLocalizedPath(
                    badResName + "." + subtype, this.session, this);

           helpURL = fmapRet;

        }

        return helpURL;
    }


    /**
     * getLanguages helper routine for use by other routines in this class.
     * @param req The servlet request object
     * @return The Enumeration of the request's Locales.
     */
	Enumeration getLanguages(HttpServletRequest req)
	{
		// Returns the request's preferred locales in order; the servlet API falls back to the
		// server default locale when the request names none.
		return req.getLocales();
	}

    /**
     * @param req The servlet request object
     * @param badResName The string that holds the resource's name.
     * @param badExt The string that holds the resource's extension, if any.
     * @return The context relative path of the best localized form of the resource found
     * in the gadget's "lang" directory for the request's locales.
     *
     * @exception MissingResourceException: If it can't find a resource for the request's languages.
     */
     public String findURIForLocFile(HttpServletRequest req, String badResName, String badExt) throws java.util.MissingResourceException {


        // Looks in the "lang" subdirectory of getResourcePathBase(), mapped to a file system path
        // through WebappUtil.
        final String resourceURI = this.getResourcePathBase() + "/lang";
        final String resourceRealPath = WebappUtil.getRealPath(resourceURI);

        File samplefile = new File(resourceRealPath);
        // A missing directory is logged and reported as MissingResourceException with the real
        // path as the key.
        if(!samplefile.isDirectory()){
            final String errorMsg = "Localized resource directory (" + resourceRealPath + ") not found";
            Debug.log(Debug.LOG_HIGH,"BaseGadgetInstance", errorMsg);
            throw new java.util.MissingResourceException(
                           errorMsg, this.getClass().getName(),resourceRealPath);
        }


        // Keeps every file whose name starts with badResName, whatever its locale suffix or
        // extension.
        String[] names = samplefile.list( new ResourceFilenameFilter(badResName) );
        // A single candidate is returned as long as it ends with badExt, without checking it
        // against the request's locales.
        if(names.length == 1){
            if(names[0].endsWith(badExt))
                return resourceURI  + "/" + names[0];
            else{
                final String errorMsg = "No form of resource " + badResName + " found in directory (" + resourceRealPath + ") not found";
                throw new java.util.MissingResourceException(
                           errorMsg, this.getClass().getName(),resourceRealPath);
            }
        }
        else if(names.length < 1){
             final String errorMsg = "No form of resource " + badResName + " found in directory (" + resourceRealPath + ") not found";
             throw new java.util.MissingResourceException(
                            errorMsg, this.getClass().getName(),resourceRealPath);
        }

        // Sorting is required because the binarySearch calls below only work on sorted input.
        java.util.Arrays.sort(names);

        // list all languages
		java.util.Enumeration e = getLanguages(req);
		while (e.hasMoreElements()) {
			java.util.Locale liste = (java.util.Locale)e.nextElement();
			String language = liste.getLanguage();
			String country =  liste.getCountry();

            // Tries the full locale first. For example, badResName "main", locale en_US and badExt
            // ".xsl" give "mainenUS.xsl". A locale without a country yields the same name as the
            // language-only try below.
            final String resourceWithLocale =  badResName + language+country + badExt;
            String resourceName = "";
            int halIdx = java.util.Arrays.binarySearch(names,resourceWithLocale);

			if(halIdx >= 0){
			    resourceName = names[halIdx];
                return resourceURI + "/" + resourceName;
            }

			// exact locale is not found, try only with language locale
			final String resourceWithLangLocale =  badResName + language + badExt;
            resourceName = "";
	        halIdx = java.util.Arrays.binarySearch(names,resourceWithLangLocale);

            if(halIdx >= 0){
                resourceName = names[halIdx];
                return resourceURI + "/" + resourceName;
            }

            // otherwise take the first resource whose name starts with the language
            final int insertIdx = -(halIdx+1);
            if(insertIdx < names.length && names[insertIdx].startsWith(badResName + language)){
                return resourceURI + "/" + names[insertIdx];
            }
		}

		// Reached only after every request locale failed; the unlocalized badResName plus badExt
		// is the last choice.
		int halIdx = java.util.Arrays.binarySearch(names,badResName+badExt);
		if(halIdx >= 0)
		 {
			return resourceURI + "/" + badResName+badExt;
		}
        else
		 {
		  String errorMsg = "Unable to find a localized version of "+ badResName;
		  throw new java.util.MissingResourceException(errorMsg, this.getClass().getName(),badResName);
		 }

    }

    /**
     * Prefix match only, so a filter for "main" also accepts any longer name that starts with it.
     */
    class ResourceFilenameFilter implements FilenameFilter {
        String resourceName;
        ResourceFilenameFilter(String resourceName){
            this.resourceName = resourceName;
        }
        public boolean accept(File directory, String name){
            if(name.startsWith(resourceName) )
                return true;
            else
                return false;
        }
    }

    /**
     * Cached help path set by getLocHelpURL; it stays null until that method first succeeds.
     */
    protected String helpURL;

    /**
     * @param req The servlet request object
     * @return The String that is the URI relative path to the locale specific form of the
     * stylesheet returned by getStyleSheetName(). <br>
     *
     * @exception MissingResourceException If it fails to find or access the locale specific resource file.
     */
	public  String getLocResourceURI(HttpServletRequest req) throws MissingResourceException
	{

		// getStyleSheetName must return a non-null name here; the base implementation returns
		// null.
		String stylesheetName = this.getStyleSheetName(req);
		final int extIdx = stylesheetName.lastIndexOf('.');

    	String extString = "";
    	// Splits at the last dot. "portal.xsl" gives "portal" and ".xsl", and "noext" gives
    	// "noext" and "". In ".xsl" the dot is at index 0, so the whole name is kept and the
    	// extension is "".
    	if( extIdx > 0 ){
    		 extString = stylesheetName.substring(extIdx);
   		}
    	final int copystop = (extIdx > 0) ? extIdx : stylesheetName.length();

    	return this.findURIForLocFile(req, stylesheetName.substring(0,copystop), extString);
	}
    

	/**
     * @param req The servlet request object
     * @return The path to the locale specific language file; the base implementation
     * returns null.
     */

    public String getLangResourceURI(HttpServletRequest req) throws java.util.MissingResourceException
    {
          return null;
    }
    
    public void setResourceBundle(ResourceBundle resBundle) {
        this.resBundle = resBundle;
    }

    public ResourceBundle getResourceBundle() {
        return resBundle;
    }

    protected String gadgetCode = "default";

    /** User configuration for the instance */
    private Configuration m_userConfiguration = null;

	/** Error message from the user configuration */
	private String m_error = null;

	/**
	 * configureComplete(ConfigData updateConfig) --
	 * when the user completes the configuration process successfully the ConfigurationComplete's
	 * configureComplete() method is called.  The settings that are not user configurable are
	 * removed, the user's values are merged in and the configuration is written.
	 *
	 * @param updateConfig the configuration entered by the user
	 */
	public void configureComplete(ConfigData updateConfig)
	{
		// collect settings that are not User Configurable
		final java.util.Vector settingVec = new java.util.Vector();
		// Settings marked not user-configurable are collected first and removed in a second loop,
		// so the settings collection is not changed while its iterator is in use. The user's
		// values are then merged into what remains.
		final ConfigData originalConfig = getConfig();
		if (originalConfig != null) {
			for (Iterator iter = originalConfig.getSettingsCollection().iterator();
				iter.hasNext();) {
				Setting nextSetting = (Setting) (iter.next());
				if (nextSetting.getUserConfigurable() == false)
					settingVec.add(nextSetting);
			}
			// remove the vector of settings
			if (settingVec.isEmpty() == false) {
				for (Enumeration remotor = settingVec.elements();
					remotor.hasMoreElements();
					) {
					Setting next = (Setting) (remotor.nextElement());
					originalConfig.removeSetting(next.getName());
				}
			}
		}
		// add back the values that were configured by the user
		if (originalConfig != null)
			originalConfig.mergeConfig(updateConfig,false, false);
		// The changed configuration is stored back on the assignment before writeConfig reads it
		// through getConfig().
		this.gadgetAssignment.setGadgetConfig(originalConfig != null ? originalConfig : updateConfig);
        
        
		// The configuration is dropped and the state restored before writing. A failed write is
		// only logged, so the state change stands.
		m_userConfiguration = null;
		setState(m_previousState);
		try {
			this.writeConfig();
        } catch (GadgetInstanceException e) {
			Debug.log("BaseGadgetInstance", e);
	    }
	}

    
    /**
     * State to restore after user configuration ends; null when there was none or when it was
     * ShowUserConfig itself.
     */
    private String m_previousState = null;

    /**
	 * configureCancel() --
	 * when the user cancels a configuration dialog the ConfigurationComplete's
	 * configureCancel() method is called.
	 *
	 */
	public void configureCancel()
	{
		// Same reset as in onShowUserConfigAction's cancel branch: drop the Configuration and
		// restore the saved state.
		m_userConfiguration = null;
		setState(m_previousState);
	}
    
	/**
	 * Returns the request parameter with the given name, or, if it is missing,
	 * the parameter with ".x" appended to the name.
	 *
	 * @param req - the servlet request object
	 * @param str - parameter name
	 * @return the paramater or null if not found.
	 */
	public String getParam(HttpServletRequest req, String str) {
		// Falls back to the ".x" name, which covers image submit buttons. For example, if "Submit"
		// is absent but "Submit.x" is present, the value of "Submit.x" is returned.
		String st = req.getParameter(str);
		if (st == null) {
			StringBuffer altStrBuff = new StringBuffer(str);
			altStrBuff.append(".x");
			st = req.getParameter(altStrBuff.toString());
		}
		return st;
	}



    /**
	 * set the language and locale to use when generating renderings for
	 * clients of this gadget.
	 *
	 * @param locale - the locale
	 */
	public void setLocale(java.util.Locale locale)
	{
       // Stores the argument as given, null included, replacing the "en" default.
       this.myLocale = locale;
	}

	public java.util.Locale getLocale()
	{
       return this.myLocale;
	}

	/**
	 * Bundle stored and returned by setResourceBundle and getResourceBundle.
	 */
	protected ResourceBundle resBundle;
} // BaseGadgetInstance
