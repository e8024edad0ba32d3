/*
 * Serves one shortcut gadget instance. It renders the instance's links as XML, follows link
 * clicks, accepts sign-on credentials, shows a reset-secrets view and hands configuration to a
 * ShortcutWizard that is created on first use. The ShortcutConfig is built once in init or
 * getData, and it is rebuilt whenever an administrator configures. processRequest(request) runs
 * per request and sets doConfigure, which displayLinks and getCustomizeQueryString read.
 * onResetGadgetSSAction raises resetSecrets, and it stays raised until a RESETFINISH request
 * clears it. getData then shows the first view that applies: a link click, a login, the reset view
 * or the link list.
 */
package com.novell.nps.gadgets.shortcut;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseSSGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.serviceProviders.NPSMacroParser;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

public class ShortcutGadget
    extends BaseSSGadgetInstance
    implements Configurable
{
	private ResourceBundle m_res = null;
	
	public ShortcutConfig config = null;
	public Properties gadgets = null;
	/**
	 * Set on each processRequest(request) call, and true only for a request with STATE=WIZARD.
	 */
	private boolean doConfigure = false;
	private ShortcutWizard m_wizard = null;
	private ConfigData configInfo = null;
	private ConfigurationComplete configComplete = null;
	/**
	 * Raised by onResetGadgetSSAction and lowered only by a RESETFINISH parameter. While it is
	 * true, getData renders the reset view.
	 */
	private boolean resetSecrets = false;
	public boolean m_bAdminConfiguring = false;
	
	public ShortcutGadget()
	{
	}

	public void init(String[] setParameters)
	{
		m_res = ResourceBundle.getBundle(
     		"com.novell.nps.gadgets.shortcut.ShortcutGadgetRes", getLocale());

		// The guard means a repeated init keeps the existing links and their secret-store setup.
		if (config == null)
		{
			config = new ShortcutConfig(session, this);
			setupSS();
		}
	}

	private void setupSS()
	{	
		// Each link is initialised against its own storeURL; null entries are skipped.
		for (int i = 0; i < config.linkRefs.size(); i++)
		{			
			Link thisLink = (Link)(config.linkRefs.elementAt(i));
			if (thisLink != null)
			{
				thisLink.initSS(thisLink.storeURL);
			}
		}
	}
	
	public void configureSetting(String settingName, ConfigData configInfo,
			boolean doAdminConfigure, ConfigurationComplete configComplete)
	{
		this.configComplete = configComplete;
		// Need to set this for later use
		this.configInfo = configInfo;
		// Puts configInfo on the gadget assignment before any rebuild below. configComplete and
		// configInfo are also kept for onConfigAction.
		GadgetAssignment gadgetAssgn = getGadgetAssignment();
		gadgetAssgn.setGadgetConfig(configInfo);
		// save the configInfo
		setGadgetAssignment(gadgetAssgn);
		
		m_bAdminConfiguring = doAdminConfigure;
		// An admin configuration always rebuilds the links. A user configuration rebuilds them
		// only when no config exists yet.
		if (config == null || doAdminConfigure)
		{
			config = new ShortcutConfig(session, this); 
		}
	}

	public String getTextualRepresentationOfSetting(String settingName,
			ConfigData configInfo, boolean doAdminConfig)
	{
		GadgetAssignment gadgetAssgn = getGadgetAssignment();
		gadgetAssgn.setGadgetConfig(configInfo);	
		// save the ConfigSettings for later use
		setGadgetAssignment(gadgetAssgn);
		
		if (config == null || doAdminConfig)
		{
			config = new ShortcutConfig(session, this);
		}
		// Joins the link descriptions, each followed by <BR/>. Two links "Mail" and "Docs" give
		// "Mail<BR/>Docs<BR/>", and no links give "".
		Vector linkRefs = config.linkRefs;
		String settings = "";
		for (int i = 0; i < linkRefs.size(); i++)
		{			
			Link thisLink = (Link)(linkRefs.elementAt(i));
			settings += thisLink.descriptionText + "<BR/>"; 
		}
		return settings;
	}
	
	public void getConfigData(HttpServletRequest request, BufferedWriter out, Document ssDoc) throws GadgetInstanceException
	{
		//Get XML/URL from Wizard Framework
		//Pass to client
		getWizard().dispatchWizardAction(request, out, config);

	}

	public void onConfigAction(HttpServletRequest request) throws GadgetInstanceException
	{
		//Wizard Framework handles new information
		getWizard().processWizardAction(request, config, configComplete, configInfo);
	}

	public boolean doLogin(BufferedWriter out, HttpServletRequest request)
	{
		String doLogin = this.getParam(request, "SSLogin");
		String gi_id = request.getParameter("GI_ID");
		// Handles only requests meant for this instance: SSLogin must be present and GI_ID must
		// equal this gadget's ID. Otherwise it returns false so that getData falls through.
		if (doLogin != null && gi_id != null && gi_id.equals(getGadgetInstanceID()))
		{
			String linkNumber = request.getParameter("ENTRY");
			
			// ENTRY is matched against each link's storeURL, which is the value handleLink passes
			// to the credentials form.
			Link thisLink = config.getLinkFromStoreDesc(linkNumber);
			thisLink.setupCredentials(request);
		
			thisLink.getRedirLinkXML(out);

			return true;
		}
		return false;
	}

	public void handleLink(BufferedWriter out, HttpServletRequest request)
	{
		String linkNumber = request.getParameter("LINKNUMBER");
		// A non-numeric LINKNUMBER throws NumberFormatException out of this method.
		int linkNum = new Integer(linkNumber).intValue();
		Link thisLink = (Link)(config.linkRefs.elementAt(linkNum));

		thisLink.setupCredentials(request);
		// After setupCredentials, displayLogin decides the path. If it is true, a credentials
		// prompt is shown, labelled with the link description and keyed by storeURL. If it is
		// false, the redirect XML is written.
		if (thisLink.displayLogin)
		{
			MessageFormat form = new MessageFormat(m_res.getString("Please_Enter_Info_for"));
			Object args[] = new Object[1];
			args[0] = thisLink.descriptionText;

			displayGetCredentials(out, form.format(args), thisLink.storeURL, false, true);
		}
		else
		{
			thisLink.getRedirLinkXML(out);
			Debug.log("ShortcutGadget", "Doing a link request");
		}
	}


	public void displayResetSecrets(HttpServletRequest request, BufferedWriter out)
	{
		Link thisLink;

		try
		{
			out.write("<RESETSECRETS>");
			// Each link is rendered with its index, and the configure flag is forced to true.
			for (int i = 0; i < config.linkRefs.size(); i++)
			{			
				thisLink = (Link)(config.linkRefs.elementAt(i));
				if (thisLink != null)
				{
					out.write(thisLink.getLinkXML(i, true, config.gadgets, request));
				}
			}
			out.write("</RESETSECRETS>");
		}
	
		catch (Exception e)
		{
			Debug.log("ShortcutGadget - Exception",e);	
		}
	}

	public void displayLinks(BufferedWriter out, HttpServletRequest request)
	{
		Link thisLink;

		try
		{
			out.write("<SHORTCUT>");
			out.write("<LAYOUT>"+getConfigSetting("LAYOUT","vertical")+"</LAYOUT>");
			out.write("<GADGET_ID>GI_ID="+getGadgetInstanceID()+"</GADGET_ID>");
			// APPID is derived from the hash of the instance ID, so the same ID always gives the
			// same number.
			out.write("<APPID>" + String.valueOf(Math.abs(getGadgetInstanceID().hashCode())) + "</APPID>");
			out.write("<DOESAPPS>"+config.doesApps+"</DOESAPPS>");
			for (int i = 0; i < config.linkRefs.size(); i++)
			{			
				thisLink = (Link)(config.linkRefs.elementAt(i));
				if (thisLink != null)
				{
					// The index i becomes the link number that a later LINKNUMBER request refers
					// to.
					out.write(thisLink.getLinkXML(i, doConfigure, config.gadgets, request));
				}
			}
			out.write("</SHORTCUT>");
		}
	
		catch (Exception e)
		{
			Debug.log("ShortcutGadget - Exception",e);	
		}
	}

	public void getData(HttpServletRequest request, BufferedWriter out, Document ssDoc)
	{
		Debug.log("ShortcutGadget", "Starting ShortcutGadget");
		// Covers a getData call on an instance whose init did not build the config.
		if (config == null)
		{
			config = new ShortcutConfig(session, this);
			setupSS();
		}

		// A LINKNUMBER without STATE is a link click. When STATE is also present, the request
		// belongs to the configuration flow and falls through.
		if (request.getParameter("LINKNUMBER") != null && request.getParameter("STATE") == null)
		{
			handleLink(out, request);
			return;
		}		

		if (getParam(request, "SSLogin") != null)
		{
			// A login meant for another instance returns false, and rendering continues below.
			if (doLogin(out, request))
			{
				return;
			}
		}

		if (resetSecrets)
		{
			displayResetSecrets(request, out);
			return;
		}

		displayLinks(out, request);
		Debug.log("ShortcutGadget", "Exiting ShortcutGadget");
	}

	public void processRequest(HttpServletRequest request, HttpServletResponse response)
			throws GadgetInstanceException
	{
		String linkNumber = request.getParameter("LINKNUMBER");
				
		if (linkNumber != null)
		{
			int linkNum = new Integer(linkNumber).intValue();
			// Prepares the link's gadget instance on demand; a null result sends the request to
			// the plain-URL branch below.
			GadgetInstance gi = config.getGadgetInstance(linkNum, session);

			if (gi != null)
			{
				String gi_id = gi.getGadgetInstanceID();
				Link thisLink = (Link)config.linkRefs.elementAt(linkNum);

				try
				{
					// Links backed by a gadget are reached through the proxy server prefix; other
					// links redirect straight to the result of getRedir. Both URLs pass through
					// NPSMacroParser.parseMacroString with this session.
					if (thisLink.gadget != null)
					{
					response.sendRedirect(	
						com.novell.nps.serviceProviders.NPSMacroParser.parseMacroString(
						GadgetManager.getProxyServer() + thisLink.getRedir(gi_id, request), session, true));
					}
					else
					{
					response.sendRedirect(	
						com.novell.nps.serviceProviders.NPSMacroParser.parseMacroString(
						thisLink.getRedir(gi_id, request), session, true));
					}
				}
				catch (Exception e)
				{
					Debug.log("ShortcutGadget - Exception",e);	
				}
			}
			else
			{
				Link thisLink = (Link)config.linkRefs.elementAt(linkNum);
			
				try
				{
					thisLink.setupCredentials(request);
					if (thisLink.usesBasic)
					{
						int startHost = thisLink.href.indexOf("//")+2;
						String httpMethod = thisLink.href.substring(0,startHost);
						String dnsName = thisLink.href.substring(startHost);
						
						response.setContentType("text/html");
						PrintWriter outs = new PrintWriter(response.getOutputStream());
						outs.write("<HTML><HEADER>");
						outs.write("<META HTTP-EQUIV=\"Refresh\" CONTENT=\"0;URL=" + 
							httpMethod + 
							thisLink.basicUser +":"+
							thisLink.basicPass+"@"+
							dnsName +
							"?" +
							thisLink.params+
							"\"/>");
						outs.write("</HEADER></HTML>");
						outs.flush();
						outs.close();
					}
					else
					{	
					response.sendRedirect(
						com.novell.nps.serviceProviders.NPSMacroParser.parseMacroString(
						thisLink.href + "?" + thisLink.params , session, true));
					}
				}
				catch (Exception e)
				{
					Debug.log("ShortcutGadget - Exception",e);	
				}				
			}
		}
	}
	
	public void processRequest(HttpServletRequest request) throws GadgetInstanceException
	{
		String state = request.getParameter("STATE");
		String srvType = new String("SHORTCUT");

		// Reset on every request, so the configure view lasts only for the request that carried
		// STATE=WIZARD.
		doConfigure = false;
		if (state != null && state.equals("WIZARD"))
		{
			doConfigure = true;
			getWizard().doConfigurationUpdate(request, config);
		}

		if (request.getParameter("RESETSECRETS") != null)
		{
			// After the wizard applies the update, the secret-store setup of every link is rerun
			// against the updated config.
			getWizard().doConfigurationUpdate(request, config);
			setupSS();
		}

		if (request.getParameter("RESETFINISH") != null)
		{
			resetSecrets = false;
		}
	}

	public String getCustomizeQueryString()
	{
		// Works opposite to doConfigure: while the wizard view is active the query string is
		// empty, and otherwise it asks for STATE=WIZARD.
		if (doConfigure)
		{
			return "";
		}
		else
		{
			return "STATE=WIZARD";
		}
	}

	public void getStylesheetAndResourceSets(HttpServletRequest request,
			StylesheetSetMap stylesheetSets, ResourceSetMap resourceSets)
	{
		StylesheetSet stylesheets = new StylesheetSet(getClass().getName());
		
		String state = getState();		
		// ShowUserConfig selects the wizard stylesheets; any other state, or a null state, uses
		// the main ones.
		if (state != null && state.equals("ShowUserConfig"))
		{
			stylesheets.add("wizard.xsl");
			stylesheets.add("wizard_lang.xsl");
		}
		else
		{
			stylesheets.add("main.xsl");
			stylesheets.add("main_lang.xsl");
		}
		
		stylesheetSets.put(stylesheets);

		if (state != null && state.equals("ShowUserConfig"))
		{
			ShortcutWizard wizard = getWizard();

			// In the wizard view, if the current link is backed by a gadget instance, that gadget
			// also adds its own stylesheet and resource sets.
			if (wizard.currentLink != null)
				if (wizard.currentLink.gadgetInstance != null)
					wizard.currentLink.gadgetInstance.getStylesheetAndResourceSets(request,stylesheetSets,resourceSets);
		}
	}

	public void onResetGadgetSSAction(HttpServletRequest request)
    throws GadgetInstanceException
	{	
		resetSecrets = true;
	}

	private ShortcutWizard getWizard()
    {
        // Created once, with the locale in effect at first use, and reused for every later wizard
        // action.
        if (m_wizard == null)
        {
            Locale locale = getLocale();
            m_wizard = new ShortcutWizard(this, locale );
        }
        return m_wizard;
    }
}
