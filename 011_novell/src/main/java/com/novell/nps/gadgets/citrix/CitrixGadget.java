package com.novell.nps.gadgets.citrix;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ShortcutableInstance;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class CitrixGadget extends ShortcutableInstance implements Configurable {
	private ResourceBundle m_res = null;

	HTMLConfig config = null;
	CitrixGadgetWizard configWizard = null;
	boolean m_bConfigUpdated = false;
	private static final String PROP_LOGINMETHOD = "LOGINMETHOD";
	private static final String VALUE_SECRETSTORE = "Secret Store";
	private static final String VALUE_PORTAL = "Portal";
	private static final String VALUE_CONFIGURED = "Configured";
	private static final String VALUE_NONE = "None";
	private static final String PROP_USERNAME = "Username";
	private static final String PROP_PASSWORD = "Password";
	private static final String PROP_DOMAIN = "Domain";
	private static final int BROWSER_WINDOWS_IE = 0;
	private static final int BROWSER_WINDOWS_NETSCAPE = 1;
	private static final int BROWSER_NON_WINDOWS = 2;
	int m_browserType = BROWSER_WINDOWS_IE;

	/**
	 * Configurable interface to configure the Citrix Gadget.
	 * @param szState a <code>String</code> representing the requested state of the Citrix Gadget Wizard.
	 * @param cd a <code>ConfigData</code> containing setup information about Citrix Gadget.
	 * @param bTemporaryState <b>true </b> if we should not save any changes permanently; <b>false</b> otherwise.
	 * @param cc a <code>ConfigurationComplete</code> used to inform the system that the Citrix Gadget Wizard is complete.
	 */
	public void configureSetting(String szState, ConfigData cd,
			boolean bTemporaryState, ConfigurationComplete cc) {
		if (configWizard == null) 
			{
			Locale lLocale = getLocale(); 
				configWizard = new CitrixGadgetWizard(this,lLocale);
			}
		configWizard.CitrixConfigureSetting(szState, cd, bTemporaryState, cc);
	}

	/**
	 * Configurable interface that returns a <code>String</code> textual value for the current set of values configured for Citrix Gadget.
	 * @param szState a <code>String</code> representing the requested state of the wizard
	 * @param cd a <code>ConfigData</code> containing the current set of values for Citrix Gadget.
	 * @param bTemporary <b>true</b> if we should not save any changes permanently; <b>false</b> otherwise.
	 * @return a <code>String</code> containing a textual representation of the configuration information for Citrix Gadget.
	 */
	public String getTextualRepresentationOfSetting(String szState,
			ConfigData cd, boolean bTemporary) {
		if (configWizard == null)
			{
			Locale lLocale = getLocale(); 
				configWizard = new CitrixGadgetWizard(this, lLocale);
			}
		return configWizard.CitrixGetTextualRepresentationOfSetting(szState, cd, bTemporary);
	}

	/**
	 * Configurable interface to output any data Citrix Gadget needs in order for the configuration 
	 * process to complete for the current state.
	 * @param httpRequest a <code>HttpServletRequest</code> object containing the state of the request.
	 * @param bufferedWriter a <code>BufferedWriter</code> to write the configuration data.
	 * @param xmlDoc a <code>Document</code> containing the current gadget configuration information.
	 * @throws GadgetInstanceException if a GadgetInstance exception is encountered.
	 */
	public void getConfigData(HttpServletRequest httpRequest,
			BufferedWriter bufferedWriter, Document xmlDoc)
			throws GadgetInstanceException {
		if (configWizard == null) 
			{
			Locale lLocale = getLocale(); 
				configWizard = new CitrixGadgetWizard(this,lLocale);
			}
		configWizard.CitrixGetConfigData(httpRequest, bufferedWriter, xmlDoc);
	}

	/**
	 * Configurable interface for a configuration request. Marks the cached
	 * configuration as stale and calls the parent <i>onConfigurableAction()</i>.
	 * @param httpRequest a <code>HttpServletRequest</code> object containing the state of the request.
	 * @throws GadgetInstanceException if a GadgetInstance exception is encountered.
	 */
	public void onConfigurableAction(HttpServletRequest httpRequest)
			throws GadgetInstanceException {
		m_bConfigUpdated = false;
		super.onConfigurableAction(httpRequest);
	}

	/** 
	 * Configurable interface that handles a configuration user action by passing it to the
	 * Citrix Gadget Wizard, then marks the cached configuration as stale.
	 * @param httpRequest a <code>HttpServletRequest</code> object containing the state of the request.
	 * @throws GadgetInstanceException if a GadgetInstance exception is encountered.
	 */

	public void onConfigAction(HttpServletRequest httpRequest)
			throws GadgetInstanceException {
		if (configWizard == null){ 
			Locale lLocale = getLocale(); 
				configWizard = new CitrixGadgetWizard(this,lLocale);
			}
		configWizard.CitrixOnConfigAction(httpRequest);
		m_bConfigUpdated = false;
	}

	private class HTMLConfig {
		String width = new String("640");
		String height = new String("480");
		boolean useSecretStore = true;
		boolean usePortalCredentials = false;
		String citrixCodeBase;
		String useDefaultLanguage;
		String address;
		String title = new String("Citrix Gadget");
		boolean secretStoreReset = false;
		public boolean fullPage = false;
		public Properties params = null;

		public HTMLConfig(PortalSession session) {
			String s;
			LDAPCredentials credentials = null;
			String uid = null; 
			String pwd = null;

			try {
				s = getConfigSetting(PROP_LOGINMETHOD);
				if (s != null && !s.equals(VALUE_SECRETSTORE)) 	{
					useSecretStore = false;
				}
				if (s != null && s.equals(VALUE_PORTAL)) {
					usePortalCredentials = true;
				}
				s = getConfigSetting("TITLE"); if (s != null){
					title = s;
				}
				s = getConfigSetting("WIDTH"); if (s != null){
					width = s;
				}
				s = getConfigSetting("HEIGHT"); if (s != null) {
					height = s;
				}
				s = getConfigSetting("CITRIXCODEBASE"); if (s != null) {
					citrixCodeBase = s;
				}
				s = getConfigSetting("USEDEFAULTLANGAUGE"); if (s != null) {
					useDefaultLanguage = s;
				}
				s = getConfigSetting("CITRIXPARAMS");
				if (s != null) {
					params = parseConfigParams(s);
				} else {
					params = new Properties();
				}
				if (usePortalCredentials) {
					credentials = AuthenticationManager.getCurrentCredentials(session);
					uid = credentials.getUserName();
					pwd = credentials.getPassword();
					if (uid != null) {
						params.setProperty(PROP_USERNAME, uid);
					}
					if (pwd != null) {
						params.setProperty(PROP_PASSWORD, pwd);
					}
				} else if(!useSecretStore) {
					// configured credentials are added to the params directly
					s = getConfigSetting(PROP_USERNAME);
					if (s != null && s.length() > 0) {
						params.setProperty(PROP_USERNAME, s);
					}
					s = getConfigSetting(PROP_PASSWORD);
					if (s != null && s.length() > 0) {
						params.setProperty(PROP_PASSWORD, s);
					}
					s = getConfigSetting(PROP_DOMAIN);
					if (s != null && s.length() > 0) {
						params.setProperty(PROP_DOMAIN, s);
					}
				}
			} catch (Exception e) {
				Debug.log("Citrix", e);
				if (params == null) {
					params = new Properties();
				}
			}
			if (CitrixGadget.this.isAShortcut()) {
				fullPage = true;
			}
			if (params != null) {
				address = params.getProperty("Address");
				if (address == null) {
					address = params.getProperty("TCPBrowserAddress");
				}
				//put width and height into the params.
				params.setProperty("Width", width);
				params.setProperty("Height", height);
			}

		}

		// parses "name=value~name=value..." into properties
		private Properties parseConfigParams(String s) {
			Properties p = new Properties();
			boolean done = false;
			do {
				String name = null, value = null;
				int eqIndex = 0, tildeIndex = 0;

				eqIndex = s.indexOf("=");
				if (eqIndex == -1) {
					break;
				}
				name = s.substring(0, eqIndex);
				s = s.substring(eqIndex + 1);	
				tildeIndex = s.indexOf("~");
				if (tildeIndex == -1) {
					value = s;
					done = true;
				} else {
					value = s.substring(0, tildeIndex);
					s = s.substring(tildeIndex + 1);
				}
				p.setProperty(name, value);
			} while (!done);
			return p;
		}
	}

	public void init(String[] args) {
		m_res = ResourceBundle.getBundle(
				"com.novell.nps.gadgets.citrix.CitrixGadgetRes", getLocale());
		String browserName = session.getCurrentBrowser();
		if (browserName.indexOf("Win") != -1) {
			if (browserName.indexOf("MSIE") != -1) {
				m_browserType = BROWSER_WINDOWS_IE;
			} else {
				m_browserType = BROWSER_WINDOWS_NETSCAPE;
			}
		} else
			m_browserType = BROWSER_NON_WINDOWS;
	}

	public void getData(HttpServletRequest httpRequest,
			BufferedWriter bufferedWriter, Document xmlDoc) {

		httpRequest.getParameter("GADID");
		if (config == null || m_bConfigUpdated == false) {
			config = new HTMLConfig(session);
			m_bConfigUpdated = true;
		}
		if (config.useSecretStore) {
			try {
				BasicCredentials credentials = getUserInformation(httpRequest,
						config.address, null);
				config.secretStoreReset = false;
				config.params.setProperty(PROP_USERNAME, credentials.getUserName());
				config.params.setProperty(PROP_PASSWORD, credentials.getPassword());
			} catch (Exception e) {
				String prompt = new MessageFormat(
						m_res.getString("Please_enter_credentials"))
						.format(new Object[] { config.title });
				if (config.fullPage) {
					displayGetCredentials(bufferedWriter, prompt,
							config.address, false, true);
				} else {
					displayGetCredentials(bufferedWriter, prompt,
							config.address, false, false);
				}
				return;
			}
		}

		try {

			bufferedWriter.write("<CITRIXDATA>");

			// put width and height in outer data
			bufferedWriter.write("<WIDTH>" + config.width + "</WIDTH>");
			bufferedWriter.write("<HEIGHT>" + config.height + "</HEIGHT>");

			// put out archive and codebase
			if (m_browserType == BROWSER_WINDOWS_IE) {
				XmlUtil.writeTag("CITRIXCODEBASE", getConfigSetting("IECODEBASE", config.citrixCodeBase), bufferedWriter);
				XmlUtil.writeCDataTag("ARCHIVE", getConfigSetting("IECABS", "JICAEngM.cab"), bufferedWriter);
			} else if (m_browserType == BROWSER_WINDOWS_NETSCAPE) {
				XmlUtil.writeTag("CITRIXCODEBASE", getConfigSetting("NSCODEBASE", config.citrixCodeBase), bufferedWriter);
				XmlUtil.writeCDataTag("ARCHIVE", getConfigSetting("NSJARS", "JICAEngN.cab"), bufferedWriter);
			} else {
				XmlUtil.writeTag("CITRIXCODEBASE", getConfigSetting("OTHERCODEBASE", config.citrixCodeBase), bufferedWriter);
				XmlUtil.writeCDataTag("ARCHIVE", getConfigSetting("OTHERJARS", "JICAEngJ.cab"), bufferedWriter);
			}
			// put the other params in items too
			bufferedWriter.write("<PARAM>");
			if (m_browserType == BROWSER_WINDOWS_IE) {
				bufferedWriter.write("<NAME>cabbase</NAME>");
				bufferedWriter.write("<VALUE>" + getConfigSetting("IECABS", "JICAEngM.cab") + "</VALUE>");
			} else if (m_browserType == BROWSER_WINDOWS_NETSCAPE) {
				bufferedWriter.write("<NAME>archive</NAME>");
				bufferedWriter.write("<VALUE>" + getConfigSetting("NSJARS", "JICAEngN.cab") + "</VALUE>");
			} else {
				bufferedWriter.write("<NAME>archive</NAME>");
				bufferedWriter.write("<VALUE>" + getConfigSetting("OTHERJARS", "JICAEngJ.cab") + "</VALUE>");
			}
			bufferedWriter.write("</PARAM>");
			Enumeration e = config.params.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				bufferedWriter.write("<PARAM>");
				bufferedWriter.write("<NAME>" + escapeXml(key) + "</NAME>");
				bufferedWriter.write("<VALUE>" + escapeXml(config.params.getProperty(key)) + "</VALUE>");
				bufferedWriter.write("</PARAM>");
			}
		} catch (Exception e) {
			Debug.log("Citrix", e);
		}

		// close the citrix data
		try {
			bufferedWriter.write("</CITRIXDATA>");
		} catch (Exception e) {
			Debug.log("Citrix", e);
		}
	 
	}

	// escapes XML markup characters in param text
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void processRequest(HttpServletRequest httpRequest) {
		try {
			onConfigAction(httpRequest);
		} catch (GadgetInstanceException gie) {
			Debug.log("Citrix", gie);
		}
	}

	public String getStyleSheetName(HttpServletRequest httpRequest) {
		return (null);
	}

	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest httpRequest) {
		HashSet retValue = new HashSet();
		String szState = getState();
		if (szState != null && szState.equals("ShowUserConfig")) {
			retValue.add("wizard.xsl");
			retValue.add("wizard_lang.xsl");
		} else
			retValue.add("main.xsl");
		return (retValue);
	}

	private String m_szURL = null;
}
