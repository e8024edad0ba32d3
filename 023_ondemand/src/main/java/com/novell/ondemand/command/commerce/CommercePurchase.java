package com.novell.ondemand.command.commerce;

import com.novell.ecb.ldap.LdapEntry;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.util.CommerceUtils;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.naming.directory.Attributes;

/**
 * An CommercePurchase instance represents a user purchase in the commerce service.
 * The instance contains the name of the purchase LDAP entry and attributes associated
 * with that LDAP entry.
 */
public class CommercePurchase implements Serializable, CommerceConstants
{
	// commercePurchase objectclass attributes
	private String cn=null;
	private String dn=null;
	private String acctNbr="";
	private String buyer=null;
	private Date purchaseDate=null;
	private Date startDate=null;
	private Date endDate=null;
	private Date maintDate=null;
	private int purchaseCharge=0;
	private int purchaseTimeCharge=0;
	private int purchaseUseCharge=0;
	private int purchaseUsageCharge=0;
	private int nbrOfMin=0;
	private int nbrOfMinAvail=0;
	private int iCost=0;
	private int flags=0;

	// optional credit card transaction attributes
	private boolean isCreditCardClass=false;
	private int payMethod=0;
	private String transID="";
	private String authCode="";

	// optional purchase workflow attributes
	private boolean isRequestClass=false;
	private String budgetHolder="";
	private String approvalManager="";
	private String requestJustification="";
	private String approveJustification="";
	private Date requestDate=null;
	private Date approveDate=null;
	private int requestFlags=0;


	private String buyerEmail="";
	private boolean buyerEmailNotify=false;
	private String purchaseDescription="";


	private String packageDescription="";

	private String currencyCode="None";


	/**
	 * Creates a commerce purchase without any attributes.
	 */
	public CommercePurchase() {

	}

	/**
	 * Creates the commerce purchase using the attributes from a LDAP entry.
	 * The commerce LDAP entry contains attributes defined in the commercePurchase and
	 * commerceBilling schema classes.
	 *
	 * @param ldapEntry commerce purchase attributes in an LDAP entry
	 */
	public CommercePurchase(LdapEntry ldapEntry)
	{
		Attributes ecbAttrs = ldapEntry.getAttributes();

		// initialize the objectclass flags
		String[] objectclasses = CommerceUtils.getStrings(ecbAttrs.get("objectClass"));
		if (objectclasses.length > 0)
		{
			for (int i=0;i<objectclasses.length;i++)
			{
				if (objectclasses[i].equals("commerceRequest"))
					isRequestClass=true;
				if (objectclasses[i].equals("commerceCreditCard"))
					isCreditCardClass=true;
			}
		}

		// get commercePurchase objectclass attributes
		dn = ldapEntry.getDN();
		cn = CommerceUtils.getString(ecbAttrs.get("cn"));
		setPurchaser(CommerceUtils.getString(ecbAttrs.get("commercePurchaser")));
		setAccountNumber(CommerceUtils.getString(ecbAttrs.get("commerceAccountID")));
		setPurchaseDate(CommerceUtils.getDate(ecbAttrs.get("commerceDatePurchased")));
		setBudgetHolder(CommerceUtils.getString(ecbAttrs.get("commerceBudgetHolder")));
		setStartDate(CommerceUtils.getDate(ecbAttrs.get("commerceDateStart")));
		setEndDate(CommerceUtils.getDate(ecbAttrs.get("commerceDateEnd")));
		setMaintenanceDate(CommerceUtils.getDate(ecbAttrs.get("commerceDateMaintenance")));
		setPurchaseCharge(CommerceUtils.getInteger(ecbAttrs.get("commerceChargePurchase")));
		setPurchaseTimeCharge(CommerceUtils.getInteger(ecbAttrs.get("commerceChargeTime")));
		setPurchaseUseCharge(CommerceUtils.getInteger(ecbAttrs.get("commerceChargeUse")));
		setPurchaseUsageCharge(CommerceUtils.getInteger(ecbAttrs.get("commerceChargeUsage")));
		setNumberOfMinutes(CommerceUtils.getInteger(ecbAttrs.get("commerceNumberOfMinutes")));
		setNumberOfMinutesAvailable(CommerceUtils.getInteger(ecbAttrs.get("commerceNumberOfMinutesUsed")));
		setPurchaseFlags(CommerceUtils.getInteger(ecbAttrs.get("commercePurchaseFlag")));
		setPurchasePrice(CommerceUtils.getInteger(ecbAttrs.get("commerceCost")));

		// get commerceCreditCard objectclass attributes
		if (isCreditCardClass)
		{
			setPaymentMethod(CommerceUtils.getInteger(ecbAttrs.get("commercePayMethod")));
			if (payMethod==1)
			{
				setCreditCardTransactionID(CommerceUtils.getString(ecbAttrs.get("commercePayTransactionID")));
				setCreditCardAuthorizationCode(CommerceUtils.getString(ecbAttrs.get("commercePayAuthorizationCode")));
			}
		}

		// get commerceReqest objectclass attributes
		if (isRequestClass)
		{
			requestFlags = CommerceUtils.getInteger(ecbAttrs.get("commerceRequestStatus"));
			requestJustification = CommerceUtils.getString(ecbAttrs.get("commerceRequestJustification"));
			approvalManager = CommerceUtils.getString(ecbAttrs.get("commerceApprovalManager"));
			approveJustification = CommerceUtils.getString(ecbAttrs.get("commerceApprovalJustification"));
			requestDate = CommerceUtils.getDate(ecbAttrs.get("commerceRequestDate"));
			approveDate = CommerceUtils.getDate(ecbAttrs.get("commerceApprovalDate"));
		}

	} // CommercePurchase


