package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.LdapModificationSet;
import com.novell.ecb.ldap.ReadLdapAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.Date;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * This class starts usage for a commerce item, and records it in a usage object.
 */
public class StartCommerceUsage implements OnDemandCommand
{
    /**
     * Constructs a StartCommerceUsage object. Use this no-argument constructor if
     * you want to supply the LdapConnection, userName, and itemName later
     * through the setters.
     */
    public StartCommerceUsage ()
    {
    }

    /**
     * Constructs a StartCommerceUsage object. May not be sufficient to select a
     * specific purchase of the item, if there is more than one active. But this
     * simple constructor is sufficient when there is only one possible purchase
     * for this usage.
     */
    public StartCommerceUsage(LdapConnection connection, String userName, String itemName)
    {
        setLdapConnection(connection);
        setUserName(userName);
        setItemName(itemName);
    }

    /**
     * Constructs a StartCommerceUsage object. This constructor is sufficient to select a
     * specific purchase of the item, if there is more than one active.
     */
    public StartCommerceUsage(LdapConnection connection, String userName,
                              String packageName, String itemName)
    {
        setLdapConnection(connection);
        setUserName(userName);
        setPackageName(packageName);
        setItemName(itemName);
    }

    /**
     * Constructs a StartCommerceUsage object. This constructor is sufficient to select a
     * specific purchase of the item, if there is more than one active.
     */
    public StartCommerceUsage(
        LdapConnection connection,
        String userName,
        String packageName,
        String itemName,
        String purchaseName)
    {
        setLdapConnection(connection);
        setUserName(userName);
        setPackageName(packageName);
        setItemName(itemName);
        setPurchaseName(purchaseName);
    }

    /**
     * Indicates whether this StartCommerceUsage command has sufficient information
     * to be executed.
     */
	public boolean isReady()
    {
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
		if ((itemName == null) || (itemName.length() == 0))
        {
			reason = CommandResources.getString("itemDNNotSet");
			return false;
		}
 		return true;
	}

	/**
	 * Executes the StartCommerceUsage command.
     * @exception OnDemandException is thrown if the command was not able to be executed.
	 */
	public void execute() throws OnDemandException
    {
        // Check whether the Command has all needed data
		if (!isReady())
            throw new OnDemandException(
                CommandResources.getString("invalidState") + " " + reason);

        // They didn't supply a package, so call our utility to figure it out
        if (packageName.length() == 0)
        {
            packageName = getPackageName();
            // There is no active package
            if ((packageName == null) || (packageName.length() == 0))
            {
                Object[] arguments = { itemName };
                throw new OnDemandException(MessageFormat.format(
                    CommandResources.getString("usageError0"), arguments));
            }
        }

        // they didn't suplly a purchase, so see if we can figure it out
        if (purchaseName.length() == 0)
        {
            purchaseName = getActivePurchaseOfPackage();
            if (purchaseName == null)
            {
                Object[] arguments = { CommerceUtils.getObject(packageName) };
                throw new OnDemandException(MessageFormat.format(
                    CommandResources.getString("usageError1"), arguments));
            }
        }
        startUsage();
    }

    /**
     * Gets this StartCommerceUsage command ready to be used again.
     */
	public void reset()
    {
		reason   = "";
        usageName   = null;
	}


	//------------------- private methods -------------------//

    /**
     * This utility goes through the user's purchases looking for usable ones
     * (active ones that don't have an error flag) and checks each purchase's
     * package for the Item. The first match sets both the package and the purchase.
     * Returns null if the user's purchases can't be read.
     **/
    private String getPackageName() throws OnDemandException
    {
        String[] purchaseList = null;

        // get all of the user object's purchases
        try
        {
            ReadLdapAttribute getPurchases = new ReadLdapAttribute(
                connection, userName, "commercePurchases");
            getPurchases.execute();
            purchaseList = getPurchases.getStringValues();
        }
        catch(CommandException e) // user has no purchases
        {
            return null;
        }

        if (purchaseList == null)
            return null;

        // go through all of the purchases, and see if there is an active pachase
        // and that package contains the Item
        for (int i = 0; i < purchaseList.length; i++)
            {
            String aPurchaseDN = purchaseList[i];

            // determine if it is a usable purchase
            boolean activePurchase = activePurchase(aPurchaseDN);
            if (activePurchase)
                {
                // the purchase must be a purchase of this package
                String itemPackageName = CommerceUtils.getContainer(aPurchaseDN);

                // determine that package contains this item
                boolean packageWithItem = checkPackageForItem(itemPackageName);

                // take the first package that contains the item
                if (packageWithItem)
                    {
                    packageName = itemPackageName;
                    purchaseName = aPurchaseDN;

                    break;
                    }
                }
            }
        return packageName;
    }

