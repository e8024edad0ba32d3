package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This Class updates the pending request to an approval or denial.
 * <p><dl>
 * <dt>Required values:</dt>
 * <dd>PortalConnection - connection to the directory,</dd>
 * <dd>pacakgeRequestDN - dn of the package request</dd>
 * <dd>approvalFlag - approval, deny flag</dd>
 * <dd>approverDN - FDN of approver (manager)</dd>
 * <dd>approvalReason - optional reason why denied or approved</dd>
 * </dl></p>
 * <p><dl>
 * <dt>Code fragment for usage:</dt>
 * <dd>ApproveDenyPurchaseRequest cmd =</dd>
 * <dd>   new ApproveDenyPurchaseRequest(connection, purchaseDN, approverDN, approve, approvalReason);</dd>
 * <dd>cmd.execute();</dd>
 * </dl></p>
 * Or the code bellow may be used if all required values have not been collected yet.
 * <p><dl>
 * <dt>Code fragment for usage:</dt>
 * <dd>ApproveDenyPurchaseRequest cmd =</dd>
 * <dd>   new ApproveDenyPurchaseRequest();</dd>
 * <dd>cmd.setPortalConnection(connection);</dd>
 * <dd>cmd.setPurchaseName(purchaseDN);</dd>
 * <dd>cmd.setManagerName(approverDN);</dd>
 * <dd>cmd.setApprovalFlag(approve);<dd>
 * <dd>cmd.execute();</dd>
 * </dl></p>
 */
public class ApproveDenyPurchaseRequest implements OnDemandCommand
{
   private PortalConnection connection = null;   // Portal connection object
   private String purchaseName = "";             // DN of the package being purchased
   private String managerName = "";              // DN of approving manager
   private String approvalReason = "";           // optional approval cause
   private Boolean approvalFlag = null;          // true=approve, false=deny
   private String reason = "";                   // Reason for failure
   private Date dateNow = new Date();            // date to use
   private String purchaserName = null;          // user who purchased package
   private int cost = 0;                         // cost package in credits
   private int nbrOfMin = 0;                     // number of minutes until the package ends
   private int chargeTime = 0;                   // package cost by time
   private boolean bStartNow = false;            // start now flag
   private String[] packageItems = new String[0];// list of items associated with this package.


   /**
    * ApproveDenyPurchaseRequest class constructor.
    */
   public ApproveDenyPurchaseRequest ()
   {
   }


   /**
    * Approve Deny class constructor.
    * <ul>
    * <li>connection - Portal connection object for reading/writing
    * <li>purchaseName - Distinguished name of package being purchased
    * <li>managerName = DN of mangager
    * <li>approvalFlag = approval, true=yes
    * <li>approvalReason = reason for approve/denial
    * </ul>
    */
   public ApproveDenyPurchaseRequest(PortalConnection connection,
                                     String purchaseName,
                                     String managerName,
                                     boolean approvalFlag,
                                     String approvalReason)
   {
      setPortalConnection(connection);
      setPurchaseName(purchaseName);
      setManagerName(managerName);
      setApprovalFlag(approvalFlag);
      setApprovalJustification(approvalReason);
   }


   /**
    * Validate all the required information has been set necessary
    * for the operation of the commmand.
    * <p><dl>
    * <dt>Usage:</dt>
    * <dd> boolean success = ApproveDenyPurchaseRequest.isReady();</dd>
    * </dl></p>
    *
    * @return  true - command is ready for execution<br>
    *          false - command is not ready for execution.
    *                <code>getReasonMessage</code> can be called
    *                to get a more detailed response.
    */
   public boolean isReady()
   {
      reason = "";

      if (connection == null)
      {
         this.reason = CommandResources.getString("connectionNotSet");

         return false;
      }

      if ((purchaseName == null) || (purchaseName.length() == 0))
      {
         this.reason = CommandResources.getString("purchaseDNNotSet");

         return false;
      }

      if ((managerName == null) || (managerName.length() == 0))
      {
         this.reason = CommandResources.getString("managerDNNotSet");

         return false;
      }

      if (approvalFlag == null)
      {
         this.reason = CommandResources.getString("approvalFlagNotSet");

         return false;
      }

      return true;
   }


