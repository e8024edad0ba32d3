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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Purchases packages for a set of purchasers.
 * <p>
 * For each package and purchaser a purchase object is created below the package,
 * the commerce items of the package are processed for the purchaser and the purchase
 * is added to the purchaser's list of purchases.
 *
 * @see         com.novell.ondemand.command.commerce.PurchaseResult
 */

public class PurchasePackage implements OnDemandCommand
{
    private PortalConnection connection = null;
    private String[] packageNames = null;
    private String[] purchaserNames = null;
    private String budgetHolder = null;
    private Date startDate = null;
    private Date endDate = null;
    private String currencyCode = "None";
    private String reason = "";

    private int chargePurchase = 0;
    private int chargeTime = 0;
    private int chargeUse = 0;
    private int chargeUsage = 0;
    private int cost = 0;
    private int nbrOfMin = 0;

    private boolean subscription = false;
    private String packageDescription = null;
    private String[] packageItems = new String[0];
    private Date dateNow = new Date();
    private boolean bStartNow = false;

    private Hashtable packageAttrs = new Hashtable();
    private Vector purchaseAttrs = new Vector();
    private HashMap itemData = null;
    private PurchaseResult[] reslt = new PurchaseResult[0];
    private AssociateUserToNAL assocNAL = null;
    Progress progress = new Progress();

    /**
     * Default Constructor.
     */
    public PurchasePackage() {}

    /**
     * This constructor creates a <code>PurchasePackage</code> class instance using the specified
     * LDAP Connection and data values.
     *
     * @param pConn The LDAP Connection to use.
     * @param pckgNames Fully qualified DN of packages.
     * @param purchaserNames Fully qualified DN of purchasers.
     */
    public PurchasePackage(PortalConnection pConn, String[] pckgNames, String[] purchaserNames)
        {
          setPortalConnection(pConn);
          setPackageName(pckgNames);
          setPurchaserName(purchaserNames);
        }

    /**
     * This constructor creates a <code>PurchasePackage</code> class instance using the specified
     * LDAP Connection and data values.
     *
     * @param pConn The LDAP Connection to use.
     * @param pckgNames Fully qualified DN of packages.
     * @param purchaserNames Fully qualified DN of purchasers.
     * @param budgetHolder User responsible for payment of Purchaser service activation.
     */
    public PurchasePackage(PortalConnection pConn, String[] pckgNames, String[] purchaserNames, String budgetHolder)
        {
          setPortalConnection(pConn);
          setPackageName(pckgNames);
          setPurchaserName(purchaserNames);
    	     setBudgetHolder(budgetHolder);
        }

    /**
     * Verifies if class is ready to create Purchase NDS Object.
     *
     * The values to set before calling this method are:<br>
     *   Portal Connection<br>
     *   packageName <br>
     *   purchaserName<br>
     * @see #getReasonMessage Get reason of failure.
     * @return Ready state.
     */
    public boolean isReady()
    {
       reason = "";

       if (connection == null) { reason = CommandResources.getString("connectionNotSet"); return false; }
       if ((packageNames==null || packageNames.length == 0)) { reason = CommandResources.getString("packageDNNotSet"); return false; }
       if ((purchaserNames==null || purchaserNames.length == 0)) { reason = CommandResources.getString("purchaserDNNotSet"); return false; }

       //create association command instance once for the object
	    assocNAL = new AssociateUserToNAL(connection, null, null);

       return true;
    }

    /**
     * Executes instance for these property values.
     *
     * Check status of instance by calling isReady.
     * @see #isReady Determine the ready state for these property values.
     */
    public void execute() throws OnDemandException
    {
      //verify state
      if (!isReady()) throw new OnDemandException(CommandResources.getString("invalidState")+" "+reason);

      //with an end date, default the start date and check both dates
      if (endDate != null)
      {
        if (startDate == null)
          startDate = dateNow;

        if (endDate.getTime() <= dateNow.getTime())
          throw new OnDemandException(CommandResources.getString("dateError1")+" ");

        if (endDate.getTime() <= startDate.getTime())
          throw new OnDemandException(CommandResources.getString("dateError2")+" ");
      }

      //before transaction, check prior state of existing users
      getUsersData();

      //get status percent status for these operations
      float percent = 100.0f/ (packageNames.length*purchaserNames.length);
      progress.setPercentage(0);

      //process subscriptions for this work load, package + users
      for (int pckgNbr = 0; pckgNbr < packageNames.length; pckgNbr++)
      {
         try {
              processPackage(packageNames[pckgNbr]);
             }
         catch (OnDemandException e) {
                     //mark the package failed for all purchasers
                     handlePackageErrors(e, pckgNbr);
                    }

         for (int nbr = 0; nbr < purchaserNames.length; nbr++)
         {
             //update task assignments, set percentage done
             progress.setPercentage( (int)(percent*(pckgNbr*purchaserNames.length+nbr+1)) );

             //Process purchase if no errors returned for these users
             if ((reslt[nbr].getResultStatus(pckgNbr)) == 0)
              processPurchase(packageNames[pckgNbr], reslt[nbr], pckgNbr);
         }
      }
    }

