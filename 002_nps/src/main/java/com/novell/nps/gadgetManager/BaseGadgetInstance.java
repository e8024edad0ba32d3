/*
 * Supplies the shared default behaviour for one gadget instance in the portal. It holds
 * per-instance state: the gadget assignment, the session, the window state, the locale, the
 * resource bundle and a few data-read flags. It also gives no-op hooks for rendering and requests
 * that subclasses override. A user-configuration flow runs as a small state machine:
 * onConfigurableAction builds a Configuration and switches to ShowUserConfig, and
 * configureComplete, configureCancel, a cancel parameter or a Submit then clear it and restore the
 * saved previous state. Further helpers read and write settings of the assignment's configuration
 * and dispatch named actions by reflection to on<Action>Action methods of registered listeners.
 * Localized resource lookup picks a file from the gadget's lang directory using the request's
 * preferred locales.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.PortalServlet;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.ConfigurationException;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.ObjectConfigRecord;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 *   This is the class which implements some basic shared functionality for a Gadget Type. Each Gadget Instance of a Gadget Type will have one instance
 *   of this class.
*/

public class BaseGadgetInstance implements GadgetInstance, ConfigurationComplete 
{

	public static final String CONFIGURABLE = "Configurable";
	/**
	 * Each state name is also used as an XML element name: getShowUserConfigData wraps the
	 * configuration XML in ShowUserConfig, getUserConfigCompleteData writes an empty
	 * UserConfigComplete, and getFullPageMode returns "branding" while the state is
	 * ShowUserConfig.
	 */
	public static final String STATE_SHOW_USER_CONFIG = "ShowUserConfig";
	public static final String STATE_USER_CONFIG_COMPLETE = "UserConfigComplete";

	/**
	 * Stays en_US until setLocale replaces it.
	 */
	protected Locale myLocale = new Locale("en","US");

	protected String gadgetAssignmentDN = null;
	protected String gadgetInstanceID = null;

	protected String gadgetCode = "default";

	static Properties gadgetStylesheetMappings;

	/** process request page flow for get data handling */
	public static final int GETDATA = 1;
	/** process request page flow for process request handling */
	public static final int PROCESSREQUEST = 2;

	
	
	/**
	 *Callback to indicate that the Gadget Engine is ready.
	 */
	public void onPortalInit(GadgetConfig cd)
	{
		// Default hook that does nothing; subclasses override it to react once the engine is
		// ready.
		return;
	}
	/**
	 * 
	 * @return The 	 current session
	 */
	public PortalSession getSession()
	{
		return session;
	}
	/**
	 * 
	 * @param session - session to be set
	 */
	public void setSession(PortalSession session)
	{
		this.session = session;
	}
	/** keep the assignment for use in config processing */
	private GadgetAssignment gadgetAssignment;
	/**
	 * Returns whatever setGadgetAssignment stored, or null before that. getConfig, writeConfig and
	 * onConfigurableAction dereference it, so the assignment must be set before any of them run.
	 */
	public GadgetAssignment getGadgetAssignment()
	{
		return gadgetAssignment;
	}
	public void setGadgetAssignmentDN(String gadgetAssignmentDN)
	{
		this.gadgetAssignmentDN = gadgetAssignmentDN;
	}
	// Despite its name, this returns the assignment DN
    public String setGadgetAssignmentDN()
	{
		return gadgetAssignmentDN;
	}
	
	/** holds the current window state for this gadget instance */
	protected String windowState = "max";
	/** holds the current state of this gadget instance; null means no special state */
	protected String state;
	/**  reference the session. This is unique to this user */
	protected PortalSession session;
	
	/** reference to the resource bundle for this gadget instance */
	protected ResourceBundle resBundle;
	
	/**
	 * 
	 * @return the configuration for this gadget instance.
	 */
	public ConfigData getConfig()
	{
		// Every config helper below goes through here, so they all throw NullPointerException
		// while no assignment has been set.
		return gadgetAssignment.getGadgetConfig();
	}

	/**
	 * Writes the gadget's data. The unimplemented method is empty.
	 * @param req
	 * @param out
	 * @param domDocument
	 * @throws GadgetInstanceException
	 */
	public void getData(HttpServletRequest req, BufferedWriter out, Document domDocument) throws GadgetInstanceException
	{
		// Default rendering writes nothing; a subclass that shows data overrides this.
		return;
	}
	/**
	 * The method normally is used to process form action requests. The unimplemented method is empty.
	 * @param req
	 * @throws GadgetInstanceException
	 */
	public void processRequest(HttpServletRequest req) throws GadgetInstanceException
	{
		// Default form handling does nothing.
		return;
	}

	public void processRequest(HttpServletRequest req, HttpServletResponse resp) throws GadgetInstanceException
    {
		// The variant that also receives the response does nothing by default either.
		return;
    }
	
