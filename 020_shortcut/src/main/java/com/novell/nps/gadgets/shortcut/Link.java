/*
 * Represents one entry of the shortcut gadget, built from a Hashtable of upper-case keys such as
 * HREF, LINKPARAM, DESC and GADGET. The constructor and updateParams expand macros, apply defaults
 * and work out the launch URL and the secret-store key. setupCredentials then fills login
 * placeholders in the parameters, and the XML methods render the entry or a redirect for it.
 * serializeLink writes the same keys back for updateParams to read later. When GADGET names a
 * gadget, the entry wraps a Shortcutable created by reflection and drives its configuration:
 * doConfigSetup, then doConfigAction and getConfigData per request, ended by Configuration calling
 * configureComplete or configureCancel.
 */
package com.novell.nps.gadgets.shortcut;

import com.novell.nps.PortalServlet;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Setting;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.Shortcutable;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Encapsulates the data for an external application link in the Shortcut Gadget.
 */
public class Link implements ConfigurationComplete

{
	/**
	 * Holds the macro-expanded HREF once updateParams has run; the raw table value set by the
	 * constructor is replaced there.
	 */
	String href;
	String params;
	/**
	 * Unexpanded LINKPARAM text, kept so resetSecret and serializeLink can restore the
	 * placeholders that setupCredentials replaces in params.
	 */
	String originalParams;
	/**
	 * Launch URL; computed by updateParams for plain links, and rewritten by getLinkXML to point
	 * at the portal servlet when the link needs server help.
	 */
	String URL;
	String realURL;
	String descriptionText = "";
	String image = "";
	String gadget;
	String gadgetName;
	/**
	 * Key used for secret-store lookups: the href without its query string when it has one,
	 * otherwise the description text.
	 */
	String storeURL = null;
	boolean doPost = false;
	boolean displayLogin = false;
	boolean usesSecretStore = false;
	PortalSession session;
	boolean hideLink = false;
	String height = "";
	String width = "";
	ShortcutGadget currentGad;
	/**
	 * Setting objects keyed by setting name, the configuration handed to the wrapped gadget; it is
	 * replaced by configureComplete.
	 */
	Hashtable gadgetHash;

	Configuration m_userConfiguration = null;
	ConfigData m_mergedConfig = null;
	boolean inGadgetWizard = false;
	boolean usesBasic = false;
	String basicUser = null;
	String basicPass = null;
	String appPath;
	String appParams;
	String parsedAppParams;

	/**
	 * Maps a gadget name from the GADGET key to the class name that implements it.
	 */
	Properties gadgets;
	public static final String STATE_SHOW_USER_CONFIG = "ShowUserConfig";
	public static final String STATE_USER_CONFIG_COMPLETE = "UserConfigComplete";

	/**
	 * Created lazily by setupGadget or doConfigSetup, and only for links whose GADGET resolves to
	 * a class.
	 */
	public Shortcutable gadgetInstance = null;
/**
 * Create a new Link.
 * 
 * @param	table	a hash table with details about the link
 * @param	ses		Portal Session for the request
 * @param	gadget	the ShortcutGadget instance holding this link
 * @param	gadgets	Properties with the Nsure Portal Gadgets and their associated classes
 */
	public Link(Hashtable table, PortalSession ses, ShortcutGadget gadget, Properties gadgets)
	{
		// gadgets must be set before updateParams runs, because the GADGET lookup depends on it.
		this.gadgets = gadgets;
		currentGad = gadget;
		session = ses;
		href = (String) table.get("HREF");
		updateParams(table);
	}
	
