/*
 * Serves a portal gadget in which a manager reviews purchase requests for the budget-holder roles
 * they may approve for, and approves, denies or unsubscribes those requests. Each on...Action
 * handler borrows a connection from SuperUserConnection, runs one or more directory commands,
 * releases the connection and appends JDOM elements to the response XML. Approve, deny and
 * unsubscribe pass the selected request IDs to a background thread, ApproveDeny or
 * UnsubscribeAction, which reaches the gadget's connection through static accessors. Short lists
 * are polled until the thread finishes and then redrawn through onDefaultAction; long lists go to
 * a please-wait dialog. init must run first, because it records the manager ID that
 * onDefaultAction uses to list roles.
 */
package com.novell.ondemand.gadgets;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.command.ReadDirectoryObject;
import com.novell.ondemand.command.commerce.BudgetHolderRole;
import com.novell.ondemand.command.commerce.CommerceItem;
import com.novell.ondemand.command.commerce.CommercePackage;
import com.novell.ondemand.command.commerce.CommercePurchase;
import com.novell.ondemand.command.commerce.ListRequestsForRole;
import com.novell.ondemand.command.commerce.ListRolesForManager;
import com.novell.ondemand.command.commerce.ReadCommercePackage;
import com.novell.ondemand.command.commerce.ReadCommercePurchase;
import com.novell.ondemand.command.commerce.ReadRoleObject;
import com.novell.ondemand.util.CommerceUtils;

import java.io.StringReader;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.OnDemandWarningException;
import com.novell.ondemand.command.SendSMTPMail;
import com.novell.ondemand.command.commerce.ApproveDenyPurchaseRequest;
import com.novell.ondemand.command.commerce.CommerceEmailNotifyFormat;
import com.novell.ondemand.command.commerce.Progress;
import com.novell.ondemand.command.commerce.Unsubscribe;

/**
 * One instance carries state between requests: chosenRole survives from one default view to the
 * next, and superConnection is rewritten by every handler and by each worker thread.
 */
