/*
 * Shows the signed-in user's commerce purchase requests and lets them view a package's pricing, a
 * package's items, or one request's details, and cancel a request. Each action handler names the
 * state element, borrows a super-user connection, runs commerce commands, returns the connection,
 * and then appends parameter, request, package or item elements to the given state for display.
 * `init` stores the user's DN and builds the default request list. The unsubscribe flags are
 * computed only in `onDefaultAction` but are read by the request-info and cancel actions, so the
 * default action has to run before those flags mean anything.
 */
package com.novell.ondemand.gadgets;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.command.OnDemandWarningException;
import com.novell.ondemand.command.ReadDirectoryObject;
import com.novell.ondemand.command.commerce.CommerceConfig;
import com.novell.ondemand.command.commerce.CommerceItem;
import com.novell.ondemand.command.commerce.CommercePackage;
import com.novell.ondemand.command.commerce.CommercePurchase;
import com.novell.ondemand.command.commerce.ListRequestsForUser;
import com.novell.ondemand.command.commerce.ReadCommerceItem;
import com.novell.ondemand.command.commerce.ReadCommercePackage;
import com.novell.ondemand.command.commerce.ReadCommercePurchase;
import com.novell.ondemand.command.commerce.Unsubscribe;

import java.io.StringReader;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Fields carry data between one action's command phase and its XML-building phase, and some values
 * carry over from one action to the next.
 */
