package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.ReadLdapAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.Date;

import javax.naming.directory.Attributes;

/**
* An ECB command class which returns the first commerce package that
* contains the specifed commerce item.
* <p>
* This command reads a given user's commerce on demand related attributes and
* returns the active package for which the specified commerce item is contained.
* Required input parameters for this command are:
* <ul>
* <li>An LDAP connection is established prior to calling this command.</li>
* <li>The user identifier for the user whose purchases is being searched.</li>
* <li>The commerce item identifier we are searching for.</li>
* </ul>
*
***********************************************************************************/
public class FindCommercePackage implements OnDemandCommand  {
   private LdapConnection connection = null;
   private String userName = "";
   private String itemName = "";
   private String reason = "";
   private String packageName = null;


   /**
   *********************************************************************
   * Creates an empty <code>FindCommercePackage</code> command object.
   *********************************************************************/
   public FindCommercePackage() {
   }

   /**
   *********************************************************************
   * Creates and defines this command object.
   * @param connection a valid LDAP connection bean.
   * @param userName a non-empty string containing the purchaser's DN.
   * @param itemName a non-empty string containing the commerce item DN.
   *********************************************************************/
   public FindCommercePackage(LdapConnection connection, String userName, String itemName) {
      setLdapConnection(connection);
      setUserName(userName);
      setItemName(itemName);
   }


   /* (non-Javadoc)
    * @see com.novell.ondemand.command.OnDemandCommand#isReady()
    */
   public boolean isReady() {
      reason = "";
      if (connection == null) {
         reason = CommandResources.getString("connectionNotSet");
         return false;
      }
      if (userName == null || userName.length() == 0) {
         reason = CommandResources.getString("userDNNotSet");
         return false;
      }
      if (itemName == null || itemName.length() == 0) {
         reason = CommandResources.getString("itemDNNotSet");
         return false;
      }
      return true;
   }


   /* (non-Javadoc)
    * @see com.novell.ondemand.command.OnDemandCommand#execute()
    */
   public void execute() throws OnDemandException {
      if (!isReady()) {
         throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
      }
      String[] attrValue = null;
      try {
         ReadLdapAttribute readLdapAttribute = new ReadLdapAttribute(connection, userName, "commercePurchases");
         readLdapAttribute.execute();
         attrValue = readLdapAttribute.getStringValues();
      }
      catch (CommandException ce) {
         Object[] args = { userName,
                           ce.getMessage() };
         throw new OnDemandException(
                 MessageFormat.format(CommandResources.getString("errorReading"), args), ce);
      }
      if (attrValue == null) {
         return;
      }

      for (int i = 0; i < attrValue.length; i++) {
         String purchase = attrValue[i];
         if (activePurchase(purchase)) {
            String container = CommerceUtils.getContainer(purchase);
            if (checkPackageForItem(container)) {
               packageName = container;
               return;
            }
         }
      }
   }

   /* (non-Javadoc)
    * @see com.novell.ondemand.command.OnDemandCommand#reset()
    */
   public void reset() {
      reason = "";
      packageName = null;
   }


   /*---------------------------------------------------------------------------
    * Determine if purchase is "active" (purchase start/end dates and
    * purchase flag).
    * @param purchaseDN The commerce purchase DN.
    * @return true if purchase is active.
    *-------------------------------------------------------------------------*/
   private boolean activePurchase(String purchaseDN) throws OnDemandException {
      Date currentDate = new Date();
      String[] keys = { "commerceDateStart",
                        "commerceDateEnd",
                        "commercePurchaseFlag" };
      Attributes attrs = null;
      try {
         attrs = connection.read(purchaseDN, keys).getAttributes();
         int i = CommerceUtils.getInteger(attrs.get("commercePurchaseFlag"));
         // flag bit 4 marks an expired purchase
         if ((i & 4) == 4) {
            return false;
         }
         Date startDate = CommerceUtils.getDate(attrs.get("commerceDateStart"));
         Date endDate = CommerceUtils.getDate(attrs.get("commerceDateEnd"));
         return CommerceUtils.isActive(currentDate, startDate, endDate);
      }
      catch (LdapException le) {
         return false;
      }
   }

   private boolean checkPackageForItem(String packageDN) throws OnDemandException {
      try {
         ReadLdapAttribute readLdapAttribute = new ReadLdapAttribute(connection, packageDN, "commerceItems");
         readLdapAttribute.execute();
         String[] attrValue = readLdapAttribute.getStringValues();
         if (attrValue == null) {
            return false;
         }
         for (int i = 0; i < attrValue.length; i++) {
            if (attrValue[i].equalsIgnoreCase(itemName)) {
               return true;
            }
         }
         return false;
      }
      catch (CommandException ce) {
         Object[] args = { packageDN,
                           ce.getMessage() };
         throw new OnDemandException(
                 MessageFormat.format(CommandResources.getString("errorReading"), args), ce);
      }
   }

   /**
   * Stores the LDAP connection to be used on the LDAP operation performed by
   * this command.
   * @param connection a valid LDAP connection bean.
   */
   public void setLdapConnection(LdapConnection connection) {
      this.connection = connection;
   }

   /**
   * Stores the purchaser's DN.
   * @param userName a non-empty string containing the purchaser's DN.
   */
   public void setUserName(String userName) {
      this.userName = userName;
   }

   /**
   * Stores the commerce item identifer that we are searching for.
   * @param itemName a non-empty string containing the commerce item DN.
   */
   public void setItemName(String itemName) {
      this.itemName = itemName;
   }

   /**
    * Get FindCommercePackage returned package name.
    * @return packageName non-empty string if package found and
    *         null if package was not found.
    */
   public String getPackageName() {
      return packageName;
   }

   /***************************************************************************
    * Return reason for error processing.
    * @return reason error exists.
    **************************************************************************/
   public String getReasonMessage() {
      return reason;
   }

}

// end FindCommercePackage.java