    /**
     * This utility determines if a purchase has a usable state.
     * It must be active and can not have an error flag (like suspended.)
     */
    private boolean activePurchase(String aPurchaseDN) throws OnDemandException
    {
        Date now = new Date();
        Date startDate;
        Date endDate;

        String[] attrNames = {
            "commerceDateStart",
            "commerceDateEnd",
            "commercePurchaseFlag"
            };

        try
        {
            LdapEntry purchaseEntry = connection.read(aPurchaseDN, attrNames);

            // get the purchase attributes
            Attributes purchaseAttrs = purchaseEntry.getAttributes();

            int purchaseFlag = CommerceUtils.getInteger(
                purchaseAttrs.get("commercePurchaseFlag"));

            // determine if purchase has error flag
            if ((purchaseFlag & 4) == 4)
                return false;

            startDate = CommerceUtils.getDate(purchaseAttrs.get("commerceDateStart"));
            endDate = CommerceUtils.getDate(purchaseAttrs.get("commerceDateEnd"));

            // determine if purchase is active
            return CommerceUtils.isActive(now, startDate, endDate);
        }
        catch (LdapException e) { return false; }
    }

    /**
     * This utility determines if a package contains an item.
     * It gets that package's commerceItems attribute, and looks for the specified
     * itemDN in it.
     */
    private boolean checkPackageForItem(String packageName) throws OnDemandException
    {
        try
        {
            // Get the list of items in the package object
            ReadLdapAttribute getPackageItems= new ReadLdapAttribute(
                connection, packageName, "commerceItems");
            getPackageItems.execute();
            String[] itemList = getPackageItems.getStringValues();

            // check to see that this purchase has the item in it
            for (int j = 0; j < itemList.length; j++)
            {
                if (itemList[j].equalsIgnoreCase(itemName))
                    return true;
            }
            return false;
        }
        catch(CommandException e)
        {
            Object[] arguments = { packageName, e.getMessage() };
            throw new OnDemandException(MessageFormat.format(
                CommandResources.getString("errorReading"), arguments), e);
        }
    }

    /**
     * This utility retrieves a usable purchase of the specified package by searching
     * through the object's list of purchases. The first purchase of the package
     * that is not suspended decides: it is returned if active, otherwise null.
     */
    private String getActivePurchaseOfPackage()
    {
        String[] purchaseList = null;

        // get all of the user object's purchases
        try
        {
            ReadLdapAttribute getPurchases = new ReadLdapAttribute(
                connection, userName, "commercePurchases");
            getPurchases.execute();
            purchaseList = getPurchases.getStringValues();
        }
        catch(CommandException e) // user has no purchases
        {
            return null;
        }

        if (purchaseList == null)
            return null;

        Date now = new Date();
        Date startDate;
        Date endDate;

        // Initialize ldap attrs list for reading the active purchases list
        String purchaseFlagAttrName = "commercePurchaseFlag";
        String startDateAttrName    = "commerceDateStart";
        String endDateAttrName      = "commerceDateEnd";

        String[] attrNames = {
            startDateAttrName,
            endDateAttrName,
            purchaseFlagAttrName
            };

        LdapEntry purchaseEntry = null;

        // go through all of the purchases of this package
        for (int i = 0; i < purchaseList.length; i++)
            {
            String aPurchaseDN = purchaseList[i];


            // the purchase must be a purchase of this package
            String itemPackageDN = CommerceUtils.getContainer(aPurchaseDN);
            if (itemPackageDN.equalsIgnoreCase(packageName))
            {
                try
                    {
                    purchaseEntry = connection.read(aPurchaseDN, attrNames);

                    // determine if purchase has error flag
                    int purchaseFlag = CommerceUtils.getInteger(
                        purchaseEntry.getAttribute(purchaseFlagAttrName));
                    if ((purchaseFlag & 4) != 4)
                        {
                        startDate = CommerceUtils.getDate(purchaseEntry.getAttribute(
                            startDateAttrName));
                        endDate = CommerceUtils.getDate(purchaseEntry.getAttribute(
                            endDateAttrName));

                        // determine if purchase is active
                        if (CommerceUtils.isActive(now, startDate, endDate))
                            return aPurchaseDN;
                        return null;
                        }
                    }
                catch (Exception e) { return null; }
                }
            }
        return null;
    }

