/*
 * Runs a portal gadget that lists shortcut links, sends the browser to a chosen link, and lets the
 * user edit the links through a wizard. The ShortcutConfig held in config supplies the link list.
 * getData picks one of four outputs from the request parameters and the resetSecrets flag: a link
 * click, a login, the reset-secrets list, or the plain link list.
 * processRequest(HttpServletRequest) sets doConfigure and passes updates to the lazily built
 * wizard; displayLinks reads that flag when it writes link XML. The other processRequest writes
 * the HTTP response itself, either redirecting through the proxy server for gadget-backed links or
 * going straight to the link's address.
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
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import com.novell.nps.gadgetManager.GadgetManager;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

public class ShortcutGadget extends BaseSSGadgetInstance implements Configurable, GadgetInstanceProxy {

	private ResourceBundle m_res = null;
    public ShortcutConfig config = null;
    public Properties gadgets = null;
    /**
     * Set by processRequest when STATE is WIZARD and cleared on every other call to it;
     * displayLinks passes it to getLinkXML and getCustomizeQueryString inverts it.
     */
    private boolean doConfigure = false;
    private ShortcutWizard m_wizard = null;
    private ConfigData configInfo = null;
    private ConfigurationComplete configComplete = null;
    /**
     * Turned on by onResetGadgetSSAction and off when a request carries RESETFINISH; while it is
     * on, getData writes the reset-secrets list instead of the normal links.
     */
    private boolean resetSecrets = false;

    public void init(String []args) {
    	// These args are unused
    	m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.shortcut.ShortcutGadgetRes", this.getLocale());
        // A config built earlier, for example by configureSetting, is kept rather than replaced.
        if (config == null)
	        config = new ShortcutConfig(session, this);
    }

	// Pass configuration information to Configurable
	public void configureSetting(String settingName, ConfigData configInfo,
					boolean isUser, ConfigurationComplete configComplete) {

		// Save the configuration data passed in
		this.configComplete = configComplete;
		// Kept so that onConfigAction can later hand this callback and data to the wizard.
		this.configInfo = configInfo;

		// Initialize the config field in the assignment object
		GadgetAssignment gad = getGadgetAssignment();
		// The assignment is updated with the new config data and stored back before any new
		// ShortcutConfig is built from this gadget.
		gad.setGadgetConfig(configInfo);
		setGadgetAssignment(gad);
		
	    // A user-level setting always rebuilds config; otherwise an existing config is reused.
	    if (config == null || isUser)
	        config = new ShortcutConfig (session, this);
	}
	
	public String getTextualRepresentationOfSetting (String settingName, ConfigData configInfo, boolean isUser) {
		// Initialize the config field in the assignment object
		GadgetAssignment gad = getGadgetAssignment();
		gad.setGadgetConfig(configInfo);
		setGadgetAssignment(gad);

        if (config == null || isUser)
            config = new ShortcutConfig (session, this);
        
		// Each description is followed by a break, so links "Mail" and "News" give
		// "Mail<BR/>News<BR/>", and an empty list gives an empty string.
		Vector links = config.linkRefs;
		
		// Build a human-readable string of links included in this config
		String retVal = new String("");
		for (int ii = 0; ii < links.size(); ii++) {
			Link element = (Link)links.get(ii);
			retVal = retVal + element.descriptionText + "<BR/>";
		}
		
		return retVal;
	}

	// Process wizard stuff
	public void getConfigData(HttpServletRequest request, BufferedWriter out, Document wizardDoc)
			throws GadgetInstanceException {
		getWizard().dispatchWizardAction(request, out, config);
	}

	// Process wizard stuff
	public void onConfigAction(HttpServletRequest request) throws GadgetInstanceException {
		// Uses the callback and data saved by configureSetting; before that method has run, both
		// are still null.
		getWizard().processWizardAction(request, config, configComplete, configInfo);
	}

    public void doLogin(BufferedWriter out, HttpServletRequest request) {
        String loginHit = request.getParameter("Login");
        String giId = request.getParameter("GI_ID");
        // Proceeds only when Login is exactly "Login" and GI_ID names this gadget instance, so a
        // login posted for another gadget on the same page is ignored.
        if (loginHit == null || !(loginHit.equals("Login"))) {
            return;
        }
        if (!(giId.equals(this.getGadgetInstanceID()))) {
            return;
        }
        String entry = request.getParameter("ENTRY");
        // ENTRY selects the link by its store description; the request's credentials are applied
        // to it before its redirect XML is written.
        Link link = config.getLinkFromStoreDesc(entry);
        link.setupCredentials(request);
        link.getRedirLinkXML(out);
    }

    public void handleLink(BufferedWriter out,HttpServletRequest request) {
        String linkStr = request.getParameter("LINKNUMBER");
        // LINKNUMBER is a zero-based index into config.linkRefs, so "2" selects the third link.
        int linkNumber = (new Integer(linkStr)).intValue();
        Link link = (Link)config.linkRefs.get(linkNumber);
        link.setupCredentials(request);
        // A link flagged displayLogin first gets a credential form whose title is the localized
        // prompt with the link's description filled in; other links get redirect XML at once.
        if (link.displayLogin) {
            MessageFormat format = new MessageFormat ((String)(m_res.getString("Please_Enter_Info_for")));
            String dispStr = format.format (new Object [] {link.descriptionText});
            displayGetCredentials (out, dispStr, link.storeURL, false, true);
        } else {
            link.getRedirLinkXML(out);
        	Debug.log ("ShortcutGadget", "Doing a link request");
        }
    }

    public void displayResetSecrets (HttpServletRequest request, BufferedWriter out) {
        try {
        	out.write("<RESETSECRETS>");
	        for (int j = 0 ; j < config.linkRefs.size(); j++) {
			    Link link = (Link)config.linkRefs.get(j);
	    		if (link != null) {
	    		    // Each link is written with true where displayLinks passes doConfigure, so
	    		    // every link is rendered in its configure form for re-entering secrets.
	    		    out.write(link.getLinkXML(j, true, config.gadgets));
	    		}
	        }
	        out.write("</RESETSECRETS>");
		} catch (Exception ex) {
            Debug.log("ShortcutGadget - Exception", ex);
		}    	
    }

    public void displayLinks (BufferedWriter out) {
		try {
            out.write("<SHORTCUT>");
            // The element holds the text "GI_ID=" followed by the instance ID, ready for use as a
            // query parameter.
            out.write("<GADGET_ID>" + "GI_ID=" + this.getGadgetInstanceID() + "</GADGET_ID>");
            out.write(new String("<DOESAPPS>") + config.doesApps + "</DOESAPPS>");
	        for (int j = 0 ; j < config.linkRefs.size(); j++) {
			    Link link = (Link)config.linkRefs.get(j);
	    		if (link != null) {
	    		    out.write(link.getLinkXML(j, doConfigure, config.gadgets));
	    		}
	        }
            out.write("</SHORTCUT>");
		} catch (Exception ex) {
            Debug.log("ShortcutGadget - Exception", ex);
		}
    }

	public  void getData(HttpServletRequest request, BufferedWriter out, Document configDoc) {
        Debug.log("ShortcutGadget", "Starting ShortcutGadget");
        if (config == null) {
            config = new ShortcutConfig (session, this);
        }
        // The order of tests matters: LINKNUMBER without STATE counts as a link click before
        // Login, reset or the default list is considered, while a request with both LINKNUMBER and
        // STATE falls through to the later checks.
        if (request.getParameter("LINKNUMBER") != null && request.getParameter("STATE") == null) {
            handleLink(out,request);
        } else if (request.getParameter("Login") != null) {
            doLogin(out, request);
        } else if (resetSecrets) {
			displayResetSecrets(request, out);
		} else {
		    displayLinks(out);
		    Debug.log("ShortcutGadget", "Exiting ShortcutGadget");
		}
	}

  	public void processRequest (HttpServletRequest request, HttpServletResponse response) throws GadgetInstanceException {
        String linkNumber = request.getParameter("LINKNUMBER");
        if (linkNumber != null) {
        	int linkNum = (new Integer(linkNumber)).intValue();
        	// A non-null instance means the redirect is built from that instance's ID, prefixed
        	// with the proxy server and servlet path when link.gadget is set.
        	GadgetInstance gad = config.getGadgetInstance(linkNum, session);
        	if (gad != null) {
        	    String gadgetId = gad.getGadgetInstanceID();
                Link link = (Link)config.linkRefs.get(linkNum);
                try {
                    if (link.gadget != null) {
                    	response.sendRedirect( GadgetManager.getProxyServer() + request.getContextPath() + "/servlet/" + link.getRedir(gadgetId));
                    } else {
                    	response.sendRedirect( link.getRedir(gadgetId));
                    }
                } catch (Exception ex) {
                    Debug.log("ShortcutGadget - Exception", ex);
                }
        	} else {
                Link link = (Link)config.linkRefs.get(linkNum);
                try {
                    link.setupCredentials (request);
                    if (link.usesBasic) {
        		    	// Split the HREF after the scheme's "//" so the basic
        		    	// credentials can be inserted into the redirect URL
                    	int slashPos = link.href.indexOf("//");
                    	String start = link.href.substring(0, slashPos + 2);
                    	String end = link.href.substring(slashPos + 2);
                    	
			        	response.setContentType("text/html");
			        	// The page is written straight to the response stream, then flushed and
			        	// closed.
			        	PrintWriter pw = new PrintWriter(response.getOutputStream());
			        	pw.write("<HTML><HEADER>");
			        	pw.write("<META HTTP-EQUIV=\"Refresh\" CONTENT=\"0;URL=" + start + link.basicUser + ":" + link.basicPass + "@" + end + "?" + link.params + "\"/></HEADER></HTML>");
			        	pw.flush();
			        	pw.close();
                    } else {
                    	// Other links get a plain redirect with their params appended after "?".
                    	response.sendRedirect( link.href + "?" + link.params);
                    }
                } catch (Exception ex) {
                    Debug.log("ShortcutGadget - Exception", ex);
                }
            }
        }
    }

 	public void processRequest (HttpServletRequest request) throws GadgetInstanceException {
        String state = request.getParameter("STATE");
        String doApps = new String("SHORTCUT");
        // Reset on each call, so configure mode lasts only for requests that carry STATE=WIZARD.
        doConfigure = false;
        if (state != null && state.equals("WIZARD")) {
         	doConfigure = true;
 			getWizard().doConfigurationUpdate(request, config);
        }
        // RESETSECRETS also triggers doConfigurationUpdate, but it leaves doConfigure off.
        if (request.getParameter("RESETSECRETS") != null) {
         	getWizard().doConfigurationUpdate(request, config);
        }
        if (request.getParameter("RESETFINISH") != null) {
        	resetSecrets = false;
        }
    }

    public String getCustomizeQueryString() {
    	// While configuring, the query string is empty; otherwise it asks for STATE=WIZARD, which
    	// processRequest turns into configure mode.
    	if (doConfigure) {
    		return "";
    	} else {
    		return "STATE=WIZARD";
    	}
    }

	/**
	 * Only the ShowUserConfig state selects the wizard sheet; any other state, including null,
	 * selects main.
	 */
	public String getStyleSheetName(HttpServletRequest request) {
		String state = this.getState();
		if (state != null && state.equals("ShowUserConfig")) {
			return "wizard.xsl";
		} else {
			return "main.xsl";
		}
	}
	
 	/**
 	 * Uses the same state test as getStyleSheetName, adding the matching _lang sheet alongside the
 	 * main one.
 	 */
 	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest request) {
		HashSet retVal = new HashSet();
		String state = this.getState();
		if (state != null && state.equals("ShowUserConfig")) { 
			retVal.add("wizard.xsl");
			retVal.add("wizard_lang.xsl");
		} else {
			retVal.add("main.xsl");
			retVal.add("main_lang.xsl");
		}
		return retVal;
    }

	public void onResetGadgetSSAction(HttpServletRequest request) throws GadgetInstanceException {
		resetSecrets = true;
	}

	/**
	 * Created on first use with this gadget's locale and reused on every later call.
	 */
	private ShortcutWizard getWizard() {
		if (m_wizard == null) {
			Locale loc = this.getLocale();
			m_wizard = new ShortcutWizard(this, loc);
		}
		
		return m_wizard;
	}

 	public Collection getActiveProxiedGadgetInstances() {
		String state = this.getState();
		
		// A one-element vector is returned only in ShowUserConfig state when the wizard's current
		// link has a gadget instance; in every other case the result is null.
		if (state != null && state.equals("ShowUserConfig")) {
			GadgetInstance gi = null;
			ShortcutWizard sw = getWizard();
			if (sw.currentLink != null && sw.currentLink.gadgetInstance != null) {
				Vector retVal = new Vector();
				retVal.add(sw.currentLink.gadgetInstance);
				return retVal;
			}
		}
		
		return null;
    }

    /**
     * Always null, with no proxied instances reported.
     */
    public Collection getAllProxiedGadgetInstances() {
        return null;
    }
}