    /**
     * Reset class fields for another run.
     */
    public void reset()
    {
       reason = "";
       dateNow = new Date();
       endDate = null;
       reslt = new PurchaseResult[0];
       if (itemData != null && itemData.size() > 0)
	        itemData.clear();
       assocNAL.reset();
    }

    //check prior state of purchaser
    private boolean checkPriorPurchase(String purchaser, String pckgName, String[] userSet) throws OnDemandException
    {
      String name = null;
	   String pckg = null;

      if (userSet==null)
        return false;

	   for (int i=0; i<userSet.length; i++)
      {
        name = userSet[i];
        pckg = CommerceUtils.getContainer(name);

	     if (pckg.equalsIgnoreCase(pckgName) && isPurchaseActive(name))
		    return true;
      }

      return false;
    }


   //verify the subscription is active
   private boolean isPurchaseActive(String name)
   {
	    Date current = new Date();
	    Date dateStart = null;
   	 Date dateEnd = null;
	    Hashtable hs = new Hashtable();

	    hs.put("commerceDateStart", new PortalObjectAttribute("commerceDateStart", 1));
	    hs.put("commerceDateEnd", new PortalObjectAttribute("commerceDateEnd", 1));
	    hs.put("commercePurchaseFlag", new PortalObjectAttribute("commercePurchaseFlag", 1));

	    try { connection.readAttributes(name, hs);

   	        //this purchase has been disabled
   		     if ((((PortalObjectAttribute)hs.get("commercePurchaseFlag")).getIntValue(0)& 4) == 4)
		           return false;

            dateStart = CommerceUtils.getDate(((PortalObjectAttribute)hs.get("commerceDateStart")).getStringValue());
		      dateEnd = CommerceUtils.getDate(((PortalObjectAttribute)hs.get("commerceDateEnd")).getStringValue());

		      if (CommerceUtils.isActive(current, dateStart, dateEnd))
		         return true;
	       }
	    catch (PortalDirectoryException e) { }

       return false;
    }
    
    //check if purchaser has been requested
	private boolean checkPriorRequest(String purchaser, String pckgName) throws OnDemandException
	{
	    StringBuffer str = new StringBuffer(80);
	    
	    try { 
	    	str.append("(&");
	    	str.append("(").append("commercePurchaser").append("=").append(escapeFilterValue(purchaser)).append(")");
	    	str.append("(").append("commerceRequestStatus").append("=").append(1).append(")");
		   str.append(")");
		   
	        //an open request exists, then no other purchase should be made
	        if (!connection.searchDirectory(pckgName, str.toString(), 1).isEmpty())
	          return true;
	    }
	    catch (PortalDirectoryException e) { throw new OnDemandException(MessageFormat.format(CommandResources.getString("invalidContext"), new Object[] { pckgName, e.getMessage()}), e); }
	    
        return false;
	 }

    //escape the characters with a special meaning in an LDAP search filter value
    private static String escapeFilterValue(String value)
    {
       if (value == null)
          return null;

       StringBuffer buf = new StringBuffer(value.length());
       for (int i = 0; i < value.length(); i++)
       {
          char c = value.charAt(i);
          switch (c)
          {
             case '\\': buf.append("\\5c"); break;
             case '*': buf.append("\\2a"); break;
             case '(': buf.append("\\28"); break;
             case ')': buf.append("\\29"); break;
             case '\0': buf.append("\\00"); break;
             default: buf.append(c);
          }
       }
       return buf.toString();
    }

