package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.LdapModificationSet;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.Date;

import javax.naming.directory.BasicAttribute;

/**
 * This class will stop usage for a commerce object, and calculate how much the usage will cost.
 */
public class StopCommerceUsage implements OnDemandCommand
{
    /**
     * Constructs a StopCommerceUsage object. Use this no-argument constructor if
     * you want to supply the LdapConnection and usage object DN later
     * through the setters.
     */
    public StopCommerceUsage ()
    {
    }



    /**
     * Constructs a StopCommerceUsage object for the given connection and
     * usage object DN.
     */
    public StopCommerceUsage (LdapConnection connection, String usageName)
    {
        setLdapConnection(connection);
        setUsageName(usageName);
    }

    /**
     * Indicates whether this StopCommerceUsage command has sufficient information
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

        if ((usageName == null) || (usageName.length() == 0))
        {
			reason = CommandResources.getString("usageDNNotSet");
			return false;
		}
 		return true;
	}

	/**
	 * Executes the StopCommerceUsage command.
     * @exception OnDemandException is thrown if the command was not able to be executed.
	 */
	public void execute() throws OnDemandException
    {
        // Check whether the Command has all needed data
		if (!isReady())
            throw new OnDemandException(
                CommandResources.getString("invalidState") + " " + reason);

        stopUsage();
    }

    /**
     * Gets this StopCommerceUsage command ready to be used again.
     */
	public void reset()
    {
		reason   = "";
        commerceObject = "";
	}


	//------------------- private methods -------------------//