   /**
    * Run the Approve/Deny operation. This requires that the
    * command is ready.
    * <p><dl>
    * <dt>Usage:</dt>
    * <dd>ApproveDenyPurchaseRequest cmd = new ApproveDenyPurchaseRequest();</dd>
    * <dd>cmd.execute();</dd>
    * </dl></p>
    */
   public void execute() throws OnDemandException
   {
      // Check if the command is ready
      if (!isReady())
      {
         throw new OnDemandException(CommandResources.getString("invalidState") +
                                     " " + reason);
      }

      // approve or deny the request
      if (!approvalFlag.booleanValue())
         denyApproval(); // purchase denied
      else
      {
         processPackage(); // check enabled status and bump the counter
         readPurchase(); // read information
         approvePurchase();
         processRights();
      }
   }


   /**
    * Clear internal variables.
    */
   public void reset()
   {
      reason = "";
      dateNow = new Date();
      purchaserName = null;
      cost = 0;
      nbrOfMin = 0;
      chargeTime = 0;
   }


   /**
    * Update the pending commerce request object as denied. This updates
    *  attributes in LDAP
    * <ul>
    * <li>commerceRequestStatus   (4 = Denied)
    * <li>commerceApprovalDate       (current date/time)
    * <li>commerceApprovalJustification  (denial reason)
    * <li>commerceApprovalManager    (denying manager)
    * </ul>
    */
   private void denyApproval() throws OnDemandException
   {
      Vector attributeList = new Vector();
      Vector values = new Vector();

      // Setup status for deny
      values.add(Integer.toString(4));
      attributeList.add(new PortalObjectAttribute("commerceRequestStatus", 1, values));

      // Setup approve cause
      values = new Vector();
      values.add(approvalReason);

      PortalObjectAttribute denyCause = new PortalObjectAttribute(
            "commerceApprovalJustification", 1, values);
      denyCause.setClearFlag(false);
      attributeList.add(denyCause);

      // set date denied
      values = new Vector();
      values.add(CommerceUtils.convertDateToLdapString(dateNow));

      PortalObjectAttribute denyDate = new PortalObjectAttribute("commerceApprovalDate",
            1, values);
      denyDate.setClearFlag(false);
      attributeList.add(denyDate);

      // set manager name who denied this
      values = new Vector();
      values.add(managerName);
      attributeList.add(new PortalObjectAttribute("commerceApprovalManager", 1, values));

      // Attempt to write the the request information to the pending package request
      try
      {
         connection.writeAttributes(purchaseName, attributeList);
      }
      catch (PortalDirectoryException pex)
      {
         throw new OnDemandException(MessageFormat.format(CommandResources
               .getString("errorModifying"), purchaseName, pex.getMessage()), pex);
      }
   }


