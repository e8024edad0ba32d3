package com.novell.nps.gadgetManager;

import com.novell.nps.PortalException;
import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.Authenticator;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.MultipleLdapObjectsException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.SecretStoreGadget;
import com.novell.nps.authentication.sso.CryptSS;
import com.novell.nps.authentication.sso.XORCrypt;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GUID;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.NPSVersion;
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
import com.novell.nps.rendering.JaxpRendererImpl;
import com.novell.nps.rendering.NxslRendererImpl;
import com.novell.nps.rendering.Renderer;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.statistics.StatsReaderImpl;
import com.novell.xml.util.XMLUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

import org.apache.xerces.parsers.SAXParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 *	This class manages a user's session-specific gadget and service
 *	instances, the generation of Gadget Instance IDs, and the registered
 *	Gadget types.  It also builds the PortalData XML responses and has
 *	them rendered with the matching stylesheets.
 */
public class GadgetManager implements AuthenticationEventListener
{
	/**
	*	System property appended to the names of generated working stylesheets.
	*/
	public static final String directHttpPort_PROPERTY = "com.novell.nps.directHttpPort";

	/**
	*	System property used in the names of generated working stylesheets.
	*/
	public static final String instanceID_PROPERTY = "com.novell.nps.instanceID";

	/**
	*	System property used in the names of generated working stylesheets
	*	when no instance ID is set.
	*/
	public static final String instanceIP_PROPERTY = "com.novell.nps.instanceIP";

	
	// The presence of this request parameter is used to signal that the custom content service
	// should be called.
	public static final String CUSTOM_CONTENT_TYPE = "CUSTOM_CONTENT_TYPE";

	/**
	*	Start of the XML header that points the client to the stylesheet
	*	used for transforming the document.
	*/
	public static final String XML_HEADER_START = 
			"<?xml version=\"1.0\"?>\n" +
			"<?xml-stylesheet type=\"text/xsl\" href=\"";

	/**
	*	Ends the XML stylesheet processing instruction.
	*/
	public static final String XML_HEADER_FINISH = "\"?>";

	/**
	 *	The PortalData DTD stanza
	 */
	public static final String XML_DOCTYPE_START = "<!DOCTYPE PortalData SYSTEM \"";

	public static final String XML_DOCTYPE_END = "\">";

	/**
	 * The DTD file name
	 */
	public static final String XML_DOCTYPE_FILENAME = "PortalData.dtd";

	/**
	*	The header text denoting the beginning of an XSL stylesheet block
	*	where the XSLT namespace is prefixed with "xsl".
	*/
	public static final String XSL_FILE_HEADER = 
			"<xsl:stylesheet version=\"1.0\" " +
			"xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">" +
			"<xsl:output indent=\"no\"/>";

	/**
	*	The lead template of a generated stylesheet, applying the templates
	*	to the Gadget elements of the PortalData document.
	*/
	public static final String XSL_FILE_MAIN_TEMPLATE = 
			"<xsl:template match=\"PortalData\">" +
			"<xsl:apply-templates select=\"Gadget\"/>" +
			"</xsl:template>";

	/**
	*	Closing tag of the stylesheet
	*/
	public static final String XSL_FILE_FOOTER = "</xsl:stylesheet>";

	/**
	 *	The Normal XML element's beginning tag
	 */
	public static final String NormalServletStartTag_STRING = "<Normal>";

	/**
	 *  The Normal servlet reference, relative to the context path.
	 */
	public static final String NormalServlet_STRING = "/servlet/portalservice?";
	public static final String NormalServletAndEndTag_STRING = NormalServlet_STRING + "</Normal>";

	/**
	 *  The NormalFullpage XML servlet reference.
	 *  This is the fullpage rendered version of the Normal servlet.
	 */
	public static final String NormalFullpageServlet_STRING = "/servlet/normalfullpageservice?";
	public static final String NormalFullpageServletAndEndTag_STRING = NormalFullpageServlet_STRING + "</Normal>";

	/**
	 *	The FullPage XML element's beginning tag
	 */
	public static final String FullPageServletStartTag_STRING = "<FullPage>";

	/**
	 *  The FullPage servlet reference, relative to the context path.
	 */
	public static final String FullPageServlet_STRING = "/servlet/fullpageservice?";
	public static final String FullPageServletAndTag_STRING = FullPageServlet_STRING +"</FullPage>";

	/**
	 *	The CustomContent XML element's beginning tag
	 */
	public static final String CustomContentServletStartTag_STRING = "<CustomContent>";

	/**
	 *	The CustomContent servlet reference, relative to the context path.
	 */
	public static final String CustomContentServlet_STRING = "/servlet/customcontentservice?";
	public static final String CustomContentServletAndEndTag_STRING = CustomContentServlet_STRING + "</CustomContent>";
	public static String Servlets_STRING;

	//
	// The following strings are used for xml protocol
	//

	/**
	 *	The xml Normal XML element's beginning tag
	 */
	public static final String XmlNormalServletStartTag_STRING = "<Normal>";

	/**
	 *  The xml Normal servlet reference, relative to the context path.
	 */
	public static final String XmlNormalServlet_STRING = "/servlet/xmlportalservice?";
	public static final String XmlNormalServletAndEndTag_STRING = XmlNormalServlet_STRING + "</Normal>";

	/**
	 *  The xml NormalFullpage XML servlet reference.
	 *  This is the fullpage rendered version of the Normal servlet.
	 */
	public static final String XmlNormalFullpageServlet_STRING = "/servlet/xmlnormalfullpageservice?";
	public static final String XmlNormalFullpageServletAndEndTag_STRING = XmlNormalFullpageServlet_STRING + "</Normal>";

	/**
	 *	The xml FullPage XML element's beginning tag
	 */
	public static final String XmlFullPageServletStartTag_STRING = "<FullPage>";

	/**
	 *  The xml FullPage servlet reference, relative to the context path.
	 */
	public static final String XmlFullPageServlet_STRING = "/servlet/xmlfullpageservice?";
	public static final String XmlFullPageServletAndEndTag_STRING = XmlFullPageServlet_STRING +"</FullPage>";
	public static String XmlServlets_STRING;
	public static String PortalServlets_STRING;
	public static String NormalFullpageServlets_STRING;
	public static String XmlPortalServlets_STRING;
	public static String XmlNormalFullpageServlets_STRING;
	public static final String Resources_STRING = "<ResourcePath>" + "/nps/portal" + "</ResourcePath>";
    
	/**
	*	The portion of the relative path used to find the gadgets java classes/jar/zip
	*/
	public static final String GADGETS_BASE_PATH = "/gadgets";

	/**
	*	The portion of the relative path used to find the system stylesheets
	*/
	public static final String STYLESHEETS_BASE_PATH = "/stylesheets";
	public static final String WORKING_STYLESHEETS_BASE_PATH = "/work";

	/**
	 *	The published resource path relative to the context is /portal
	 */
	public static final String PUBLISHED_RESOURCE_PATH_RELATIVE_TO_CX = "/portal";

	public static final String RENDER_OFF = "off";
	public static final String RENDER_ON = "on";
	public static final String RENDER_CLEAR = "clear";
	public static final String RENDER = "render";

	public static final String RENDER_GLOBAL_OVERRIDE = "render_override";
	public static final String CONFIG_PARAM_NAME = "NPConfig";

	public static final String NPACTION = "NPAction";

	public static final String NPSERVICE = "NPService";
	public static final String NPFULLPAGE = "NPFullpage";
	public static final String NPPAGE = "NPPage";
	public static final String NPUSERNAME = "NPUser";
	public static final String NPPASSWORD = "NPPassword";
	public static final String HELP_SUPPORT_PARAM_NAME = "NPHelp";
	public static final String NPPOST_REQUEST_ACTIONS_ATTR  = "NPPostRequestActions";
	public static final String SERVICE_NOT_FOUND_PARAM = "ServiceNotFound";
	public static final String NPSERVLETMANAGER = "NPServletManager";

	//
	// Portal Service properties
	//

	public static final String PORTAL_SERVICE_DATA_TYPE = "NPServiceDataType";
	public static final String PORTAL_SERVICE_PORTAL_DATA = "PortalData";
	public static final String PORTAL_SERVICE_AS_GADGET_DATA = "ServiceAsData";
	public static final String Custom_Session_Data = "Custom Session Data";

	public static final String GADGET_TIMEOUT_PARAMETER = "Gadget Timeout";
	public static final int DEFAULT_GADGET_TIMEOUT_VALUE = 8000;
	public static final String SESSION_GADGET_INSTANCES = "System.SessionGadgetInstances";
	private static final String SESSION_TOTAL_GADGET_INSTANCES = "System.SessionTotalGadgetInstances";
	public static final String SESSION_SERVICE_INSTANCES = "System.SessionServiceInstances";
	private static final String SESSION_SERVICE_ASSIGNMENTS = "System.SessionServiceAssignments";
	public static final String SESSION_AUTH_SERVICE_REDIRECT = "System.AuthServiceRedirect";

	public static final String CUSTOM_BACKEND_RENDERER_PORTAL_LOCATION = "Custom Backend Renderer Portal Location";
	public static final String DISPLAY_RENDERING_TIMES = "Display Rendering Times";

	private static final String DT = "GadgetManager";

    /**
    *	If this setting is true, generated gadget instance IDs start with the
	*	gadget instance class name followed by the instance count.
    */
	public static final String USE_CLASS_NAME_IN_ID = "System.UseGadgetInstanceClassNameInInstanceIDs";
	
	/**
	 *  The key under which the system's ResourceFileMap (built from the
	 *  system stylesheets directory) is kept.
	 */
	public static final String SYSTEM_RESOURCE_FILE_MAP = "System.ResourceFileMap";
	
    /**
     * This Session object holds the last change time for the configuration.
     */
    private static final String SESSION_CONFIG_LAST_CHANGE_TIME = "System.ConfigLastChangeTime";
	
	/**
	 *	Registers a GadgetInstance (or its subclass)
	 */
	public static void registerGadget( GadgetInstance gadget, String name)
	{
		gadgets.put( name, gadget);
	}

	// Retrieves a registered gadget by name
	public static Gadget getGadget( String name) {
		return (Gadget)gadgets.get( name);
	}

	// Retrieves a GadgetInstance based on a gadget instance ID
	public static GadgetInstance getGadgetInstance( HttpServletRequest req,
													PortalSession session)
	{
           // if no gi_id found - process servicereq
		String gadgetInstanceID = getGadgetInstanceID( req);
		if (gadgetInstanceID == null)
		{
			return getServiceInstance( req, session);
		}
		return getGadgetInstance( gadgetInstanceID, session);
	}

	public static GadgetInstance getServiceInstance( HttpServletRequest req,
													PortalSession session)
	{
		String serviceID = getServiceID( req);
		if (serviceID == null)
			serviceID = getPageID( req);

		return getServiceInstance( serviceID, session);
	}

	public static GadgetInstance getServiceInstance( String serviceid,
													HttpServletRequest req,
													PortalSession session)
	{
		return getServiceInstance( serviceid, session);
	}

	public static GadgetInstance getServiceInstance( String serviceid,
													PortalSession session)
	{
		Hashtable sessionServices = (Hashtable)
			session.getAttribute(SESSION_SERVICE_INSTANCES);

		GadgetInstance si = null;
		if (null != sessionServices && serviceid != null)
		{
			si = (GadgetInstance) sessionServices.get( serviceid);
		}
		if (null == si)
		{
			// If there isn't a service id, we default to returning the main page gadget
			if ( null == serviceid)
			{
				si = getMainPageGadgetInstance( session );
			}
			else
			{
				si = createGadgetInstance( getServiceAssignment(session, serviceid), session);
			}
		}
		return si;
	}

	public static void overrideFullpageRequest(HttpServletRequest req)
	{
		RequestServletManager rsm = (RequestServletManager)
			req.getAttribute(NPSERVLETMANAGER);
		if (null != rsm)
		{
			rsm.overrideFullpageRequest(req);
		}
		else
		{
			req.removeAttribute(NPFULLPAGE);
		}
	}

	public static GadgetInstance getPageInstance(
		HttpServletRequest req,
		PortalSession session)
	{
		String serviceid = getPageID( req);
		if (null == serviceid)
		{
			// If there isn't service id, we default to returning the 
			// main page gadget.
			return getMainPageGadgetInstance( session );
		}
		return getServiceInstance( serviceid, session );
	}

	// Retrieves the GadgetAssignment for the given service id.
	// If one can not be found, null is returned.
	public static GadgetAssignment getServiceAssignment(HttpServletRequest req,
														PortalSession session,
														String serviceid) {
		return getServiceAssignment( session, serviceid);
	}

	// Retrieves the GadgetAssignment for the given service id.
	// If one can not be found, null is returned.
	public static GadgetAssignment getServiceAssignment(PortalSession session,
														String serviceid) {

		GadgetAssignment sa = null;

	// The private inheritance collection is checked first, then the public common collection

		Hashtable sessionServices = (Hashtable)
			session.getAttribute(SESSION_SERVICE_ASSIGNMENTS);
		if (sessionServices == null)
		{
			sessionServices = createPrivateServicesTable(session);
			session.setAttribute(SESSION_SERVICE_ASSIGNMENTS,sessionServices);
		}
		if (sessionServices != null)
		{
			sa = (GadgetAssignment) sessionServices.get(serviceid);
		}
		if (sa == null)
		{
			sa = (GadgetAssignment) publicServicesTable.get( serviceid);
		}
		
		return sa;
					
	}