    /**
     * Discontinues the user's access to the item package.
     */
    private void stopUsage() throws OnDemandException
    {
        LdapEntry usageEntry  = null;
        Date startDate;
        Date endDate;
        int chargeUse;
        int chargeUsage;

        // create attribute label list
        String[] attrNames = {
            "commerceUser",
            "commerceDateStart",
            "commerceDateEnd",
            "commerceChargeUse",
            "commerceChargeUsage",
            "commerceObject"
        };

        // client not include Item in command argument
        // we must get it
        try
        {
            // read this Usage object
            usageEntry = connection.read(usageName, attrNames);
        }
        catch (LdapException e)
        {
            Object[] arguments = { usageName, e.getMessage() };
            throw new OnDemandException(MessageFormat.format(CommandResources.getString(
                                                             "errorReading"), arguments), e);
        }

        // get start and end date, charges and the item
        startDate   = CommerceUtils.getDate(usageEntry.getAttribute("commerceDateStart"));
        endDate     = CommerceUtils.getDate(usageEntry.getAttribute("commerceDateEnd"));
        chargeUse   = CommerceUtils.getInteger(usageEntry.getAttribute("commerceChargeUse"));
        chargeUsage = CommerceUtils.getInteger(usageEntry.getAttribute("commerceChargeUsage"));
        commerceObject = CommerceUtils.getString(usageEntry.getAttribute("commerceObject"));

        // no endDate has been set in Usage object yet, set it
        if (endDate.getTime() == 0)
        {
            // was supplied an endDate when executed
            if (endDateInput.getTime() > 0)
                endDate = endDateInput;
            else
                // this usage has been explicitly stopped before endtime
                endDate = new Date(); // present time
        }

        // an end date in the future means the usage stopped early;
        // in this case set it to present time
        if (endDate.getTime() > System.currentTimeMillis())
            endDate = new Date();

        // set cost
        int price = chargeUse;
        if (chargeUsage > 0)
              // what is the difference in integer minutes? (31 seconds are added for rounding)
            price += (int)((endDate.getTime()+31000L-startDate.getTime())
                / 60000L)*chargeUsage;

        //
        // update this usage object
        //
        LdapModificationSet modSet = new LdapModificationSet();
        // clear maintenance date
        modSet.add(2,
                                 new BasicAttribute("commerceDateMaintenance", CommerceUtils.convertDateToLdapString(new Date(0))));

        // set end date correctly
        modSet.add(2,
                                 new BasicAttribute("commerceDateEnd", CommerceUtils.convertDateToLdapString(endDate)));

        // add cost
        modSet.add(2,
                                 new BasicAttribute("commerceCost", Integer.toString(price)));

        try
        {
            connection.modify(usageName, modSet);
        }
        catch (LdapException e)
        {
              Object[] arguments = { usageName, e.getMessage() };
              throw new OnDemandException(MessageFormat.format(CommandResources.getString(
                                                               "errorModifying"), arguments), e);
        }

        // remove the package from the Item recipient's securityEquals
        String receiverDN = CommerceUtils.getString(usageEntry.getAttribute("commerceUser"));
        String purchageDN = CommerceUtils.getContainer(usageName);
        String receiverItemDN = CommerceUtils.getContainer(purchageDN);
        LdapModificationSet DIBV = new LdapModificationSet();
        DIBV.add(3,
                    new BasicAttribute("securityEquals", receiverItemDN));

        try
        {
            connection.modify(receiverDN, DIBV);
        }
        catch (LdapException e) {}

        // read this purchase
        LdapEntry purchaseEntry;
        try
            {
            // we want to update the time remaining
            // create attribute label list

            String[] purchaseAttrName = {
                "commerceNumberOfMinutesUsed",
                "commerceDateEnd",
                "commerceCost",
                "commercePurchaseFlag"
            };
            purchaseEntry = connection.read(purchageDN, purchaseAttrName);
            }
        catch (LdapException e)
            {
            Object[] arguments = { usageName, e.getMessage() };
            throw new OnDemandException(MessageFormat.format(
                CommandResources.getString("errorReading"), arguments), e);
            }

        // get old cost
        int oldPrice = CommerceUtils.getInteger(purchaseEntry.getAttribute("commerceCost"));
        int mathCheckout = CommerceUtils.getInteger(purchaseEntry.getAttribute("commerceNumberOfMinutesUsed"));
        Date oldEndDate = CommerceUtils.getDate(purchaseEntry.getAttribute("commerceDateEnd"));

        modSet = new LdapModificationSet();
        // add cost
        if (price > 0)
               {
            String newCost = Integer.toString(oldPrice + price);
            modSet.add(2,
                                     new BasicAttribute("commerceCost", newCost));
            }

        //
        // update mathRemaining time if it is numeric
        //
        if (mathCheckout > 0)
        {
            // find out how much time has been used
            int usedTime =  (int)((endDate.getTime() - startDate.getTime()) /
                60000L);

            // how much is left?
            int timeLeft = mathCheckout - usedTime;

            if (timeLeft > 0) // there is still some time left
            {
                modSet.add(2,
                                         new BasicAttribute("commerceNumberOfMinutesUsed",
                                                                      Integer.toString(timeLeft)));
            }
            else // no time left disable
            {
                modSet.add(2,
                              new BasicAttribute("commerceNumberOfMinutesUsed", "0"));

                if (oldEndDate.getTime() == 0)
                    modSet.add(2,
                                             new BasicAttribute("commerceDateEnd", CommerceUtils.convertDateToLdapString(
                                                                   endDate)));
            }
        }

        try
        {
            // replace purchase object with modification set
            connection.modify(purchageDN, modSet);
        }
        catch (Exception e)
        {
            Object[] arguments = { purchageDN, e.getMessage() };
            throw new OnDemandException(MessageFormat.format(CommandResources.getString(
                                                             "errorModifying"), arguments), e);
        }
    }


    /**
     * Retrives the snapin string of the used Item.
     * Returns null if it can't be read.
     */
    private String retrieveSnapinString()
    {
        String snapinStuff   = null;

        // create attribute label list containing Snapin attribute
        String[] snapinAttrName = { "commerceSnapin" };

        try
        {
            // read the target Item
            LdapEntry itemEntry  = connection.read(commerceObject, snapinAttrName);

            snapinStuff = CommerceUtils.getString(itemEntry.getAttribute("commerceSnapin"));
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
     * Sets the DN of the target Usage object.
     */
    public void setUsageName(String usageName)
    {
        this.usageName = usageName;
    }


    public void setEndDate(Date endDate)
    {
        this.endDateInput = endDate;
    }

	/**
	 * Returns the commerceSnapin string of the used Item, or null if it
       * can't be read.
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

	// ----------------member variables---------------

	private LdapConnection connection  = null;
	private String usageName  = null;
	private String reason  = ""; // the reason set by the isReady method
        private String commerceObject   = "";
        private Date endDateInput = new Date(0);
}
