/*
 * Drives a content wizard step in which a user configures web content and then names it, which
 * creates a new gadget object in the portal directory. addContent must be called first, because it
 * supplies the assignment and the wizard callback used by setupGadgetAssignment and
 * configureCancel. Rendering and actions go through an inner WebContent proxy, created once by
 * setupWebContent, which registers this object as its completion callback. configureComplete keeps
 * the settings and moves the state to GET_ASSIGNMENT, so the next render asks for a name and the
 * next action with PAGE_ID 2 creates the object and reports the assignment back to the wizard.
 */
package com.novell.nps.gadgets.admin.webcontent;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.gadgets.admin.ContentWizard;
import com.novell.nps.gadgets.admin.ContentWizardComplete;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import javax.naming.ldap.Rdn;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * WebContentAdmin
 * 
 * WebContentAdmin is a class used as the gadget to display and prompt the user to process
 * the url assignment.
 */
public class WebContentAdmin extends BaseGadgetInstance implements GadgetInstanceProxy,
		Configurable, ConfigurationComplete, ContentWizard {

	/**
	 * State codes; GET_ASSIGNMENT also serves as the PAGE_ID value that routes an action to
	 * processAssignmentPage.
	 */
	private final static int PROCESS_GADGET = 1;
	private final static int GET_ASSIGNMENT = 2;
	/**
	 * Starts at PROCESS_GADGET, and only configureComplete moves it to GET_ASSIGNMENT; nothing in
	 * this class moves it back.
	 */
	private int mCurrentState = PROCESS_GADGET;
	/**
	 * Public, so other classes can set it; printContentStartTag writes it once and then clears it.
	 */
	public String mErrorMessage = null;

	/**
	 * The WebContent proxy that does the configuring, created by setupWebContent.
	 */
	private WebContent mCurrentGadget = null;
	private boolean setupGadget = false;

	/**
	 * Settings handed back through configureComplete; setupGadgetAssignment casts them to
	 * ConfigSettings.
	 */
	private ConfigData mConfigData = null;
	/**
	 * Both this field and mcwcGadget are set by addContent and used without a null check by
	 * setupGadgetAssignment and configureCancel.
	 */
	private GadgetAssignment mAssignment = null;
	private ContentWizardComplete mcwcGadget = null;

	/**
	 * printContentStartTag
	 * 
	 * @param BufferedWriter
	 *            out
	 */
	public void printContentStartTag(BufferedWriter out) {
		try {
			// Uses the same outer element name as WebContent, so the assignment page is wrapped
			// like the configuration pages.
			XmlUtil.writeStartTag("com.novell.nps.admin.webcontent.WebContent", out);
			XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), out);

			if (mErrorMessage != null) {
				XmlUtil.writeTag("ERROR", mErrorMessage, out);
				mErrorMessage = null;
			}
			// Left open for the page content; printContentEndTag closes it.
			out.write("<CURRENT_CONTENT id='" + getGadgetInstanceID() + "'>");
		} catch (IOException io) {
			Debug.log("Webcontent - ContentStartTag", io);
		}
	}

	/**
	 * printContentEndTag
	 * 
	 * @param BufferedWriter
	 *            out
	 */
	public void printContentEndTag(BufferedWriter out) {
		try {
			// Closes CURRENT_CONTENT, then the outer element opened by printContentStartTag.
			XmlUtil.writeEndTag("CURRENT_CONTENT", out);
			XmlUtil.writeEndTag("com.novell.nps.admin.webcontent.WebContent", out);
		} catch (IOException io) {
			Debug.log("Webcontent - ContentEndTag", io);
		}
	}

	/**
	 * getConfigData
	 * 
	 * @param HttpServletRequest
	 *            req
	 * @param BufferedWriter
	 *            out
	 * @param Document
	 *            domDocument
	 */
	public void getConfigData(HttpServletRequest req, BufferedWriter out, Document domDocument)
			throws GadgetInstanceException {

		// Configuration rendering and content wizard rendering both go through getData.
		getData(req, out, domDocument);
	}

	/**
	 * getContentWizardData
	 * 
	 * @param HttpServletRequest
	 *            req
	 * @param BufferedWriter
	 *            out
	 * @param Document
	 *            domDocument
	 */
	public void getContentWizardData(HttpServletRequest req, BufferedWriter out, Document domDocument)
			throws GadgetInstanceException {

		getData(req, out, domDocument);
	}

	/**
	 * onConfigAction
	 * 
	 * @param HttpServletRequest
	 *            req
	 */
	public void onConfigAction(HttpServletRequest req) throws GadgetInstanceException {

		processRequest(req);
	}

	/**
	 * onContentWizardAction
	 * 
	 * @param HttpServletRequest
	 *            req
	 */
	public void onContentWizardAction(HttpServletRequest req) throws GadgetInstanceException {

		// Wizard, configuration and user-config actions all reach processAction through
		// processRequest.
		processRequest(req);
	}

	/**
	 * configureSetting
	 * 
	 * @param String
	 *            setting
	 * @param ConfigData
	 *            allSettings
	 * @param boolean
	 *            bAdminConfiguring
	 * @param ConfigurationComplete
	 *            ccGadget
	 */
	public void configureSetting(String setting, ConfigData allSettings,
			boolean bAdminConfiguring, ConfigurationComplete ccGadget) {

	}

	/**
	 * getTextualRepresentationOfSetting
	 * 
	 * @param String
	 *            setting
	 * @param ConfigData
	 *            allSettings
	 * @param boolean
	 *            bAdminConfiguring
	 * @return String -- textual representation of the setting
	 */
	public String getTextualRepresentationOfSetting(String setting, ConfigData allSettings,
			boolean bAdminConfiguring) {

		// Returns null whatever the setting.
		return null;
	}

	/**
	 * addContent
	 * 
	 * @param GadgetAssignment
	 *            newGA
	 * @param ContentWizardComplete
	 *            cwcGadget
	 */
	public void addContent(GadgetAssignment newGA, ContentWizardComplete cwcGadget) {

		// Must run before any action that completes or cancels the step, since those calls use
		// these fields without checking for null.
		mAssignment = newGA;
		mcwcGadget = cwcGadget;
	}

	/***************************************************************************
	 * printXMLStartTag
	 * 
	 * @param String
	 *            section
	 * @param int pageID
	 * @param BufferedWriter
	 *            out
	 * @exception IOException
	 */
	public void printXMLStartTag(String section, int pageID, BufferedWriter out) throws IOException {

		// Opens section with an empty NPACTION, the instance ID and the page ID; a pageID of 2
		// matches GET_ASSIGNMENT when processAction parses it back.
		XmlUtil.writeStartTag(section, out);
		XmlUtil.writeTag("NPACTION", "", out);
		XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), out);
		XmlUtil.writeTag("PAGE_ID", Integer.toString(pageID), out);
	}

	/***************************************************************************
	 * printXMLEndTag
	 * 
	 * @param String
	 *            section
	 * @param BufferedWriter
	 *            out
	 * @exception IOException
	 */
	public void printXMLEndTag(String section, BufferedWriter out) throws IOException {

		XmlUtil.writeEndTag(section, out);
	}

	/**
	 * getData
	 * 
	 **************************************************************************
	 * @param req
	 *            req
	 * @param out
	 *            the output buffer
	 * @param domDocument
	 *            domDocument
	 * @exception GadgetInstanceException
	 *                if there is a problem processing the request.
	 */
	public void getData(HttpServletRequest req, BufferedWriter out, Document domDocument)
			throws GadgetInstanceException {

		// Creates the inner WebContent on first use; getActiveProxiedGadgetInstances may already
		// have done this.
		if (!setupGadget)
			setupWebContent();
		dispatchState(req, out);
	}

	/**
	 * dispatchState
	 * 
	 **************************************************************************
	 * @param req
	 *            req
	 * @param out
	 *            the output buffer
	 */
	public void dispatchState(HttpServletRequest req, BufferedWriter out) {

		// No wrapper is written in the PROCESS_GADGET branch because the inner WebContent writes
		// its own; a state other than the two listed writes nothing.
		switch (mCurrentState) {
			case PROCESS_GADGET:
				showGadgetPage(req, out);
				break;
			case GET_ASSIGNMENT:
				showAssignmentPage(req, out);
				break;
		}
	}

	/**
	 * processRequest does not write to the request object.
	 * 
	 **************************************************************************
	 * @param req
	 *            req
	 * @exception GadgetInstanceException
	 *                if there is a problem processing the request.
	 */
	public void processRequest(HttpServletRequest req) throws GadgetInstanceException {

		processAction(req);
	}

	/**
	 * Passes the request and response on to the current gadget.
	 * 
	 * @param req
	 *            The HttpServletRequest
	 * @param resp
	 *            The HttpServletResponse
	 */
	public void processRequest(HttpServletRequest req, HttpServletResponse resp)
			throws GadgetInstanceException {

		// Forwards straight to the inner WebContent, which forwards to its own current gadget, so
		// setupWebContent must have run first.
		mCurrentGadget.processRequest(req, resp);
	}

	/**
	 * processAction does not write to the request object.
	 * 
	 **************************************************************************
	 * @param req
	 *            req
	 */
	public void processAction(HttpServletRequest req) {

		String actionString = req.getParameter("PAGE_ID");
		int action = PROCESS_GADGET;

		// Cancel is checked before PAGE_ID, so a request carrying CANCEL never reaches
		// configuration or assignment, whatever its page ID.
		if (req.getParameter("CANCEL") != null) {
			configureCancel();
			return;
		}

		// A missing PAGE_ID leaves PROCESS_GADGET; a non-numeric one makes parseInt throw
		// NumberFormatException.
		if (actionString != null) {
			action = Integer.parseInt(actionString);
		}

		// Example: PAGE_ID 2 goes to processAssignmentPage and then falls into the default, which
		// only breaks; any value other than 1 or 2 does nothing.
		switch (action) {
			case PROCESS_GADGET:
				processGadgetPage(req);
				break;
			case GET_ASSIGNMENT:
				processAssignmentPage(req);
			default:
				break;
		}

	}

	/**
	 * showGadgetPage
	 * 
	 **************************************************************************
	 * @param req
	 *            req
	 * @param out
	 *            the output buffer
	 */
	public void showGadgetPage(HttpServletRequest req, BufferedWriter out) {

		try {
			// Errors from the inner proxy are only logged, and nothing is written in their place.
			mCurrentGadget.getConfigData(req, out, null);
		} catch (GadgetInstanceException gie) {
			Debug.log("WEBCONTENTADMIN", gie);
		}

	}

	/**
	 * showAssignmentPage <p>
	 **************************************************************************
	 * @param req
	 *            req
	 * @param out
	 *            the output buffer
	 */
	public void showAssignmentPage(HttpServletRequest req, BufferedWriter out) {

		try {
			printContentStartTag(out);
			// Flags to the page that the assignment name must be asked for.
			XmlUtil.writeTag("WebContent.GetAssignment", "true", out);
			printContentEndTag(out);
		} catch (IOException gie) {
			Debug.log("WEBCONTENTADMIN", gie);
		}
	}

	/**
	 * processGadgetPage <p>
	 * Processes the onConfigAction of the WebContent gadget.
	 **************************************************************************
	 * @param req
	 *            req
	 */
	public void processGadgetPage(HttpServletRequest req) {

		try {
			// Failures are only logged; the state is not changed, so the next render shows the
			// same page.
			mCurrentGadget.onConfigAction(req);
		} catch (GadgetInstanceException gie) {
			Debug.log("WEBCONTENTADMIN", gie);
		}
	}

	/**
	 * processAssignmentPage <p>
	 * Processes the assignment name of the content
	 **************************************************************************
	 * @param req
	 *            req
	 */
	public void processAssignmentPage(HttpServletRequest req) {

		// NAME is passed with a null DN, so if NAME is absent no object is created and the
		// assignment is reported with both name and DN null.
		String assignmentName = req.getParameter("NAME");
		setupGadgetAssignment(assignmentName, null);
	}

	/**
	 * setupGadgetAssignment <p>
	 * This creates the appropriate gadget configuration data, and creates the object in the portal.
	 * After it creates the object, it calls the content wizard to complete the assignment.
	 * 
	 * @param String
	 *            name the name of the new gadget object
	 * @param String
	 *            dn the dn of the object, replaced when a name is given
	 */
	public void setupGadgetAssignment(String name, String dn) {

		String code, context, PCODN;

		// With a name, a new gadget object is created from the stored settings; without one, the
		// given dn is used as it is.
		if (name != null) {
			code = mCurrentGadget.getAssociatedGadgetCode();
			GadgetConfig newGadget = new GadgetConfig();
			// mConfigData comes from configureComplete; it must be a ConfigSettings, or the cast
			// throws ClassCastException.
			newGadget.setConfigSettings((ConfigSettings) mConfigData);
			newGadget.setGadgetInstanceClass(code);
			PCODN = ConfigManager.getPCOFDN();
			// Keeps the comma and everything after it from the portal object's DN, so the new DN
			// shares that DN's parent. Example: cn=Portal,o=Org gives the context ,o=Org, and the
			// name News then gives cn=News,o=Org. A DN without a comma makes substring(-1) throw
			// StringIndexOutOfBoundsException.
			context = PCODN.substring(PCODN.indexOf(","));
			// Rdn.escapeValue escapes DN special characters in the name; for example, the name A,B
			// becomes A\,B, so the comma is not read as an RDN separator.
			dn = "cn=" + Rdn.escapeValue(name) + context;
			newGadget.setGadgetName(dn);
			PortalConnection pc = AuthenticationManager.getConnection(getSession());
			try {
				// A directory failure is printed and shown on the assignment page, and the
				// assignment is not reported.
				newGadget.createObject(pc, dn, PCODN);
				// Refreshes the portal's gadget list only after createObject returns without an
				// exception.
				ConfigManager.refreshPortalGadgets();
			} catch (PortalDirectoryException pde) {
				System.out.println(pde);
				mErrorMessage = pde.getMessage();
				return;
			}
		}

		// Hands the result to the wizard callback set by addContent, which ends this content step.
		mAssignment.setGadgetDN(dn);
		mAssignment.setAssignmentName(name);
		mcwcGadget.contentConfigureComplete(mAssignment);
	}

	/**
	 * setupWebContent <p>
	 * Sets up a new WebContent gadget
	 */
	public void setupWebContent() {

		// A fresh WebContent each time; the setupGadget flag stops getData from repeating this.
		mCurrentGadget = new WebContent();
		setupGadget = true;
		mCurrentGadget.setGadgetInstanceID(getGadgetInstanceID());
		mCurrentGadget.setSession(getSession());
		ConfigData settings = new ConfigSettings();
		// Registers this object as the completion callback, with empty settings and admin
		// configuring set to true; WebContent passes these on to its inner gadgets when it sets
		// them up.
		mCurrentGadget.configureSetting("WEBCONTENT", settings, true, this);
	}

	/**
	 * This method returns a collection of GadgetInstances that should be rendered onto the page,
	 * i.e., gadgets that are proxied for.
	 * 
	 * @return the active gadgets
	 */
	public Collection getActiveProxiedGadgetInstances() {

		// Builds the inner proxy if needed, so it can be reported before the first render.
		if (mCurrentGadget == null)
			setupWebContent();
		if (mCurrentGadget != null) {
			Vector values = new Vector();
			// Only the WebContent proxy is returned; it reports its own inner gadgets in turn.
			values.add(mCurrentGadget);
			return values;
		}
		return null;
	}

	/**
	 * This method returns a collection of all GadgetInstance(s) for which the JavaScripts,
	 * instances, etc. should be initialized on the page. This JavaScript should be included in
	 * order to use the proxied gadget.
	 * 
	 * @return all gadgets
	 */
	public Collection getAllProxiedGadgetInstances() {

		// Returns null.
		return null;
	}

	/**
	 * configureComplete
	 * 
	 * @param ConfigData
	 *            allSettings
	 */
	public void configureComplete(ConfigData allSettings) {

		// After this, the next render shows the assignment page, and the next PAGE_ID 2 action
		// uses these settings to build the gadget object.
		mCurrentState = GET_ASSIGNMENT;
		mConfigData = allSettings;
	}

	/**
	 * configureCancel
	 */
	public void configureCancel() {

		// Tells the wizard callback from addContent that the content step was cancelled; the state
		// here is left unchanged.
		mcwcGadget.contentConfigureCancel();
	}

	/**
	 * onShowUserConfigAction
	 * 
	 * @param HttpServletRequest
	 *            req
	 */
	public void onShowUserConfigAction(HttpServletRequest req) throws GadgetInstanceException {

		// User-config actions take the same path as other requests, including the CANCEL check.
		processRequest(req);
	}

	/**
	 * getContainedGadgetInstanceStylesheets
	 * 
	 * @param HttpServletRequest
	 *            req
	 */
	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req) {

		// Returns null.
		return null;
	}

}
