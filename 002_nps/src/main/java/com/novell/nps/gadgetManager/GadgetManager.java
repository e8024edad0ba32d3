package com.novell.nps.gadgetManager;

import com.novell.nps.PortalException;
import com.novell.nps.PortalServlet;
import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.Authenticator;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.SecretStoreGadget;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.GadgetHitGadgetEvent;
import com.novell.nps.event.GadgetHitSchemeEvent;
import com.novell.nps.event.GadgetInitFailureClassNotFoundEvent;
import com.novell.nps.event.GadgetInitFailureIllegalAccessEvent;
import com.novell.nps.event.GadgetInitFailureInstantiationEvent;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.i18n.GadgetResourceFileMap;
import com.novell.nps.i18n.ResourceFileMap;
import com.novell.nps.i18n.SystemResourceFileMap;
import com.novell.nps.rendering.Renderer;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.util.XMLUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

import org.w3c.dom.Document;

/**
 * 
 *         The GadgetManager provides the functions of recieving a user
 *         request, calling the appropriate Gadget's function, and producing
 *         XSLT output
 */
public class GadgetManager implements AuthenticationEventListener {

    public static final String CUSTOM_CONTENT_TYPE = "CUSTOM_CONTENT_TYPE";
    public static final String XML_HEADER_START = "<?xml version=\"1.0\"?>\n" + "<?xml-stylesheet type=\"text/xsl\" href=\"";
    public static final String XML_HEADER_START_RENDER = "<?xml version=\"1.0\"?>\n" + "<?xml-stylesheet type=\"text/xml\" href=\"";
    public static final String XML_HEADER_FINISH           = "\"?>";
    public static final String XML_DOCTYPE_RENDER_OFF      = "<!DOCTYPE PortalData SYSTEM \"../portal/PortalData.dtd\">";
    public static final String XML_DOCTYPE_START 	   = "<!DOCTYPE PortalData SYSTEM \"";
    public static final String XML_DOCTYPE_END 	       	   = "\">";
    public static final String XML_DOCTYPE_FILENAME        = "PortalData.dtd";

    public static final String XSL_FILE_HEADER = "<xsl:stylesheet version=\"1.0\" " +
    										 "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:output indent=\"no\"/>";
    public static final String XSL_FILE_MAIN_TEMPLATE = "<xsl:template match=\"PortalData\"><xsl:apply-templates select=\"Gadget\"/></xsl:template>";
    							 					 
    public static final String XSL_FILE_FOOTER = "</xsl:stylesheet>";


    public static final String GADGETS_BASE_PATH = "/gadgets";
    public static final String STYLESHEETS_BASE_PATH = "/stylesheets";
    public static final String PUBLISHED_RESOURCE_PATH_RELATIVE_TO_CX = "/portal";

    
    public static final String RENDER_OFF = "off";
    public static final String RENDER_ON = "on";
    public static final String RENDER_CLEAR = "clear";
    public static final String RENDER = "render";
    public static final String RENDER_GLOBAL_OVERRIDE = "render_override";

    public static final String CONFIG_PARAM_NAME = "NPConfig";
    public static final String NPACTION = "NPAction";
    public static final String NPSERVICE = "NPService";
    public static final String NPUSERNAME = "NPUser";
    public static final String NPPASSWORD = "NPPassword";
    public static final String PORTAL_SERVICE_DATA_TYPE = "NPServiceDataType";
    public static final String PORTAL_SERVICE_PORTAL_DATA = "PortalData";
    public static final String PORTAL_SERVICE_AS_GADGET_DATA = "ServiceAsData";
    public static final String Custom_Session_Data = "Custom Session Data";
    public static final String GADGET_TIMEOUT_PARAMETER = "Gadget Timeout";
    public static final int DEFAULT_GADGET_TIMEOUT_VALUE = 2000;

    private static final String SESSION_GADGET_INSTANCES = "System.SessionGadgetInstances";
    private static final String SESSION_TOTAL_GADGET_INSTANCES = "System.SessionTotalGadgetInstances";
    private static final String SESSION_SERVICE_INSTANCES = "System.SessionServiceInstances";
    private static final String SESSION_SERVICE_ASSIGNMENTS = "System.SessionServiceAssignments";
    
    private static final String GM = "GadgetManager";
    public static final String USE_CLASS_NAME_IN_ID = "System.UseGadgetInstanceClassNameInInstanceIDs";
    private static final String SYSTEM_RESOURCE_FILE_MAP = "System.ResourceFileMap";


    public static void registerGadget(GadgetInstance gadget, String gadgetDN) {
        gadgets.put(gadgetDN, gadget);
    }

    public static Gadget getGadget(String gadgetDN) {
        return (Gadget) gadgets.get(gadgetDN);
    }

    /**
     * Gets the GadgetInstance to which a request applies. If the request is a
     * service request, the current instance of that service for this session
     * is returned. If no service instance exists for this session yet, one is
     * created and returned. If the request is not a service request, the
     * gadget instance with the request's instance ID is returned, or the main
     * page gadget instance if there is none.
     * 
     * @param req
     *            HTTP servlet request object
     * @param session
     *            Portal Session object
     * @return GadgetInstance to which the given request applies, or null.
     */
    public static GadgetInstance getGadgetInstance(HttpServletRequest req, PortalSession session) {
        GadgetInstance gadgetInstance = null;

        String gadgetInstanceID = getGadgetInstanceID(req);

        if ((gadgetInstanceID == null) && isServiceReq(req)) {
            // service request
            gadgetInstance = getServiceInstance(req, session);
        }
        else {
            // page request or gadget action request
            gadgetInstance = getGadgetInstance(gadgetInstanceID, session);
        }
        
        return gadgetInstance;
    }

    /**
     * Gets the current instance of the service for which this request applies.
     * If no service instance exists for this session yet, one is created and
     * returned.
     * 
     * @param req
     *            HTTP servlet request object
     * @param session
     *            Portal Session object
     * @return GadgetInstance to which the given service request applies, or
     *         null.
     */
    public static GadgetInstance getServiceInstance(HttpServletRequest req, PortalSession session) {
        String serviceName = getServiceID(req);
        return getServiceInstance(serviceName, req, session);
    }

    /**
     * Gets the current instance of the service for the given service name. If
     * no service instance exists for this session yet, one is created and
     * returned.
     * 
     * @param serviceName
     *            name of the service for which current instance is requested
     * @param req
     *            HTTP servlet request object
     * @param session
     *            Portal Session object
     * @return GadgetInstance of the given service, or null.
     */
    public static GadgetInstance getServiceInstance(String serviceName, HttpServletRequest req, PortalSession session) {

        Hashtable serviceInstances = (Hashtable) session.getAttribute(SESSION_SERVICE_INSTANCES);

        GadgetInstance gadgetInstance = null;
        if (serviceInstances != null) {
            gadgetInstance = (GadgetInstance) serviceInstances.get(serviceName);
        }

        if (gadgetInstance == null) {
            // if there is no current instance of the requested service, create
            // one

            // Now get the assignment that is to be executed
            GadgetAssignment serviceAssignment = getServiceAssignment(req, session, serviceName);

            gadgetInstance = createGadgetInstance(serviceAssignment, session);
        }

        return gadgetInstance;
    }

    public static GadgetAssignment getServiceAssignment(HttpServletRequest req, PortalSession session, String serviceName) {

        GadgetAssignment serviceAssignment = null;

        Hashtable privateServices = (Hashtable) session.getAttribute(SESSION_SERVICE_ASSIGNMENTS);

        if (privateServices == null) {
            privateServices = createPrivateServicesTable(session);
            session.setAttribute(SESSION_SERVICE_ASSIGNMENTS, privateServices);
        }

        // first look to see if there is a user configurable service by that name
        if (privateServices != null) {
        	serviceAssignment = (GadgetAssignment) privateServices.get(serviceName);
        }

        // if no user service by that name is found. Look for public service
        if (serviceAssignment == null) {
        	serviceAssignment = (GadgetAssignment) publicServicesTable.get(serviceName);
        }

        return serviceAssignment;

    }

    /**
     * Create the table of private services associated with a user. The table is
     * associated with the session to avoid recreating if for each request.
     */