	/**
	 * Escapes single backslashes in an application path; pairs of backslashes are kept.
	 * 
	 * @param appPath	non-converted Application Path
	 * @returns			converted Application Path
	 */
	public String fixUpAppPath(String appPath)
	{
		// Built up piece by piece; the loop appends each scanned stretch and the tail is added
		// after it.
		String newPath=new String();
		int previous = 0;
		int location = 0;
		
		location = appPath.indexOf("\\", previous);
		
		// With no backslash at all, the path is returned unchanged; an empty path also ends here.
		if (location == -1)
		{
			newPath = appPath;
			return newPath;
		}
		
		while (location != -1)
		{
			// A backslash that is the last character has no partner, so it is doubled and the scan
			// stops; "a\" becomes "a\\".
			if (location + 1 >= appPath.length())
			{
				newPath = newPath + appPath.substring(previous, location + 1) + "\\";
				previous = location + 1;
				break;
			}
			else if (appPath.charAt(location + 1) != '\\')
			{
				newPath = newPath + appPath.substring(previous, location + 1) + "\\";
				previous = location + 1;
				location = appPath.indexOf("\\", location + 1);
			}
			else
			{
				// An existing pair is copied as is and both characters are skipped; "a\\b" stays
				// the same and "a\\\b" becomes "a\\\\b".
				newPath = newPath + appPath.substring(previous, location + 2);
				previous = location + 2;
				location = appPath.indexOf("\\", location + 2);
			}
		}

		// Appends whatever follows the last backslash handled.
		if (previous < appPath.length())
			newPath = newPath + appPath.substring(previous);
		
		return newPath;
	}

/**
 * Updates the parameters for a link.
 * 
 * @param	table	a hash table with details about the link
 */
	public void updateParams(Hashtable table)
	{
		appPath = (String) table.get("APP-PATH");
		
		// Only a present APP-PATH is escaped; fixUpAppPath does not accept null.
		if (appPath != null)
			appPath = fixUpAppPath(appPath);

		appParams = (String) table.get("APP-PARAMS");
		gadgetName = (String) table.get("GADGET");
		
		// The gadget class and its saved settings are only read when both a gadget name and the
		// gadget map exist; otherwise the gadget field is left as it was.
		if ((gadgetName != null) && (gadgets != null))
		{
			gadget = gadgets.getProperty(gadgetName);
			Hashtable gadgetSettings = (Hashtable) table.get("GADGETHASH");
			
			if (gadgetSettings != null)
				gadgetHash = deSerializeGadgetConfig(gadgetSettings);
		}
		
		parsedAppParams = NPSMacroParser.parseMacroString(appParams, currentGad.getSession(), true);
		
		href = (String) table.get("HREF");
		
		if (href != null)
		{
			// params receives the macro-expanded copy, while originalParams keeps the text as
			// configured.
			originalParams = (String) table.get("LINKPARAM");
			params = originalParams;
			params = NPSMacroParser.parseMacroString(params, currentGad.getSession(), true);
			href = NPSMacroParser.parseMacroString(href, currentGad.getSession(), true);
		}
		
		descriptionText = (String) table.get("DESC");
		
		if (descriptionText == null)
			descriptionText = "";
		else
			descriptionText = NPSMacroParser.parseMacroString(descriptionText, currentGad.getSession(), true);
			
		image = (String) table.get("IMAGE");
		
		if (image == null)
			image = "";
			
		// Missing sizes default to 600 high by 800 wide.
		height = (String) table.get("HEIGHT");
		
		if (height == null)
			height = "600";
			
		width = (String) table.get("WIDTH");
		
		if (width == null)
			width = "800";
		
		String userString = (String) table.get("DOPOST");
		
		// Only the exact string "1" sets a flag; any other value or a missing key clears it.
		if ((userString != null) && (userString.equals("1")))
			doPost = true;
		else
			doPost = false;

		userString = (String) table.get("USESBASIC");
		
		if ((userString != null) && (userString.equals("1")))
			usesBasic = true;
		else
			usesBasic = false;

		userString = (String) table.get("HIDELINK");
		
		if ((userString != null) && (userString.equals("1")))
			hideLink = true;
		else
			hideLink = false;

		// realURL keeps the expanded href for the redirect XML; storeURL starts from the
		// description and is narrowed below for plain links.
		realURL = storeURL = href;
		storeURL = descriptionText;
		
		if (gadget == null)
		{
			if (realURL != null)
			{
				int quest = realURL.indexOf("?");
				
				if (quest != -1)
				{
					storeURL = realURL.substring(0, quest);
				}
			}
			
			if ((params == null) || (params.equals("")) || (href == null) || (doPost))
			{
				if (href != null)
				{
					URL = href;
				}
			}
			else
			{
				URL = new String(href + "?" + params);
			}
		}
	}

/**
 * Sets up the credentials for a link.
 * 
 * @param	req		Http Servlet Request associated with this link	
 */
	public void setupCredentials(HttpServletRequest req)
	{
		// Only the first %portaluser% and the first %portalpass% are replaced, taking the name and
		// password from the portal login; "u=%portaluser%&p=%portalpass%" becomes "u=NAME&p=PASS".
		if ((params != null) && (params.indexOf("%portaluser%") != -1))
		{
			LDAPCredentials creds = AuthenticationManager.getCurrentCredentials(session);
			
			// Without portal credentials the placeholders stay in params.
			if (creds != null)
			{
				String tmpParams = null;
				String temp = params.substring(0, params.indexOf("%portaluser%"));
				int i = params.indexOf("%portaluser%") + ("%portaluser%").length();
				tmpParams = temp + creds.getUserName();

				// The tail after the placeholder is added only when the placeholder does not end
				// the string.
				if (i < params.length())
					tmpParams += params.substring(i);

				int pass = tmpParams.indexOf("%portalpass%");
				String newParams = tmpParams;
				
				if (pass != -1)
				{
					temp = tmpParams.substring(0, pass);
					pass += ("%portalpass%").length();
					newParams = temp + creds.getPassword();
					
					if (pass < tmpParams.length())
						newParams += tmpParams.substring(pass);
				}

				params = newParams;
			}
		}
		
		// Runs after the portal substitution, looking up stored credentials for storeURL either
		// for basic authentication or to fill %username% and %password%.
		if ((usesBasic) || ((params != null) && (params.indexOf("%username%") != -1)))
		{
			try
			{
				BasicCredentials creds = currentGad.getUserInformation(req, storeURL, null);
				// A successful lookup means no login prompt is needed and marks the link as using
				// the secret store.
				displayLogin = false;
				usesSecretStore = true;
				
				if (usesBasic)
				{
					basicUser = creds.getUserName();
					basicPass = creds.getPassword();
				}
				else
				{
					String tmpParams = null;
					// Same first-occurrence replacement as above, this time with the stored
					// credentials.
					String temp = params.substring(0, params.indexOf("%username%"));
					int i = params.indexOf("%username%") + ("%username%").length();
					tmpParams = temp + creds.getUserName();

					if (i < params.length())
						tmpParams += params.substring(i);

					int pass = tmpParams.indexOf("%password%");
					String newParams = tmpParams;
					
					if (pass != -1)
					{
						temp = tmpParams.substring(0, pass);
						pass += ("%password%").length();
						newParams = temp + creds.getPassword();
						
						if (pass < tmpParams.length())
							newParams += tmpParams.substring(pass);
					}

					// params now holds real values, so a second call finds no placeholders;
					// resetSecret puts the original text back.
					params = newParams;
				}
			}
			catch (Exception e)
			{
				// Any failure in the lookup or the substitution makes getLinkXML route the link
				// through the servlet so a login can be shown.
				displayLogin = true;
			}
		}
	}
	/**
	 * Notes whether the secret store holds credentials for this link.
	 */
	public void initSS(String secretsite)
	{
		try
		{
			// The secret store is treated as in use only when a lookup for the given site returns
			// a value.
			usesSecretStore = (currentGad.getUserInformation(secretsite) != null);
		}
		catch (GadgetInstanceException e)
		{
			usesSecretStore = false;
		}
	}