	/**
	 * Creates the commerce purchase using the attributes from a portal properties object.
	 * The properties object contains commerce attributes defined in the commercePurchase and
	 * commerceBilling schema classes.
	 *
	 * @param ecbAttrs commerce purchase attributes in a property object
	 * @param strURN distinguished name of the purchase
	 */
	public CommercePurchase(Hashtable ecbAttrs, String strURN)
    {
    	PortalObjectAttribute attr=null;

		// initialize the objectclass flags
		String[] objectclasses = ((PortalObjectAttribute) ecbAttrs.get("objectClass")).getStringValues();
		if (objectclasses!=null)
		{
			for (int i=0;i<objectclasses.length;i++)
			{
				if (objectclasses[i].equals("commerceRequest"))
					isRequestClass=true;
				if (objectclasses[i].equals("commerceCreditCard"))
					isCreditCardClass=true;
			}
		}

		// get commercePurchase objectclass attributes
		attr = null;
		dn = strURN;
		cn = ((PortalObjectAttribute) ecbAttrs.get("cn")).getStringValue();
		attr = (PortalObjectAttribute) ecbAttrs.get("commercePurchaser");
		if (attr!=null)
			setPurchaser(attr.getStringValue());
		setAccountNumber(((PortalObjectAttribute) ecbAttrs.get("commerceAccountID")).getStringValue());
		setPurchaseDate(CommerceUtils.getDate(((PortalObjectAttribute) ecbAttrs.get("commerceDatePurchased")).getStringValue()));
		attr = (PortalObjectAttribute) ecbAttrs.get("commerceBudgetHolder");
		if (attr!=null)
			setBudgetHolder(attr.getStringValue());
		attr = (PortalObjectAttribute) ecbAttrs.get("commerceDateStart");
		if (attr!=null)
			setStartDate(CommerceUtils.getDate(attr.getStringValue()));
		attr = (PortalObjectAttribute) ecbAttrs.get("commerceDateEnd");
		if (attr!=null)
			setEndDate(CommerceUtils.getDate(attr.getStringValue()));
		attr = (PortalObjectAttribute) ecbAttrs.get("commerceDateMaintenance");
		if (attr!=null)
			setMaintenanceDate(CommerceUtils.getDate(attr.getStringValue()));
		attr = (PortalObjectAttribute) ecbAttrs.get("commerceChargePurchase");
		if (attr!=null)
			setPurchaseCharge(attr.getIntValue(0));
		attr = (PortalObjectAttribute) ecbAttrs.get("commerceChargeTime");
		if (attr!=null)
			setPurchaseTimeCharge(attr.getIntValue(0));
		attr = (PortalObjectAttribute) ecbAttrs.get("commerceChargeUse");
		if (attr!=null)
			setPurchaseUseCharge(attr.getIntValue(0));
		attr = (PortalObjectAttribute) ecbAttrs.get("commerceChargeUsage");
		if (attr!=null)
			setPurchaseUsageCharge(attr.getIntValue(0));
		attr = (PortalObjectAttribute) ecbAttrs.get("commerceNumberOfMinutes");
		if (attr!=null)
			setNumberOfMinutes(attr.getIntValue(0));
		attr = (PortalObjectAttribute) ecbAttrs.get("commerceNumberOfMinutesUsed");
		if (attr!=null)
			setNumberOfMinutesAvailable(attr.getIntValue(0));
		attr = (PortalObjectAttribute) ecbAttrs.get("commercePurchaseFlag");
		if (attr!=null)
			setPurchaseFlags(attr.getIntValue(0));
		attr = (PortalObjectAttribute) ecbAttrs.get("commerceCost");
		if (attr!=null)
			setPurchasePrice(attr.getIntValue(0));

		// get commerceCreditCard objectclass attributes
		if (isCreditCardClass)
		{
			attr = (PortalObjectAttribute) ecbAttrs.get("commercePayMethod");
			if (attr!=null)
				setPaymentMethod(attr.getIntValue(0));
			if (payMethod==1)
			{
				attr = (PortalObjectAttribute) ecbAttrs.get("commercePayTransactionID");
				if (attr!=null)
					setCreditCardTransactionID(attr.getStringValue());
				attr = (PortalObjectAttribute) ecbAttrs.get("commercePayAuthorizationCode");
				if (attr!=null)
					setCreditCardAuthorizationCode(attr.getStringValue());
			}
		}

		// get commerceReqest objectclass attributes
		if (isRequestClass)
		{
			attr = (PortalObjectAttribute) ecbAttrs.get("commerceRequestStatus");
			if (attr!=null)
				requestFlags=attr.getIntValue(0);
			attr = (PortalObjectAttribute) ecbAttrs.get("commerceRequestJustification");
			if (attr!=null)
				requestJustification = attr.getStringValue();
			attr = (PortalObjectAttribute) ecbAttrs.get("commerceApprovalManager");
			if (attr!=null)
				approvalManager = attr.getStringValue();
			attr = (PortalObjectAttribute) ecbAttrs.get("commerceApprovalJustification");
			if (attr!=null)
				approveJustification = attr.getStringValue();
			attr = (PortalObjectAttribute) ecbAttrs.get("commerceRequestDate");
			if (attr!=null)
				requestDate = CommerceUtils.getDate(attr.getStringValue());
			attr = (PortalObjectAttribute) ecbAttrs.get("commerceApprovalDate");
			if (attr!=null)
				approveDate = CommerceUtils.getDate(attr.getStringValue());
		}

    } // CommercePurchase


