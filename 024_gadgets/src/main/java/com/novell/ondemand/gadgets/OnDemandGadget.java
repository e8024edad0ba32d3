package com.novell.ondemand.gadgets;

import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.command.commerce.CommerceConfig;
import com.novell.ondemand.command.commerce.Progress;
import com.novell.ondemand.command.commerce.ReadCommerceConfig;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;

/**
 * OnDemandGadget is the base class for all OnDemand gadgets
 *
 */

public class OnDemandGadget extends BaseGadgetInstance implements OnDemandXSLConstants, OnDemandGadgetConstants, CommerceConstants, AuthenticationEventListener
{
	protected final String GADGET_NAME           = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);

	protected final int ST_OK                    = 0;
	protected final int ST_WARNING               = 1;
	protected final int ST_ERROR                 = 2;

	protected boolean useSuperUser               = true;

	private int state                            = ST_OK;
	private Throwable gadgetError                = null;
	private String strGadgetMessage              = null;
	private Vector strDetailList                 = new Vector();
	private HashMap waitThreads                  = new HashMap();

	protected final ResourceBundle msg    = ResourceBundle.getBundle("OnDemandGadgetMsg", Locale.getDefault());
	protected PortalConnection portalConnection;
	private PortalConnection superConnection = null;
	protected static SuperUserConnection superUserConnectionObject;

	protected String configName                  = null;
	protected String companyRoot                 = null;
	protected String currencyCode                = null;
	protected String catalog                     = null;
	protected CommerceConfig config              = null;
	boolean bRecoverable                         = true;  // good thing everything starts out okay

	protected Progress progress = null;

	private Map getDataMap = Collections.synchronizedMap( new HashMap( 10, 8.0f ) );

	private static Class[] actionParameterClasses = new Class[2];
	static {
		try {
			actionParameterClasses[0] = Class.forName("javax.servlet.http.HttpServletRequest");
			actionParameterClasses[1] = Class.forName("org.jdom.Element");
		} catch( Exception e ) {
			Debug.log("Error initializing action handling", Debug.LOG_HIGH, e );
		}
	}


	/**
	 * Resets the gadget status
	 */
	protected void resetStatus() {
		state = ST_OK;
		gadgetError = null;
		strGadgetMessage = null;
		strDetailList = new Vector();
	}


	/**
	 * Returns the gadget status
	 * @return 0:ST_OK, 1: ST_WARNING, 2: ST_ERROR
	 */
	protected int getStatus() {
		return state;
	}


	/**
	 * Forces the gadget to handle an error condition.
	 * 
	 * @param t the exception that shows an error condition to the gadget
	 */
	protected void handleError( Throwable t ) {
		state = ST_ERROR;
		gadgetError = t;
	}


	/**
	 * Forces the gadget to handle a warning condition
	 * 
	 * @param msg String showing the cause of the warning
	 */
	protected void handleWarning( String msg ) {
		handleWarning( msg, null, true );
	}


	/**
	 * Forces the gadget to handle a warning condition
	 * 
	 * @param msg String showing the cause of the warning
	 * @param detail String for some extra information given to the user
	 */
	protected void handleWarning( String msg, String detail ) {
		handleWarning( msg, detail, true );
	}


	/**
	 * Forces the gadget to handle a warning condition
	 * 
	 * @param msg String showing the cause of the warning
	 * @param recoverable boolean to determine if the error is recoverable or not.
	 */
	protected void handleWarning( String msg, boolean recoverable ) {
		handleWarning( msg, null, recoverable );
	}


	/**
	 * Forces the gadget to handle a warning condition
	 * 
	 * @param msg String showing the cause of the warning
	 * @param detail String for some extra information given to the user, may be null
	 * @param recoverable boolean to determine if the error is recoverable or not.
	 */
	protected void handleWarning( String msg, String detail, boolean recoverable ) {
		state = ST_WARNING;
		strGadgetMessage = msg;
		if( detail != null ) {
			strDetailList.add( detail );
		}
		bRecoverable = recoverable;
	}


	/**
	 * Returns the warning message
	 * @return String with the warning message
	 */
	protected String getWarningMessage() {
		return strGadgetMessage;
	}


	/**
	 * Populates the element with the error message and any detail information.  This method is
	 * used when the error needs to be added to an already existing element.
	 * 
	 * @param parent
	 * @return Element with the xml representation of the error/warning
	 */
	private Element fillStatusElement( Element parent ) {
		if( state > ST_OK ) {
			Element ltmpError = new Element("error");
			Element ltmp = new Element("message");
			if( state != ST_ERROR ) {
				ltmp.setText( strGadgetMessage );
				for( int i=0; i < strDetailList.size(); i++ ) {
					Element ltmpDetail = new Element("detail");
					ltmpDetail.setText( (String)strDetailList.elementAt(i) );
					ltmpError.addContent(ltmpDetail);
				}
			} else if( gadgetError != null ) {
				ltmp.setText( gadgetError.getMessage() );
				Element ltmpStackTrace = new Element("stackTrace" );
				StringWriter sw = new StringWriter();
				gadgetError.printStackTrace( new PrintWriter( sw ) );
				ltmpStackTrace.setText( sw.toString() );
				ltmpError.addContent(ltmpStackTrace);
			}
			ltmpError.addContent(ltmp);
			parent.addContent(ltmpError);
		} else {
			parent.setText( "Current state is OK" );
		}
		return parent;
	}


	/**
	 * Create an error element for the error and detail information
	 * 
	 * @return Element with xml representation of the status message (error or warning) with the detail
	 */
	protected Element getStatusElement() {
		Element le = getRootElement();
		switch( state ) {
			case ST_ERROR:
				le.setAttribute( "state", "Error" );
				break;
			default:
				le.setAttribute( "state", "Message" );
		}
		return fillStatusElement( le );
	}


	/**
	 * Write the status info to the BufferedWriter passed in.  The data
	 * will be written via an XMLOutputter
	 * 
	 * @param out The BufferedWriter to output to
	 */
	protected void writeErrorData(BufferedWriter out) {
		try {
			XMLOutputter outputter = new XMLOutputter();
			outputter.output(getStatusElement(), out);
		} catch (IOException e)	{
			throw new OnDemandGadgetRuntimeException(e);
		}
	}


	/**
	 * Standard interface for a getData method for the stack trace info.  This method can be called
	 * by passing StackTrace as the state of this gadget instance
	 * 
	 * @param request HttpServletRequest from the user
	 * @param out BufferedWriter to output to
	 * @param contextDoc Document for any context information
	 */
	public void getStackTraceData(HttpServletRequest request, BufferedWriter out, Document contextDoc) throws IOException {
		try	{
			XMLOutputter outputter = new XMLOutputter();
			outputter.output(fillStatusElement( getRootElementForState("StackTrace") ), out);
		} catch (IOException e)	{
			throw new OnDemandGadgetRuntimeException(e);
		}
	}


	/**
	 * Standard interface for a getData method for the error/warning detail info.  This method can be called
	 * by passing MessageDetail as the state of this gadget instance
	 * 
	 * @param request HttpServletRequest from the user
	 * @param out BufferedWriter to output to
	 * @param contextDoc Document for any context information
	 */
	public void getMessageDetailData(HttpServletRequest request, BufferedWriter out, Document contextDoc) throws IOException {
		try	{
			state = ST_WARNING;
			XMLOutputter outputter = new XMLOutputter();
			outputter.output( fillStatusElement( getRootElementForState("MessageDetail") ), out );
		} catch (IOException e)	{
			throw new OnDemandGadgetRuntimeException(e);
		}
	}


	/**
	 * Returns the root element for the xml being output back to the client.  This root
	 * will add the name of the gadget used to populate the element being returned.
	 * 
	 * @return Element with xml root
	 */
	protected Element getRootElement() {
		Element ltmp = new Element("ondemand");
		ltmp.setAttribute("gadgetName", GADGET_NAME );
		return ltmp;
	}


	/**
	 * This method takes any string and converts any special characters in it
	 * to their escaped counterparts
	 * 
	 * @param str String to convert
	 * @return String with special characters escaped (& to &amp; etc)
	 */
	protected static String convertSpecialChars(String str)	{
		if( str == null )
			return str;
		for( int i = 0; (i = str.indexOf('&',i)) != -1; i++ ) {
			str = new StringBuffer(str.substring(0, i)).append("&amp;").append(str.substring(i + 1)).toString();
		}
		for( int i = 0; (i = str.indexOf('\'')) != -1; ) {
			str = new StringBuffer(str.substring(0, i)).append("&apos;").append(str.substring(i + 1)).toString();
		}
		for( int i = 0; (i = str.indexOf('"')) != -1; ) {
			str = new StringBuffer(str.substring(0, i)).append("&quot;").append(str.substring(i + 1)).toString();
		}
		for( int i = 0; (i = str.indexOf('<')) != -1; ) {
			str = new StringBuffer(str.substring(0, i)).append("&lt;").append(str.substring(i + 1)).toString();
		}
		for( int i = 0; (i = str.indexOf('>')) != -1; ) {
			str = new StringBuffer(str.substring(0, i)).append("&gt;").append(str.substring(i + 1)).toString();
		}
		return str;
	}


	// ----- O V E R R I D A B L E   M E T H O D S -----

	/**
	 * Sets up state info for the gadget.  Overriden by each gadget to supply method-specific functionality.
	 * 
	 * @param params
	 * @param element
	 * @throws Exception
	 */
	public void init(String[] params, Element element) throws Exception	{
	}


	/**
	 * Adds and/or replaces state information for the gadget.  This method is used specifically to a state
	 * to an Element object that is passed in
	 * 
	 * @param stateID the state that the get Data method/action will be looking for to return data to the user
	 * @param element the XML element that will be used to return data to the user
	 */
	protected void setStateForElement( String stateID, Element element ) {
		String state = element.getAttributeValue("state");
		if( getDataMap.containsKey( state ) ) {
			getDataMap.remove( state );
		}
		element.setAttribute( "state", stateID );
		getDataMap.put( stateID, element );
	}


	/**
	 * Populates the currently logged in user's connection to the portal
	 * 
	 * @throws Exception that will most likely be fatal and unrecoverable
	 */
	protected void getPortalConnection() throws Exception {
		portalConnection = AuthenticationManager.getConnection( getSession() );
	}


	/**
	 * Populates basic commerce parameters that will be used throughout the
	 * life of this gadget
	 * 
	 * @return boolean success of operation
	 * @throws Exception
	 */
	protected boolean readCommerceService() throws Exception {
		// Get Commerce Config and validate it
		configName = getConfigSetting("OnDemandService object:");
		if (configName == null || configName.equals("")) {
			handleWarning(msg.getString("commerceServiceNotSet"), false );
			return false;
		}

		//Connect as the super user
		try {
			superConnection = SuperUserConnection.getConnection();
		} catch( Exception e ) {
			handleWarning( e.getMessage(), false );
			return false;
		}

		//Read the commerce config
		ReadCommerceConfig readCC = new ReadCommerceConfig( superConnection, configName );
		try{
			readCC.execute();
		}catch( Exception e ){
			handleWarning( msg.getString("commerceServiceNotSet"), false );
			SuperUserConnection.releaseConnection( superConnection );
			return false;
		}
		config = readCC.getCommerceConfig();

		// Verify the items needed for User Admin are present
		currencyCode = config.getCurrencyCode();
		if (currencyCode == null || currencyCode.equals("")) {
			handleWarning( msg.getString("currencyCodeNotSet"), false );
			SuperUserConnection.releaseConnection( superConnection );
			return false;
		}
		
		companyRoot = config.getCompanyRoot();
		if (companyRoot == null) {
			handleWarning( msg.getString("companyRootNotSet"), false );
			SuperUserConnection.releaseConnection( superConnection );
			return false;
		}
		
		catalog = config.getCatalogRoot();
		if (catalog == null || catalog.equals("")) {
			handleWarning(msg.getString("catalogNotSet"), false);
			SuperUserConnection.releaseConnection( superConnection );
			return false;
		}

		
		//release the super user connection
		try {
			SuperUserConnection.releaseConnection( superConnection );
		} catch( Exception e ) {
			handleWarning( e.getMessage(), false );
			return false;
		}
		
		return true;
	}

	public void preLogoutEvent( PortalSession portalSession ) {
	}
	
	public void loginEvent(PortalSession arg0) {
	}
	
	public void postLogoutEvent( PortalSession portalSession ) {
	}
	
	/**
	 * Creates the shared super user connection object if it does not exist yet
	 * 
	 * @throws Exception
	 */
	protected synchronized void newSuperUserConnectionObject() throws Exception	{
		synchronized( OnDemandGadget.class ) {
			if( superUserConnectionObject == null )	{
				superUserConnectionObject = new SuperUserConnection();
			}
		}
	}

	/**
	 * Initializes the gadget and sets up its default state
	 * @param params
	 */
	public void init(String[] params) {
		AuthenticationManager.addAuthenticationListener( this );
		if( useSuperUser )
		{
			try {
				//Create the super user connection object and save the reference
				newSuperUserConnectionObject();
			} catch( Exception e ) {
				handleWarning( e.getMessage(), false );
				return;
			}
		}
		
		progress = new Progress();
		progress.setMessage( msg.getString("processing") );
		Element initElement = getRootElementForState("");
		setGetDataElement( "", initElement );
		try {
			init( params, initElement );
		} catch( Exception e ) {
			handleError( e );
		}
	}


	/**
	 * Creates and executes the appropriate action for the state that has been passed in
	 */
	public void handleAction(String state, HttpServletRequest request)	throws GadgetInstanceException {

		// Process the action only if the gadget is in a recoverable condition
		if( !bRecoverable )
			return;

		//Get a reference to the action method for the state requested
		try	{
			Method actionMethod = getClass().getMethod( "on" + state + "Action", actionParameterClasses );
			try {
				if( !state.equals("StackTrace") && !state.equals("MessageDetail") && !state.equals("Progress") ) {
					resetStatus();
				}

				Element rootElement = getRootElementForState( state );
				setGetDataElement( state, rootElement );

				// Invoke the action associated with this state
				actionMethod.invoke( this, new Object[] { request, rootElement } );
			} catch( InvocationTargetException e ) {
				handleError( e.getTargetException() );
			} catch( IllegalAccessException iae ) {
				handleError( iae );
			}
		} catch( NoSuchMethodException nsme ) {
			super.handleAction( state, request );
		}
	}


	/**
	 * Returns the element for an unknown state.  Puts up a message informing the user that
	 * this state is not handled in this gadget
	 * 
	 * @param state Unknown state that is being used
	 * @return Element that will be used to inform the user that this state is unhandled
	 */
	private Element getUnknownStateElement(String state) {
		Element rootElement = getRootElementForState( "Message" );
		Element error = new Element("error");
		Element message = new Element("message");
		message.setText( MessageFormat.format( msg.getString("noStateHandler"), state ) );
		error.addContent(message);
		rootElement.addContent(error);
		return rootElement;
	}


	// ----- A C T I O N   &   D a t a   M e t h o d s -----

	/**
	 * Adds the element to the HashMap of data being kept in the counterpart
	 * getXXXData method
	 * 
	 * @param state
	 * @param root
	 */
	protected void setGetDataElement( String state, Element root ) {
		getDataMap.put( state, root );
	}


	/**
	 * Create an Element for the state ID passed in which can
	 * then be used to output the correct user information 
	 * 
	 * @param state String that is the ID of the state to get output for
	 * @return Element with xml filled in for the response
	 */
	protected Element  getRootElementForState( String state ) {
		return getRootElement().setAttribute( "state", state ) ;
	}


	/**
	 * Writes out the data of the Element instance for this state.
	 * It does this by looking up the element for the state in the getDataMap
	 * The code that created this element should have added this element to the
	 * map in an init(String[], Element) method or an action method
	 */
	public void getData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		Element rootElement = null;

		// If the gadget is in error state get the error message
		String st = request.getParameter( "NPState" );
		if( getStatus() > ST_OK && !"Progress".equals(st) ) {
			rootElement = getStatusElement();
		} else {
			final String myId = getGadgetInstanceID();
			String checkId = request.getParameter( "GI_ID" );
			if( checkId == null ) {
				checkId = request.getParameter( "NPService" );
			}
			// If this Gadget's instance id does not match the service id being passed in, then 
			// the gadget's current state is used.  If the ids match, then there has been a
			// state change and the state of the gadget should be the "NPState" value.
			if( myId.equals( checkId ) ) {
				if( request.getAttribute( "InternalState" ) != null ) {
					st = (String)request.getAttribute( "InternalState" );
				} else {
					st = request.getParameter( "NPState" );
				}
			} else {
				st = getState();
			}
			
			// Make State a zero length string if it is currently not set
			if( st == null ) {
				st = "";
			}
			// Find the state to output and check for its existence
			rootElement = (Element) getDataMap.get( st );
			if( rootElement == null ) {
				rootElement = getUnknownStateElement(st);
			}
		}

		XMLOutputter outputter = new XMLOutputter();
		try {
			outputter.output( rootElement, out );
		} catch( IOException e ) {
			throw new OnDemandGadgetRuntimeException( e );
		}
	}

	public void getPackageInfoData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getItemInfoData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getUserInfoData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getReasonData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getUpdateData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getSubmitCredentialsData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getInfoData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getAddData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getAddSubmitData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getEditData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getEditSubmitData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getEditSubmitFailureData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getListItemsData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getLaunchItemData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getCatalogData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getRequestData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getRequestSubmitData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getPackageData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getSignupStartData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}

	public void getSignupSubmitStartData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}

	public void getFinalSubmitData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}

	public void getReportData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}

	public void getPackageActivityData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}

	public void getTestData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}

	public void getNewData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getNewSubmitData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getNewSubmitFailureData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getUserPackagesData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getProvisionData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getProvisionSubmitData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getDetailData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getItemDetailData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getRequestInfoData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getCancelSubmitData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getShowPleaseWaitData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getLaunchPleaseWaitData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	public void getFinishPleaseWaitData( HttpServletRequest request, BufferedWriter out, Document contextDoc ) {
		getData( request, out, contextDoc );
	}


	/**
	 * When a PleaseWait dialog is displayed, it must return to the gadget when the thread is complete.
	 * This action does that
	 * 
	 * @param request
	 * @param elem
	 * @throws Exception
	 */
	public void onIsPleaseWaitDoneAction( HttpServletRequest request, Element elem ) throws Exception {

		// The UI may send a callback request (dialog defined in userAdminGadget)
		String callBackAction = request.getParameter( "CallBack" );
		
		
		String closeWhenDone    = request.getParameter( "CloseWhenDone" );
		String threadHash       = request.getParameter( "ThreadHash" );
		String waitMessage      = request.getParameter( "WaitMessage" );
		String returnState      = request.getParameter( "ReturnState" );
		
		setState("");
		
		if (callBackAction != null && !callBackAction.equals("")) {
			if( request.getParameter( "ShowingDialog" ) != null ) {
				
				request.setAttribute( "CallbackReturn", "true" );
				
				request.setAttribute( "InternalState", returnState );
				handleAction( callBackAction, request );
			}
			return;
		}
		
		
		WaitThread thread       = null;

		// Check to see if the thread is complete.  If not, then rebuild the PleaseWait element
		thread = (WaitThread)waitThreads.get( new Integer( threadHash ) );
		if( !thread.threadIsDone() ) {
			setStateForElement("ShowPleaseWait", elem);
			request.setAttribute( "InternalState", "ShowPleaseWait" );
			elem.addContent( createElement( "CloseWhenDone", closeWhenDone ) );
			elem.addContent( createElement( "ThreadHash", threadHash ) );
			elem.addContent( createElement( "WaitMessage", waitMessage ) );
			elem.addContent( createElement( "ReturnState", returnState ) );
			Progress pg = thread.getProgress();
			if( pg != null ) {
				elem.addContent( pg.getXML() );
			}
			return;
		}

		synchronized( waitThreads ) {
			waitThreads.remove( new Integer( threadHash ) );
		}

		// If the thread ended with an exception/error, set the state up and return
		if( thread.getExceptions() != null ) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter( sw );
			thread.getExceptions().printStackTrace( pw );
			pw.flush();
			handleWarning(thread.getExceptions().getMessage(), sw.toString() );
			pw.close();
			sw.close();
			return;
		}

		// If the thread says close dialog and go to the default state, then do so
		if( closeWhenDone != null && closeWhenDone.equals("true") ) {
			onDefaultAction( request, elem );
			setStateForElement("FinishPleaseWait", elem);
			request.setAttribute( "InternalState", "FinishPleaseWait" );
			return;
		}

		// Another convention is to allow the thread to tell the gadget a different place to go when
		// the thread is done
		if( returnState == null || returnState.equals("") ) {
			onDefaultAction( request, elem );
			return;
		}

		// We get here if we have a returnState to go to (not the default state)
		if( thread instanceof UserAdminGadget.ProvisionStartup ) {
			elem.setContent( ((UserAdminGadget.ProvisionStartup)thread).rootList );
		}
		setState(returnState);
		setStateForElement(returnState, elem);
		request.setAttribute( "InternalState", returnState );
	}


	protected static Element createElement(String elemName, String text) {
		return new Element(elemName).addContent( text );
	}


	protected static Element createItemElement(String elemName, String id) {
		return new Element("item").setAttribute("name", elemName).setAttribute("itemID", id);
	}


	protected static Element createItemElement(String elemName, String type, String id) {
		return new Element("item").setAttribute("name", elemName).setAttribute("type", type).setAttribute("itemID", id);
	}


	protected static Element createPackageElement(String elemName, String id) {
		return new Element("package").setAttribute("name", elemName).setAttribute("packageID", id);
	}


	protected static Element createUserAccountElement(String elemName, String id) {
		return new Element("userAccount").setAttribute("name", elemName).setAttribute("userID", id);
	}


	protected static Element createParameterElement(String name, String value) {
		return new Element("parameter").setAttribute("name", name).setAttribute("value", value);
	}


	protected static Element createAttributeElement(String name, String value) {
		return new Element("attribute").setAttribute("name", name).setAttribute("value", value);
	}


	protected static Element createRoleElement(String elemName, String id) {
		return new Element("role").setAttribute("name", elemName).setAttribute("roleID", id);
	}


	protected static Element createRoleElement(String elemName, String id, String surrogateName) {
		return new Element("role").setAttribute("name", elemName).setAttribute("roleID", id).setAttribute("currentOccupantID", surrogateName);
	}


	protected static Element createOccupantElement(String elemName, String id) {
		return new Element("occupant").setAttribute("name", elemName).setAttribute("occupantID", id);
	}


	protected static Element createRequestElement(String id) {
		return new Element("request").setAttribute("requestID", id);
	}
	

	protected static Element createOptionsElement() {
		return new Element("options");
	}
	

	protected static Element createContextElement(String name, String value) {
		return new Element("context").setAttribute("name", name).setAttribute("value", value);
	}


	protected static Element createContentListElement(String parentId, String folderId) {
		return new Element( "contentList" ).setAttribute( "parentFolderID", parentId ).setAttribute( "currentFolderID", folderId );
	}


	protected static Element createFolderElement(String name, String id) {
		return new Element( "folder" ).setAttribute( "name", name ).setAttribute( "folderID", id );
	}

	protected static Element createCategoryElement(String name, String id) {
		return new Element( "category" ).setAttribute( "name", name ).setAttribute( "categoryID", id );
	}


	protected static Element createTemplateElement(String name, String id) {
		return new Element( "template" ).setAttribute( "name", name ).setAttribute( "value", id );
	}

	/**
	 * Displays the please wait dialog and registers the passed in thread so that
	 * the dialog can check whether it is done
	 * 
	 * @param request user http request
	 * @param elem existing element that the gadget is currently being displayed with
	 * @param returnState state to switch to when done with the thread
	 * @param waitMessage message to display while the thread is running
	 * @param isLaunching used when displaying a user launch button instead of a please wait dialog
	 * @param closeWhenDone boolean shows to the gadget what to do when thread is done
	 * @param thread WaitThread instance that does some long running code in the background
	 */
	public void doPleaseWaitDialog( HttpServletRequest request, Element elem, String returnState, String waitMessage, boolean isLaunching, boolean closeWhenDone, WaitThread thread ) {
		doPleaseWaitDialog( request, elem, returnState, waitMessage, isLaunching, closeWhenDone, null, thread );
	}


	public void doPleaseWaitDialog( HttpServletRequest request, Element elem, String returnState, String waitMessage, boolean isLaunching, boolean closeWhenDone, String callBackAction ) {
		doPleaseWaitDialog( request, elem, returnState, waitMessage, isLaunching, closeWhenDone, callBackAction, null );
	}


	private void doPleaseWaitDialog( HttpServletRequest request, Element elem, String returnState, String waitMessage, boolean isLaunching, boolean closeWhenDone, String callBackAction, WaitThread thread ) {

		if( isLaunching ) {
			setStateForElement("LaunchPleaseWait", elem);
			request.setAttribute( "InternalState", "LaunchPleaseWait" );
		} else {
			setStateForElement("ShowPleaseWait", elem);
			if( request != null ) {
				request.setAttribute( "InternalState", "ShowPleaseWait" );
			} else {
				setState( "ShowPleaseWait" );
			}
		}

		if( closeWhenDone ) {
			elem.addContent( createElement( "CloseWhenDone", "true" ) );
		}

		if( thread != null ) {
			synchronized( waitThreads ) {
				waitThreads.put( new Integer( thread.hashCode() ), thread );
			}
			elem.addContent( createElement( "ThreadHash", new Integer( thread.hashCode() ).toString() ) );
			Progress pg = thread.getProgress();
			if( pg != null ) {
				elem.addContent( pg.getXML() );
			}
		}
		
		// If a callBackAction is defined, any thread is only used for progress updates
		if (callBackAction != null) {
			elem.addContent( createElement( "CallBack", callBackAction  ));
			
			// We'll still use this to update the progress bar.
			elem.addContent( createElement( "ThreadHash", new Integer( callBackAction.hashCode() ).toString() ) );
		}
		
		// Set the content
		elem.addContent( createElement( "WaitMessage", waitMessage ) );
		elem.addContent( createElement( "ReturnState", returnState ) );
	}


	public void onDefaultAction(HttpServletRequest request, Element elem) throws Exception {
		setStateForElement("", elem);
		setState( "" );
	}

}