	public java.util.Locale getLocale()
	{
		return currentGad.getLocale();
	}

/**
 * Resets the stored secrets associated with a link.
 */
	public void resetSecret()
	{
		try
		{
			// Gadget links delegate removal to their instance; plain links remove the entry stored
			// under storeURL.
			if (gadget != null)
				gadgetInstance.removeSecret();
			else
				currentGad.removeSecret(storeURL);
				
			usesSecretStore = false;
			// Putting the configured LINKPARAM text back lets setupCredentials fill the
			// placeholders again.
			params = originalParams;
		}
		catch (GadgetInstanceException e)
		{
			Debug.log("ShortcutGadget - Exception", e);
		}
	}
	
	public String getLinkConfigXML(int count, boolean makeActive, Properties props)
	{
		// Null parameter strings become empty so the CDATA sections do not show "null".
		if (originalParams == null)
			originalParams = "";
			
		if (params == null)
			params = "";

		// Unlike getLinkXML, this output carries the raw APP-PARAMS, both parameter forms and the
		// flags, which is what a configuration editor needs.
		String description = "<LINK>" +
						"<LINKNUMBER>" + count + "</LINKNUMBER>" +
						"<URL><![CDATA[" + URL + "]]></URL>" +
						"<GADGET><![CDATA[" + gadgetName + "]]></GADGET>" +
						"<HREF><![CDATA[" + href + "]]></HREF>" +
						"<IMAGE><![CDATA[" + image + "]]></IMAGE>" +
						"<DESC><![CDATA[" + descriptionText + "]]></DESC>" +
						"<COUNT>" + "LINK" + count + "</COUNT>" +
						"<SECRETS>" + usesSecretStore + "</SECRETS>" +
						"<HEIGHT>" + height + "</HEIGHT>" +
						"<WIDTH>" + width + "</WIDTH>" +
						"<DOPOST>" + doPost + "</DOPOST>" +
						"<USESBASIC>" + usesBasic + "</USESBASIC>" +
						"<HIDELINK>" + hideLink + "</HIDELINK>" +
						"<ORIGPARAM><![CDATA[" + originalParams + "]]></ORIGPARAM>" +
						"<PARAM><![CDATA[" + params + "]]></PARAM>" +
						"<APP-PATH><![CDATA[" + appPath + "]]></APP-PATH>" +
						"<APP-PARAMS><![CDATA[" + appParams + "]]></APP-PARAMS>" +
						"</LINK>";

		return new String(description);
	}