    //get purchaser information locally to minimize fetches against user
    private void getUsersData()
    {
      reslt = new PurchaseResult[purchaserNames.length];
      Hashtable hs;
 
      for (int n=0; n < purchaserNames.length; n++)
      {
          reslt[n] = new PurchaseResult(purchaserNames[n], packageNames.length);
            
	       hs = new Hashtable();
		    hs.put("objectClass", new PortalObjectAttribute("objectClass", 2));
		    hs.put("commerceAccountID", new PortalObjectAttribute("commerceAccountID", 1));
		    hs.put("mail", new PortalObjectAttribute("mail", 1));
		    hs.put("commerceEmailNotification", new PortalObjectAttribute("commerceEmailNotification", 1));
            hs.put("commercePurchases", new PortalObjectAttribute("commercePurchases", 2) );

		    try { connection.readAttributes(purchaserNames[n], hs); }
		    catch (PortalDirectoryException e) { handleUserErrors(reslt[n], new OnDemandException( MessageFormat.format(CommandResources.getString("errorReading"), new Object[] { purchaserNames[n], e.getMessage()}), e));
                                           	        continue; } //skip this purchaser

          //keep the attributes read for this purchaser
          reslt[n].setUserAttrs(hs);

          boolean isUserObjectValid = false;
          String[] byObjectClass = ((PortalObjectAttribute)hs.get("objectClass")).getStringValues();

          //check that the commerce object class exists
          for (int k=0; k<byObjectClass.length; k++)
               if (byObjectClass[k].equals("commerceAcct"))
               { isUserObjectValid = true; break; }

          if (!isUserObjectValid)
          {
             handleUserErrors(reslt[n], new OnDemandWarningException(MessageFormat.format(CommandResources.getString("noneUser"), new Object[] { purchaserNames[n]})));
             continue;
          }

          //if purchaser account ID is null, return error for user, all the packages (update status)
          String provision = reslt[n].getAcctID();

          if (provision == null || provision.length() < 1)
          {
             handleUserErrors(reslt[n], new OnDemandWarningException(MessageFormat.format(CommandResources.getString("missingAcctID"), new Object[] { purchaserNames[n]})));
             continue;
          }

          //if purchased already or requested, don't purchase again
          for (int p=0; p<packageNames.length; p++)
          {
              //check for prior purchase
	           try { if (checkPriorPurchase(purchaserNames[n], packageNames[p], reslt[n].getUserPurchases()) ) 
                 {
		              reslt[n].setException( new OnDemandWarningException(MessageFormat.format(CommandResources.getString("errorPriorPurchase"), new Object[] { CommerceUtils.getObject(packageNames[p])})), p);
                      continue;
                 }
                 
                 //check for prior request
                 if (checkPriorRequest(purchaserNames[n], packageNames[p])) {
		              reslt[n].setException( new OnDemandWarningException(MessageFormat.format(CommandResources.getString("errorPriorRequest"), new Object[] { CommerceUtils.getObject(packageNames[p])})), p);
                   }
              }
              catch (OnDemandException e) { reslt[n].setException(e, p); }

          }
       }
    }