    static Hashtable createPrivateServicesTable(PortalSession session) {

        Hashtable privateServicesTable = new Hashtable();

        Inheritance inh = ConfigManager.buildMyPage(session);

        Vector serviceAssignments = inh.getGadgetAssignments();

        if (serviceAssignments != null) {

            Enumeration enumeration = serviceAssignments.elements();

            while (enumeration.hasMoreElements()) {

                GadgetAssignment serviceAssignment = (GadgetAssignment) enumeration.nextElement();

                if (serviceAssignment.getIsServiceAssignment()) {

                    privateServicesTable.put(serviceAssignment.getAssignmentName(), serviceAssignment);

                }
            }
        }
        return privateServicesTable;
    }

    /**
     * Get the service ID from the Service request.
     * 
     * @param req
     *            HTTP servlet request object
     * @return Service ID as indicated in HTML parameter with name, NPService
     */
    public static String getServiceID(HttpServletRequest req) {
        return ((ServletRequest) req).getParameter(NPSERVICE);
    }

    /**
     * Gets the main page gadget instance. If one does not exist for this
     * session, a new instance is created using the main page class property,
     * and it is returned.
     * 
     * @param session
     *            Portal Session object
     * @return Main page GadgetInstance
     */
    private static GadgetInstance getMainPageGadgetInstance(PortalSession session) {
        // checking for and using a special gadget settings instance
        GadgetInstance mainPageGadgetInstance = (GadgetInstance) session.getAttribute(SESSION_MAIN_PAGE_GADGET_INSTANCE_PROPERTY);
        if (mainPageGadgetInstance == null) {
            // need to create a main branding instance for this session

            // create a gadget assignment to make the gadget instance have the
            // same
            // attributes as a gadget assignment. I will just make up the
            // assignment name
            // and priority.

            GadgetAssignment mainPageGadgetAssign = new GadgetAssignment();

            // need to generate new assignments everytime since the title could
            // have been
            // changed for an authenticated user.

            Inheritance inh = ConfigManager.buildMyPage(session);
            Scheme brandingAreaScheme = inh.getBrandingAreaScheme();

            ConfigData cd = brandingAreaScheme.getSettings();

            String portalTitle = cd.getSingleSetting("Portal Title",
                    "Novell Portal Services");

            mainPageGadgetAssign.setAssignmentName(portalTitle);
            mainPageGadgetAssign.setGadgetDN(MAIN_PAGE_GADGET_INSTANCE_CLASS_PROPERTY);
            mainPageGadgetAssign.setColumn("Column 1");
            mainPageGadgetAssign.setLocation("Body");
            mainPageGadgetAssign.setPriority("0");

            mainPageGadgetInstance = createGadgetInstance(mainPageGadgetAssign, session);

            // store the new instance
            session.setAttribute(SESSION_MAIN_PAGE_GADGET_INSTANCE_PROPERTY, mainPageGadgetInstance);
            
            session.setSkin(cd.getSingleSetting("Skin Name", "default"));
        }

        return mainPageGadgetInstance;
    }

    /**
     * Get the gadget instance that is associated with the given instance ID.
     * 
     * @param gadgetInstanceID
     *            ID of the gadget to be returned
     * @param session
     *            Portal Session object
     * @return GadgetInstance with the given ID, or main page gadget instance if
     *         not found
     */
    public static GadgetInstance getGadgetInstance(String gadgetInstanceID, PortalSession session) {
        GadgetInstance gadgetInstance = null;

        Hashtable gadgetInstances = (Hashtable) session.getAttribute(SESSION_GADGET_INSTANCES);
        if (gadgetInstances != null) {
            if ((gadgetInstanceID == null) || ((gadgetInstance = (GadgetInstance) gadgetInstances.get(gadgetInstanceID)) == null)) {
                gadgetInstance = getMainPageGadgetInstance(session);
            }
        }
        else {
            gadgetInstance = getMainPageGadgetInstance(session);
        }

        return gadgetInstance;
    }

    /**
     * Creates a new gadget instance for the given assignment and registers it
     * with the session, as a service instance if the assignment is a service.
     * 
     * @param gadgetAssignment
     *            GadgetAssignment describing the new instance
     * @param session
     *            Portal Session object
     * @return created GadgetInstance
     */
    public static GadgetInstance createGadgetInstance(GadgetAssignment gadgetAssignment, PortalSession session) {
        GadgetInstance gadgetInstance = null;

        if (gadgetAssignment != null) {
            // for now we only support creating gadgets of the default class
            // (for data retrival and display). The created instance will be
            // registered to be called when it's next call is made (ie: when
            // its instance ID is requested)
            Gadget gadgetFactory = defaultGadget;
            gadgetInstance = gadgetFactory.createGadgetInstance(gadgetAssignment, session);

            if (gadgetInstance != null) {
            	if (gadgetAssignment.getIsServiceAssignment())
                {
            		registerServiceInstance(gadgetInstance, session);
                }
                else
                {
                	registerGadgetInstance(gadgetInstance, session);
                }
            }
        }

        return gadgetInstance;
    }

    /**
     * Get the Gadget Instance ID from the URI.
     * 
     * @param req
     *            HTTP request startup parameter with name GI_ID
     * @return Instance ID as indicated in HTML parameter with name, GI_ID
     */
    public static String getGadgetInstanceID(HttpServletRequest req) {
        return ((ServletRequest) req).getParameter("GI_ID");
    }

    /**
     * Tells if the supplied request is a full branding request for the given
     * session.
     * 
     * @param req
     *            HTTP servlet request object
     * @param session
     *            Portal Session object
     * @return true if this is a full branding request, false otherwise
     */
    public static boolean isFullBranding(HttpServletRequest req, PortalSession session) {
        String fullPageMode = getFullPageMode(req, session);
        return ("branding".equalsIgnoreCase(fullPageMode));
    }

    /**
     * Tells if the supplied request is a full data request for the given
     * session.
     * 
     * @param req
     *            HTTP servlet request object
     * @param session
     *            Portal Session object
     * @return true if this is a full data request, false otherwise
     */
    public static boolean isFullData(HttpServletRequest req, PortalSession session) {
        String fullPageMode = getFullPageMode(req, session);
        return ("data".equalsIgnoreCase(fullPageMode) || "y".equalsIgnoreCase(fullPageMode));
    }

    // isFullPage is a synonym for isFullData.
    /**
     * Tells if the supplied request is a full data request for the given
     * session.
     * 
     * @param req
     *            HTTP servlet request object
     * @param session
     *            Portal Session object
     * @return true if this is a full data request, false otherwise
     */
    public static boolean isFullPage(HttpServletRequest req, PortalSession session) {
    	return isFullData(req, session);
    }

    /**
     * Find out if this request is for a service, i.e. a gadget that is not
     * shown in the portal. This is based on the presence of a service ID
     * parameter in the request.
     * 
     * @param req
     *            HTTP servlet request object
     * @return true if this is a service request, false otherwise
     * @see GadgetManager#getServiceID
     */
    public static boolean isServiceReq(HttpServletRequest req) {
        String gadgetCode = ((ServletRequest) req).getParameter(NPSERVICE);

        return (gadgetCode != null && gadgetCode.length() > 0);
    }

    /**
     * Gets the full page mode of the supplied request for the given session.
     * 
     * @param req
     *            HTTP servlet request object
     * @param session
     *            Portal Session object
     * @return the FULLPAGE parameter, or the mode reported by the request's
     *         gadget instance when the parameter is absent; may be null
     */
    static String getFullPageMode(HttpServletRequest req, PortalSession session) {
        String fullPageMode = ((ServletRequest) req).getParameter("FULLPAGE");
        if (fullPageMode == null) {
            GadgetInstance gadgetInstance = getGadgetInstance(req, session);
            if (gadgetInstance != null) {
                fullPageMode = gadgetInstance.getFullPageMode(req);
            }
        }
        return fullPageMode;
    }

    /**
     * Get the proxy server as specified in the NPConfig.xml file.
     * 
     * @return proxy server as String as given in NPConfig.xml file or empty
     *         string where no setting is specified
     */
    public static String getProxyServer() {
        String proxy;
        if ((proxy = ConfigManager.getSingleSetting("ProxyServer")) != null && proxy.length() > 0) {
            return proxy;
        }
        else {
            return "";
        }
    }