   /**
    * Update the commerce package object to bump the counter. This updates
    *  attributes in LDAP
    * <ul>
    * <li>commerceCounterTotal
    * </ul>
    */
   private void processPackage()throws OnDemandException
   {
      int counter = 0;
      int limit = 0;
      String container = CommerceUtils.getContainer(purchaseName);
      PortalObjectAttribute enabledAttr = null;
      Hashtable entryAttributes = new Hashtable();
      PortalDirectoryException currentError = null;
      boolean bSuccess = false;

      // setup attributes to read and check enabled status
      entryAttributes.put("commerceCounterLimit",
                          new PortalObjectAttribute("commerceCounterLimit", 1));
      entryAttributes.put("commerceCounterTotal",
                          new PortalObjectAttribute("commerceCounterTotal", 1));
      entryAttributes.put("commerceEnable", new PortalObjectAttribute("commerceEnable", 1));
      entryAttributes.put("commerceItems", new PortalObjectAttribute("commerceItems", 1));

      // Attempt to read the necessary attributes that check for enabled and
      // counter values for this package
      try
      {
         connection.readAttributes(container, entryAttributes);

         // check to see if the package is enabled
         enabledAttr = (PortalObjectAttribute) entryAttributes.get("commerceEnable");

         boolean enable = enabledAttr.getBooleanValue(false);

         if (!enable)
         {
            throw new OnDemandException(MessageFormat.format(CommandResources
                  .getString("notEnabled"), container));
         }
      }
      catch (PortalDirectoryException pex)
      {
         throw new OnDemandException(MessageFormat.format(CommandResources
               .getString("errorReading"), container, pex.getMessage()), pex);
      }

      // get an array of package items associated with this package
      PortalObjectAttribute itemsAttr = (PortalObjectAttribute) entryAttributes.get("commerceItems");
      packageItems = itemsAttr.getStringValues();

      limit = ((PortalObjectAttribute) entryAttributes.get("commerceCounterLimit")).getIntValue(0);
      counter = ((PortalObjectAttribute) entryAttributes.get("commerceCounterTotal")).getIntValue(0);

      // check for constraint
      if (limit == 0) // no limit
      {
         return;
      }

      // check against counter for limit
      if (counter+1 > limit)
      {
         throw new OnDemandException(MessageFormat.format(CommandResources
               .getString("limitError"), new Integer(limit), container));
      }

      // If at this point, the limit is ok - need to update the counter
      // do replace to check if any changes since last read - retry 10 times
      for (int i = 0; i < 10 && !bSuccess; i++ )
      {
         try
         {
            connection.replaceStringAttributeValue(container,
                                                   "commerceCounterTotal",
                                                   Integer.toString(counter),
                                                   Integer.toString(counter+1));
            bSuccess = true;  // increase succeeded

         }
         catch (PortalDirectoryException pex)
         {
            currentError = pex;

            // Increase counter failed, check the limit again
            try // need a TRY/CATCH to make it through
            {
               counter = Integer.parseInt(connection.readStringAttribute(container,
                                                                         "commerceCounterTotal"));

               if (counter+1 > limit) // no force this  counter over the limit
               {
                  break;
               }
            }
            catch (PortalDirectoryException e) // if unable to read current count to reset values
            {
               throw new OnDemandException(e); // throw the new error, no real alternative
            }
         }
      }

      // verify that the increase constraint is still valid
      if (counter+1 > limit) // process the limit error
      {
         throw new OnDemandException(MessageFormat.format(CommandResources
               .getString("limitError"), Integer.toString(limit), container));
      }

      // check for error that is not related to the limit being exceed
      if (bSuccess == false)
      {
         throw new OnDemandException(MessageFormat.format(CommandResources
               .getString("counterError"), container,
               currentError.getMessage()), currentError);
      }
   }


   /**
    * Read the price information and purchase user from the
    * commerce order. This reads attributes from LDAP
    * <ul>
    * <li>commercePurchaser
    * <li>commerceChargePurchase
    * <li>commerceChargeTime
    * <li>commerceNumberOfMinutes
    * </ul>
    **/
   private void readPurchase() throws OnDemandException
   {
      PortalObjectAttribute attr = null;

      Hashtable entryAttributes = new Hashtable();

      // setup attributes to read
      entryAttributes.put("commercePurchaser",
                          new PortalObjectAttribute("commercePurchaser", 1));
      entryAttributes.put("commerceNumberOfMinutes",
                          new PortalObjectAttribute("commerceNumberOfMinutes", 1));
      entryAttributes.put("commerceChargeTime",
                          new PortalObjectAttribute("commerceChargeTime", 1));
      entryAttributes.put("commerceChargePurchase",
                          new PortalObjectAttribute("commerceChargePurchase", 1));

      // Attempt to read the attributes needed to approve a purchase
      try
      {
         connection.readAttributes(purchaseName, entryAttributes);
      }
      catch (PortalDirectoryException pex)
      {
         throw new OnDemandException(MessageFormat.format(CommandResources
               .getString("errorReading"), purchaseName, pex.getMessage()), pex);
      }

      // set the purchaser
      attr = (PortalObjectAttribute) entryAttributes.get("commercePurchaser");
      purchaserName = attr.getStringValue();

      // get the credit associated with this request
      attr = (PortalObjectAttribute) entryAttributes.get("commerceChargePurchase");
      int priceToPay = attr.getIntValue(0); // price for using it

      attr = (PortalObjectAttribute) entryAttributes.get("commerceChargeTime");
      chargeTime = attr.getIntValue(0);

      cost = priceToPay + chargeTime;

      attr = (PortalObjectAttribute) entryAttributes.get("commerceNumberOfMinutes");
      nbrOfMin = attr.getIntValue(0); // delta minutes
   }


