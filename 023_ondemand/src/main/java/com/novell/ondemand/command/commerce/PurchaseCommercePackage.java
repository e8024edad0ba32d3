/*
 * Creates a commercePurchase directory entry under a package on behalf of a purchaser, using
 * package and purchaser attributes read through a PortalConnection. execute first runs isReady,
 * then refuses with a warning if the purchaser already holds an active purchase of the package or
 * has a matching request under it. It then runs initialize, processPackage, processPurchase and
 * processRights in that order. These steps share state through instance fields: initialize fills
 * the account number and email, processPackage fills the charges, minutes, items and subscription
 * setting, processPurchase builds the attribute list and the purchase DN, and processRights links
 * that DN back to the purchaser. getCommercePurchase reads the created entry back, so it belongs
 * after a successful execute.
 */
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
 * PurchaseCommercePackage is a command that creates a commercePurchase in Novell eDirectory
 * on behalf of a user (purchaser). Attributes of the commerce package being purchased are used
 * to define the purchase.
 */

public class PurchaseCommercePackage implements OnDemandCommand {
    /**
     * Milliseconds per minute. Because it is a long, nbrOfMin*MINUTE is computed as a long; for
     * example, 30 minutes gives 1,800,000 ms.
     */
    private final long MINUTE=60000;
    private PortalConnection connection = null;
    private String packageName = "";
    private String purchaserName = "";
    /**
     * When this stays null, processPurchase writes no commerceBudgetHolder attribute.
     */
    private String budgetHolder = null;
    private String reason = "";
    private String purchaseDName = "";
    /**
     * Filled by initialize from the purchaser's commerceAccountID, or from the resource default
     * when that attribute is missing or blank.
     */
    private String acctNbr = null;
    /**
     * Caller-supplied. When it is null, initialize (if an end date is set) or processPurchase
     * replaces it with dateNow.
     */
    private Date startDate = null;
    /**
     * Caller-supplied. processPurchase overwrites it when the package has minutes but no time
     * charge.
     */
    private Date endDate = null;
    /**
     * The four charge values are read from the package in processPackage and copied as strings
     * onto the purchase entry.
     */
    private int chargePurchase = 0;
    private int chargeTime = 0;
    private int chargeUse = 0;
    private int chargeUsage = 0;
    /**
     * Sum of chargePurchase and chargeTime. The use and usage charges are not included.
     */
    private int cost = 0;
    private int nbrOfMin = 0;
    private boolean subscription = false;
    /**
     * Time of construction or of the last reset. It serves as the purchase timestamp, the default
     * start date and the source of the entry's cn.
     */
    private Date dateNow = new Date();
    /**
     * Set by processPurchase when the package gives minutes without a time charge. processRights
     * then writes securityEquals. reset does not clear it.
     */
    private boolean bStartNow = false;
    private Vector purchaseAttrs = new Vector();
    private Hashtable commercePurchase = null;
    /**
     * Item DNs from the package's commerceItems. getStringValues may replace this array with null,
     * which processItems and unprocessItems check for.
     */
    private String[] packageItems = new String[0];
    /**
     * Used only when getCommercePurchase reads the created purchase.
     */
    private String currencyCode = "None";
    private String buyerEmail = "";
	private String packageDescription = null;

    /**
    * Create a PurchaseCommercePackage.
    */
    public PurchaseCommercePackage() {
    }

    /**
    * Create a PurchaseCommercePackage with the portal connection, package DN, and purchaser DN.
    * @param connection a valid Connection that implements the PortalConnection interface
    * @param packageDN the context where the package resides
    * @param purchaserDN the purchaser of the package
    */
    public PurchaseCommercePackage(PortalConnection connection, String packageDN,
            String purchaserDN) {
        setPortalConnection(connection);
        setPackageName(packageDN);
        setPurchaserName(purchaserDN);
    }

    /**
    * Create a PurchaseCommercePackage with the portal connection, package DN, purchaser DN, and
    * budget holder DN.
    * @param connection a valid Connection that implements the PortalConnection interface
    * @param packageDN the context where the package resides
    * @param purchaserDN the purchaser of the package
    * @param budgetDN the budget holder of the purchase
    */
    public PurchaseCommercePackage(PortalConnection connection, String packageDN,
            String purchaserDN,	String budgetDN) {
        setPortalConnection(connection);
        setPackageName(packageDN);
        setPurchaserName(purchaserDN);
        setBudgetHolder(budgetDN);
    }