    /**
     * Sets a session's render mode according to the supplied request.
     * 
     * @param req
     *            HTTP servlet request object provides render parameter
     * @param session
     *            Portal Session object
     */
    public static void setXSLSupport(HttpServletRequest req, PortalSession session) {
        // check to see if request is overriding the browser's set mode
        String renderInstruction = ((ServletRequest) req).getParameter(RENDER);

        if (renderInstruction != null) {
            if (renderInstruction.equals(RENDER_OFF)) {
                session.setXSLSupported(true);
            }
            else if (renderInstruction.equals(RENDER_CLEAR)) {
                session.clearTestXSLSupport();
            }
            else {
                session.setXSLSupported(false);
            }
        }
    }

    /**
     * Finally, the request is processed by this method. The session is
     * authenticated, if appropriate, and then the suitable gadget or service is
     * effected. Any appropriate event is posted.
     * 
     * @param req
     *            HTTP servlet request object
     * @param resp
     *            HTTP servlet response object
     * @param session
     *            Portal Session object
     */
    public void processRequest(HttpServletRequest req, HttpServletResponse resp, PortalSession session) throws ServletException {
        GadgetInstance gadgetInstance = null;

        if (shouldAuthenticate(req, session)) {
            authenticate(req, session);

            if (AuthenticationManager.getAuthenticationState(session).equals("StateLoggedOut")) {
                gadgetInstance = getAuthService(req, session);
            }
            else {
                gadgetInstance = getGadgetInstance(req, session);
            }
        }
        else {
            gadgetInstance = getGadgetInstance(req, session);
        }

        setXSLSupport(req, session);

        try {
            if ((getGadgetInstanceID(req) == null) && session.testXSLSupport() && (!isServiceReq(req))) {
                String redirectURI = getProxyServer() + getAbsolutePublishedResourcePathRelToDomain(req) + "/detect.html?" +
                    req.getContextPath() + req.getServletPath();
                resp.sendRedirect(redirectURI);
                return;
            }
        }
        catch (IOException e) {
            throw new ServletException(e.getMessage());
        }

        try {
            if (customContentType(req)) {

                postGadgetHitEvent(req, gadgetInstance, session);

                gadgetInstance.processRequest(req, resp);
            }
            else {
                postGadgetHitEvent(req, gadgetInstance, session);

                // See if there is an action in the URI
                String action = getAction(req, session);

                if (action != null) {
                    gadgetInstance.handleAction(action, req);
                }
                else {
                    // Allow the Gadget to process the request and provide any
                    // custom
                    // processing data.
                    gadgetInstance.processRequest(req);
                }

                if (isServiceReq(req) && !isPortalServiceDataReq(req) && !isServiceAsGadgetReg(req)) {
                    getServiceResponse(req, resp, session, gadgetInstance);
                }
                else {
                    buildPage(req, resp, session);

                    // Check the session's connection for timeout
                    PortalConnection pc = AuthenticationManager.getConnection(session);
                    pc.checkTimeout();
                }
            }
        }
        catch (PortalException e) {
            throw new ServletException(e.getMessage());
        }
    }

    protected static boolean shouldAuthenticate(HttpServletRequest req, PortalSession session) {
    	// if session is not logged in and a login is provided
        boolean needsAuth = false;

        if (AuthenticationManager.getAuthenticationState(session).equals("StateLoggedOut") &&
                (((ServletRequest) req).getParameter(NPUSERNAME) != null) &&
                (((ServletRequest) req).getParameter(NPPASSWORD) != null)) {
            needsAuth = true;
        }

        return needsAuth;
    }

    protected static void authenticate(HttpServletRequest req, PortalSession session) {
        Authenticator authService = (Authenticator) getAuthService(req, session);

        // perform authentication
        String username = ((ServletRequest) req).getParameter(NPUSERNAME);
        String password = ((ServletRequest) req).getParameter(NPPASSWORD);
        String directory = ConfigManager.getPortalDirectory();

        authService.performLogin(username, password, directory);
    }

    public static GadgetInstance getAuthService(HttpServletRequest req, PortalSession session) {
        return GadgetManager.getServiceInstance("AuthenticationService", req, session);
    }

    /**
     * Tell from the current request if this service request is requesting the
     * portal page as data.
     * 
     * @param req
     *            HTTP servlet request object
     * @return true if this is a portal page request, false otherwise
     */
    protected static boolean isPortalServiceDataReq(HttpServletRequest req) {
        String dataType = getServiceDataTypeParam(req);
        return GadgetManager.PORTAL_SERVICE_PORTAL_DATA.equals(dataType);
    }

    /**
     * Get the service data type from a request if service was requested.
     * 
     * @param req
     *            HTTP servlet request object
     * @return service data type as indicated in HTML parameter with name,
     *         PORTAL_SERVICE_DATA_TYPE
     */
    protected static String getServiceDataTypeParam(HttpServletRequest req) {
        String dataType = ((ServletRequest) req).getParameter(PORTAL_SERVICE_DATA_TYPE);
        return dataType;
    }

    /**
     * Get the NPAction parameter value from the request.
     * 
     * @param req
     *            HTTP servlet request object
     * @return NPAction
     */
    protected static String getAction(HttpServletRequest req, PortalSession session) {

        // See if there is an action in the URI
        String action = ((ServletRequest) req).getParameter(NPACTION);

        // If there was no action in the request, get a default action from the
        // gadget
        if (action == null) {
            GadgetInstance gadgetInstance = getGadgetInstance(req, session);
            if (gadgetInstance != null) {
                action = gadgetInstance.getAction(req);
            }
        }

        return action;
    }

    void postGadgetHitEvent(HttpServletRequest req, GadgetInstance gadgetInstance, PortalSession session) {
        // if there is no gadgetInstanceID then this is just a page request
        // and not a GadgetHit so no event is posted
        if (getGadgetInstanceID(req) != null || getServiceID(req) != null) {
            String action = getAction(req, session);

            if (action == null) {
                action = req.getQueryString();

                if (action != null) {
                    action = action.replace('&', ' ');
                }
                else {
                    action = "Unknown";
                }
            }

            if (gadgetInstance instanceof ContainerGadget) {
				PortalEventManager.postEvent(new GadgetHitSchemeEvent(session.getUserName(), gadgetInstance.getGadgetAssignment(), action));
            }
			else if ((session == null) || (gadgetInstance == null)) { // should never happen, but...
				if (session == null) {
					Debug.log("Gadget Manager", "Session is null in postGadgetHitEvent");
				}
				if (gadgetInstance == null) {
					Debug.log("Gadget Manager", "gadgetInstance is null in postGadgetHitEvent");
				}
			}
            else {
                PortalEventManager.postEvent(new GadgetHitGadgetEvent(session.getUserName(), gadgetInstance.getGadgetAssignment(), action));
            }
        }
    }

    public static void getServiceResponse(HttpServletRequest req, HttpServletResponse resp, PortalSession session, GadgetInstance gadgetInstance) throws PortalException {

        try {
            resp.setContentType("text/xml");

            Writer pw = resp.getWriter();
            BufferedWriter out = new BufferedWriter(pw);

            // Write the gadget data
            callGetData(gadgetInstance, req, out, null);

            out.flush();
            out.close();
        }
        catch (IOException e) {
            Debug.log(GM, 1, e);
            throw new PortalException(e.getMessage());
        }
        catch (GadgetInstanceException e) {
            throw new PortalException(e.getMessage());
        }

    }