    /**
     * This method is called when the onConfigurableAction occurs
     * @param req The servlet request
     */
    public void onConfigurableAction(HttpServletRequest req) throws GadgetInstanceException 
    {
        // Builds m_mergedConfig, the description of the available settings, and starts a user
        // configuration over it. The source is the gadget's GadgetConfig when the assignment names
        // a gadget DN, otherwise the AvailableSettings.xml file published with this gadget.
        ConfigData tempcd = null;

        // With a gadget DN, a missing GadgetConfig or missing available settings both leave tempcd
        // null, which gives an empty ConfigSettings rather than a failure.
        if (gadgetAssignment.getGadgetDN()!= null)
        {
        	GadgetConfig tempGC = ConfigManager.getGadget(gadgetAssignment.getGadgetDN());
        	if (tempGC != null)
        		tempcd = tempGC.getAvailableConfigSettings();

    		if (tempcd == null)
        		m_mergedConfig = new ConfigSettings();
        	else m_mergedConfig = tempcd.copy();
        	
        }

        else
        	// Read in the config file description
        	try
        	{
        		// The path is relative to the published resource base of the runtime class, for
        		// example <base>/gadgets/a.b.MyGadget/AvailableSettings.xml, resolved to a file
        		// system path.
        		String sPath = PortalServlet.getRealPath(getResourcePathBase()+"/AvailableSettings.xml");
        		File source = new  File(sPath);
        		FileInputStream fis = new FileInputStream(source);
        		try
        		{
        		BufferedInputStream bis = new BufferedInputStream(fis);
        		ObjectConfigRecord ocr = new ObjectConfigRecord(bis);
        		m_mergedConfig = new ConfigSettings(ocr);

        		//	read xml file
        		ConfigSettings m_settings = (ConfigSettings)m_mergedConfig;
        		m_settings.readSettings();
        		}
        		finally
        		{
        			try { fis.close(); } catch (IOException ce) { Debug.log("FILE:" + ce); }
        		}
        	}
        	catch (IOException e)
        	{
        		// A missing or unreadable file is a FileNotFoundException, a subclass of
        		// IOException, so it lands here. An empty ConfigSettings lets the Configuration
        		// still be created and the state still switch.
        		Debug.log("BaseGadgetInstance", "AvailableSettings.xml file could not be opened");
        		Debug.log("FILE:" + e);
        		m_mergedConfig  = new ConfigSettings();
        	}
    		
    		//Determine if we should use the user wizard
    		m_bUserWizardConfig = false;
    		Enumeration e = m_mergedConfig.getSettingsHash().elements();
    		Setting tempSetting = null;
    		while (e.hasMoreElements())
    		{
    			tempSetting = (Setting)e.nextElement();
    			// The first setting of type 6 is enough to turn on the wizard path, so the loop
    			// stops there.
    			if (tempSetting.getType() == 6)//available user settings
    			{
    				m_bUserWizardConfig = true;
    				break;
    			}
    		}

    		if (m_bUserWizardConfig)
    		{
    			// Only gadgets that implement Configurable are passed as the extra Configurable
    			// argument; all others use the four-argument Configuration.
    			if (this instanceof Configurable)
    				m_userConfiguration = new Configuration(this, m_mergedConfig, getConfig(), false, ((Configurable)this));
    			else m_userConfiguration = new Configuration(this, m_mergedConfig, getConfig(), false);
    		}
    		else m_userConfiguration = new Configuration(this, m_mergedConfig, getConfig(), false);

    		// The current state is saved so that cancel and completion can return to it. If the
    		// gadget is already in ShowUserConfig, null is saved instead, so that restoring never
    		// lands back on the configuration screen.
    		m_previousState = getState();
    		if (m_previousState != null && 
    				m_previousState.equalsIgnoreCase(STATE_SHOW_USER_CONFIG))
    			m_previousState = null;
    		setState(STATE_SHOW_USER_CONFIG);												
    }
    
    /**
     * The method outputs the user configuration interface of the gadget to the browser.
     * @param req
     * @param out
     * @param domDocument
     * @throws com.novell.nps.gadgetManager.GadgetInstanceException
     */
    public void getShowUserConfigData(HttpServletRequest req, BufferedWriter out, Document domDocument) throws GadgetInstanceException {
        // The PrintWriter writes straight through to out without buffering of its own, so its tags
        // and the XML that writeConfigDataXML writes to out appear in call order.
        PrintWriter p = new PrintWriter(out);
        if (m_userConfiguration!=null){
        	// In wizard mode the configuration XML is written without the surrounding
        	// ShowUserConfig element.
        	if (!m_userConfiguration.getUsingWizard())
	        {
	        	p.println("\t<" + STATE_SHOW_USER_CONFIG + ">");
	        }
	        m_userConfiguration.writeConfigDataXML(req, out, false, false);
	        if (!m_userConfiguration.getUsingWizard())
		{
			p.println("\t</" + STATE_SHOW_USER_CONFIG + ">");
		}
        }
        else setState(m_previousState);
    }
    