    /**
    * Checks to see if this PurchaseCommercePackage is ready to execute, that is, the required 
    * parameters have been set. If not, the reason can be retrieved with 
    * getReasonMessage().
    * @returns true if the required parameters have been set, false otherwise
    * @see #getReasonMessage
    */
    public boolean isReady() {
        // Cleared first so that a message left by an earlier failed check does not survive a call
        // that passes.
        reason = "";
        if (connection == null) {
            reason = CommandResources.getString("connectionNotSet");
            return false;
        }
        if (packageName == null || packageName.length() == 0) {
            reason = CommandResources.getString("packageDNNotSet");
            return false;
        }
        if (purchaserName == null || purchaserName.length() == 0) {
            reason = CommandResources.getString("purchaserDNNotSet");
            return false;
        }
        return true;
    }
    
    /**
     * Executes this PurchaseCommercePackage command only if it is ready to execute 
     * and no prior active purchases or pending purchase requests for the same package exist.
     */
    public void execute() throws OnDemandException {
        if (!isReady())
            throw new OnDemandException(CommandResources.getString("invalidState") + " "
                + reason);

        // Both prior checks run before initialize, so a refused purchase writes nothing to the
        // purchaser entry.
        if (checkPriorPurchase(purchaserName, packageName)) {
            Object[] args = { CommerceUtils.getObject(packageName) };
            throw new OnDemandWarningException(MessageFormat.format(CommandResources
                    .getString("errorPriorPurchase"), args));
        }
        
        if (checkPriorRequest()) {
            Object[] args = { CommerceUtils.getObject(packageName) };
            throw new OnDemandWarningException(MessageFormat.format(CommandResources
                    .getString("errorPriorRequest"), args));
        }
        
    	// initialize sits outside the try, so its errors propagate without the purchaseError
    	// wrapper. The three steps below must keep their order because each one reads fields set
    	// by the step before it.
    	initialize();
        try {
            processPackage();   
            processPurchase();
            processRights();
        }
        catch (OnDemandException e) {
            // The wrapper carries the package DN and the inner message and keeps the original
            // exception as its cause.
            Object[] args = { packageName, e.getMessage() };
            throw new OnDemandException(MessageFormat.format(CommandResources
                    .getString("purchaseError"), args), e);
        }
    }
    
    /**
     * Reset this PurchaseCommercePackage, setting attributes back to default values.
     */
    public void reset() {
        // Only per-run outputs and the timestamp are reset. The DNs, the caller's start date, the
        // charges, bStartNow and the items keep their values into the next execute.
        reason = "";
        purchaseDName = "";
        dateNow = new Date();
        endDate = null;
        commercePurchase = null;
    }
    
    /**
     * Returns true when one of the purchaser's listed purchases sits directly under packageDN and
     * isPurchaseActive reports it active. Directory read errors on the purchaser are wrapped as
     * errorReading.
     */
    private boolean checkPriorPurchase(String purchaser, String packageDN) throws OnDemandException {
        Vector attrs = new Vector();
        PortalObjectAttribute objAttr = null;
        attrs.add(new PortalObjectAttribute("commercePurchases", 2));

        try {
            connection.readAttributes(purchaser, attrs);
        }
        catch (PortalDirectoryException e) {
            Object[] args = {purchaser, e.getMessage() };
            throw new OnDemandException(MessageFormat.format(CommandResources
                    .getString("errorReading"), args), e);
        }
        
        // readAttributes fills the requested attribute object inside the vector, so element 0
        // holds the values after the call.
        objAttr = (PortalObjectAttribute)attrs.elementAt(0);
        String[] purchases = objAttr.getStringValues();
        // A purchaser with no commercePurchases values has no prior purchase.
        if (purchases == null) return false;
        for (int i = 0; i < purchases.length; i++) {
            String pDN = purchases[i];
            String cDN = CommerceUtils.getContainer(pDN);
            // The container from CommerceUtils.getContainer is compared case-insensitively, so DNs
            // that differ only in letter case still match.
            if (cDN.equalsIgnoreCase(packageDN)) { 
                if (isPurchaseActive(pDN)) return true;
            }
        }
        return false;
    }

