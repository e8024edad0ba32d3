/*
 * Builds the settings an HTML gadget instance uses to fetch and show a remote page, in one of
 * three ways: from a wizard recording request, from a cached entry, or from the gadget's stored
 * configuration merged with the current servlet request. The standard constructor reads flags
 * through getBooleanValue and expands "name=value~name=value" strings through parseConfigParams,
 * which can substitute the user name or password from theUser. Because of that, the standard
 * constructor looks up theUser before it parses PARAMS and POSTPAGEPARAMS. All fields are
 * package-private, and the class has no accessors.
 */
package com.novell.nps.gadgets.html;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.sessionManager.PortalSession;

import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 *  Abstracting the Gadget Configuration objects into it's own class
 */

public class HTMLGadgetConfig
{
	/**
	 * Parsed from the POSTPAGEPARAMS setting, and null when that setting is absent.
	 */
	Properties postPageParams = null;
	Properties params = null;
	Date       lastModified = null;
	InputStream latestInput = null;
	int        inputLength = 0;

	// Credentials used for Basic Authentication
	BasicCredentials theUser = null;

	String title = "HTML Gadget";

	String postPageURL = null;
	String host = null;
	String urlString = null;
	String protocol = null;
	String servletPath = null;
	String baseDomain = null;
	/**
	 * Holds SetupEntry objects; the standard constructor takes its URL from the last element.
	 */
	Vector urlList = null;
	Vector sectionList = null;
	/**
	 * Stays 0 unless a wizard table level or a SECTIONLEVEL setting supplies a value.
	 */
	int sectionLevel;

	boolean launchInSepWin = false;
	boolean doBasic = false;
	boolean linkFullPage = false;
	boolean doFullPage = false;
	boolean basicUsesPortalUser = false;
	boolean basicUsesPortalPass = false;
	boolean forwardCookies = false;
	boolean parseData = true;
	boolean redirURL = false;
	boolean cacheData = true;
	boolean doPost = false;
	boolean displayURLEntry = false;
	/**
	 * Set by parseConfigParams when a %username% or %password% value appears while theUser is
	 * null; that literal placeholder is then stored unchanged.
	 */
	boolean getCredentials = false;
	boolean wizardEntry = false;

	HTMLGadget currentGad = null;

	PortalSession session = null;
	String gadgetInstanceID = null;

	String relativePath = null;

	Properties stateParams = null;

	String configBasicUser = null;
	String configBasicPass = null;
	boolean useManualConfig = false;

	String encoding = null;

	/* Wizard Configuration construction */
	public HTMLGadgetConfig(String url, HttpServletRequest req, HTMLGadget currentInstance, Vector wizardVector, Vector tableSections, int tableLevel)
	{
		// Only the wizard constructor creates stateParams; the other two constructors leave it
		// null.
		stateParams = new Properties();
		stateParams.setProperty("STATE", "WIZARD");
		stateParams.setProperty("WIZARD_STATE", "RECORD");

		// Combines the server name and port into one value, for example "example.org:8080".
		baseDomain = req.getServerName() + ":" + req.getServerPort();
		servletPath = req.getContextPath() + req.getServletPath();

		session = currentInstance.getSession();
		gadgetInstanceID = currentInstance.getGadgetInstanceID();
		currentGad = currentInstance;
		urlString = url;
		parseData = true;
		redirURL = true;
		cacheData = false;
		wizardEntry = true;
		doFullPage = true;
		String wizardState = req.getParameter("WIZARD_STATE");

		// With no explicit URL, the wizard replays the recorded entry list, and it keeps table
		// sections only when at least one exists.
		if (urlString == null)
		{
			urlList = wizardVector;

			if (tableSections != null && tableSections.size() > 0)
			{
				sectionList = tableSections;
				sectionLevel = tableLevel;
			}
		}

		// Only a recording step that arrives as a POST is replayed as a POST.
		if (wizardState != null && wizardState.equals("RECORD") && req.getMethod().equals("POST"))
		{
			doPost = true;
		}

		params = HTMLGadgetUtil.getWizardParams(req);
	}

	/* Configuration construction from a cache entry */
	public HTMLGadgetConfig(HTMLGadgetCacheEntry theCacheEntry)
	{
		urlString = theCacheEntry.entryURL;
		parseData = theCacheEntry.parseData;
		redirURL = theCacheEntry.redirURL;
		cacheData = true;
		doPost = theCacheEntry.doPost;
		params = theCacheEntry.params;
		launchInSepWin = theCacheEntry.launchInSepWin;
		host = theCacheEntry.host;
		servletPath = theCacheEntry.servletPath;
		baseDomain = theCacheEntry.baseDomain;
		urlList = theCacheEntry.urlList;
		relativePath = theCacheEntry.relativePath;
		protocol = theCacheEntry.protocol;
	}