public class ApprovalGadget extends OnDemandGadget implements CommerceConstants,
		OnDemandXSLConstants, OnDemandGadgetConstants 
{	
	private static final String PORTAL_ROOT = "/nps";

	/**
	 * The single connection slot shared by the handlers and the worker threads; each user takes a
	 * connection, stores it here and releases it before returning, so the latest taker overwrites
	 * any earlier value.
	 */
	private PortalConnection superConnection = null;

	/**
	 * Package-level static accessors let ApproveDeny and UnsubscribeAction, which only hold a
	 * gadget reference, read and replace the private connection slot.
	 */
	static PortalConnection getSuperUserConnection(ApprovalGadget gadget) { return gadget.superConnection; }

	static void setSuperUserConnection(ApprovalGadget gadget, PortalConnection connection) { gadget.superConnection = connection; }
	/**
	 * Requests for the chosen role, filtered by chosenStatus; rebuilt on every default view and
	 * read only while that view's XML is built.
	 */
	private CommercePurchase[] purchases = null;
	private CommercePurchase purch = null;

	private PortalSession session = null;

	//manager ID
	private String mgrID;

	private BudgetHolderRole[] roleObjectList = null;
	/**
	 * Result of the last role request listing; the status-specific arrays in purchases are taken
	 * from it.
	 */
	private ListRequestsForRole requestList = null;

	//role ID
	private String roleID;

	//user ID
	private String userID;

	//String for package information
	private String packageID;

	//String for item information
	private String itemID;

	//request ID
	private String requestID;

	//parameter names (also element names)
	private String chosenRole;
	/**
	 * Raw roleID parameter of the current request, kept apart from chosenRole until isCurrentRole
	 * has accepted it.
	 */
	private String chosenRoleNew;
	/**
	 * Status filter; null or empty becomes "pending" in onDefaultAction, and the value is echoed
	 * back in the XML.
	 */
	private String chosenStatus;
	private String currentOccupant;

	//lists to be retrieved
	private static String[] currentRoleList = null;

	/**
	 * Role object read for chosenRole, used to find the role's current budget holder.
	 */
	private BudgetHolderRole budgetHolderRole = null;

	private ReadDirectoryObject readObj = null;
	private ReadCommercePackage readPackage = null;

	private CommerceItem[] itemList = null;
	private CommercePackage commercePackage = null;

	/**
	 * Sets up the manager identity and builds the first view with no HTTP request, so the default
	 * role and status are used.
	 */
	public void init(String[] args, Element xml) throws Exception {

		// Let base class set the portal connection
		getPortalConnection();
		
		// If the commerce service cannot be read, the gadget builds no view and mgrID stays unset.
		if( ! readCommerceService() ) {
			return;
		}

		// Portal connection will be set in getPortalConnection()
		mgrID = super.portalConnection.getUsername();

		// A null or blank username leaves ListRolesForManager nothing to search by, so
		// initialisation fails with a localized message.
		if (mgrID == null || mgrID.equals(""))
			throw new Exception(super.msg.getString("portalConnectionNotSet"));

		// Build the default view
		onDefaultAction( null, xml );
	}

	/**
	 * Builds the main list view: the roles the manager may approve for, the chosen role and
	 * status, and one request element per matching purchase, each with its package, purchaser,
	 * costs, date and reason.
	 */
	public void onDefaultAction(HttpServletRequest req, Element xml)
			throws Exception {

		// Explicitly set the state
		setStateForElement("", xml);

		// Only a request-driven call can switch role or status; the call from init passes null, so
		// the stored chosenRole is reused if it is still valid.
		if (req != null) {
			chosenRoleNew = req.getParameter("roleID");
			chosenStatus = req.getParameter("chosenStatus");

		}
		else {
			chosenRoleNew = null;
			chosenStatus = null;
		}

		try {
			// Without a connection, a warning replaces the view and nothing is appended to xml.
			superConnection = SuperUserConnection.getConnection();
		} catch (Exception e) {
			handleWarning(e.getMessage(), false);
			return;
		} 

		//obtain the list of roles the manager can approve for

		ListRolesForManager listRoles = new ListRolesForManager(superConnection, mgrID, super.companyRoot);
		listRoles.execute();

		// Stored statically, so isCurrentRole, which is static, can check candidate roles against
		// the latest listing.
		currentRoleList = listRoles.getCurrentRoleNames();
	
		if (currentRoleList.length > 0)
		{

			//if roleID is passed in as a parameter, set the chosenRole to that value

			if (chosenRoleNew != null && isCurrentRole(chosenRoleNew))
			{
				// Example: stored chosenRole A and roleID parameter B. If B is listed, the view
				// switches to B. If B is not listed, A is kept while it is still listed; otherwise
				// the first listed role is used.
				chosenRole = chosenRoleNew;
			}
			else if ((chosenRole == null) || (chosenRole.equals("")) || !isCurrentRole(chosenRole))
			{
				//otherwise, set chosenRole to the first role listed

				chosenRole = currentRoleList[0];
			}

			ReadRoleObject roleObject = new ReadRoleObject(superConnection, chosenRole);
			roleObject.execute();

			budgetHolderRole = roleObject.getRole();

			//get the current occupant of the role
		
			currentOccupant = budgetHolderRole.getCurrentBudgetHolder();

			//get the list of requests for this role

			requestList = new ListRequestsForRole(superConnection, chosenRole, super.catalog, super.currencyCode);
			// The listing is filtered by catalog and priced in the gadget's currency, so the cost
			// strings below are in currencyCode.
			requestList.execute();

			//get the requests based on the status

			if (chosenStatus == null || chosenStatus.equals(""))
			{
				chosenStatus = "pending";
			}

			// Any status other than the three named ones shows pending requests, but the string
			// itself is still echoed: for example "foo" lists pending requests while chosenStatus
			// stays "foo".
			if (chosenStatus.equals("denied"))
			{
				purchases = requestList.getRejectedRequests();
			}
			else if (chosenStatus.equals("approved"))
			{
				purchases = requestList.getApprovedRequests();
			}
			else if (chosenStatus.equals("assigned"))
			{
				purchases = requestList.getAssignedRequests();
			}
			else
			{
				purchases = requestList.getPendingRequests();
			}

			try {
				// The connection is released before any XML is built; if the release fails, a
				// warning is shown and the whole view is dropped.
				SuperUserConnection.releaseConnection(superConnection);
			} catch (Exception e) {
				handleWarning(e.getMessage(), false);
				return;
			}

			Element elem, elem2, elem3;

			// The window height comes from gadget configuration, with "172" when the setting is
			// absent.
			elem = OnDemandGadget.createParameterElement("windowHeight",
					getConfigSetting("Window Height:", "172"));
			elem2 = OnDemandGadget.createParameterElement("chosenRoleID", chosenRole);
			elem3 = OnDemandGadget.createParameterElement("chosenStatus", chosenStatus);
			xml.addContent(elem).addContent(elem2).addContent(elem3);

			// Each role is emitted with the short name that CommerceUtils.getObject derives from
			// it, plus the full role value.
			for (int i=0; i < currentRoleList.length; i++) {
		  
				xml.addContent(createRoleElement(
						CommerceUtils.getObject(currentRoleList[i]), currentRoleList[i]));
			}
		
			// Create Request nodes
			for(int i=0;i<purchases.length;i++){

				// Element for purchase
				elem = createRequestElement(purchases[i].getPurchaseFullName());			

				// Element for the package
				String pkg = purchases[i].getPackageFullName();
				// Package and purchaser elements each get the derived short name plus the full
				// name, which later info actions accept as packageID or userID.
				elem2 = createPackageElement(CommerceUtils.getObject(pkg), pkg);

				// Element for the purchaser
				String userDN = purchases[i].getPurchaser();
				elem3 = createUserAccountElement(CommerceUtils.getObject(userDN), userDN);
			  
				// Attribute for cost(s) register
				String pricingStrings[] = purchases[i].getPricingStrings();
				// A purchase may carry several pricing strings, and each becomes its own cost
				// attribute on the request element.
				for(int j =0;j<pricingStrings.length;j++){
					Element elemCost=createAttributeElement("cost", pricingStrings[j]);
					elem.addContent(elemCost);	
				}

				// Assigned requests are listed without a request date; every other status includes
				// one.
				if (!chosenStatus.equals("assigned")) {
					Element elem4=createAttributeElement("requestDate", purchases[i].getRequestDate().toString());
					elem.addContent(elem4);
				}

				Element elem5=createAttributeElement("requestReason", purchases[i].getRequestJustification());

				// Add all sub-elements to On Demand request elem
				elem.addContent(elem2).addContent(elem3).addContent(elem5); 
				
				// The request element's children are added in this order: costs, then the date,
				// then package, purchaser and reason.
				xml.addContent(elem);
			}

		} else {
			// Unlike the other release calls, this one is not wrapped, so a release failure
			// propagates out of the action instead of becoming a warning.
			SuperUserConnection.releaseConnection(superConnection);
			handleWarning(super.msg.getString("noRoles"));
		}
	}
 
	// Returns true if the role is one of the roles the manager can approve for
	private static boolean isCurrentRole(String role) {
		// Returns false until a role listing exists, and matches ignoring case, so "Role1" is
		// accepted when "role1" is listed.
		if (role == null || currentRoleList == null)
			return false;
		for (int i = 0; i < currentRoleList.length; i++) {
			if (role.equalsIgnoreCase(currentRoleList[i]))
				return true;
		}
		return false;
	}

	// This method fetches information about the purchase from the directory.
	public void onReasonAction(HttpServletRequest req, Element xml)
			throws Exception {

		// Set the state based on module
		setStateForElement("Reason", xml);

     
		// A missing or empty requestID is fatal for this view and is thrown as an exception, not
		// reported as a warning.
		requestID = req.getParameter("requestID");
    
		if (!(requestID == null || requestID.equals(""))) {

			// Connect to the Superuser Connection
			try {
				superConnection = SuperUserConnection.getConnection();
			} catch (Exception e) {
				handleWarning(e.getMessage(), false);
				return;
			}
	    
			// The purchase is read first because its package name is the key for the package read
			// that follows.
			ReadCommercePurchase rcp = new ReadCommercePurchase(
					superConnection, requestID, super.currencyCode);
			rcp.execute();

			// Get the commerce purchase from the returned ReadCommercePurchase
			// object
			purch = rcp.getCommercePurchase();

			// Get the Package ID
			packageID = this.purch.getPackageFullName();

			// Both reads share one borrowed connection, which is released only after both have
			// executed.
			this.readPackage = new ReadCommercePackage(superConnection,
					packageID, super.currencyCode);
			this.readPackage.execute();

			try {
				SuperUserConnection.releaseConnection(superConnection);
			} catch (Exception e) {
				handleWarning(e.getMessage(), false);
				return;
			}

			Element elem, elem2, elem3;

			// Fetch the commercepackage object
			this.commercePackage = this.readPackage.getCommercePackage();

			// Create the Display name
			String displayName = null;

			// The package's own display name is preferred; when it is null or empty, the short
			// name derived from packageID is shown.
			if (this.commercePackage.getDisplayName() != null && !commercePackage.getDisplayName().equals(""))
			{				
				displayName = this.commercePackage.getDisplayName();
			}
			else
			{
				displayName = CommerceUtils.getObject(packageID);
			}
			
			elem2 = createPackageElement(displayName, packageID);

			elem = createRequestElement(purch.getPurchaseFullName());
		  
			elem3 = createAttributeElement("requestReason", purch.getRequestJustification());

			// An approval reason appears only after a manager has recorded a non-empty one, and it
			// is added ahead of the request reason.
			if (purch.getApprovalJustification() != null && !purch.getApprovalJustification().equals(""))
			{
				elem.addContent(createAttributeElement("approvalReason", purch.getApprovalJustification()));
			}

			elem.addContent(elem3).addContent(elem2); 
				
			xml.addContent(elem);
		}
		else {
			// Reached only when requestID is null or empty.
			throw new Exception(super.msg.getString("requestIDNotSet")  );
		}
	}

	/**
	 * Approve and deny share approveDeny and differ only in the flag passed to the worker thread.
	 */
	public void onApproveAction(HttpServletRequest req, Element xml) throws Exception {
		approveDeny(req, true, xml);
	}

	public void onDenyAction(HttpServletRequest req, Element xml) throws Exception {
		approveDeny(req, false, xml);
	}

	/**
	 * Hands every ID in requestIDList to an ApproveDeny thread together with the shared reason
	 * text and the request URL used for notification links.
	 */
	private void approveDeny(HttpServletRequest req, boolean approve, Element xml) throws Exception {

		String[] reqIDs = null;
		String[] reqIDsList = req.getParameterValues("requestIDList");
		if (reqIDsList == null) {
			handleWarning(super.msg.getString("requestIDListNotSet"));
			return;
		}

		// The worker receives its own copy of the parameter array, while reqIDsList is still read
		// below for the length test.
		reqIDs = reqIDsList.clone();

		// One approvalReason parameter is applied as the justification to every selected request.
		String approveDeny = req.getParameter("approvalReason");

		// Get the request URL
		String url = HttpUtils.getRequestURL(req).toString();

		ApproveDeny ad = new ApproveDeny(this, reqIDs, approveDeny, url, approve);
		ad.start();
        
		// Short lists are waited for; long ones show a please-wait dialog
		if(reqIDsList.length<15){
			while (true)
          {
			if (ad.threadIsDone())
				break;
			else{
				Thread.currentThread().sleep(250L);
			}
          }
          			
			// Only exceptions the thread stored are rethrown here; problems it reported through
			// handleWarning leave getExceptions null, and the list is redrawn.
			if (ad.getExceptions() == null)
				onDefaultAction( req, xml );
			else
				throw ad.getExceptions();
		}
		else {
			// The ID count fills the first placeholder of the localized approveDenyWait message,
			// for example "20".
			Object[] arg = { (new Integer(reqIDsList.length)).toString() };

			doPleaseWaitDialog(req, xml, "", MessageFormat.format( 
					super.msg.getString("approveDenyWait"), arg), true, true, ad);
		}
	}

	/**
	 * Removes each selected subscription in an UnsubscribeAction thread, using the same
	 * wait-or-dialog pattern as approveDeny but with a lower threshold.
	 */
	public void onUnsubscribeAction(HttpServletRequest req, Element xml)	throws Exception
	{

		// Explicitly set the state
		setStateForElement("", xml);
		
		// Unsubscribe the selected requests in a background thread
		String [] requestIdList = req.getParameterValues("requestIDList");
		if (requestIdList == null) {
			handleWarning(super.msg.getString("requestIDListNotSet"));
			return;
		}
		UnsubscribeAction unsubAction = new UnsubscribeAction(this, requestIdList);
		unsubAction.start();

		// Short lists are waited for; long ones show a please-wait dialog
		if(requestIdList.length<5){
			while (true)
	           {
			if (unsubAction.threadIsDone())
				break;
			else{
				Thread.currentThread().sleep(250L);
			}
	           }
          			
			if (unsubAction.getExceptions() == null)
				onDefaultAction( req, xml );
			else
				throw unsubAction.getExceptions();
		}
			else {
				Object[] arg = { (new Integer(requestIdList.length)).toString() };
				
				doPleaseWaitDialog(req, xml, "", MessageFormat.format( 
						super.msg.getString("unsubscribeWait"), arg), true, true, unsubAction);
			}
	}
	
	// Overriden for approval gadget page
  	public void onProgressAction(HttpServletRequest req, Element xml) 
  		throws Exception
	{
		// Reports the gadget-level progress object as XML for the please-wait dialog to poll.
		xml.addContent(super.progress.getXML());

		// When progress reaches 100 it is reset after this report, so the finished value is sent
		// once and the next job starts from zero.
		if( super.progress.getPercentage() == 100 )
			super.progress.resetProgress();
	}
	
	// Obtain information about user
	public void onUserInfoAction(HttpServletRequest req, Element xml)
			throws Exception {
		
		// Set the state based on module
		setStateForElement("UserInfo", xml);

		// Shows name, email and account for one user; unlike the reason and package views, a
		// missing userID produces a warning, not an exception.
		userID = req.getParameter("userID");
    
		if (userID == null || userID.equals("")) {
			handleWarning(super.msg.getString("userIDNotSet"));
			return;
		}

			// Connect to the Superuser Connection
			try {
				superConnection = SuperUserConnection.getConnection();
			} catch (Exception e) {
				handleWarning(e.getMessage(), false);
				return;
			}

			// Each attribute is requested with the argument 1 before a single execute fetches all
			// four together.
			readObj = new ReadDirectoryObject(superConnection, userID);
			
			// Get given name, Surname, Mail, CommerceAccountId
			readObj.request("givenName", 1);
			readObj.request("surname", 1);
			readObj.request("mail", 1);
			readObj.request("commerceAccountID", 1);
			readObj.execute();

			try {
				SuperUserConnection.releaseConnection(superConnection);
			} catch (Exception e) {
				handleWarning(e.getMessage(), false);
				return;
			}
						
			// Surname, mail and commerceAccountID are required and are checked in that order, so
			// only the first missing one is named; givenName is optional.
			if(readObj.getString("surname") == null) {
				handleWarning(super.msg.getString("requiredAttributesMissing")+" "+"surname");
				return;
			} else if(readObj.getString("mail") == null) {
					handleWarning(super.msg.getString("requiredAttributesMissing")+" "+"mail");
					return;
			} else if(readObj.getString("commerceAccountID") == null) {
				handleWarning(super.msg.getString("requiredAttributesMissing")+" "+"commerceAccountID");
				return;
			}
			
			Element userInfoElement = createUserAccountElement(CommerceUtils.getObject(userID), userID);
			
			// A first-name element is added only when givenName exists; the last name, email and
			// account elements follow it.
			if(readObj.getString("givenName") != null)
				userInfoElement.addContent(createAttributeElement("firstName", readObj.getString("givenName"))); 
			
			Element lastName = createAttributeElement("lastName", readObj.getString("surname"));
			Element eMail = createAttributeElement("email", readObj.getString("mail"));
			Element accountID = createAttributeElement("account", readObj.getString("commerceAccountID"));
			
			userInfoElement.addContent(lastName).addContent(eMail).addContent(accountID);
			
			xml.addContent(userInfoElement);
			
	}

	/**
	 * Shows one package with its display name, optional description and one cost attribute per
	 * pricing string.
	 */
	public void onPackageInfoAction(HttpServletRequest req, Element xml)
			throws Exception {

		// Set the state based on module
		setStateForElement("PackageInfo", xml);

		packageID = req.getParameter("packageID");
    
		if (packageID == null || packageID.equals(""))
			throw new Exception(super.msg.getString("packageIDisNull"));			

			// Connect to the Superuser Connection
			try {
				superConnection = SuperUserConnection.getConnection();
			} catch (Exception e) {
				handleWarning(e.getMessage(), false);
				return;
			} 

			this.readPackage = new ReadCommercePackage(superConnection,
					packageID, super.currencyCode);
			// The read and the connection release happen before any XML is built, so a release
			// failure shows a warning and nothing is appended.
			this.readPackage.execute();

			try {
				SuperUserConnection.releaseConnection(superConnection);
			} catch (Exception e) {
				handleWarning(e.getMessage(), false);
				return;
			}

			// Fetch the commercepackage object
			this.commercePackage = this.readPackage.getCommercePackage();

			// Display name of the package
			String displayName = null;
			
			if (this.commercePackage.getDisplayName() != null && !commercePackage.getDisplayName().equals(""))
			{
				displayName = this.commercePackage.getDisplayName();
			}
			else
			{
				displayName = CommerceUtils.getObject(packageID);
			}
			
			Element elem2 = null; 

			elem2 = createPackageElement(displayName, packageID);

			// Description to the package
			if (this.commercePackage.getDescription() != null)
				elem2.addContent(createAttributeElement("description", commercePackage.getDescription()));

			// Cost attributes of the package
			String pricingStrings[] = this.commercePackage.getPricingStrings();

			// Pricing strings are in the gadget's currencyCode, as given to ReadCommercePackage.
			for (int i = 0; i < pricingStrings.length; i++){
				Element elemCost = createAttributeElement("cost", pricingStrings[i]);
				elem2.addContent(elemCost);
			}
		
			xml.addContent(elem2);
	}

	/**
	 * Lists the items bundled in a package, each with its type code, full name, optional
	 * description and optional options XML.
	 */
	public void onItemInfoAction(HttpServletRequest req, Element xml)
			throws Exception {

		// Set the state based on module
		setStateForElement("ItemInfo", xml);

		packageID = req.getParameter("packageID");
   
		if (packageID == null || packageID.equals(""))
			throw new Exception(super.msg.getString("packageIDisNull"));			

			// Connect to the Superuser Connection
			try {
				superConnection = SuperUserConnection.getConnection();
			} catch (Exception e) {
				handleWarning(e.getMessage(), false);
				return;
			} 

			this.readPackage = new ReadCommercePackage(superConnection,
					packageID, super.currencyCode);
			this.readPackage.execute();

			try {
				SuperUserConnection.releaseConnection(superConnection);
			} catch (Exception e) {
				handleWarning(e.getMessage(), false);
				return;
			}

			Element elem = null;
			Element elemItemInfo = null; 
			
			int itemType;

			// Fetch the items of the package

			this.itemList = this.readPackage.getCommerceItems();
 
			// The package element here always uses the short name derived from packageID, not the
			// package's display name.
			elemItemInfo = createPackageElement(
					CommerceUtils.getObject(packageID), packageID);

			for (int i = 0; i < this.itemList.length; i++) {

				itemType = this.itemList[i].getItemType(); 

				String displayName = null;

				// An item's display name is preferred, and the plain item name is used when the
				// display name is null or empty.
				if (this.itemList[i].getDisplayName() != null && !this.itemList[i].getDisplayName().equals(""))
				{
					displayName = this.itemList[i].getDisplayName();
				}
				else
				{
					displayName = this.itemList[i].getItemName();
				}
			
				// The numeric item type is passed as its decimal string.
				elem = createItemElement(displayName, 
						Integer.toString(itemType), this.itemList[i].getItemFullName());

				if (this.itemList[i].getDescription() != null) {
					elem.addContent(createAttributeElement("description", this.itemList[i].getDescription()));
				}

				// A non-empty item option string is treated as an XML document and parsed with
				// JDOM's SAXBuilder.
				if (this.itemList[i].getItemOption() != null && !this.itemList[i].getItemOption().equals(""))
				{
					Element elemOptions = createOptionsElement();
					SAXBuilder sb = new SAXBuilder();
					Document doc;

					try {
						doc = sb.build(new StringReader(this.itemList[i].getItemOption()));

						// The root element is cloned because a JDOM element can belong to only one
						// parent, and the parsed root is still attached to its Document.
						elemOptions.addContent((Element) doc.getRootElement().clone());
						elem.addContent(elemOptions);
					}
					catch (Exception e) {
						// A parse failure shows a warning and returns, so the package element and
						// the items after the bad one are not added to xml.
						handleWarning(super.msg.getString("errorReadingBundledItems"), e.getMessage());
						return;
					}
				}
				elemItemInfo.addContent(elem);
			}

			xml.addContent(elemItemInfo);	
	}
/**
 * Background worker that approves or denies each request ID in turn, then emails purchasers who
 * asked to be notified; approveDeny polls threadIsDone, and the please-wait dialog tracks it
 * through the WaitThread interface.
 */
class ApproveDeny extends Thread implements WaitThread
  {
   private Exception exception;
   /**
    * Set to true on every exit path of run; it is the flag the handlers and the dialog poll.
    */
   public boolean threadDone;
   private String [] requestIDList;
   private String approvalReason = null;
   private boolean approvalFlag;
   private String emailURL;
   private Progress progress = null;
   /**
    * The gadget supplies configuration, messages, currency, the manager's username and the shared
    * connection slot.
    */
   private final ApprovalGadget gadget;//This is the outer class object
   

    /**
    * Class constructor.
    */
      public ApproveDeny ( ApprovalGadget gadget, String [] requestIDList, String approvalReason, String emailURL, boolean approvalFlag)
     {
       this.gadget = gadget;
       exception = null;
       threadDone = false;
       this.requestIDList = requestIDList;
       this.approvalReason = approvalReason;
       this.approvalFlag = approvalFlag;
       this.emailURL = emailURL;
     }
   
    /**
    * Finding out if the thread is done.
    */
    public boolean threadIsDone ( )
     {
       return threadDone;
     }
    
   public Exception getExceptions ( )
    {
      return exception;
    }
    
    public Progress getProgress ( )
    {
       return progress;
    }
    
    /**
     * Takes one connection and reuses it for every request. Each ID is reset, approved or denied,
     * reread and then mailed about, in that order, so the email is built from the stored
     * post-decision state.
     */
    public void run ( )
     {
      try
       {
          String configSetting = null;
          ApproveDenyPurchaseRequest request;
          ReadCommercePurchase read;
          CommercePurchase commercePurchase = null;
          CommerceEmailNotifyFormat formatter;
          SendSMTPMail mail;
          int i;
          
          // Empty or absent input is reported as a warning and ends the run with nothing done.
          if ((requestIDList == null) || (requestIDList.length == 0))
           {
             gadget.handleWarning(gadget.msg.getString("requestIDListNotSet"));
             threadDone = true;
             return;
           }

          try 
           {
           	 // The borrowed connection is stored in the gadget's slot, and the command objects
           	 // below read it back from there.
           	 ApprovalGadget.setSuperUserConnection(gadget, SuperUserConnection.getConnection());
           }
          catch (Exception e)
           {
             gadget.handleWarning(e.getMessage(), false );
             threadDone = true;
             return;
           }
    	
          request = new ApproveDenyPurchaseRequest();
          request.setPortalConnection(ApprovalGadget.getSuperUserConnection(gadget));
          request.setApprovalJustification(approvalReason);
          request.setApprovalFlag(approvalFlag);
          // The manager is recorded from the gadget's own portal connection, while the commands
          // run over the super-user connection.
          request.setManagerName(gadget.portalConnection.getUsername());
    
          read = new ReadCommercePurchase();
          read.setPortalConnection(ApprovalGadget.getSuperUserConnection(gadget));
          read.setCurrencyCode(gadget.currencyCode);
          
          // Prepare the email notification
          formatter = new CommerceEmailNotifyFormat(3);
          
          // Links are included unless the include-URL setting is configured as something other
          // than "true" (case-insensitive); a configured iChain URL takes priority over the
          // request URL.
          if ((Boolean.valueOf(gadget.getConfigSetting(OnDemandGadgetConstants.ODG_INCLUDE_URL, "true"))).booleanValue() == true)
           {
             if (gadget.getConfigSetting(OnDemandGadgetConstants.ODG_ICHAIN_URL) != null)
              {
                configSetting = gadget.getConfigSetting(OnDemandGadgetConstants.ODG_ICHAIN_URL);
              } 
             else
              {
                configSetting = emailURL;
                // The query string is removed from the request URL, so a URL ending in "?a=1" is
                // cut just before the question mark, leaving the base address.
                int qpos = configSetting.indexOf( "?" );
                
                if( qpos != -1 )
                 {
                    configSetting = configSetting.substring( 0, qpos );
                 }
              }
           
             formatter.setURLReference( configSetting );
           }	
    
          configSetting = null;
          // One mail command is configured once with the server, sender and subject, then reset
          // and readdressed for each purchase.
          mail = new SendSMTPMail();
          // Initialization
          mail.setMailServer(gadget.config.getMailServer());
          mail.setMailFrom(gadget.config.getMailFromField());
          mail.setMailSubject(gadget.config.getMailSubjectField());
          
          for (i = 0; i < requestIDList.length; i++)
           {
             // Both commands are reset and renamed for each ID, so no per-request setting carries
             // over from the previous purchase.
             request.reset();
             request.setPurchaseName(requestIDList[i]);
             
             try
              {
                 request.execute();
              }
             catch (OnDemandException e)
              {
                 // The first failed approval ends the run and shows a warning; the IDs after it
                 // are not processed.
                 gadget.handleWarning(gadget.msg.getString("approvalFailed"), e.getMessage());
              	 this.threadDone = true;
              	 return;
              }
             
             read.reset();
             read.setPurchaseName(requestIDList[i]);
             read.execute();
             commercePurchase = read.getCommercePurchase();
             
             // Mail is sent only when the purchaser asked for notification and has an email
             // address.
             if (commercePurchase.getPurchaserEmailNotify() && (commercePurchase.getPurchaserEmail() != null))
              {
                mail.reset();
                mail.setMailTo(commercePurchase.getPurchaserEmail());
                mail.setMailMessage(formatter.format(commercePurchase));
                try
                 {
                     mail.execute();
                 }
                catch(OnDemandWarningException e)
                {
                    // Mail failures produce warnings but do not stop the loop, so the remaining
                    // requests are still processed.
                    gadget.handleWarning(gadget.msg.getString("approvalFailed"), e.getMessage(), true);
                }
                catch(Exception e)
                {
                   gadget.handleWarning(gadget.msg.getString("badMailServerName"), e.getMessage(), true);
                }
             }
           }  // for (i...)
  
  
          try 
           {
       	     // The connection is released only after every request and mail has been handled.
       	     SuperUserConnection.releaseConnection(ApprovalGadget.getSuperUserConnection(gadget));
           }
          catch (Exception e)
           {
             gadget.handleWarning(e.getMessage(), false );
             threadDone = true;
             return;
           }
          
          if (gadget.getStatus() > 0)
           {
             threadDone = true;
             return;      
           }
         
       }
      catch (Exception e)
       {
         // Any other exception is stored for approveDeny to rethrow when it is polling.
         exception = e;
         threadDone = true;
       }
        
      threadDone = true;
     }
   
}

/**
 * Background worker that unsubscribes each request ID in turn and publishes its percentage through
 * its own Progress object for the please-wait dialog.
 */
class UnsubscribeAction extends Thread implements WaitThread
  {
   private Exception exception;
   public boolean threadDone;
   private String [] requestIDList;
   private Progress progress = null; 
   private final ApprovalGadget gadget; // This is the reference to the enclosing (outer class object)

    /**
    * Class constructor.
    */
      public UnsubscribeAction ( ApprovalGadget gadget, String [] requestIDList )
     {
       this.gadget = gadget;
       exception = null;
       threadDone = false;
       // Unlike ApproveDeny, this worker creates its own Progress object, so getProgress returns a
       // live percentage.
       progress = new Progress();
       this.requestIDList = requestIDList;
     }
   
    /**
    * Finding out if the thread is done.
    */
    public boolean threadIsDone ( )
     {
       return threadDone;
     }
    
   public Exception getExceptions ( )
    {
      return exception;
    }
    
    public Progress getProgress ( )
    {
       return progress;
    }
    
    public void run ( )
     {
      try
       {
          Unsubscribe unsubscribe;
          int i;
          float increment = 0.0f;
          
          // An empty or absent list returns after a warning.
          if ((requestIDList == null) || (requestIDList.length == 0))
           {
             gadget.handleWarning(gadget.msg.getString("requestIDListNotSet"));
             return;
           }

          try 
           {
           	 ApprovalGadget.setSuperUserConnection(gadget, SuperUserConnection.getConnection());
           }
          catch (Exception e)
           {
             gadget.handleWarning(e.getMessage(), false );
             threadDone = true;
             return;
           }
    	
          
          unsubscribe = new Unsubscribe();
          unsubscribe.setPortalConnection(ApprovalGadget.getSuperUserConnection(gadget));
          unsubscribe.setOverRide(true);
          
          // Each finished ID advances progress by 100 divided by the count, so with 4 IDs the
          // percentage steps to 25, 50, 75 and 100.
          increment = (100.0f / (float)(requestIDList.length));
          
          for (i = 0; i < requestIDList.length; i++)
           {
             unsubscribe.setPurchaseName(requestIDList[i]);
             unsubscribe.execute();
             progress.setPercentage((int)(increment * (i + 1)));
             
             // Pause every 250 requests
             if ((i % 250) == 0)
              {
                // Because the test is i % 250 == 0, the first pause follows index 0: with 600 IDs
                // the thread sleeps 10 seconds after indices 0, 250 and 500.
                try
                 {
                   Thread.sleep(10000);
                 }
          
                catch(Exception e)
                 {
                    System.out.println("Error" + e);
                 }
              }
          
           }
          
          // Progress is set to exactly 100 after the loop, so the dialog sees completion even when
          // the float steps truncate to less.
          progress.setPercentage(100);
                  
          try 
           {
       	     // The single connection taken for the run is released only after all IDs are done.
       	     SuperUserConnection.releaseConnection(ApprovalGadget.getSuperUserConnection(gadget));
           }
          catch (Exception e)
           {
             gadget.handleWarning(e.getMessage(), false );
             threadDone = true;
             return;
           }
                   
       }
      catch (Exception e)
       {
         // A failure from any unsubscribe call ends the loop and is stored for onUnsubscribeAction
         // to rethrow.
         exception = e;
         threadDone = true;
       }
        
      threadDone = true;
     }
   
}
}