	static Hashtable createPrivateServicesTable(PortalSession session)
	{
		Hashtable privateServices = new Hashtable();

		//  We need to build up this user's inheritance
		Inheritance inheritance = ConfigManager.buildMyPage(session);

		Scheme defaultScheme = inheritance.getDefaultScheme();


		// Go through all inherited service assignments
		// And put them in the private serviceTable
		Vector gadgetAssignments = inheritance.getGadgetAssignments();
		if ( gadgetAssignments != null )
		{
			for (Enumeration e = gadgetAssignments.elements(); e.hasMoreElements();)
			{
				GadgetAssignment ga = (GadgetAssignment)e.nextElement();
				if (ga.getIsServiceAssignment())
				{
					privateServices.put(ga.getServiceName(),ga);
				}
			}
		}

		// Go through all inheritable schemes
		// And put them in the private serviceTable
		Vector objectSchemes = inheritance.getObjectSchemes();
		if (objectSchemes != null)
		{
			Scheme theScheme = null;
			boolean isDefaultScheme = false;	
			GadgetAssignment classObjectService = null;
			for (Enumeration e = objectSchemes.elements(); e.hasMoreElements();)
			{
				theScheme = (Scheme)e.nextElement();
				isDefaultScheme = theScheme.equals(defaultScheme);
				classObjectService = InheritableAreaGadget.createObjectSchemeGadgetAssignment( theScheme, isDefaultScheme,session);
				// add objectservice and branding area scheme services
				if (classObjectService.getIsServiceAssignment())
					privateServices.put( classObjectService.getServiceName(), classObjectService);
			}
			GadgetAssignment ga = BrandingAreaGadget.createInheritableAreaGadgetAssignment(inheritance,session);
			privateServices.put(ga.getServiceName(), ga);
		}
		
		return privateServices;
	}

	public static String getServiceID( HttpServletRequest req) {

		return req.getParameter(NPSERVICE);
	}

	public static String getPageID( HttpServletRequest req) {

		return req.getParameter(NPPAGE);
	}

	private static GadgetInstance getMainPageGadgetInstance( PortalSession session) {
		// We need to build up this user's inheritance
		Inheritance inheritance = ConfigManager.buildMyPage(session);

		GadgetInstance gi = (GadgetInstance)session.getAttribute( SESSION_MAIN_PAGE_GADGET_INSTANCE_PROPERTY);
		if ( null == gi )
		{
			GadgetAssignment ga = new GadgetAssignment();
			ConfigData cd = inheritance.getBrandingAreaScheme().getSettings();
			String atName = cd.getSingleSettingDisplayValue( "Portal Title", session);
			if ( atName == null )
			{
				atName = new String("Novell Portal Services");
			}
			ga.setAssignmentName( atName);

			ga.setGadgetDN(MAIN_PAGE_GADGET_INSTANCE_CLASS_PROPERTY);

			ga.setColumn( "Column 1");
			ga.setLocation( "Body");
			ga.setPriority( "0");
			gi = createGadgetInstance( ga, session);		
			session.setAttribute( SESSION_MAIN_PAGE_GADGET_INSTANCE_PROPERTY,gi);
			session.setSkin( cd.getSingleSetting( "Skin Name", "default"));
		}
		else
		{
            long lastProcessedConfigTime = 0;
            Long tmpPortalLastChangeTime = (Long)session.getAttribute(SESSION_CONFIG_LAST_CHANGE_TIME);
            if (tmpPortalLastChangeTime != null) {
            	lastProcessedConfigTime = tmpPortalLastChangeTime;
            }
            
            long configLastChanged = inheritance.getLastChangedTime();
            if (configLastChanged > lastProcessedConfigTime) {
				if (Debug.isLoggable(3)) {
					Debug.log(DT, Debug.LOG_LOW, "Configuration change detected: " +
							  "Updating the Branding Area Settings");
				}
                session.setAttribute(SESSION_CONFIG_LAST_CHANGE_TIME, new Long(configLastChanged));
			    ConfigData cd = inheritance.getBrandingAreaScheme().getSettings();
	            GadgetAssignment ga = gi.getGadgetAssignment();
	            String portalTitle = cd.getSingleSettingDisplayValue( "Portal Title", session);
	            if ( portalTitle != null ) {
	                ga.setAssignmentName(portalTitle);
	            }
	            // Reapply the skin name from the changed configuration.
	            session.setSkin(cd.getSingleSetting( "Skin Name", "default"));
            }
		}
		return gi;
	}

	// Retrieves a GadgetInstance based on a gadget instance ID
	public static GadgetInstance getGadgetInstance( String gadgetInstanceID,
													PortalSession session)
	{
		GadgetInstance gi = null;
		if ( null == gadgetInstanceID )
		{
			// We return the system's main gadget instance.
			gi = getMainPageGadgetInstance( session );
		}
		else
		{
			Hashtable gadgets = (Hashtable) session.getAttribute( SESSION_GADGET_INSTANCES);
			if (null != gadgets)
			{
				gi = (GadgetInstance) gadgets.get( gadgetInstanceID);
			}
			else
			{
				// For the simple service or page case
				gi = getServiceInstance( gadgetInstanceID, session);
			}
		}
		return gi;
	}

	/**
	*	This function will only return a GadgetInstance if it is already
	*	registered in the session; it never creates one.
	*/
	public static GadgetInstance getExactGadgetInstance( String gadgetInstanceID,
													PortalSession session)
	{
		GadgetInstance gi = null;
		Hashtable gadgets = (Hashtable) session.getAttribute(SESSION_GADGET_INSTANCES);
		if (null != gadgets)
		{
			gi = (GadgetInstance) gadgets.get( gadgetInstanceID);
		}

		return gi;
	}

	/**
	*	Creates a Gadget Instance
	*
	*	@param ga The GadgetAssignment for the Gadget to be instantiated
	*	@param session The User for whom the Gadget will run
	*	@return GadgetInstance subclass
	*/
	public static GadgetInstance createGadgetInstance(
		GadgetAssignment ga,
		PortalSession session)
	{
		GadgetInstance newGI = null;
		if ( ga != null )
		{
			newGI = defaultGadget.createGadgetInstance( ga, session);
			if ( null != newGI)
			{
				if ( ga.getIsServiceAssignment())
				{
					registerServiceInstance( newGI, session);
				}
				else
				{
					registerGadgetInstance( newGI, session);
				}

				// newly created Gadget Instances see the state set in the
				// assignment at creation time...
				if (ga.getMinimized() == false)
					newGI.setWindowState( "max");
				else
					newGI.setWindowState( "min");
			}
        }
		return newGI;
	}

	// Looks in the request for the GI_ID parameter (makes NO service lookups)
	public static String getGadgetInstanceID( HttpServletRequest request)
	{
		return request.getParameter("GI_ID");
	}

	public static boolean isFullBranding( HttpServletRequest req, PortalSession session)
	{
		String fp = getFullPageMode( req, session);
		return "branding".equalsIgnoreCase( fp);
	}

	public static boolean isFullData( HttpServletRequest req, PortalSession session)
	{
		String fp = getFullPageMode( req, session);
		return "data".equalsIgnoreCase( fp) ||
				"y".equalsIgnoreCase( fp);
	}

	public static boolean isFullPage( HttpServletRequest req, PortalSession session)
	{
		return isFullData( req, session);
	}

	public static boolean isServiceReq( HttpServletRequest req)
	{
		String serviceReq = req.getParameter(NPSERVICE);
		return ((serviceReq != null) && (serviceReq.length() > 0));
	}

	static String getFullPageMode( HttpServletRequest req, PortalSession session)
	{
		String fp = req.getParameter( "FULLPAGE");
		if ( fp == null )
		{
			//  Check if the gadget for this request wants fp=y
			GadgetInstance gi = getGadgetInstance( req, session);
			if ( gi != null )
				fp = gi.getFullPageMode( req);
		}
		return fp;
	}

	public static String getProxyServer()
	{
		String proxy = null;
		if (null == (proxy = ConfigManager.getSingleSetting("ProxyServer"))
			||
			(proxy != null && proxy.length() <= 0))
		{
			proxy = "";
		}
		return proxy;
	}	

	public static int getCookieTimeout()
	{
		int cookieExpire = ConfigManager.getSingleIntSetting(
			"Cookie Expire Time",0);
		if (cookieExpire > 0 )
		{
			cookieExpire *= 24 * 60 * 60;
		}
		return cookieExpire;
	}

	/*
	*	Sets the session's XSL support from the render request parameter
	*/
	public static void setXSLSupport(
		HttpServletRequest req,
		PortalSession session)
	{
		String rs = null;
		if ((rs = req.getParameter( RENDER)) != null)
		{
			if ( rs.equals( RENDER_OFF) ) 
			{
				session.setXSLSupported( true);
			}
			else if ( rs.equals( RENDER_CLEAR))
			{
				session.clearTestXSLSupport();
			}
			else // RENDER_ON and others fall to this case!
			{
				session.setXSLSupported( false);
			}
		}
	}