	/* Standard Configuration construction */
	public HTMLGadgetConfig(HttpServletRequest req, HTMLGadget thisGadget, boolean inValid) throws GadgetInstanceException
	{
		String GID = null;
		currentGad = thisGadget;
		session = thisGadget.getSession();
		gadgetInstanceID = thisGadget.getGadgetInstanceID();
		urlString = null;

		if (req != null)
			GID = req.getParameter("GI_ID");

		baseDomain = req.getServerName() + ":" + req.getServerPort();
		servletPath = req.getContextPath() + req.getServletPath();

		// A shortcut always renders the full page, and it also forces linkFullPage further down.
		if (currentGad.isAShortcut())
			doFullPage = true;

		host = currentGad.getConfigSetting("URLHOST", null);

		redirURL = getBooleanValue("REDIRTHROUGHPORTAL", false);
		parseData = getBooleanValue("PARSE", true);

		title = currentGad.getConfigSetting("TITLE", "HTMLGadget");

		cacheData = getBooleanValue("CACHE", true);

		displayURLEntry = getBooleanValue("URLENTRY", false);

		configBasicUser = currentGad.getConfigSetting("CONFIGBASICUSER", null);
		configBasicPass = currentGad.getConfigSetting("CONFIGBASICPASS", null);

		basicUsesPortalUser = getBooleanValue("BASICUSESPORTALUSER", false);
		basicUsesPortalPass = getBooleanValue("BASICUSESPORTALPASS", false);

		useManualConfig = getBooleanValue("MANUALCONFIG", false);

		forwardCookies = getBooleanValue("FORWARDCOOKIES", false);

		protocol = currentGad.getConfigSetting("URLPROTOCOL", null);

		encoding = currentGad.getConfigSetting("CHAR-ENCODING", null);

		String displayLogin = req.getParameter("DISPLAY_LOGIN");

		urlString = req.getParameter("URL");

		// A request aimed at this gadget instance carrying its own URL
		if (GID != null && displayLogin == null && GID.equals(currentGad.getGadgetInstanceID()) && urlString != null)
		{
			launchInSepWin = false;
			displayURLEntry = false;

			// POSTed data is never cached, so the next request fetches it again.
			if (req.getMethod().equals("POST"))
			{
				doPost = true;
				cacheData = false;
			}

			params = new Properties();

			for (Enumeration theNames = req.getParameterNames(); theNames.hasMoreElements();)
			{
				String currentParam = (String)theNames.nextElement();
				if (!currentParam.equals("URL") && !currentParam.equals("GI_ID") && !currentParam.equals("FULLPAGE") && !currentParam.equals("FIND"))
				{
					params.setProperty(currentParam, req.getParameter(currentParam));
					Debug.log("HTMLGadget", "Params : " + currentParam);
				}
			}
		}
		else
		{
			try
			{
				// A missing or mistyped URLLIST is swallowed, which leaves urlList null and sends
				// control to the manual branch below.
				urlList = (Vector)currentGad.getConfigObject("URLLIST");
			}
			catch (Exception e) {}

			if (urlList != null && !useManualConfig)
			{
				try
				{
					// On an empty list, lastElement throws, and the catch swallows it; urlString
					// then keeps the value read from the request, which may be null.
					SetupEntry currentEntry = (SetupEntry)urlList.lastElement();

					urlString = currentEntry.url;
			
					sectionList = (Vector)currentGad.getConfigObject("SECTIONS");
			
					String levelString = currentGad.getConfigSetting("SECTIONLEVEL");

					if (levelString != null)
						sectionLevel = new Integer(levelString).intValue();
				}
				catch (Exception e) {}
			}
			else
			{
				// In the manual path a URL setting is required, and without one the instance
				// cannot be built.
				urlString = currentGad.getConfigSetting("URL");

				if (urlString == null)
					throw new GadgetInstanceException();

				String configParams[] = currentGad.getConfigSettings("PARAM");
				Properties newParams = new Properties();
	
				if (configParams != null)
				{
					for (int i = 0; i < configParams.length; i++)
					{
						// Each PARAM entry is split at its first "=", so "a=b=c" maps a to "b=c";
						// entries that have no "=" are dropped.
						int index = configParams[i].indexOf("=");
						if (index != -1)
							newParams.setProperty(configParams[i].substring(0,index), configParams[i].substring(index+1));
					}
				}

				// doPost has not been read from configuration yet on this path, so this entry
				// records the value it had on entry.
				SetupEntry newEntry = new SetupEntry(urlString, newParams, doPost);

				urlList = new Vector();
				urlList.add(newEntry);
			}
			

			try{
				// theUser must be resolved before parseConfigParams runs; if the lookup fails, the
				// error is logged and theUser stays null, which makes placeholders set
				// getCredentials instead.
				theUser = currentGad.getUserInformation(req, urlString, null);
			}
			catch(Exception e) {
				Debug.log("HTMLGadgetConfig", 1, e);
			}

			String configValue = currentGad.getConfigSetting("PARAMS");

			if (configValue != null)
			{
				// process config parameters
				// Configuration stored as: "TestKey1=TestParam1~Key2=Param2~Key3=Param3"
				params = parseConfigParams(configValue, req);
			}

			// The DOPOST setting replaces any POST flag derived earlier on this path.
			doPost = getBooleanValue("DOPOST", false);

			launchInSepWin = getBooleanValue("LAUNCHINSEPWINDOW", false);

			linkFullPage = getBooleanValue("LINKFULLPAGE", false);

			if (currentGad.isAShortcut())
				linkFullPage = true;

			postPageURL = currentGad.getConfigSetting("POSTPAGEURL", null);

			// A null setting reaches parseConfigParams and returns null.
			postPageParams = parseConfigParams(currentGad.getConfigSetting("POSTPAGEPARAMS", null), req);
		}

		// Macro expansion runs after every branch, so request, list and manual URLs are all
		// expanded the same way.
		if (urlString != null)
			urlString = NPSMacroParser.parseMacroString(urlString, currentGad.getSession(), true);
	
		Debug.log("HTMLGadget", "URL: " + urlString + " PARSE: " + parseData);
	}