    //process package information into local memory
    private void processPackage(String pckgDN) throws OnDemandException
    {
        packageAttrs.clear();
        PortalObjectAttribute pAttr;

        packageAttrs.put("description", pAttr = new PortalObjectAttribute("description", 1));
        packageAttrs.put("commerceChargePurchase", pAttr = new PortalObjectAttribute("commerceChargePurchase", 1));
        packageAttrs.put("commerceChargeTime", pAttr = new PortalObjectAttribute("commerceChargeTime", 1));
        packageAttrs.put("commerceChargeUse", pAttr = new PortalObjectAttribute("commerceChargeUse", 1));
    	   packageAttrs.put("commerceChargeUsage", pAttr = new PortalObjectAttribute("commerceChargeUsage", 1));
        packageAttrs.put("commerceCounterLimit", pAttr = new PortalObjectAttribute("commerceCounterLimit", 1));
        packageAttrs.put("commerceCounterTotal", pAttr = new PortalObjectAttribute("commerceCounterTotal", 1));
        packageAttrs.put("commerceNumberOfMinutes", pAttr = new PortalObjectAttribute("commerceNumberOfMinutes", 1));
        packageAttrs.put("commerceEnable", pAttr = new PortalObjectAttribute("commerceEnable", 1));
        packageAttrs.put("commerceSubscription", pAttr = new PortalObjectAttribute("commerceSubscription", 1));
        packageAttrs.put("commerceItems", pAttr = new PortalObjectAttribute("commerceItems", 1));

        try { connection.readAttributes(pckgDN, packageAttrs);
               if (!((PortalObjectAttribute)packageAttrs.get("commerceEnable")).getBooleanValue(false))
                 throw new OnDemandException( MessageFormat.format(CommandResources.getString("notEnabled"), new Object[] { pckgDN}) ); }
        catch (PortalDirectoryException e) { throw new OnDemandException( MessageFormat.format(CommandResources.getString("errorReading"), new Object[] { pckgDN, e.getMessage()}), e); }

        //grab data for package
        packageDescription = ((PortalObjectAttribute) packageAttrs.get("description")).getStringValue();
        chargePurchase = ((PortalObjectAttribute) packageAttrs.get("commerceChargePurchase")).getIntValue(0);
		  chargeTime = ((PortalObjectAttribute) packageAttrs.get("commerceChargeTime")).getIntValue(0);
		  chargeUse = ((PortalObjectAttribute) packageAttrs.get("commerceChargeUse")).getIntValue(0);
		  chargeUsage = ((PortalObjectAttribute) packageAttrs.get("commerceChargeUsage")).getIntValue(0);

        cost = chargePurchase+chargeTime;
		  nbrOfMin = ((PortalObjectAttribute) packageAttrs.get("commerceNumberOfMinutes")).getIntValue(0);
		  subscription = (((PortalObjectAttribute) packageAttrs.get("commerceSubscription")).getBooleanValue(false));

		  //store the commerce items of the package
		  packageItems = ((PortalObjectAttribute) packageAttrs.get("commerceItems")).getStringValues();

        if (packageItems != null)
        {
          itemData = new HashMap(packageItems.length*2);

          for (int q=0; q<packageItems.length; q++)
          {
             try {
                  //read the commerce item
                  ReadCommerceItem readItem = new ReadCommerceItem(connection, packageItems[q]);
                  readItem.execute();
                  CommerceItem item = readItem.getCommerceItem();
			         itemData.put(packageItems[q], item);
                 }
             catch (OnDemandException e) { throw new OnDemandException( MessageFormat.format(CommandResources.getString("errorReading"), new Object[] { packageItems[q], e.getMessage()}), e); }
          }
        }

		  int timesPurchased = 0;
		  int limit = ((PortalObjectAttribute) packageAttrs.get("commerceCounterLimit")).getIntValue(0);
		  int total = ((PortalObjectAttribute) packageAttrs.get("commerceCounterTotal")).getIntValue(0);

		  //no purchase limit, nothing to count
        if (limit == 0)
			return;

		  //check the limit before counting these purchases
		  if ((total+purchaserNames.length) > limit)
			throw new OnDemandException(MessageFormat.format(CommandResources.getString("limitError"), new Object[] { Integer.toString(limit), pckgDN}));

		  //up to 10 tries to increment counter before failure
		  Throwable value = null;

		  for (int x=0; x<10; x++)
		  {
	         if (timesPurchased == 0)
		            try { connection.replaceStringAttributeValue(pckgDN, "commerceCounterTotal",
				                                              Integer.toString(total), Integer.toString(total+purchaserNames.length));
			                timesPurchased = 1; break;
			      }
	            catch (PortalDirectoryException e) {

					 value = e;

					 //get counter total again for test against limit
					 try { total = Integer.parseInt(connection.readStringAttribute(pckgDN, "commerceCounterTotal"));

						   if ((total+purchaserNames.length) > limit)
						      break;
					 }
                     catch (PortalDirectoryException e2) { throw new OnDemandException(e2); }
		      }
		  }

		  //check status again
		  if ((total+purchaserNames.length) > limit)
		      throw new OnDemandException(MessageFormat.format(CommandResources.getString("limitError"), new Object[] { Integer.toString(limit), pckgDN}));

		  //counter could not be updated
	     if (timesPurchased == 0)
             throw new OnDemandException(MessageFormat.format(CommandResources.getString("counterError"), new Object[] { pckgDN, value.getMessage()}), value);
    }