	/**
	 * Creates the commerce purchase attributes.
	 *
	 * @param dn distinguished name of the purchase
	 * @param buyer name of purchase buyer
	 * @param acctNbr string representation of account number for the buyer
	 */
	public CommercePurchase(String dn, String buyer, String acctNbr)
    {
		setPurchaseName(dn); // sets full pathname (dn)
		setPurchaser(buyer);
		setAccountNumber(acctNbr);
    } // CommercePurchase


	/**
	 * Sets the distinguished name of the commerce purchase.
	 *
	 * @param dn distinguished name of the purchase
	 */
	public void setPurchaseName(String dn)
	{
		this.dn = dn;
		this.cn = dn.substring(dn.indexOf("=")+1,dn.indexOf(","));
	}


	/**
	 * Returns the distinguished name of the commerce purchase.
	 *
	 * @return purchase distinguished name
	 */
	public String getPurchaseFullName()
	{
		return dn;
	}


	/**
	 * Returns the name of the commerce purchase.
	 *
	 * @return purchase name
	 */
	public String getPurchaseName()
	{
		return cn;
	}


	/**
	 * Sets the buyer of the purchase.
	 *
	 * @param buyer purchaser
	 */
	public void setPurchaser(String buyer)
	{
		this.buyer = buyer;
	}


	/**
	 * Returns the buyer of the purchase.
	 *
	 * @return buyer full name
	 */
	public String getPurchaser()
	{
		return buyer;
	}


	/**
	 * Sets the budget holder of the account.
	 *
	 * @param budgetHolder budget holder full name
	 */
	public void setBudgetHolder(String budgetHolder)
	{
		this.budgetHolder = budgetHolder;
	}


	/**
	 * Returns the budget holder of the purchase.
	 *
	 * @return budget holder full name
	 */
	public String getBudgetHolder()
	{
		return budgetHolder;
	}


	/**
	 * Sets the account number for the purchaser of the purchase.
	 *
	 * @param acctNbr account number
	 */
	public void setAccountNumber(String acctNbr)
	{
		this.acctNbr = acctNbr;
	}


	/**
	 * Returns the account number for the purchaser of the purchase.
	 *
	 * @return account number
	 */
	public String getAccountNumber()
	{
		return acctNbr;
	}


	/**
	 * Sets the date the purchase was made.
	 * @param purchaseDate date purchase was made
	 */
	public void setPurchaseDate(Date purchaseDate)
	{
		this.purchaseDate = purchaseDate;
	}


	/**
	 * Returns the date the purchase was made.
	 *
	 * @return purchase date
	 */
	public Date getPurchaseDate()
	{
		return purchaseDate;
	}


