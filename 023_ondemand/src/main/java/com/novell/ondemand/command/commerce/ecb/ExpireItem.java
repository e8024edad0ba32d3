package com.novell.ondemand.command.commerce.ecb;

import com.novell.application.zenworks.nal.common.lib.ZenApp;
import com.novell.application.zenworks.nal.common.lib.exceptions.ZenAppExceptions;
import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.ModifyLdapEntry;
import com.novell.ecb.ldap.ReadLdapAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.CommerceItem;
import com.novell.ondemand.command.commerce.ExecuteCommerceSnapin;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;

/**
* An ECB command class which expires items in the specifed commerce package.
* <p>
* This command expires the specified commerce packages (items). For application
* items it removes the user's ZENworks Application Launcher association and back
* link and revokes the user's rights to the item; for items with a snap-in it
* runs the snap-in's expire processing.
* <p>
* Required input parameters for this command are:
* <ul>
* <li>An LDAP connection is established prior to calling this command.</li>
* <li>The user identifier for the user whose item(s) expire.</li>
* <li>The array of commerce package (item) identifiers to expire.</li>
* </ul>
* All packages are expired even if one or more failure is encountered.
*
***********************************************************************************/
public class ExpireItem implements OnDemandCommand  {
   private LdapConnection connection = null;
   private String userName = "";
   private String[] packageItems = null;
   private String reason = "";
   private String assocEntry = null;


   /**
   *********************************************************************
   * Creates an empty <code>ExpireItem</code> command object.
   *********************************************************************/
   public ExpireItem() {
   }