    //set a reason exception for each purchaser accessing this particular subscription at the time
    private void handlePackageErrors(OnDemandException e, int pckgIndex)
    {
	   for (int n = 0; n < purchaserNames.length; n++)
		    reslt[n].setException(e, pckgIndex);
    }

    //set a user exception, not enabled for any subscription
    private void handleUserErrors(PurchaseResult doResult, OnDemandException e)
    {
       for (int p = 0; p < packageNames.length; p++)
         doResult.setException(e, p);
    }

    //process purchase information, purchase and commerceItems via event handler and NDS object
    //this instance is currently for a specific purchaser, index
    private void processPurchase(String pckgName, PurchaseResult doPurchase, int userIndex)
    {
        String purchaser = doPurchase.getPurchaserName();
        String purchaseDN;
		  String purchaseName = Long.toString(System.currentTimeMillis());
	     Vector vectorValues;
	     purchaseAttrs.clear();

        //add user account ID
        vectorValues = new Vector();
        vectorValues.add(doPurchase.getAcctID());
        purchaseAttrs.add(new PortalObjectAttribute("commerceAccountID", 1, vectorValues));

        //add purchaser, then budget holder, if one exists
        vectorValues = new Vector();
	     vectorValues.add(purchaser);
	     purchaseAttrs.add(new PortalObjectAttribute("commercePurchaser", 1, vectorValues));

        if (budgetHolder != null)
        {
	        vectorValues = new Vector();
	        vectorValues.add(budgetHolder);
	        purchaseAttrs.add(new PortalObjectAttribute("commerceBudgetHolder", 1, vectorValues));
        }

        //add current date
	     vectorValues = new Vector();
        vectorValues.add(CommerceUtils.convertDateToLdapString(dateNow));
        purchaseAttrs.add(new PortalObjectAttribute("commerceDatePurchased", 1, vectorValues));

        //add charge data
	     vectorValues = new Vector();
        vectorValues.add(Integer.toString(chargePurchase));
        purchaseAttrs.add(new PortalObjectAttribute("commerceChargePurchase", 1, vectorValues));

        vectorValues = new Vector();
        vectorValues.add(Integer.toString(chargeTime));
        purchaseAttrs.add(new PortalObjectAttribute("commerceChargeTime", 1, vectorValues));

        vectorValues = new Vector();
        vectorValues.add(Integer.toString(chargeUse));
        purchaseAttrs.add(new PortalObjectAttribute("commerceChargeUse", 1, vectorValues));

        vectorValues = new Vector();
        vectorValues.add(Integer.toString(chargeUsage));
        purchaseAttrs.add(new PortalObjectAttribute("commerceChargeUsage", 1, vectorValues));

        vectorValues = new Vector();
        vectorValues.add(Integer.toString(cost));
        purchaseAttrs.add(new PortalObjectAttribute("commerceCost", 1, vectorValues));

        //set start date when none
        if (startDate == null)
          startDate = dateNow;

        //check one-time and recurring clock
        int isFlags = 0;

	     if (nbrOfMin > 0)
	     {
            vectorValues = new Vector();
            vectorValues.add(Integer.toString(nbrOfMin));
            purchaseAttrs.add(new PortalObjectAttribute("commerceNumberOfMinutes", 1, vectorValues));

            if (chargeTime > 0)
            {
                vectorValues = new Vector();
                vectorValues.add(Integer.toString(nbrOfMin));
                purchaseAttrs.add(new PortalObjectAttribute("commerceNumberOfMinutesUsed", 1, vectorValues));
            }
            else //not charged by time, the purchase runs for the number of minutes
            {
                //grant the package to the purchaser once the purchase is stored
                bStartNow = true;

                //expire after the number of minutes from the start date
                endDate = new Date(startDate.getTime()+(nbrOfMin*60000L));
            }
	     }

        //set subscription flag
        if (subscription)
          isFlags += 16;

        //add start and end dates
        if (startDate != null)
        {
	        vectorValues = new Vector();
	        vectorValues.add(CommerceUtils.convertDateToLdapString(startDate));
	        purchaseAttrs.add(new PortalObjectAttribute("commerceDateStart", 1, vectorValues));

        }

        if (endDate != null)
        {
	        vectorValues = new Vector();
	        vectorValues.add(CommerceUtils.convertDateToLdapString(endDate));
	        purchaseAttrs.add(new PortalObjectAttribute("commerceDateEnd", 1, vectorValues));
        }

        //Process commerceItems; on failure record the error for this package
        //and do not create the purchase object
        try { processItems(purchaser); }
        catch (OnDemandException e) { doPurchase.setException(e, userIndex); return; }

	     //add purchase flags
        vectorValues = new Vector();
        vectorValues.add(Integer.toString(isFlags));
        purchaseAttrs.add(new PortalObjectAttribute("commercePurchaseFlag", 1, vectorValues));

        //create purchase to directory
        purchaseDN = "cn="+purchaseName+","+pckgName;

		  try { connection.createObject(purchaseDN, "commercePurchase", purchaseAttrs); }
		  catch (PortalDirectoryException e) {

              //when the entry exists already, append the purchaser name to the purchase name
              if (e.toString().indexOf("-606") != -1)
                  {
                    purchaseDN = "cn="+purchaseName+CommerceUtils.getObject(purchaser) +","+pckgName;

                      try { connection.createObject(purchaseDN, "commercePurchase", purchaseAttrs); }
                      catch (PortalDirectoryException e2)
                             { doPurchase.setException( new OnDemandException(MessageFormat.format(CommandResources.getString("errorAdding"), new Object[] { purchaseName, pckgName, e2.getMessage()}), e2), userIndex ); }
                  }
              else { doPurchase.setException( new OnDemandException(MessageFormat.format(CommandResources.getString("errorAdding"), new Object[] { purchaseName, pckgName, e.getMessage()}), e), userIndex ); }
	     }

        //cleanup, remove items for purchaser
        if (doPurchase.getResultStatus(userIndex) == -1)
        {
         unprocessItems(purchaser);
         return;
        }

        doPurchase.setPurchaseName(purchaseDN, userIndex);

        //grant the package to the purchaser for purchases starting now
	     if (bStartNow)
        {
           try { String[] pckgLogon = {pckgName};
                 connection.writeMultiStringAttribute(purchaser, "securityEquals", pckgLogon, false);
               }
              catch (PortalDirectoryException e) { } //not a fatal error
        }
        
	     //update user purchase in directory
	     try { String[] purchaseNames = {purchaseDN};
              connection.writeMultiStringAttribute(purchaser, "commercePurchases", purchaseNames, false);
            }
	     catch (PortalDirectoryException e) {} //not a fatal error

    }