    /**
     * Decides from the purchase's flag and start and end dates whether it is still in force. Any
     * directory error counts as not active.
     */
    private boolean isPurchaseActive(String purchaseDN) {
        // These locals shadow the fields of the same names, so checking an old purchase leaves
        // this command's own dates untouched.
        Date dateNow = new Date();
        Date startDate = null;
        Date endDate = null;
        PortalObjectAttribute objAttr = null;
        Hashtable attrs = new Hashtable();
        attrs.put("commerceDateStart", new PortalObjectAttribute("commerceDateStart", 1));
        attrs.put("commerceDateEnd", new PortalObjectAttribute("commerceDateEnd", 1));
        attrs.put("commercePurchaseFlag", new PortalObjectAttribute("commercePurchaseFlag", 1));

        try {
            connection.readAttributes(purchaseDN, attrs);
            objAttr = (PortalObjectAttribute)attrs.get("commercePurchaseFlag");
            // If bit 0x04 of the flag is set, the purchase is treated as inactive whatever its
            // dates are. For example, a flag of 20 (16+4) returns false here, while a flag of 16
            // goes on to the date check.
            if ((objAttr.getIntValue(0) & 0x04) == 4) {
                return false;
            }
            objAttr = (PortalObjectAttribute)attrs.get("commerceDateStart");
            startDate = CommerceUtils.getDate(objAttr.getStringValue());
            objAttr = (PortalObjectAttribute)attrs.get("commerceDateEnd");
            endDate = CommerceUtils.getDate(objAttr.getStringValue());
            // CommerceUtils.isActive makes the decision with the current time and the stored start
            // and end dates.
            if (CommerceUtils.isActive(dateNow, startDate, endDate)) return true;
        }
        catch (PortalDirectoryException e) {
            // do nothing
        }
        // Reached on an inactive date range or a swallowed read error, so an unreadable purchase
        // does not block a new one.
        return false;
    }

    /**
     * Searches under the package for commercePurchase entries with this purchaser and a request
     * status of 1. Any hit makes execute refuse.
     */
    private boolean checkPriorRequest() throws OnDemandException {
        try {
            // For purchaser cn=u,o=x the filter becomes
            // (&(objectClass=commercePurchase)(commercePurchaser=cn=u,o=x)(commerceRequestStatus=1)).
            // The purchaser DN is inserted exactly as given.
            StringBuffer buffer = new StringBuffer(125);
            buffer.append("(&(objectClass=");
            buffer.append("commercePurchase");
            buffer.append(")(");
            buffer.append("commercePurchaser");
            buffer.append("=");
            buffer.append(purchaserName);
            buffer.append(")(");
            buffer.append("commerceRequestStatus");
            buffer.append("=");
            buffer.append(1);
            buffer.append("))");
            // The base is the package DN and the scope argument is 1. Only emptiness of the result
            // matters.
            Vector results = connection.searchDirectory(packageName, buffer.toString(), 1);
            if (!results.isEmpty()) return true;
        }
        catch (PortalDirectoryException e) {
            // A failed search is reported as invalidContext with the package DN.
            Object[] args = { packageName, e.getMessage() };
            throw new OnDemandException(MessageFormat.format(CommandResources
                    .getString("invalidContext"), args), e);
        }
        return false;
    }
    
