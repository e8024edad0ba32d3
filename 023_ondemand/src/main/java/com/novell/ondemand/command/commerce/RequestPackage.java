package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.OnDemandWarningException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Identifies a NPS Package class object and a purchaser and creates a purchase
 * request object by generating a corresponding purchase context DN in the NPS
 * directory. The request is created in a pending approval state for the
 * given manager.
 *
 */
public class RequestPackage implements OnDemandCommand {

	private PortalConnection connection = null;
	private String packageName = "";
	private String purchaserName = "";
	private String managerName = "";
	private String requestReason = "";
	private String reason = "";
	private Date dateNow = new Date();
	private String purchaseDName = "";
	private String acctNbr = null;
	private int chargePurchase = 0;
	private int chargeTime = 0;
	private int chargeUse = 0;
	private int chargeUsage = 0;
	private int nbrOfMin = 0;
	private boolean subscription = false;
	private String buyerEmail = "";
	private String currencyCode = "None";
	private String packageDescription = "";

	/**
	 * Creates a new instance of <code>RequestPackage</code> without initializing
	 * its attributes. The setter methods must be used to set the attributes prior
	 * to calling execute.
	 */
	public RequestPackage() {
	}

	/**
	 * Creates a new instance of <code>RequestPackage</code> with initial
	 * attributes. The constructor calls the setter methods with the passed
	 * parameters.
	 *
	 * @param  connection  a NPS PortalConnection object.
	 * @param  packageName  the distinguished name of a NPS package.
	 * @param  purchaserName  The distinguished name of the package requester.
	 * @param  managerName  The distinguished name of the approval manager.
	 * @param  requestReason  Text describing the reason for the purchase request.
	 */
	public RequestPackage(PortalConnection connection, String packageName, String purchaserName, String managerName,
			String requestReason) {
		setPortalConnection(connection);
		setPackageName(packageName);
		setPurchaserName(purchaserName);
		setManagerName(managerName);
		setRequestJustification(requestReason);
	}