    /**
     * Adds usage object to User's DIB, adds usage data into purchase state, places Item in User's DIBV, and
     * updates commercePurchaseFlag.
     */
    private void startUsage() throws OnDemandException
    {
        LdapEntry purchaseEntry = null;
        Date purchaseStartDate;
        Date purchaseEndDate;
        int purchaseMinutes;
        int purchaseMinutesUsed;
        int purchasePurchaseFlag;
        int purchaseUseCharge;
        int purchaseUseageCharge;

        try
        {
            String[] attrNames = {
                "commerceAccountID",
                "commerceDateStart",
                "commerceDateEnd",
                "commerceChargeTime",
                "commerceChargeUse",
                "commerceChargeUsage",
                "commerceNumberOfMinutes",
                "commerceNumberOfMinutesUsed",
                "commercePurchaseFlag"
                };
            // read the purchase entry
            purchaseEntry = connection.read(purchaseName, attrNames);

            // get the purchase dates, minutes, flag and charges
            purchaseStartDate = CommerceUtils.getDate(purchaseEntry.getAttribute("commerceDateStart"));
            purchaseEndDate  = CommerceUtils.getDate(purchaseEntry.getAttribute("commerceDateEnd"));
            purchaseMinutes = CommerceUtils.getInteger(
                purchaseEntry.getAttribute("commerceNumberOfMinutes"));
            purchaseMinutesUsed = CommerceUtils.getInteger(
                purchaseEntry.getAttribute("commerceNumberOfMinutesUsed"));
            purchasePurchaseFlag = CommerceUtils.getInteger(
                purchaseEntry.getAttribute("commercePurchaseFlag"));
            purchaseUseCharge = CommerceUtils.getInteger(
                purchaseEntry.getAttribute("commerceChargeUse"));
            purchaseUseageCharge = CommerceUtils.getInteger(
                purchaseEntry.getAttribute("commerceChargeUsage"));

            // make sure purchase is not suspended; if it is, we can't use it
            if ((purchasePurchaseFlag & 4) == 4)
                {
                throw new OnDemandException(CommandResources.getString("usageError2"));
                }
            }
        catch (LdapException e)
        {
            Object[] arguments = { purchaseName, e.getMessage() };
            throw new OnDemandException(MessageFormat.format(
                CommandResources.getString("errorReading"),
                arguments), e);
        }

        // get time
        Date now = new Date();
        long presentTimeInMillis = System.currentTimeMillis();

        // create usage object name from purchase name and usage time
        String usageID = Long.toString(presentTimeInMillis);

        // create usage object
        Attributes usageAttrs = new BasicAttributes();
        usageAttrs.put(new BasicAttribute("objectClass", "commerceUsage"));
        usageAttrs.put(new BasicAttribute("commerceAccountID",
                                                     CommerceUtils.getString(
                                                         purchaseEntry.getAttribute("commerceAccountID"))));
        // add in user name
        usageAttrs.put(new BasicAttribute("commerceUser", userName));

        // add the item name (in case item name is different from snapin string
        usageAttrs.put(new BasicAttribute("commerceObject", itemName));

        // add in start date
        usageAttrs.put(new BasicAttribute(
            "commerceDateStart", CommerceUtils.convertDateToLdapString(now)));

        // charge per use
        usageAttrs.put(new BasicAttribute(
            "commerceChargeUse", Integer.toString(purchaseUseCharge)));

        // charge per minute of usage
        usageAttrs.put(new BasicAttribute(
            "commerceChargeUsage", Integer.toString(purchaseUseageCharge)));

        //
        // The usage object gets an end date only if nothing is charged
        // for use, for usage or for time.
        //
        int chargeTime = CommerceUtils.getInteger(
            purchaseEntry.getAttribute("commerceChargeTime"));

        if ((purchaseUseCharge == 0) && (chargeTime == 0)
            && (purchaseUseageCharge == 0))
            {
            // have --set endDate for Usage object
            Date endDate = null;

            if (purchaseMinutes > 0) // Math. time and disabled time sync's with endDate
            {
                long endDateTime = presentTimeInMillis +
                    (purchaseMinutes * 60000L);

                endDate = new Date(endDateTime);
            }
            // no endDate on purchase yet: one hour from now
            else if (purchaseEndDate.getTime() <= 0)
            {
                long endDateTime = presentTimeInMillis + 3600000L;

                endDate = new Date(endDateTime);
            }
            else
            {
                endDate = purchaseEndDate;
            }

            usageAttrs.put(new BasicAttribute("commerceDateEnd",
                CommerceUtils.convertDateToLdapString(endDate)));
            }

        // set usage object name
        usageName = new StringBuffer(75).append("cn=").append(
            usageID).append(",").append(purchaseName).toString();

        // add the new usage object
        LdapEntry usageEntry = new LdapEntry(usageName, usageAttrs);

        try
        {
            // add usage object
            connection.add(usageEntry);
        }
        catch (Exception e)
        {
            Object[] arguments = { usageID, purchaseName, e.getMessage() };
            throw new OnDemandException(MessageFormat.format(
                CommandResources.getString("errorAdding"), arguments), e);
        }
        LdapModificationSet modSet = new LdapModificationSet();

        // write back the purchase flag as it was read
        modSet.add(2,
                                 new BasicAttribute("commercePurchaseFlag", Integer.toString(
                                                       purchasePurchaseFlag)));

        // has not been used, this must be first moment of use
        if ((purchaseStartDate.getTime() == 0) && (purchaseEndDate.getTime() == 0))
            {
            // set startDate
            modSet.add(2,
                                     new BasicAttribute(
                                         "commerceDateStart", CommerceUtils.convertDateToLdapString(now)));

            if (purchaseMinutes > 0)
               {
                long maintenanceTime = presentTimeInMillis +
                                       (purchaseMinutes * 60000L);
                Date MaintenanceDate = new Date(maintenanceTime);
                modSet.add(2,
                                     new BasicAttribute(
                                         "commerceDateMaintenance", CommerceUtils.convertDateToLdapString(MaintenanceDate)));
                if (purchaseMinutesUsed <= 0)
                    {
                    modSet.add(2,
                                             new BasicAttribute(
                                                 "commerceDateEnd", CommerceUtils.convertDateToLdapString(MaintenanceDate))); // setting End Date
                    }
                }
            }

        try
        {
            // replace purchase object
            connection.modify(purchaseName, modSet);
            }
        catch (Exception e)
            {
            Object[] arguments = { purchaseName, e.getMessage() };
            throw new OnDemandException(MessageFormat.format(CommandResources.getString(
                                                                             "errorModifying"), arguments), e);
            }

        // setting DIBV stuff
        // Errors are ignored here: the Purchase object is not rolled back,
        // the Item is just not delivered to the user
        LdapModificationSet DIBV = new LdapModificationSet();
        DIBV.add(1,
                   new BasicAttribute("securityEquals", packageName));

        try
        {
            connection.modify(userName, DIBV);
            }
        catch (Exception e) {}
    }