    	/**
     * This method is called when the onShowUserConfigAction occurs
     * @param req The servlet request
     * @throws com.novell.nps.gadgetManager.GadgetInstanceException 
     */
    public void onShowUserConfigAction(HttpServletRequest req) 
    		throws GadgetInstanceException {
        // Either the plain cancel parameter or the ".x" coordinate an image button sends counts as
        // cancel. The configuration is dropped and the saved state is restored; because
        // m_userConfiguration is then null, the processRequest step below is skipped.
        if ((((ServletRequest)req).getParameter("ConfigurableCancel") != null) || 
	        (((ServletRequest)req).getParameter("ConfigurableCancel.x") != null)) 
	{
	        m_userConfiguration = null;
	        setState(m_previousState);
	}
        
        if (m_userConfiguration != null) {
		try {
			// The form data goes to the active Configuration. On a ConfigurationException its
			// message is kept in m_error and the method returns without changing the state.
			m_userConfiguration.processRequest(req);
		} catch (ConfigurationException ce) {
			m_error = ce.getMessage();
			return;
		}
	}
}

	
	 /**
     * The method outputs the user configuration complete element to the browser.
     * @param req
     * @param out
     * @param domDocument
     * @throws com.novell.nps.gadgetManager.GadgetInstanceException
     */
    public void getUserConfigCompleteData(HttpServletRequest req, BufferedWriter out, Document domDocument) throws GadgetInstanceException {
	{
		// Writes an empty UserConfigComplete element, which signals that configuration has
		// finished.
		PrintWriter p = new PrintWriter(out);
		p.println("\t<" + STATE_USER_CONFIG_COMPLETE + ">");
		p.println("\t</" + STATE_USER_CONFIG_COMPLETE + ">");
	}
}
	/**
	 * This method is called when the FormAction occurs
	 * @param req The servlet request
	 * @throws com.novell.nps.gadgetManager.GadgetInstanceException
	 */
	public void onUserConfigCompleteAction(HttpServletRequest req) throws GadgetInstanceException {
		// Only a Submit, or the Submit.x coordinate from an image button, ends the configuration;
		// any other request leaves the state unchanged.
		if ((req.getParameter("Submit") != null)
				|| (req.getParameter("Submit.x") != null)) {
			m_userConfiguration = null;
			setState(m_previousState);
		}
	}
		/**
		 * The configuration class invokes this when the configuration actually completes correctly.
		 * @param allSettings A ConfigData object with the user's settings to save
		 */
		public void configureComplete(ConfigData allSettings) {
            // Called by the Configuration on success. It first drops the non-user-configurable
            // settings from the current config, then merges the user's settings into it, stores
            // the result on the assignment, leaves configuration mode and persists the settings.
            Vector vRemove = new Vector();
            ConfigData oldcd = getConfig();
            if (oldcd != null) {
                Hashtable ht = oldcd.getSettingsHash();
                Setting tempSetting = null;

                // Settings are only collected during the enumeration and removed in a second pass,
                // so the hash being enumerated is not changed while it is walked.
                Enumeration e = ht.elements();
                while (e.hasMoreElements()) {
                    tempSetting = (Setting) e.nextElement();
                    if (tempSetting.getUserConfigurable() == false) {
                        // collect the non-user configurable settings to drop them before merging
                        vRemove.add(tempSetting);
                    }
                }
                if (!vRemove.isEmpty()) {
                    Enumeration eRem = vRemove.elements();
                    while (eRem.hasMoreElements()) {
                        tempSetting = (Setting) eRem.nextElement();
                        oldcd.removeSetting(tempSetting.getName());
                    }
                }
            }
			// The merged config is put back on the assignment so that getConfig and writeConfig
			// see the new values.
			if (oldcd != null)
				oldcd.mergeConfig(allSettings, false, false);
			else
				oldcd = allSettings;

			gadgetAssignment.setGadgetConfig(oldcd);

			// The configuration is cleared and the state restored before writing, so a failed
			// write leaves the gadget in its normal state and is only logged.
			m_userConfiguration = null;
			setState(m_previousState);

			try {
				writeConfig();
			} catch (GadgetInstanceException gie) {
				Debug.log("BaseGadgetInstance", gie);
			}
		}

		/**
		 * Cancel has the same effect as the cancel parameter in onShowUserConfigAction: no
		 * settings change and the saved state is restored.
		 */
		public void configureCancel() {
			m_userConfiguration = null;
			setState(m_previousState);
		}   
        
       
	/**
	 * Holds the message of the last ConfigurationException raised while the user configuration
	 * processed a request.
	 */
	private String m_error = null;

	/**
	 * The state to return to when configuration ends; null when the configuration was started from
	 * ShowUserConfig itself.
	 */
	private String m_previousState = null;

	/**
	 * True when the available settings contain a type 6 setting; it decides which Configuration
	 * constructor is used.
	 */
	private boolean m_bUserWizardConfig = false;

	/**
	 * Non-null exactly while a user configuration is in progress; getShowUserConfigData falls back
	 * to the previous state when it is null.
	 */
	private Configuration m_userConfiguration = null;

	/**
	 * Description of the available settings that the Configuration is built on, rebuilt on every
	 * onConfigurableAction.
	 */
	private ConfigData m_mergedConfig = null;