    void buildPage(HttpServletRequest req, HttpServletResponse resp, PortalSession session) throws PortalException {
        try {
            Writer pw = null;

            if (session.isXSLSupported()) {
                resp.setContentType("text/xml; charset=UTF-8");
                pw = resp.getWriter();
            }
            else {
                resp.setContentType(session.getContentType());
                pw = new StringWriter();
            }

            BufferedWriter out = new BufferedWriter(pw);

            GadgetInstance gadgetInstance = null;
            String xslURI = null;

            // full data and full branding requests render only the requested
            // gadget or service; all other requests render the main page
            // gadget instance.
            if (isFullData(req, session) || isFullBranding(req, session)) {
                if (isServiceAsGadgetReg(req)) {
                    gadgetInstance = getServiceInstance(req, session);
                }
                else {
                    gadgetInstance = getGadgetInstance(req, session);
                }
            }
            else {
                gadgetInstance = getMainPageGadgetInstance(session);
            }

            StringBuffer xmlDataHeader = new StringBuffer();
            // Time to determine which style sheet to use for this request.
            xslURI = getStyleSheetURI(gadgetInstance, req, session);

            // The server loads the style sheet for IE or Internet browsers who
            // have
            // not shown XSL support and shipped test results back for analysis
            if (session.isXSLSupported()) {
                xmlDataHeader.append(XML_HEADER_START);
                xmlDataHeader.append(req.getContextPath() + xslURI);
                xmlDataHeader.append(XML_HEADER_FINISH);
            }
            else {
                xmlDataHeader.append(XML_HEADER_START_RENDER);
                xmlDataHeader.append(req.getContextPath() + xslURI);
                xmlDataHeader.append(XML_HEADER_FINISH);
            }
            out.write(xmlDataHeader.toString());

            if (!isFullData(req, session)) {
                out.write("<PortalData>");

                writeSessionInfo(session, out);

                String settingsData = createGadgetXMLStartTag(gadgetInstance, req, session);
                out.write(settingsData);
            }

            callGetData(gadgetInstance, req, out, null);

            if (!isFullData(req, session)) {
                out.write("</Gadget>");

                out.write("</PortalData>");
            }

            out.flush();

            // add the output to the browsers usual content type, if its not an
            // XSL capable browser, cause
            // it only speaks HTML
            if (!session.isXSLSupported()) {
                StringWriter sw = (StringWriter) pw;
                StringBuffer xmlOutputBuf = new StringBuffer();


                StringBuffer urlStringBuffer = HttpUtils.getRequestURL(req);
                String requestServletContext = new String(urlStringBuffer);
                int servletPathLoc = requestServletContext.lastIndexOf(req.getServletPath());
                requestServletContext = requestServletContext.substring(0, servletPathLoc);

                GadgetManager.getRenderer().applyStyleSheet(sw.toString(), xslURI, requestServletContext, resp.getOutputStream());
            }

            out.close();
        }
        catch (IOException e) {
            Debug.log(GM, 1, e);
            throw new PortalException(e.getMessage());
        }
        catch (GadgetInstanceException e) {
            throw new PortalException(e.getMessage());
        }
    }

    protected static boolean isServiceAsGadgetReg(HttpServletRequest req) {
        return GadgetManager.isServiceReq(req) &&
            GadgetManager.PORTAL_SERVICE_AS_GADGET_DATA.equals(((ServletRequest) req).getParameter(GadgetManager.PORTAL_SERVICE_DATA_TYPE));
    }

    public static void callGetData(GadgetInstance gInst, HttpServletRequest req, BufferedWriter out, Document dom) throws GadgetInstanceException {
        // Check for state
        String state = getState(gInst, req);

        // if gadget does not have state or the service required state
        if (state == null) {
            state = gInst.getState();
        }

        if (state == null) {
            gInst.getData(req, out, dom);
        }
        else {
            Method getDataMethod = getGetDataMethod(gInst, state);
            if (getDataMethod == null) {
                gInst.getData(req, out, dom);
            }
            else {

                Object[] params = new Object[3];
                params[0] = req;
                params[1] = out;
                params[2] = dom;
                try {
                    getDataMethod.invoke(gInst, params);
                }
                catch (InvocationTargetException e) {
                    String gName = gInst.getGadgetAssignment().getAssignmentName();
                    throw new GadgetInstanceException("Unable to call get" + state + "Data method on " + gName);
                }
                catch (IllegalAccessException e) {
                    String gName = gInst.getGadgetAssignment().getAssignmentName();
                    throw new GadgetInstanceException("Unable to call get" + state + "Data method on " + gName);
                }

            }
        }
    }

    public static String getState(GadgetInstance gInst, HttpServletRequest req) {
        String state = null;
        if (GadgetManager.isServiceReq(req)) {
            // if is service, then start with service required state
            state = gInst.getState();
        }
        else {
            // If current GI, then parse request for state
            // if not current GI, then start with GI default state
            if (gInst.getGadgetInstanceID().equals(GadgetManager.getGadgetInstanceID(req))) {
                state = GadgetManager.getState(req);
            }
        }
        return state;
    }

    public static String getState(HttpServletRequest req) {
        return ((ServletRequest) req).getParameter("NPState");
    }

    protected static Method getGetDataMethod(GadgetInstance gInst, String state) {
        Method method = null;
        String methodName = "get" + state + "Data";
        Class args[] = new Class[3];
        try {
            args[0] = Class.forName("javax.servlet.http.HttpServletRequest");
            args[1] = Class.forName("java.io.BufferedWriter");
            args[2] = Class.forName("org.w3c.dom.Document");

            method = gInst.getClass().getMethod(methodName, args);
        }
        catch (Exception e) {
            Debug.log(GM + ": Couldn't get " + methodName + " for " + gInst.getGadgetAssignment().getAssignmentName() +
                "because of excecption:" + e.getLocalizedMessage(), 2, e);
        }

        return method;
    }

    public static String getPublishedResourcePathRelToCX() {
        return PUBLISHED_RESOURCE_PATH_RELATIVE_TO_CX;
    }

    public static String getAbsolutePublishedResourcePathRelToDomain(HttpServletRequest req) {
        return req.getContextPath() + getPublishedResourcePathRelToCX();
    }

    public static String getGadgetStyleSheetURI(HttpServletRequest req, PortalSession session, GadgetInstance gadgetInstance) {
        // Gadgets can choose their stylesheet dynamically if they desire.
        String gadgetStyleSheetURI = gadgetInstance.getStyleSheetName(req);

        // A relative stylesheet name is prefixed with the gadgets base path
        // and the gadget class name to create the gadget stylesheet URI
        if (gadgetStyleSheetURI != null) {
            int slashPos = gadgetStyleSheetURI.indexOf('/');
            if (slashPos != 0) {
                gadgetStyleSheetURI = getPublishedResourcePathRelToCX() + GADGETS_BASE_PATH + "/" + gadgetInstance.getClass().getName() + "/" + gadgetStyleSheetURI;
            }
        }

        return gadgetStyleSheetURI;
    }