    //process items, snapins, catalog associations for the purchaser
    private void processItems(String purchaser) throws OnDemandException
    {
	    boolean noError = true;
		  StringBuffer strBuff = new StringBuffer(100);
		  OnDemandException e2 = null;

        if (packageItems == null)
          return;

	     CommerceItem doItem = null;
        for (int snapin=0; snapin<packageItems.length; snapin++)
	     {
	        try {
                 //associate application and identity items with the purchaser
		         doItem = (CommerceItem)itemData.get(packageItems[snapin]);

                 if ((doItem.getItemType() == 2) ||
                    (doItem.getItemType() == 1))
                 {
                   assocNAL.setUserName(purchaser);
                   assocNAL.setApplicationName(doItem.getItemFullName());
		           assocNAL.execute();
                 }

		         //perform op for this snapin
		         String itemSnapin = doItem.getItemSnapin();

                 //if snap-in specified, run its startup operation
		         if (itemSnapin != null && itemSnapin.length()>0)
                 {
		             ExecuteCommerceSnapin cmd = new ExecuteCommerceSnapin(connection, 1, itemSnapin, purchaser);
                     cmd.execute();
                 }
			}
         //collect the failure and go on with the next item
		 catch (OnDemandException e)
		 {
			noError = false;

			//build cumulative error message
            Object[] messageArguments = { packageItems[snapin], purchaser, e.getMessage()};
    		strBuff.append(MessageFormat.format(CommandResources.getString("processSnapinError"), messageArguments)).append("; ");

            //build list of errors while processing commerce items
            e2 = new OnDemandException(strBuff.toString(), e2);
		 }
	    }
	    
	    //on any failure undo the item processing and report the errors
	    if (noError==false)
        {
          unprocessItems(purchaser);
          throw e2;
        }
    }