	/**
	 * The three flags below are only stored and returned here; their meaning is set by the
	 * subclass that reads them.
	 */
	private boolean forceRead = false;
	private boolean timedOut = false;
	private boolean getLastData = false;

	
	/**
	 * The method is used to determine which content, a gadget is going to
	 * provide if the gadget is running in a specific state.
	 * @param req
	 * @return
	 */

    public String getAction(HttpServletRequest req)
    {
    	// Null by default, meaning no state-specific content is chosen.
    	return null;
    }
    
    /**
     * Returns the full page mode for the current state.
     * @param req
     * @return null (auto hearder and footer in  portal, branding for no header and footer)
     */

    public String getFullPageMode(HttpServletRequest req)
	{
    	// Only the ShowUserConfig state, compared case-insensitively, asks for "branding"; every
    	// other state, and a null state, gets null.
    	if (getState() != null)
    	{
    		if (getState().equalsIgnoreCase(STATE_SHOW_USER_CONFIG))
    			return "branding";
    	
    	}
    	
		return null; 
	}
    /**
     * The method is used to append a gadget specific query string to the dynamic
     * customize property button in a gadget window.
     * @return null or a query string prefixed with a question mark and suffixed
     * with an ampersand
     */
	public String getCustomizeQueryString()
	{
		// Null by default, so no extra query string is added to the customize button.
		return null;
	}
	
    /**
     * Returns the path of the gadget's published resources.
     */
	
	public String getResourcePathBase()
    {
    	// Each subclass gets its own directory because the runtime class name is used. For
    	// example, a class a.b.MyGadget maps to <published path>/gadgets/a.b.MyGadget.
    	StringBuffer basePath = new StringBuffer(GadgetManager.getPublishedResourcePathRelToCX());
    	basePath.append("/gadgets");
    	basePath.append("/");
    	basePath.append(getClass().getName());
		return basePath.toString();
        
    }
    public String getStyleSheetURI(HttpServletRequest req)
    {
    	// Joins the resource base and the stylesheet name with a slash, for example
    	// <base>/gadgets/a.b.MyGadget/view.xsl.
    	StringBuffer xslURI = new StringBuffer(getResourcePathBase());
    	xslURI.append("/");
    	xslURI.append(getStyleSheetName(req));
    	return xslURI.toString();
        
    }


	/**
	 * 
	 * This method is used to retrieve the name of the default stylesheet for
	 * this gadget.
	 * 
	 * @param req
	 * @return the gadget dependent stylesheet or null for the generic stylesheet
	 */

	public String getStyleSheetName(HttpServletRequest req)
	{
		// Null by default, which means the generic stylesheet is used.
		return null;
	}
	
     /**
     * Returns the names of the stylesheets used by this gadget instance.
     *
     * @param req
     * @return the gadget dependent stylesheet, or the default stylesheets if there is none
     */
   
	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
	{
	    // A null or empty stylesheet name yields the pair main.xsl and main_lang.xsl; otherwise
	    // the set holds just the gadget's own stylesheet.
	    HashSet containedGadgetInstanceStylesheets = new HashSet();
		String sOldStylesheet = getStyleSheetName(req);
		// without a gadget dependent stylesheet the default ones are used
		if ((sOldStylesheet == null) || (sOldStylesheet.length() == 0) )
		{
			containedGadgetInstanceStylesheets.add("main.xsl");
			containedGadgetInstanceStylesheets.add("main_lang.xsl");
		}
		else
		{
			containedGadgetInstanceStylesheets.add(sOldStylesheet);
		}
		
	    return containedGadgetInstanceStylesheets;
	}


	/**
	 * The method takes the gadgets assigned java packagename and return it as the xmlStartTag 
	 * @return the gadget xml data start tag
	 */

    public String getGadgetXMLStartTag()
    {
    	// The runtime class name is the element name, so a.b.MyGadget produces <a.b.MyGadget>, and
    	// getGadgetXMLEndTag produces the matching end tag.
    	StringBuffer xmlTag = new StringBuffer();
    	xmlTag.append("<");
    	xmlTag.append(getClass().getName());
    	xmlTag.append(">");
    	return xmlTag.toString();
    }
 
	/**
	 * The method takes the gadgets assigned java packagename and return it as the xmlEndTag 
	 * @return the gadget xml data end tag
	 */

    public String getGadgetXMLEndTag()
    {
    	StringBuffer xmlTag = new StringBuffer();
    	xmlTag.append("</");
    	xmlTag.append(getClass().getName());
    	xmlTag.append(">");
    	return xmlTag.toString();
    }

	/**
	 * the method is used to send an XML tag containing the gadgets full java 
	 * packagename to the browser.
	 */

	public void writeGadgetXMLStartTag(BufferedWriter out)throws java.io.IOException
   	{
    	// Only writes; flushing is left to the caller that owns out.
    	out.write(getGadgetXMLStartTag());
    }
	