    /**
     * Prepares the purchaser entry and the run state. It ensures the commerceAcct class and an
     * account ID exist, checks any caller-set dates, and captures the purchaser's mail address.
     */
    private void initialize() throws OnDemandException {
        PortalObjectAttribute objAttr = null;
        Hashtable attrs = new Hashtable();

        attrs.put("objectClass", new PortalObjectAttribute("objectClass", 2));
        attrs.put("commerceAccountID", new PortalObjectAttribute("commerceAccountID", 1));
        attrs.put("mail", new PortalObjectAttribute("mail", 1));

        try {
            connection.readAttributes(purchaserName, attrs);
        }
        catch (PortalDirectoryException e) {
            Object[] args = {purchaserName, e.getMessage() };
            throw new OnDemandException(MessageFormat.format(CommandResources
                    .getString("errorReading"), args), e);
        }

        // The object class names are compared with case-sensitive equals against commerceAcct.
        objAttr = (PortalObjectAttribute)attrs.get("objectClass");
        String[] objCls = objAttr.getStringValues();
        boolean bHaveCommerceAcct = false;
        for (int i = 0; i < objCls.length; i++) {
            if (objCls[i].equals("commerceAcct")) {
                bHaveCommerceAcct = true;
                break;
            }
            
        }
        // The commerceAcct class is added before the account ID write below, which targets the
        // same purchaser entry.
        if (!bHaveCommerceAcct) {
           try {
               String[] temp = { "commerceAcct" };
               connection.writeMultiStringAttribute(purchaserName, "objectClass", temp, false);
           }
           catch (PortalDirectoryException e) {
               Object[] args = { purchaserName, e.getMessage() };
               throw new OnDemandException(MessageFormat.format(CommandResources
                   .getString("errorModifying"), args), e);
           }
        }
        
        // A missing or blank account ID is replaced by the resource default. The default is
        // written back so the purchaser entry holds it afterwards.
        objAttr = (PortalObjectAttribute)attrs.get("commerceAccountID");
        if (objAttr != null) acctNbr = objAttr.getStringValue();
        if (acctNbr == null || acctNbr.length() < 1) {
            acctNbr = CommandResources.getString("defaultAcctNbr");
            try {
                connection.writeStringAttribute(purchaserName, "commerceAccountID", acctNbr);
            }
            catch (PortalDirectoryException e) {
                Object[] args = { purchaserName, e.getMessage() };
                throw new OnDemandException(MessageFormat.format(CommandResources
                               .getString("noAcctID"), args), e);
            }
        }
        // Dates are checked only when the caller set an end date. With start unset and now at T,
        // an end of T+1h passes. An end at or before T fails with dateError1. A start of T+2h with
        // an end of T+1h fails with dateError2.
        if (endDate != null) {
            if (startDate == null) startDate = dateNow;
            if (endDate.getTime() <= dateNow.getTime()) {
                throw new OnDemandException(CommandResources.getString("dateError1") + " ");
            }
                
            if (endDate.getTime() <= startDate.getTime()) {
                throw new OnDemandException(CommandResources.getString("dateError2") + " ");
            }
                
        }
        // The mail value is stored for getCommercePurchase, which uses it as the purchaser email
        // and to decide whether to set a purchase description.
        objAttr = (PortalObjectAttribute)attrs.get("mail");
        if (objAttr != null) buyerEmail = objAttr.getStringValue();
    }