    //undo item processing, snapins, catalog associations for the purchaser
    private void unprocessItems(String purchaser)
    {
       if (packageItems==null)
          return;

       CommerceItem doItem = null;
       for (int snapin=0; snapin<packageItems.length; snapin++)
	   {
	     try {
             doItem = (CommerceItem)itemData.get(packageItems[snapin]);

             if ((doItem.getItemType() == 2) ||
                 (doItem.getItemType() == 1))
             {
               DisassociateUserFromNAL disassociate = new DisassociateUserFromNAL(connection, purchaser, doItem.getItemFullName());
	           disassociate.execute();
             }

		     //perform op for this snapin
		     String itemSnapin = doItem.getItemSnapin();

             //if snap-in specified, run its delete operation
		     if (itemSnapin != null && itemSnapin.length()>0)
             {
		       ExecuteCommerceSnapin cmd2 = new ExecuteCommerceSnapin(connection, 4, itemSnapin, purchaser);
               cmd2.execute();
             }
	     }
         //we are already in a cleanup state from an error, just skip and try to clean
         //as many commerceItems as possible
	     catch (OnDemandException e) { }
       }
    }

    /**
     * Use this method to set the Portal Connection to access the Directory using
     * an Authenticated connection.
     *
     * @param connection Authenticated connection to Directory from client.
     */
    public void setPortalConnection( PortalConnection connection)
    {
       this.connection = connection;
    }

    /**
     * Use this method to set the Package name, this package can usually have an item/snapin
     * file associated with it. Associated commerce items will be assigned to the user.
     *
     * @param packageNames Fully qualified name of package/-s.
     */
    public void setPackageName(String[] packageNames)
    {
        this.packageNames = packageNames;
    }

    /**
     * Use this method to set the user names performing this operation.
     *
     * @param purchaserNames Fully qualified name of user/-s.
     */
    public void setPurchaserName(String[] purchaserNames)
    {
        this.purchaserNames = purchaserNames;
    }

    /**
     * Use this method to set alternate user name holding budget for this operation.
     *
     * @param budgetHolder Fully qualified name of budget holder for this operation.
     */
    public void setBudgetHolder(String budgetHolder)
    {
        this.budgetHolder = budgetHolder;
    }

    /**
     * Start date of purchase.
     *
     * @param startDate Date to start purchase.
     */
    public void setPurchaseStartDate(Date startDate)
    {
       this.startDate = startDate;
    }

    /**
     * Set date when to expire this purchase.
     *
     * @param endDate Date this purchase is to expire.
     */
    public void setPurchaseEndDate(Date endDate)
    {
       this.endDate = endDate;
    }

    /**
     * Set currency code for amounts (if any).
     *
     * @param currencyCode Currency code.
     */
    public void setCurrencyCode(String currencyCode)
    {
      this.currencyCode = currencyCode;
    }

    /**
     * Status counter.
     */
    public void setStatusCounter(Progress status)
    {
       this.progress = status;
    }

    /**
     * Get the array of data results for the purchase operation,
     * one entry for each purchaser.
     *
     * @return the array of PurchaseResult instances for this processing state.
     */
    public PurchaseResult[] getResultSet()
    {
       return reslt;
    }

    /**
     * Get the purchase result for the specified purchaser index.
     * Requires a complete cycle thru execute to return a valid.
     * @param userIndex Index of the purchaser name.
     * @return a <code>PurchaseResult</code> instance.
     */
    public PurchaseResult getResult(int userIndex)
    {
       return reslt[userIndex];
    }

    /**
    * Get the first successful purchase instance for the specified package index.
    * Requires a complete cycle thru execute to return a valid.
    * @param pckgIndex Index of the package name.
    * @return a <code>CommercePurchase</code> instance.
    */
    public CommercePurchase getCommercePurchase(int pckgIndex) throws OnDemandException
    {
	    ReadCommercePurchase doRead;
      CommercePurchase purchase;

       //iterate our results looking for success
       for (int pNbr = 0; pNbr < purchaserNames.length; pNbr++)
       {
          if ((reslt[pNbr].getResultStatus(pckgIndex)) == 1)
          {
             doRead = new ReadCommercePurchase(connection, reslt[pNbr].getPurchaseName(pckgIndex), currencyCode);

	         doRead.execute();

             purchase = doRead.getCommercePurchase();
             purchase.setPackageDescription(packageDescription);
             return purchase;
          }
       }

       return null;
    }

    /**
     * Get reason that this instance is not ready to set purchase.
     *
     * @return a reason string
     */
    public String getReasonMessage()
    {
       return reason;
    }
}