	/**
	 * The method is used to send an XML tag containing the gadgets full java 
	 * packagename to the browser.
	 */

    public void writeGadgetXMLEndTag(BufferedWriter out) throws java.io.IOException
    {
    	out.write(getGadgetXMLEndTag());
    }
   
    /**
	 * Utility method to return single {@link SettingValue} associated with a setting 
	 * name in the current gadget's assigned configuration DN. If the 
	 * named setting doesn't exist in the current gadget assignment
	 * configuration, then <code>null</code> will be returned.
	 * @param prop The name of the property in the current gadgets configuration 
	 * DN object to return.
	 **/
    public SettingValue getConfigSettingValue(String prop) {
        // Returns only the first stored value. It returns null for a null name, a missing setting,
        // or a setting with a null or empty value list.
        if (prop == null)
            return null;
        Setting tempSetting = this.getConfig().getSingleSettingObject(prop);
        if (tempSetting != null) {
            Vector values = tempSetting.getValues();
            if (values == null || values.size() == 0)
                return null;
            else {
                SettingValue tempSV = (SettingValue) values.elementAt(0);
                return tempSV;
            }
        }
        return null;
    }
    /**
     * Returns the {@link SettingValue}s associated with a setting 
     * name in the current gadgets assigned configuration DN. If the 
     * named setting doesn't exist in the current gadget assignment
     * configuration, then <code>null</code> will be returned.
     * @param prop The name of the property in the current gadgets configuration 
     * DN object to return.
     **/
    public SettingValue[] getConfigSettingValues(String prop) {
        if (prop == null)
            return null;
        Setting tempSetting = this.getConfig().getSingleSettingObject(prop);
        if (tempSetting != null) {
            Vector values = tempSetting.getValues();
            if (values == null || values.size() == 0)
                return null;
            else {
                // The typed toArray call returns a SettingValue[] in value order, so the cast is
                // to the exact array type.
                SettingValue tempSV[] = (SettingValue[]) values.toArray(new SettingValue[values.size()]);
                return tempSV;
            }
        }
        return null;
    }
	 

    /**
	 * Utility method to return single setting value associated with a setting name in the current
	 * gadget's assigned configuration DN. If the named setting doesn't exist in the current gadget
	 * assignment configuration, then <code>defaultValue</code> will be returned.
	 * 
	 * @param prop The name of the property in the current gadgets configuration DN object to return.
	 * 
	 * @param defaultValue value to return if <code>prop</code> is not found.
	 * 
	 * @return String
	 */
	public String getConfigSetting(String prop, String defaultValue) {
		// The default is chosen inside ConfigData when prop is absent.
		return this.getConfig().getSingleSetting(prop, defaultValue);
	}

	/**
	 * Utility method to return the settings associated with a setting name in the current
	 * gadget's assigned configuration DN.
	 * 
	 * @param prop The name of the property in the current gadgets configuration DN object to return.
	 * 
	 * @return String[]
	 */
	public String[] getConfigSettings(String prop) {
		// Returns all values of the setting as strings, as ConfigData supplies them.
		return this.getConfig().getSetting(prop);
	}
	 /**
     * Utility method to return single {@link Object} associated with a setting 
     * name in the current gadget's assigned configuration DN.
     * @param prop The name of the property in the current gadgets configuration 
     * DN object to return.
     **/
    public Object getConfigObjectSetting(String prop) {
       // Returns the first value of the setting as an object, as ConfigData supplies it.
       return this.getConfig().getSingleObjectSetting(prop);
    }
    /**
     * Returns the {@link Object}s associated with a setting 
     * name in the current gadgets assigned configuration DN.
     * @param prop The name of the property in the current gadgets configuration 
     * DN object to return.
     **/
    public Object[] getConfigObjectSettings(String prop) {
       // Returns every value of the setting as objects, as ConfigData supplies them.
       return this.getConfig().getObjectSetting(prop);
    }
	/**
	 * Utility method to set single setting value. If the setting already exists, the value will be
	 * overriden with the value specified through the <code>value</code> parameter.
	 * 
	 * @param prop The name of the property to set.
	 * 
	 * @param value The value of the property to set.
	 */
	public void setConfigSetting(String prop, String value) {
		// A new name is added as a setting holding one SettingValue; an existing name has its
		// value replaced through setSetting. Either way this changes the in-memory config, and
		// writeConfig persists it.
		Setting tempSetting = this.getConfig().getSingleSettingObject(prop);
		if (tempSetting == null) {
			// This is a new setting so need to create it and add it to configuration
			Vector valuesVector = new Vector();
			SettingValue tempSV = new SettingValue(value);
			valuesVector.addElement(tempSV);
			this.getConfig().addNewSetting(prop, valuesVector, true, false);
		} else
			this.getConfig().setSetting(prop, value);
	}