    protected String getStyleSheetURI(GadgetInstance gadInst, HttpServletRequest req, PortalSession session) {
        String stylesheetURI;

        if (isFullData(req, session)) {
            // if we're doing a full page for a specific gadget then use the
            // gadget stylesheet by itself
            stylesheetURI = getGadgetStyleSheetURI(req, session, gadInst);

            // now get the localized resource for the stylesheet
            ResourceFileMap rfm = getGadgetResourceFileMap(gadInst);
            String localizedStylesheetURI = (rfm != null) ? rfm.getLocalizedPath(stylesheetURI, session, gadInst) : null;

            if (localizedStylesheetURI != null) {
                stylesheetURI = localizedStylesheetURI;
            }
        }
        else if (isFullBranding(req, session)) {
            // if we're doing a full branding page for a specific gadget then
            // use the
            // gadget stylesheet and the branding area style sheet
            // together as a full resultant stylesheet
            HashSet containedStylesheets = getUserStylesheets(gadInst, req, session);

            // stylesheets need to be put into a stylesheet container and sorted
            // so that a new stylesheet is only built for a given set once, and
            // can be used repeatedly
            ResourceFileMap rfm = null;

            // special case for BrandingAreaGadget, InheritableAreaGadget, and
            // ObjectSchemeGadget
            if (gadInst instanceof BrandingAreaGadget || gadInst instanceof InheritableAreaGadget ||
                gadInst instanceof ObjectSchemeGadget) {
                rfm = getSystemResourceFileMap();
            }
            else {
                rfm = getGadgetResourceFileMap(gadInst);
            }

            // now find localized versions of all stylesheets in the set
            HashSet localizedStylesheets = new HashSet();
            Iterator i = containedStylesheets.iterator();

            while (i.hasNext()) {
                String stylesheet = (String) i.next();
                String localizedStylesheet = (rfm != null) ? rfm.getLocalizedPath(stylesheet, session, gadInst) : stylesheet;

                if (localizedStylesheet != null) {
                    localizedStylesheets.add(localizedStylesheet);
                }
            }

            // Get the BrandingAreaGadget so we can get stylesheets from its
            // child gadgets (stacked scheme and object scheme containers)
            GadgetInstance baGadget = getGadgetInstance(MAIN_PAGE_GADGET_INSTANCE_CLASS, session); // The
            // BrandingAreaGadget

            // could've been stored here if this request was for it only.
            if (baGadget != null) {
                HashSet baStylesheets = baGadget.getContainedGadgetInstanceStylesheets(req);
                if (baStylesheets != null) {
                    localizedStylesheets.addAll(baStylesheets);
                }
            }

            // If this gadget is a proxy, we need to add stylesheets for all of
            // its active proxied gadget instances,
            // because we won't see them in the scheme or gadget containers.
            if (gadInst instanceof GadgetInstanceProxy) {
                addProxiedGadgetInstanceStylesheets(req, session, localizedStylesheets, (GadgetInstanceProxy) gadInst);
            }

            // done. now produce the stylesheet
            stylesheetURI = getStyleSheetForContainedSet(localizedStylesheets, req);
        }
        else {
            // get stylesheets for all gadgets contained in a splash/branding
            // screen
            // the stylesheets must be in a set (to avoid duplicates), then they
            // must be sorted to be used as a key in the stylesheetTree.
            HashSet containedStylesheets = getUserStylesheets(gadInst, req, session);

            stylesheetURI = getStyleSheetForContainedSet(containedStylesheets, req);
        }

        return stylesheetURI;
    }

    /**
     * Returns the URI of the combined stylesheet for the given set of
     * stylesheets. A combined stylesheet is created once per distinct sorted
     * set and cached in a static tree for the life of the JVM.
     */
    protected static String getStyleSheetForContainedSet(HashSet stylesheetSet, HttpServletRequest req) {
        String stylesheetURI = null;

        String[] stylesheetArray = new String[stylesheetSet.size()];

        stylesheetArray = (String[]) stylesheetSet.toArray(stylesheetArray);

        Arrays.sort(stylesheetArray);

        synchronized (stylesheetTree) {
            stylesheetURI = (String) stylesheetTree.get(stylesheetArray);

            if (stylesheetURI == null) {
                stylesheetURI = createStylesheet(stylesheetArray, req);

                if (stylesheetURI != null) {
                    stylesheetTree.put(stylesheetArray, stylesheetURI);
                }
            }
        }
        return stylesheetURI;
    }

    public static String getStylesheetURIForFile(String fileName) {
        String stylesheetURI = null;

        stylesheetURI = getPublishedResourcePathRelToCX() +
            GadgetManager.STYLESHEETS_BASE_PATH + "/" + fileName;

        return stylesheetURI;
    }

    /**
     * createStylesheet creates a single stylesheet for a given set of
     * stylesheet URIs. The combined stylesheet consists of an include tag for
     * each of the supplied stylesheets, a generic header defining the main
     * template, and then stylesheet footer. This is probably not the final
     * design but it has possibilities (IE: the included stylesheets can use
     * fragments from files that the GM has no knowledge of)
     */
    protected static String createStylesheet(String[] stylesheetArray, HttpServletRequest req) {

        // write out a generic stylesheet, and return its URI
        String stylesheetURI = null;

        final String fileName = Integer.toString(StyleSheetNameCounter++) + ".xsl";

        String portalBasePath = PortalServlet.getStaticServletContext().getRealPath(getPublishedResourcePathRelToCX());
        
        FileWriter fw = null;
        try {
            File file = new File(portalBasePath + GadgetManager.STYLESHEETS_BASE_PATH + "/" + fileName);

            if (!file.createNewFile()) {
                file.delete();
                file.createNewFile();
            }

            fw = new FileWriter(file);

            if (fw != null) {
                fw.write(XSL_FILE_HEADER);

                fw.flush();

                // absolute stylesheet paths are prefixed with the context
                // path of this servlet
                for (int i = 0; i < stylesheetArray.length; i++) {
                    fw.write("<xsl:include href=\"");

                    String stylesheet = stylesheetArray[i];

                    if (stylesheet.length() > 0 && stylesheet.charAt(0) == '/') {
                        fw.write(req.getContextPath());
                    }

                    fw.write(stylesheet);

                    fw.write("\"/>");
                }

                fw.write(XSL_FILE_MAIN_TEMPLATE);

                fw.write(XSL_FILE_FOOTER);

                fw.flush();
                fw.close();
            }
            else {
                Debug.log(GM, 1, "Couldn't open the main stylesheet!");
            }

        }
        catch (IOException e) {
            Debug.log(GM, 1, e);
            return null;
        }
        finally {
            if (fw != null) {
                try {
                    fw.close();
                }
                catch (IOException e) {
                    Debug.log(GM, 1, e);
                }
            }
        }

        return stylesheetURI = getStylesheetURIForFile(fileName);
    }

    private HashSet getUserStylesheets(GadgetInstance gadgetInstance, HttpServletRequest req, PortalSession session) {
        HashSet userStylesheets = null;
        if ((gadgetInstance != null)) {
            if (gadgetInstance instanceof ContainerGadget) { // this is a
                // container
                // Getting the composite sytylesheet for the current contained
                // gadgets
                userStylesheets = gadgetInstance.getContainedGadgetInstanceStylesheets(req);
            }
            else {
                // Getting the contained stylesheet for the current page
                userStylesheets = gadgetInstance.getContainedGadgetInstanceStylesheets(req);
                GadgetInstance mainPageGadget = getMainPageGadgetInstance(session);
                // add the main page gadget
                String styleSheetName = mainPageGadget.getStyleSheetName(req);
                if (styleSheetName != null) {
                    // get the localized version of stylesheet for
                    // mainPageGadget instance
                    ResourceFileMap rfm = null;
                    // special case for BrandingAreaGadget, InheritableAreaGadget, and ObjectSchemeGadget
                    if (mainPageGadget instanceof BrandingAreaGadget || mainPageGadget instanceof InheritableAreaGadget || mainPageGadget instanceof ObjectSchemeGadget) {
                        rfm = getSystemResourceFileMap();
                    }
                    else {
                        rfm = getGadgetResourceFileMap(mainPageGadget);
                    }

                    // if localized version of stylesheet exists, use it.
                    if (rfm != null) {
                        String localizedStylesheet = rfm.getLocalizedPath(styleSheetName, session, mainPageGadget);
                        if (localizedStylesheet != null) {
                            userStylesheets.add(localizedStylesheet);
                        }
                    }
                    else {
                        // Add the stylesheet name for the local gadget
                        userStylesheets.add(styleSheetName);
                    }
                }
            }
        }
        return userStylesheets;
    }

    public static void addProxiedGadgetInstanceStylesheets(HttpServletRequest req, PortalSession session, HashSet stylesheets, GadgetInstanceProxy proxy) {
        if ((stylesheets != null) && (proxy != null)) {
            Collection gadgetInstances = proxy.getActiveProxiedGadgetInstances();

            if (gadgetInstances != null) {

                Iterator i = gadgetInstances.iterator();

                while (i.hasNext()) {
                    // for each gadget instance, get its contained stylesheets.
                    GadgetInstance gadgetInstance = (GadgetInstance) i.next();

                    ResourceFileMap rfm = null;
                    // special case for BrandingAreaGadget, InheritableAreaGadget, and ObjectSchemeGadget
                    if (gadgetInstance instanceof BrandingAreaGadget || gadgetInstance instanceof InheritableAreaGadget || gadgetInstance instanceof ObjectSchemeGadget) {
                        rfm = getSystemResourceFileMap();
                    }
                    else {
                        rfm = getGadgetResourceFileMap(gadgetInstance);
                    }

                    // skip over this gadget if we can't get at the relevant
                    // resource file map.
                    if (rfm != null) {
                        HashSet gadgetStylesheets = gadgetInstance.getContainedGadgetInstanceStylesheets(req);

                        if (gadgetStylesheets != null) {
                            Iterator j = gadgetStylesheets.iterator();

                            while (j.hasNext()) {
                                String baseStylesheet = (String) j.next();
                                String localizedPath = rfm.getLocalizedPath(baseStylesheet, session, gadgetInstance);

                                if (localizedPath != null) {
                                    // add localized path if there is one.
                                    stylesheets.add(localizedPath);
                                }
                                else {
                                    // add base stylesheet path if there's no
                                    // localized one.
                                    stylesheets.add(baseStylesheet);
                                }
                            }
                        }
                    }

                    // if this gadget instance is itself a proxy, recurse and
                    // process its proxied gadgets as well.
                    if (gadgetInstance instanceof GadgetInstanceProxy) {
                        addProxiedGadgetInstanceStylesheets(req, session, stylesheets, (GadgetInstanceProxy) gadgetInstance);
                    }
                }
            }
        }
    }