   /**
    * Update this commerce request object with the approval,
    * and update with the cost and date information.
    * This updates attributes in LDAP
    * <ul>
    * <li>commerceCost
    * <li>commerceRequestStatus   (2 = Active)
    * <li>commerceApprovalDate       (current date/time)
    * <li>commerceApprovalJustification  (approval reason)
    * <li>commerceApprovalManager    (approving manager)
    * <li>commerceDatePurchased      (current date/time)
    * <li>commerceDateStart          (current date/time)
    * <li>commerceDateEnd            (set only if fixed time)
    * </ul>
    **/
   private void approvePurchase() throws OnDemandException
   {
      Vector attributeList = new Vector();
      Vector vals = null;

      // Setup status for approval
      vals = new Vector();
      vals.add(new Integer(2).toString()); // Active
      attributeList.add(new PortalObjectAttribute("commerceRequestStatus", 1, vals));

      // set the cost of this pacakge
      vals = new Vector();
      vals.add(Integer.toString(cost));
      attributeList.add(new PortalObjectAttribute("commerceCost", 1, vals));

      // Setup approve cause
      vals = new Vector();
      vals.add(approvalReason);

      PortalObjectAttribute cause = new PortalObjectAttribute(
            "commerceApprovalJustification", 1,
            vals);
      cause.setClearFlag(false);
      attributeList.add(cause);

      // set date approved
      vals = new Vector();
      vals.add(CommerceUtils.convertDateToLdapString(dateNow));

      PortalObjectAttribute appDate = new PortalObjectAttribute(
            "commerceApprovalDate", 1, vals);
      appDate.setClearFlag(false);
      attributeList.add(appDate);

      // set manager name who approved this
      vals = new Vector();
      vals.add(managerName);
      attributeList.add(new PortalObjectAttribute("commerceApprovalManager", 1, vals));

      // set purchase date
      vals = new Vector();
      vals.add(CommerceUtils.convertDateToLdapString(dateNow));
      attributeList.add(new PortalObjectAttribute("commerceDatePurchased",
            1, vals));

      // set start/installation date
      vals = new Vector();
      vals.add(CommerceUtils.convertDateToLdapString(dateNow));

      PortalObjectAttribute startDate = new PortalObjectAttribute(
            "commerceDateStart", 1, vals);
      startDate.setClearFlag(false);
      attributeList.add(startDate);

      // if there there is a delta and no charge for time, then set the end date
      if ((nbrOfMin > 0) && (chargeTime == 0))
      {
         Date workDt = new Date(dateNow.getTime() + (nbrOfMin * 60000L));

         vals = new Vector();
         vals.add(CommerceUtils.convertDateToLdapString(workDt));

         PortalObjectAttribute endDate = new PortalObjectAttribute(
               "commerceDateEnd", 1, vals);
         endDate.setClearFlag(false);
         attributeList.add(endDate);

         bStartNow = true; // set flag to add security equivalence
      }

      // process any snapins associated with the items
      processItems();

      // Attempt to write the the request information to the pending package request
      try
      {
         connection.writeAttributes(purchaseName, attributeList);
      }
      catch (PortalDirectoryException pex)
      {
         throw new OnDemandException(MessageFormat.format(CommandResources
               .getString("errorModifying"), purchaseName, pex.getMessage()), pex);
      }
   }


   /**
    * Add rights to the purchaser when the package has been started.  This
    * adds security equivalence to the package and records the purchase on the purchaser.
    */
   private void processRights()
   {
      String[] entryAttributeValues = new String[1];

      // add security equivalence to package when started
      if (bStartNow)
      {
         try
         {
            entryAttributeValues = new String[1];
            entryAttributeValues[0] = CommerceUtils.getContainer(purchaseName);
            connection.writeMultiStringAttribute(purchaserName, "securityEquals",
                                                 entryAttributeValues, false);
         }
         catch (PortalDirectoryException pex)
         {
            // failures are ignored
         }
      }

      // add the purchase DN to the purchaser's user object in any case
      try
      {
         entryAttributeValues[0] = purchaseName;
         connection.writeMultiStringAttribute(purchaserName, "commercePurchases",
                                              entryAttributeValues, false);
      }
      catch (PortalDirectoryException pex)
      {
         // failures are ignored
      }
   }


