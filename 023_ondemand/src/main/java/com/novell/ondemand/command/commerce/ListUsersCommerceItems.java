package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class lists all the Commerce items that a portal user can see through
 * their Commerce Purchases.
 *
 * <P><B>Description:</B><br>
 * This command is used to list the active commerce items that a user can see on their Desktop.
 * The first step in getting the list of commerce items the user has is to read the commerce
 * purchases of the user.  Then, each of the purchases is read and the commerce items within
 * the purchase are read.  In the end, there is one list of valid commerce items that the
 * user should see on their Desktop.
 * <p>
 * The commerce purchases are active if the current time is between the time they have
 * for their start and end date and they are not suspended.  After they get past the end
 * date, his purchases are no longer active.
 * <p>
 * The commerce items are valid if they have the enableFlag set to TRUE.
 *
 * <P><B> Usage: </B>
 * <br>
 * (steps for excuting the command)<br>
 * <pre>
 *      try
 *      {
 *         ListUsersCommerceItems command = new ListUsersCommerceItems(connection,"CN=jdoe,O=mycompany");
 *         CommerceItem[] items = command.getCommerceItems();
 *         String reason = "";
 *         if (!command.isReady())
 *         {
 *             reason = command.getReasonMessage();
 *         }
 *         command.execute();
 *         String reason = command.getReasonMessage();
 *
 *      }
 *      catch (OnDemandException e) {}
 * </pre>
 *
 */
public class ListUsersCommerceItems implements OnDemandCommand
{
   private PortalConnection connection = null;
   private String userName = null;
   private String reason = "";
   private ArrayList arrayItems = new ArrayList();

   /** Constructor
    * @param none
    * @return none
    */
   public ListUsersCommerceItems()
   {
          super();
   }

   /** Constructor for passing Portal Connection and the user name to the command object
    * @param connection PortalConnection object
    * @param userName Distinguished name of the portal user
    * @return none
    */
   public ListUsersCommerceItems(PortalConnection connection, String userName)
   {
      this.setPortalConnection(connection);
      this.setUserName(userName);
   }

   /** Checks if the control is ready to run the execute method.
   */
   public boolean isReady()
   {
      // check for correct state
      reason = "";
      if (connection == null)
      {
         reason = CommandResources.getString("connectionNotSet");
         return false;
      }
      if ((userName == null) || (userName.length() == 0))
      {
         reason = CommandResources.getString("userDNNotSet");
         return false;
      }
      return true;
   }

   /**
    *  This command's execute method reads all the commerce purchases of the
    *  portal user.  Then for every commerce item of an active purchase, the attributes of the
    *  item are retrieved. The CommerceItem, an object
    *  containing the attributes, are each saved in a ArrayList and can be retrieved
    *  by a controller through the getCommerceItems method
    *
    * @param none
    * @return no value returned
    */
   public void execute() throws OnDemandException
   {
      // check for correct state
      if (!isReady())
      {
         throw (new OnDemandException(CommandResources.getString("invalidState") + " " + reason));
      }

      // attribute list for commercePurchase
      Vector purchaseAttributes = new Vector();
      purchaseAttributes.add(new PortalObjectAttribute("commercePurchases", PortalObjectAttribute.ATTR_TYPE_MULTI_STRING));

      // read commercePurchases from userObject
      try
      {
         connection.readAttributes(userName, purchaseAttributes);
      }
      catch (PortalDirectoryException e)
      {
         Object[] args = {userName, e.getMessage() };
         throw(new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e));
      }

      // get the commercePurchases attribute
      PortalObjectAttribute purchaseAttr  = (PortalObjectAttribute)purchaseAttributes.elementAt(0);
      String[] purchases         = purchaseAttr.getStringValues();

      // were there any commercePurchases to process?
      if (purchases == null)
      {
         return;
      }