	/**
	 * Generates XML to represent this Link.
	 * 
	 * @param	count		Link Number
	 * @param	makeActive	TRUE if the gadget of this link should be set up
	 * @param	props		Properties for the Shortcut Gadget 
	 */	
	public String getLinkXML(int count, boolean makeActive, Properties props, HttpServletRequest request)
	{
		GadgetInstance gi = null;
		
		// The gadget instance is only built when the caller asks for an active link, and then it
		// is reused on later calls.
		if ((makeActive) && (gadget != null))
		{
			if (gadgetInstance == null)
				setupGadget(props);
			
			// The gadget's own answer overrides whatever setupCredentials recorded.
			if (gadgetInstance != null)
				usesSecretStore = gadgetInstance.usesSecretStore();
 		}
		
		// A link with a URL or an application path that needs no POST, login, basic authentication
		// or hiding is given out as it stands.
		if (((URL != null) || (appPath != null)) && (!doPost) && (!displayLogin) && (!hideLink) && (!usesBasic))
		{
			// don't modify the URL since it is complete
		}
		else if ((doPost) || (displayLogin) || (usesBasic))
		{
			// These cases go through the portal servlet; for servlet name S, instance ID 7 and
			// count 2 the URL is "S?GI_ID=7&FULLPAGE=branding&LINKNUMBER=2". The field is
			// overwritten, so later getLinkConfigXML output shows this URL.
			URL = new String(PortalServlet.getStaticServletName() + "?" + "GI_ID" +
					'=' + currentGad.getGadgetInstanceID() + '&' + "FULLPAGE" +
					'=' + "branding" + '&' + "LINKNUMBER=" + count);
		}
		else
		{
			// Hidden links and gadget links with neither URL nor path get the same servlet URL
			// plus CUSTOM_CONTENT_TYPE=yes.
			URL = new String(PortalServlet.getStaticServletName() + "?" + "GI_ID" +
				'=' + currentGad.getGadgetInstanceID() + '&' + "FULLPAGE" + '=' +
				"branding" + '&' + "CUSTOM_CONTENT_TYPE" +
				'=' + "yes" + '&' + "LINKNUMBER=" + count);
		}

		String description = "<LINK>" +
						"<LINKNUMBER>" + count + "</LINKNUMBER>" +
						"<URL><![CDATA[" + URL + "]]></URL>" +
						"<IMAGE><![CDATA[" + image + "]]></IMAGE>" +
						"<DESC><![CDATA[" + descriptionText + "]]></DESC>" +
						"<COUNT>" + "LINK" + count + "</COUNT>" +
						"<SECRETS>" + usesSecretStore + "</SECRETS>" +
						"<HEIGHT>" + height + "</HEIGHT>" +
						"<WIDTH>" + width + "</WIDTH>" +
						"<APP-PATH><![CDATA[" + appPath + "]]></APP-PATH>" +
						"<APP-PARAMS><![CDATA[" + parsedAppParams + "]]></APP-PARAMS>" +
						"</LINK>";

		return new String(description);
	}

