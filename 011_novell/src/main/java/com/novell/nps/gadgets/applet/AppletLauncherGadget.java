/*
 * Turns a gadget's stored settings into an APPLETDATA XML fragment that portal stylesheets render
 * as an applet. When the applet needs credentials it is stored, it writes a DISPLAY_LOGIN form
 * instead. The settings are parsed into the inner AppletLauncherConfig, which getData caches and
 * rebuilds whenever m_bConfigUpdated is false; onConfigAction clears that flag after the wizard
 * saves changes. Parameter placeholders are handled in two stages: some are resolved when the
 * config is built, and the credential and sscustom ones are replaced on each request. An optional
 * listener class named in the settings is told about logins when the config is built and about
 * logouts through preLogoutEvent.
 */
package com.novell.nps.gadgets.applet;

import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ShortcutableInstance;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class AppletLauncherGadget extends ShortcutableInstance implements Configurable, 
                                                           AuthenticationEventListener {
	
	/**
	 * Loaded by init and read by writeGetConfig for the login prompt, so init must run before a
	 * login form can be written.
	 */
	private ResourceBundle m_res = null;
	/**
	 * Cached parsed settings; stays null until the first getData, which is why preLogoutEvent
	 * checks it.
	 */
	AppletLauncherConfig config = null;
	AppletLauncherGadgetWizard configWizard = null;
	/**
	 * False means the cached config is stale: getData rebuilds it and sets this true, and
	 * onConfigAction sets it false again.
	 */
	boolean m_bConfigUpdated = false;
	
	// A set of which settings the Admin can choose from, and possibly set.
	public static final String APPLET_PROP_HEIGHT = "HEIGHT";
	public static final String APPLET_PROP_WIDTH  = "WIDTH";
	public static final String APPLET_PROP_CODEBASE = "CODEBASE";
	public static final String APPLET_PROP_ARCHIVE = "ARCHIVE";
	public static final String APPLET_PROP_CODE = "CODE";
	public static final String APPLET_PROP_NAME = "NAME";
	/**
	 * The value of this setting has the form key=value~key=value and is split by
	 * AppletLauncherConfig.parseConfigParams.
	 */
	public static final String APPLET_PROP_PARAMS = "AppletParams";
	public static final String APPLET_PROP_EVENT_CLASS = "AppletEventClass";
	public static final String APPLET_PROP_MAYSCRIPT = "UseMAYSCRIPT";
	public static final String APPLET_PROP_JAVASCRIPT = "AppletJavascript";
	public static final String APPLET_PROP_JAVASCRIPT_ONLY = "AppletJavascriptOnly";
	public static final String APPLET_PROP_ALIGN = "ALIGN";
	public static final String APPLET_PROP_HSPACE = "HSPACE";
	public static final String APPLET_PROP_VSPACE = "VSPACE";
	public static final String APPLET_PROP_USE_PLUGIN = "UseJavaPlugin";
	public static final String APPLET_PROP_PLUGIN_VERSION = "JavaPluginVersion";
	public static final String APPLET_PROP_HTML_BASE = "AppletHtmlBase";
	public static final String APPLET_PROP_IMAGE = "AppletImage";
	
    
	private GadgetInstance mAuthenticator;    

	// Configuration is delegated to the wizard, which is created on first use.
	public void configureSetting(String setting, ConfigData data, boolean flag, ConfigurationComplete complete)
	{
		// The wizard is built once with the session and locale current at first use, and all four
		// configuration entry points share it; a later change of locale does not rebuild it.
		if (this.configWizard == null)
		{
			Locale locale = getLocale();
			this.configWizard = new AppletLauncherGadgetWizard(this, session, locale);
		}
		this.configWizard.AppletConfigureSetting(setting, data, flag, complete);
	}

	public String getTextualRepresentationOfSetting(String setting, ConfigData data, boolean flag)
	{
		if (this.configWizard == null)
		{
			Locale locale = getLocale();
			this.configWizard = new AppletLauncherGadgetWizard(this, session, locale);
		}
		return this.configWizard.AppletGetTextualRepresentationOfSetting(setting, data, flag);
	}

	public void getConfigData(HttpServletRequest request, BufferedWriter writer, Document xmlData)
		throws GadgetInstanceException
	{
		if (this.configWizard == null)
		{
			Locale locale = getLocale();
			this.configWizard = new AppletLauncherGadgetWizard(this, session, locale);
		}
		this.configWizard.AppletGetConfigData(request, writer, xmlData);
	}

	public void onConfigAction(HttpServletRequest request) throws GadgetInstanceException
	{
		if (this.configWizard == null)
		{
			Locale locale = getLocale();
			this.configWizard = new AppletLauncherGadgetWizard(this, session, locale);
		}
		this.configWizard.AppletOnConfigAction(request);
		// force the configuration to be reloaded on the next getData
		this.m_bConfigUpdated = false;
	}

	/**
	 * An inner class, so its constructor reads settings through the enclosing gadget's
	 * getConfigSetting, getSession and isAShortcut.
	 */
	private class AppletLauncherConfig 
    {
		public String width;
		public String height;
		public String appletCodeBase;
		public String appletArchive;
		public String appletCode;
		public String appletEventClass;
		/**
		 * Set by parseConfigParams when any parameter needs login or sscustom values; it switches
		 * getData onto the credential path.
		 */
		public boolean bNeedCredentials;
		public boolean fullPage;
		public boolean useMAYSCRIPT;
		public boolean javascriptOnly;
		public String javascript;
		public String align;
		public String hspace;
		public String vspace;
		public boolean usePlugin;
		public String pluginVersion;
		public String appletHtmlBase;
		public String appletImage;
		public String name;
		AppletEventListener eventListener;

		/**
		 * Each entry is an sscustom parameter without its leading '%', e.g. "%sscustom1Account" is
		 * stored as "sscustom1Account": the first nine characters "sscustom1" are the setting key
		 * and the rest, "Account", is the label on the login form.
		 */
		Vector vSSCustom;		
		public Properties params;
		
		public AppletLauncherConfig(PortalSession session) 
        {
			// Defaults apply when a setting is absent: a 640 by 480 applet and plugin version
			// 1.3.0; each value read below replaces a default only when it is non-null, and some
			// only when it is also non-empty.
			width = new String("640");
			height = new String("480");
			appletCodeBase = null;
			appletArchive = null;
			appletCode = null;
			appletEventClass = null;
			eventListener = null;
			bNeedCredentials = false;
			fullPage = false;
			useMAYSCRIPT = false;
			javascript = null;
			javascriptOnly = false;
			align = null;
			hspace = null;
			vspace = null;
			usePlugin = false;
			pluginVersion = "1.3.0";
			appletHtmlBase = null;
			appletImage = null;
			name = new String("AppletLauncherGadget");
			params = new Properties();
			
			String value = null;
			
			// Any exception ends reading at that point, so every later setting keeps its default.
			try
			{
				value = getConfigSetting(APPLET_PROP_WIDTH);
				if (value != null) this.width = value;
				
				value = getConfigSetting(APPLET_PROP_HEIGHT);
				if (value != null) this.height = value;
				
				value = getConfigSetting(APPLET_PROP_CODEBASE);
				if (value != null) this.appletCodeBase = value;
				
				value = getConfigSetting(APPLET_PROP_ARCHIVE);
				if (value != null) this.appletArchive = value;
				
				value = getConfigSetting(APPLET_PROP_CODE);
				if (value != null) this.appletCode = value;
				
				value = getConfigSetting(APPLET_PROP_EVENT_CLASS);
				if (value != null) this.appletEventClass = value;

				// Must exist before parseConfigParams runs, because that method appends sscustom
				// entries to it.
				vSSCustom = new Vector();
				value = getConfigSetting(APPLET_PROP_PARAMS);
				if (value != null) 
				{
					this.params = parseConfigParams(value);
				}
				else
				{
					this.params = new Properties();
				}

				value = getConfigSetting(APPLET_PROP_NAME);
				if (value != null) this.name = value;

				value = getConfigSetting(APPLET_PROP_MAYSCRIPT);
				if (value != null)
				{					
					// Any stored value other than "0" turns the flag on; a missing setting leaves
					// it false.
					if (!value.equals("0"))
						this.useMAYSCRIPT = true;
				}

				value = getConfigSetting(APPLET_PROP_JAVASCRIPT);
				if (value != null) this.javascript = value;

				value = getConfigSetting(APPLET_PROP_JAVASCRIPT_ONLY);
				if (value != null)
				{
					if (!value.equals("0"))
						javascriptOnly = true;
				}
				
				value = getConfigSetting(APPLET_PROP_ALIGN);
				if (value != null)
				{
					// An empty value or "none" leaves align null, so getData writes no APPLETALIGN
					// element.
					if (value.length() > 0 && (!value.equals("none")))
						this.align = value;
				}
				
				value = getConfigSetting(APPLET_PROP_HSPACE);
				if (value != null)
				{
					if (value.length()>0) this.hspace = value;
				}
				
				value = getConfigSetting(APPLET_PROP_VSPACE);
				if (value != null)
				{
					if (value.length()>0) this.vspace = value;
				}
				
				value = getConfigSetting(APPLET_PROP_USE_PLUGIN);
				if (value != null)
				{					
					if (!value.equals("0"))
						this.usePlugin = true;
				}

				value = getConfigSetting(APPLET_PROP_PLUGIN_VERSION);
				if (value != null)
				{
					if (value.length()>0) this.pluginVersion = value;
				}
				
				value = getConfigSetting(APPLET_PROP_HTML_BASE);
				if (value != null)
				{
					if (value.length()>0) this.appletHtmlBase = value;
				}

				value = getConfigSetting(APPLET_PROP_IMAGE);
				if (value != null)
				{
					if (value.length()>0) this.appletImage = value;
				}
			}
			catch( Exception e )
			{
				// If all fails, we will continue.
				Debug.log("AppletLauncherGadget", e);
			}
			// If this is a shortcut, default the full page window.
            if(isAShortcut())
            {
				this.fullPage = true;
             
            }
			// The class is loaded by name and built with its no-argument constructor; if that
			// fails the error is only logged, the listener stays null and all listener events are
			// skipped.
			if (this.appletEventClass != null && this.eventListener == null)
			{

				// handle callback to process events if defined
				try
				{
					this.eventListener = (AppletEventListener) (Class.forName(this.appletEventClass).newInstance());
				}				
				catch(Exception e)
				{
					Debug.log( "AppletLauncherGadget", Debug.LOG_HIGH, 
							   "AppletLauncherGadget: Event Listener Class could not " +
							   "be found or instantiated for " + e.getMessage() );
				}
			}
		} //end constructor						

		/**
		 * Splits "key=value~key=value" into properties. Each key runs to the next '=' and its
		 * value runs to the next '~', so "a=1~b=x=y" gives a:"1" and b:"x=y". A value may contain
		 * '=' but not '~', and a later duplicate key overwrites an earlier one.
		 */
		private Properties parseConfigParams(String paramString)
		{
			Properties props = new Properties();
			boolean done = false;
			NPSMacroParser parser = new NPSMacroParser();
			String rawParam = null;

			while (!done)
			{
				int loc = -1;
				String value = null;
				String key = null;
			
				loc = paramString.indexOf("=");
				if (loc == -1) break;
				key = paramString.substring(0, loc);
				paramString = paramString.substring(loc+1);

				// parse out next entry
				loc = paramString.indexOf("~");
				// With no '~' left, the rest of the string is the last value and the loop ends.
				if (loc == -1)
				{
					done = true;
					rawParam = paramString;
				}
				else
				{
					rawParam = paramString.substring(0, loc);
					paramString = paramString.substring(loc+1);
				}

				// parse out the rawParam, checking for creds
				if ( rawParam.equalsIgnoreCase("%username%") || rawParam.equalsIgnoreCase("%password%") )
				{
					// Left as the literal placeholder; getData swaps in the real user name or
					// password on each request.
					bNeedCredentials = true;
					value = rawParam;
				}
				else if (rawParam.equalsIgnoreCase("%*portaluserdn%"))
				{
					// Resolved once, when the config is built, rather than on each request.
					value = getSession().getUserName();
				}
				else if (rawParam.length() > 10 && rawParam.substring(0, 9).equalsIgnoreCase("%sscustom"))
				{
					// The length test needs more than ten characters, e.g. "%sscustom1X"; the bare
					// "%sscustom1" falls through to macro expansion.
					bNeedCredentials = true;
					vSSCustom.add(rawParam.substring(1));
					value = rawParam;
				}
				else	
				{
					// do macro expansion
					value = NPSMacroParser.parseMacroString(rawParam, getSession(), true);
				}				
				props.setProperty(key, value);
			}

			return props;
		}
    } //end AppletLauncherConfig 
    
	/**
      * Default constructor.
      */
    public AppletLauncherGadget() {
		
		// Every instance registers itself, so login and logout callbacks reach each gadget
		// separately.
		AuthenticationManager.addAuthenticationListener( this );
	}
		
	/**
		* init loads the resource bundle for the gadget's locale.
		*/
	public void init( String gadgetParams[] ) {
		this.m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.applet.AppletLauncherRes", getLocale());		
	}

	public void loginEvent(PortalSession session)
	{
		// do nothing
	}

	/**
	 * Passes the current user name and the parsed params to the configured listener; nothing
	 * happens if getData has never built a config.
	 */
	public void preLogoutEvent(PortalSession session)
	{
		if (this.config != null && this.config.eventListener != null)
			this.config.eventListener.logoutEvent(session, AuthenticationManager.getCurrentCredentials(session).getUserName(), this.config.params);
	}

	public void postLogoutEvent(PortalSession session)
	{
		// do nothing
	}

	/**
	 * Rebuilds the config if needed, then, for applets that need credentials, stores submitted
	 * values and reads them back. If they cannot be read back it writes a login form and returns;
	 * otherwise it writes APPLETDATA.
	 */
	public void getData( HttpServletRequest request, BufferedWriter writer, Document xmlData ) 
    {
		BasicCredentials assoCreds = null;
        // The listener's loginEvent fires on each rebuild, not on each request.
        if( ( this.config == null ) || ( !this.m_bConfigUpdated ) )
        {

            // the first time we run or if these parms changed we call
            // this again.
            this.config = new AppletLauncherConfig( session );
			if (this.config.eventListener != null)
				this.config.eventListener.loginEvent(session, AuthenticationManager.getCurrentCredentials(session).getUserName(), this.config.params, request);
            this.m_bConfigUpdated = true;
        }
        		
		if (this.config.bNeedCredentials == true)
		{
			try
			{
				//set user/password in gadget, if needed
				setUserInformation(request, this.config.appletCodeBase, null);
			} 																														
			catch ( Exception e )
			{
				Debug.log("AppletLauncherGadget", "Failed to setup credentials");
			}
				
			// Also, check for SSCustom information
			Enumeration keys = this.config.vSSCustom.elements();
			// Each sscustom value is read from the request parameter named by its nine-character
			// key, e.g. "sscustom1"; missing or empty parameters are ignored, so stored values are
			// not cleared.
			while (keys.hasMoreElements())
			{
				String sscust = (String) keys.nextElement();
				String u = null;
				if ((u = request.getParameter(sscust.substring(0, 9))) != null && u.length() > 0)
				{
					setConfigSetting(sscust.substring(0,9),u);
				}
			}
			try
			{
				// Saves the settings just written; a failure is only logged and the request goes
				// on.
				writeConfig();
			}
			catch (GadgetInstanceException geie)
			{
				Debug.log("Exchange", geie);
			}

			try
			{
				// If this throws, or checkSSCustoms finds an empty value, the login form is
				// written instead of the applet.
				assoCreds = getUserInformation(request, this.config.appletCodeBase, null);
				
				// now if we have any sscustoms for credentials, make sure they are found
				checkSSCustoms();
			}
			catch ( Exception getuie )
			{
				// never grabbed it, force login
				this.writeGetConfig(writer);
				return;
			}
		}
			 				
		try
		{
			writer.write("<APPLETDATA>"); // #1 <APPLETDATA>
			{
				if (this.config.appletHtmlBase != null)
				   writer.write("<APPLETHTMLBASE>"+this.config.appletHtmlBase+"</APPLETHTMLBASE>");
				
				if (this.config.appletImage != null)
				   writer.write("<APPLETIMAGE>"+this.config.appletImage+"</APPLETIMAGE>");
				
				writer.write("<WIDTH>"+this.config.width+"</WIDTH>");
				writer.write("<HEIGHT>"+this.config.height+"</HEIGHT>");
				// These two are written even when null, and string concatenation then gives the
				// text "null".
				writer.write("<APPLETCODEBASE>"+this.config.appletCodeBase+"</APPLETCODEBASE>");
				writer.write("<APPLETCODE>"+this.config.appletCode+"</APPLETCODE>");
				writer.write("<APPLETNAME><![CDATA["+this.config.name+"]]></APPLETNAME>");
				if (this.config.appletArchive != null)
					writer.write("<APPLETARCHIVE>"+this.config.appletArchive+"</APPLETARCHIVE>");

				if (this.config.align != null)
					writer.write("<APPLETALIGN>"+this.config.align+"</APPLETALIGN>");
				if (this.config.hspace != null)
					writer.write("<APPLETHSPACE>"+this.config.hspace+"</APPLETHSPACE>");
				if (this.config.vspace != null)
					writer.write("<APPLETVSPACE>"+this.config.vspace+"</APPLETVSPACE>");
				
				// handle javascript options
				if (this.config.useMAYSCRIPT)
				{
					writer.write("<MAYSCRIPT>true</MAYSCRIPT>");
					if (this.config.javascript != null)
						writer.write("<APPLETJAVASCRIPT><![CDATA["+this.config.javascript+"]]></APPLETJAVASCRIPT>");
				}
				// MAYSCRIPT and APPLETJAVASCRIPT are written only when useMAYSCRIPT is set;
				// NOTJAVASCRIPTONLY is written whenever javascriptOnly is false.
				if ( !this.config.javascriptOnly)
				{
					writer.write("<NOTJAVASCRIPTONLY>true</NOTJAVASCRIPTONLY>");
				}

				// Exactly one of NOPLUGIN or PLUGINVERSION is always written.
				if ( !this.config.usePlugin)
					writer.write("<NOPLUGIN>true</NOPLUGIN>");
				else
	                writer.write("<PLUGINVERSION>"+this.config.pluginVersion+"</PLUGINVERSION>");
				
				// handle params
				Enumeration keys = this.config.params.propertyNames();
				while (keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					String value = this.config.params.getProperty(key);
					
					// Placeholders are replaced only on the credential path, ignoring letter
					// case; substring(1, 10) turns "%sscustom1Account" into the key
					// "sscustom1", the same key that was stored from the request above.
					if (this.config.bNeedCredentials)
					{
						if (value.equalsIgnoreCase("%username%"))
							value = assoCreds.getUserName();
						else if (value.equalsIgnoreCase("%password%"))
							value = assoCreds.getPassword();
						else if (value.length() > 10 && value.substring(0, 9).equalsIgnoreCase("%sscustom"))
							value = getConfigSetting(value.substring(1, 10));
					}

					writer.write("<PARAM>");
					// Names and values go through cdataText so that a "]]>" inside them cannot end
					// the CDATA section early.
					writer.write("<NAME><![CDATA["+cdataText(key)+"]]></NAME>");
					writer.write("<VALUE><![CDATA["+cdataText(value)+"]]></VALUE>");
					writer.write("</PARAM>");
				}
			}
			
			writer.write("</APPLETDATA>"); // #1 </APPLETDATA>
		}
		
		catch ( Exception e )
		{
			// Errors are printed; whatever was already written stays in the writer and is closed.
			System.err.println( e );
			try
			{
				writer.write("</APPLETDATA>");
			}
			catch ( IOException ioe )
			{
				Debug.log("AppletLauncherGadget", ioe);
			}
		}
	}

	/**
	 * Writes the login form: a prompt built from the resource bundle with the applet name as
	 * argument {0}, the stored user name and password, and one OTHER_PARAM per sscustom entry
	 * showing its key, its current value (empty if unset) and its label followed by ':'.
	 */
	private void writeGetConfig(BufferedWriter writer)
	{
		//create login prompt
		String prompt = new MessageFormat(this.m_res.getString("Please_enter_credentials")).format(new Object [] {this.config.name});

		try
		{
			writer.write("<DISPLAY_LOGIN>");
				writer.write("<GADGET_INSTANCE>"+getGadgetInstanceID()+"</GADGET_INSTANCE>");
				writer.write("<BASIC>false</BASIC>");
				writer.write("<ENTRYTAG>"+this.config.appletCodeBase+"</ENTRYTAG>");		
				writer.write("<PROMPT>"+prompt+"</PROMPT>");
				writer.write("<USERNAME>" + xmlText(this.getSSUsername())+"</USERNAME>");
				writer.write("<PASSWORD>" + xmlText(this.getSSPassword())+"</PASSWORD>");

				Enumeration keys = this.config.vSSCustom.elements();
				
				while (keys.hasMoreElements())
				{
					String sscust = (String) keys.nextElement();
					String value = getConfigSetting(sscust.substring(0,9));
					if (value == null)
						value = "";
					writer.write("<OTHER_PARAM>");
					writer.write("<NAME>"+sscust.substring(0,9)+"</NAME>");
					writer.write("<VALUE>"+xmlText(value)+"</VALUE>");
					writer.write("<PROMPT>"+sscust.substring(9)+":</PROMPT>");
					writer.write("</OTHER_PARAM>");
				}
			writer.write("</DISPLAY_LOGIN>");
		}
		catch ( IOException ioe )
		{
			Debug.log("AppletLauncherGadget", ioe);
		}
	} //writeGetConfig

	/**
	 * Escapes the five XML special characters, e.g. "a<b" becomes "a&lt;b"; String.valueOf turns
	 * null into the text "null".
	 */
	private static String xmlText(String s)
	{
		String text = String.valueOf(s);
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Splits each "]]>" across two CDATA sections, e.g. "x]]>y" becomes "x]]]]><![CDATA[>y", which
	 * reads back as "x]]>y" once the caller wraps it; start = idx + 3 skips past the matched
	 * sequence.
	 */
	private static String cdataText(String s)
	{
		String text = String.valueOf(s);
		StringBuffer buf = new StringBuffer(text.length());
		int start = 0;
		int idx;
		while ((idx = text.indexOf("]]>", start)) != -1)
		{
			buf.append(text.substring(start, idx)).append("]]]]><![CDATA[>");
			start = idx + 3;
		}
		buf.append(text.substring(start));
		return buf.toString();
	}

	/**
	 * Throws if any sscustom setting is missing or empty, which getData treats as a need to show
	 * the login form.
	 */
	private void checkSSCustoms() throws Exception
	{
		// get sscustom values, so at least we are sure they are here
		Enumeration keys = this.config.vSSCustom.elements();										
		while (keys.hasMoreElements())
		{
			String sscust = (String) keys.nextElement();
			String value = getConfigSetting(sscust.substring(0,9));
			if ( value == null || value.length() < 1)
			{				
				throw new Exception("Unable to read custom value");
			}
		}
	}

	/**
	 * Clears the stored secret, blanks every sscustom setting and saves; it relies on the config
	 * that getData has already built.
	 */
	public void onResetGadgetSSAction(HttpServletRequest request) throws GadgetInstanceException {
		removeSecret();
		Enumeration keys = this.config.vSSCustom.elements();										
		while (keys.hasMoreElements())
		{
			String sscust = (String) keys.nextElement();
			setConfigSetting(sscust.substring(0,9),"");
		}
		writeConfig();
	}

	/**
	 * Routes to onConfigAction, which also marks the config stale for the next getData; errors are
	 * dropped.
	 */
	public void processRequest(HttpServletRequest request)
	{
		try
		{
			onConfigAction(request);
		}
		catch (GadgetInstanceException gie)
		{
			// failures are ignored
		}
	}

	/**
     * @return returns null so we won't send anything up to the next level container
     */
    public String getStyleSheetName(HttpServletRequest request) {
        return null;
    }
    
	/**
     * Returns the stylesheets for the container based on the current
     * state of the gadget.
     * @return returns the stylesheets
     */
    
    public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest request){
        
        // The wizard sheets are used only in the "ShowUserConfig" state; every other state,
        // including null, uses main.xsl.
        HashSet sheets = new HashSet();
        String s = getState();
        if (s != null && s.equals("ShowUserConfig"))
        {
            sheets.add("wizard.xsl");
            sheets.add("wizard_lang.xsl");
        }
        else
        {
                sheets.add("main.xsl");
        }
        
       return sheets;
        
             
    }
	private String m_szURL = null;
};
