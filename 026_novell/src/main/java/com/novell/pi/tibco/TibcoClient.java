/*
 * Serves portal content from remote deployments and renders an admin UI, taking a servlet request
 * either from an XIS event or from a portal plug-in call. getContent works out the deployment,
 * service and subscription from the request parameters or from the portal subscription. It then
 * gets a login context through getCurrentContext, which caches one context per deployment in the
 * HTTP session and may first store credentials on the portal user. With that context it posts a
 * SOAP event to the deployment's message router and returns the content it gets back. When no
 * context can be had, or an admin step needs one, it returns a login page built from an XSLT
 * stylesheet. Admin requests go to handleAdminRequest, which maps an event ID to the next panel
 * and renders that panel through npiadmin.xsl.
 */
package com.novell.pi.tibco;

import com.novell.pi.PIException;
import com.novell.pi.SendMessage;
import com.novell.xis.base.XisEvent;
import com.novell.xis.base.XisListener;
import com.novell.xis.xml.DOMUtil;
import com.novell.xis.xml.XisDOMFactory;
import com.tibco.portal.APInvalidSyntaxException;
import com.tibco.portal.APPortal;
import com.tibco.portal.APRepositoryObjectNotFoundException;
import com.tibco.portal.APRepositoryWriteException;
import com.tibco.portal.category.APCategory;
import com.tibco.portal.profile.APSubscription;
import com.tibco.portal.profile.APUser;
import com.tibco.portal.transformation.APPlugInSource;
import com.tibco.portal.transformation.APSource;
import com.tibco.portal.transformation.APTransformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.internet.MimeBodyPart;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.SOAPTransport;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The class has no instance fields, so one instance can serve many requests; all per-user state
 * lives in HTTP session attributes: NPIContext, NPIcyUsername, NPIReturnURL, NPIPersonalizeState
 * plus a subscription ID, and NPIMaskedParms.
 */
public class TibcoClient implements XisListener 
{	
	/**
	 * Name of the session attribute holding a Hashtable that maps deployment name to login context
	 * string; the methods below use the literal "NPIContext", so the two must stay equal.
	 */
	public static final String NPI_CONTEXTS = "NPIContext";
	/**
	 * Name of the session attribute holding the page to return to after personalization;
	 * getContent uses the same literal text.
	 */
	public static final String NPI_RETURN_URL = "NPIReturnURL";

	/**
	 * Handles action events from the XIS
	 * @param objEvent event that triggered the action
	 */
	public void handleEvent(XisEvent objEvent)
	{
		Element 				parms = objEvent.getParameters();
		String 					action = objEvent.getAction();

		// Only the "ServletRequest" action is acted on; any other action returns without doing
		// anything.
		if (action.equals("ServletRequest"))
		{
			// Get the HttpServletRequest object from the parameters to the event...
			Element eleRequest = (Element)parms.getElementsByTagName("Request").item(0);
			// The Request parameter element wraps the live servlet object, which
			// XisDOMFactory.getObject unwraps; the same is done for the response below.
			HttpServletRequest servletRequest = (HttpServletRequest)XisDOMFactory.getObject(eleRequest);

			// Get the response...
			Element eleResponse = (Element)parms.getElementsByTagName("Response").item(0);
			HttpServletResponse servletResponse = (HttpServletResponse)XisDOMFactory.getObject(eleResponse);

			// requests addressed to an XIS service are ignored
			String service = servletRequest.getParameter("XisService");			
			if (service == null)
				processRequest(servletRequest, servletResponse);			
		}
	}

	public void processRequest(HttpServletRequest servletRequest,HttpServletResponse servletResponse)
	{
		System.out.println(""+System.currentTimeMillis()+": TibcoClient.processRequest()-Begin");
		if (servletRequest == null || servletResponse == null)
			System.out.println("TibcoClient.processRequest()-Error, Invalid HttpServeltRequest");

		// Query-string and form parameters are merged into one Properties object, which is what
		// getContent reads from here on.
		Properties	params = getRequestParameters(servletRequest);

		// With usePlugin false, the session's NPIcyUsername is not set here and stylesheets are
		// found through the servlet context; exceptions come back as text, because getContent
		// catches them.
		String retStr = (String) getContent(servletRequest, servletResponse, params, false);
		try
		{
			// The returned HTML or error text is written unchanged through the response's
			// character writer; a write failure is only logged.
			PrintWriter ostream = servletResponse.getWriter();
	  		ostream.write(retStr);
		}
		catch (IOException e)
		{
			System.out.println(e.toString());
			e.printStackTrace();
		}
		System.out.println(""+System.currentTimeMillis()+": TibcoClient.processRequest()-End");
	}

	/**
	 * Drops the cached context for one deployment so that the next getCurrentContext call logs in
	 * again; it does nothing when there is no table or no entry for that name.
	 */
	public static void clearCurrentContext(HttpServletRequest servletRequest, HttpServletResponse servletResponse, String deploymentName) throws Exception 
	{
		System.out.println(""+System.currentTimeMillis()+": TibcoClient.clearCurrentContext()-Begin");
		HttpSession session = servletRequest.getSession();
		String context = null;
		Hashtable contextTable = (Hashtable) session.getAttribute("NPIContext");
		if (contextTable != null)
		{
			// Only the given deployment's entry is removed; contexts for other deployments in the
			// same session are kept.
			context = (String)contextTable.get(deploymentName);
			if (context != null)
				contextTable.remove(deploymentName);
		}
		System.out.println(""+System.currentTimeMillis()+": TibcoClient.clearCurrentContext()-End");
	}

