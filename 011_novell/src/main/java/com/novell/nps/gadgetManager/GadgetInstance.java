/*
 * Splits into context set on the instance (session, assignment, instance ID, locale, state, window
 * state), request work (reading the action, handling actions and requests, post-request actions)
 * and page output (XML data, title bar icons, stylesheet and resource sets, help).
 * Request-handling and data methods report failure by throwing GadgetInstanceException, so a
 * caller deals with one checked type. getPrimary lets an instance point to the one it works for.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.sessionManager.PortalSession;
import java.io.BufferedWriter;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.w3c.dom.Document;

/**
 * One gadget as placed for one user session: the GadgetManager creates it from its assignment,
 * hands it the requests and actions meant for it and asks it for its XML data and stylesheets.
 * BaseGadgetInstance implements it.
 */
public interface GadgetInstance {

    public void init(String[] value1);

    public void onPortalInit(GadgetConfig config);

    public PortalSession getSession();

    public void setSession(PortalSession portalsession);

    public GadgetAssignment getGadgetAssignment();

    public void setGadgetAssignment(GadgetAssignment gadgetAssignment);

    public String getGadgetInstanceID();

    public void setGadgetInstanceID(String gadgetInstanceID);

    public Locale getLocale();

    public void setLocale(Locale locale);

    public String getState();

    public void setState(String state);

    public String getWindowState();

    public void setWindowState(String windowState);

    public boolean isForceRead();

    public void setForceRead(boolean read);

    public boolean getDataFromLastTry();

    public String getAction(HttpServletRequest req);

    public String getFullPageMode(HttpServletRequest req);

    public void addActionListener(Object listener, String action);

    /**
     * Throws GadgetInstanceException, a subclass of PortalException, so callers that catch
     * PortalException also catch this failure.
     */
    public void handleAction(String action, HttpServletRequest req) throws GadgetInstanceException;

    public void processRequest(HttpServletRequest req) throws GadgetInstanceException;

    public void processRequest(HttpServletRequest req, HttpServletResponse resp) throws GadgetInstanceException;

    public boolean handlePostRequestActions(HttpServletRequest req, HttpServletResponse resp) throws GadgetInstanceException;

    public void getData(HttpServletRequest req, BufferedWriter out, Document appXML) throws GadgetInstanceException;

    /**
     * Each icon renders itself through GadgetInstanceActionIcon.toXML as an Icon element with its
     * escaped text, URL and type, plus one Param element per request parameter.
     */
    public GadgetInstanceActionIcon[] getActionIcons(HttpServletRequest req);

    /**
     * The raw HashSet fixes no element type, so callers must cast what they take out of it.
     */
    public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req);

    /**
     * Adds this instance's needs into maps that the caller passes in, so the results of several
     * instances collect in one page-wide ResourceSetMap keyed by locator.
     */
    public void getStylesheetAndResourceSets(HttpServletRequest req, StylesheetSetMap stsMap, ResourceSetMap resMap);

    public boolean hasHelp();

    public String getLocHelpURL(HttpServletRequest req);

    /** The instance this one works for, or null when it works for none. */
    public GadgetInstance getPrimary();

    public GadgetInstance getRedirectionOrSelf();

    public int getLaunchType();

    /**
     * Takes a raw Map, so the interface fixes neither key nor value types.
     */
    public void setRepeatParams(Map repeatParams);

    public String getRootDelegator();

    public String getPreferredDataType();

    public void setRequestedDataType(String sDataType);

    public void callGetData(GadgetInstance gInst, HttpServletRequest req, BufferedWriter out, Document doc) throws GadgetInstanceException;

    public void onPageMaximize();

    public void onPageMinimize();
}