	public void getRedirLinkXML(BufferedWriter bw)
	{
		try
		{
			// Plain links become a SHORTCUTLINK element listing the target and its parameters;
			// basic links become a refresh page that carries the credentials.
			if (!usesBasic)
			{
				// write out beginning tag
				bw.write("<SHORTCUTLINK>");
		
				// write out URL
				bw.write("<URL>" + realURL + "</URL>");
				
				// write out whether it is a post
				if (doPost)
					bw.write("<POST>TRUE</POST>");
				
				// Pairs are split on the first '=' and then the next '&'. For "a=1&b=2": name "a",
				// value "1", then name "b", value "2"; when no '&' remains, substring(0) keeps the
				// rest, which has no '=', so the loop ends.
				int start = params.indexOf("=");
				int and = 0;
				String remain = params;
				
				while (start != -1)
				{
					bw.write("<PARAM>");
					bw.write("<NAME>" + remain.substring(0, start) + "</NAME>");
					
					remain = remain.substring(start + 1);
					and = remain.indexOf("&");
					
					if (and == -1)
				  		bw.write("<VALUE>" + remain + "</VALUE>");
				  	else
				  		bw.write("<VALUE>" + remain.substring(0, and) + "</VALUE>");
				  		
			  		remain = remain.substring(and + 1);
			  		start = remain.indexOf("=");
			  		bw.write("</PARAM>");
				}
		
				// write out ending tag
				bw.write("</SHORTCUTLINK>");
			}
			else
			{
				int colon = href.indexOf("//") + 2;
				String before = href.substring(0, colon);
				String after = href.substring(colon);
				
				if ((params != null) && (params.length() > 0))
				{
					bw.write("<BASICTAG>");
					bw.write("<THEDATA><![CDATA[");
					bw.write("<HTML><HEADER>");
					bw.write("<META HTTP-EQUIV=\"Refresh\" CONTENT=\"0;URL=" + before + basicUser +
							":" + basicPass + "@" + after + "?" + params + "\"/>");
					bw.write("</HEADER></HTML>");
					bw.write("]]></THEDATA></BASICTAG>");
				}
				else
				{
					bw.write("<BASICTAG>");
					bw.write("<THEDATA><![CDATA[");
					bw.write("<HTML><HEADER>");
					bw.write("<META HTTP-EQUIV=\"Refresh\" CONTENT=\"0;URL=" + before + basicUser +
							":" + basicPass + "@" + after + "\"/>");
					bw.write("</HEADER></HTML>");
					bw.write("]]></THEDATA></BASICTAG>");
				}
			}
		}
		catch (Exception e)
		{
			Debug.log("ShortcutGadget - Exception", e);
		}
	}
	
	public String getRedir(String gi, HttpServletRequest request)
	{
		// Points at the servlet under the request's context path, with the given instance ID and
		// no link number.
		return new String(request.getContextPath() + "/servlet/" + PortalServlet.getStaticServletName() + "?" + "GI_ID" +
				'=' + gi + '&' + "FULLPAGE" + '=' + "branding");
	}

	/**
	 * Sets up the Gadget associated with this Link.  Creates the gadgetInstance (gadget class)
	 * based on the class name registered for the gadget name.
	 * 
	 * @param	props	Properties with the Nsure Portal Gadgets and their associated classes
	 */
	public void setupGadget(Properties props)
	{
		try
		{
			// The class name comes from the supplied properties keyed by gadgetName; if the lookup
			// or instantiation fails, the error is logged and gadgetInstance keeps its previous
			// value.
			String name = props.getProperty(gadgetName);
			gadgetInstance = (Shortcutable) Class.forName(name).newInstance();
			gadgetInstance.setSession(session);
		}
		catch (Exception e)
		{
			Debug.log("ShortcutGadget - Exception", e);
		}
		
		if (gadgetInstance != null)
		{
			// The assignment is attached and the shortcut flag set before the instance is
			// registered with GadgetManager and init(null) is called.
			setupGadgetAssignment();
			gadgetInstance.setIsShortcut(true);
			usesSecretStore = gadgetInstance.usesSecretStore();
			GadgetManager.registerGadgetInstance(gadgetInstance, session);
			gadgetInstance.init(null);
		}
	}