    // Tells if a new stylesheet is needed, i.e. the session's stylesheets do
    // not already cover the stylesheets the user needs for this page.
    private boolean generateNewStylesheet(GadgetInstance gadInst, HttpServletRequest req, PortalSession session) {
        boolean bCreateFile = true;

        // Get the stylesheets that user will really need for this page
        HashSet userStylesheets = getUserStylesheets(gadInst, req, session);

        HashSet sessStylesheets = (HashSet) session.getAttribute(SESSION_STYLESHEETS);
        if (sessStylesheets != null) {
            if ((userStylesheets != null) && (sessStylesheets.containsAll(userStylesheets))) {
                bCreateFile = false;
            }
            else {
                session.setAttribute(SESSION_STYLESHEETS, userStylesheets);
            }
        }
        else if (userStylesheets != null) {
            session.setAttribute(SESSION_STYLESHEETS, userStylesheets);
        }
        return bCreateFile;
    }

    protected boolean customContentType(HttpServletRequest req) {
        Object obj = ((ServletRequest) req).getParameter(CUSTOM_CONTENT_TYPE);
        return (obj != null);
    }

    /**
     * Creates the gadget tag with name, id, container?, and position
     * attributes. Gadget tag is the general element for all gadgets.
     * 
     * @param gadgetInstance
     *            Gadget for which this tag is created
     * @param req
     *            HTTP request object
     * @param session
     *            Portal Session
     * @return XML start tag for the gadget
     */
    public static String createGadgetXMLStartTag(GadgetInstance gadgetInstance, HttpServletRequest req, PortalSession session) {
        GadgetAssignment gadgetAssignment = gadgetInstance.getGadgetAssignment();

        StringBuffer gadgetTag = new StringBuffer();
        gadgetTag.append("<Gadget ");

        gadgetTag.append("title=\"");
        gadgetTag.append(XMLUtil.escape(gadgetAssignment.getAssignmentName()));

        gadgetTag.append("\" ");

        gadgetTag.append("id=\"");
        gadgetTag.append(gadgetInstance.getGadgetInstanceID());

        gadgetTag.append("\" ");

        gadgetTag.append("container=\"");
        if (gadgetInstance instanceof ContainerGadget) // check to see if this
        // is a container gadget
        {
            gadgetTag.append("y\" ");

            String schemeType = ((ContainerGadget) gadgetInstance).getSchemeType();
            if (schemeType != null) {
                gadgetTag.append("scheme=\"");
                gadgetTag.append(schemeType);
                gadgetTag.append("\" ");
            }
        }
        else {
            gadgetTag.append("n\" ");
        }

        if (gadgetInstance == getMainPageGadgetInstance(session)) {
            gadgetTag.append("top=\"y\" ");
        }
        else if (isFullBranding(req, session)) {
            gadgetTag.append("top=\"y\" ");
        }
        else {
            gadgetTag.append("top=\"n\" ");
        }

        gadgetTag.append("position=\"");

        String position = gadgetAssignment.getLocation();

        if (position != null) {
            if (position.equals("Body")) {
                position = gadgetAssignment.getColumn();
            }

            gadgetTag.append(position);

            gadgetTag.append("\" ");

            gadgetTag.append("priority=\"");
            gadgetTag.append(gadgetAssignment.getPriority());

            if (gadgetAssignment.hasFrame()) {
                gadgetTag.append("\" ");
                gadgetTag.append("hasframe=\"y\"");
            }
            else {
                gadgetTag.append("\" ");
                gadgetTag.append("hasframe=\"n\"");
            }

            gadgetTag.append(" ");

            gadgetTag.append("state=\"");
            gadgetTag.append(gadgetInstance.getWindowState());
            gadgetTag.append("\"");

            if (gadgetInstance instanceof SecretStoreGadget) {
                gadgetTag.append(" ssGad=\"y\"");
            }

            // Add help url if the gadget supports it.
            if (gadgetInstance instanceof HelpSupport) {
                try {
                    String helpURL = ((HelpSupport) gadgetInstance).getLocHelpURL(req);

                    gadgetTag.append(" ");
                    gadgetTag.append("NPHelp"); // help
                    gadgetTag.append("=\"");
                    gadgetTag.append(req.getContextPath());
                    gadgetTag.append(helpURL);
                    gadgetTag.append("\"");
                }
                catch (Exception e) {
                    Debug.log("Error getting help url for gadget:" + gadgetInstance.getGadgetAssignment().getAssignmentName(), 2, e);
                }
            }

            if (gadgetAssignment.getIsUserConfigurable()) {
                gadgetTag.append(" ");
                gadgetTag.append(CONFIG_PARAM_NAME);
                gadgetTag.append("=\"y\"");
            }

            gadgetTag.append(" allowClose=\"");

            // closing is allowed only for overwriteable assignments
            if (gadgetAssignment.isAssignmentOverwriteable()) {
                gadgetTag.append("y");
            }
            else {
                gadgetTag.append("n");
            }
            gadgetTag.append("\"");

            gadgetTag.append(">");

            return gadgetTag.toString();
        }
        else {
            return null;
        }
    }

    /**
     * Write one tag of XML. The settingName will be placed in the first tag
     * followed by the supplied value, and then the settingName in an end tag.
     * 
     * @param settingName
     *            name of the tag
     * @param xmlSettings
     *            setting to be supplied in the tag
     * @param out
     *            BufferedWriter to write the tag to
     * @throws IOException
     */
    public static void writeXMLSetting(String settingName, String xmlSettings[], BufferedWriter out) throws IOException {
        if (out != null && settingName != null && xmlSettings != null) {
            out.write("<");
            out.write(settingName);
            out.write(">");

            for (int i = 0; i < xmlSettings.length; i++) {
                out.write(xmlSettings[i]);
            }

            out.write("</");
            out.write(settingName);
            out.write(">");
        }
    }

    /**
     * Write the given Portal session.
     * 
     * @param session
     *            Portal Session
     * @param out BufferedWriter to write to
     * @throws IOException
     */
    protected static void writeSessionInfo(PortalSession session, BufferedWriter out) throws IOException {
        out.write("<SessionInfo>");

        XmlUtil.writeTag("BroswerXSLSupport", String.valueOf(session.isXSLSupported()), out);

        XmlUtil.writeCDataTag("DeviceType", session.getDeviceType(), out);
        
        XmlUtil.writeCDataTag("UserAgent", session.getCurrentBrowser(), out);

        out.write("<User>");
        String userDN = "Unknown";
        String userCN = "Unknown";

        userDN = session.getUserName();

        if (userDN != null) {
            // parse out CN from DN
            int cnPos = userDN.indexOf("cn=");

            if (cnPos != -1) {
                userCN = userDN.substring(cnPos);

                int eqPos = userCN.indexOf('=');
                int commaPos = userCN.indexOf(',');

                if (eqPos != -1 && commaPos != -1) {
                    userCN = userCN.substring(eqPos + 1, commaPos);

                    userCN = userCN.trim();
                }
            }
        }

        XmlUtil.writeCDataTag("CN", userCN, out);
        XmlUtil.writeCDataTag("DN", userDN, out);

        out.write("</User>");

        // Write custom session data;
        out.write("<Custom>");

        writeCustomData(session, out);

        out.write("</Custom>");

        // Write Authentication information;
        out.write("<AuthInfo><State><![CDATA[");

        out.write(AuthenticationManager.getAuthenticationState(session));

        out.write("]]></State></AuthInfo>");

        out.write("</SessionInfo>");
    }