	/**
	 * Returns the deployment login context for this session, or null when none can be had; the
	 * caller treats null as the signal to show a login page.
	 */
	public static String getCurrentContext(HttpServletRequest servletRequest, HttpServletResponse servletResponse, Properties params, String deploymentName, String host, String port) throws Exception
	{
		System.out.println(""+System.currentTimeMillis()+": TibcoClient.getCurrentContext()-Begin");
		HttpSession session = servletRequest.getSession();
		String context = null;
		// The cache is tried first, so the credential handling and the SOAP login below run only
		// when this deployment has no context in the session yet.
		Hashtable contextTable = (Hashtable) session.getAttribute("NPIContext");
		if (contextTable != null)
			context = (String)contextTable.get(deploymentName);

		if (context == null)
		{
		    String eventID = null;
			if (params != null)
				eventID = params.getProperty("npiypbloginbutton");
			// The cyUsername is checked against the value getContent put in the session; when the
			// session holds none, any non-null cyUsername fails the check, because equals(null) is
			// false.
			String cyUsername = params.getProperty("NPIcyUsername");
			String username = null;
			String password = null;
			// the stored login read or written is that of the host's user whom the plug-in named in this session
			if (cyUsername != null && !cyUsername.equals(session.getAttribute("NPIcyUsername")))
				throw new Exception("TibcoClient.getCurrentContext(): cyUsername not valid");

			if (cyUsername != null) {
			    // store submitted credentials on the portal user, or read the stored ones
			    try {
	                // The portal user is looked up by cyUsername, and a missing user becomes the
	                // generic "not valid" exception below.
	                APUser existingUser = APUser.getUser(cyUsername);
	                if(eventID != null && eventID.equals("Login")) {
	                    // Changes are made on a clone and then persisted with save(). Keys are
	                    // scoped by deployment: for deployment "hr" they are "hr_username" and
	                    // "hr_password", so each deployment keeps its own credentials on one
	                    // portal user.
	                    APUser user = (APUser)existingUser.clone();
	                    username = params.getProperty("username");
	                    if (username != null){
	                        user.setExtraSecureProperty(deploymentName+"_username", username);
	                    }
	                    password = params.getProperty("password");
	                    if (password != null){
	                        user.setExtraSecureProperty(deploymentName+"_password", password);
	                    }
	                    user.save();
	                } else {
	                    // If credentials were never saved for this deployment, these reads can
	                    // leave username or password null; then no login is tried and the method
	                    // returns null.
	                    username = existingUser.getExtraSecureProperty(deploymentName+"_username");
	                    password = existingUser.getExtraSecureProperty(deploymentName+"_password");
	                }
	            } catch (APRepositoryObjectNotFoundException e) {
	                throw new Exception("TibcoClient.getCurrentContext(): cyUsername not valid: " + e);
	            } catch (CloneNotSupportedException e2) {
	                throw new Exception("TibcoClient.getCurrentContext(): clone not support on APUser object: " + e2);    
	            } catch (APRepositoryWriteException e) {
	                throw new Exception("TibcoClient.getCurrentContext(): error writing user object: " + e);
	            } catch (APInvalidSyntaxException e) {
	                throw new Exception("TibcoClient.getCurrentContext(): invalid syntax writing user object: " + e);
	            }

			}

			// A SOAP login is sent only when both values are present; an empty password still
			// counts, because only null is checked.
			if (username != null && password != null)
			{
				// build soap request for login call
				StringBuffer bufReq = new StringBuffer();
	
				bufReq.append("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>");
				bufReq.append("<s:Body>");
				bufReq.append("<dispatch xmlns='urn:com.novell.pi.nps.SOAPDispatcher'>");
			
				bufReq.append("<Event>");
	
				bufReq.append("<Action>");
				bufReq.append("login");
				bufReq.append("</Action>");
							
				bufReq.append("<Parms>");

			    bufReq.append("<Username>");
			    // Credentials are escaped through serializeAsXML so that characters like < or &
			    // cannot break the hand-built envelope.
			    bufReq.append(DOMUtil.serializeAsXML(username));
			    bufReq.append("</Username>");

				bufReq.append("<Password>");
			    bufReq.append(DOMUtil.serializeAsXML(password));
			    bufReq.append("</Password>");
	
				bufReq.append("<BrowserString>");
			    bufReq.append("MSIE");
			    bufReq.append("</BrowserString>");
	
			    bufReq.append("</Parms>");
			    bufReq.append("</Event>");
			    bufReq.append("</dispatch>");
			    bufReq.append("</s:Body>");
				bufReq.append("</s:Envelope>");

				// The login goes to the same /nps/servlet/messagerouter endpoint that getContent
				// later posts content requests to.
				String hostString = TibcoConfig.createHostString(host, port);			
				String request = bufReq.toString();
				System.out.println("SOAP Call: login");
				SOAPTransport transport = SendMessage.send("http://" + hostString + "/nps/servlet/messagerouter", request);
	
				BufferedReader reader = transport.receive();		
				DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
				// external entities in the response are not resolved
				xdb.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				Document doc = xdb.parse(new InputSource(reader));
				Element event = doc.getDocumentElement();
			
				// The context is the text of Parms/Response/Context under the response's document
				// element; DOMUtil.get walks one level at a time.
				Element parms = DOMUtil.get(event, "Parms");
				Element response = DOMUtil.get(parms, "Response");
				Element contextElem = DOMUtil.get(response, "Context");
				context = DOMUtil.getString(contextElem);
			}

			// An empty context string counts as a failed login and becomes null. A non-empty one
			// is cached, and the table is set on the session again so that a newly created table
			// gets registered.
			if (context != null && !context.equals(""))
			{
				if (contextTable == null)
					contextTable = new Hashtable();
				contextTable.put(deploymentName, context);
				session.setAttribute("NPIContext", contextTable);
			}
			else
				context = null;
		}
		System.out.println(""+System.currentTimeMillis()+": TibcoClient.getCurrentContext()-End");
		return context;
	}

	// collect both the query string name=value&... parameters and the request parameters

	private Properties getRequestParameters(HttpServletRequest req)
	{
		// Query-string pairs are parsed first and form parameters after, so where names clash the
		// container's getParameter value wins. Only the first value of a repeated name is kept.
		Properties retProps = new Properties();

		// look for name=val&... style parameters
		String queryString = req.getQueryString();
		if (queryString != null)
		{
			StringTokenizer tokenizer = new StringTokenizer(queryString,"&");
			while (tokenizer.hasMoreElements())
			{
				if (retProps == null)
					retProps = new Properties();
				// Each token is split at its first '='. For "a=1&b", the result is a="1" and b="",
				// because a token with no '=' gets an empty value.
				String name = (String)tokenizer.nextElement();
				String value = null;
				int eq = name.indexOf('=');
				if (eq != -1)
					value = URLDecoder.decode(name.substring(eq + 1));
				if (value == null)
					value = "";
				// The name and the value are each URL-decoded separately, so an encoded '=' or '&'
				// inside a value does not split it.
				retProps.setProperty(URLDecoder.decode(eq == -1 ? name : name.substring(0, eq)),value);
			}
		}

		// now look for post data style parms
		Enumeration names = req.getParameterNames();
		while (names.hasMoreElements())
		{
			String name = (String)names.nextElement();
			String value = req.getParameter(name);
			if (retProps == null)
				retProps = new Properties();
			retProps.setProperty(name,value);
		}
		return retProps;
	}