	public void setupGadgetAssignment()
	{
		GadgetAssignment newAssign = new GadgetAssignment();

		newAssign.setColumn("Column 1");
		newAssign.setLocation("Body");
		newAssign.setPriority("0");

		// gadget holds the class name resolved in updateParams.
		newAssign.setGadgetInstanceClass(gadget);

		// Saved settings are attached only when the link has them.
		if (gadgetHash != null)
		{
			ConfigData config = new ConfigSettings();
			config.setSettingsHash(gadgetHash);
			newAssign.setGadgetConfig(config);
		}

		gadgetInstance.setGadgetAssignment(newAssign);
	}

/**
 * Create a serialized version of a gadget configuration.
 * 
 * @param	settings	gadget settings from the Link or ShortcutGadget info
 * @returns			converted <code>Hashtable</code> with the settings for the gadget. 
 */
	public Hashtable serializeGadgetConfig(Hashtable settings)
	{
		Hashtable ret = null;
		Enumeration e = settings.keys();
		ret = new Hashtable();

		while (e.hasMoreElements())
		{
			String temp = (String) e.nextElement();
			Setting tempSet = (Setting) settings.get(temp);
			
			// Each Setting is wrapped in a ShortcutSetting, the form serializeLink stores under
			// GADGETHASH.
			if (tempSet != null)
				ret.put(temp, new ShortcutSetting(tempSet));
		}
		
		return ret;
	}
	
	public Hashtable deSerializeGadgetConfig(Hashtable settings)
	{
		Hashtable ret = null;
		Enumeration e = settings.keys();
		ret = new Hashtable();

		while (e.hasMoreElements())
		{
			String temp = (String) e.nextElement();
			ShortcutSetting tempSet = (ShortcutSetting) settings.get(temp);
			
			// Reverses serializeGadgetConfig, turning each ShortcutSetting back into a Setting.
			if (tempSet != null)
				ret.put(temp, tempSet.convertToSetting());
		}
		
		return ret;
	}
	
	public Hashtable serializeLink()
	{
		// Writes the keys that updateParams reads; href and DESC are stored after macro expansion,
		// LINKPARAM and APP-PARAMS before it.
		Hashtable table = new Hashtable();
		
		if (href != null)
			table.put("HREF", href);
			
		if (originalParams != null)
			table.put("LINKPARAM", originalParams);
		
		if (descriptionText != null)
			table.put("DESC", descriptionText);
			
		if (image != null)
			table.put("IMAGE", image);

		if (gadgetName != null)
			table.put("GADGET", gadgetName);
			
		if (gadgetHash != null)
			table.put("GADGETHASH", serializeGadgetConfig(gadgetHash));
			
		if (height != null)
			table.put("HEIGHT", height);

		if (width != null)
			table.put("WIDTH", width);

		if (doPost)
			table.put("DOPOST", "1");
		else
			table.put("DOPOST", "0");

		if (hideLink)
			table.put("HIDELINK", "1");
		else
			table.put("HIDELINK", "0");

		// Basic authentication forces DOPOST to "0", so a reloaded link never has both.
		if (usesBasic)
		{
			table.put("USESBASIC", "1");
			table.put("DOPOST", "0");
		}
		else
			table.put("USESBASIC", "0");
	
		if (appPath != null)
			table.put("APP-PATH", appPath);

		if (appParams != null)
			table.put("APP-PARAMS", appParams);

		return table;
	}


    /**
     * The parameter is a class name; doConfigSetup passes the gadget field. The current gadgetHash
     * is attached even when it is null, and any exception returns null.
     */
    private GadgetInstance createGadget(String gadgetName)
    {
        try
        {
            Object newWorker = Class.forName(gadgetName).newInstance();

            GadgetAssignment newAssign = new GadgetAssignment();

            newAssign.setColumn("Column 1");

            newAssign.setLocation("Body");
            newAssign.setPriority("0");

            newAssign.setGadgetInstanceClass(gadgetName);

            GadgetInstance worker = (GadgetInstance) newWorker;

            ConfigData config = new ConfigSettings();
            config.setSettingsHash(gadgetHash);
            newAssign.setGadgetConfig(config);

            worker.setGadgetAssignment(newAssign);
            worker.setSession(currentGad.getSession());
            worker.init(null);
            return worker;
        }
        catch (Exception e)
        {
            Debug.log("Shortcut", e);
            return null;
        }
    }

