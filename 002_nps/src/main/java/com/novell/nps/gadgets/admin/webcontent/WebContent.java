/*
 * Acts as a proxy gadget that renders and processes web content through one of two inner gadgets.
 * It starts with an HTML gadget and switches to an IFrame gadget when the inner gadget signals
 * that frames are needed. configureSetting stores the setting, the config data and the completion
 * callback, and should run before the first render, because setup hands those values on to the
 * inner gadgets. Rendering goes through getData, which does the one-time setup, then
 * dispatchState, which wraps the inner gadget's output in start and end tags. Actions go through
 * processRequest, processAction and processGadgetPage, and both paths retry through changeGadget
 * when the inner gadget throws.
 */
package com.novell.nps.gadgets.admin.webcontent;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import com.novell.nps.gadgetManager.WebContentConfig;
import com.novell.nps.gadgetManager.WebContentGadget;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.gadgets.html.HTMLGadget;
import com.novell.nps.gadgets.iframe.IFrameGadget;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**

 * WebContent is a class used as the gadget to display
 * and prompt the user to enter url's into the portal for display.
 */
public class WebContent extends BaseGadgetInstance implements GadgetInstanceProxy, Configurable {

    /**
     * State codes; dispatchState shows the gadget page for every value, so mCurrentState does not
     * change what is rendered.
     */
    private final static int ENTER_URL = 0;
    private final static int PROCESS_GADGET = 1;
    private int mCurrentState = PROCESS_GADGET;
    /**
     * Written once as an ERROR element by printContentStartTag and then cleared, so it appears on
     * a single render only.
     */
    private String mErrorMessage = null;

    private final static String INVALID_URL = "URL is not valid.  Please check URL and retry.";

    /**
     * The inner gadget that receives render and action calls; it is null until setupHTMLGadget
     * runs, then it is either mHTML or mIFrame.
     */
    private WebContentGadget mCurrentGadget = null;
    /**
     * Both inner gadgets exist from construction, so the proxy can report them together and switch
     * between them without creating new instances.
     */
    private IFrameGadget mIFrame = new IFrameGadget();
    private HTMLGadget mHTML = new HTMLGadget();
    /**
     * Set by setupHTMLGadget so that getData performs that setup only once per instance.
     */
    private boolean setupGadget = false;

    /**
     * Held from configureSetting and passed on unchanged to whichever inner gadget is set up.
     */
    private String mSetting = null;
    private ConfigData mConfigData = null;
    private boolean mAdminConfiguring = true;
    private ConfigurationComplete mCCGadget = null;

    /**
     * printContentStartTag
     * 
     * @param BufferedWriter out
     */
    public void printContentStartTag(BufferedWriter out) {
        // Opens the outer element, writes the instance ID and any pending error, then leaves
        // CURRENT_CONTENT open for the inner gadget's output; printContentEndTag must follow to
        // close both. An IOException is only logged, so the caller goes on writing.
        try {
            XmlUtil.writeStartTag("com.novell.nps.admin.webcontent.WebContent", out);
            XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), out);