	/**
	 * Utility method to set a multi-valued setting. If the setting already exists, the values will be
	 * overriden with the values specified through the <code>values</code> parameter.
	 * 
	 * @param prop The name of the property to set.
	 * 
	 * @param values The values of the property to set.
	 */
	public void setConfigSetting(String prop, String[] values) {
		SettingValue tempSV = null;
		Setting tempSetting = this.getConfig().getSingleSettingObject(prop);
		if (tempSetting == null) {
			// This is a new setting so need to create it and add it to configuration
			Vector valuesVector = new Vector();
			// Values keep the order of the array; an empty array creates the setting with no
			// values.
			for (int i = 0; i < values.length; i++) {
				tempSV = new SettingValue(values[i]);
				valuesVector.addElement(tempSV);
			}
			this.getConfig().addNewSetting(prop, valuesVector, true, false);
		} else
			this.getConfig().setSetting(prop, values);
	}

	/**
	 * Utility method to return single setting value associated with a setting name in the current
	 * gadget's assigned configuration DN.
	 * 
	 * @param prop The name of the property in the current gadgets configuration DN object to return.
	 * 
	 * @param defaultValue value to return if <code>prop</code> is not found.
	 * 
	 * @return int
	 */
	public int getIntConfigSetting(String prop, int defaultValue) {
		// Parsing and the default are left to ConfigData.getSingleIntSetting.
		return this.getConfig().getSingleIntSetting(prop, defaultValue);
	}

	/**
	 * Utility method to return single setting value associated with a setting name in the current
	 * gadget's assigned configuration DN.
	 * 
	 * @param prop The name of the property in the current gadgets configuration DN object to return.
	 * 
	 * @return String
	 */
	public String getConfigSetting(String prop) {
		// Returns the setting's single value as ConfigData supplies it, with no default.
		return this.getConfig().getSingleSetting(prop);
	}
	
	/**
	 * Retrieves the ProxyServer setting of the portal configuration.
	 * If the ProxyServer setting is empty or does not exist, "" will be returned.
	 * @return String
	 */
	 public String getProxyServer()
	 {
	 	String proxy;
	 	
	 	// Null and the empty string both come back as "", so callers only have to test for length.
	 	proxy = ConfigManager.getSingleSetting("ProxyServer");
	 	if (proxy != null && proxy.length() > 0)
	 		return proxy;
	 	else
	 		return "";
	 }

    /**
     * Initialization of the gadget instance. The unimplemented method is empty.
     * 
     * @param initArgs A set of instance specific parameters.
     */
    public void init(String[] initArgs) 
    {
    	return;
    }
    
    /**
    * Sets the gadgetAssignement object.
    * 
    * @param gadgetAssign the GadgetAssignment object chosen for this gadget.
    */
    public void setGadgetAssignment(GadgetAssignment gadgetAssign) 
    {
    	// Must be called before any config helper, since getConfig reads through this assignment.
    	gadgetAssignment = gadgetAssign;
    }
	    
    public String getGadgetInstanceID()
    {
    	return gadgetInstanceID;
    }
    
    public void setGadgetInstanceID(String gadgetInstID)
    {
    	gadgetInstanceID = gadgetInstID;
    }
    
	public void writeConfig() throws GadgetInstanceException
	{
		// Persists the current config through the assignment and the session, so both must be set
		// first; configureComplete calls this after merging.
		this.getConfig().writeSettings(gadgetAssignment, session);
	}
	
	/** Sets the gagdet display state. Accepted values min, max  */

	public void setWindowState( String wndState )
	{
		// Any value other than "max" or "min" is ignored and the state stays as it was; a null
		// argument throws NullPointerException.
		if( 
				wndState.equals( "max" ) ||
				wndState.equals( "min" ))
		{
			windowState = wndState;
		}
	}
	/**
	 * returns the gagdet display state. */