    /**
     * Reads the package's charges, minutes, subscription setting and items into fields. It refuses
     * disabled packages and, when a counter limit exists, raises commerceCounterTotal by one
     * before the purchase is written.
     */
    private void processPackage() throws OnDemandException {
        PortalObjectAttribute objAttr = null;
        int limit = 0;
        int counter = 0;
        boolean counterUpdated = false;
        Hashtable attrs = new Hashtable();
        
        attrs.put("description", new PortalObjectAttribute("description", 1));
        attrs.put("commerceChargePurchase", new PortalObjectAttribute("commerceChargePurchase", 1));
        attrs.put("commerceChargeTime", new PortalObjectAttribute("commerceChargeTime", 1));
        attrs.put("commerceChargeUse", new PortalObjectAttribute("commerceChargeUse", 1));
        attrs.put("commerceChargeUsage", new PortalObjectAttribute("commerceChargeUsage", 1));
        attrs.put("commerceCounterLimit", new PortalObjectAttribute("commerceCounterLimit", 1));
        attrs.put("commerceCounterTotal", new PortalObjectAttribute("commerceCounterTotal", 1));
        attrs.put("commerceNumberOfMinutes", new PortalObjectAttribute("commerceNumberOfMinutes", 1));
        attrs.put("commerceEnable", new PortalObjectAttribute("commerceEnable", 1));
        attrs.put("commerceSubscription", new PortalObjectAttribute("commerceSubscription", 1));
        attrs.put("commerceItems", new PortalObjectAttribute("commerceItems", 1));

        try {
            connection.readAttributes(packageName, attrs);
            objAttr = (PortalObjectAttribute)attrs.get("commerceEnable");
            // A missing commerceEnable reads as false, so the package is refused. This
            // OnDemandException is not a PortalDirectoryException, so it passes the catch below
            // unchanged.
            if (!objAttr.getBooleanValue(false)) 
                throw new OnDemandException(MessageFormat.format(CommandResources
                    .getString("notEnabled"), packageName));
        }
        catch (PortalDirectoryException e) {
            Object[] args = { packageName, e.getMessage() };
            throw new OnDemandException(MessageFormat.format(CommandResources
                    .getString("errorReading"), args), e);
        }
        
        objAttr = (PortalObjectAttribute)attrs.get("description");
        packageDescription = objAttr.getStringValue();
        
        objAttr = (PortalObjectAttribute)attrs.get("commerceChargePurchase");
        chargePurchase = objAttr.getIntValue(0);
        objAttr = (PortalObjectAttribute)attrs.get("commerceChargeTime");
        chargeTime = objAttr.getIntValue(0);
        objAttr = (PortalObjectAttribute)attrs.get("commerceChargeUse");
        chargeUse = objAttr.getIntValue(0);
        objAttr = (PortalObjectAttribute)attrs.get("commerceChargeUsage");
        chargeUsage = objAttr.getIntValue(0);
        // For example, a purchase charge of 100 and a time charge of 50 give a cost of 150.
        cost = chargePurchase + chargeTime;
        
        objAttr = (PortalObjectAttribute)attrs.get("commerceNumberOfMinutes");
        nbrOfMin = objAttr.getIntValue(0);
        objAttr = (PortalObjectAttribute)attrs.get("commerceSubscription");
        subscription = objAttr.getBooleanValue(false);
        objAttr = (PortalObjectAttribute)attrs.get("commerceItems");
        packageItems = objAttr.getStringValues();
        objAttr = (PortalObjectAttribute)attrs.get("commerceCounterLimit");
        limit = objAttr.getIntValue(0);
        objAttr = (PortalObjectAttribute)attrs.get("commerceCounterTotal");
        counter = objAttr.getIntValue(0);
        // A limit of 0 means no limit, and the counter is left unchanged.
        if (limit == 0) return;
        // For example, with limit 5 a total of 4 passes (4+1 is not above 5) and a total of 5
        // fails with limitError.
        if (counter + 1 > limit) {
            Object[] args = { new Integer(limit), packageName };
            throw new OnDemandException(MessageFormat.format(CommandResources
                    .getString("limitError"), args));
        }
        // Increment the package counter, retrying when a concurrent update interferes
        Throwable savedEx = null;
        // The loop runs at most ten attempts and stops as soon as one replace succeeds.
        for (int i = 0; i < 10 && !counterUpdated; i++) {
            try {
                // Every attempt re-reads the package, so the limit check and the old value use the
                // latest stored total.
                connection.readAttributes(packageName, attrs);
                objAttr = (PortalObjectAttribute)attrs.get("commerceCounterTotal");
                counter = objAttr.getIntValue(0);
                if (counter + 1 > limit) break;
                // The call replaces the exact old value with the new one instead of writing
                // blindly. Any directory failure is caught below, and the next attempt starts with
                // a fresh read.
                connection.replaceStringAttributeValue(packageName, "commerceCounterTotal", 
                        (new Integer(counter)).toString(), 
                        (new Integer(counter + 1)).toString());
                counterUpdated = true;
            }
            catch (PortalDirectoryException e) {
                counterUpdated = false;
                savedEx = e;
            }
        }
        // This is reached after the break when other purchases have filled the limit between the
        // first read and now.
        if (counter + 1 > limit) {
            Object[] args = { new Integer(limit), packageName };
            throw new OnDemandException(MessageFormat.format(CommandResources
                   .getString("limitError"), args));
        }
        // Every attempt failed. savedEx is non-null because each failure sets it, and it holds the
        // last error.
        if (!counterUpdated) {
            Object[] args = { packageName, savedEx.getMessage() };
            throw new OnDemandException(MessageFormat.format(CommandResources
                    .getString("counterError"), args), savedEx);
        }
    }