            if (mErrorMessage != null) {
                XmlUtil.writeTag("ERROR", mErrorMessage, out);
                mErrorMessage = null;
            }
            // Written raw rather than through XmlUtil so the element stays open and carries the
            // instance ID as an id attribute.
            out.write("<CURRENT_CONTENT id='" + getGadgetInstanceID() + "'>");
        } catch (IOException io) {
            Debug.log("Webcontent - ContentStartTag", io);
        }
    }

    /**
     * printContentEndTag
     * 
     * @param BufferedWriter out
     */
    public void printContentEndTag(BufferedWriter out) {
        try {
            // Closes in the reverse order of printContentStartTag: CURRENT_CONTENT first, then the
            // outer element.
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

        // Configuration rendering and normal rendering share the one getData path.
        getData(req, out, domDocument);
    }

    /**
     * onConfigAction
     * 
     * @param HttpServletRequest
     *            req
     */
    public void onConfigAction(HttpServletRequest req) throws GadgetInstanceException {

        // Configuration actions take the same path as ordinary requests.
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

        // Only stores the values. They reach the inner gadgets when setupHTMLGadget or
        // setupIFrameGadget runs, so calling this after setup does not update an inner gadget that
        // is already configured.
        mSetting = setting;
        mConfigData = allSettings;
        mAdminConfiguring = bAdminConfiguring;
        mCCGadget = ccGadget;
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
    public void printXMLStartTag(String section, int pageID, BufferedWriter out)
            throws IOException {

        // Opens section with an empty NPACTION, the instance ID and the page ID; printXMLEndTag
        // with the same section closes it. The PAGE_ID name matches the request parameter that
        // processAction parses.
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

        // Lazy one-time setup; if getActiveProxiedGadgetInstances already ran setupHTMLGadget, the
        // flag is set and this step is skipped.
        if (!setupGadget)
            setupHTMLGadget();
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

        // The inner gadget's output is nested between these wrapper tags.
        printContentStartTag(out);
        // ENTER_URL and every other value fall to the same branch, so the gadget page is shown in
        // all states.
        switch (mCurrentState) {
        case ENTER_URL:
        default:
            showGadgetPage(req, out);
            break;
        }
        printContentEndTag(out);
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
    public void processRequest(HttpServletRequest req, HttpServletResponse resp) throws GadgetInstanceException {

        // Forwards directly to the current inner gadget, so setupHTMLGadget must already have set
        // mCurrentGadget. Unlike the other paths, a GadgetInstanceException here goes to the
        // caller rather than triggering changeGadget.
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

        // PAGE_ID selects the action, and the default is PROCESS_GADGET when it is absent. A
        // non-numeric value makes parseInt throw NumberFormatException, which is not caught here.
        String actionString = req.getParameter("PAGE_ID");
        int action = PROCESS_GADGET;

        if (actionString != null) {
            action = Integer.parseInt(actionString);
        }

        // Every action value, known or not, reaches processGadgetPage.
        switch (action) {
        case PROCESS_GADGET:
        default:
            processGadgetPage(req);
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
            // Null is passed as the DOM document; the inner gadget writes straight to out.
            mCurrentGadget.getConfigData(req, out, null);
        } catch (GadgetInstanceException gie) {
            // After the switch, the new current gadget renders the same request again. Example:
            // the HTML gadget throws with the message WEBCONTENT-FRAMES, mIFrame becomes current,
            // and the recursive call renders it inside the CURRENT_CONTENT element that is still
            // open.
            WebContentGadget failedGadget = mCurrentGadget;
            changeGadget(gie);
            if (mCurrentGadget != failedGadget)
                showGadgetPage(req, out);
            else
                Debug.log("Webcontent - showGadgetPage", gie);
        }

    }

    /**
     * processGadgetPage <p>
     * Processes the onConfigAction of the current gadget.
     **************************************************************************
     * @param req
     *            req
     */
    public void processGadgetPage(HttpServletRequest req) {
        try {
            mCurrentGadget.onConfigAction(req);
        } catch (GadgetInstanceException gie) {
            // Same retry as in showGadgetPage: the action is replayed only when changeGadget
            // switched to a different gadget.
            WebContentGadget failedGadget = mCurrentGadget;
            changeGadget(gie);
            if (mCurrentGadget != failedGadget)
                processGadgetPage(req);
            else
                Debug.log("Webcontent - processGadgetPage", gie);
        }
    }

    /**
     * changeGadget
     * <p>
     * Changes the gadget the based on the exception.
     * 
     * @param gie
     *            the GadgetInstanceException to process
     */
    public void changeGadget(GadgetInstanceException gie) {

        // Captured before any switch so the replacement gadget continues with the config the
        // failing gadget had built up.
        WebContentConfig currentConfig = mCurrentGadget.getWebContentConfig();

        // Only this exact message switches to the IFrame gadget; any other message leaves the
        // current gadget in place and just sets its config back on it.
        if (gie.getMessage().equals("WEBCONTENT-FRAMES")) {
            setupIFrameGadget();
            mCurrentGadget = mIFrame;
        }

        mCurrentGadget.setWebContentConfig(currentConfig);
    }

    /**
     * setupIFrameGadget
     * <p>
     * Prepares the IFrameGadget to take over processing from the HTMLGadget.
     */
    public void setupIFrameGadget() {

        // The IFrame gadget takes this proxy's instance ID and session, gets a fresh
        // GadgetAssignment, and then receives the stored configuration values after init.
        mIFrame.setGadgetInstanceID(getGadgetInstanceID());
        mIFrame.setSession(getSession());
        mIFrame.setGadgetAssignment(new GadgetAssignment());
        mIFrame.init(null);
        mIFrame.configureSetting(mSetting, mConfigData, mAdminConfiguring, mCCGadget);
    }

    /**
     * setupHTMLGadget
     * <p>
     * Sets up the HTMLGadget with a new WebContentConfig and makes it the current gadget.
     * 
     */
    public void setupHTMLGadget() {
        // Each setup starts the HTML gadget from an empty WebContentConfig.
        WebContentConfig config = new WebContentConfig();
        setupGadget = true;

        mCurrentGadget = mHTML;
        mCurrentGadget.setWebContentConfig(config);
        // Set on the HTML gadget only; setupIFrameGadget does not set it on the IFrame gadget.
        mHTML.usingContentWizard = true;
        mHTML.setGadgetInstanceID(getGadgetInstanceID());
        mHTML.setSession(getSession());
        mHTML.setGadgetAssignment(new GadgetAssignment());
        mHTML.init(null);
        mCurrentState = PROCESS_GADGET;
        // Relies on configureSetting having stored these values already; otherwise nulls and the
        // default true flag are passed on.
        mHTML.configureSetting(mSetting, mConfigData, mAdminConfiguring, mCCGadget);
    }

    /**
     * This method returns the gadget code of the gadget associated with this proxy.
     * 
     * @return the gadget code
     */
    public String getAssociatedGadgetCode() {
        // Reports the code of whichever inner gadget is current, so the result changes after a
        // switch to the IFrame gadget.
        return mCurrentGadget.getGadgetCode();
    }

    /**
     * This method returns a collection of GadgetInstances that should be rendered onto the page,
     * i.e., gadgets that are proxied for.
     * 
     * @return the active gadgets
     */
    public Collection getActiveProxiedGadgetInstances() {
        // Triggers setup if nothing has rendered yet, so the list can be built before getData
        // runs.
        if (mCurrentGadget == null)
            setupHTMLGadget();
        if (mCurrentGadget != null) {
            Vector values = new Vector();
            // Both inner gadgets are returned whichever one is current, so either can be rendered
            // after a switch.
            values.add(mHTML);
            values.add(mIFrame);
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

}