	/**
	 * Joins properties into a name=value&name=value string with URL-encoded values.
	 * handleAdminRequest stores this in NPIMaskedParms and later splits it with the same '&' and
	 * '=' rules.
	 */
	public String convertParms(Properties requestParms)
	{
		if (requestParms == null)
			return "";
		Enumeration currentNames = requestParms.propertyNames();
		StringBuffer currentString = new StringBuffer();
		while (currentNames.hasMoreElements()) {
			String theName = (String)currentNames.nextElement(); 
			// A separator is added before every pair except the first, so {a=1,b=2} gives
			// "a=1&b=2" or "b=2&a=1", depending on hash order.
			if (currentString.length() != 0)
				currentString.append("&");
			currentString.append(theName).append("=").append(URLEncoder.encode(requestParms.getProperty(theName)));
		}
		return currentString.toString();
	}

	// processRequest calls this with usePlugin set to false
	public Object getContent(HttpServletRequest servletRequest,HttpServletResponse servletResponse, Properties params, boolean usePlugin) 
	{
		System.out.println(""+System.currentTimeMillis()+": TibcoClient.getContent()-Begin");
		String retStr = null;
		// A null parameter set is replaced by an empty one, so the property lookups below need no
		// null checks.
		if (params == null)
			params = new Properties();
		// the plug-in's NPIcyUsername is the host's user of this session
		if (usePlugin && params.getProperty("NPIcyUsername") != null)
			servletRequest.getSession().setAttribute("NPIcyUsername", params.getProperty("NPIcyUsername"));
		Enumeration parmNames = params.propertyNames();
		String parmDebugString = "TibcoClient.getContent(), Request parameters: ";
		if (parmNames != null)
		{
			while (parmNames.hasMoreElements())
			{
				String name = (String)parmNames.nextElement();
				// The password value is masked in the log line; all other parameters, including
				// "username", are printed as they are.
				parmDebugString = parmDebugString + name + "=" + (name.equals("password") ? "****" : params.getProperty(name)) + ", ";
			}
		}
		System.out.println(parmDebugString);

		try
		{
			String		hostAddress = null;
			String		hostPort	= null;
			new TibcoConfig();
			
			// Tunnel links go back to NPIServletURL when it is given, and to this servlet's path
			// otherwise.
			String servletURL = params.getProperty("NPIServletURL");
			if (servletURL == null || servletURL.equals("")) {
				servletURL = servletRequest.getServletPath();
			} 

			String serverURL = params.getProperty("NPIServerURL");
			if (serverURL != null && !serverURL.equals("")) {
				// The server URL is put in front only when the servlet URL does not already start
				// with it. For example, server X and path "/pi" give X + "/pi", while a path
				// already equal to X + "/pi" is kept.
				if(servletURL.indexOf(serverURL) != 0) {
					servletURL = serverURL + servletURL;
				}
			}

			String 	subscriptionID = null;
			String 	pSubscriptionID = null;
			String 	gadgetID 	= null;
			String 	deploymentName 	= null;
			boolean personalize	= false;
			boolean personalizeComplete	= false;
			String 	returnURL 		= null;
			boolean 	haveDeployment	= true;
			boolean 	gotConnectionParms = false;
			String 	addTunnelParms 	= "";
			boolean 	alreadyPersonalizingTheService = false;

            // personalization request
		    String action = null;
    		if (params != null) 
    			action = params.getProperty("piaction");
    		// Personalization: the request asks to edit a service's settings instead of viewing
    		// its content.
    		if (action != null && action.equals("personalize")) 
    		{
    		    // we should have a PSubscriptionID - get the subscription to find everything else needed
    		    if (usePlugin) 
    		    {
        		    // In plug-in mode, the deployment and service are taken from the portal
        		    // subscription, so the request-parameter lookup further down is skipped.
        		    gotConnectionParms = true;
        		    
        		    // get the cyUsername from the parameters
                    APUser user = null;
                    String cyUsername = params.getProperty("NPIcyUsername");
                    if (cyUsername == null)
                    	throw new Exception("TibcoClient.getContent(): cyUsername not valid");
                    
                    try 
                    {
                        user = APUser.getUser(cyUsername);
                        pSubscriptionID = params.getProperty("PSubscriptionID");
                        if(pSubscriptionID == null || pSubscriptionID.equals(""))
                        	throw new Exception("TibcoClient.getContent(): subscriptionID not valid");
                        
                        // The portlet subscription ID (PSubscriptionID) selects the user's
                        // subscription, whose own ID then serves as SubscriptionID for the
                        // deployment.
                        APSubscription subscription = user.getSubscription(pSubscriptionID);
                        // get the non-portlet subscriptionID from the APSubscription object
                        subscriptionID = subscription.getID();
                        
                        // get the category for the subscription
                        APCategory category = subscription.getCategory();
                        
                        // get the transformation from the category
                        APTransformation transformation = category.getTransformation();
                        
                        // the plug-in source holds the deployment and service ids
                        Iterator iter = transformation.getSources();
                        // The first plug-in source on the category's transformation supplies
                        // NPIDeployment and NPIServiceID; if there is none, both stay null.
                        while(iter.hasNext()) 
                        {
                        	APSource tSource = (APSource)iter.next();
                            if(tSource instanceof APPlugInSource) 
                            {
                                APPlugInSource pSource = (APPlugInSource)tSource;
                                deploymentName = pSource.getPlugInProperty("NPIDeployment");
                                gadgetID = pSource.getPlugInProperty("NPIServiceID");
                                break;
                            }
                        }
                        
                    } catch(APRepositoryObjectNotFoundException e) {
                        throw new Exception("TibcoClient.getContent(): cyUsername not valid: " + e);
                    }
    		    }

                // "pidone" is the page to return to once personalization finishes; it is saved in
                // the session below, because later requests in the flow do not carry it.
                returnURL = params.getProperty("pidone");
                
                personalize = true;
                // These extra tunnel parameters make links in the deployment's output come back
                // into this personalize branch with the same portlet subscription.
                addTunnelParms = "&piaction=personalize&PSubscriptionID=" + pSubscriptionID;

                // if the action is 'AdminComplete', we are done with personalization
                action = params.getProperty("action");
                if(action != null && action.equals("AdminComplete"))
					personalizeComplete = true;
                else {
                    // check for either of two buttons
        			String temp1 = params.getProperty("ConfigurableCancel.x");
        			String temp2 = params.getProperty("ConfigurableSubmit.x");
        			if(temp1 != null || temp2 != null)
        			    personalizeComplete = true;
                }
                
                HttpSession session = servletRequest.getSession();
                // The session marker "NPIPersonalizeState" plus the subscription ID is set on the
                // first personalize request. Later requests that find it are flagged as already
                // personalizing, and finishing removes it. returnURL here briefly holds the marker
                // value, not a URL.
                if(!personalizeComplete) 
                {
                   if(returnURL != null)
                      session.setAttribute("NPIReturnURL",returnURL);
                   returnURL = (String) session.getAttribute("NPIPersonalizeState" + pSubscriptionID);
                   if(returnURL != null)
                      alreadyPersonalizingTheService = true;
                   else
                      session.setAttribute("NPIPersonalizeState" + pSubscriptionID, "active");
                } 
                else
                   session.removeAttribute("NPIPersonalizeState" + pSubscriptionID);
    		}

    		if(!gotConnectionParms) 
    		{
    			// Outside the plug-in personalize path, the service and deployment come straight
    			// from request parameters; a missing service ID defaults to "{AnyGadget}".
    			gadgetID = params.getProperty("NPIServiceID");
	    		if (gadgetID == null || gadgetID.equals(""))
	    			gadgetID = "{AnyGadget}";
    			// The "npiadmin" service ID diverts to the admin UI before any deployment or
    			// subscription is required.
    			if (gadgetID.equals("npiadmin"))
    				return handleAdminRequest(servletRequest, servletResponse, params, servletURL, usePlugin);
    			
	    		deploymentName = params.getProperty("NPIDeployment");
	    		if (deploymentName == null || deploymentName.equals(""))
	    			throw new Exception("Deployment not specified");
    		}

			// A subscription ID found through the portal subscription takes precedence; otherwise
			// the request must carry SubscriptionID, or an exception ends the request.
			if (subscriptionID == null)
				subscriptionID = params.getProperty("SubscriptionID");
			if (subscriptionID == null || subscriptionID.equals(""))
				throw new Exception("TibcoClient.getContent(): subscriptionID not valid");

    		if (haveDeployment)
    		{
                try
                {
                	// The deployment's configuration element supplies Address and Port. Any
                	// failure here, including the "not valid" exception just above, is rethrown
                	// with one generic message.
                	Element deployment = TibcoConfig.getDeployment(deploymentName); 
				    if (deployment == null)
				        throw new Exception("TibcoClient.getContent(): deployment " + deploymentName + " not valid");
	
                    hostAddress = DOMUtil.getString(deployment, "Address");
                    hostPort = DOMUtil.getString(deployment, "Port");
                }
                catch (Exception e)
                {
				    throw new Exception("TibcoClient.getContent(): getDeployment: " + deploymentName + " not valid");
                }
    		}

    		// For example, servlet URL "/pi", subscription "7" and personalize with
    		// PSubscriptionID "p3" give
    		// "/pi?SubscriptionID=7&piaction=personalize&PSubscriptionID=p3".
    		String tunnelURL = servletURL + "?SubscriptionID=" + subscriptionID + addTunnelParms;
    		// a copy: the removals below must not reach the login of a retry
    		Properties originalParms = (Properties) params.clone();

		    // retry is 1 after a failed call with a cleared context, 2 when done
		    int retry = 0;
		    // At most two passes are made: a second one runs only when the first response lacked
		    // the content part and the cached context was cleared.
		    while (retry < 2) 
		    {
				String userContext = null;
			    if (haveDeployment)
			    	userContext = getCurrentContext(servletRequest, servletResponse, originalParms, deploymentName, hostAddress, hostPort);

			    // Without a context, a login form pointing back at tunnelURL is returned and the
			    // loop ends.
			    if (haveDeployment && userContext == null) 
			    {
			    	String cyUsername = originalParms.getProperty("NPIcyUsername");
			    	retStr = displayLoginForDeployment(servletRequest, servletResponse, cyUsername, tunnelURL, deploymentName, usePlugin);
			    	retry = 2;
			    }
			    else 
			    {
			    	String deviceID = "HTML";
			    	String languageID = "en";
			   	
			    	// If request is just from re-direct back from login, we don't want to use any post parms either
			    	// Use the query string to determine if we are in a re-direct or not
			    	String queryString = servletRequest.getQueryString();
					// When params becomes null, the removals are skipped and no request parameters
					// are sent to the deployment; the null also carries into a second pass.
					if (usePlugin && (queryString == null || queryString.indexOf("SubscriptionID=" + subscriptionID) == -1))
						params = null;
				
					String portStr = "";
					if (hostPort != null && !hostPort.equals("80"))
					    portStr = ":" + hostPort;
			    	String directURL = "http://" + hostAddress+portStr; 
		
			    	String eventID = null;
                    InputStream retStream = null;
		    		// A personalize request that is not yet complete asks the deployment for
		    		// "personalizeService" on its first request and for "getServiceData" on later
		    		// ones; every other request asks for "getServiceData".
		    		if (personalize && !personalizeComplete) 
		    		{
			    		// Personalization links must carry the service and deployment themselves,
			    		// because the plug-in's lookup data is not present on those follow-up
			    		// requests.
			    		tunnelURL = tunnelURL + "&NPIServiceID=" + gadgetID +
			    					"&NPIDeployment=" + deploymentName;
			    		if (alreadyPersonalizingTheService)
			    			eventID = "getServiceData";
			    		else
			    			eventID = "personalizeService";
		    		} 
		    		else 
		    		{
			    		eventID = "getServiceData";
		    		}

                    String completionLink = null;

                    StringBuffer bufReq = new StringBuffer();

		        	if (params != null) 
		        	{
						// remove these properties they don't need to be sent to the deployment
						params.remove("piaction");
						params.remove("SubscriptionID");
						params.remove("PSubscriptionID");
						params.remove("NPIServletURL");
						params.remove("NPIServerURL");
						params.remove("NPIcyUsername");
						params.remove("NPIServiceID");
						params.remove("NPIDeployment");
		        	}

		        	// Whatever parameters remain after the removals are turned into XML by
		        	// TibcoConfig and appended inside Parms.
		        	String paramsXML = TibcoConfig.getParameterXML(params);

		            bufReq.append("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>");
		            bufReq.append("<s:Body>");
		            bufReq.append("<dispatch xmlns='urn:com.novell.pi.nps.SOAPDispatcher'>");
				
		            bufReq.append("<Event>");
		
		            bufReq.append("<Action>");
		            bufReq.append(DOMUtil.serializeAsXML(eventID));
		            bufReq.append("</Action>");
						        		
		            bufReq.append("<Parms>");
				    bufReq.append("<UserContext>");
				    // The session login context identifies the user to the deployment for this
				    // call.
				    bufReq.append(DOMUtil.serializeAsXML(userContext));
				    bufReq.append("</UserContext>");
				
				    bufReq.append("<ID>");
				    bufReq.append(DOMUtil.serializeAsXML(gadgetID));
				    bufReq.append("</ID>");
		
				    bufReq.append("<DeviceID>");
				    bufReq.append(DOMUtil.serializeAsXML(deviceID));
				    bufReq.append("</DeviceID>");
		
				    bufReq.append("<LanguageID>");
				    bufReq.append(DOMUtil.serializeAsXML(languageID));
				    bufReq.append("</LanguageID>");
		
					bufReq.append("<DirectURL>");
		            bufReq.append(DOMUtil.serializeAsXML(directURL));
		            bufReq.append("</DirectURL>");			
				    
					bufReq.append("<TunnelURL>");
		            bufReq.append(DOMUtil.serializeAsXML(tunnelURL));
		            bufReq.append("</TunnelURL>");			
		
		    		if (completionLink != null) {
						bufReq.append("<CompletionLink>");
			            bufReq.append(DOMUtil.serializeAsXML(completionLink));
			            bufReq.append("</CompletionLink>");			
		    		}
		    		bufReq.append(paramsXML);
		        			
				    bufReq.append("</Parms>");
				    bufReq.append("</Event>");
		            bufReq.append("</dispatch>");
		            bufReq.append("</s:Body>");
		            bufReq.append("</s:Envelope>");

					String hostString = TibcoConfig.createHostString(hostAddress, hostPort);			
					String request = bufReq.toString();
					System.out.println("SOAP Call: getSerivceData");
					
					SOAPTransport transport = SendMessage.send("http://" + hostString + "/nps/servlet/messagerouter", request);

				    // The response is read as MIME parts: part 1 holds the content when the call
				    // succeeds.
				    SOAPContext rspContext = transport.getResponseSOAPContext();
				    MimeBodyPart part = rspContext.getBodyPart(1);
				    MimeBodyPart aPart = null;
				    // When part 1 is missing on the first pass, the cached context is dropped and
				    // the loop runs again, which triggers a fresh login. On the second pass, the
				    // text of part 0 is returned instead.
				    if (part == null)
				    {
					    if(retry==0) 
					    {
						    retry = 1;
						    clearCurrentContext(servletRequest, servletResponse, deploymentName);
					    }
					    else 
					    {
						    retry = 2;
				                aPart = rspContext.getBodyPart(0);
			    	            	    DataHandler aHandler = aPart.getDataHandler();
				    	            	retStr = (String)aHandler.getContent();
					    }
					}
					else
					{
						retry = 2;
			    	            DataHandler handler = part.getDataHandler();
				    	        retStr = (String)handler.getContent();
					}

					// personalizeComplete is set only inside the personalize branch, so this holds
					// exactly for plug-in requests that finish personalization; the service
					// content is then replaced by a redirect.
					if ((!personalize || usePlugin) && personalizeComplete) 
					{
					    System.out.println("returning from personalization");
					    HttpSession session = servletRequest.getSession();
					    returnURL = (String)session.getAttribute("NPIReturnURL");
							session.removeAttribute("NPIReturnURL");
					    // A stored URL that fails isSafeReturnURL is discarded, and the normal
					    // content is returned instead of a redirect.
					    if (returnURL != null && !isSafeReturnURL(returnURL))
					        returnURL = null;
					    if (returnURL != null) 
					    {
                                            // keep the URL inside the script string literal
                                            String safeURL = returnURL.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c");
                                            // The returned page opens the return URL in the same
                                            // window, which takes the user back to the page saved
                                            // from "pidone".
                                            return "<body>\n" +
                                              "<script language='javascript'>\n" + 
                                              "<!--\n" +
                                              "window.open(\"" + safeURL + "\", target='_self'); \n" +
                                              "-->\n" +
                                              "</script>\n" +
                                              "</body>";
                        }
                    }
				}
			    // A null result is an error only on the final pass; retry 1 means another pass is
			    // still coming.
			    if (null == retStr && retry != 1)
			    {
			        throw new PIException("Error getting content: Null Content");
			    }
			}
		}
		catch(Exception e)
		{
           		// Errors are returned as displayable text rather than thrown: the stack trace is
           		// escaped with serializeAsXML, and each line break becomes <br>.
           		StringWriter sw = new StringWriter();
           		PrintWriter pw = new PrintWriter(sw);
           		e.printStackTrace(pw);
           		retStr = DOMUtil.serializeAsXML(sw.toString());
           		while (true)
           		{
           			int idx = retStr.indexOf('\n');
           			if (idx != -1)
           			{
           				// Both CRLF and LF line ends are replaced by <br>, so "a\r\nb" becomes
           				// "a<br>b" with no stray carriage return left.
           				int end = (idx > 0 && retStr.charAt(idx-1) == '\r') ? idx-1 : idx;
           				retStr = retStr.substring(0,end) + "<br>" + retStr.substring(idx+1);
           			}
           			else
           				break;
           		}
		}
		System.out.println(""+System.currentTimeMillis()+": TibcoClient.getContent()-End");
		return retStr;
	}