    /**
     * Write the session's Custom information
     * 
     * @param session
     *            Portal session
     * @param out
     *            the writer to write to
     * @throws IOException
     */
    protected static void writeCustomData(PortalSession session, BufferedWriter out) throws IOException {
        // Get all of the custom session data parameters name/value pairs
        String customSessionDataSettings[] = ConfigManager.getPortalSettings(Custom_Session_Data);

        // Check to see if there are any custom data settings to render to the
        // xml page.
        if (customSessionDataSettings == null) {
            return;
        }

        int i = 0;
        String value;

        while (i < customSessionDataSettings.length) {
            // Parse macros. All macros are parsed withe the value last
            // to reinforce the no nested macro design decision.
            value = NPSMacroParser.parseMacroString(customSessionDataSettings[i + 1], session, false);

            XmlUtil.writeCDataTag(customSessionDataSettings[i], value, out);

            i += 2;
        }
    }

    /**
     * Write the given layout data of the given session.
     * 
     * @param session
     *            portal session
     * @param out
     *            the writer to write to
     * @throws IOException
     */
    protected static void writeLayoutData(PortalSession session, BufferedWriter out) throws IOException {
        // get the inheritance object for this user
        Inheritance inh = ConfigManager.buildMyPage(session);

        if (inh != null) {
            out.write("<Layout>");

            // get the customization for this layout
            ConfigData cnfSet = inh.getLayoutConfig();

            // loop through the customization elements to get their values
            if (cnfSet != null) {
                String layoutSettings[] = cnfSet.getSettingNames();

                if (layoutSettings != null) {
                    // write each layout configuration value to submit to the
                    // client
                    for (int i = 0; i < layoutSettings.length; i++) {
                        writeXMLSetting(layoutSettings[i], cnfSet.getSetting(layoutSettings[i]), out);
                    }
                }
            }

            out.write("</Layout>");
        }
        else {
            Debug.log(GM, 1, "No inheritance found in GadgetManager.writeLayoutData()!");
        }
    }

    private static Hashtable publicServices = new Hashtable();
    private static Hashtable publicServicesByServiceID = new Hashtable();

    private static Hashtable publicServicesTable;

    private static Renderer renderer;

    public void init() {
        AuthenticationManager.addAuthenticationListener(this);

        Vector gadgetDNs = ConfigManager.getGadgetDNList();

        Enumeration gadgetsEnum = gadgetDNs.elements();
        while (gadgetsEnum.hasMoreElements()) {
            String gadgetDN = (String) gadgetsEnum.nextElement();
            String gadgetClass = ConfigManager.getGadgetClass(gadgetDN);

            if (gadgetClass != null && gadgetClass.length() > 0) {
                try {
                    GadgetInstance newGadget = createGadget(gadgetClass);
                    GadgetConfig gadgetConfig = ConfigManager.getGadget(gadgetDN);
                    GadgetManager.registerGadget(newGadget, gadgetDN);
                    newGadget.onPortalInit(gadgetConfig);
                }
                // Instantiation exception errors should be handled here
                catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    PortalEventManager.postEvent(new GadgetInitFailureClassNotFoundEvent(gadgetDN));
                }
                catch (InstantiationException e) {
                    e.printStackTrace();
                    PortalEventManager.postEvent(new GadgetInitFailureInstantiationEvent(gadgetDN));
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();
                    PortalEventManager.postEvent(new GadgetInitFailureIllegalAccessEvent(gadgetDN));
                }
            }
        }
        
        renderer = new Renderer();
        renderer.resetCacheStylesheets();
        
        createPublicServicesTable();
        
        // build all of the resource file maps for i18n support
        long startTime = System.currentTimeMillis();
        rebuildResourceFileMaps();
        long endTime = System.currentTimeMillis();
        