	/**
	 * Sets the start date of the purchase.
	 * @param startDate start date of purchase
	 */
	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}


	/**
	 * Returns the start date of the purchase.
	 *
	 * @return start date of purchase
	 */
	public Date getStartDate()
	{
		return startDate;
	}


	/**
	 * Sets the end date of the purchase.
	 *
	 * @param endDate end date of purchase
	 */
	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}


	/**
	 * Returns the end date of the purchase.
	 *
	 * @return end date of purchase
	 */
	public Date getEndDate()
	{
		return endDate;
	}


	/**
	 * Sets the maintenance date of the purchase.
	 *
	 * @param maintDate maintenance date of purchase
	 */
	public void setMaintenanceDate(Date maintDate)
	{
		this.maintDate = maintDate;
	}


	/**
	 * Returns the maintenance date of the purchase.
	 *
	 * @return maintenance date of purchase
	 */
	public Date getMaintenanceDate()
	{
		return maintDate;
	}


	/**
	 * Sets the initial charge of the purchase.
	 * @param purchaseCharge initial charge of purchase
	 */
	public void setPurchaseCharge(int purchaseCharge)
	{
		this.purchaseCharge= purchaseCharge;
	}


	/**
	 * Returns the initial charge of the purchase.
	 *
	 * @return initial charge of purchase
	 */
	public int getPurchaseCharge()
	{
		return purchaseCharge;
	}


	/**
	 * Sets the time usage charge of the purchase.
	 * @param purchaseTimeCharge time-based charge of purchase
	 */
	public void setPurchaseTimeCharge(int purchaseTimeCharge)
	{
		this.purchaseTimeCharge= purchaseTimeCharge;
	}


	/**
	 * Returns the time usage charge of the purchase.
	 *
	 * @return time-based charge of purchase
	 */
	public int getPurchaseTimeCharge()
	{
		return purchaseTimeCharge;
	}


	/**
	 * Sets the feature or product usage charge of the purchase.
	 * @param purchaseUseCharge feature or product usage charge of purchase
	 */
	public void setPurchaseUseCharge(int purchaseUseCharge)
	{
		this.purchaseUseCharge= purchaseUseCharge;
	}


	/**
	 * Returns the feature or product usage charge of the purchase.
	 *
	 * @return feature or product usage charge of purchase
	 */
	public int getPurchaseUseCharge()
	{
		return purchaseUseCharge;
	}


	/**
	 * Sets the ongoing charge of the purchase.
	 * @param purchaseUsageCharge ongoing charge of purchase
	 */
	public void setPurchaseUsageCharge(int purchaseUsageCharge)
	{
		this.purchaseUsageCharge= purchaseUsageCharge;
	}


	/**
	 * Returns the ongoing charge of the purchase.
	 *
	 * @return ongoing charge of purchase
	 */
	public int getPurchaseUsageCharge()
	{
		return purchaseUsageCharge;
	}


	/**
	 * Sets the number of minutes included in the purchase.
	 *
	 * @param nbrOfMin number of minute included in the purchase
	 */
	public void setNumberOfMinutes(int nbrOfMin)
	{
		this.nbrOfMin= nbrOfMin;
	}


	/**
	 * Returns the number of minute included in the purchase.
	 *
	 * @return number of minute included in the purchase
	 */
	public int getNumberOfMinutes()
	{
		return nbrOfMin;
	}


	/**
	 * Sets the number of minutes remaining to the account for the given purchase.
	 *
	 * @param nbrOfMinAvail number of minutes remaining on the account for the purchase
	 */
	public void setNumberOfMinutesAvailable(int nbrOfMinAvail)
	{
		this.nbrOfMinAvail= nbrOfMinAvail;
	}


	/**
	 * Returns the number of minutes remaining to the account for the given purchase.
	 *
	 * @return number of minutes remaining to the account for the purchase
	 */
	public int getNumberOfMinutesAvailable()
	{
		return nbrOfMinAvail;
	}


	/**
	 * Sets the currency code of the purchase.
	 *
	 * @param currencyCode currency code of purchase
	 */
	public void setCurrencyCode(String currencyCode)
	{
		this.currencyCode = currencyCode;
	}


	/**
	 * Returns the currency code for the purchase.
	 *
	 * @return currency code
	 */
	public String getCurrencyCode()
	{
		return currencyCode;
	}


	/**
	 * Returns the currency decimal of the purchase.
	 *
	 * @return currency decimal
	 */
	public int getCurrencyDecimal()
	{
		return Integer.parseInt(CommandResources.getDecimalString(currencyCode));
	}


	/**
	 * Returns the currency symbol for the purchase.
	 *
	 * @return currency symbol
	 */
	public String getCurrencySymbol()
	{
		return CommandResources.getSymbolString(currencyCode);
	}


	/**
	 * Sets the price to be charged to the purchaser. The price will be the amount
	 * that is charged to the users account upon purchase.
	 *
	 * @param iCost purchase price for purchaser in smallest denomination of the curreny-type
	 */
	public void setPurchasePrice(int iCost)
	{
		this.iCost= iCost;
	}


	/**
	 * Returns the purchase price for the purchase.
	 * The cost is the smallest denomination that can be subdivided to pay for everything.
	 * DO NOT display without formatting.
	 *
	 * @return purchase price in smallest denomination of the currency-type
	 */
	public int getPurchasePrice()
	{
		return iCost;
	}


	/**
	 * Returns the actual purchase price for the purchase.
	 * The actual cost is the value for display to purchase customers.
	 *
	 * @return purchase price in largest denomination formated to the currency-type
	 */
	public float getActualPurchasePrice()
	{
		int iCurrencyDecimal=0;
		iCurrencyDecimal = Integer.parseInt(CommandResources.getDecimalString(currencyCode));
		return (float)(iCost/Math.pow(10,iCurrencyDecimal));
	}


	/**
	 * Sets the purchase flags of the purchase.
	 *
	 * @param flags purchase flag attribute for the purchase
	 */
	public void setPurchaseFlags(int flags)
	{
		this.flags = flags;
	}


	/**
	 * Returns the purchase flags assigned to the purchase.
	 *
	 * @return purchase flag attribute
	 */
	public int getPurchaseFlags()
	{
		return flags;
	}


	/**
	 * Returns true if the purchase is presently being used
	 *
	 * @return true if the purchase is presently being consumed
	 */
	public boolean isInUse()
	{
		return (flags & 1) == 1;
	}


	/**
	 * Returns true if the purchase has been billed to the purchaser
	 *
	 * @return true if the purchase has been billed to the purchaser
	 */
	public boolean isBilled()
	{
		return (flags & 2) == 2;
	}


	/**
	 * Returns true if the purchase has expired
	 *
	 * @return true if the purchase has expired
	 */
	public boolean isExpired()
	{
		return (flags & 4) == 4;
	}


	/**
	 * Returns true if the purchase may be deleted
	 *
	 * @return true if the purchase can be deleted
	 */
	public boolean isOKtoDelete()
	{
		return (flags & 8) == 8;
	}


	/**
	 * Returns true if the purchase is a subscription
	 *
	 * @return true if the purchase is a subscription
	 */
	public boolean isSubscription()
	{
		return (flags & 0x10) == 16;
	}


	/**
	 * Sets the payment method the purchase.
	 *
	 * @param payMethod payment method attribute for the purchase
	 */
	public void setPaymentMethod(int payMethod)
	{
		this.payMethod = payMethod;
	}


	/**
	 * Returns the payment method assigned to the purchase.
	 *
	 * @return payment method attribute
	 */
	public int getPaymentMethod()
	{
		return payMethod;
	}


	/**
	 * Sets the credit card transaction ID number for the purchase.
	 *
	 * @param transID transaction ID for the purchase
	 */
	public void setCreditCardTransactionID(String transID)
	{
		this.transID = transID;
	}


	/**
	 * Returns the credit card transaction ID number assigned to the purchase.
	 *
	 * @return transaction ID
	 */
	public String getCreditCardTransactionID()
	{
		return transID;
	}


	/**
	 * Sets the credit card authorization code for the purchase.
	 *
	 * @param authCode transaction authorization code for the purchase
	 */
	public void setCreditCardAuthorizationCode(String authCode)
	{
		this.authCode = authCode;
	}


	/**
	 * Returns the credit card transaction authorization code assigned to the purchase.
	 *
	 * @return transaction authorization code
	 */
	public String getCreditCardAuthorizationCode()
	{
		return authCode;
	}


	/**
	 * Sets the purchase description of the purchase.
	 *
	 * @param purchaseDescription description of the purchase
	 */
	public void setPurchaseDescription(String purchaseDescription)
	{
		this.purchaseDescription = purchaseDescription;
	}


	/**
	 * Returns the purchase description of the purchase.
	 *
	 * @return purchase description
	 */
	public String getPurchaseDescription()
	{
		return purchaseDescription;
	}


	/**
	 * Sets the e-mail address of the buyer of the purchase.
	 *
	 * @param buyerEmail e-mail address of the purchase buyer
	 */
	public void setPurchaserEmail(String buyerEmail)
	{
		this.buyerEmail = buyerEmail;
	}


	/**
	 * Returns the e-mail address of the buyer of the purchase.
	 *
	 * @return buyer e-mail address
	 */
	public String getPurchaserEmail()
	{
		if (buyerEmail!=null && buyerEmail.length()!=0)
			return buyerEmail;
		else
			return "";
	}


	/**
	 * Sets the e-mail notification flag of the purchase.
	 *
	 * @param buyerEmailNotify e-mail flag for the purchase buyer
	 */
	public void setPurchaserEmailNotify(boolean buyerEmailNotify)
	{
		this.buyerEmailNotify = buyerEmailNotify;
	}


	/**
	 * Returns the e-mail notification flag of the purchase.
	 *
	 * @return buyer e-mail notification flag
	 */
	public boolean getPurchaserEmailNotify()
	{
		return buyerEmailNotify;
	}


	/**
	 * Returns the full package name associated with the purchase.
	 *
	 * @return full package name
	 */
	public String getPackageFullName()
	{
		return CommerceUtils.getContainer(dn);
	}


	/**
	 * Returns the package name associated with the purchase.
	 *
	 * @return package name
	 */
	public String getPackageName()
	{
		String packageDN=getPackageFullName();
		return packageDN.substring(packageDN.indexOf("=")+1,packageDN.indexOf(","));
	}


	/**
	 * Sets the description of the package associated with the purchase.
	 *
	 * @param packageDescription description of the package
	 */
	public void setPackageDescription(String packageDescription)
	{
		this.packageDescription = packageDescription;
	}


	/**
	 * Returns the description of the package associated with the purchase.
	 *
	 * @return package description
	 */
	public String getPackageDescription()
	{
		return packageDescription;
	}


	/**
	 * Returns the purchase workflow flag associated with the purchase.
	 *
	 * @return purchase workflow flag
	 */
	public boolean isPurchaseWorkflow()
	{
		return isRequestClass;
	}


	/**
	 * Returns the full name of the purchase workflow approval manager.
	 *
	 * @return approval manager full name
	 */
	public String getManagerFullName()
	{
		return approvalManager;
	}


	/**
	 * Returns the name of the purchase workflow approval manager.
	 *
	 * @return approval manager name
	 */
	public String getManagerName()
	{
		if (approvalManager!=null && approvalManager.length()>0)
			return approvalManager.substring(approvalManager.indexOf("=")+1,approvalManager.indexOf(","));
		else
			return new String();
	}


	/**
	 * Returns the justification note for the requested purchase.
	 *
	 * @return request justification
	 */
	public String getRequestJustification()
	{
		return requestJustification;
	}


	/**
	 * Returns the approval note for the requested purchase.
	 *
	 * @return approval justification
	 */
	public String getApprovalJustification()
	{
		return approveJustification;
	}


	/**
	 * Returns the date the purchase was requested for approval.
	 *
	 * @return request date
	 */
	public Date getRequestDate()
	{
		return requestDate;
	}


	/**
	 * Returns the date the purchase was approved for purchase.
	 *
	 * @return approval date
	 */
	public Date getApprovalDate()
	{
		return purchaseDate;
	}


	/**
	 * Returns the request flags for the requested purchase.
	 *
	 * @return request flags
	 */
	public int getRequestFlags()
	{
		return requestFlags;
	}


	/**
	 * Returns true if the request is pending approval.
	 *
	 * @return true if the request status is pending
	 */
	public boolean isRequestPending()
	{
		return (requestFlags & 1) == 1;
	}


	/**
	 * Returns true if the request has been approved.
	 *
	 * @return true if the request status is approved
	 */
	public boolean isRequestApproved()
	{
		return (requestFlags & 2) == 2;
	}


	/**
	 * Returns true if the request has been denied.
	 *
	 * @return true if the request status is denied
	 */
	public boolean isRequestDenied()
	{
		return (requestFlags & 4) == 4;
	}


	/**
	 * Returns true if the user has been assigned the purchase.
	 *
	 * @return true if the user has been assigned the purchase
	 */
	public boolean isRequestAssigned()
	{
		return !isRequestClass;
	}


	/**
	 * Escapes the XML special characters of a text value; null stays null.
	 */
	private static String escapeXml(String value)
	{
		if (value==null)
			return null;
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i=0;i<value.length();i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}


	/**
	 * Returns the XML representing the commerce purchase.
	 *
	 * @return purchase xml definition
	 */
	public String getPurchaseXML()
   	{
		StringBuffer xmlPurchase = new StringBuffer("<commercePurchase name=\"");
		xmlPurchase.append(escapeXml(cn)).append("\">\n");
		xmlPurchase.append("  <purchaseName>").append(escapeXml(dn)).append("</purchaseName>\n");
		xmlPurchase.append("  <acctID>").append(escapeXml(acctNbr)).append("</acctID>\n");
		xmlPurchase.append("  <purchaser>").append(escapeXml(buyer)).append("</purchaser>\n");
		xmlPurchase.append("  <budgetHolder>").append(escapeXml(budgetHolder)).append("</budgetHolder>\n");
		xmlPurchase.append("  <purchaseDate>").append(purchaseDate.toString()).append("</purchaseDate>\n");

		if (startDate!=null)
			xmlPurchase.append("  <startDate>").append(startDate.toString()).append("</startDate>\n");
		else
			xmlPurchase.append("  <startDate>").append("").append("</startDate>\n");

		if (endDate!=null)
			xmlPurchase.append("  <endDate>").append(endDate.toString()).append("</endDate>\n");
		else
			xmlPurchase.append("  <endDate>").append("").append("</endDate>\n");
		xmlPurchase.append("  <accessPolicy>").append("FUTURE").append("</accessPolicy>\n");

		xmlPurchase.append(getPricingModel());

		xmlPurchase.append("  <chargePurchase>").append(purchaseCharge).append("</chargePurchase>\n");
		xmlPurchase.append("  <chargeTime>").append(purchaseTimeCharge).append("</chargeTime>\n");
		xmlPurchase.append("  <chargeUse>").append(purchaseUseCharge).append("</chargeUse>\n");
		xmlPurchase.append("  <chargeUsage>").append(purchaseUsageCharge).append("</chargeUsage>\n");
		xmlPurchase.append("  <nbrOfMin>").append(nbrOfMin).append("</nbrOfMin>\n");
		xmlPurchase.append("  <nbrOfMinAvail>").append(nbrOfMinAvail).append("</nbrOfMinAvail>\n");
		xmlPurchase.append("  <purchaseCost>").append(iCost).append("</purchaseCost>\n");
		xmlPurchase.append("  <purchaseFlags>").append(flags).append("</purchaseFlags>\n");

		if (isCreditCardClass)
		{
			xmlPurchase.append("  <payMethod>").append(payMethod).append("</payMethod>\n");
			xmlPurchase.append("  <transactionID>").append(escapeXml(transID)).append("</transactionID>\n");
			xmlPurchase.append("  <authorizationCode>").append(escapeXml(authCode)).append("</authorizationCode>\n");
		}

		if (isRequestClass)
		{
			xmlPurchase.append("  <approvalManager>").append(escapeXml(approvalManager)).append("</approvalManager>\n");
			xmlPurchase.append("  <requestStatus>").append(requestFlags).append("</requestStatus>\n");
			xmlPurchase.append("  <requestJustification>").append(escapeXml(requestJustification)).append("</requestJustification>\n");
			if (requestDate!=null)
				xmlPurchase.append("  <requestDate>").append(requestDate.toString()).append("</requestDate>\n");
			else
				xmlPurchase.append("  <requestDate>").append("").append("</requestDate>\n");

			xmlPurchase.append("  <approvalJustification>").append(escapeXml(approveJustification)).append("</approvalJustification>\n");
			if (approveDate!=null)
				xmlPurchase.append("  <approvalDate>").append(approveDate.toString()).append("</approvalDate>\n");
			else
				xmlPurchase.append("  <approvalDate>").append("").append("</approvalDate>\n");
		}

		xmlPurchase.append("</commercePurchase>\n");

		return xmlPurchase.toString();

   	}


	/**
	 * Returns the pricing model XML of the commerce purchase.
	 *
	 * @return pricing model xml definition
	 */
	public String getPricingModel()
   	{
		long purchaseRate=0;
		String pricingModel="";
		String pricingRate="";
		String formattedCost="";

		if (isSubscription())
		{
			pricingModel = CommandResources.getString("subscription");
			purchaseRate=purchaseCharge;
		}
		else
		if (purchaseUsageCharge>0)
		{
			pricingModel = CommandResources.getString("usageRate");
			purchaseRate=purchaseUsageCharge;
		}
		else
		{
			purchaseRate=iCost;

			if (nbrOfMin>0)
				pricingModel = CommandResources.getString("fixTime");
			else
				pricingModel = CommandResources.getString("flatPurchase");
		}

		pricingRate="";

		if (nbrOfMin==0)
			pricingRate = CommandResources.getString("minute");
		else
		if (nbrOfMin==1440)
			pricingRate = CommandResources.getString("day");
		else
		if (nbrOfMin==10080)
			pricingRate = CommandResources.getString("week");
		else
		if (nbrOfMin>40320 && nbrOfMin<44641)
			pricingRate = CommandResources.getString("month");

		formattedCost = CommerceUtils.formatCostString(purchaseRate,this.getCurrencyDecimal());

		StringBuffer xmlPricingModel = new StringBuffer(200);
		xmlPricingModel.append("<pricing>\n");
		xmlPricingModel.append("  <currency type=\"").append(currencyCode);
		xmlPricingModel.append("\" symbol=\"").append(getCurrencySymbol()).append("\">\n");
		xmlPricingModel.append("    <pricingModel name=\"").append(pricingModel).append("\">\n");
		xmlPricingModel.append("      <serviceLevel type=\"\">\n");
		xmlPricingModel.append("        <rate type=\"").append(pricingRate).append("\" amount=\"");
		xmlPricingModel.append(formattedCost).append("\"/>\n");
		xmlPricingModel.append("      </serviceLevel>\n");
		xmlPricingModel.append("    </pricingModel>\n");
		xmlPricingModel.append("  </currency>\n");
		xmlPricingModel.append("</pricing>\n");

		return xmlPricingModel.toString();
   	}


	/**
	 * Returns the first pricing model of the commerce purchase.
	 *
	 * @return pricing model.
	 */
	public String getPricingString()
   	{
		String[] pricingModels = getPricingStrings();

		if (pricingModels.length>0)
			return pricingModels[0];
		else
			return new String();

   	}


	/**
	 * Returns the pricing models of the commerce purchase.
	 *
	 * @return pricing model array
	 */
	public String[] getPricingStrings()
   	{
		ArrayList pricingModels = new ArrayList();
		String pricingModel="";
		String formattedCost="";

		// if purchase charge model is flat purchase
		if (purchaseCharge>0)
		{
			if (nbrOfMin>0 && purchaseTimeCharge==0)
			{
				formattedCost = CommerceUtils.formatCostString(purchaseCharge,this.getCurrencyDecimal());
				int iWeeks = nbrOfMin / 10080;
				int iRemainder = nbrOfMin % 10080;
				int iDays = iRemainder / 1440;
				iRemainder = iRemainder % 1440;
				int iHours = iRemainder / 60;
				iRemainder = iRemainder % 60;
				int iMinutes = iRemainder;

				StringBuffer expireTime = new StringBuffer("");
				if (iWeeks>0)
				{
					if (expireTime.length()>0)
						expireTime.append(", ");
					if (iWeeks==1)
						expireTime.append(iWeeks).append(" ").append(CommandResources.getString("week"));
					else
						expireTime.append(iWeeks).append(" ").append(CommandResources.getString("weeks"));
				}

				if (iDays>0)
				{
					if (expireTime.length()>0)
						expireTime.append(", ");
					if (iDays==1)
						expireTime.append(iDays).append(" ").append(CommandResources.getString("day"));
					else
						expireTime.append(iDays).append(" ").append(CommandResources.getString("days"));
				}

				if (iHours>0)
				{
					if (expireTime.length()>0)
						expireTime.append(", ");
					if (iHours==1)
						expireTime.append(iHours).append(" ").append(CommandResources.getString("hour"));
					else
						expireTime.append(iHours).append(" ").append(CommandResources.getString("hours"));
				}

				if (iMinutes>0)
				{
					if (expireTime.length()>0)
						expireTime.append(", ");
					if (iMinutes==1)
						expireTime.append(iMinutes).append(" ").append(CommandResources.getString("minute"));
					else
						expireTime.append(iMinutes).append(" ").append(CommandResources.getString("minutes"));
				}

				Object[] msgArgs = { getCurrencySymbol(), formattedCost, expireTime };
				MessageFormat formatter = new MessageFormat("");
				formatter.applyPattern(CommandResources.getString("clockTime"));
				pricingModels.add(formatter.format(msgArgs));
			}
			else
			{
				formattedCost = CommerceUtils.formatCostString(purchaseCharge,this.getCurrencyDecimal());
				Object[] msgArgs = { getCurrencySymbol(), formattedCost };
				MessageFormat formatter = new MessageFormat("");
				formatter.applyPattern(CommandResources.getString("singlePurchase"));
				pricingModels.add(formatter.format(msgArgs));
			}
		}

		// if purchase charge model is based on time used
		if (purchaseTimeCharge>0)
		{
			if (nbrOfMin>0)
			{
				formattedCost = CommerceUtils.formatCostString(purchaseTimeCharge,this.getCurrencyDecimal());
				int iHours = nbrOfMin / 60;
				int iMinutes = nbrOfMin % 60;

				StringBuffer expireTime = new StringBuffer("");
				if (iHours>0)
				{
					if (expireTime.length()>0)
						expireTime.append(", ");
					if (iHours==1)
						expireTime.append(iHours).append(" ").append(CommandResources.getString("hour"));
					else
						expireTime.append(iHours).append(" ").append(CommandResources.getString("hours"));
				}

				if (iMinutes>0)
				{
					if (expireTime.length()>0)
						expireTime.append(", ");
					if (iMinutes==1)
						expireTime.append(iMinutes).append(" ").append(CommandResources.getString("minute"));
					else
						expireTime.append(iMinutes).append(" ").append(CommandResources.getString("minutes"));
				}

				Object[] msgArgs = { getCurrencySymbol(), formattedCost, expireTime };
				MessageFormat formatter = new MessageFormat("");
				formatter.applyPattern(CommandResources.getString("actualTime"));
				pricingModels.add(formatter.format(msgArgs));
			}
			else
			{
				formattedCost = CommerceUtils.formatCostString(purchaseCharge,this.getCurrencyDecimal());
				Object[] msgArgs = { getCurrencySymbol(), formattedCost };
				MessageFormat formatter = new MessageFormat("");
				formatter.applyPattern(CommandResources.getString("singlePurchase"));
				pricingModels.add(formatter.format(msgArgs));
			}
		}

		// if purchase charge model is based on usage
		if (purchaseUsageCharge>0)
		{
			formattedCost = CommerceUtils.formatCostString(purchaseUsageCharge,this.getCurrencyDecimal());
			Object[] msgArgs = { getCurrencySymbol(), formattedCost };
			MessageFormat formatter = new MessageFormat("");
			formatter.applyPattern(CommandResources.getString("perMinute"));
			pricingModels.add(formatter.format(msgArgs));
		}

		// if purchase charge model is based on feature use
		if (purchaseUseCharge>0)
		{
			formattedCost = CommerceUtils.formatCostString(purchaseUseCharge,this.getCurrencyDecimal());
			Object[] msgArgs = { getCurrencySymbol(), formattedCost };
			MessageFormat formatter = new MessageFormat("");
			formatter.applyPattern(CommandResources.getString("perUse"));
			pricingModels.add(formatter.format(msgArgs));
		}

		// if purchase charge model is recurring subscription
		if (isSubscription())
		{
			pricingModel = CommandResources.getString("subscription");
			pricingModels.add(pricingModel);
		}

		String[] pricingRM = new String[pricingModels.size()];
		pricingModels.toArray(pricingRM);
		return pricingRM;
   	}


	/**
	 * Returns the formatted cost of the purchase.
	 *
	 * @return formatted cost
	 */
	public String getCostString()
   	{
		long purchaseRate=0;
		String formattedCost="";

		if (purchaseUsageCharge>0)
			purchaseRate=purchaseUsageCharge;
		else
			purchaseRate=purchaseCharge;

		formattedCost = CommerceUtils.formatCostString(purchaseRate,this.getCurrencyDecimal());
		return MessageFormat.format("{0}{1}", this.getCurrencySymbol(), formattedCost);
	}
}