	/**
	 * Returns the login page HTML, which the npilogin.xsl stylesheet renders from a small Event
	 * document holding the cyUsername, the tunnel URL and the deployment.
	 */
	public String displayLoginForDeployment(HttpServletRequest servletRequest,HttpServletResponse servletResponse, String cyUsername, String tunnelURL, String deploymentName, boolean usePlugin) throws Exception
	{
        if (cyUsername == null)
        	cyUsername = "";
		String path = null;
		if (usePlugin)
		{
			// In plug-in mode, the stylesheet lives under the portal installation directory, with
			// any trailing separator removed so the joined path has a single '/'.
			path = stripPath(APPortal.getPortalInstallationDirectory()) + "/npi/resources/npilogin.xsl";
		}
		else
		{
		    // outside the plug-in, PIServlet's web folder holds the stylesheets
        	ServletContext context = (ServletContext)servletRequest.getAttribute("PI_SERVLET_CONTEXT");
	        String servletPath = servletRequest.getServletPath();
	        // Outside the plug-in, the servlet context must be stored as the request attribute
	        // PI_SERVLET_CONTEXT, and the stylesheet path comes from its real path.
	        path =  context.getRealPath("/npi/resources/npilogin.xsl");
		}
		TransformerFactory tFactory = TransformerFactory.newInstance();
	    // The stylesheet is loaded and compiled again on every call; no Transformer is cached.
	    Transformer transformer = tFactory.newTransformer(new StreamSource(new File(path)));

		String retStr = null;
		String eventID = "Login";
		StringBuffer bufReq = new StringBuffer();

        bufReq.append("<?xml version='1.0'?>");
        bufReq.append("<Event>");

        // The event ID is written as an empty element name inside Action, giving
        // <Action><Login/></Action>, which is the form the stylesheets match on.
        bufReq.append("<Action><");
        bufReq.append(DOMUtil.serializeAsXML(eventID));
        bufReq.append("/></Action>");
					
		bufReq.append("<Parms>");

   	    bufReq.append("<Username>");
   	    bufReq.append(DOMUtil.serializeAsXML(cyUsername));
   	    bufReq.append("</Username>");

		bufReq.append("<TunnelURL>");
        bufReq.append(DOMUtil.serializeAsXML(tunnelURL));
        bufReq.append("</TunnelURL>");			
        
		bufReq.append("<DeploymentName>");
        bufReq.append(DOMUtil.serializeAsXML(deploymentName));
        bufReq.append("</DeploymentName>");			
		
	    bufReq.append("</Parms>");
	    bufReq.append("</Event>");

		StringWriter writer = new StringWriter();
		StringReader reader = new StringReader(bufReq.toString());
	    // The stylesheet's output is returned as one string, and the caller sends it unchanged as
	    // the page.
	    transformer.transform(new StreamSource(reader), new StreamResult(writer));
	    retStr = writer.toString();	    
		return retStr;
	}