public class WorkflowTrackingGadget extends OnDemandGadget
  implements CommerceConstants, OnDemandXSLConstants, OnDemandGadgetConstants
{
    /**
     * Holds the connection borrowed for the action in progress. `isRequestOfCurrentUser` also
     * reads it, so it is only valid between a get and the matching release.
     */
    private PortalConnection superConnection = null;
	/**
	 * Rebuilt by `onDefaultAction` only when the list command is ready. Otherwise the previous
	 * list is rendered again.
	 */
	private Vector purchaseList = null;
    private Vector itemList = null;
    private PackageData packData = null;
    /**
     * Filled by `onRequestInfoAction`. It is replaced only when the read command is ready.
     */
    private PurchaseData requestData = null;
    private CommerceConfig commerceConfig = null;
    /**
     * Set once in `init` from the portal connection. Listing and the ownership check in the cancel
     * action both use it.
     */
    private String currentUserDN = null;
    /**
     * Status filter chosen by the user. It persists across calls, so a default action without a
     * request keeps the last filter.
     */
    private String status = null;
    /**
     * True when bit 8 of the user's `commercePurchaseMethodFlags` is set. It gates the cancel
     * action.
     */
    private boolean canUnsubscribe = false;
    /**
     * Always the negation of `canUnsubscribe`. It is sent to the view as `noUnsubscribe`.
     */
    private boolean canNotUnsubscribe = true;

	public void init(String args[], Element state)
        throws Exception
    {
	    // get access to the commerce service
		getPortalConnection();
		// If the commerce service can't be read, `init` returns quietly, leaving `currentUserDN`
		// null and building no list.
		if (!readCommerceService()) {
			return;
		}
        // Checked after `getPortalConnection` and the commerce read, so a missing connection fails
        // here with a localized message before any listing.
        if ( portalConnection == null ) {
            throw new Exception(msg.getString("portalConnectionNotSet"));
        }
        currentUserDN = portalConnection.getUsername();
       
        // A null request keeps the stored filter. On the first call it is null, so it becomes
        // "all".
        onDefaultAction(null, state);

    }



    /**
     * Lists the current user's purchase requests, filtered by the
     * requested status.
     *
     * @param request  The request object, or null to keep the last status
     *                 filter.
     * @param state    The state of the xml document.
     */
    public void onDefaultAction(HttpServletRequest request, Element state)
        throws Exception
    {
        int i;
		// The request parameter overrides the stored filter. A missing parameter then falls back
		// to "all" below.
		if (request != null) {
			status = request.getParameter("chosenStatus");
		}
        if (status == null) {
            status = "all";
        }
		this.resetStatus();            
	    // The default view uses an empty state name, while the other actions use their own names.
	    this.setStateForElement("", state);
        
        try {
            superConnection = SuperUserConnection.getConnection();
        } catch (Exception ex) {
            // A failed checkout adds a warning and returns before any content is added to the
            // state.
            this.handleWarning(ex.getMessage(), false);
            return;
        }
        
	    // Reads the user's own directory object with super-user rights to get the purchase-method
	    // flags.
	    ReadDirectoryObject dirCmd =
			   new ReadDirectoryObject(superConnection, currentUserDN);
	    dirCmd.request("commercePurchaseMethodFlags", 1);
	    dirCmd.execute();


        // test the commerce purchase method flags.
        canUnsubscribe = false;
        canNotUnsubscribe = true;
        // Bit test, for example flags 12 (binary 1100) & 8 gives 8, so unsubscribe is allowed.
        // Flags 4 gives 0, so it is not.
        if ((dirCmd.getInteger("commercePurchaseMethodFlags") & 8) == 8) {
            canUnsubscribe = true;
        }
        canNotUnsubscribe = ! canUnsubscribe;

        // Create a List Requests command.
        ListRequestsForUser listCmd =
            new ListRequestsForUser(superConnection, currentUserDN, catalog, currencyCode);

        // When the command isn't ready, nothing is fetched and `purchaseList` keeps whatever the
        // previous call stored.
        if (listCmd.isReady()) {
            listCmd.execute();

        // copy the data to the purchasedata class.
            CommercePurchase[] rqsts;

            // Exact string match on the filter. Any other value, including "all" or an unknown
            // word, selects every request.
            if (status.compareTo("pending") == 0) {
                rqsts = listCmd.getPendingRequests();
            } else if (status.compareTo("denied") == 0) {
                rqsts = listCmd.getRejectedRequests();
            } else if (status.compareTo("approved") == 0) {
                rqsts = listCmd.getApprovedRequests();
            } else if (status.compareTo("assigned") == 0) {
                rqsts = listCmd.getAssignedRequests();
            } else { 
                rqsts = listCmd.getAllRequests();
            }

            purchaseList = new Vector();
            for (i = 0; rqsts != null && i < rqsts.length; i++) {
                PurchaseData pi = new PurchaseData();
                pi.dn = rqsts[i].getPurchaseFullName();
                // The label is derived from the request's flags, not from the chosen filter.
                // Denied wins over approved, approved over assigned, and no flag set means
                // pending.
                pi.status = "pending";
                if (rqsts[i].isRequestDenied()) {
                    pi.status = "denied";
                } else if (rqsts[i].isRequestApproved()) {
                    pi.status = "approved";
                } else if (rqsts[i].isRequestAssigned()) {
                    pi.status = "assigned";
                }
                pi.date = rqsts[i].getRequestDate();
                pi.reason = rqsts[i].getRequestJustification();
                pi.cost = rqsts[i].getPricingStrings();
                pi.packageID = rqsts[i].getPackageFullName();
                pi.packageName = rqsts[i].getPackageName();
                purchaseList.add(pi);
            }
        }
        
        // The connection is returned before the XML is built. A failed release adds a warning and
        // returns with no list elements.
        try {
            SuperUserConnection.releaseConnection(superConnection);
        } catch (Exception ex) {
            this.handleWarning(ex.getMessage(), false);
            return;
        }

        // Create some parameter elements.
		
        Element windowHeight = this.createParameterElement("windowHeight",
                this.getConfigSetting("Window Height:", "172"));
        Element chosenStat = this.createParameterElement("chosenStatus",
                status);
        Element nounsub = this.createParameterElement("noUnsubscribe",
                new Boolean(canNotUnsubscribe).toString());

		// create the XML document to display.
        state.addContent(windowHeight).addContent(chosenStat).addContent(nounsub);

        // Each entry becomes a request element with status, date and reason attributes only when
        // they are non-null, then one cost attribute per pricing string, then its package element.
        for (i = 0; purchaseList != null && i < purchaseList.size(); i++) {
            Element reqValue = this.createRequestElement(((PurchaseData)purchaseList.get(i)).dn);
            if (((PurchaseData)purchaseList.get(i)).status != null) {
                reqValue.addContent(this.createAttributeElement("status",
                    ((PurchaseData)purchaseList.get(i)).status));
            }
            if (((PurchaseData)purchaseList.get(i)).date != null) {
                reqValue.addContent(this.createAttributeElement("date",
                    ((PurchaseData)purchaseList.get(i)).date.toString()));
            }
            if (((PurchaseData)purchaseList.get(i)).reason != null) {
                reqValue.addContent(this.createAttributeElement("reason",
                    ((PurchaseData)purchaseList.get(i)).reason));
            }
            PurchaseData rq = (PurchaseData)purchaseList.get(i);
            // Costs are added in the order the pricing strings were returned, one attribute each.
            for (int k = 0; k < rq.cost.length; k++) {
                reqValue.addContent(this.createAttributeElement("cost",
                    ((PurchaseData)purchaseList.get(i)).cost[k]));
            }
            reqValue.addContent(this.createPackageElement(
                ((PurchaseData)purchaseList.get(i)).packageName,
                ((PurchaseData)purchaseList.get(i)).packageID ));
            state.addContent(reqValue);
        }
    }


    /* Show the description and pricing of a package.
     *
     * @param request  The request object, carrying the package id.
     * @param state    The state of the xml document.
     */
     public void onPackageInfoAction(HttpServletRequest request, Element state)
        throws Exception
    {

		// Shows one package's name, description and pricing, identified by the `packageID`
		// parameter.
		this.setStateForElement("PackageInfo", state);
        String packageID =request.getParameter("packageID");
		this.resetStatus();

        try {
            superConnection = SuperUserConnection.getConnection();
        } catch (Exception ex) {
            this.handleWarning(ex.getMessage(), false);
            return;
        }

        CommercePackage pack = null;

	    // Create a Read Commerce Package command.
	    ReadCommercePackage cpkg =
		    new ReadCommercePackage(superConnection, packageID, currencyCode);

        // `packData` is replaced only when the command is ready. Otherwise the element below is
        // built from the previously stored package data.
        if (cpkg.isReady()) {
            cpkg.execute();

		    pack = cpkg.getCommercePackage();

            packData = new PackageData();
            packData.packageName = pack.getPackageName();
            packData.dn = pack.getPackageFullName();
            packData.description = pack.getDescription();

            packData.pricing = pack.getPricingStrings();
        }

        try {
            SuperUserConnection.releaseConnection(superConnection);
        } catch (Exception ex) {
            this.handleWarning(ex.getMessage(), false);
            return;
        }

		// create the XML document to display.

		Element pack_el = this.createPackageElement( packData.packageName,
														packData.dn );
        // The description attribute is omitted when the package has none.
        if ( packData.description != null ) {
            pack_el.addContent( this.createAttributeElement( "description",
                        packData.description ) );
        }

        // One cost attribute is added per pricing string of the package.
        for (int i = 0; i < packData.pricing.length; i++) {
            pack_el.addContent( this.createAttributeElement( "cost",
						packData.pricing[i] ) );
        }

        state.addContent( pack_el );

    }

    /* Show the items contained in a package.
     *
     * @param request  The request object, carrying the package id.
     * @param state    The state of the xml document.
     */
     public void onItemInfoAction(HttpServletRequest request, Element state)
        throws Exception
    {
		// Shows each item in a package, together with any option XML the item carries.
		this.setStateForElement("ItemInfo", state);
        String packageID =request.getParameter("packageID");
		this.resetStatus();

        try {
            superConnection = SuperUserConnection.getConnection();
        } catch (Exception ex) {
            this.handleWarning(ex.getMessage(), false);
            return;
        }

        CommercePackage pack = null;

	    // Create a Read Commerce Package command.
	    ReadCommercePackage cpkg =
		    new ReadCommercePackage(superConnection, packageID, currencyCode);

        int i;

        if (cpkg.isReady()) {
            cpkg.execute();

		    pack = cpkg.getCommercePackage();

            packData = new PackageData();
            packData.packageName = pack.getPackageName();
            packData.dn = pack.getPackageFullName();
            packData.description = pack.getDescription();

            // The package lists its items by name. Each one is read with its own command on the
            // same super-user connection, before that connection is released.
            String[] items = pack.getCommerceItems();

            itemList = new Vector();

			// Read the commerce items.
            for (i = 0; items != null && i < items.length; i++) {
                ReadCommerceItem item = new ReadCommerceItem(superConnection, items[i]);
                item.execute();
                CommerceItem ci = item.getCommerceItem();
                PackageItem pi = new PackageItem();
                // The display name is preferred. A null or empty display name falls back to the
                // item's name.
                if (ci.getDisplayName() != null &&
                    ! ci.getDisplayName().equals("") ) {
                    pi.itemName = ci.getDisplayName();
                } else {
                    pi.itemName = ci.getItemName();
                }
                pi.dn = ci.getItemFullName();
                pi.description = ci.getDescription();
                // The item option string is stored here and parsed as XML when the view is built.
                pi.url = ci.getItemOption();
                itemList.add(pi);
            }
        }
        
        try {
            SuperUserConnection.releaseConnection(superConnection);
        } catch (Exception ex) {
            this.handleWarning(ex.getMessage(), false);
            return;
        }
        
		// create the XML document to display.

		// increase the size of the window
		state.addContent( this.createParameterElement("windowHeight", "154") );

		// The package element gets one item element per stored item, in the order the package
		// listed them.
		Element pack_el = this.createPackageElement( packData.packageName,
														packData.dn );

		int k;
		for (k = 0; itemList != null && k < itemList.size(); k++) {
			Element item = this.createItemElement(
					((PackageItem)itemList.get(k)).itemName,
						((PackageItem)itemList.get(k)).dn );
			if (((PackageItem)itemList.get(k)).description != null) {
				item.addContent( this.createAttributeElement(
						"description", ((PackageItem)itemList.get(k)).description) );
			}

			// Only a non-empty option string is parsed. Items without one get no options element.
			if (((PackageItem)itemList.get(k)).url != null &&
					!((PackageItem)itemList.get(k)).url.equals("")) {
				Element options = this.createOptionsElement();

				// Convert the item option XML to our elements.
				SAXBuilder builder = new SAXBuilder();
				// Both external-entity features are turned off, so the parser doesn't include
				// content from outside the option string.
				try {
					// do not resolve external entities
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					Document doc = builder.build(new StringReader(((PackageItem)itemList.get(k)).url));
					// The root is cloned because it still belongs to the parsed document, and a
					// JDOM element can't be added to a second parent.
					options.addContent((Element)doc.getRootElement().clone());
				} catch (Exception ex) {
                    // A parse failure adds a warning and returns before the package element is
                    // attached, so nothing about the package is shown.
                    this.handleWarning(msg.getString("errorReadingBundledItems"), ex.getMessage()); 
					return;
				}
				item.addContent(options);
			}
			pack_el.addContent( item ) ;
		}

		state.addContent( pack_el );
    }

    /* Show the details of a purchase request.
     *
     * @param request  The request object, carrying the request id.
     * @param state    The state of the xml document.
     */
     public void onRequestInfoAction(HttpServletRequest request, Element state)
        throws Exception
    {
		// Shows one request, identified by the `requestID` parameter, including who handled it and
		// their comments.
		this.setStateForElement("RequestInfo", state);
        String purchaseRequestDN =request.getParameter("requestID");

        try {
            superConnection = SuperUserConnection.getConnection();
        } catch (Exception ex) {
            this.handleWarning(ex.getMessage(), false);
            return;
        }

	    // Create a Read Commerce purchase command.
	    ReadCommercePurchase rcp =
		    new ReadCommercePurchase(superConnection, purchaseRequestDN, currencyCode);

        if (rcp.isReady()) {
            rcp.execute();

		    CommercePurchase purch = rcp.getCommercePurchase();
            requestData = new PurchaseData();

            requestData.dn = purch.getPurchaseFullName();
            requestData.approvedBy = purch.getManagerName();
            requestData.approveComments = purch.getApprovalJustification();
            // Unlike the list view, there is no assigned case here: a request that is neither
            // denied nor approved is labelled pending.
            requestData.status = "pending";
            if (purch.isRequestDenied()) {
                requestData.status = "denied";
            } else if (purch.isRequestApproved()) {
                requestData.status = "approved";
            }
            requestData.date = purch.getRequestDate();
            requestData.reason = purch.getRequestJustification();
            requestData.packageID = purch.getPackageFullName();
            requestData.packageName = purch.getPackageName();
            requestData.cost = purch.getPricingStrings();
        }

            try {
                SuperUserConnection.releaseConnection(superConnection);
            } catch (Exception ex) {
                this.handleWarning(ex.getMessage(), false);
                return;
            }
	
		// create the XML document to display.

		state.addContent( this.createParameterElement("noUnsubscribe",
					new Boolean(canNotUnsubscribe).toString()));
		Element reqValue = this.createRequestElement(requestData.dn);

        if (requestData.approvedBy != null) {
            reqValue.addContent(this.createAttributeElement("approver",
                requestData.approvedBy));
        }
        if (requestData.approveComments != null) {
            reqValue.addContent(this.createAttributeElement("approverComments",
                requestData.approveComments));
        }
        if (requestData.status != null) {
            reqValue.addContent(this.createAttributeElement("status",
                requestData.status));
        }
        if (requestData.date != null) {
            reqValue.addContent(this.createAttributeElement("date",
                requestData.date.toString()));
        }
        if (requestData.reason != null) {
            reqValue.addContent(this.createAttributeElement("reason",
                requestData.reason));
        }

        // One cost attribute is added per pricing string, followed by the package element for the
        // request.
        for (int k = 0; k < requestData.cost.length; k++) {
            reqValue.addContent(this.createAttributeElement("cost",
                requestData.cost[k]));
        }
        reqValue.addContent(this.createPackageElement(
            requestData.packageName,
            requestData.packageID ));

		state.addContent( reqValue );

    }
    /**
     * Cancels the request named by `requestID` only when three conditions hold. The command must
     * be ready, the last default action must have allowed unsubscribing, and the request must be
     * among the current user's own requests. Otherwise nothing happens and no message is shown.
     */
    public void onCancelSubmitAction(HttpServletRequest request, Element state)
      throws Exception
    {

		this.setStateForElement("CancelSubmit", state);
        String cancelpurchaseRequestDN =request.getParameter("requestID");
		this.resetStatus();

	    // Unsubscribe from the purchase request.

        try {
      
            try {
                superConnection = SuperUserConnection.getConnection();
            } catch (Exception ex) {
                this.handleWarning(ex.getMessage(), false);
                return;
            }
        
            Unsubscribe cmd = new Unsubscribe(superConnection, cancelpurchaseRequestDN);
            
            // The `&&` chain runs the ownership check, a full listing on the held connection, only
            // after the cheaper checks pass.
            if (cmd.isReady() && canUnsubscribe
                    && isRequestOfCurrentUser(cancelpurchaseRequestDN)) {
                cmd.execute();
            } 

            try {
                SuperUserConnection.releaseConnection(superConnection);
            } catch (Exception ex) {
                this.handleWarning(ex.getMessage(), false);
                return;
            }

        } catch (OnDemandWarningException ex) {
            this.handleWarning(msg.getString("unsubscribeFailed"), ex.getMessage());
            
        }
    }

    /* Tells whether a purchase request belongs to the current user.
     *
     * @param purchaseRequestDN  The dn of the purchase request.
     */
    private boolean isRequestOfCurrentUser(String purchaseRequestDN)
        throws Exception
    {
        // Must be called while `superConnection` is checked out, because it lists the user's
        // requests with it. A null DN matches nothing.
        if (purchaseRequestDN == null) {
            return false;
        }
        ListRequestsForUser listCmd =
            new ListRequestsForUser(superConnection, currentUserDN, catalog, currencyCode);
        if (!listCmd.isReady()) {
            return false;
        }
        listCmd.execute();
        CommercePurchase[] rqsts = listCmd.getAllRequests();
        for (int i = 0; rqsts != null && i < rqsts.length; i++) {
            // Compares the DN case-insensitively against all of the user's requests, regardless of
            // the status filter in use, and returns at the first match.
            if (purchaseRequestDN.equalsIgnoreCase(rqsts[i].getPurchaseFullName())) {
                return true;
            }
        }
        return false;
    }
}