   /**
   *********************************************************************
   * Creates and defines this command object.
   * @param connection a valid LDAP connection bean.
   * @param packageItems a non-empty array of commerce package DNs
   * (i.e. items) to be expired.
   * @param userName a non-empty string containing the expiring user's DN.
   *********************************************************************/
   public ExpireItem(LdapConnection connection, String[] packageItems, String userName) {
      setLdapConnection(connection);
      setPackageItems(packageItems);
      setUserName(userName);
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
      if (packageItems == null || packageItems.length == 0) {
         reason = CommandResources.getString("packageItemsNotSet");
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
      boolean success = true;
      StringBuffer reasonCodeBuf = new StringBuffer(100);
      OnDemandException exception = null;
      Object[] args = null;
      ReadCommerceItem item_readCommerceItem = null;
      item_readCommerceItem = new ReadCommerceItem();
      item_readCommerceItem.setLdapConnection(connection);
      for (int i = 0; i < packageItems.length; i++) {
         try {
            item_readCommerceItem.reset();
            item_readCommerceItem.setItemName(packageItems[i]);
            item_readCommerceItem.execute();
            CommerceItem commerceItem = item_readCommerceItem.getCommerceItem();
            if ((commerceItem.getItemType() == 2) || (commerceItem.getItemType() == 1)) {
               disassociate(commerceItem.getItemFullName());
            }
            String snapin = commerceItem.getItemSnapin();
            if ((snapin != null) && (snapin.length() > 0)) {
               // 4 selects the snap-in's expire processing
               new ExecuteCommerceSnapin(connection, 4, snapin, userName).execute();
            }
         }
         catch (OnDemandException ode) {
            success = false;
            args = new Object[] { packageItems[i],
                                  userName,
                                  ode.getMessage() };
            reasonCodeBuf.append(MessageFormat.format(CommandResources.getString("processSnapinError"), args)).append("; ");
            exception = new OnDemandException(reasonCodeBuf.toString(), exception);
         }
      }/* end for i */
      if (!success) {
         throw exception;
      }
   }

   /* (non-Javadoc)
    * @see com.novell.ondemand.command.OnDemandCommand#reset()
    */
   public void reset() {
      reason = "";
      assocEntry = "";
   }

   private void disassociate(String item) throws OnDemandException {
      assocEntry = null;
      try {
         ReadLdapAttribute readLdapAttribute = new ReadLdapAttribute(connection, userName, "appAssociations");
         readLdapAttribute.execute();
         String[] attrValue = readLdapAttribute.getStringValues();
         if (attrValue != null) {
            for (int i = 0; i < attrValue.length; i++) {
               if (attrValue[i].toUpperCase().startsWith(item.toUpperCase())) {
                  assocEntry = attrValue[i];
                  break;
               }
            }
         }
         if (assocEntry == null) {
            // package association no longer exists
            return;
         }
      }
      catch (CommandException ce) {
         Object[] args = { userName,
                           ce.getMessage() };
         throw new OnDemandException(
                 MessageFormat.format(CommandResources.getString("errorReading"), args), ce);
      }

      try {
         ModifyLdapEntry modifyLdapEntry = new ModifyLdapEntry(connection);
         modifyLdapEntry.setName(userName);
         modifyLdapEntry.removeAttributeValue("appAssociations", assocEntry);
         modifyLdapEntry.execute();
      }
      catch (CommandException ce) {
         if (ce.toString().indexOf("-602") == -1) {
            // only if not -602 attribute/value not found
            Object[] args = { userName,
                              ce.getMessage() };
            throw new OnDemandException(
                    MessageFormat.format(CommandResources.getString("errorModifying"), args), ce);
         }
      }

      String attrValue = userName;
      try {
         ModifyLdapEntry modifyLdapEntry = new ModifyLdapEntry(connection);
         modifyLdapEntry.setName(item);
         modifyLdapEntry.removeAttributeValue("appBackLink", attrValue);
         modifyLdapEntry.execute();
      }
      catch (CommandException ce) {
         if (ce.toString().indexOf("-602") == -1) {
            // only if not -602 attribute/value not found
            Object[] args = { item,
                              ce.getMessage() };
            throw new OnDemandException(
                    MessageFormat.format(CommandResources.getString("errorModifying"), args), ce);
         }
      }

      String treeName = ZenApp.getTreeName();
      if (treeName == null) {
         ReadTreeName readTreeName = new ReadTreeName(connection);
         readTreeName.execute();
         treeName = readTreeName.getTreeName();
         ZenApp.setTreeName(treeName);
      }

      try {
         String nds_userName = CommerceUtils.LdapToNDSTypeless(userName);
         String nds_item = CommerceUtils.LdapToNDSTypeless(item);
         ZenApp.ODSnwappRevokeAllRights(treeName, nds_userName, nds_item, nds_item);
         return;
      }
      catch (ZenAppExceptions zen) {
         undoDisassociation(item);
         Object[] args = { userName,
                           zen.toString() };
         throw new OnDemandException(
                 MessageFormat.format(CommandResources.getString("ZenError"), args), zen);
      }
      catch (UnsatisfiedLinkError ule) {
         undoDisassociation(item);
         Object[] args = { userName,
                           ule.getMessage() };
         throw new OnDemandException(
                 MessageFormat.format(CommandResources.getString("ZenAppLibError"), args), ule);
      }
      catch (NoClassDefFoundError ncdfe) {
         undoDisassociation(item);
         Object[] args = { userName,
                           ncdfe.getMessage() };
         throw new OnDemandException(
                 MessageFormat.format(CommandResources.getString("ZenAppLibError"), args), ncdfe);
      }
   }

   private void undoDisassociation(String item) throws OnDemandException {
      try {
         ModifyLdapEntry modifyLdapEntry = new ModifyLdapEntry(connection);
         modifyLdapEntry.setName(userName);
         modifyLdapEntry.addAttribute("appAssociations", assocEntry);
         modifyLdapEntry.execute();
      }
      catch (CommandException ce) {
         if (ce.toString().indexOf("-614") == -1) {
            // only if not -614 attribute/value already exists
            Object[] args = { userName,
                              ce.getMessage() };
            throw new OnDemandException(
                    MessageFormat.format(CommandResources.getString("errorModifying"), args), ce);
         }
      }

      String attrValue = userName;
      try {
         ModifyLdapEntry modifyLdapEntry = new ModifyLdapEntry(connection);
         modifyLdapEntry.setName(item);
         modifyLdapEntry.addAttribute("appBackLink", attrValue);
         modifyLdapEntry.execute();
      }
      catch (CommandException ce) {
         if (ce.toString().indexOf("-614") == -1) {
            // only if not -614 attribute/value already exists
            Object[] args = { item,
                              ce.getMessage() };
            throw new OnDemandException(
                    MessageFormat.format(CommandResources.getString("errorModifying"), args), ce);
         }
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
   * Stores the expiring user's DN.
   * @param userName a non-empty string containing the expiring user's DN.
   */
   public void setUserName(String userName) {
      this.userName = userName;
   }

   /**
   * Stores the commerce packages (or items) to be expired.
   * @param packageItems a non-empty array of commerce package DNs
   * (i.e. items) to be expired.
   */
   public void setPackageItems(String[] packageItems) {
      this.packageItems = packageItems;
   }

   /***************************************************************************
    * Return reason for error processing.
    * @return reason error exists.
    **************************************************************************/
   public String getReasonMessage() {
      return reason;
   }



}

// end ExpireItem.java
