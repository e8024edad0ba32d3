/*
 * Receives XIS events and runs one portal operation per action name. Each handler reads its inputs
 * from the event's parameter element and writes its result back into that element, either as a
 * Response child or as a fault. Apart from login, each handler that uses a session rebuilds it by
 * passing the caller's UserContext to DefaultPortalRequest; UserContext is the session id that
 * login returned as Context. The listing handlers build XML text from ConfigManager data.
 * createService and deleteService add and remove directory objects. getServiceData and
 * configureService fetch rendered output over HTTP from the portal runtime servlet at a base URL
 * the caller supplies.
 */
package com.novell.pi.nps;

import com.novell.nps.PortalException;
import com.novell.nps.PortalServlet;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.ObjectContextSearch;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.PortalGroupConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.SchemeConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.pi.PIException;
import com.novell.xis.base.XisEvent;
import com.novell.xis.base.XisListener;
import com.novell.xis.xml.DOMUtil;
import com.novell.xis.xml.XisDOMFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.naming.ldap.Rdn;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import java.util.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Dispatcher implements XisListener
{
	/**
	 * Tag used both for Debug.log calls and as the prefix of console messages in this class.
	 */
	public static final String DT = "Dispatcher";

	/**
	 * Action names are matched exactly and case-sensitively. personalizeService shares
	 * getServiceData, which reads the action itself to add the configurable flag to its request. A
	 * PIException from any handler is printed and swallowed, so the caller only sees a failure
	 * where a handler called setFault.
	 */
	public void handleEvent(XisEvent event)
	{
		try
		{
			String actionStr = event.getAction();
			// Runs before the action check, so even a null or unsupported action triggers the
			// initialization probe.
			_init();
			if (actionStr == null)
			{
				System.out.println(DT + ".handleEvent(): Action not specified");
			}
			else if (actionStr.equals("login"))
				login(event);
			else if (actionStr.equals("logout"))
				logout(event);
			else if (actionStr.equals("getGadgets"))
				getGadgets(event);
			else if (actionStr.equals("getServices"))
				getServices(event);
			else if (actionStr.equals("getGadgets"))
				getServices(event);
			else if (actionStr.equals("getServiceData"))
				getServiceData(event);
			else if (actionStr.equals("getPages"))
				getPages(event);
			else if (actionStr.equals("getPageData"))
				getPageData(event);
			else if (actionStr.equals("getServiceStylesheets"))
				getServiceStylesheets(event);
			else if (actionStr.equals("deleteService"))
				deleteService(event);
			else if (actionStr.equals("createService"))
				createService(event);
			else if (actionStr.equals("configureService"))
				configureService(event);
			else if (actionStr.equals("personalizeService"))
				getServiceData(event);
			else
				System.out.println(DT + ".dispatch(): Action not supported");
		}
		catch (PIException e)
		{
			System.out.println("Error dispatching: " + e.toString());
		}
	}

	/**
	 * Returns the directory's normalized form of the name when it contains '='. It returns null
	 * when the normalized name has no '=' or when normalization throws, so callers treat null as
	 * "not a DN".
	 */
	protected String isLdapFormat(PortalSession session, String sLdapName)
	{
		PortalConnection pc = AuthenticationManager.getConnection(session);
		String sName = null;
		try
	    {
			sName = pc.normalizeObjectDN(sLdapName);
	        // For example "fred" gives null, while "cn=fred,o=org" is kept in its normalized form.
	        if( sName.indexOf('=') == -1 )
	            sName = null;
	    }
	    catch( PortalDirectoryException ex )
	    {
	        // Do nothing
	    }

	    return sName;
	}

	/**
	 * Constructs a distinguished name (DN) for the specified object,
	 * if possible.
	 *
	 * If the specified object, e.g. fred, does not appear to be a
	 * DN, e.g., does not have the format cn=fred,ou=,o=, then this
	 * method will try to construct a full DN from the object using
	 * a user's current context and/or user's public context
	 *
	 * @param session - The PortalSession object to construct the name from
	 * @param username - The name to resolve
	 * @return the full DN if one could be constructed; otherwise the given username
	 **/
	protected String getFullLdapDN(PortalSession session, String username)
	{
		String fullDN = null;
		// First, check whether the username has the input format for distinguished names
		fullDN = isLdapFormat(session, username);

		// Next, check if the option of Contextless Login is enabled in the Portal Configuration, and
		// a Public User has been defined.
		if( fullDN == null)
		{
			// The name as given is the fallback result whenever contextless lookup is off, fails,
			// or finds no single match.
			fullDN = username;
			// The setting defaults to 1 when absent, so lookup runs unless it is explicitly set to
			// 0. Lookup also needs a non-empty public user name and a non-null username.
			if( ConfigManager.getSingleIntSetting( "Contextless Login", 1 ) != 0
				&& ConfigManager.getPublicUserName().length() > 0
				&& username != null)
			{
				Collection objDNs = null;
				try
				{
					objDNs = ObjectContextSearch.getObjectFullDNList(username, session);
				}
				catch (PortalException e)
				{
					// A failed search is only logged; objDNs stays null and the username is
					// returned unchanged.
					Debug.log( DT, Debug.LOG_HIGH, e );
				}

				if( objDNs != null )
				{
					int size = objDNs.size();
					// Only a unique match is used; none or several leave the name as given.
					if( size > 0 && size <= 1 )
					{
						// unique object found. Update authorization
						Iterator iter = objDNs.iterator();
						if( iter != null )
							fullDN = (String)iter.next();
					}
				}
			}
		}
		return fullDN;
	}

	/**
	 * Builds a query-string suffix in which every pair starts with '&', so it can be appended
	 * straight after an existing parameter. For example {a="x y"} becomes "&a=x+y". Only values
	 * are URL-encoded, names are appended as they are, the pair order follows the Properties
	 * enumeration, and a null argument gives "".
	 */
	public String convertParms(Properties requestParms)
    {
        if (requestParms == null)
        {
            return "";
        }


        Enumeration currentNames = requestParms.propertyNames();

        StringBuffer currentString = new StringBuffer();

        while (currentNames.hasMoreElements())
        {

            String theName = (String) currentNames.nextElement();

            currentString.append("&");
            currentString.append(theName);
            currentString.append("=");
            currentString.append(URLEncoder.encode(requestParms.getProperty(theName)));
        }

        return currentString.toString();
    }


	/**
	 * Sets the Response node on the event parameters and then a child named nodeName holding value
	 * under it; the caller reads results from this same parameter element.
	 */
	private void setResponse( XisEvent event, String nodeName, String value )
	{
		DOMUtil.set(event.getParameters(), "Response", null);
		DOMUtil.set(DOMUtil.get(event.getParameters(), "Response"), nodeName, value);
	}

	/**
	 * Parses the xml text into an element of the parameters' own document and attaches it under
	 * Response. Callers pass a single root element whose text parts were escaped with
	 * serializeAsXML.
	 */
	private void setResponse( XisEvent event, String xml )
	{
		DOMUtil.set(event.getParameters(), "Response", null);
		Element parent = DOMUtil.get(event.getParameters(), "Response");
		DOMUtil.set(parent, DOMUtil.createElement(parent.getOwnerDocument(), xml));
	}

	/**
	 * Starts from a request with empty properties and a null context, then resolves a short name
	 * to a full DN before authenticating. On success it answers with the session id as Context;
	 * other handlers pass their UserContext to DefaultPortalRequest in that same position. A
	 * failed login yields an empty Context, not a fault.
	 */
	private void login(XisEvent event) throws PIException
	{
		Element parms = event.getParameters();
		String userName = DOMUtil.getString(parms, "Username");
		String password = DOMUtil.getString(parms, "Password");
		String browserString = DOMUtil.getString(parms, "BrowserString");
		String context = null;

		HttpServletRequest req = new DefaultPortalRequest (new Properties(), new Properties(), null);
		PortalSession session = (PortalSession)req.getSession();

		userName = getFullLdapDN(session,userName);

		boolean success = AuthenticationManager.authenticate ( userName, password, session );
		// A missing BrowserString defaults to "MSIE"; the value is stored in the session whether
		// or not authentication succeeded.
		if(browserString == null)
		{
			browserString = "MSIE";
		}


		//Save the client platform in the session object
		session.setAttribute( "BROWSER_PLATFORM", browserString);

		if (success)
			context = ((HttpSession)session).getId();

		// An empty Context is how the caller learns that authentication failed.
		if( context == null )
			context = "";

		setResponse( event, "Context", context );
	}

	private void logout( XisEvent event ) throws PIException
	{
	}

	/**
	 * Lists every configured gadget as a Gadget element. ID is the full name from the
	 * configuration, and DisplayName is the result of getDNFromFDN, or the full name when that
	 * returns null. Entries are sorted case-insensitively by display name, and a null or empty
	 * list yields an empty Gadgets element.
	 */
	private void getGadgets(XisEvent event) throws PIException
    {
        Debug.log(DT,Debug.LOG_LOW,"getGadgets()-Begin");

		Element parms = event.getParameters();
		StringBuffer sb = new StringBuffer();
		sb.append("<Gadgets>");

		// Get the list of gadgets from the configuration manager
		Vector vDNList = ConfigManager.getGadgetDNList();
		if ((vDNList != null)
			&& (vDNList.size() != 0))
		{
			// Keyed by display name, so two gadgets that share a display name collapse into one
			// entry, and the later one in the list wins.
			Hashtable htAvailableGadgets = new Hashtable();
			String sTemp = null;
			Debug.log(DT, Debug.LOG_LOW, "Got " +
						vDNList.size() + " pages from PCO");

			Enumeration nameEnum = vDNList.elements();
			String sDNName = null;
			while (nameEnum.hasMoreElements())
			{
				sTemp = (String) nameEnum.nextElement();
				sDNName = AdminAPI.getDNFromFDN(sTemp);
				if (sDNName != null) {
					htAvailableGadgets.put(sDNName, sTemp);
				} else {
					htAvailableGadgets.put(sTemp, sTemp);
				}
			}

			//now I need to sort the list
			String[] saDNList = new String[htAvailableGadgets.size()];
			sTemp = null;
			int i = 0;
			for (Enumeration e = htAvailableGadgets.keys(); e.hasMoreElements();)
			{
				sTemp = (String)e.nextElement();
				saDNList[i] = sTemp;
				i++;
			}

			// For example "beta", "Alpha", "gamma" come out as Alpha, beta, gamma.
			Arrays.sort(saDNList, String.CASE_INSENSITIVE_ORDER);

			for (i = 0; i < saDNList.length ; i++) {
				sb.append("<Gadget>");
				sb.append("<ID>" + DOMUtil.serializeAsXML((String)htAvailableGadgets.get(saDNList[i])) + "</ID>");
				sb.append("<DisplayName>" + DOMUtil.serializeAsXML(saDNList[i]) + "</DisplayName>");
				sb.append("</Gadget>");
			}
		}
		sb.append("</Gadgets>");

		setResponse(event, sb.toString());

        Debug.log(DT,Debug.LOG_LOW,"getGadgets()-End");
	}

	/**
	 * ClientID, DisplayName and GadgetID are all required; if any is missing the method returns
	 * with no response and no fault. It creates a page object, builds and saves a scheme holding
	 * one gadget assignment, makes sure a portal group for the client exists, and adds the page
	 * GUID to that group. It answers with the assignment's unique ID. A directory failure at any
	 * step logs and returns, and the steps already done are not undone.
	 */
	private void createService(XisEvent event) throws PIException
	{
		Debug.log(DT,Debug.LOG_LOW,"createService()-Begin");

		Element parms = event.getParameters();
		String context = DOMUtil.getString(parms, "UserContext");

		String clientID = DOMUtil.getString(parms, "ClientID");
		String displayName = DOMUtil.getString(parms, "DisplayName");
		String gadgetID = DOMUtil.getString(parms, "GadgetID");
		System.out.println("called nps.createService()");

		//If there is no client specified, stop
		if (clientID == null || clientID.length() == 0)
		{
			Debug.log(DT, Debug.LOG_LOW, "createService()-no clientID");
			return;
		}

		//if a displayName isn't specified, stop
		if (displayName == null || displayName.length() == 0)
		{
			Debug.log(DT, Debug.LOG_LOW, "createService()-no displayName");
			return;
		}

		//if a gadgetID isn't specified, stop
		if (gadgetID == null || gadgetID.length() == 0)
		{
			Debug.log(DT, Debug.LOG_LOW, "createService()-no gadgetID");
			return;
		}

		HttpServletRequest req = new DefaultPortalRequest (new Properties(), new Properties(), context);
		PortalSession session = (PortalSession)req.getSession();
		PortalConnection pc = AuthenticationManager.getConnection(session);

		//Build a Page object
		PageConfig newPage = new PageConfig();
		String sCurrentObject = null;
		//Build the page FDN as follows
		//1. Get a unique DN for the DisplayName in the scheme container
		//2. create the page object
		try
		{
			// sCurrentObject becomes both the page object's DN and the scheme's FDN below, which
			// ties the saved scheme to this page.
			sCurrentObject = pc.getUniqueDN(displayName, ConfigManager.getSchemeContainer());
			newPage.createObject( pc, sCurrentObject, ConfigManager.getPCOFDN() );
		}
		catch (PortalDirectoryException pde)
		{
			Debug.log(DT, Debug.LOG_HIGH, pde);
			Debug.log(DT, Debug.LOG_LOW, "createService()-End because of exception");
			return;
		}

		//Trick a scheme into thinking it came out of NPS
		Scheme tempScheme = new Scheme();
		// The scheme is tied to the new page through its FDN and object ID (the page GUID). It
		// carries the display name as Name and the ClientID as Description.
		tempScheme.setSchemeID( ConfigManager.getGUIDAsInt());
		tempScheme.setFDN( sCurrentObject );
		tempScheme.setObjectID( newPage.getGUID() );
		tempScheme.setPortalID( ConfigManager.getPCOID() );
		ConfigData schemeSettings = new ConfigSettings();
		schemeSettings.setSetting( "Scheme Type", "3 Column" );
		schemeSettings.setIntSetting( "Scheme Priority", Integer.MAX_VALUE );
		schemeSettings.setSetting( "Name", displayName );
		schemeSettings.setSetting( "ServiceName", tempScheme.getObjectID());
		schemeSettings.setSetting( "Description", clientID );
		tempScheme.setSettings( schemeSettings );

		GadgetAssignment tempGA = new GadgetAssignment();
		tempGA.setAssignmentName(displayName);
		tempGA.setGadgetAssignmentID( ConfigManager.getGUIDAsInt());
		tempGA.setScheme( tempScheme );
		tempGA.setColumn( "Column 1" );
		tempGA.setLocation( "Body" );
		tempGA.setIntPriority(1);
		tempGA.setHasFrame( true );
		// This unique ID is also returned as ServiceID; deleteService later finds the scheme from
		// the text before its first ':'.
		tempGA.setServiceName(tempGA.getUniqueID());
		tempGA.setGadgetDN( gadgetID );
		String sGadgetGuid = null;
		try
		{
			// Resolves the gadget DN to its GUID. On failure the page object created above
			// remains, but no scheme is saved.
			sGadgetGuid = pc.setObjectGUID( gadgetID );
		}
		catch (PortalDirectoryException pde)
		{
			Debug.log(DT, Debug.LOG_HIGH, gadgetID + " is not a valid gadget object");
			Debug.log( DT, Debug.LOG_HIGH, pde );
			return;
		}
		tempGA.setGadgetID( sGadgetGuid );

		Vector vAssignments = new Vector();
		vAssignments.add( tempGA );
		tempScheme.setGadgetAssignments( vAssignments );

		PageConfig tempPageConfig = new PageConfig();
		tempPageConfig.setFDN( tempScheme.getFDN() );
		tempPageConfig.setPortalDN( ConfigManager.getPCOFDN() );
		tempPageConfig.setScheme( tempScheme );

		try
		{
			AdminAPI.savePortalScheme( pc, tempPageConfig, 1, null );
		}
		catch (PortalDirectoryException pde)
		{
			Debug.log(DT, Debug.LOG_HIGH, pde);
			Debug.log(DT, Debug.LOG_LOW, "createService()-End because of exception");
			return;
		}

		//if the portal group doesn't exist, create it
		StringBuffer sbPortalGroup = new StringBuffer();
		// The ClientID is escaped as an RDN value, so "acme,inc" gives "cn=acme\,inc," followed by
		// the scheme container.
		boolean bCreatePG = false;
		sbPortalGroup.append("cn=");
		sbPortalGroup.append( Rdn.escapeValue( clientID ) );
		sbPortalGroup.append(",");
		sbPortalGroup.append(ConfigManager.getSchemeContainer());
		String sPortalGroupName = sbPortalGroup.toString();
		try
		{
			// Any PortalDirectoryException here is taken to mean that no object exists yet, so the
			// group is created. An existing bhPortalGroup is reused, and an object of any other
			// type aborts the method.
			String sType = pc.getObjectType(sPortalGroupName);
			if( sType.equalsIgnoreCase("bhPortalGroup"))
			{
				bCreatePG = false;
			}
			else
			{
				Debug.log(DT, Debug.LOG_HIGH, "An object that is not a portal group already exists as " + sPortalGroupName);
				return;
			}
		}
		catch (PortalDirectoryException e)
		{
			bCreatePG = true;
		}


		if (bCreatePG)
		{
			PortalGroupConfig pgc = new PortalGroupConfig();
			// A new group gets the filter "(cn=*)", and filter rights are then granted over the
			// portal containers.
			pgc.setFilterString( "(cn=*)" );
			try
			{
				pgc.createObject(pc, sPortalGroupName,  ConfigManager.getPCOFDN());
				pgc.grantFilterStringRights(pc, ConfigManager.getPCOFDN(), ConfigManager.getPortalContainers());
			}
			catch (PortalDirectoryException pde)
			{
				Debug.log(DT, Debug.LOG_HIGH, "Error creating portal group " +
										sPortalGroupName);
				Debug.log( DT, Debug.LOG_HIGH, pde );
				return;
			}
		}

		try
		{
			// The normalized name is used for both the attribute write and the cache refresh, so
			// both refer to the same form of the DN.
			sPortalGroupName = pc.normalizeObjectDN( sPortalGroupName );
			pc.addStringAttributeValue( sPortalGroupName, "bhGUIDList", newPage.getGUID() );
			// indicate that portal group cache has to be refreshed
			ConfigManager.refreshPortalGroup( sPortalGroupName );
		}
		catch (PortalDirectoryException pde)
		{
			Debug.log( DT, Debug.LOG_HIGH, pde );
			return;
		}

		// Clears the session's saved inheritance after the new page and group changes.
		ConfigManager.removeSavedInheritance(session);

		String serviceID = tempGA.getUniqueID();

		String elemStr = "<ServiceID>" + serviceID + "</ServiceID>";
		setResponse( event, elemStr );
		System.out.println("called nps.createService()-end");

		Debug.log(DT,Debug.LOG_LOW,"createService()-End");
	}

	/**
	 * For every page in the session's page list, each gadget assignment becomes one Service
	 * element with ID, DisplayName and ServiceName. Pages without a scheme or without assignments
	 * contribute nothing, and an empty page list gives an empty Services element.
	 */
	private void getServices(XisEvent event) throws PIException
	{
		Element parms = event.getParameters();
		String context = DOMUtil.getString(parms, "UserContext");
		HttpServletRequest req = new DefaultPortalRequest (new Properties(), new Properties(), context);
		PortalSession session = (PortalSession)req.getSession();
		AuthenticationManager.getConnection(session);
		StringBuffer sb = new StringBuffer();
		sb.append("<Services>");

		Vector vPages = ConfigManager.getPageList( session );
		if ((vPages != null)
			&& (vPages.size() != 0))
		{
			PageConfig tempPageConfig = null;
			String sName = null;
			String sDescription = null;
			boolean bAlternateColor = true;
			Enumeration ePages = vPages.elements();
			while (ePages.hasMoreElements())
			{
				tempPageConfig = (PageConfig) ePages.nextElement();

				Vector vAssign = null;
				if ( tempPageConfig.getScheme() != null )
					vAssign = tempPageConfig.getScheme().getGadgetAssignments();
				if ((vAssign != null)
					&& (vAssign.size() != 0))
				{
					Enumeration eAssign = vAssign.elements();
					GadgetAssignment tempGA = null;
					String sServiceName = null;
					while (eAssign.hasMoreElements())
					{
						tempGA = (GadgetAssignment) eAssign.nextElement();
						sb.append("<Service>");
						sb.append("<ID>" +
									DOMUtil.serializeAsXML(
											tempGA.getUniqueID()) + "</ID>");
						sb.append("<DisplayName>" +
									DOMUtil.serializeAsXML(
											tempGA.getAssignmentName()) +
									"</DisplayName>");
						sb.append("<ServiceName>" +
									DOMUtil.serializeAsXML(
											tempGA.getServiceName()) +
									"</ServiceName>");

						// supported device formats
						sb.append("<SupportedFormats>");
							sb.append("<Format>");
								sb.append("<ID>XML</ID>");
							sb.append("</Format>");
							sb.append("<Format>");
								sb.append("<ID>HTML</ID>");
							sb.append("</Format>");
						sb.append("</SupportedFormats>");
						sb.append("</Service>");

					}
				}
			}
		}
		sb.append("</Services>");

		setResponse( event, sb.toString() );
	}

	/**
	 * DeviceID defaults to HTML and LanguageID to en. Name/Value pairs under HttpRequestParameters
	 * are gathered into Properties and forwarded. For HTML, the runtime servlet at DirectURL is
	 * asked for the service with the context as NPSID; a 200 reply's stream becomes a Content
	 * element, and otherwise a fault is set. XML is accepted but produces nothing.
	 */
	private void getServiceData(XisEvent event) throws PIException
	{
		Element parms = event.getParameters();
		Document doc = parms.getOwnerDocument();
		String action = event.getAction();

		String context = DOMUtil.getString(parms, "UserContext");
		String serviceID = DOMUtil.getString(parms, "ID");
		String deviceID = DOMUtil.getString(parms, "DeviceID");
		String languageID = DOMUtil.getString(parms, "LanguageID");
		String tunnelURL = DOMUtil.getString(parms, "TunnelURL");
		String directURL = DOMUtil.getString(parms, "DirectURL");
		Element parmsElem = DOMUtil.get(parms, "HttpRequestParameters");

		if(deviceID == null)
		{
			deviceID = "HTML";
		}

		if(languageID == null)
		{
			languageID = "en";
		}

		Properties parmProps = null;
		if( parmsElem != null)
		{
			// Every child of HttpRequestParameters must be an element, because each sibling is
			// cast to Element.
			for (Element parm = (Element)parmsElem.getFirstChild();
					parm != null;
					parm = (Element)parm.getNextSibling())
			{
				String name = DOMUtil.getString( parm, "Name" );
				String value = DOMUtil.getString( parm, "Value" );
				if( parmProps == null)
				{
					parmProps = new Properties();
				}
				// A missing Value becomes "", so the parameter is still sent as "name=".
				if( value == null )
					value = "";
				parmProps.setProperty(name,value);
			}
		}

		InputStream retStr = null;

		// The match is exact, so "html" in lower case falls through to the unsupported branch.
		if(deviceID.equals("HTML"))
		{
			boolean validContext = true;
			boolean contentRead = false;
			if(context == null)
				validContext = false;
			else
			{
				String parmString = convertParms(parmProps);
				try
				{
					String urlAction = "";
					// Only personalizeService adds NPAction=Configurable ahead of the fixed
					// parameters.
					if (action.equals("personalizeService"))
					{
						urlAction = "NPAction=Configurable&";
					}
					URL serviceURL = new URL(directURL + "/nps/servlet/runtime?"
												+ urlAction + "NPServiceDataType=ServiceAsData&FULLPAGE=branding&REMOTE_PROVIDER=TIBCO&NPService="
												+ URLEncoder.encode(serviceID) + "&ServiceNotFound=error&NPSID="
												+ URLEncoder.encode(context) + "&TUNNELURL="
												+ URLEncoder.encode(tunnelURL) + parmString);

					// the session id is left out of the log
					System.out.println("Portal Request: " + directURL + " NPService=" + serviceID);
					HttpURLConnection theCon = (HttpURLConnection)serviceURL.openConnection();
					int retCode = theCon.getResponseCode();


					// For status codes of 400 and above getInputStream throws and control reaches
					// the catch. Other non-200 codes still open a stream, but the request is
					// marked invalid.
					retStr = theCon.getInputStream();

					if ((retCode != 200) || (retStr == null))
					{
						System.out.println("Http response: " + retCode);
						validContext = false;
					}
					else
						contentRead = true;
				}
				catch (Exception e)
				{
					validContext = false;
					System.out.println("Error getting NPS Content: " + e);
				}

				// After a failed fetch the context still counts as valid if its session is logged
				// in, so the caller gets ContentError instead of InvalidContext.
				if( validContext == false )
				{
					HttpServletRequest req = new DefaultPortalRequest (new Properties(), new Properties(), context);
					PortalSession session = (PortalSession)req.getSession();
					if(AuthenticationManager.getAuthenticationState(session).equals("StateLoggedIn"))
					{
						validContext = true;
					}
				}
			}

			// The outcome is InvalidContext when no context is given or its session is not logged
			// in, ContentError when the session is valid but the fetch failed, and the content
			// otherwise.
			if (validContext == false)
			{
				event.setFault( "Invalid context for request", "InvalidContext" );
			}
			else if (contentRead == false)
			{
				event.setFault( "Error getting portal content", "ContentError" );
			}
			else
			{
				// Unlike the other handlers, the result is appended directly under the parameters
				// rather than under Response. The open stream is handed to XisDOMFactory and is
				// not closed here.
				XisDOMFactory.getObjectRef((Element) parms.appendChild(doc.createElement("Content")), retStr);
			}

		}
		else if ( deviceID.equals("XML"))
		{
			// Personalization/Configuration not supported yet.
		}
		else
		{
			System.out.println(DT+".getServiceData(): requested deviceID not supported: " + deviceID);
		}

	}

	/**
	 * Each page becomes a Page element whose ID is its FDN. DisplayName is the page name, or the
	 * FDN when the name is null or empty, and Description is written only when it is non-empty.
	 */
	private void getPages(XisEvent event) throws PIException
	{
		Element parms = event.getParameters();
		String context = DOMUtil.getString(parms, "UserContext");
		HttpServletRequest req = new DefaultPortalRequest (new Properties(), new Properties(), context);
		PortalSession session = (PortalSession)req.getSession();
		AuthenticationManager.getConnection(session);
		StringBuffer sb = new StringBuffer();
		sb.append("<Pages>");

		Vector vPages = ConfigManager.getPageList( session );
		if ((vPages != null)
			&& (vPages.size() != 0))
		{
			PageConfig tempPageConfig = null;
			String sName = null;
			String sDescription = null;
			boolean bAlternateColor = true;
			Enumeration ePages = vPages.elements();
			while (ePages.hasMoreElements())
			{
				tempPageConfig = (PageConfig) ePages.nextElement();
				sName = tempPageConfig.getName();
				sDescription = tempPageConfig.getDescription();
				sb.append("<Page>");
				sb.append("<ID>" + DOMUtil.serializeAsXML( tempPageConfig.getFDN() ) + "</ID>");
				if (sName != null && sName.length() != 0)
				{
					sb.append("<DisplayName>" + DOMUtil.serializeAsXML( sName ) +
								"</DisplayName>");
				}
				else
				{
					sb.append("<DisplayName>" +
								DOMUtil.serializeAsXML(
										tempPageConfig.getFDN()) +
								"</DisplayName>");
				}
				if (sDescription != null && sDescription.length() != 0)
				{
					sb.append("<Description>" + DOMUtil.serializeAsXML( sDescription ) +
								"</Description>");
				}
				sb.append("</Page>");
			}
		}
		sb.append("</Pages>");

		setResponse( event, sb.toString() );
	}

	private void getPageData(XisEvent event) throws PIException
	{
	}

	private void getServiceStylesheets(XisEvent event) throws PIException
	{
	}

	/**
	 * The ID expected here is the assignment ID that createService returned. The method finds the
	 * scheme, deletes its directory object and refreshes the scheme cache. It then searches the
	 * whole directory from the root for entries whose bhGUIDList holds that GUID and removes the
	 * value. No response or fault is set in any case.
	 */
	private void deleteService(XisEvent event) throws PIException
	{
		Debug.log(DT,Debug.LOG_LOW,"deleteService()-Begin");
		Element parms = event.getParameters();
		String serviceID = DOMUtil.getString(parms, "ID");
		String context = DOMUtil.getString(parms, "UserContext");
		HttpServletRequest req = new DefaultPortalRequest (new Properties(), new Properties(), context);
		PortalSession session = (PortalSession)req.getSession();
		PortalConnection pc = AuthenticationManager.getConnection(session);

		//delete the page object
		//the passed in ID is the assignment, need to find the page first
		if (serviceID == null || serviceID.length() == 0)
		{
			Debug.log(DT, Debug.LOG_LOW, "No serviceID passed in.");
			Debug.log(DT, Debug.LOG_LOW, "deleteService()-End");
			return;
		}

		SchemeConfig currentSchemeConfig = getPageObjectFromAssignmentID(serviceID);
		if (currentSchemeConfig == null)
		{
			//then we couldn't find the page object
			Debug.log(DT, Debug.LOG_LOW, "Can't find matching Page object from serviceID.");
			Debug.log(DT, Debug.LOG_LOW, "deleteService()-End");
			return;
		}

		String sObjectGUID = null;
		String sObject = currentSchemeConfig.getFDN();

		//get the GUID
		try
		{
			// The GUID is read before the object is deleted, because both the cache refresh and
			// the later cleanup search need it.
			sObjectGUID = pc.setObjectGUID(sObject);
			//delete the object
			pc.deleteObject(sObject);
			//remove from scheme cache
			ConfigManager.refreshPortalScheme( sObject, sObjectGUID );
		}
		catch (PortalDirectoryException pde)
		{
			Debug.log(DT, Debug.LOG_HIGH, pde);
			Debug.log(DT, Debug.LOG_LOW, "deleteService()-End");
			return;
		}

		// Remove guid from the GUID list of every object that references it
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		sb.append("bhGUIDList");
		sb.append("=");
		sb.append(sObjectGUID);
		sb.append(")");
		String sQueryString = sb.toString();

		Vector vDNs = null;
		try
		{
			vDNs =
				pc.searchDirectory("", sQueryString, PortalConnection.SEARCH_SCOPE_SUB);
		}
		catch (PortalDirectoryException pde)
		{
			Debug.log(DT, Debug.LOG_HIGH, pde);
		}
		if (vDNs != null)
		{
			String sTemp = null;
			for (Enumeration e = vDNs.elements(); e.hasMoreElements();)
			{
				sTemp = (String) e.nextElement();
				try
				{
					pc.removeStringAttribute(sTemp, "bhGUIDList", sObjectGUID);
				}
				catch (PortalDirectoryException pde)
				{
					Debug.log(DT, Debug.LOG_HIGH, pde);
				}
			}
		}

		Debug.log(DT,Debug.LOG_LOW,"deleteService()-End");
	}

	/**
	 * Takes the text before the first ':' as the scheme GUID, so "g1:a7" looks up "g1". A null or
	 * empty ID, or one without ':', returns null.
	 */
	private SchemeConfig getPageObjectFromAssignmentID(String sID)
	{
		String sObjectGUID = null;
		SchemeConfig currentSchemeConfig = null;

		if (sID != null && sID.length() != 0)
		{
			int index = sID.indexOf(":");
			if (index != -1)
			{
				sObjectGUID = sID.substring(0, index);
				currentSchemeConfig =
					(SchemeConfig) ConfigManager.lookupPortalScheme(sObjectGUID);
			}
		}
		return currentSchemeConfig;
	}

	/**
	 * Fetches remote admin mode for the assignment ID and returns the body Base64-encoded as
	 * Response/Content. The connection opens only when DeviceID is null or starts with HTML and a
	 * context is given; the read happens only when DeviceID is null or exactly "HTML". Any other
	 * DeviceID other than XML prints a message and closes the stream.
	 */
	private void configureService(XisEvent event) throws PIException
	{
		Element parms = event.getParameters();
		String context = DOMUtil.getString(parms, "UserContext");
		String serviceID = DOMUtil.getString(parms, "ID");
		String deviceID = DOMUtil.getString(parms, "DeviceID");
		String languageID = DOMUtil.getString(parms, "LanguageID");
		String directURL = DOMUtil.getString(parms, "DirectURL");
		String tunnelURL = DOMUtil.getString(parms, "TunnelURL");

		HttpServletRequest req = new DefaultPortalRequest (new Properties(), new Properties(), context);
		PortalSession session = (PortalSession)req.getSession();
		InputStream retStr = null;

		PortalConnection pc = AuthenticationManager.getConnection(session);

		// This is a prefix test, so "HTML5" opens a connection here but fails the exact check
		// below, and its stream is then closed unread in the last branch.
		if(deviceID == null || deviceID.indexOf("HTML") == 0)
		{

		   try
			{
				if(context != null)
				{
					URL serviceURL = new URL(directURL + "/nps/servlet/runtime?NPService=RemoteAdminService"
												+ "&NPServiceDataType=ServiceAsData&FULLPAGE=branding&REMOTE_PROVIDER=TIBCO"
												+ "&remote_action=EnterRemoteAdminMode&Select=true&AssignmentID="
												+ URLEncoder.encode(serviceID) + "&NPSID=" + URLEncoder.encode(context));

					HttpURLConnection theCon = (HttpURLConnection)serviceURL.openConnection();

					retStr = theCon.getInputStream();
				}
			}
			catch(Exception e)
			{
				System.out.println("Dispatcher."+"configureService() error: " + e);
			}
		}

		if(deviceID == null || deviceID.equals("HTML"))
		{
			// Reads the stream in 1024-byte chunks until read returns -1, collecting every byte.
			byte[] lookup = new byte[1024];
			int result=0;
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();

			try
			{
				result = retStr.read(lookup);

				while(result != -1)
				{
					bytesOut.write(lookup, 0, result);
					result = retStr.read(lookup);
				}

				byte[] buffer = bytesOut.toByteArray();

				retStr.read( buffer );
				// Base64 lets any byte content travel as text in the Content node; for example 3
				// bytes become 4 characters.
				buffer = Base64.getEncoder().encode( buffer );
				setResponse( event, "Content", new String(buffer) );

				// The finally block still runs after this return, so the stream is closed on
				// success as well as on failure.
				return;
			}
			catch (Exception e)
			{
				System.out.println("Parser Error" + e);
				// When no stream was opened, because the context was null or the connection
				// failed, the read throws here and the caller gets ContentError.
				event.setFault( "Error getting portal content", "ContentError" );
			}
			finally
			{
				closeQuietly( retStr );
			}
		}
		else if ( deviceID.equals("XML"))
		{
		}
		else
		{
			System.out.println(DT+".configureService(): requested deviceID not supported: " + deviceID);
			closeQuietly( retStr );
		}
	}

	/**
	 * Ignores null and swallows close errors, so it can be called from finally or error paths
	 * without changing their outcome.
	 */
	private void closeQuietly(InputStream in)
	{
		if (in == null)
			return;
		try
		{
			in.close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Runs on every event but only acts while PortalServlet reports that it is not initialized. It
	 * then opens and immediately closes a stream to a fixed portal servlet URL on the local host,
	 * so that the servlet receives a request. A failure is only printed, and the handler runs
	 * anyway.
	 */
	private void _init()
	{
		if (!PortalServlet.isInitialized())
		{
			try
			{
				URL newURL = new URL("http://localhost:8080/nps/servlet/portal");
				newURL.openStream().close();
				System.out.println("Initialized Soap Interface");
			}
			catch (Exception e)
			{
				System.out.println("Parser Error" + e);
			}
		}
	}
}