	/**
	 * Checks to be sure that all required attributes have been set.
	 *
	 * @return <code>true</code> if all attributes have been set, otherwise
	 * <code>false</code>.
	 */
	public boolean isReady() {
		reason = "";

		if (connection == null) {
			reason = CommandResources.getString("connectionNotSet");
		} else if ((packageName == null) || (packageName.length() == 0)) {
			reason = CommandResources.getString("packageDNNotSet");
		} else if ((purchaserName == null) || (purchaserName.length() == 0)) {
			reason = CommandResources.getString("purchaserDNNotSet");
		} else if ((managerName == null) || (managerName.length() == 0)) {
			reason = CommandResources.getString("managerDNNotSet");
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Creates a new purchase request object by generating a corresponding purchase
	 * context DN in the NPS directory.
	 * 
	 * @exception  OnDemandException if some processing error occurs.
	 * @exception  OnDemandWarningException if the purchaser already has an active
	 *             purchase or a pending request for the package.
	 */
	
	@Override
	public void execute() throws OnDemandException {
		if (isReady() == false) {
			throw (new OnDemandException(CommandResources.getString("invalidState") + " " + reason));
		}
		
		// make sure an active purchase does not already exist
		if (checkPriorPurchase(purchaserName, packageName)) {
			Object[] args = { CommerceUtils.getObject(packageName) };
			throw (new OnDemandWarningException(MessageFormat.format(
					CommandResources.getString("errorPriorPurchase"), args)));
		}
		
		// prevent duplicate requests
		if (checkPriorRequest()) {
			Object[] args = { CommerceUtils.getObject(packageName) };
			throw (new OnDemandWarningException(MessageFormat.format(
					CommandResources.getString("errorPriorRequest"), args)));
		}
		
		initialize();
		
		try {
			processPackage();
			processPurchase();
		} catch (OnDemandException excp) {
			Object[] args = { packageName, excp.getMessage() };
			throw (new OnDemandException(MessageFormat.format(
					CommandResources.getString("purchaseError"), args), excp));
		}
	}

	/**
	 * Clears the reason message and the created purchase name and resets the
	 * request date.
	 */
	@Override
	public void reset() {
		reason = "";
		purchaseDName = "";
		dateNow = new Date();
	}

	// check for previously active purchase
	private boolean checkPriorPurchase(String userDN, String packageDN) throws OnDemandException {
		Vector vProps = new Vector();
		vProps.add(new PortalObjectAttribute("commercePurchases", 2));

		try {
			connection.readAttributes(userDN, vProps);

		} catch (PortalDirectoryException e) {
			Object[] args = { userDN, e.getMessage() };
			throw (new OnDemandException(MessageFormat.format(
					CommandResources.getString("errorReading"), args), e));
		}

		String[] purchaseDNList = ((PortalObjectAttribute) vProps.elementAt(0)).getStringValues();
		
		if (purchaseDNList == null) return false;

		for (int j = 0; j < purchaseDNList.length; j++) {
			String purchaseDN = purchaseDNList[j];
			String aDN = CommerceUtils.getContainer(purchaseDN);
				
			if (aDN.equalsIgnoreCase(packageDN)) {
				if (isPurchaseActive(purchaseDN)) {
					return true;
				}
				
			}
		}
		
		return false;
	}
	
	private boolean isPurchaseActive(String purchaseDN) {

		Date currentDateValue = new Date();
		String dateStart = null;
		String dateEnd = null;

		Hashtable props = new Hashtable();
		props.put("commerceDateStart", new PortalObjectAttribute("commerceDateStart", 1));
		props.put("commerceDateEnd", new PortalObjectAttribute("commerceDateEnd", 1));
		props.put("commercePurchaseFlag", new PortalObjectAttribute("commercePurchaseFlag", 1));

		try {
			connection.readAttributes(purchaseDN, props);

			// check for cancelled purchase (flag bit 4)
			int purchaseFlag = ((PortalObjectAttribute) props.get("commercePurchaseFlag")).getIntValue(0);
			
			if ((purchaseFlag & 4) == 4) {
				return false;
			}
			
			// check purchase time window
			dateStart = ((PortalObjectAttribute) props.get("commerceDateStart")).getStringValue();
			dateEnd = ((PortalObjectAttribute) props.get("commerceDateEnd")).getStringValue();
			Date start = CommerceUtils.getDate(dateStart);
			Date end = CommerceUtils.getDate(dateEnd);
			
			if (CommerceUtils.isActive(currentDateValue, start, end)) {
				return true;
			}

		} catch (PortalDirectoryException ignore) {
		}

		return false;
	}

	// check to prevent multiple requestors from duplicating request
	private boolean checkPriorRequest() throws OnDemandException {
		
		try {
			String matchFilter = "(&(commercePurchaser=" + escapeFilterValue(purchaserName) + ")(commerceRequestStatus=" + 1 + "))";
			
			if (connection.searchDirectory(packageName, matchFilter, 1).isEmpty() == false) return true;
			
		} catch (PortalDirectoryException e) {
			Object[] args = { packageName, e.getMessage() };
			throw (new OnDemandException(MessageFormat.format(
					CommandResources.getString("invalidContext"), args), e));
		}
		
		return false;
	}

	// escapes LDAP filter special characters in an assertion value
	private static String escapeFilterValue(String value) {
		if (value == null) return null;

		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	private void initialize() throws OnDemandException {
		boolean found = false;

		Object anonymous = null;
		Hashtable hashTable = new Hashtable();
		hashTable.put("objectClass", new PortalObjectAttribute("objectClass",
				2));
		hashTable.put("commerceAccountID", new PortalObjectAttribute(
				"commerceAccountID", 1));
		hashTable.put("mail", new PortalObjectAttribute("mail",
				1));

		try {
			connection.readAttributes(purchaserName, hashTable);

		} catch (PortalDirectoryException e) {
			Object[] args = { purchaserName, e.getMessage() };
			throw (new OnDemandException(MessageFormat.format(
					CommandResources.getString("errorReading"), args), e));
		}

		String[] objectClassList = ((PortalObjectAttribute) hashTable.get("objectClass"))
				.getStringValues();

		for (int j = 0; j < objectClassList.length; j++) {
			if (objectClassList[j].equals("commerceAcct")) {
				found = true;
				break;
			}
		}

		// update userDN if missing objectClass
		if (found == false) {
			try {
				String[] values = { "commerceAcct" };
				connection.writeMultiStringAttribute(purchaserName, "objectClass", values, false);

			} catch (PortalDirectoryException e) {
				Object[] args = { purchaserName, e.getMessage() };
				throw (new OnDemandException(MessageFormat.format(
						CommandResources.getString("errorModifying"), args), e));
			}
		}

		PortalObjectAttribute attr = (PortalObjectAttribute) hashTable.get("commerceAccountID");

		if (attr != null) {
			acctNbr = attr.getStringValue();
		}

		if ((acctNbr == null) || (acctNbr.length() < 1)) {
			try {
				String defaultNumber = CommandResources.getString("defaultAcctNbr");
				connection.writeStringAttribute(purchaserName, "commerceAccountID", defaultNumber);
				acctNbr = defaultNumber;

			} catch (PortalDirectoryException e) {
				Object[] args = { purchaserName, e.getMessage() };
				throw (new OnDemandException(MessageFormat.format(
						CommandResources.getString("noAcctID"), args), e));
			}
		}

		PortalObjectAttribute attr2 = (PortalObjectAttribute) hashTable.get("mail");

		if (attr2 != null) {
			buyerEmail = attr2.getStringValue();

			if (buyerEmail == null) {
				buyerEmail = "";
			}
		}
	}

	// check commerce settings for product (package)
	private void processPackage() throws OnDemandException {
		
		Object anonymous = null;
		Hashtable hashTable = new Hashtable();
		hashTable.put("description", new PortalObjectAttribute("description",
				1));
		hashTable.put("commerceChargePurchase", new PortalObjectAttribute(
				"commerceChargePurchase", 1));
		hashTable.put("commerceChargeTime", new PortalObjectAttribute(
				"commerceChargeTime", 1));
		hashTable.put("commerceChargeUse", new PortalObjectAttribute(
				"commerceChargeUse", 1));
		hashTable.put("commerceChargeUsage", new PortalObjectAttribute(
				"commerceChargeUsage", 1));
		hashTable.put("commerceCounterLimit", new PortalObjectAttribute(
				"commerceCounterLimit", 1));
		hashTable.put("commerceCounterTotal", new PortalObjectAttribute(
				"commerceCounterTotal", 1));
		hashTable.put("commerceNumberOfMinutes", new PortalObjectAttribute(
				"commerceNumberOfMinutes", 1));
		hashTable.put("commerceEnable", new PortalObjectAttribute(
				"commerceEnable", 1));
		hashTable.put("commerceSubscription", new PortalObjectAttribute(
				"commerceSubscription", 1));

		try {
			connection.readAttributes(packageName, hashTable);

			// verify package has been activated
			boolean isEnabled = ((PortalObjectAttribute) hashTable.get("commerceEnable")).getBooleanValue(false);

			if (!isEnabled) {
				throw (new OnDemandException(MessageFormat.format(
						CommandResources.getString("notEnabled"), packageName)));
			}
		} catch (PortalDirectoryException e) {
			Object[] args = { packageName, e.getMessage() };
			throw (new OnDemandException(MessageFormat.format(
					CommandResources.getString("errorReading"), args), e));
		}

		packageDescription = ((PortalObjectAttribute) hashTable.get("description")).getStringValue();
		chargePurchase = ((PortalObjectAttribute) hashTable.get("commerceChargePurchase")).getIntValue(0);
		chargeTime = ((PortalObjectAttribute) hashTable.get("commerceChargeTime")).getIntValue(0);
		chargeUse = ((PortalObjectAttribute) hashTable.get("commerceChargeUse")).getIntValue(0);
		chargeUsage = ((PortalObjectAttribute) hashTable.get("commerceChargeUsage")).getIntValue(0);
		nbrOfMin = ((PortalObjectAttribute) hashTable.get("commerceNumberOfMinutes")).getIntValue(0);
		subscription = ((PortalObjectAttribute) hashTable.get("commerceSubscription")).getBooleanValue(false);

		// limit on number of copies available for this package
		int counterLimit = ((PortalObjectAttribute) hashTable.get("commerceCounterLimit")).getIntValue(0);
		int counterTotal = ((PortalObjectAttribute) hashTable.get("commerceCounterTotal")).getIntValue(0);
		
		if (counterLimit == 0) {
			return; // no limit specified
		}

		if ((counterTotal + 1) > counterLimit) { // limit exceeded
			Object[] args = { new Integer(counterLimit), packageName };
			throw (new OnDemandException(MessageFormat.format(
					CommandResources.getString("limitError"), args)));
		}
	}
	
	// create the pending purchase request object under the package
	private void processPurchase() throws OnDemandException {

		String commerceDate = Long.toString(System.currentTimeMillis());
		Vector props = new Vector();
		Object anonymous_var = null;
		Vector pValues = new Vector();

		pValues.add("commerceRequest");
		props.add(new PortalObjectAttribute("objectClass",
				2, pValues));
		pValues = new Vector();
		pValues.add(acctNbr);
		props.add(new PortalObjectAttribute("commerceAccountID",
				1, pValues));
		pValues = new Vector();
		pValues.add(purchaserName);
		props.add(new PortalObjectAttribute("commercePurchaser",
				1, pValues));
		pValues = new Vector();
		pValues.add(CommerceUtils.convertDateToLdapString(dateNow));
		props.add(new PortalObjectAttribute("commerceDatePurchased",
				1, pValues));
		pValues = new Vector();
		pValues.add(Integer.toString(chargePurchase));
		props.add(new PortalObjectAttribute("commerceChargePurchase",
				1, pValues));
		pValues = new Vector();
		pValues.add(Integer.toString(chargeTime));
		props.add(new PortalObjectAttribute("commerceChargeTime",
				1, pValues));
		pValues = new Vector();
		pValues.add(Integer.toString(chargeUse));
		props.add(new PortalObjectAttribute("commerceChargeUse",
				1, pValues));
		pValues = new Vector();
		pValues.add(Integer.toString(chargeUsage));
		props.add(new PortalObjectAttribute("commerceChargeUsage",
				1, pValues));

		int purchaseFlag = 0;

		if (nbrOfMin > 0) {
			pValues = new Vector();
			pValues.add(Integer.toString(nbrOfMin));
			props.add(new PortalObjectAttribute("commerceNumberOfMinutes",
					1, pValues));

			if (chargeTime > 0) {
				pValues = new Vector();
				pValues.add(Integer.toString(nbrOfMin));
				props.add(new PortalObjectAttribute("commerceNumberOfMinutesUsed",
						1, pValues));
			}
		}

		// subscription flag bit
		if (subscription == true) {
			purchaseFlag += 16;
		}

		pValues = new Vector();
		pValues.add(Integer.toString(purchaseFlag));
		props.add(new PortalObjectAttribute("commercePurchaseFlag",
				1, pValues));
		pValues = new Vector();
		pValues.add(managerName);
		props.add(new PortalObjectAttribute("commerceBudgetHolder",
				1, pValues));
		pValues = new Vector();
		pValues.add(Integer.toString(1));
		props.add(new PortalObjectAttribute("commerceRequestStatus",
				1, pValues));
		pValues = new Vector();
		pValues.add(requestReason);
		props.add(new PortalObjectAttribute("commerceRequestJustification",
				1, pValues));
		pValues = new Vector();
		pValues.add(CommerceUtils.convertDateToLdapString(dateNow));
		props.add(new PortalObjectAttribute("commerceRequestDate",
				1, pValues));
		purchaseDName = new StringBuffer(75).append("cn=").append(commerceDate)
				.append(",").append(packageName).toString();

		// first try generating name as cn=commerceDate
		try {
			connection.createObject(purchaseDName,
					"commercePurchase", props);

		} catch (PortalDirectoryException e) {
			// generating name as cn=commerceDate failed
			String er = e.toString();
			int errorCode = er.indexOf("-606");

			if (errorCode == -1) { // any error other than object already exists
				Object[] args = { commerceDate, packageName, e.getMessage() };
				throw (new OnDemandException(MessageFormat.format(
						CommandResources.getString("errorAdding"), args), e));
			}

			// now try again generating name as cn=(commerceDate + acctName)
			String purchaser = CommerceUtils.getObject(purchaserName);
			purchaseDName = new StringBuffer(35).append("cn=")
					.append(commerceDate).append(purchaser).append(",")
					.append(packageName).toString();

			try {
				connection.createObject(purchaseDName,
						"commercePurchase", props);

			} catch (PortalDirectoryException e2) {
				Object[] args = { commerceDate, packageName, e2.getMessage() };
				throw (new OnDemandException(MessageFormat.format(
						CommandResources.getString("errorAdding"), args), e2));
			}
		}
	}

	/**
	 * Sets the current portal connection for accessing the NPS directory.
	 *
	 * @param  connection  a valid PortalConnection object.
	 */
	public void setPortalConnection(PortalConnection connection) {
		
		this.connection = connection;
	}

	/**
	 * Sets the distinguished name of a NPS Package.
	 *
	 * @param  packageName  The product package name.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	/**
	 * Sets the distinguished name of a NPS package requester.
	 *
	 * @param  purchaserName  The distinguished name of the package requester.
	 */
	public void setPurchaserName(String purchaserName) {
		this.purchaserName = purchaserName;
	}

	/**
	 * Sets the distinguished name of a NPS approver or budget manager.
	 *
	 * @param  managerName  The distinguished name of the approval manager.
	 */
	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	/**
	 * Sets the description for the request justification.
	 *
	 * @param  requestReason  a String describing the reason for the purchase request.
	 */
	public void setRequestJustification(String requestReason) {
		this.requestReason = requestReason;
	}

	/**
	 * Sets the currency code associated with the NPS product price.
	 * <p>
	 * The default value is <code>None</code>.
	 * <p>
	 * @param  code  a String representing the currency code.
	 */
	public void setCurrencyCode(String code) {
		currencyCode = code;
	}

	/**
	 * Gets the distinguished name for the created purchase request object.
	 *
	 * @return  a String containing the distinguished name of the created object.
	 */
	public String getPurchaseName() {
		return this.purchaseDName;
	}

	/**
	 * Returns a NPS <code>CommercePurchase</code> object.
	 * <p>
	 * The value returned from this method is valid only if the class is in an
	 * initialized state and has successfully executed the
	 * <code>execute</code> method.
	 *
	 * @return  a new CommercePurchase object.
	 * @exception  OnDemandException if the purchase object cannot be read.
	 */
	public CommercePurchase getCommercePurchase() throws OnDemandException {
		ReadCommercePurchase command = new ReadCommercePurchase(connection, purchaseDName, currencyCode);
		command.execute();

		CommercePurchase cp = command.getCommercePurchase();
		cp.setPackageDescription(packageDescription); // additional information not found in purchase
		cp.setPurchaserEmail(buyerEmail);
		if (buyerEmail.length() != 0) {
			Object[] args = { CommerceUtils.getObject(packageName) };
			cp.setPurchaseDescription(MessageFormat.format(CommandResources.getString("purchaseDescript"), args));
		}
			
		return (cp);
	}

	/**
	 * Gets the reason message after calling the <code>isReady</code> or
	 * <code>execute</code> methods.
	 * <p>
	 * If all required attributes are set, the reason message will be empty.
	 *
	 * @return  a String containing an error message.
	 */
	public String getReasonMessage() {
		
		return reason;
	}
}