	/*
	*	Main driver method for this class
	*/
	public void processRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		PortalSession session) throws ServletException
	{
		GadgetInstance gadgetInstance =
			authenticationAndGetService( request, response, session);

		//check for client xsl/browser capabilities
		setXSLSupport(request, session);

		try
		{
			// for non-service requests, test if client supports xsl, send redirect to xsl detection page
			if (getGadgetInstanceID(request) == null && session.testXSLSupport() && !isServiceReq(request))
			{
				response.sendRedirect(getProxyServer() + getAbsolutePublishedResourcePathRelToDomain(request) + "/detect.html?"+ 
				request.getContextPath() + request.getServletPath());
				return;
			}
		}
		catch(IOException ioe)
		{
			throw new ServletException(ioe.getMessage());
		}
		try
		{
			if ( customContentType( request))
			{
				postGadgetHitEvent( request, gadgetInstance, session);
				gadgetInstance.processRequest( request, response);
				return;
			}
			else
			{
				postGadgetHitEvent( request, gadgetInstance, session);

				String action = getAction( request, session);
				if (action != null)
				{
					gadgetInstance.handleAction( action, request);
				}
				else
				{
					gadgetInstance.processRequest( request);
				}

				// check request attributes for any postRequestActions/attributes
				Object obj = request.getAttribute( NPPOST_REQUEST_ACTIONS_ATTR);
				if ( null != obj)
					if ( handlePostRequestActions( gadgetInstance, request, response, session))
						return;

				if ( session.getAttribute( "SET_COOKIE") != null )
	    			setCookie(response, session);
        
				if ( isServiceReq( request) && !isPortalServiceDataReq( request) 
					 && !isServiceAsGadgetReg( request))
				{
					getServiceResponse( request, response, session, gadgetInstance);
				}
				else
				{
					buildPage( request, response, session);
				}
			}

			AuthenticationManager.getConnection( session).checkTimeout();
		}
		catch (PortalException e)
		{
			throw new ServletException(e.getMessage());
		}
	}

	public void processServiceRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		PortalSession session) throws ServletException
	{
		GadgetInstance gadgetInstance = authenticationAndGetService( request, response, session);
		processInstanceRequest( request, gadgetInstance, session);

		// check request attributes for any postRequestActions/attributes
		Object obj = request.getAttribute( NPPOST_REQUEST_ACTIONS_ATTR);
		if ( null != obj)
			if ( handlePostRequestActions( gadgetInstance, request, response, session))
				return;
		response.setContentType( session.getContentType());
		try {
			BufferedOutputStream out = new BufferedOutputStream( response.getOutputStream());
			buildRenderedResponse( request, gadgetInstance, session, out);
			out.close();
		} catch ( Exception e) {
			throw new ServletException( e);
		}
	}

	/**
	 * Processes a service request, rendering the response when bRender is
	 * true, else answering with the unrendered XML.
	 */
	public void processServiceRequest( HttpServletRequest request,
		HttpServletResponse response,
		PortalSession session,
		boolean bRender) throws ServletException
	{
		if ( bRender)
			processServiceRequest( request, response, session);
		else
			processXMLServiceRequest( request, response, session);
	}

	public void processXMLServiceRequest( HttpServletRequest request,
											HttpServletResponse response,
											PortalSession session)
		throws ServletException
	{
		GadgetInstance gadgetInstance =
			authenticationAndGetService(
									request,
									response,
									session);
		processInstanceRequest(
						request,
						gadgetInstance,
						session);

		// Check request attributes for any postRequestActions/attributes
		Object obj = request.getAttribute( NPPOST_REQUEST_ACTIONS_ATTR);
		if ( null != obj)
			if ( handlePostRequestActions( gadgetInstance, request, response, session))
				return;

		buildUnrenderedXMLResponse( gadgetInstance, request, response, session);
	}

	public void processPortalServiceRequest( HttpServletRequest request,
											HttpServletResponse response,
											PortalSession session)
		throws ServletException
	{
		GadgetInstance gadgetInstance =
			authenticationAndGetService(
									request,
									response,
									session);
		processInstanceRequest(
						request,
						gadgetInstance,
						session);

		// Check request attributes for any postRequestActions/attributes
		Object obj = request.getAttribute( NPPOST_REQUEST_ACTIONS_ATTR);
		if ( null != obj)
			if ( handlePostRequestActions( gadgetInstance, request, response, session))
				return;

		response.setContentType( session.getContentType());
		gadgetInstance = getMainPageGadgetInstance( session);
		try {
			BufferedOutputStream out = new BufferedOutputStream( response.getOutputStream());
			buildRenderedResponse( request, gadgetInstance, session, out);
			out.close();
		} catch ( Exception e) {
			throw new ServletException( e);
		}
	}

	public void processXMLPortalServiceRequest( HttpServletRequest request,
												HttpServletResponse response,
												PortalSession session)
		throws ServletException
	{
		GadgetInstance gadgetInstance = authenticationAndGetService( request, response, session);
		processInstanceRequest( request, gadgetInstance, session);

		// Check request attributes for any postRequestActions/attributes
		Object obj = request.getAttribute( NPPOST_REQUEST_ACTIONS_ATTR);
		if ( null != obj)
			if ( handlePostRequestActions( gadgetInstance, request, response, session))
				return;

		buildUnrenderedXMLResponse( getMainPageGadgetInstance( session),
									request,
									response,
									session);
	}

	public void processFullpageServiceRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		PortalSession session) throws ServletException
	{
		GadgetInstance gadgetInstance =
			authenticationAndGetService(
									request,
									response,
									session);
		processInstanceRequest(
					request,
					gadgetInstance,
					session);

		// Check request attributes for any postRequestActions/attributes
		Object obj = request.getAttribute( NPPOST_REQUEST_ACTIONS_ATTR);
		if ( null != obj)
			if ( handlePostRequestActions( gadgetInstance, request, response, session))
				return;

		response.setContentType( session.getContentType());
		try {
			BufferedOutputStream out = new BufferedOutputStream( response.getOutputStream());
			buildRenderedResponse( request, gadgetInstance, session, out);
			out.close();
		} catch ( Exception e) {
			throw new ServletException( e);
		}
	}

	public void processXMLFullpageServiceRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		PortalSession session)
		throws ServletException
	{
		GadgetInstance gadgetInstance =
			authenticationAndGetService( request, response, session);
		processInstanceRequest(
					request,
					gadgetInstance,
					session);

		// Check request attributes for any postRequestActions/attributes
		Object obj = request.getAttribute( NPPOST_REQUEST_ACTIONS_ATTR);
		if ( null != obj)
			if ( handlePostRequestActions( gadgetInstance, request, response, session))
				return;

		buildUnrenderedXMLResponse( gadgetInstance, request, response, session);
	}

	public void processNormalFullpageServiceRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		PortalSession session) throws ServletException
	{
		GadgetInstance gadgetInstance =
			authenticationAndGetService( request, response, session);
		processInstanceRequest( request, gadgetInstance, session);

		// Check request attributes for any postRequestActions/attributes
		Object obj = request.getAttribute( NPPOST_REQUEST_ACTIONS_ATTR);
		if ( null != obj)
			if ( handlePostRequestActions( gadgetInstance, request, response, session))
				return;

		response.setContentType( session.getContentType());
		if ( null == gadgetInstance.getFullPageMode( request))
		{
			gadgetInstance = getMainPageGadgetInstance( session);
			// The getData calls need to know that they have been redirected
			// to another gadget
			request.removeAttribute( NPFULLPAGE);
		}
		try {
			BufferedOutputStream out = new BufferedOutputStream( response.getOutputStream());
			buildRenderedResponse( request, gadgetInstance, session, out);
			out.close();
		} catch ( Exception e) {
			throw new ServletException( e);
		}
	}

	public void processXMLNormalFullpageServiceRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		PortalSession session) throws ServletException
	{
		GadgetInstance gadgetInstance =
			authenticationAndGetService(
									request,
									response,
									session);
		processInstanceRequest(
					request,
					gadgetInstance,
					session);

		// Check request attributes for any postRequestActions/attributes
		Object obj = request.getAttribute( NPPOST_REQUEST_ACTIONS_ATTR);
		if ( null != obj)
			if ( handlePostRequestActions( gadgetInstance, request, response, session))
				return;

		if ( null == gadgetInstance.getFullPageMode( request))
		{
			gadgetInstance = getMainPageGadgetInstance( session);
			// The getData calls need to know that they have been redirected
			// to another gadget
			request.removeAttribute( NPFULLPAGE);
		}
		buildUnrenderedXMLResponse( gadgetInstance, request, response, session);
	}

	public void processPageServiceRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		PortalSession session) throws ServletException
	{
		GadgetInstance gadgetInstance =
			authenticationAndGetService(
									request,
									response,
									session);
		processInstanceRequest(
					request,
					gadgetInstance,
					session);

		// Check request attributes for any postRequestActions/attributes
		Object obj = request.getAttribute( NPPOST_REQUEST_ACTIONS_ATTR);
		if ( null != obj)
			if ( handlePostRequestActions( gadgetInstance, request, response, session))
				return;

		response.setContentType( session.getContentType());
		GadgetInstance pageInstance = getPageInstance( request, session);
		if ( pageInstance == null )
		{
			pageInstance = gadgetInstance;
		}
		try {
			BufferedOutputStream out = new BufferedOutputStream( response.getOutputStream());
			buildRenderedResponse( request, pageInstance, session, out);
			out.close();
		} catch ( Exception e) {
			throw new ServletException( e);
		}
	}

	public void processXMLPageServiceRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		PortalSession session) throws ServletException
	{
		GadgetInstance gadgetInstance =
			authenticationAndGetService(
									request,
									response,
									session);
		processInstanceRequest(
					request,
					gadgetInstance,
					session);

		// Check request attributes for any postRequestActions/attributes
		Object obj = request.getAttribute( NPPOST_REQUEST_ACTIONS_ATTR);
		if ( null != obj)
			if ( handlePostRequestActions( gadgetInstance, request, response, session))
				return;

		GadgetInstance pageInstance = getPageInstance( request, session);
		if ( pageInstance == null )
		{
			pageInstance = gadgetInstance;
		}
		buildUnrenderedXMLResponse( pageInstance, request, response, session);
	}

	public void processXMLDataServiceRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		PortalSession session) throws ServletException
	{
		GadgetInstance gadgetInstance =
			authenticationAndGetService(
									request,
									response,
									session);
		processInstanceRequest(
					request,
					gadgetInstance,
					session);

		// Check request attributes for any postRequestActions/attributes
		Object obj = request.getAttribute( NPPOST_REQUEST_ACTIONS_ATTR);
		if ( null != obj)
			if ( handlePostRequestActions( gadgetInstance, request, response, session))
				return;

		response.setContentType( "text/xml; charset=UTF-8");
		try {
			BufferedWriter w = new BufferedWriter( response.getWriter());
			callGetData( gadgetInstance, request, w, null);
			w.close();

			AuthenticationManager.getConnection( session).checkTimeout();
		} catch ( IOException e) {
			throw new ServletException( e);
		} catch ( PortalException e) {
			throw new ServletException( e);
		}
	}

	public void processCustomContentServiceRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		PortalSession session) throws ServletException
	{
		GadgetInstance gadgetInstance =
			authenticationAndGetService( request, response, session);

		try
		{
			postGadgetHitEvent( request, gadgetInstance, session);
			gadgetInstance.processRequest( request, response);
		}
		catch (PortalException e)
		{
			throw new ServletException(e.getMessage());
		}
	}

	/*
	*	Lets the gadget instance handle the post request actions.
	*	Returns true if the gadget instance has handled the response.
	*/
	public boolean handlePostRequestActions( GadgetInstance gadgetInstance,
									HttpServletRequest req,
									HttpServletResponse response,
									PortalSession session)
		throws ServletException
	{
			try
			{
				if ( gadgetInstance.handlePostRequestActions( req, response))
				{
					return true;
				}
			}
			catch (PortalException e)
			{
				throw new ServletException(e.getMessage());
			}

		return false;
	}

	/**
	*	Authenticates the user if the request carries credentials and returns
	*	the gadget instance the request is for.
	*	@param req The current request being processed
	*	@param response The current http response being constructed
	*	@param session The session context the authentication is within
	*	@return GadgetInstance representing the gadget the user should remain
	*			within.
	*/
	GadgetInstance authenticationAndGetService( HttpServletRequest req,
												HttpServletResponse response,
												PortalSession session)
	{
		GadgetInstance gadgetInstance = null;

		if (shouldAuthenticate( req, session))
		{
			authenticate( req, response, session);
		}

		// Attempt to find the gadget instance specified.  If
		// not found, the authentication or error service is used.
		gadgetInstance = getGadgetInstance( req, session);
		if ( null == gadgetInstance)
		{
			// if not logged in, return gadget that gets login info
			if ( AuthenticationManager.getAuthenticationState( session).equals( "StateLoggedOut"))
			{
				String authURL = HttpUtils.getRequestURL(req).toString();
				if (null != req.getQueryString())
				{
					authURL += "?" + req.getQueryString();
				}

				session.setAttribute( SESSION_AUTH_SERVICE_REDIRECT, authURL);
				gadgetInstance = getAuthService( req, session);
			}
			else // we are logged in and in need of an error gadget
			{
				gadgetInstance = getErrorService( req, session);
			}
		}

		// the results of this request is not to be cached by the browser
		response.setHeader( "Cache-Control","no-cache");

		return gadgetInstance;
	}

	void processInstanceRequest( HttpServletRequest request,
								GadgetInstance gadgetInstance,
								PortalSession session)
		throws ServletException
	{
		try
		{
			postGadgetHitEvent( request, gadgetInstance, session);

			// Handle any action defined in the request, else use the processRequest()
			String action = getAction( request, session);
			if (action != null)
			{
				gadgetInstance.handleAction( action, request);
			}
			else
			{
				gadgetInstance.processRequest( request);
			}
		}
		catch (PortalException e)
		{
			throw new ServletException(e.getMessage());
		}
	}

	public static void setCookie(HttpServletResponse resp, PortalSession session)
	{
		LDAPCredentials credentials = AuthenticationManager.getCurrentCredentials( session);
		String user = session.getUserName();
		String password = credentials.getPassword();
		if ( user != null && password != null )
		{
			String persAttr = null;
			if ( null != (persAttr = ConfigManager.getSingleSetting( "Encrypted Password Attribute")))
			{
				String key = null;
				try
				{
					key = (String) AuthenticationManager.getCredentials( session, "Cookie", "Key");
				}
				catch (Exception e)
				{
					key = new GUID().toString();
					try
					{
						AuthenticationManager.setCredentials( session, "Cookie", "Key", key,	null);
					}
					catch (Exception ee)
					{
						Debug.log( DT, ee);
					}
				}

				CryptSS crypt = new XORCrypt();
				byte[]  encryptedPassword = null;
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					ObjectOutputStream os = new ObjectOutputStream( bytes);
					os.writeObject( (Object)password);
					encryptedPassword = bytes.toByteArray();
					os.flush();
					bytes.close();
					crypt.encryptCredentials( key, encryptedPassword);
					AuthenticationManager.getConnection( session).writeByteArrayAttribute( user, persAttr, encryptedPassword);
				}
				catch (Exception e)
				{
					Debug.log( DT, Debug.LOG_HIGH, e);
				}

				NPCookie npCookie = new NPCookie( user,key);
				String cn = npCookie.getObjectAsString();
				String cookieName = ConfigManager.getSingleSetting( "Cookie Name", "NPS");
				Cookie npsCookie = new Cookie( cookieName,cn);
				npsCookie.setMaxAge( getCookieTimeout());
				resp.addCookie( npsCookie);
			}
			session.removeAttribute( "SET_COOKIE");
		}
	}

	/**
	 *	<p>Decides whether the request carries credentials (login
	 *	parameters, an Authorization header or a persistent cookie)
	 *	that should be used to log in a logged out user.
	 */
	protected static boolean shouldAuthenticate( HttpServletRequest req,
														PortalSession session)
	{
		boolean shouldAuth = false;
		if (AuthenticationManager.getAuthenticationState(session).equals("StateLoggedOut"))
		{
			String user = req.getParameter(NPUSERNAME);
			String password = req.getParameter(NPPASSWORD);
			if (null != user && null != password)
			{
				shouldAuth = true;
			}
			else if ( null != req.getHeader("Authorization"))
			{
					shouldAuth = true;
			}
			else if ( req.getParameter( "GI_ID") != null ||
						req.getParameter(NPSERVICE) != null)
			{
				shouldAuth = false;
			}
			else if (getCookieTimeout() > 0)
			{
				String cookieName =
					ConfigManager.getSingleSetting( "Cookie Name", "NPS");
				Cookie[] cookies = req.getCookies();
				if ( cookies != null)
				{
					for (int i = 0; i < cookies.length; i++)
					{
						if (cookies[i].getName().equalsIgnoreCase( cookieName))
						{
							shouldAuth = true;
							break;
						}
					}
				}
			}
		}
		return shouldAuth;
	}

	/*
	* This method checks for login parameters, authenticating cookies and
	* BASIC AUTH creds; and if possible it authenticates them.
	*/
	protected static void authenticate( HttpServletRequest req, 
											HttpServletResponse resp, 
											PortalSession session)
	{
		boolean setCookie = false;
		Authenticator authService = (Authenticator) getAuthService( req, session);

		String user = req.getParameter(NPUSERNAME);
		String password = req.getParameter(NPPASSWORD);
		String portalDirectory = ConfigManager.getPortalDirectory();
		String cookieName = ConfigManager.getSingleSetting( "Cookie Name","NPS");
		String persAttr = ConfigManager.getSingleSetting( "Encrypted Password Attribute");

		if ( null == user || 0 == user.length())
		{
			if (null != req.getHeader("Authorization"))
			{
				try
				{
					AuthenticationManager.processBasicAuth( req, session);
				}
				catch ( LoginException e)
				{
					return;
				}
			}
			else if (persAttr != null && persAttr.length() > 0)
			{
				Debug.log(DT,Debug.LOG_HIGH,"Looking for Peristent Cookies");
				Cookie[] cookies = req.getCookies();
				if ( cookies != null)
				{
					for (int i = 0; i < cookies.length; i++)
					{
						if (cookies[i].getName().equalsIgnoreCase( cookieName))
						{
							NPCookie c = NPCookie.getNewObject( cookies[i].getValue());
							if (null == c)
								return;
							try
							{
								user = c.getUserDN();
								String key = c.getKey();
								Debug.log(DT,Debug.LOG_HIGH,"Found Key on Persistent Cookie");
								try
								{
									CryptSS crypt = new XORCrypt();
									byte[] encryptedPassword = null;
									PortalConnection conn = AuthenticationManager.getConnection( session);
									if ( conn == null )
										return;
									encryptedPassword = conn.readByteArrayAttribute( user, persAttr);

									if (encryptedPassword != null)
									{
										crypt.decryptCredentials( key, encryptedPassword);
										ByteArrayInputStream bytes = new ByteArrayInputStream( encryptedPassword);
										ObjectInputStream os = new ObjectInputStream( bytes);
										// the stored password is a String, and nothing else is read
										os.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
										Object decryptedPassword = os.readObject();
										os.close();
										bytes.close();
										password = decryptedPassword.toString();
										setCookie = true;
									}
									else
									{
										Debug.log(DT,Debug.LOG_HIGH,"Could not read encrypted password");
										return;
									}
								}
								catch (Exception e)
								{
									Debug.log(DT, Debug.LOG_HIGH, e);
									return;
								}

								break;
							}
							catch ( Exception e)
							{
								Debug.log(DT,Debug.LOG_HIGH,e);
								return;
							}
						}
					}
				}
				else
					Debug.log(DT,"Did not find Any Cookies");
			}
		}
		if ( null != user)
		{
			try
			{
				authService.performLogin(
									AuthenticationManager.getFullLdapDN(user, session),
									password,
									portalDirectory);
				if (setCookie &&
					AuthenticationManager.getAuthenticationState(session).equals("StateLoggedIn"))
				{
					setCookie( resp, session);
				}
			}
			catch ( MultipleLdapObjectsException e)
			{
				if (password != null)
				{
					session.setAttribute("CTX_LOGIN_PW", password);
				}
				Debug.log(DT, Debug.LOG_MED, "Multiple User DNs found for same CN, in service authentication attemp.");
				Debug.log(DT,Debug.LOG_MED,e);
			}
		}
		else
		{
			Debug.log(DT,Debug.LOG_HIGH,"Authentication requested without username.");
		}
	}

	public static GadgetInstance getAuthService(
		HttpServletRequest req,
		PortalSession session) {
		GadgetInstance gi = getServiceInstance(
								"AuthenticationService",
								session);
		return gi;
	}

	public static GadgetInstance getAuthService(PortalSession session)
	{
		return getAuthService(null, session);
	}

	/** The error service, for a request that named an instance the session doesn't hold. */
	public static GadgetInstance getErrorService(PortalSession session, String sMissingID)
	{
		Debug.log(DT, Debug.LOG_HIGH, "No gadget instance " + sMissingID);
		return getErrorService(null, session);
	}

	/**
	 * Starts the service serviceID for primary as a delegation: primary hands its requests and
	 * rendering to it until it returns. Lifecycle 1 (New) and 3 (Reset) start a new instance; 2
	 * (Reuse), 4 (Existing) and 5 take the session's instance of the service.
	 */
	public static GadgetInstance delegateToGadget(GadgetInstance primary, PortalSession session,
		HttpServletRequest req, String serviceID, int iLifecycle) throws PortalException
	{
		GadgetInstance secondary = startSecondary(primary, session, serviceID, iLifecycle, 2);
		((BaseGadgetInstance)primary).setRedirectionOrSelf(secondary);
		return secondary;
	}

	/** Starts the service serviceID for launcher, in a window of its own. */
	public static GadgetInstance launchGadget(GadgetInstance launcher, PortalSession session,
		HttpServletRequest req, String serviceID, int iLifecycle) throws PortalException
	{
		return startSecondary(launcher, session, serviceID, iLifecycle, 1);
	}

	private static GadgetInstance startSecondary(GadgetInstance primary, PortalSession session,
		String serviceID, int iLifecycle, int iLaunchType) throws PortalException
	{
		GadgetInstance secondary = (1 == iLifecycle || 3 == iLifecycle)
			? createGadgetInstance(getServiceAssignment(session, serviceID), session)
			: getServiceInstance(serviceID, session);
		if (null == secondary)
		{
			throw new PortalException("No service " + serviceID);
		}
		((BaseGadgetInstance)secondary).setPrimary(primary, iLaunchType);
		return secondary;
	}

	public static void returnToDelegator(GadgetInstance secondary, String status, Object results,
		HttpServletRequest req)
	{
		returnToDelegator(secondary, status, results, req, false);
	}

	/**
	 * Ends a delegation: the primary takes its own requests again and, unless bQuiet, gets the
	 * secondary's status and results.
	 */
	public static void returnToDelegator(GadgetInstance secondary, String status, Object results,
		HttpServletRequest req, boolean bQuiet)
	{
		if (secondary.getPrimary() instanceof BaseGadgetInstance)
		{
			((BaseGadgetInstance)secondary.getPrimary()).setRedirectionOrSelf(null);
		}
		if (!bQuiet)
		{
			returnToLauncher(secondary, status, results, req);
		}
	}

	/** Hands the secondary's status and results to the instance that launched it. */
	public static void returnToLauncher(GadgetInstance secondary, String status, Object results,
		HttpServletRequest req)
	{
		if (secondary.getPrimary() instanceof BaseGadgetInstance)
		{
			((BaseGadgetInstance)secondary.getPrimary()).processSecondaryGadgetResults(req,
				secondary, status, results);
		}
	}

	public static GadgetInstance getErrorService(
		HttpServletRequest req,
		PortalSession session) {
		GadgetInstance gi = getServiceInstance(
								"ErrorService",
								session);
		return gi;
	}

	protected static boolean isPortalServiceDataReq( HttpServletRequest req)
	{
		return PORTAL_SERVICE_PORTAL_DATA.equals( getServiceDataTypeParam( req));
	}

	protected static String getServiceDataTypeParam( HttpServletRequest req)
	{
		return req.getParameter(PORTAL_SERVICE_DATA_TYPE);
	}

	/**
	* Extract and return action string.
	* If there is no action param in request, it looks for action param in the appropriate gadget.
	* If there is no action in the gadget along with the request, the return is null or empty string.
	* @param req the request
	* @param session the session
	* @return action parameter value
	*/
	protected static String getAction( HttpServletRequest req, PortalSession session)
	{
		String action = req.getParameter( NPACTION);
		if (action == null)
		{
			GadgetInstance gi = getGadgetInstance( req, session);
			if (gi != null)
				action = gi.getAction( req);
		}
		return action;
	}

	void postGadgetHitEvent( HttpServletRequest req,
							GadgetInstance gadgetInstance,
							PortalSession session)
	{
		String gid = getGadgetInstanceID( req);
		String serviceID = getServiceID( req);
		if ( gid != null || serviceID != null)
		{
			String theAction = getAction( req, session);
	
			if ( null == theAction)
			{
				String queryString = null;
				if ( (queryString = req.getQueryString()) != null)
				{
					theAction = queryString.replace( '&', ' ');
				}
				else
				{
					theAction = "Unknown";
				}
			}
	
			if ( gadgetInstance instanceof ContainerGadget)
			{
				PortalEventManager.postEvent(
										new GadgetHitSchemeEvent( session.getUserName(),
											gadgetInstance.getGadgetAssignment(),
											theAction));
			}
			else if (session != null && gadgetInstance != null)
			{
				PortalEventManager.postEvent(
										new GadgetHitGadgetEvent( session.getUserName(),
											gadgetInstance.getGadgetAssignment(),
											theAction));
			}
			else
			{
				if (session == null)
					Debug.log("Gadget Manager", "Session is null in postGadgetHitEvent");
				if (gadgetInstance == null)
					Debug.log("Gadget Manager","gadgetInstance is null in postGadgetHitEvent");
			}
		}
	}

	/**
	*	Writes the data of the service instance to the response as raw xml,
	*	with no xsl stylesheet and not surrounded by any
	*	<PortalData></PortalData> markup.
	*/
	public static void getServiceResponse( HttpServletRequest req,
										HttpServletResponse resp,
										PortalSession session,
										GadgetInstance gInstance)
		throws PortalException
	{
		try
		{
			resp.setContentType( "text/xml");
			PrintWriter out = resp.getWriter();
			BufferedWriter w = new BufferedWriter( out);
			callGetData( gInstance, req, w, null);
			w.flush();
			w.close();
		}
		catch ( IOException e)
		{
			Debug.log( DT,Debug.LOG_HIGH,e);
			throw new PortalException( e.getMessage());
		}
		catch ( GadgetInstanceException refe)
		{
			throw new PortalException( refe.getMessage());
		}
	}

	/*
	*	Builds the PortalData document for the page.  If the browser supports
	*	xsl the xml is sent as is, otherwise it is rendered on the server.
	*/
	void buildPage( HttpServletRequest req, HttpServletResponse resp, PortalSession session)
		throws PortalException
	{
		try
		{
			Writer theOutput = null;
			if (session.isXSLSupported())
			{
				// the client does the transform
				resp.setContentType("text/xml; charset=UTF-8");
				theOutput = resp.getWriter();
			}
			else
			{
				resp.setContentType(session.getContentType());
				theOutput = new StringWriter();
			}

			BufferedWriter out = new BufferedWriter( theOutput);
			GadgetInstance mainGadgetInstance = null;
			if (isFullData( req, session) || isFullBranding( req, session))
			{
				if ( isServiceAsGadgetReg( req) )
				{
					mainGadgetInstance = getServiceInstance( req, session);
				}
				else
				{
					mainGadgetInstance = getGadgetInstance( req, session);
				}
			}
			else
			{
				mainGadgetInstance = getMainPageGadgetInstance( session);
			}

			/////////////////////////////////////////////////////////////////
			//	Start XML out
			String stylesheetRelFile = getFullBrandingStylesheetURI( mainGadgetInstance, req, session);

			out.write(XML_HEADER_START);
			out.write(req.getContextPath() + stylesheetRelFile);
			out.write(XML_HEADER_FINISH);
			if (!isFullData( req, session))
			{
				out.write("<PortalData version=\"");
				out.write(sm_sVersion);
				out.write("\" major-ver=\"");
				out.write(sm_sMajorVersion);
				out.write("\" minor-ver=\"");
				out.write(sm_sMinorVersion);
				out.write("\">");
				// Write the Resources element
				writeResources( req, session, out);
				// Write the SessionInfo element
				writeSessionInfo( req, session, out);

				Inheritance hierarchy = ConfigManager.buildMyPage( session);
				if ( hierarchy != null)
				{
					String s = hierarchy.getHierarchyXML();
					if ( s != null )
					{
						out.write( s);
					}
				}

				out.write( createGadgetXMLStartTag( mainGadgetInstance, req, session));
			}
			callGetData( mainGadgetInstance, req, out, null);
			if (!isFullData( req, session))
			{
				out.write("</Gadget>");
				out.write("</PortalData>");
			}
			out.flush();
			if (!session.isXSLSupported())
			{
				StringWriter output = (StringWriter)theOutput;
				StringBuffer docText = new StringBuffer();
				renderer.applyStyleSheet( 
						output.toString(),
						stylesheetRelFile,
						getAbsoluteServletContext( req),
						resp.getOutputStream(),
						session, req);
			}
			out.close();
		}
		catch ( IOException e)
		{
			Debug.log( DT,Debug.LOG_HIGH,e);
			throw new PortalException( e.getMessage());
		}
		catch ( GadgetInstanceException refe)
		{
			throw new PortalException( refe.getMessage());
		}
	}

	/**
	* Calls the getData of the gadget instance and render the data
	* using an appropriate xsl-stylesheet.
	*/
	void buildRenderedResponse( HttpServletRequest req,
								GadgetInstance gInstance,
								PortalSession session,
								OutputStream outs)
		throws PortalException, IOException
	{
		StringWriter theOutput = new StringWriter();
		BufferedWriter out = new BufferedWriter( theOutput);
		String stylesheetURI = buildXMLResponse( gInstance, req, session, out);
		out.flush();

		renderer.applyStyleSheet( 
				theOutput.toString(),
				stylesheetURI,
				getAbsoluteServletContext( req),
				outs,
				session, req);
	}

	private void buildUnrenderedXMLResponse(
		GadgetInstance gi,
		HttpServletRequest req,
		HttpServletResponse resp,
		PortalSession session)
		throws ServletException
	{
		//if retrieving XML & XSLT for client transform processing
		resp.setContentType( "text/xml; charset=UTF-8");

		try
		{
			BufferedWriter out = new BufferedWriter( resp.getWriter());
			buildXMLResponse( gi, req, session, out);
			out.close();
		}
		catch ( IOException e)
		{
			throw new ServletException( e);
		}
		catch ( PortalException e)
		{
			throw new ServletException( e);
		}
	}
	
	/**
	*	Writes a gadget hierarchy structure to the writer object
	*	@param gadgetInstance The guts of the gadget
	*	@param req The current request
	*	@param session The session the gadget is running within
	*	@param out BufferedWriter to dump the XML data to
	*	@return the URI of the stylesheet for the written document
	*/
	String buildXMLResponse(
		GadgetInstance gadgetInstance,
		HttpServletRequest req,
		PortalSession session,
		BufferedWriter out)
	    throws PortalException, IOException
	{
		//	Start XML out
		BufferedWriter theOutput = out;

		//	Append the xml header info
		theOutput.write( "<?xml version=\"1.0\"?>\n<?xml-stylesheet type=\"text/xsl\" href=\"");
		String gadgetSelect = getFullBrandingStylesheetURI( gadgetInstance, req, session);
		theOutput.write( req.getContextPath() + gadgetSelect);
		theOutput.write( XML_HEADER_FINISH);

		theOutput.write("<PortalData version=\"");
		theOutput.write(sm_sVersion);
		theOutput.write("\" major-ver=\"");
		theOutput.write(sm_sMajorVersion);
		theOutput.write("\" minor-ver=\"");
		theOutput.write(sm_sMinorVersion);
		theOutput.write("\">");

		writeResources(req, session, theOutput);
		writeSessionInfo(req, session, theOutput);

		// Check if there is any hierarchy to build up and add write it out
		Inheritance hierarchy = ConfigManager.buildMyPage( session);
		if ( hierarchy != null)
		{
			String s = hierarchy.getHierarchyXML();
			if ( s != null )
				theOutput.write( s);
		}

		theOutput.write( createGadgetXMLStartTag( gadgetInstance, req, session));

		//	Append the xml gadget data from the invoked gadgetInstance
		callGetData( gadgetInstance, req, theOutput, null);
		theOutput.write("</Gadget>");
		theOutput.write("</PortalData>");

		// Check for possible connection timeout
		try
		{
			AuthenticationManager.getConnection( session).checkTimeout();
		}
		catch ( PortalException f)
		{
			// Ignored; gadgets that need the authentication state
			// ask AuthenticationManager for it themselves.
		}
		return gadgetSelect;
	}

	/**
	*	Returns the absolute portal location used by the renderer; computed
	*	from the first request unless configured.
	*/
	String getAbsoluteServletContext( HttpServletRequest req)
	{
		if ( absoluteServletContext == null)
		{
			StringBuffer req_url = HttpUtils.getRequestURL( req);
			String uris = new String( req_url);
			absoluteServletContext = ConfigManager.getPortalSetting(
											CUSTOM_BACKEND_RENDERER_PORTAL_LOCATION,
											uris.substring(
												0,
												uris.lastIndexOf(req.getServletPath())));	
		}
		return absoluteServletContext;
	}

	protected static boolean isServiceAsGadgetReg( HttpServletRequest req)
	{
		if ( isServiceReq( req) &&
			PORTAL_SERVICE_AS_GADGET_DATA.equals( req.getParameter( PORTAL_SERVICE_DATA_TYPE)))
			return true;
		return false;
	}

	/**
	*	Call the appropriate getStateData per the gadget's state, if
	*	there is one.
	*	The getStateData methods should have been met by the
	*	extending subclass, otherwise the GadgetInstance class will
	*	be used to produce the results for getData.
	*/
	public static void callGetData(
		GadgetInstance gInstance,
		HttpServletRequest req,
		BufferedWriter out,
		Document doc) throws GadgetInstanceException
	{
		String state = getState( gInstance, req);
		if ( state == null )
			// Fall back to the instance's current state
			state = gInstance.getState();
		if ( state == null )
		{
			gInstance.getData( req, out, doc);
			return;
		}

		Method m = getGetDataMethod( gInstance, state);
		if ( m == null)
		{
			gInstance.getData( req, out, doc);
		}
		else
		{
			Object args[] = new Object[3];
			args[0] = req;
			args[1] = out;
			args[2] = doc;
			try
			{
				m.invoke( gInstance, args);
			}
			catch ( InvocationTargetException e)
			{
				String n = gInstance.getGadgetAssignment().getAssignmentName();
				throw new GadgetInstanceException("Exception thrown in call to get" + state + "Data method on " + n);
			}
			catch ( IllegalAccessException e)
			{
				String n = gInstance.getGadgetAssignment().getAssignmentName();
				throw new GadgetInstanceException("Unable to call get" + state + "Data method on " + n);
			}
		}
	}

	public static String getState( GadgetInstance gi, HttpServletRequest req)
	{
		if ( isServiceReq( req))
			return gi.getState();
		if ( gi.getGadgetInstanceID().equals( getGadgetInstanceID( req)))
			return getState( req);
		return null;
	}

	public static String getState( HttpServletRequest req)
	{
		return req.getParameter( "NPState");
	}

	/**
	*	Attempts to find the getStateData method for the current state; this
	*	method is reflected into the class and returned for execution by
	*	the calling method.
	*/
	protected static Method getGetDataMethod(
		GadgetInstance gInstance,
		String state)
	{
		Method m = null;
		String m_name = "get" + state + "Data";
		Class params[] = new Class[3];
		try
		{
			params[0] = Class.forName( "javax.servlet.http.HttpServletRequest" );
			params[1] = Class.forName( "java.io.BufferedWriter" );
			params[2] = Class.forName( "org.w3c.dom.Document");
			Class gadgetInstanceClass = gInstance.getClass();
			m = gadgetInstanceClass.getMethod( m_name, params);
		}
		catch ( Exception e )
		{
			// Just log the problem
			Debug.log( "GadgetManager: Couldn't get " + m_name + " for " +
				gInstance.getGadgetAssignment().getAssignmentName() + "because of excecption:" +
				e.getLocalizedMessage(), Debug.LOG_MED, e );
		}
		return m;
	}

	public static String getPublishedResourcePathRelToCX()
	{
		return PUBLISHED_RESOURCE_PATH_RELATIVE_TO_CX;
	}

	public static String getAbsolutePublishedResourcePathRelToDomain(
		HttpServletRequest req)
	{
		return req.getContextPath() + getPublishedResourcePathRelToCX();
	}

    ////////////////////////////////////////////////////////////
    static Vector systemStylesheets = new Vector();

    static void setSystemStylesheets(String[] arrayStrings) {
        systemStylesheets.addAll(Arrays.asList(arrayStrings));
    }    

    final static String[] systemStylesheetsArray = 
        new String[]{"main.xsl","main_lang.xsl"};
        
    static StylesheetSet systemStylesheetSet;

    static {
        setSystemStylesheets( systemStylesheetsArray);
        
        systemStylesheetSet = new com.novell.nps.gadgetManager.StylesheetSet(
                            SYSTEM_RESOURCE_FILE_MAP, systemStylesheets);
    }

	private static Hashtable publicServices = new Hashtable();
	private static Hashtable publicServicesByServiceID = new Hashtable();

	static String sm_sCustomSessionData = null;

	//
	// Service assignment table
	// Used only for lookups to the Portal global service assignments.
	//
	private static Hashtable publicServicesTable = null;

	private static Renderer renderer = null;

	private static Hashtable gadgets = new Hashtable();

	/**
	 * The default gadget instance creator.
	 */
	private static Gadget defaultGadget = new DefaultGadgetImpl();

    static final String MAIN_PAGE_GADGET_INSTANCE_CLASS_PROPERTY =
            "System.GadgetManagerMainPageGadgetInstanceClass";

    public static final String MAIN_PAGE_GADGET_INSTANCE_ARGS_PROPERTY =
            "System.GadgetManagerMainPageGadgetInstanceArgs";

    public static final String INHERITABLE_AREA_GADGET_INSTANCE_CLASS_PROPERTY =
            "System.GadgetManagerInheritableAreaGadgetInstanceClass";

    public static final String INHERITABLE_AREA_GADGET_INSTANCE_ARGS_PROPERTY =
            "System.GadgetManagerInheritableAreaGadgetInstanceArgs";

    public static final String INHERITABLE_AREA_SERVICE_NAME = "System.InheritableArea";
    public static final String LOGGEDOUT_INHERITABLE_AREA_SERVICE_NAME =
                        "System.LoggedOutInheritableArea";

    static final String MAIN_PAGE_GADGET_INSTANCE_CLASS =
    		"com.novell.nps.gadgetManager.BrandingAreaGadget";

    public static final String INHERITABLE_AREA_GADGET_INSTANCE_CLASS =
    		"com.novell.nps.gadgetManager.InheritableAreaGadget";

    public static final String SESSION_MAIN_PAGE_GADGET_INSTANCE_PROPERTY =
        				"System.MainPageGadgetInstance";

    public static final String OBJECT_SCHEME_GADGET_INSTANCE_CLASS_PROPERTY =
            "System.ObjectSchemeGadgetInstanceClass";

    public static final String OBJECT_SCHEME_GADGET_INSTANCE_ARGS_PROPERTY =
            "System.ObjectSchemeGadgetInstanceArgs";
	
    public static final String OBJECT_SCHEME_GADGET_INSTANCE_CLASS =
    		"com.novell.nps.gadgetManager.ObjectSchemeGadget";

    public static final String SESSION_STYLESHEETS = "System.SessionStylesheets";			

    private static final String SESSION_RESOURCES_ATTRIB = "System.Resources";

    private static TreeMap stylesheetTree = new TreeMap( new StringArrayComparator());

	private static int StyleSheetNameCounter = 0;

	private static String absoluteServletContext = null;
    
    /**
     *  This object contains the mapping of stylesheets to resources
     *  that can later be translated to localized paths when the
     *  stylesheets are produced.
     */
    // The table is rebuilt by rebuildResourceFileMaps().
    private static Hashtable resourceFileMaps = new Hashtable();

	/**
	  *	The version of NPS loaded
	*/
	private static final NPSVersion sm_version = NPSVersion.getPortalVersion();
	private static final String sm_sVersion = sm_version.toString();
	private static final String sm_sMajorVersion =
		String.valueOf( sm_version.getMajor());
	private static final String sm_sMinorVersion =
		String.valueOf( sm_version.getMinor());


    /*
    *   Collects the stylesheet and resource sets of the gadget instance
    *   (plus the system stylesheets) and returns the URI of the combined
    *   stylesheet for them.
    */
    public String getFullBrandingStylesheetURI(
        GadgetInstance gadgetInstance,
        HttpServletRequest req,
        PortalSession session)
    {
        // Set of stylesheet file names (strings)
        StylesheetSetMap stylesheetSets = new StylesheetSetMap();
        ResourceSetMap resourceSets = new ResourceSetMap();

       if ( null == session.getAttribute( "System.DontUseSystemStylesheets")) 
           // put in the system stylesheets
           stylesheetSets.put( (StylesheetSet)systemStylesheetSet.clone());

        // get the mapped gadget stylesheets
        gadgetInstance.getStylesheetAndResourceSets(req, stylesheetSets,
                resourceSets);
        
        getAndSaveLocalizedResourceSets( resourceSets, req, session);

        // Make the localized stylesheets unique with a set
        HashSet setOfLocalizedStylesheets =
                     getLocalizedStylesheetsForSets( stylesheetSets, session);

        // This method will find the appropriate stylesheet that contains
        // these stylesheets or create one if it doesn't exist
        return getStyleSheetForContainedSet( setOfLocalizedStylesheets, req);
    }

    /**
     * Builds the Resource elements for the entries of each resource set,
     * using localized paths for file resources, and saves them in the
     * session.  The resources are written as direct Resources children
     * of the PortalData element.
     * 
     * @param localizedResourceSets The resource sets
     * @param req The http request object; necessary for building servlet
     *              html paths within html <Resource/> references.
     * @param session The PortalSession object unique to the user
     */
    void getAndSaveLocalizedResourceSets( ResourceSetMap localizedResourceSets,
                                            HttpServletRequest req,
                                            PortalSession session)
    {
        if ( !localizedResourceSets.isEmpty() )
        {
            Iterator resourceSetIter = localizedResourceSets.values().iterator();
            StringBuffer resources = new StringBuffer();
            // Extract each set
            while( resourceSetIter.hasNext() )
            {
                ResourceSet rSet = (ResourceSet) resourceSetIter.next();
                
                if ( null == rSet)
                    continue;

                // extract each resourceEntry within the set
                ResourceFileMap rfm = (ResourceFileMap) resourceFileMaps.get( rSet.getLocator());
                Iterator rSetEntryIter = rSet.iterator();
                while ( rSetEntryIter.hasNext() )
                {
                    ResourceEntry resourceEntry = (ResourceEntry) rSetEntryIter.next();
                    if ( null == resourceEntry)
                        continue;

                    switch ( resourceEntry.getType() )
                    {
                        case 1:
                        case 2:
                            // For file resources, use the ResourceFileMap of the ResourceSet
                            // to get the localized filenames
                            if ( null == rfm)
                                break;
                            String resPath = rfm.getLocalizedPath( resourceEntry.getValue(), session, rSet.getLocale());

                            //Build Resource into Writer Buffer
                            resources.append( writeFileResource( req, resPath, resourceEntry));
                            break;

                        case 0:
                            //Build Resource into Write Buffer
                            resources.append( writeOtherResource( resourceEntry));
                            break;

                        default:
                            //Build Resource into Write Buffer
                            resources.append( writeTextResource( resourceEntry));
                    }
                }
            }
            session.setAttribute( SESSION_RESOURCES_ATTRIB, resources.toString());
        }
        else
            session.removeAttribute( SESSION_RESOURCES_ATTRIB);
    }

    String writeFileResource( HttpServletRequest req,
                        String resPath,
                        ResourceEntry resourceEntry)
    {
        StringBuffer sb = new StringBuffer( "<Resource ");

        sb.append( "type");
        sb.append( "=\"");
        sb.append( ((resourceEntry.getType() == 2) 
                ? "css"
                : "js"));

        // This is the resource webapp context-dependent reference to the file.
        // The identifier points the location of the file localized.
        sb.append( "\" ");
        sb.append( "href");
        sb.append( "=\"");
        if ( resPath.length() > 0 && resPath.charAt(0) == '/')
        {
            sb.append( req.getContextPath());
        }
        sb.append( XMLUtil.escape( resPath));

        // Append the priority of the file.
        int priority = resourceEntry.getPriority();
        if ( priority > 0)
        {
            sb.append( "\" ");
            sb.append( "priority");
            sb.append( "=\"");
            sb.append( String.valueOf( priority));
        }

        // complete the tag
        sb.append( "\"/>");

    	return sb.toString();
    }

    String writeTextResource( ResourceEntry resourceEntry)
    {
        StringBuffer sb = new StringBuffer( "<Resource ");

        sb.append( "type");
        sb.append( "=\"text");

        // Append the priority of the file.
        int priority = resourceEntry.getPriority();
        if ( priority > 0)
        {
            sb.append( "\" ");
            sb.append( "priority");
            sb.append( "=\"");
            sb.append( String.valueOf( priority));
        }

        // complete the tag, and add the value
        sb.append( "\">");

        // The value is appended without escaping
        sb.append( resourceEntry.getValue());

        sb.append( "</Resource>");

        return sb.toString();
    }

    String writeOtherResource( ResourceEntry resourceEntry)
    {
        StringBuffer sb = new StringBuffer( "<Resource ");

        sb.append( "type");
        sb.append( "=\"other");

        sb.append( "\" ");
        sb.append( "other-type");
        sb.append( "=\"");
        sb.append( XMLUtil.escape( resourceEntry.getOtherType()));

        // Append the priority of the file.
        int priority = resourceEntry.getPriority();
        if ( priority > 0)
        {
            sb.append( "\" ");
            sb.append( "priority");
            sb.append( "=\"");
            sb.append( String.valueOf( priority));
        }

        // complete the tag, and add the value
        sb.append( "\">");

        // The value is appended without escaping
        sb.append( resourceEntry.getValue());

        sb.append( "</Resource>");

        return sb.toString();
    }

    HashSet getLocalizedStylesheetsForSets(
                         StylesheetSetMap stylesheetSets, PortalSession session)
    {
        HashSet localizedStylesheets = new HashSet();

        Iterator stylesheetSetIter = stylesheetSets.values().iterator();
        while( stylesheetSetIter.hasNext() )
        {
            StylesheetSet ss = (StylesheetSet) stylesheetSetIter.next();
            HashSet localizedSet = getLocalizedStylesheetsForSet( ss, session);

            localizedStylesheets.addAll( localizedSet);
        }

        return localizedStylesheets;
    }

    HashSet getLocalizedStylesheetsForSet(
        StylesheetSet stylesheetSet,
        PortalSession session)
    {
        HashSet sortedSet = new HashSet();
        ResourceFileMap rfm = null;

        rfm = (ResourceFileMap) resourceFileMaps.get(
                            stylesheetSet.getLocator());

        if (null == rfm)
        {
            Debug.log(DT, Debug.LOG_HIGH,
                            "No Resource File Map found for StylesheetSet: "+
                            stylesheetSet.getLocator());
            return sortedSet;
        }

        Iterator iter = stylesheetSet.iterator();

        while ( iter.hasNext())
        {
            String scrn = (String) iter.next();

            if ( null != scrn)
            {
                String ss = rfm.getLocalizedPath(
                                        scrn,
                                        session,
                                        stylesheetSet.getLocale(),
                                        stylesheetSet.getSkin());
                if ( null != ss)
                    sortedSet.add( ss);
                else
                {
                    Debug.log(DT, Debug.LOG_HIGH,
                            "Could not find resource file mapping for "
                            + "stylesheet: "+ scrn);
                }
            }
            else
            {
                Debug.log(DT, Debug.LOG_HIGH,
                        "Null stylesheet found in set for: " +
                        stylesheetSet.getLocator());
            }
        }

        return sortedSet;
    }

	public static void resetStylesheetSet()
	{
		synchronized (stylesheetTree)
		{
			stylesheetTree.clear();
			StyleSheetNameCounter = 0;
			GadgetManager.getRenderer().clearStylesheetCache();
		}
	}

	protected static String getStyleSheetForContainedSet(HashSet stylesheetSet, HttpServletRequest req)
	{
		String styleSheetFile = null;

	// Get the array of strings provided us by the incoming stylesheet set
		String set[] = new String[stylesheetSet.size()];
		set = (String[])stylesheetSet.toArray(set);

	// Sort the given set so that sets with the same scripts in different order
	// will produced the same stylesheet
		Arrays.sort(set);

		synchronized (stylesheetTree)
		{

			styleSheetFile = (String)stylesheetTree.get(set);
	// create the stylesheet file if there is none for this set yet
			if (null == styleSheetFile)
			{
				styleSheetFile = createStylesheet( set, req);
				if (styleSheetFile != null)
					stylesheetTree.put(set, styleSheetFile);
			}
		}

		return styleSheetFile;
	}


	/**
	*	Retrieves the URI of a generated working stylesheet
	*
	*	@param fileName file name of the stylesheet in the working directory
	*	@return	String of relative URI below the context path
	*/
	public static String getStylesheetURIForFile(String fileName)
	{
		return getPublishedResourcePathRelToCX()+
			WORKING_STYLESHEETS_BASE_PATH +
			"/" + System.getProperty( instanceID_PROPERTY, System.getProperty(instanceIP_PROPERTY, "")) +
			"" +
			System.getProperty( directHttpPort_PROPERTY, "") +
			fileName;
	}


	/**
	*	createStylesheet is passed a sorted set of stylesheet file names;
	*	it writes a new stylesheet into the working directory that includes
	*	all of them, so that they can be applied to the xml data in a
	*	single pass, and returns its URI.
	*/
	protected static String createStylesheet( String set[], HttpServletRequest req)
	{
		String fileName = null;
		File guestSS;
		FileWriter stylesheetFile = null;
		
		fileName = Integer.toString( StyleSheetNameCounter++) + ".xsl";

		String sPortalStylesheetFileAbsolute = 
			WebappUtil.getRealPath(getPublishedResourcePathRelToCX());
		try
		{
			guestSS = new File(sPortalStylesheetFileAbsolute +
				WORKING_STYLESHEETS_BASE_PATH +
                "/" + System.getProperty( instanceID_PROPERTY, System.getProperty(instanceIP_PROPERTY, ""))+  
				""+ System.getProperty( directHttpPort_PROPERTY, "")+fileName);
			if (!guestSS.createNewFile()) {
				// delete and recreate file
				guestSS.delete();
				guestSS.createNewFile();
			}
			stylesheetFile = new FileWriter( guestSS );

			if (stylesheetFile != null)
			{
				stylesheetFile.write(XSL_FILE_HEADER);
				stylesheetFile.flush();

				for ( int ii = 0; ii < set.length; ii++ )
				{
					stylesheetFile.write( "<xsl:include href=\"");
					String scrn = set[ii];
					if (scrn.length() > 0 && scrn.charAt(0) == '/')
					{
						stylesheetFile.write(req.getContextPath());
					}

					stylesheetFile.write( scrn);
					stylesheetFile.write( "\"/>");
				}

				stylesheetFile.write(XSL_FILE_MAIN_TEMPLATE);
				stylesheetFile.write(XSL_FILE_FOOTER);
				stylesheetFile.flush();
				stylesheetFile.close();	
			}
			else
			{
				Debug.log(DT, Debug.LOG_HIGH,"Couldn't open the main stylesheet!");
			}
		}
		catch (IOException ex)
		{
			Debug.log(DT, Debug.LOG_HIGH, ex);
			return null;
		}
		finally
		{
			try
			{
				if (stylesheetFile != null)
					stylesheetFile.close();
			}
			catch (IOException ex)
			{
				Debug.log(DT, Debug.LOG_HIGH, ex);
			}
		}
		return fileName = getStylesheetURIForFile( fileName);
	}

	/**
	 *	Returns true if the request contained parameter is indicating
	 *	a custom content request.
	 *
	 *	@param req The request being inspected
	 *	@return True if service is supposed to be called
	 */
	protected boolean customContentType( HttpServletRequest req)
	{
		// Just check for existence of the parameter
		return req.getParameter( CUSTOM_CONTENT_TYPE) != null;
	}

	/**
	*	Creates a Gadget Tag, a helper function used for output.
	*	This method is required before any getStateData output
	*	so that the container the Gadget's output is put into will
	*	be nested correctly.
	* @param gi The gadget instance to write out
	* @param req The http request but only used to setup the gadget its help link
	* @param session The session the gadget is running within
	* @return String version of the Gadget beginning tag, or null if the
	*         assignment has no location
	*/
	public static String createGadgetXMLStartTag( GadgetInstance gi,
												HttpServletRequest req,
												PortalSession session)
	{
		GadgetAssignment ga = gi.getGadgetAssignment();
		StringBuffer sb = new StringBuffer();

		sb.append( "<Gadget title=\"");
		sb.append( ga.getProcessedAssignmentName(session));
		sb.append( "\" id=\"");
		sb.append( gi.getGadgetInstanceID());
		sb.append( "\" container=\"");
		if ( gi instanceof ContainerGadget)
		{
			sb.append( "y\" ");

			// If it is a scheme specific gadget, send the scheme type
			String st = ((ContainerGadget) gi).getSchemeType();
			if ( st!= null)
			{
				sb.append( "scheme=\"");
				sb.append( st);
				sb.append( "\" ");
			}
		}
		else
		{
			sb.append( "n\" ");
		}

		//Add the attribute indicating if current gadget is the top of the hierarchy
		if ( gi == getMainPageGadgetInstance(session))
			sb.append( "top=\"y\" ");
		else if (isFullBranding( req, session))
		{
			sb.append( "top=\"y\" ");
		}
		else
		{
			sb.append( "top=\"n\" ");
		}

		// add position= column 1, 2, top or fullpage
		sb.append( "position=\"");
		String t = ga.getLocation();
		if (null != t)
		{
			// the body is the startup view
			if ( t.equals( "Body"))
			{
				// For the body the column value is used instead
				t = ga.getColumn();
			}
			sb.append( t);
			sb.append( "\" priority=\"");
			sb.append( ga.getPriority());

			if ( ga.hasFrame())
                sb.append( "\" hasframe=\"y\"");
            else
                sb.append( "\" hasframe=\"n\"");

			sb.append( " state=\"");
			sb.append( gi.getWindowState());
			sb.append( "\"");

			if ( gi instanceof SecretStoreGadget)
			{
				if (((SecretStoreGadget) gi).usesSecretStore())
					sb.append(" ssGad=\"y\"");
			}
			
			//Attempt to set the NPHelp URL provided by each gadget
			if ( gi.hasHelp())
			{
				try
				{
					String url = gi.getLocHelpURL( req);
					if ( null != url )
					{
						sb.append( " ");

						sb.append( HELP_SUPPORT_PARAM_NAME);

						sb.append( "=\"");

						sb.append( req.getContextPath());

						sb.append( url);

						sb.append( "\"");
					}
				}
				catch ( Exception e )
				{
					Debug.log( "Error getting help url for gadget:" +
							gi.getGadgetAssignment().getAssignmentName(),
							Debug.LOG_MED, e);
				}
			}
			// Set the flag for whether this gadget is user configurable
			// (namely does the webapp need to open a config editor for this gadget).
			if ( ga.getIsUserConfigurable(session))
			{
				sb.append( " ");
				sb.append( GadgetManager.CONFIG_PARAM_NAME);
         	               sb.append( "=\"y\"");
			}

			sb.append( " allowClose=\"");
			if ( ga.isAssignmentOverwriteable())
				sb.append("y");
			else
				sb.append("n");
			// Add tearaway attributes
			if ( ga.allowTearaway() )
			{
				sb.append( "\" allowTearaway=\"y");
				sb.append( "\" tearawayWidth=\"");
				sb.append( String.valueOf(ga.getTearawayWidth()));
				sb.append( "\" tearawayHeight=\"");
				sb.append( String.valueOf(ga.getTearawayHeight()));
			}
			sb.append( "\"");

			sb.append(">");

			return sb.toString();
		}
		return null;
	}

	void writeResources( HttpServletRequest req, PortalSession session, BufferedWriter out)
		throws IOException
	{
		String s = (String) session.getAttribute( SESSION_RESOURCES_ATTRIB);
		if ( s != null)
		{
			out.write("<Resources>");
			out.write( s);
			out.write("</Resources>");
		}
	}

	protected static void writeSessionInfo(HttpServletRequest req,
											PortalSession session,
											BufferedWriter out) throws IOException
	{
		out.write("<SessionInfo>");
		XmlUtil.writeTag( "BrowserXSLSupport", String.valueOf(session.isXSLSupported()), out);
		XmlUtil.writeCDataTag( "DeviceType", session.getDeviceType(), out);
		XmlUtil.writeCDataTag( "UserAgent",
								session.getCurrentBrowser(), out);

		// Always add the user element, even if empty
		out.write("<User>");
		String cn = "Unknown";
		String dn = "Unknown";

		dn = session.getUserDN();
		cn = session.getUserCN();
		XmlUtil.writeCDataTag( "CN", cn, out);
		XmlUtil.writeCDataTag( "DN", dn, out);
		out.write("</User>");

		// write sessionData
		out.write( "<Custom>");
		writeCustomData( session, out);
		out.write( "</Custom>");

		out.write( "<AuthInfo><State><![CDATA[");
		out.write( AuthenticationManager.getAuthenticationState( session));
		out.write( "]]></State></AuthInfo>");

		// print portal server webapp-specific info
		writeWebAppInfo( req, session, out);

		out.write( "</SessionInfo>");
	}

	protected static void writeCustomData( PortalSession session, BufferedWriter out)
		throws IOException
	{
		if ( null == sm_sCustomSessionData || sm_sCustomSessionData.length() <= 0)
			return;
		// Check for previously parsed info
		String result = (String) session.getAttribute( Custom_Session_Data);
		if ( null == result)
		{
			// Parse the data
			result = NPSMacroParser.parseMacroString(
						sm_sCustomSessionData,
						session,
						false);

			// If the systemtime was part of the config use it, but don't cache
			// the returned data.  If was not part of the MACRO, store it for later reference
			if ( result.indexOf("systemtime") == -1) // no time macro, cache results
				session.setAttribute( Custom_Session_Data, result);
		}
		out.write( result);
	}

	protected static void writeWebAppInfo( HttpServletRequest req,
								PortalSession session,
								BufferedWriter out)
		throws IOException
	{
		try {
			out.write("<WebAppInfo>");

			RequestServletManager rsm = (RequestServletManager) req.getAttribute( NPSERVLETMANAGER);
			if ( null != rsm)
			{
				rsm.writeWebAppInfo( req, session, out);
			}
			else 
			{  // fall back to servlet req here
				try {

				out.write( "<Servlets>");

				if (session.isXSLSupported()) {
								
					// For service requests the normal servlet is the
					// servlet of the current request.
					if ( null != req.getAttribute( NPSERVICE) &&
						(Boolean) req.getAttribute( NPSERVICE) == true) {

						StringBuffer sb = new StringBuffer( XmlNormalServletStartTag_STRING);
						sb.append( req.getContextPath()+ req.getServletPath() + "?");
						sb.append( "</Normal>");
						sb.append( XmlFullPageServletStartTag_STRING);
						sb.append( req.getContextPath() + XmlFullPageServletAndEndTag_STRING);
						sb.append( CustomContentServletStartTag_STRING);
						sb.append( req.getContextPath() + CustomContentServletAndEndTag_STRING);

						out.write( sb.toString());
					}
					else if ( null != req.getAttribute( NPFULLPAGE))
					{
						if ( null == XmlNormalFullpageServlets_STRING)
						{
							StringBuffer sb = new StringBuffer( XmlNormalServletStartTag_STRING);
							sb.append( req.getContextPath() + XmlNormalFullpageServletAndEndTag_STRING);
							sb.append( XmlFullPageServletStartTag_STRING);
							sb.append( req.getContextPath() + XmlFullPageServletAndEndTag_STRING);
							sb.append( CustomContentServletStartTag_STRING);
							sb.append( req.getContextPath() + CustomContentServletAndEndTag_STRING);
							XmlNormalFullpageServlets_STRING = sb.toString();
						}
						out.write( XmlNormalFullpageServlets_STRING);
					}
					else
					{
						// Write out the full Webapp Info set
						if ( null == XmlPortalServlets_STRING)
						{
							StringBuffer sb = new StringBuffer( XmlNormalServletStartTag_STRING);
							sb.append( req.getContextPath() + XmlNormalServletAndEndTag_STRING);
							sb.append( XmlFullPageServletStartTag_STRING);
							sb.append( req.getContextPath() + XmlFullPageServletAndEndTag_STRING);
							sb.append( CustomContentServletStartTag_STRING);
							sb.append( req.getContextPath() + CustomContentServletAndEndTag_STRING);
							XmlPortalServlets_STRING = sb.toString();
						}
						out.write( XmlPortalServlets_STRING);
					}
					
				}
				else // Write out the Webapp Info set w/o the xml versions of servlet refs
				{
					// For service requests the normal servlet is the
					// servlet of the current request.
					if ( null != req.getAttribute( NPSERVICE))
					{
						// Write out the Webapp Info set, primarily for fullpage rendering
						StringBuffer sb = new StringBuffer( NormalServletStartTag_STRING);
						sb.append( req.getContextPath());
						sb.append( req.getServletPath());
						sb.append( "?");
						sb.append( "</Normal>");
						sb.append( FullPageServletStartTag_STRING);
						sb.append( req.getContextPath());
						sb.append( FullPageServletAndTag_STRING);
						sb.append( CustomContentServletStartTag_STRING);
						sb.append( req.getContextPath());
						sb.append( CustomContentServletAndEndTag_STRING);
						out.write( sb.toString());
					}
					else
					{

						if ( null != req.getAttribute( NPFULLPAGE))
						{
							if ( null == NormalFullpageServlets_STRING)
							{
								// Write out the Webapp Info set
								StringBuffer sb = new StringBuffer( NormalServletStartTag_STRING);
								sb.append( req.getContextPath());
								sb.append( NormalFullpageServletAndEndTag_STRING);
								sb.append( FullPageServletStartTag_STRING);
								sb.append( req.getContextPath());
								sb.append( FullPageServletAndTag_STRING);
								sb.append( CustomContentServletStartTag_STRING);
								sb.append( req.getContextPath());
								sb.append( CustomContentServletAndEndTag_STRING);
								NormalFullpageServlets_STRING = sb.toString();
							}
							out.write( NormalFullpageServlets_STRING);
						}
						else
						{
							if ( null == PortalServlets_STRING)
							{
								// Write out the Webapp Info set
								StringBuffer sb = new StringBuffer( NormalServletStartTag_STRING);
								sb.append( req.getContextPath());
								sb.append( NormalServletAndEndTag_STRING);
								sb.append( FullPageServletStartTag_STRING);
								sb.append( req.getContextPath());
								sb.append( FullPageServletAndTag_STRING);
								sb.append( CustomContentServletStartTag_STRING);
								sb.append( req.getContextPath());
								sb.append( CustomContentServletAndEndTag_STRING);
								PortalServlets_STRING = sb.toString();
							}
							out.write( PortalServlets_STRING);
						}
					}
				}
				
			} finally {
				out.write("</Servlets>");
			}

			out.write(ConfigManager.getPortalSetting(
				"Resource String", Resources_STRING));
			}

		} finally {
			out.write("</WebAppInfo>");
		}
	}

	public String getNormalServletReference( HttpServletRequest req, PortalSession session)
	{
		//	Use the request's servlet manager if there is one
		RequestServletManager rsm = (RequestServletManager) req.getAttribute(NPSERVLETMANAGER);
		if ( null != rsm)
		{
			return rsm.getNormalServletReference( req, session);
		}
		else
		{
			if ( session.isXSLSupported())
			{
				if ( null != req.getAttribute(NPSERVICE))
				{
					return getXmlServiceServletReference( req);
				}
				else if ( null != req.getAttribute(NPFULLPAGE))
				{
					return getXmlNormalFullpageServletReference( req);
				}
				else
				{
					return getXmlNormalServletReference( req);
				}
			}
			else
			{
				if ( null != req.getAttribute(NPSERVICE))
				{
					return getServiceServletReference( req);
				}
				else if ( null != req.getAttribute(NPFULLPAGE))
				{
					return getNormalFullpageServletReference( req);
				}
				else
				{
					return getNormalServletReference( req);
				}
			}
		}
	}

	public static String getFullPageServletReference( HttpServletRequest req,
													PortalSession session)
	{
		// Use the request's servlet manager if there is one
		RequestServletManager rsm = (RequestServletManager) req.getAttribute(NPSERVLETMANAGER);
		if ( null != rsm)
		{
			return rsm.getFullPageServletReference( req, session);
		}
		else
		{
			if ( session.isXSLSupported())
			{
				return getXmlFullpageServletReference( req);
			}
			else
			{
				return getFullpageServletReference( req);
			}
		}
	}

	public static String getCustomContentServletReference( HttpServletRequest req, PortalSession session)
	{
		RequestServletManager rsm = (RequestServletManager) req.getAttribute(NPSERVLETMANAGER);
		if ( null != rsm)
		{
			return rsm.getCustomContentServletReference( req, session);
		}
		else
		{
			return getCustomContentServletReference( req);
		}
	}

	private String getServiceServletReference( HttpServletRequest req)
	{
		StringBuffer sb = new StringBuffer( req.getContextPath());
		sb.append( req.getServletPath());
		return sb.toString();
	}

	private String getXmlServiceServletReference( HttpServletRequest req)
	{
		StringBuffer sb = new StringBuffer( req.getContextPath());
		sb.append( req.getServletPath());
		return sb.toString();
	}

	private String getNormalServletReference( HttpServletRequest req)
	{
		StringBuffer sb = new StringBuffer( req.getContextPath());
		sb.append( NormalServlet_STRING);
		return sb.toString();
	}

	private String getXmlNormalServletReference( HttpServletRequest req)
	{
		StringBuffer sb = new StringBuffer( req.getContextPath());
		sb.append( XmlNormalServlet_STRING);
		return sb.toString();
	}

	private String getNormalFullpageServletReference( HttpServletRequest req)
	{
		StringBuffer sb = new StringBuffer( req.getContextPath());
		sb.append( NormalFullpageServlet_STRING);
		return sb.toString();
	}

	private String getXmlNormalFullpageServletReference( HttpServletRequest req)
	{
		StringBuffer sb = new StringBuffer( req.getContextPath());
		sb.append( XmlNormalFullpageServlet_STRING);
		return sb.toString();
	}

	private static String getFullpageServletReference( HttpServletRequest req)
	{
		StringBuffer sb = new StringBuffer( req.getContextPath());
		sb.append( FullPageServlet_STRING);
		return sb.toString();
	}

	private static String getXmlFullpageServletReference( HttpServletRequest req)
	{
		StringBuffer sb = new StringBuffer( req.getContextPath());
		sb.append( XmlFullPageServlet_STRING);
		return sb.toString();
	}

	private static String getCustomContentServletReference( HttpServletRequest req)
	{
		StringBuffer sb = new StringBuffer( req.getContextPath());
		sb.append( CustomContentServlet_STRING);
		return sb.toString();
	}

	public void init()
	{
		AuthenticationManager.addAuthenticationListener(this);

		// Instantiate all the gadgets
		//
		// Get list of all gadget DNs
		// for each gadget DN get its "class" property value
		// and instantiate the class
		//
		Enumeration dns = ConfigManager.getGadgetDNList().elements();

		String dn = null;

		while ( dns.hasMoreElements())
		{
			dn = (String)dns.nextElement();
			String gadgetClass = ConfigManager.getGadgetClass( dn);
			if (null != gadgetClass && gadgetClass.length() > 0)
			{
				try
				{
					GadgetInstance gi = createGadget( gadgetClass);

					GadgetConfig config = ConfigManager.getGadget( dn);

					// Register the gadget with the GadgetManager
					registerGadget( gi, dn);

					gi.onPortalInit( config);
				}
				catch( ClassNotFoundException e)
				{
					e.printStackTrace();
					PortalEventManager.postEvent( new GadgetInitFailureClassNotFoundEvent( dn));
				}
				catch( InstantiationException e)
				{
					e.printStackTrace();
					PortalEventManager.postEvent( new GadgetInitFailureInstantiationEvent( dn));
				}
				catch( IllegalAccessException e)
				{
					e.printStackTrace();
					PortalEventManager.postEvent( new GadgetInitFailureIllegalAccessEvent( dn));
				}
			}
		}

		// Instantiate the renderer at portal level
		if ( "true".equalsIgnoreCase( ConfigManager.getPortalSetting( "System.renderer.UseJAXP", "false")))
		{
			renderer = new JaxpRendererImpl();
		}
		else
		{
			renderer = new NxslRendererImpl();
		}

		// Reset the stylesheet cache.
		renderer.resetCacheStylesheets();

		// Reset the renderer's value for printing render times
		renderer.setPrintTimes(Debug.isLoggable( 3) ||
						"true".equalsIgnoreCase( 
							ConfigManager.getPortalSetting( 
								DISPLAY_RENDERING_TIMES)));
		// Add in the portal services
		createPublicServicesTable();

		getAndValidateCustomSessionData();
			
		long time = System.currentTimeMillis();
		rebuildResourceFileMaps();
		long time2 = System.currentTimeMillis();
		Debug.log( DT,Debug.LOG_LOW, "Total time to build ResourceFileMaps: "+String.valueOf(time2-time) +"ms");
	}

	/**
	*  refreshPortalSettingDependencies is a function that must be called where ever
	*	contributing portal setting are added, modified or deleted so that the
	*   gadget manager doesn't have a stale view of the contributing attributes
	*/
	public static void refreshPortalSettingDependencies()
	{
		// Add in the portal services
		createPublicServicesTable();

		// Reset the renderer's value for printing render times
		renderer.resetCacheStylesheets();
		renderer.setPrintTimes(Debug.isLoggable( 3) ||
							"true".equalsIgnoreCase(
									ConfigManager.getPortalSetting(
										DISPLAY_RENDERING_TIMES)));
		absoluteServletContext = null;

		StatsReaderImpl.init();

		getAndValidateCustomSessionData();
	}

	// This method is called at portal initialization and whenever the portal settings are refreshed
	static void getAndValidateCustomSessionData()
	{
		// Validate the custom session data xml
		String[] values = ConfigManager.getPortalSettings( Custom_Session_Data);
		if ( values != null && values.length > 0)
		{
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < values.length; i++)
			{
				// Parse the XML; stop at the first invalid value
				String s = values[i];
				try
				{
					SAXParser theParser = new SAXParser();
					// Don't resolve external entities or DTDs while validating
					theParser.setFeature( "http://xml.org/sax/features/external-general-entities", false);
					theParser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false);
					theParser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					theParser.parse( new InputSource( new StringReader( s)));
					buf.append( s);
				}
				catch ( Exception e)
				{
					Debug.log( DT, Debug.LOG_HIGH, "Invalid CustomSessionData value:  " + s);
					Debug.log( DT, Debug.LOG_HIGH, e);
					return;
				}
			}
			sm_sCustomSessionData = buf.toString();
		}
	}

	static void createPublicServicesTable()
	{
		publicServicesTable = new Hashtable();
		Vector sas = ConfigManager.getServiceAssignments();
		if ( sas == null || sas.size() == 0)
			return;
		for ( Enumeration e = sas.elements(); e.hasMoreElements();)
		{
			GadgetAssignment ga = (GadgetAssignment) e.nextElement();
			publicServicesTable.put( ga.getServiceName(),ga);
		}
	}

	/**
	 * Creates an instance of the gadget with the given class name.
	 *
	 * @param gadgetClass The fully qualified class name of the gadget.
	 */
	public GadgetInstance createGadget( String gadgetClass)
		throws
			ClassNotFoundException,
			InstantiationException,
			IllegalAccessException
	{
		return (GadgetInstance) Class.forName( gadgetClass).newInstance();
	}

	/**
	 * Registers the gadget instance for the given session
	 */
	public static void registerGadgetInstance( GadgetInstance gi, PortalSession session)
	{
		if ( null != gi)
		{
			String name = createGadgetInstanceID( gi, session);
			gi.setGadgetInstanceID( name);
			registerGadgetInstance( gi, name, session);
		}
		else
		{
			Debug.log( Debug.LOG_MED,"GadgetManager","GadgetManager.registerGadgetInstance(GadgetInstance, PortalSession) passed null GadgetInstance!");
		}
	}

	protected static void registerGadgetInstance( GadgetInstance gi,String name,PortalSession session)
	{
		if ( null != gi)
		{
			Hashtable gadgets = (Hashtable) session.getAttribute( SESSION_GADGET_INSTANCES);
			if ( null == gadgets)
				gadgets = new Hashtable();
			gadgets.put( name, gi);

			session.setAttribute( SESSION_GADGET_INSTANCES, gadgets);
		}
		else
		{
			Debug.log( Debug.LOG_MED,"GadgetManager","GadgetManager.registerGadgetInstance(GadgetInstance, PortalSession) passed null GadgetInstance!");
		}
	}


	public static void registerServiceInstance( GadgetInstance gi, PortalSession session)
	{
		if ( null != gi)
		{
			Hashtable services = (Hashtable) session.getAttribute( SESSION_SERVICE_INSTANCES);
			if ( null == services )
				services = new Hashtable();

			String name = createGadgetInstanceID( gi, session);
			gi.setGadgetInstanceID( name);

			services.put( name, gi);

			session.setAttribute( SESSION_SERVICE_INSTANCES, services);

			registerGadgetInstance( gi, name, session);
		}
		else
		{
			Debug.log( Debug.LOG_MED,"GadgetManager","GadgetManager.registerServiceInstance(GadgetInstance, PortalSession) passed null GadgetInstance!");
		}
	}

	public static void setActivePage( String schemeName, PortalSession session)
	{
		InheritableAreaGadget iag = null;
		GadgetInstance gadget = null;
		if ( AuthenticationManager.getAuthenticationState( session).equals( "StateLoggedOut"))
			gadget = getGadgetInstance( LOGGEDOUT_INHERITABLE_AREA_SERVICE_NAME, session);
		else
			gadget = getGadgetInstance( INHERITABLE_AREA_SERVICE_NAME, session);
		if ( null != gadget)
		{
			iag = (InheritableAreaGadget) gadget;
			iag.setActiveObjectScheme( schemeName);
		}
	}

	/**
	*	<p>Creates the gadget instance ID: the service name of the
	*	assignment, or else a per-session instance count, optionally
	*	preceded by the gadget instance class name.
	*/
	private static String createGadgetInstanceID( GadgetInstance gi, PortalSession session)
	{
		String name = null;
		name = gi.getGadgetAssignment().getServiceName();
		if ( null == name)
		{
			// This is for non-service gadget assignments
			int counter = 0;
            Integer tmpCounter = (Integer) session.getAttribute( SESSION_TOTAL_GADGET_INSTANCES);
			if (null != tmpCounter)
                counter = tmpCounter.intValue();
            counter += 1;
            session.setAttribute( SESSION_TOTAL_GADGET_INSTANCES, new Integer(counter));

			// Include the class name if so configured
			if ( ConfigManager.getSingleSetting( USE_CLASS_NAME_IN_ID, "false").equalsIgnoreCase( "true"))
			{
        	        name = gi.getClass().getName();
				int dotIndex = name.lastIndexOf( '.');
				if ( dotIndex != -1)
         	      	name = name.substring( dotIndex);
				name = name + String.valueOf( counter);
			}
			else
			{
               	name = String.valueOf( counter);
			}
		}
		return name;
	}

	
	/**
	 * Returns the path that gives access to default system stylesheets.
	 */
	public static String getSystemStyleSheetPath()
	{
		return GadgetManager.getPublishedResourcePathRelToCX() + GadgetManager.STYLESHEETS_BASE_PATH + "/";
	}

	public void loginEvent( PortalSession session)
	{
		session.removeAttribute( SESSION_MAIN_PAGE_GADGET_INSTANCE_PROPERTY);
		session.removeAttribute( SESSION_GADGET_INSTANCES);
		session.removeAttribute( SESSION_TOTAL_GADGET_INSTANCES );
		session.removeAttribute( SESSION_SERVICE_INSTANCES      );
		session.removeAttribute( SESSION_SERVICE_ASSIGNMENTS    );
		session.removeAttribute( Custom_Session_Data);        
	}

	public void preLogoutEvent( PortalSession session)
	{
	}

	public void postLogoutEvent( PortalSession session)
	{
		session.removeAttribute( SESSION_MAIN_PAGE_GADGET_INSTANCE_PROPERTY);
		session.removeAttribute( SESSION_GADGET_INSTANCES);
		session.removeAttribute( SESSION_TOTAL_GADGET_INSTANCES );
		session.removeAttribute( SESSION_SERVICE_INSTANCES      );
		session.removeAttribute( SESSION_SERVICE_ASSIGNMENTS    );
		session.removeAttribute( Custom_Session_Data);
	}

	/**
	* Gets the GadgetInstanceActionIcon array from the GadgetInstance and builds it into an
	* xml string.
	*
	* @param req The current user request
	* @param gi The gadget instance to get the action icons from
	*/
	public static String getGadgetInstanceActionIconsXML( HttpServletRequest req, GadgetInstance gi)
	{
		GadgetInstanceActionIcon icons[] = gi.getActionIcons( req);
		StringBuffer b = new StringBuffer();

		if ( icons != null && icons.length > 0)
		{
			b.append( "<Icons>");

			for ( int i = 0; i < icons.length; i++)
			{
				GadgetInstanceActionIcon icon = icons[i];
				if ( icon != null)
				{
					b.append( icon.toXML());
				}
			}

			b.append( "</Icons>");
		}

		return b.toString();
	}

	/**
	 * Returns the renderer used in the portal. 
	 */
	public static Renderer getRenderer()
	{
		return renderer;
	}

	/**
	 * Set the renderer.
	 */
	public static void setRenderer(Renderer renderer)
	{
		GadgetManager.renderer = renderer;
	}
	
	 /**
	  * Retrives the ResourceFileMap that represents the System's ResourceFileMap.
	  * @return The system's ResourceFileMap instance.
	  */
	 public static ResourceFileMap getSystemResourceFileMap()
	 {
		 return (ResourceFileMap) resourceFileMaps.get(SYSTEM_RESOURCE_FILE_MAP);
	 }
	 
	 /**
	  * Retrives the ResourceFileMap of the given gadget instance's class.
	  * @param instance The instance of the gadget from which the 
	  *                  gadget instance class is derived.
	  * @return The gadget's ResourceFileMap instance, or null.
	  */
	 public static ResourceFileMap getGadgetResourceFileMap(GadgetInstance instance)
	 {
		 ResourceFileMap map = null;
		 if ( instance != null)
		 {
			 map = getGadgetResourceFileMap( instance.getClass().getName());
		 } 
		 return map;
	 }
	 
	 /**
	  * Retrives the ResourceFileMap of the given gadget instance class.
	  * @param gadgetInstanceClassName The name of the gadget instance class.
	  * @return The gadget's ResourceFileMap instance, or null.
	  */
	 public static ResourceFileMap getGadgetResourceFileMap(String  gadgetInstanceClassName)
	 {
		 return (ResourceFileMap) resourceFileMaps.get(gadgetInstanceClassName);
	 }
		
	/**
	 * Rebuild the ResouceFileMaps by scrapping the existing table and creating
	 * individual ResourceFileMaps for each distinct gadgetInstanceClassName.
	 * 
	 * The System ResourceFileMap is always kept; gadget ResourceFileMaps
	 * that can't be refreshed are left out of the table.
	 */

	public static void rebuildResourceFileMaps()
	{
		Hashtable tempMaps = new Hashtable();
		ResourceFileMap resourceFileMap;
		GadgetResourceFileMap gadgetResourceFileMap;
		// First we handle the system ResourceFileMaps
		if ((null != (resourceFileMap = new SystemResourceFileMap(
			WebappUtil.getRealPath(GadgetManager.getSystemStyleSheetPath()))))) 
		{
			try {
				resourceFileMap.refresh();
			}
			catch (java.io.FileNotFoundException fnfe) 
			{
				Debug.log( Debug.LOG_HIGH,DT,"System ResourceFileMap could not be built!  Verify that the system's \"/portal/stylesheets\" directory exists.");
			}
			// Regardless of whether we the throw the exception...
			// Set the System ResourceFileMap
			tempMaps.put( SYSTEM_RESOURCE_FILE_MAP, resourceFileMap);
			resourceFileMaps.put( SYSTEM_RESOURCE_FILE_MAP, resourceFileMap);
		}
		
		// Iterate through the ConfigDN list so that we instantiate all the gadget dn ResourceFileMaps.
		Enumeration e = com.novell.nps.configManager.ConfigManager.getGadgetDNList().elements();
		while (e.hasMoreElements()) 
		{
			String key = (String)e.nextElement();
			String gadgetInstanceClassName = com.novell.nps.configManager.ConfigManager.getGadgetInstanceClass(key);
			if (null != gadgetInstanceClassName && (gadgetInstanceClassName.length() > 0)) 
			{
				if ( null == (ResourceFileMap) tempMaps.get( gadgetInstanceClassName))
				{
					gadgetResourceFileMap = new GadgetResourceFileMap(
															gadgetInstanceClassName);
					if (null != gadgetResourceFileMap) 
					{
						tempMaps.put( gadgetInstanceClassName, gadgetResourceFileMap);
					}
				}
			}
		}
		
		// Refresh each ResourceFileMap
		Enumeration resourceMapKeys = tempMaps.keys();
		while (resourceMapKeys.hasMoreElements()) 
		{
			String gadgetInstanceClassName = (String)resourceMapKeys.nextElement();
			if ( gadgetInstanceClassName.equalsIgnoreCase( 
			                       SYSTEM_RESOURCE_FILE_MAP))
				continue;
			resourceFileMap = (ResourceFileMap) tempMaps.get( gadgetInstanceClassName);
			try {
				resourceFileMap.refresh();
			} catch (FileNotFoundException e1) 
			{
				// remove the map with a non-existent root directory
				tempMaps.remove( gadgetInstanceClassName);
			}
		}
		// Swap in the new table
		resourceFileMaps = tempMaps;
	}
}