    public void doConfigSetup(HttpServletRequest req)
    {
        // An instance already made by setupGadget is reused.
        if (gadgetInstance == null)
        {
        	gadgetInstance =  (Shortcutable) createGadget(gadget);
        }
		// The wrapped gadget takes the shortcut gadget's instance ID.
		gadgetInstance.setGadgetInstanceID(currentGad.getGadgetInstanceID());
        // Gadget Config
        GadgetConfig gadgetConfig = new GadgetConfig();
		// config carries the link's current settings as the user values, while m_mergedConfig
		// holds every setting available to the gadget class for this session.
		ConfigData config = new ConfigSettings();
        config.setSettingsHash(this.gadgetHash);
		gadgetConfig.setGadgetInstanceClass(gadget);
		m_mergedConfig = gadgetConfig.getAvailableConfigSettings(session);
		
		Enumeration settingsEnum = m_mergedConfig.getSettingsHash().elements();
		Setting s = null;
		
		// look for a setting of type 6
		boolean hasWizard = false;
		// The first setting whose type is 6 sets hasWizard and stops the scan.
		while (settingsEnum.hasMoreElements())
		{
			s = (Setting) settingsEnum.nextElement();
			if (s.getType() == 6)
			{
				hasWizard = true;
				break;
			}
		}

		Configurable c = (gadgetInstance instanceof Configurable) ? (Configurable) gadgetInstance : null;
		if (hasWizard)
		{
	        // Only with such a setting and a Configurable instance is the instance passed to
	        // Configuration; every other case uses the constructor without it.
	        if (c instanceof Configurable)
	        {
	            m_userConfiguration = new Configuration(this, m_mergedConfig, config, false, c, session);
	        }
			else	
        	{
            m_userConfiguration = new Configuration(this, m_mergedConfig, config, false, session);
	   		}
		}
		else
			m_userConfiguration = new Configuration(this, m_mergedConfig, config, false, session);

        // Puts the gadget into the user-configuration state; configureComplete or configureCancel
        // move it on.
        gadgetInstance.setState(STATE_SHOW_USER_CONFIG);
    }

    public void doConfigAction(HttpServletRequest req)
    {
        // Does nothing unless doConfigSetup has started a configuration; exceptions are logged and
        // the request is dropped.
        if (m_userConfiguration != null)
        {
            try
            {
                m_userConfiguration.processRequest(req);
            }
            catch (Exception e)
            {
                Debug.log("ShortcutLink", e);
                return;
            }
        }
    }
	
    public void getConfigData(HttpServletRequest req, BufferedWriter bw) 	//generate XML
    {
        PrintWriter out = null;

        try
        {
            // PrintWriter writes straight through to bw, so the wrapper tags and the XML written
            // to bw stay in order.
            out = new PrintWriter(bw);
           
            // Expects doConfigSetup to have run; the ShowUserConfig wrapper is left out when a
            // wizard is used.
            if (!m_userConfiguration.getUsingWizard()) 
            {
                out.println("\t<ShowUserConfig>");
            }

            m_userConfiguration.writeConfigDataXML(req, bw, false,
                false);

            if (!m_userConfiguration.getUsingWizard()) {
                out.println("\t</ShowUserConfig>");
            }
        }
        catch (Exception e)
        {
            Debug.log("ShortcutLink", e);
        }
    }

    public void configureComplete(ConfigData data)
    {
        // Ends the session and keeps the edited settings, which serializeLink saves under
        // GADGETHASH and setupGadgetAssignment hands to the gadget.
        m_userConfiguration = null;
        gadgetHash = data.getSettingsHash();
        gadgetInstance.setState(STATE_USER_CONFIG_COMPLETE);
        inGadgetWizard = false;
        return;
    }
    public void configureCancel() 
    {
        // Ends the session but keeps the previous gadgetHash.
        m_userConfiguration = null;
        gadgetInstance.setState(STATE_USER_CONFIG_COMPLETE);
        inGadgetWizard = false;
        return;
    }

}