	/**
	 * Runs one step of the admin UI. It reads the event ID and form fields, may need a deployment
	 * login first, may commit configuration changes, and then picks the panel event whose XML is
	 * rendered with npiadmin.xsl, unless a login page or a service's own configuration page is
	 * returned instead.
	 */
	public Object handleAdminRequest(HttpServletRequest servletRequest,HttpServletResponse servletResponse, Properties params, String servletURL, boolean usePlugin)
		throws Exception
	{	
		TibcoConfig tibConfig = new TibcoConfig();
		boolean showTabs = false;
		String retStr = null;

		// Every admin panel links back through NPIServiceID=npiadmin, so the next request comes
		// here again through getContent.
		String tunnelURL = servletURL + "?NPIServiceID=npiadmin"; 
		
		HttpSession session = servletRequest.getSession();
		ServletContext context = (ServletContext)servletRequest.getAttribute("PI_SERVLET_CONTEXT");

		// check for masked parms stored during login process
		String maskedParmString = (String)session.getAttribute("NPIMaskedParms");
		Properties maskedParms = null;
		// Parameters stored before a login panel was shown are restored only when the login form
		// posts eventID "npiypblogin". The stored attribute is removed either way, so it is used
		// at most once.
		if (maskedParmString != null)
		{
			// set params to masked parms
			String tempEventID = params.getProperty("eventID");
			if (tempEventID != null && tempEventID.equals("npiypblogin"))
			{
				maskedParms = new Properties();
				StringTokenizer tokenizer = new StringTokenizer(maskedParmString,"&");
				while (tokenizer.hasMoreElements())
				{
					String name = (String)tokenizer.nextElement();
					String value = null;
					int eq = name.indexOf('=');
					if (eq != -1)
						value = URLDecoder.decode(name.substring(eq + 1));
					if (value == null)
						value = "";
					maskedParms.setProperty(URLDecoder.decode(eq == -1 ? name : name.substring(0, eq)),value);
				}
				// After the swap, params holds the restored admin request, and maskedParms holds
				// the login form's fields, which hold the credentials for getCurrentContext.
				Properties tempParms = params;
				params = maskedParms;
				maskedParms = tempParms;
			}
			session.removeAttribute("NPIMaskedParms");
		}

		// get set of standard parms - some may not get used
		String eventID = params.getProperty("eventID");
		String submit = params.getProperty("Submit");
		String d_name = params.getProperty("d_name");
		String d_address = params.getProperty("d_address");
		String d_port = params.getProperty("d_port");
		String g_name = params.getProperty("g_name");
		String g_dn = params.getProperty("g_dn");
		String g_id = params.getProperty("g_id");
		String c_id = params.getProperty("c_id");
		String c_name = params.getProperty("c_name");
		String c_description = params.getProperty("c_description");
		String catCreatedString = params.getProperty("categoriesCreatedCount");

		// Missing values default to the deployments panel and to empty strings, so the equals()
		// checks below never see null.
		if (eventID == null)
			eventID = "npiDeploymentsUI";
		if (submit == null)
			submit = "";
		if (d_name == null)
			d_name = "";
		if (d_address == null)
			d_address = "";
		if (d_port == null)
			d_port = "";
		if (g_name == null)
			g_name = "";
		if (g_dn == null)
			g_dn = "";
		if (g_id == null)
			g_id = "";
		if (c_id == null)
			c_id = "";
		if (c_name == null)
			c_name = "";
		if (c_description == null)
			c_description = "";
		if (catCreatedString == null)
			catCreatedString = "";
			
		int categoriesCreated = 0;
			
		// do we need a user context
		String userContext = null;
		boolean needsContext = false;
		// check if we have a deploymentName
		if (d_name != null && !d_name.equals("") && !eventID.equals("editNPIDeploymentUI") &&
			!eventID.equals("removeDeployment"))
		{
	        Element deployment = TibcoConfig.getDeployment(d_name); 
		    if (deployment == null)
		   System.out.println("deployment " + d_name + " not valid");
		   else {
   	            String address = DOMUtil.getString(deployment, "Address");
   	            String port = DOMUtil.getString(deployment, "Port");
                Properties loginParms = params;
		        if (maskedParms != null)
		        	loginParms = maskedParms;
				userContext = getCurrentContext(servletRequest, servletResponse, loginParms, d_name, address, port);
			}
		}

		// These events talk to the deployment and therefore need a login context; adding a
		// category needs one only after a deployment has been chosen.
		if ((eventID.equals("addNPICategoryUI") && !d_name.equals("")) ||
			eventID.equals("doConfigureGadget") ||
			eventID.equals("updateServicesUI") ||
			eventID.equals("doConfigureGadget"))
			    needsContext = true;

		if (needsContext && (userContext == null || userContext.equals("")))
		{
		    // keep the current parms in the session until the login is done
		    maskedParmString = convertParms(params);
		    session.setAttribute("NPIMaskedParms", maskedParmString);

            // display a login panel and include the cyUsername
            String cyUsername = params.getProperty("NPIcyUsername");
            retStr = displayLoginForDeployment(servletRequest, servletResponse, cyUsername, tunnelURL, d_name, usePlugin);
		}
		
		// if retStr is set - just go to the login process
		if (retStr == null)
		{
			// check for logic modifiers
			if (eventID.equals("npiDeploymentsUI"))
			{
				// from deployments panel - set event ID to procees the buttons
				if (submit != null)
				{
					// The Submit button label selects the next panel: "Add..." opens the add form
					// and "Edit..." goes to editing.
					if (submit.equals("Add..."))
						eventID = "addNPIDeploymentUI";
					else if (submit.equals("Edit..."))
						eventID = "editNPIDeployment";
				}
			}
			else if (eventID.equals("addNPIDeploymentUIFinish"))
			{
				// from deployment config pane - do the commit then got to deployments
				tibConfig.commitDeployment(d_name, d_address, d_port);
				eventID = "npiDeploymentsUI";
			}		
			else if (eventID.equals("editNPIDeploymentUIFinish"))
			{
				// from deployment config pane - do the commit then got to deployments
				tibConfig.commitDeployment(d_name, d_address, d_port);
				eventID = "npiDeploymentsUI";
			}		
			else if (eventID.equals("npiCategoriesUI"))
			{
				// from categories panel - set event ID to procees the buttons
				if (submit != null)
				{
					if (submit.equals("Add..."))
						eventID = "addNPICategoryUI";
					else if (submit.equals("Edit..."))
						eventID = "editNPICategory";
					else if (submit.equals("Remove"))
						eventID = "npiCategoriesUI";
				}
			}		
			else if (eventID.equals("addNPICategoryUI"))
			{
				// Check to see if we need to select something to bring up the right screen
				if (d_name.equals(""))
					eventID = "selectNPIDeploymentUI";
				else if (g_name.equals(""))
					eventID = "selectGadgetUI";
				else
				{
					// got a gadget, create the category and get a gadgetID
					g_id = tibConfig.createService(d_name, g_name, g_dn, userContext);
					
					// preload the category parms
					if (c_name.equals(""))
						c_name = g_name;
					if (c_description.equals(""))
						c_description = "The " + g_name + " NPS gadget hosted by the " + d_name + " deployment";
					eventID = "categorySettingsUI";
				}
			}		
			else if (eventID.equals("editNPICategoryUI"))
			{
				// The stored category fills in the deployment, gadget and name fields that the
				// settings panel shows.
				Properties props = tibConfig.readCategory(c_id, usePlugin);
				d_name = props.getProperty("d_name");
				g_id = props.getProperty("g_id");
				g_dn = props.getProperty("g_dn");
				c_name = props.getProperty("c_name");
				c_description = props.getProperty("c_description");
				
				// to to the category settings window
				eventID = "categorySettingsUI";
			}		
			else if (eventID.equals("finishCategoryCommit"))
			{
				tibConfig.commitCategory(c_id, d_name, c_name, c_description, g_dn, g_id, usePlugin);
				// back to categories
				eventID = "npiCategoriesUI";
			}		
			else if (eventID.equals("removeCategory"))
			{
				tibConfig.removeCategory(c_id);
				// back to categories
				eventID = "npiCategoriesUI";
			}		
			else if (eventID.equals("editNPIDeploymentUI"))
			{
				Element deployment = TibcoConfig.getDeployment(d_name); 
			    if (deployment == null)
			        throw new Exception("TibcoClient.getContent(): deployment " + d_name + " not valid");

	            d_address = DOMUtil.getString(deployment, "Address");
	            d_port = DOMUtil.getString(deployment, "Port");
				eventID = "deploymentSettingsUI";
			}		
			else if (eventID.equals("removeDeployment"))
			{
				tibConfig.removeDeployment(d_name);
				eventID = "npiDeploymentsUI";
			}		
			else if (eventID.equals("updateServicesUI"))
			{
				// The first visit has no count and shows 0. Each later request asks for one more
				// category. A result of 0 means finished; otherwise, the count carried by the form
				// grows, so "3" with one created gives 4.
				if (catCreatedString.equals(""))
					categoriesCreated = 0;
				else
				{
					// A non-numeric categoriesCreatedCount makes Integer.valueOf throw
					// NumberFormatException, which leaves this method.
					categoriesCreated = Integer.valueOf(catCreatedString).intValue();
					int numCreated = tibConfig.updateNPSCategories(d_name, 1, userContext, usePlugin);
					// if numCreated == 0, we are finished adding gadgets
					if (numCreated == 0)
						eventID = "updateServicesFinishedUI";
					else
						categoriesCreated += numCreated;
				}
			}		
			else if (eventID.equals("doConfigureGadget"))
			{
				// The service's configuration output becomes the result directly, so the XSLT
				// rendering below is skipped.
				retStr = tibConfig.configureService(d_name, g_id, userContext);
			}
			
		}
		// Builds the Event document for the chosen panel; each panel event adds only the sections
		// that panel's template uses.
		if (retStr == null)
		{
			StringBuffer bufReq = new StringBuffer();
	
			bufReq.append("<?xml version='1.0'?>");
			bufReq.append("<Event>");
			bufReq.append("<Action><");
			bufReq.append(DOMUtil.serializeAsXML(eventID));
			bufReq.append("/></Action>");
			
			bufReq.append("<Parms>");
	
			bufReq.append("<TunnelURL>");
			bufReq.append(DOMUtil.serializeAsXML(tunnelURL));
			bufReq.append("</TunnelURL>");			
	
			// add areas for each response, don't send unless something is there
			if (eventID.equals("npiDeploymentsUI") ||
				eventID.equals("selectNPIDeploymentUI"))
			{
				// ShowTabs is sent only for the top-level panels; the deployment selection step of
				// the category wizard leaves it out.
				if (eventID.equals("npiDeploymentsUI"))
					bufReq.append("<ShowTabs>true</ShowTabs>");
				bufReq.append("<Deployments>");
				Vector names = tibConfig.getDeploymentNames();
				if (names != null && names.size() != 0)
				{
					for (int idx = 0;idx < names.size();idx++)
					{
						bufReq.append("<Deployment>");
						bufReq.append("<Name>");
						bufReq.append(DOMUtil.serializeAsXML((String)names.elementAt(idx)));
						bufReq.append("</Name>");
						bufReq.append("</Deployment>");
					}
				}
				bufReq.append("</Deployments>");
			}
			else if (eventID.equals("addNPIDeploymentUI"))
			{
				// nothing extra is sent for the add deployment panel
			}
			else if (eventID.equals("npiCategoriesUI"))
			{
				bufReq.append("<ShowTabs>true</ShowTabs>");
				bufReq.append("<Categories>");
				// The categories come as a map from ID to display name, and each entry becomes one
				// Category element.
				Properties props = tibConfig.getAllChildCategories(null, usePlugin);
				Enumeration names = props.propertyNames();
				if (names != null && names.hasMoreElements())
				{
					while (names.hasMoreElements())
					{
						String id = (String)names.nextElement();
						String name = props.getProperty(id);
						bufReq.append("<Category>");
						bufReq.append("<Name>");
						bufReq.append(DOMUtil.serializeAsXML(name));
						bufReq.append("</Name>");
						bufReq.append("<ID>");
						bufReq.append(DOMUtil.serializeAsXML(id));
						bufReq.append("</ID>");
						bufReq.append("</Category>");
					}
				}
				bufReq.append("</Categories>");
			}
			else if (eventID.equals("selectGadgetUI"))
			{
				bufReq.append("<DeploymentID>");
				bufReq.append(DOMUtil.serializeAsXML(d_name));
				bufReq.append("</DeploymentID>");

				bufReq.append("<Services>");
                Element services = tibConfig.getNPSServices(d_name, userContext);

                int idx = 0;
                // Gadget children are read by index until DOMUtil.get returns null, so the loop
                // stops at the first missing index.
                for (idx=0; ; idx++) {
                	Element service = DOMUtil.get(services, "Gadget", idx);
                	if (service == null)
                		break;

                	String name = DOMUtil.getString(service, "DisplayName");
                	String id = DOMUtil.getString(service, "ID");
						
					bufReq.append("<Service>");
					bufReq.append("<DisplayName>");
					bufReq.append(DOMUtil.serializeAsXML(name));
					bufReq.append("</DisplayName>");
					bufReq.append("<ID>");
					bufReq.append(DOMUtil.serializeAsXML(id));
					bufReq.append("</ID>");
					bufReq.append("</Service>");
				}
				bufReq.append("</Services>");
			}
			// The settings panels send only non-empty fields, so the template can tell which
			// values to prefill.
			if (eventID.equals("categorySettingsUI"))
			{
				if (!d_name.equals(""))
				{
					bufReq.append("<DeploymentID>");
					bufReq.append(DOMUtil.serializeAsXML(d_name));
					bufReq.append("</DeploymentID>");
				}
				if (!g_id.equals(""))
				{
					bufReq.append("<GadgetID>");
					bufReq.append(DOMUtil.serializeAsXML(g_id));
					bufReq.append("</GadgetID>");
				}
				if (!g_dn.equals(""))
				{
					bufReq.append("<GadgetDN>");
					bufReq.append(DOMUtil.serializeAsXML(g_dn));
					bufReq.append("</GadgetDN>");
				}
				if (!c_id.equals(""))
				{
					bufReq.append("<CategoryID>");
					bufReq.append(DOMUtil.serializeAsXML(c_id));
					bufReq.append("</CategoryID>");
				}
				if (!c_name.equals(""))
				{
					bufReq.append("<CategoryName>");
					bufReq.append(DOMUtil.serializeAsXML(c_name));
					bufReq.append("</CategoryName>");
				}
				if (!c_description.equals(""))
				{
					bufReq.append("<CategoryDesc>");
					bufReq.append(DOMUtil.serializeAsXML(c_description));
					bufReq.append("</CategoryDesc>");
				}
			}
			else if (eventID.equals("deploymentSettingsUI"))
			{
				if (!d_name.equals(""))
				{
					bufReq.append("<DeploymentID>");
					bufReq.append(DOMUtil.serializeAsXML(d_name));
					bufReq.append("</DeploymentID>");
				}
				if (!d_address.equals(""))
				{
					bufReq.append("<Address>");
					bufReq.append(DOMUtil.serializeAsXML(d_address));
					bufReq.append("</Address>");
				}
				if (!d_port.equals(""))
				{
					bufReq.append("<Port>");
					bufReq.append(DOMUtil.serializeAsXML(d_port));
					bufReq.append("</Port>");
				}
			}
			else if (eventID.equals("updateServicesUI") ||
				eventID.equals("updateServicesFinishedUI"))
			{
				bufReq.append("<DeploymentID>");
				bufReq.append(DOMUtil.serializeAsXML(d_name));
				bufReq.append("</DeploymentID>");

				bufReq.append("<CategoriesCreated>");
				// The running count is sent back so that the next updateServicesUI request can
				// carry it in categoriesCreatedCount.
				bufReq.append(String.valueOf(categoriesCreated));
				bufReq.append("</CategoriesCreated>");
			}
			else if (eventID.equals("npiWebServicesUI")) 
			{
				bufReq.append("<ShowTabs>true</ShowTabs>");
			} 
			else if (eventID.equals("npiMonitorUI")) 
			{
				bufReq.append("<ShowTabs>true</ShowTabs>");
			} 
			else if (eventID.equals("npiSettingsUI")) 
			{
				bufReq.append("<ShowTabs>true</ShowTabs>");
			} 
			
			bufReq.append("</Parms>");
			bufReq.append("</Event>");
			
		    // create the template
			TransformerFactory tFactory = TransformerFactory.newInstance();
			String stylePath = null;
			// The stylesheet is found the same way as in displayLoginForDeployment, but this one
			// is npiadmin.xsl.
			if (usePlugin)
			{
				stylePath = stripPath(APPortal.getPortalInstallationDirectory()) + "/npi/resources/npiadmin.xsl";
			}
			else
			{
		        String servletPath = servletRequest.getServletPath();
		        stylePath =  context.getRealPath("/npi/resources/npiadmin.xsl");
			}
		    Transformer transformer = tFactory.newTransformer(new StreamSource(new File(stylePath)));
	
			StringWriter writer = new StringWriter();
			StringReader reader = new StringReader(bufReq.toString());
		    transformer.transform(new StreamSource(reader), new StreamResult(writer));
		    retStr = writer.toString();	    
		}
		return retStr;
	}

	/**
	 * Accepts URLs with no scheme, or with an http or https scheme. Letters are lowercased and
	 * outer whitespace trimmed first. A colon with no '/', '?' or '#' before it marks a scheme, so
	 * "mailto:x" and "javascript:..." fail, while "/a?x=b:c" passes because '/' comes before the
	 * colon.
	 */
	private static boolean isSafeReturnURL(String url)
	{
		String u = url.trim().toLowerCase();
		int colon = u.indexOf(':');
		if (colon == -1)
			return true;
		for (int i = 0; i < colon; i++)
		{
			char c = u.charAt(i);
			if (c == '/' || c == '?' || c == '#')
				return true;
		}
		return u.startsWith("http:") || u.startsWith("https:");
	}

   	/**
   	 * Removes one trailing '/' or '\' from a directory path: "C:\portal\" becomes "C:\portal", and
   	 * "/opt/p//" becomes "/opt/p/". A null path is returned as null.
   	 */
   	public static String stripPath(String path)
	{     
		if (path != null && (path.charAt(path.length()-1) == '\\' || path.charAt(path.length()-1) == '/'))
			return path.substring(0, path.length()-1);
	    return path;
	}
}