	/**
	 * Only the exact string "1" counts as true; "true" or "yes" gives false, and only an absent
	 * setting falls back to defaultValue.
	 */
	private boolean getBooleanValue(String lookupValue, boolean defaultValue)
	{
		String configValue = currentGad.getConfigSetting(lookupValue);

		if (configValue != null)
		{
			if (configValue.equals("1"))
				return true;
			else
				return false;
		}
		else
			return defaultValue;
	}

	// method to parse config parameters,
	// Configuration stored as: "TestKey1=TestParam1~Key2=Param2~Key3=Param3"
	// forwards variable %username% for current user's username and variable %password% for the password;
	// if no credentials are available, getCredentials is set instead
	private Properties parseConfigParams(String params, HttpServletRequest req)
	{
		// Consumes the string pair by pair: "a=1~b=%username%" yields a=1 and b=<user name>.
		// Parsing stops at the first remaining segment without "=", so any text after it is
		// ignored.
		if (params != null)
		{
			Properties newParams = new Properties();
			boolean done = false;
			while (!done)
			{
				String name = null;
				String value = null;
	
				int currentIndex = 0;
	
				currentIndex = params.indexOf("=");
	
				if (currentIndex == -1)
					break;
	
				name = params.substring(0, currentIndex);
	
				params = params.substring(currentIndex + 1);
	
				currentIndex = params.indexOf("~");
	
				// A pair with no following "~" is the last one, so its value runs to the end of
				// the string.
				if (currentIndex == -1)
				{
					value = params;
					done = true;
				}
				else
				{
					value = params.substring(0, currentIndex);
					params = params.substring(currentIndex + 1);
				}
				// A placeholder is recognised only when it is the whole value; "x%username%" is
				// passed to the macro parser instead.
				if (value.equals("%username%") || value.equals("%password%"))
				{
					if (theUser == null)
					{
						getCredentials = true;
					}
					else
					{
						if (value.equals("%password%"))
							value = theUser.getPassword();
		
						if (value.equals("%username%"))
							value = theUser.getUserName();
					}
				}
				else
				{
					value = NPSMacroParser.parseMacroString(value, currentGad.getSession(), true);
				}
	
				newParams.setProperty(name, value);
			}
		
			return newParams;
		}
		else
			return null;
	}

	private String parseURL(String currentURL)
	{
		int index = currentURL.indexOf("%portal%");
		String newURL = currentURL;

		if (index != -1)
		{
			// Only the first %portal% is replaced, and 8 is its length; "%portal%/img" becomes the
			// resource path base followed by "/img".
			newURL = currentURL.substring(0, index) + currentGad.getResourcePathBase() + currentURL.substring(index + 8);
		}

		return newURL;
	}
}