	public String getWindowState()
	{
		return windowState;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getState()
	{
		return state;
	}

	/** Returns the isTimedOut var. This is used to hold a state related to a timeout in the getData() of a gadget */

	public boolean isTimedOut()
	{
		return timedOut; 
	}

	/** Sets the isTimedOut var.  This is used to hold a state related to a timeout in the getData() of a gadget */

	public void setTimedOut(boolean timedout)
	{
		 timedOut = timedout;
	}

	/** Returns the forceRead var used to hold the State of the Gadget. 
	 * True indicates when a Gadget Instance is in a wizard mode and previous data screen
	 *  instead of the last data that was read needs to be shown */

	public boolean isForceRead()
	{
		 return forceRead; 
	}

	
	/** Sets the forceRead var used to hold the State of the Gadget.  True indicates
	 *  when a Gadget Instance is in a wizard mode and previous data screen instead 
	 *  of the last data that was read needs to be shown
	 * */
	public void setForceRead(boolean forceRead)
	{
		this.forceRead = forceRead;
	}

	
	/** Returns whether we want to get the data from the last try.  */

	public boolean getDataFromLastTry()
	{
		return getLastData;
	}
	
	/** Call this after a processRequest() to set whether we want to get the data from the last try. */

	public void setGetDataFromLastTry(boolean getLastData)
	{
		this.getLastData = getLastData;
	}
	
	public void handleAction( String action, HttpServletRequest req ) throws GadgetInstanceException
   	{
		// Only actions registered through addActionListener are dispatched; an unknown action
		// returns quietly.
		Vector listeners = (Vector) regActions.get(action);
		if (listeners == null)
			return;
		
		// We have the action, now find the method to execute on the registered listeners.
		String listenerMethodName = (String) actionsMethodNames.get(action);
		if (listenerMethodName == null)
		{
			// The listener method name is built by capitalising the first letter: "configurable"
			// becomes "onConfigurableAction" and "showUserConfig" becomes
			// "onShowUserConfigAction". The name is then cached per action.
			String sFixedActionName = new StringBuffer().append(Character.toUpperCase(action.charAt(0))).append(action.substring(1)).toString();
			listenerMethodName = new StringBuffer("on").append(sFixedActionName).append("Action").toString();
			actionsMethodNames.put(action, listenerMethodName);
		}
		
		for (int i = 0; i < listeners.size(); i++)
		{
			Object listener = listeners.elementAt(i);
			Class listenerClass = listener.getClass();
			try
			{
				// Each listener needs a public method of that name taking one HttpServletRequest.
				// A missing method, or any exception thrown inside it (wrapped in
				// InvocationTargetException), is logged, and dispatch goes on with the next
				// listener, so GadgetInstanceException never reaches the caller from here.
				Method actionListenerMethod = listenerClass.getMethod (listenerMethodName, actionListenerParameterClasses);
				actionListenerMethod.invoke(listener, new Object[] {req});
			}
			catch (Exception e)
			{
				Debug.log("BaseGadgetInstance actionHandler: " + listener.getClass().getName(), e);
			}
		}
	}
	
	/**
	 * Both tables belong to this instance: action name to cached method name, and action name to
	 * its Vector of listeners.
	 */
	private Hashtable actionsMethodNames = new Hashtable(10);
	private Hashtable regActions = new Hashtable(10);
	/**
	 * The static block fills this array once per class load, and every lookup in handleAction uses
	 * it.
	 */
	static Class[] actionListenerParameterClasses = new Class[1];

	static {
		try {
			actionListenerParameterClasses[0] = Class.forName("javax.servlet.http.HttpServletRequest");
		} catch (Exception e) {
			Debug.log("Error initializing action handling", 1, e);
		}
	}
	
	public void addActionListener(Object listener, String action)
	{
		// Listeners are kept in registration order and duplicates are not checked, so a listener
		// added twice for one action is invoked twice.
		Vector listeners = (Vector) regActions.get(action);
		if (listeners == null)
		{
			listeners = new Vector();
			regActions.put(action, listeners);
		}
		listeners.add(listener);
	}
	
	public GadgetInstanceActionIcon[] getActionIcons( HttpServletRequest req )
	{
		// Null by default, meaning the gadget adds no action icons.
		return null;
	}
    
    
    public String getLocHelpURL (HttpServletRequest req) throws MissingResourceException {
        // Looks for a localized mainHelp file ending in .html, such as mainHelpfr.html. Every
        // failure, including a MissingResourceException from the lookup itself, is logged and
        // rethrown as a new MissingResourceException.
        String helpFileNameBase = "mainHelp";
        try {
            String helpURL = findURIForLocFile(req, helpFileNameBase, ".html");

            return helpURL;
        } catch (Exception e) {
            Debug.log("Could find localized version of " + helpFileNameBase, 1, e);
            throw new MissingResourceException("Unable to find a localized version of "
                    + helpFileNameBase, this.getClass().getName(), helpFileNameBase);
        }
    }

    Enumeration getLanguages (HttpServletRequest req) {
        // Servlet containers return the Accept-Language locales in preference order, or the server
        // default locale when the header is absent, so the loop in findURIForLocFile always has at
        // least one locale.
        return ((ServletRequest)req).getLocales();
    }

    // Accepts file names that start with the resource name
    class ResourceFilenameFilter implements FilenameFilter {
        String resourceName;
        ResourceFilenameFilter(String name) {
            resourceName = name;
        }

        /**
         * Case-sensitive prefix match only; the extension is checked later by the caller.
         */
        public boolean accept(File dir, String name) {
            return name.startsWith(resourceName);
        }
    }
    public String findURIForLocFile (HttpServletRequest req, String fileName, String ext) throws MissingResourceException {
        
        /* Lists the files in the gadget's lang directory that start with fileName. For each locale of
         * the request it then looks for fileName+lang+country+ext, fileName+lang+ext and any file
         * starting with fileName+lang; finally it falls back to fileName+ext.
         */
        String path = getResourcePathBase();
        path += "/lang";
        ServletContext sc = PortalServlet.getStaticServletContext();
        // The lang directory is resolved through the servlet context to a file system path and
        // listed directly.
        String dirName = sc.getRealPath(path);
        File dir = new File (dirName);
        if (!dir.isDirectory()) {
            String message = new StringBuffer().append("Localized resource directory (")
            .append(dirName)
            .append(") not found").toString();
            Debug.log(1, "BaseGadgetInstance", message);
            throw new MissingResourceException(message, this.getClass().getName(), dirName);
        }
        String[] files = dir.list(new ResourceFilenameFilter(fileName));
        // With exactly one candidate, that file is returned whenever it has the requested
        // extension, without looking at the request's locales.
        if (files.length == 1) {
            if (files[0].endsWith(ext)) {
                return new StringBuffer().append(path)
                .append("/")
                .append(files[0]).toString();
            } else {
                String message = new StringBuffer().append("No form of resource ")
                .append(fileName)
                .append(" found in directory (")
                .append(dirName)
                .append(") not found").toString();
                throw new MissingResourceException(message, this.getClass().getName(), dirName);
            }
        }else if (files.length < 1) {
            String message = new StringBuffer().append("No form of resource ")
            .append(fileName)
            .append(" found in directory (")
            .append(dirName)
            .append(") not found").toString();
            throw new MissingResourceException(message, this.getClass().getName(), dirName);
        } else {
            // Sorting is required because every lookup below uses Arrays.binarySearch.
            Arrays.sort(files);
        }
        
        Enumeration languages = getLanguages(req);
        while (languages.hasMoreElements()){
            Locale locale = (Locale)languages.nextElement();
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            // Names join parts without separators. For fileName "mainHelp", locale fr_CA and ext
            // ".html", the exact search is for "mainHelpfrCA.html", then "mainHelpfr.html".
            int foundIndex = Arrays.binarySearch(files ,new StringBuffer().append(fileName)
            .append(lang)
            .append(country)
            .append(ext).toString());
            if (foundIndex >= 0) {
                return new StringBuffer().append(path)
                .append("/")
                .append(files[foundIndex]).toString();
            }
            else {
                foundIndex = Arrays.binarySearch(files ,new StringBuffer().append(fileName)
                .append(lang)
                .append(ext).toString());
                if (foundIndex >= 0) {
                    return new StringBuffer().append(path)
                    .append("/")
                    .append(files[foundIndex]).toString();
                } else {
                    // On a miss, binarySearch returns -(insertion point) - 1, and the file at the
                    // insertion point is the smallest name after the one searched for. Searching
                    // "mainHelpfr.html" lands on "mainHelpfrBE.html" because '.' sorts before 'B'.
                    // Only its prefix is compared, not its extension.
                    int insertPoint = -(foundIndex + 1);
                    if (insertPoint < files.length && files[insertPoint].startsWith(new StringBuffer().append(fileName)
                    .append(lang).toString())) {
                        return new StringBuffer().append(path)
                        .append("/")
                        .append(files[insertPoint]).toString();
                    }
                }
            }
        }        
        //Lets see if we have unnamed file form of the resource
        int indexOfSimpleFile = Arrays.binarySearch(files , new StringBuffer().append(fileName).append(ext).toString());
        if (indexOfSimpleFile >= 0) {
            return new StringBuffer().append(path).append("/").append(fileName).append(ext).toString();
        }
        
        // Reached when no locale form and no plain form exists.
        throw new MissingResourceException("Unable to find a localized version of " + fileName, this.getClass().getName(), fileName);
    }

    public String getLocResourceURI(HttpServletRequest req) throws MissingResourceException {
        
        String locResURI = null;
        // getStyleSheetName must return a non-null name here; the default null would throw
        // NullPointerException.
        String ssName = getStyleSheetName(req);
        // The name is split at the last dot: "main.xsl" gives base "main" and ext ".xsl". With no
        // dot, or a dot only at index 0, the whole name is the base and the extension is empty.
        int extensionIndex = ssName.lastIndexOf('.');
        String ext = "";
        if (extensionIndex > 0) {
            ext = ssName.substring(extensionIndex);
        }
        ssName = ssName.substring(0, extensionIndex > 0 ? extensionIndex : ssName.length());
        locResURI = findURIForLocFile(req, ssName, ext);
        return locResURI;
    }
    
    public String getLangResourceURI(HttpServletRequest req) throws MissingResourceException {
        
       String locResURI = null;
       
       return locResURI;
   }   
     
    public Locale getLocale() { return myLocale; }
    public void setLocale(Locale locale) { this.myLocale = locale; }	
    
    public ResourceBundle getResourceBundle() 
    { return resBundle; }

    public void setResourceBundle(ResourceBundle bundle)
    { this.resBundle = bundle; }
    
    /**
	 * Returns the value of the request parameter <code>sParam</code>, or of
	 * <code>sParam + ".x"</code> if the first is missing.
	 * @param req
	 * @param sParam
	 */
    public String getParam(HttpServletRequest req,String sParam)
	{
		// Image buttons submit only name.x and name.y coordinates, so when "Submit" is absent the
		// value of "Submit.x" is returned; the result is null only when neither is present.
		String sTemp = req.getParameter(sParam);
		if (sTemp == null)
		{
			StringBuffer sb = new StringBuffer(sParam);
			sb.append(".x");
			sTemp = req.getParameter(sb.toString());
		}
		return sTemp;
	
	}
}