   /**
    * Process the check for care snapins association with this package.
    * If there is a Care snaping,execute it.
    */
   private void processItems() throws OnDemandException
   {
      boolean success = true;

      StringBuffer errorMessages = new StringBuffer(100); // buffer for error messages
      OnDemandException currException=null; // hold previous exceptions to pass up

      // if no items (a package), skip this snapin part
      if (packageItems == null)
      {
         return;
      }

      // process each of the items and it's CARE snapin if present
      for (int i = 0; i < packageItems.length; i++ )
      {
         try
         {
            // get the item
            ReadCommerceItem readCommerceItem = new ReadCommerceItem(connection,
                                                                     packageItems[i]);

            readCommerceItem.execute();

            CommerceItem commerceItem = readCommerceItem.getCommerceItem();

            // if user/NAL, need to run associate
            if (commerceItem.getItemType() == 2 || commerceItem.getItemType() == 1)
            {
               AssociateUserToNAL propagateUser = new AssociateUserToNAL(
                     connection, purchaserName,
                     commerceItem.getItemFullName());

               propagateUser.execute();
            }

            // if there is a snapin, run it
            String snapinName = commerceItem.getItemSnapin();

            if (snapinName!=null && snapinName.length() > 0)
            {
               ExecuteCommerceSnapin execSnapin = new ExecuteCommerceSnapin(connection,
                     1, // use mode
                     snapinName, purchaserName);

               execSnapin.execute();
            }
         }
         catch (OnDemandException ode)
         {
            success = false;

            // append the error message
            Object[] objs=new Object[] {packageItems[i],purchaserName,ode.getMessage()};
            errorMessages = errorMessages.append(MessageFormat.format
                (CommandResources.getString("processSnapinError"),objs)).append("; ");

            // wrap the previous exception with the accumulated messages
            currException=new OnDemandException(errorMessages.toString(),currException);
         }
      }

      // roll back the items if any of them failed
      if (success==false)
      {
         unprocessItems();
         throw currException;
      }
   }


   /**
    * Undo the item processing for this package: disassociate users
    * and run the cleanup mode of any Care snapin.
    */
   private void unprocessItems()
   {
      if (packageItems == null)
      {
         return;
      }

      for (int i = 0; i < packageItems.length; i++ )
      {
         try
         {
            // get the item
            ReadCommerceItem readCommerceItem = new ReadCommerceItem(connection,
                                                                     packageItems[i]);

            readCommerceItem.execute();

            CommerceItem commerceItem = readCommerceItem.getCommerceItem();

            // if user/NAL, need to run disassociate user from object
            if (commerceItem.getItemType() == 2 || commerceItem.getItemType() == 1)
            {
               DisassociateUserFromNAL unPropagateUser = new DisassociateUserFromNAL(
                     connection, purchaserName,
                     commerceItem.getItemFullName());

               unPropagateUser.execute();
            }

            // if there is an cleanup snapin, run it
            String cleanupSnapinName = commerceItem.getItemSnapin();

            if (cleanupSnapinName!=null && cleanupSnapinName.length() > 0)
            {
               ExecuteCommerceSnapin execSnapin = new ExecuteCommerceSnapin(connection,
                     4, // cleanup mode
                     cleanupSnapinName, purchaserName);

               execSnapin.execute();
            }
         }
         catch (OnDemandException ode)
         {
            // rollback failures are ignored
         }
      }
   }


   /**
    * Set the perferred PortalConnection. This must be a handshaked
    * connection capable of creating objects in the directory.
    *
    * @param connection - perferred PortalConnection object to be used.
    */
   public void setPortalConnection(PortalConnection connection)
   {
      this.connection = connection;
   }


   /**
    * Set the distinguished name of the purchase request to approve or deny.
    *
    * @param purchaseName - distinguished name of the purchase request.
    */
   public void setPurchaseName(String purchaseName)
   {
      this.purchaseName = purchaseName;
   }


   /**
    * Set the distinguised name of the manager that is approving/denying the request.
    *
    * @param managerName - distinguished name of the manager.
    */
   public void setManagerName(String managerName)
   {
      this.managerName = managerName;
   }


   /**
    * Set the approval flag for approving this purchase.
    *
    * @param approve - approval flag, true=approve
    */
   public void setApprovalFlag(boolean approve)
   {
      this.approvalFlag = new Boolean(approve);
   }


   /**
    * Set the optional approval justification test.
    *
    * @param approvalJustification - reason why approved of denied a purchase
    */
   public void setApprovalJustification(String approvalJustification)
   {
      this.approvalReason = approvalJustification;
   }


   /**
    * Return the reason that the command is not ready or failed to execute.
    *
    * @return String of reason why command may have failed.
    */
   public String getReasonMessage()
   {
      return reason;
   }
}