      // go thru all the purchases
      for (int ii=0; ii < purchases.length; ii++)
      {
         String purchase = purchases[ii];
         String purchaseDN = CommerceUtils.getContainer(purchase);

         // check if purchase is still within the timeframe set
         if (isPurchaseActive(purchase))
         {
            // read commerceItems of the purchase
            // open attribute list for purchase
            Vector attributes = new Vector();
            attributes.add(new PortalObjectAttribute("commerceItems", PortalObjectAttribute.ATTR_TYPE_MULTI_STRING));

            // read commerceItems from purchase
            try
            {
               connection.readAttributes(purchaseDN, attributes);
            }
            catch (PortalDirectoryException e)
            {
               Object[] args = { purchaseDN, e.getMessage() };
               throw(new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e));
            }

            // get vector of commerceItems from purchase
            PortalObjectAttribute attr  = (PortalObjectAttribute)attributes.elementAt(0);
            String[] commerceItems  = attr.getStringValues();

            // were there any commerceItems to process?
            if (commerceItems == null)
            {
               continue;
            }

            // go through commerceItems and read their attributes
            for(int jj=0; jj < commerceItems.length; jj++)
            {
               // read items attributes and save in object
               ReadCommerceItem readCommerceItem = new ReadCommerceItem(connection,commerceItems[jj]);

               try
               {
                  readCommerceItem.execute();
               }
               catch (OnDemandException e)
               {
                  throw e;
               }

               CommerceItem tempItem = readCommerceItem.getCommerceItem();

               // check if the enableFlag property was set to TRUE
               if (tempItem.getItemEnabledFlag())
               {
                  // place commerceItem in collection

                  // make this commerceItem's packageName the commercePurchase of the user
                  tempItem.setPackageName(purchaseDN);
                  arrayItems.add(tempItem);
               }
            }
         }
      }
   }

   /**
    * Resets the ListUsersCommerceItem
    * @return no value returned
    */
   public void reset()
   {
      reason = "";
      arrayItems.clear();
   }

   /**
    * Checks if a commerce purchase is active, i.e. not suspended and within its start and end dates
    * @param purchaseDN Distinguished name of the commerce purchase to check
    * @return boolean, true if the purchase is active, else false.
    */
   private boolean isPurchaseActive(String purchaseDN)
   {
      // get time of run
      Date today = new Date();

      // initialize temp dates
      Date dateStart = null;
      Date dateEnd = null;

      // normally, we would use readAttributes(puchaseDN, Vector)
      // but let's be fancy and use readAttributes(purchaseDN, Hashtable)
      Hashtable attributes = new Hashtable();
      attributes.put("commerceDateStart",   new PortalObjectAttribute("commerceDateStart", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("commerceDateEnd",   new PortalObjectAttribute("commerceDateEnd", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("commercePurchaseFlag",   new PortalObjectAttribute("commercePurchaseFlag", PortalObjectAttribute.ATTR_TYPE_STRING));

      try
      {
         // read the attributes of the purchase
         connection.readAttributes(purchaseDN, attributes);


       // check to see if this commerce purchase is suspended (flag 4).  If so, then
       // we do not read this purchase
       int mask = ((PortalObjectAttribute)attributes.get("commercePurchaseFlag")).getIntValue(0);
       if ((mask & 4) == 4)
       {
          return false;
       }

         // get start date of purchase
         String stringStart = ((PortalObjectAttribute)attributes.get("commerceDateStart")).getStringValue();
         dateStart = CommerceUtils.getDate(stringStart);

         // get end date of purchase
         String stringEnd = ((PortalObjectAttribute)attributes.get("commerceDateEnd")).getStringValue();
         dateEnd = CommerceUtils.getDate(stringEnd);

         if (CommerceUtils.isActive(today, dateStart, dateEnd))
         {
            return true;
         }
      }
      catch (PortalDirectoryException e)
      {
         // catch this exception quietly.  If there is a problem reading, do NOT include this purchase
      }

      return false;
   }


   /** Sets the PortalConnection object
    * @param connection PortalConnection object, holding PANS context of a portal user
    * @return no value returned
    */
   public void setPortalConnection(PortalConnection connection)
   {
         this.connection = connection;
   }

   /** Sets the userName value
    * @param userName String value, distinguished name of the portal user
    * @return no value returned
    */
   public void setUserName(String userName)
   {
         this.userName = userName;
   }

   /**
    * Retrieves the number of Commerce Items(applications) associated to the portal user.
    * @param none
    * @return int count of Commerce Items (applications) associated to the portal user
    */
   public int getCommerceItemCount()
   {
         return arrayItems.size();
   }

   /**
    * Returns the commerce item at a specific indexed position listed in a ArrayList
    * @param index Array position of the commerce item in the ArrayList
    * @return CommerceItem, an object containing information about an associated application
    */
   public CommerceItem getCommerceItem(int index)
   {
         return (CommerceItem) arrayItems.get(index);
   }

   /**
    * Returns an Array of all the CommerceItem objects listed in a ArrayList
    * @param none
    * @return CommerceItem,an array of CommerceItem objects
    */
   public CommerceItem[] getCommerceItems()
   {
      CommerceItem[]array =  new CommerceItem[arrayItems.size()] ;
      arrayItems.toArray(array);
      return array;
   }

   /**
    * Returns a message for a specific reason the command is not ready.
    * @return String, containing reason why the command is not ready
    */
   public String getReasonMessage()
   {
      return reason;
   }
}