    /**
     * Builds the purchase attribute list from the fields and creates the entry under the package.
     * Items are processed first, so an item failure means no entry is created.
     */
    private void processPurchase() throws OnDemandException {
        // The cn value is dateNow in milliseconds, written in decimal.
        String uniqueID = (new Long(dateNow.getTime())).toString();
        purchaseAttrs = new Vector();
        PortalObjectAttribute objAttr = null;
        Vector theValues = null;

        theValues = new Vector();
        theValues.add(acctNbr);
        objAttr = new PortalObjectAttribute("commerceAccountID", 1, theValues);
        purchaseAttrs.add(objAttr);

        theValues = new Vector();
        theValues.add(purchaserName);
        objAttr = new PortalObjectAttribute("commercePurchaser", 1, theValues);
        purchaseAttrs.add(objAttr);

        if (budgetHolder != null) {
            theValues = new Vector();
            theValues.add(budgetHolder);
            objAttr = new PortalObjectAttribute("commerceBudgetHolder", 1, theValues);
            purchaseAttrs.add(objAttr);
        }

        theValues = new Vector();
        theValues.add(CommerceUtils.convertDateToLdapString(dateNow));
        objAttr = new PortalObjectAttribute("commerceDatePurchased", 1, theValues);
        purchaseAttrs.add(objAttr);
        
        theValues = new Vector();
        theValues.add((new Integer(chargePurchase)).toString());
        objAttr = new PortalObjectAttribute("commerceChargePurchase", 1, theValues);
        purchaseAttrs.add(objAttr);

        theValues = new Vector();
        theValues.add((new Integer(chargeTime)).toString());
        objAttr = new PortalObjectAttribute("commerceChargeTime", 1, theValues);
        purchaseAttrs.add(objAttr);
        
        theValues = new Vector();
        theValues.add((new Integer(chargeUse)).toString());
        objAttr = new PortalObjectAttribute("commerceChargeUse", 1, theValues);
        purchaseAttrs.add(objAttr);
        
         theValues = new Vector();
        theValues.add((new Integer(chargeUsage)).toString());
        objAttr = new PortalObjectAttribute("commerceChargeUsage", 1, theValues);
        purchaseAttrs.add(objAttr);
        
        theValues = new Vector();
        theValues.add((new Integer(cost)).toString());
        objAttr = new PortalObjectAttribute("commerceCost", 1, theValues);
        purchaseAttrs.add(objAttr);

        // A purchase with no caller start date begins at dateNow.
        if (startDate == null) { 
            startDate = dateNow; 
        }

        int purchaseFlag = 0;
        // When the package grants minutes, they are recorded. With a time charge, the same count
        // is also written as commerceNumberOfMinutesUsed. Otherwise the end date is derived here
        // and replaces any end date the caller set.
        if (nbrOfMin > 0) {
            theValues = new Vector();
            theValues.add((new Integer(nbrOfMin)).toString());
            objAttr = new PortalObjectAttribute("commerceNumberOfMinutes", 1, theValues);
            purchaseAttrs.add(objAttr);
            if (chargeTime > 0) {
                theValues = new Vector();
                theValues.add((new Integer(nbrOfMin)).toString());
                objAttr = new PortalObjectAttribute("commerceNumberOfMinutesUsed", 1, theValues);
                purchaseAttrs.add(objAttr);
            }
            else {
                bStartNow = true;
                // For example, 30 minutes from a start at time S gives an end of S+1,800,000 ms.
                endDate = new Date(startDate.getTime()+(nbrOfMin*MINUTE));
            }
        }
        
        // subscription flag bit
        if (subscription) {
            // This is the only bit this method sets, so the written flag is 0 or 16.
            purchaseFlag += 16;
        }
        
        if (startDate != null) { 
            theValues = new Vector();
            theValues.add(CommerceUtils.convertDateToLdapString(startDate));
            objAttr = new PortalObjectAttribute("commerceDateStart", 1, theValues);
            purchaseAttrs.add(objAttr);
        }
        if (endDate != null) { 
            theValues = new Vector();
            theValues.add(CommerceUtils.convertDateToLdapString(endDate));
            objAttr = new PortalObjectAttribute("commerceDateEnd", 1, theValues);
            purchaseAttrs.add(objAttr);
        }
        
        // processItems may throw, which stops this method before createObject, so no entry exists
        // after an item failure.
        processItems();

        theValues = new Vector();
        theValues.add((new Integer(purchaseFlag)).toString());
        objAttr = new PortalObjectAttribute("commercePurchaseFlag", 1, theValues);
        purchaseAttrs.add(objAttr);     
            
        // For example, cn=<millis>,<packageName>, placing the purchase directly under the package.
        // This is what checkPriorPurchase's container match relies on.
        purchaseDName = (new StringBuffer(25)).append("cn=").append(uniqueID).
                            append(",").append(packageName).toString();
        
        try {
            connection.createObject(purchaseDName, "commercePurchase", purchaseAttrs);
        }
        catch (PortalDirectoryException e) {
            // Only an error whose text contains -606 gets one retry, with the purchaser's object
            // name appended to the cn. Any other error, or a failed retry, becomes errorAdding.
            if (e.toString().indexOf("-606") == -1) {
                Object[] args = { uniqueID, packageName, e.getMessage() };
                throw new OnDemandException(MessageFormat.format(CommandResources
                            .getString("errorAdding"), args), e);
            }
            purchaseDName = (new StringBuffer(35)).append("cn=").append(uniqueID).
                            append(CommerceUtils.getObject(purchaserName)).append(",")
                            .append(packageName).toString();
            try {
                connection.createObject(purchaseDName, "commercePurchase", purchaseAttrs);
            }
            catch (PortalDirectoryException e1) {
                Object[] args = { uniqueID, packageName, e1.getMessage() };
                throw new OnDemandException(MessageFormat.format(CommandResources
                        .getString("errorAdding"), args), e1);
            }
        }
    }