        Debug.log(GM, 3, "Total time to build ResourceFileMaps: " +
            String.valueOf(endTime - startTime) + "ms");
    }

    static void createPublicServicesTable() {
        publicServicesTable = new Hashtable();
        Vector serviceAssignments = ConfigManager.getServiceAssignments();
        Enumeration enumeration = serviceAssignments.elements();
        while (enumeration.hasMoreElements()) {
            GadgetAssignment serviceAssignment = (GadgetAssignment) enumeration.nextElement();
            publicServicesTable.put(serviceAssignment.getAssignmentName(), serviceAssignment);
        }
    }

    /**
     * Creates an instance of the given gadget class.
     * 
     * @param gadgetClass
     *            The class name for the Gadget
     */
    public GadgetInstance createGadget(String gadgetClass) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Class newClass = Class.forName(gadgetClass);
        return (GadgetInstance) newClass.newInstance();
    }

    /**
     * Registers the Gadget Instance which can be called with a passed session
     * and managed by the manager.
     * 
     * @param instance
     *            gadget instance to register
     * @param session
     *            Portal Session
     */
    public static void registerGadgetInstance(GadgetInstance instance, PortalSession session) {
        if (instance != null) {
            String gadgetInstanceID = createGadgetInstanceID(instance, session);
            instance.setGadgetInstanceID(gadgetInstanceID);
            registerGadgetInstance(instance, gadgetInstanceID, session);
        }
        else {
            Debug.log(2, GM, "GadgetManager.registerGadgetInstance(GadgetInstance, PortalSession) passed null GadgetInstance!");
        }
    }

    // Stores the instance under the given ID in the session's gadget instance table
    protected static void registerGadgetInstance(GadgetInstance instance, String gadgetInstanceID, PortalSession session) {
        if (instance != null) {
            Hashtable gadgetInstances = (Hashtable) session.getAttribute(SESSION_GADGET_INSTANCES);

            if (gadgetInstances == null) {
                gadgetInstances = new Hashtable();
            }

            gadgetInstances.put(gadgetInstanceID, instance);

            session.setAttribute(SESSION_GADGET_INSTANCES, gadgetInstances);
        }
        else {
            Debug.log(2, GM, "GadgetManager.registerGadgetInstance(GadgetInstance, PortalSession) passed null GadgetInstance!");
        }
    }

    // this is called to register service instances
    public static void registerServiceInstance(GadgetInstance instance, PortalSession session) {
        if (instance != null) {

            // First get or create services table
            Hashtable serviceInstances = (Hashtable) session.getAttribute(SESSION_SERVICE_INSTANCES);

            if (serviceInstances == null) {
                serviceInstances = new Hashtable();
            }
            // Generate ID and assign to service
            String gadgetInstanceID = createGadgetInstanceID(instance, session);
            instance.setGadgetInstanceID(gadgetInstanceID);
            // Add another key pointing to same object for name
            serviceInstances.put(instance.getGadgetAssignment().getAssignmentName(), instance);

            session.setAttribute(SESSION_SERVICE_INSTANCES, serviceInstances);
            registerGadgetInstance(instance, gadgetInstanceID, session);
            
        }
        else {
            Debug.log(2, GM, "GadgetManager.registerServiceInstance(GadgetInstance, PortalSession) passed null GadgetInstance!");
        }
    }

    private static String createGadgetInstanceID(GadgetInstance instance, PortalSession session) {
        // get the count of how many instances have been created

        int totalGadgetInstances = 0;

        Integer totalGadgetInstancesInteger = (Integer) session.getAttribute(SESSION_TOTAL_GADGET_INSTANCES);

        if (totalGadgetInstancesInteger != null) {
            totalGadgetInstances = totalGadgetInstancesInteger.intValue();
        }

        // increment the count for this new instance
        totalGadgetInstances++;

        // set the new count value in the session
        session.setAttribute(SESSION_TOTAL_GADGET_INSTANCES, new Integer(totalGadgetInstances));

        String gadgetInstanceID;

        String useClassNames = ConfigManager.getSingleSetting(USE_CLASS_NAME_IN_ID, "false");

        if (useClassNames.equalsIgnoreCase("true")) {
            String giClassName = instance.getClass().getName();

            int lastDot = giClassName.lastIndexOf('.');

            if (lastDot != -1) {
                giClassName = giClassName.substring(lastDot);
            }

            // Create the IDs so that they include the class name for easier
            // debugging
            gadgetInstanceID = giClassName + totalGadgetInstances;
        }
        else {
            gadgetInstanceID = String.valueOf(totalGadgetInstances);
        }

        return gadgetInstanceID;
    }

    public static String getSystemStyleSheetPath() {
        return PUBLISHED_RESOURCE_PATH_RELATIVE_TO_CX + STYLESHEETS_BASE_PATH + "/";
    }

    public void loginEvent(PortalSession session) {
        // need to clean up this session
        // remove the main page gadget instance
        session.removeAttribute(SESSION_MAIN_PAGE_GADGET_INSTANCE_PROPERTY);
        session.removeAttribute(SESSION_GADGET_INSTANCES);
        session.removeAttribute(SESSION_TOTAL_GADGET_INSTANCES);
        session.removeAttribute(SESSION_SERVICE_INSTANCES);
        session.removeAttribute(SESSION_SERVICE_ASSIGNMENTS);
    }

    public void preLogoutEvent(PortalSession session) {
    }

    public void postLogoutEvent(PortalSession session) {
        session.removeAttribute(SESSION_MAIN_PAGE_GADGET_INSTANCE_PROPERTY);
        session.removeAttribute(SESSION_GADGET_INSTANCES);
        session.removeAttribute(SESSION_TOTAL_GADGET_INSTANCES);
        session.removeAttribute(SESSION_SERVICE_INSTANCES);
        session.removeAttribute(SESSION_SERVICE_ASSIGNMENTS);
    }

    public static String getGadgetInstanceActionIconsXML(HttpServletRequest req, GadgetInstance gadgetInstance) {
        GadgetInstanceActionIcon gadgetActionIcons[] = gadgetInstance.getActionIcons(req);

        StringBuffer buffer = new StringBuffer();

        if ((gadgetActionIcons != null) && (gadgetActionIcons.length > 0)) {
            buffer.append("<Icons>");

            for (int i = 0; i < gadgetActionIcons.length; i++) {
                GadgetInstanceActionIcon actionIcon = gadgetActionIcons[i];

                if (actionIcon != null) {
                    buffer.append(actionIcon.toXML());
                }
            }

            buffer.append("</Icons>");
        }
        return buffer.toString();
    }

    public static Renderer getRenderer() {
        return renderer;
    }

    // Resource File Map methods
    public static ResourceFileMap getSystemResourceFileMap() {
        return (ResourceFileMap) resourceFileMaps.get(SYSTEM_RESOURCE_FILE_MAP);
    }

    public static ResourceFileMap getGadgetResourceFileMap(GadgetInstance gadgetInstance) {
        ResourceFileMap rfm = null;
        if (gadgetInstance != null) {
            Class gadget = gadgetInstance.getClass();

            rfm = getGadgetResourceFileMap(gadget.getName());
        }
        return rfm;
    }

    public static ResourceFileMap getGadgetResourceFileMap(String gadgetInstanceClassName) {
        return (ResourceFileMap) resourceFileMaps.get(gadgetInstanceClassName);
    }

    public static void rebuildResourceFileMaps() {
        // build the system resource map first
        ResourceFileMap systemResourceFileMap = (ResourceFileMap) resourceFileMaps.get(SYSTEM_RESOURCE_FILE_MAP);
        if (systemResourceFileMap == null) {
            systemResourceFileMap = new SystemResourceFileMap(PortalServlet.getRealPath(getSystemStyleSheetPath()));
            if (systemResourceFileMap !=
                null) {
                resourceFileMaps.put(SYSTEM_RESOURCE_FILE_MAP, systemResourceFileMap);
            }
        }

        // refresh the Map
        if (systemResourceFileMap != null) {

            try {
                systemResourceFileMap.refresh();
            }
            catch (FileNotFoundException e) {
                Debug.log(1, GM, "System ResourceFileMap could not be built!  Verify that the system's \"/portal/stylesheets\" directory exists.");
            }
        }

        // now get all the ress mappings for the rest of the gadgets
        // loop through the list of all gadget assignments

        Vector gadgetDNs = ConfigManager.getGadgetDNList();

        Enumeration enumeration = gadgetDNs.elements();

        while (enumeration.hasMoreElements()) {
            String gadgetDN = (String) enumeration.nextElement();
            String gadgetInstanceClass = ConfigManager.getGadgetInstanceClass(gadgetDN);

            if (gadgetInstanceClass != null && gadgetInstanceClass.length() > 0) {

                ResourceFileMap map = (ResourceFileMap) resourceFileMaps.get(gadgetInstanceClass);
                if (map == null) {
                    // create a new map if it doesn't already exist
                    ResourceFileMap newMap = new GadgetResourceFileMap(gadgetInstanceClass);
                    if (newMap != null) {
                        resourceFileMaps.put(gadgetInstanceClass, newMap);
                    }
                }
            }
        }

        // Refresh every gadget map; a map whose refresh fails with
        // FileNotFoundException is removed
        enumeration = resourceFileMaps.keys();
        while (enumeration.hasMoreElements()) {
            String mapKey = (String) enumeration.nextElement();
            if (mapKey.equalsIgnoreCase(SYSTEM_RESOURCE_FILE_MAP)) {
                // do not perform any removal checks on the system map key
                continue;
            }
            else {
                ResourceFileMap map = (ResourceFileMap) resourceFileMaps.get(mapKey);
                try {
                    // refresh the map
                    map.refresh();
                }
                catch (FileNotFoundException e) {
                    // the gadget's base Directory was not found, so assume this gadget has been uninstalled
                    // and remove it's resour file map
                    resourceFileMaps.remove(mapKey);
                }
            }
        }
    }

    private static Hashtable gadgets = new Hashtable();

    private static Gadget defaultGadget = new DefaultGadgetImpl();

    // define the property names for the gadget instance instances that will
    // present the title, main content, and the list of scheme menu
    static final String MAIN_PAGE_GADGET_INSTANCE_CLASS_PROPERTY = "System.GadgetManagerMainPageGadgetInstanceClass";
    public static final String MAIN_PAGE_GADGET_INSTANCE_ARGS_PROPERTY = "System.GadgetManagerMainPageGadgetInstanceArgs";

    public static final String INHERITABLE_AREA_GADGET_INSTANCE_CLASS_PROPERTY = "System.GadgetManagerInheritableAreaGadgetInstanceClass";
    public static final String INHERITABLE_AREA_GADGET_INSTANCE_ARGS_PROPERTY = "System.GadgetManagerInheritableAreaGadgetInstanceArgs";

    // define the class names of gadget instances that represent the title,
    // main content, reference in NPConfig.xml
    static final String MAIN_PAGE_GADGET_INSTANCE_CLASS = "com.novell.nps.gadgetManager.BrandingAreaGadget";
    public static final String INHERITABLE_AREA_GADGET_INSTANCE_CLASS = "com.novell.nps.gadgetManager.InheritableAreaGadget";

    private static final String SESSION_MAIN_PAGE_GADGET_INSTANCE_PROPERTY = "System.MainPageGadgetInstance";
    public static final String SESSION_INHERITABLE_AREA_GADGET_INSTANCE_PROPERTY = "System.InheritableAreaGadgetInstance";

    public static final String OBJECT_SCHEME_GADGET_INSTANCE_CLASS_PROPERTY = "System.ObjectSchemeGadgetInstanceClass";
    public static final String OBJECT_SCHEME_GADGET_INSTANCE_ARGS_PROPERTY = "System.ObjectSchemeGadgetInstanceArgs";
    public static final String OBJECT_SCHEME_GADGET_INSTANCE_CLASS = "com.novell.nps.gadgetManager.ObjectSchemeGadget";

    public static final String SESSION_STYLESHEETS = "System.SessionStylesheets";

    private static TreeMap stylesheetTree = new TreeMap(new StringArrayComparator());

    private static int StyleSheetNameCounter = 0;

    private static String absoluteServletContext;

    private static Hashtable resourceFileMaps = new Hashtable();

}