    private String retrieveSnapinString()
    {
        String snapinStuff = null;

        // create attribute label list containing Snapin attribute
        String[] snapinAttrName = { "commerceSnapin" };

        try
        {
            // read the target Item
            LdapEntry itemEntry  = connection.read(itemName, snapinAttrName);

            snapinStuff = CommerceUtils.getString(
                itemEntry.getAttribute("commerceSnapin"));
            }
        catch (Exception e) // error reading snapin string
        {
            return null;
        }
        return snapinStuff;
    }

	// ---------------Public methods for OnDemandCommand interface----------
    /**
     * Sets the LdapConnection used by this command.
     */
    public void setLdapConnection(LdapConnection connection)
    {
        this.connection = connection;
    }
    /**
     * Sets the DN of the target user.
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * Sets the DN of the package the item is used through.
     */
     public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }


    /**
     * Sets the DN of the target Item.
     */
    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }

    public void setPurchaseName(String purchaseName)
    {
        this.purchaseName = purchaseName;
    }

    public String getPurchaseName()
    {
        return purchaseName;
    }

     /**
     * Returns the DN of the Usage object created by this Command. If the Command
     * succeeded, you can use this method to retrieve the name of the Usage object
     * created by the Command. If the Command failed, this will return
     * a null.
     */
    public String getUsageName()
    {
		return usageName;
	}
    /**
     * Returns the commerceSnapin string of the Item, or null if it can't be read.
     */

    public String getSnapinString()
    {
        return retrieveSnapinString();
    }


	/**
	 * Returns the reason set by the isReady method. Useful if you want to print
     * reasons why this Command isn't ready.
     */
    public String getReasonMessage()
    {
        return reason;
    }


	// ----------------Member variables---------------

	private LdapConnection connection = null;
    private String userName    = "";
    private String itemName  = "";
    private String packageName   = "";
    private String purchaseName   = "";
    private String usageName    = null;
	private String reason     = ""; // the reason set by the isReady method


}