    /**
     * Links the new purchase to the purchaser. Directory errors in both writes are swallowed, so
     * execute still succeeds once the entry exists.
     */
    private void processRights() {
        // The package DN is added to securityEquals only for minute-based purchases with no time
        // charge, as flagged in processPurchase.
        if (bStartNow) {
            try {
                String[] temp = { packageName };
                connection.writeMultiStringAttribute(purchaserName, "securityEquals", temp, false);
            }
            catch (PortalDirectoryException e) {
                // do nothing
            }
        }
        
        // The new DN is recorded in the purchaser's commercePurchases, which checkPriorPurchase
        // reads on later runs.
        try {
            String[] temp = { purchaseDName };
            connection.writeMultiStringAttribute(purchaserName, "commercePurchases", temp, false);
        }
        catch (PortalDirectoryException e) {
            // do nothing
        }
    }

    /**
     * Runs each package item for the purchaser, associating NAL-type items and running purchase
     * snapins. If any item fails, all items are undone and the accumulated error is thrown.
     */
    private void processItems() throws OnDemandException {
        boolean allItemsProcessed = true;
        StringBuffer buffer = new StringBuffer(100);
        OnDemandException processingException = null;

        if (packageItems == null) return;
        
        for (int i = 0; i < packageItems.length; i++) {
            try {
                ReadCommerceItem readItem = new ReadCommerceItem(connection, packageItems[i]);
                readItem.execute();
                CommerceItem item = readItem.getCommerceItem();
                // Item types 1 and 2 are associated with the purchaser by their full name.
                if (item.getItemType() == 2 || item.getItemType() == 1) {
                    AssociateUserToNAL associator = new AssociateUserToNAL(connection, purchaserName, item.getItemFullName());
                    associator.execute();
                }
				String runItem = item.getItemSnapin();
                if (runItem != null && runItem.length() > 0) {
                    // 1 = purchase event
                    ExecuteCommerceSnapin snapin = new ExecuteCommerceSnapin(connection, 
        	        			1, runItem, purchaserName);
        			snapin.execute();
				}
            }
            catch (OnDemandException e) {
                // The buffer keeps every failure message so far, and each new exception wraps the
                // previous one. With two failures, the thrown message holds both, separated by ";
                // ".
                allItemsProcessed = false;
                Object[] args = { packageItems[i], purchaserName, e.getMessage() };
                buffer.append(MessageFormat.format(CommandResources.getString("processSnapinError"), 
                        args)).append("; ");
                processingException = new OnDemandException(buffer.toString(), processingException);
            }
        }
        // The rollback covers every item, including those that succeeded, before the exception is
        // rethrown.
        if (!allItemsProcessed) {
            unprocessItems();
			throw processingException;
		}
    }
 
    /**
     * Undoes processItems by disassociating NAL-type items and running cancel snapins for every
     * item.
     */
    private void unprocessItems() {
		if (packageItems == null) return;
		
		for (int i = 0; i < packageItems.length; i++) {
			try {
				ReadCommerceItem readItem = new ReadCommerceItem(connection, packageItems[i]);
				readItem.execute();
				CommerceItem item = readItem.getCommerceItem();
                if (item.getItemType() == 2 || item.getItemType() == 1) {
					DisassociateUserFromNAL disassociator = new DisassociateUserFromNAL(
							connection, purchaserName, item.getItemFullName());
					disassociator.execute();
				}
				String runItem = item.getItemSnapin();
				if (runItem != null && runItem.length() > 0) {
					// 4 = cancel event
					ExecuteCommerceSnapin snapin = new ExecuteCommerceSnapin(connection, 
								4, runItem, purchaserName);
					snapin.execute();
				}
			}
        	catch (OnDemandException e) {
				// A failure on one item is skipped so that the remaining items are still undone.
				continue;
			}
        }
    }

    /**
     * Set the portal connection to use with this PurchaseCommercePackage instance. This
     * method must be called before attempting to execute this PurchaseCommercePackage instance.
     * @param connection a valid Connection that implements the PortalConnection interface
     */
    public void setPortalConnection(PortalConnection connection) {
        this.connection = connection;
    }

    /**
     * Set the fully-distinguished package name with this PurchaseCommercePackage instance. 
     * This method must be called before attempting to execute this PurchaseCommercePackage
     * instance.
     * @param packageDN the context where the package resides
     */
    public void setPackageName(String packageDN) {
        packageName = packageDN;
    }
    
    /**
     * Set the fully-distinguished purchaser name with this PurchaseCommercePackage instance. 
     * This method must be called before attempting to execute this PurchaseCommercePackage
     * instance.
     * @param purchaserDN the purchaser of the package
     */
    public void setPurchaserName(String purchaserDN) {
        purchaserName = purchaserDN;
    }
    
    /**
     * Set the fully-distinguished budget holder name with this PurchaseCommercePackage instance. 
     * This method is optional.
     * @param budgetDN the budget holder of the purchase
     */
    public void setBudgetHolder(String budgetDN) {
        budgetHolder = budgetDN;
    }

    /**
     * Set the start date of the purchase. If no start date is set, the purchase will automatically 
     * take effect immediately. 
     * @param startDate the start date of the purchase
     */
    public void setPurchaseStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Set the end date of the purchase. If no end date is set, the purchase has no end date
     * unless the package defines a number of minutes.
     * @param endDate the end date of the purchase
     */
    public void setPurchaseEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Set the currency code used when reading the resulting purchase.
	 * The default is "None".
     * @param currencyCode the currency code
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Get the fully-distinguished name of the purchase resulting from the execution of this 
     * PurchaseCommercePackage instance.
     * @return the purchase name
     */
    public String getPurchaseName() {
        return purchaseDName;
    }

    /**
     * Get the CommercePurchase resulting from the execution of this PurchaseCommercePackage
     * instance. This method calls ReadCommercePurchase to retrieve the CommercePurchase.
     */
    public CommercePurchase getCommercePurchase() throws OnDemandException {
        // This reads the entry at purchaseDName, which is empty until execute has created a
        // purchase and is cleared again by reset.
        ReadCommercePurchase cmd = new ReadCommercePurchase(connection, purchaseDName, currencyCode);
        cmd.execute();
        CommercePurchase purchase = cmd.getCommercePurchase();
		purchase.setPackageDescription(packageDescription);
		purchase.setPurchaserEmail(buyerEmail);
		// The purchase description is set only when the purchaser has a non-empty mail address.
		if (buyerEmail != null && buyerEmail.length() != 0) {
			Object args[] = { CommerceUtils.getObject(packageName) };
			purchase.setPurchaseDescription(MessageFormat.format(
					CommandResources.getString("purchaseDescript"), args));
		}
		return purchase;
    }

    /**
     * Get the reason why the conditions required to execute this PurchaseCommercePackage
     * instance are not met.
     * @return a reason why this instance is not ready
     */
    public String getReasonMessage() {
        return reason;
    }
}
