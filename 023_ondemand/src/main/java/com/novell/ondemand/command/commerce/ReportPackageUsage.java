package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;
import com.novell.ondemand.util.PortalUtils;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Loops through all subscription beneath a package and returns usage details.
 */
public class ReportPackageUsage implements OnDemandCommand{
	public static int PRICE_PER_MIN = 1;
	public static int PRICE_CLOCK_TIME = 2;
	public static int PRICE_SCHEME_UNKNOWN = 255;
	private PortalConnection connection = null;
	private String packageDN = "";
	private String reason = "";
	private Date earliestStartDate = null;
	private Date latestEndDate = null;
	private int priceScheme = PRICE_PER_MIN;
	private Vector users = new Vector();
	private int totalMinutes = 0;
	private int unitPrice = 0;
	private int totalAmount = 0;
	CommercePackage commercePackage = null;
	private int purchaseDuration = 0;
	private String filteredUserDN = null;
	private String roleID = null;



	/**
	 * Creates a ReportPackageusage command.
	 */
	public ReportPackageUsage(){
	}

	/**
	 * Creates a ReportPackageusage command.
	 * @param connection	A portal connection to pass to the command.
	 */
	public ReportPackageUsage(PortalConnection connection, String packageDN){
		this.connection = connection;
		this.packageDN = packageDN;
	}


	/**
	 * @see com.novell.ondemand.command.OnDemandCommand#isReady
	 */
	 public boolean isReady(){
		reason = "";

		if (connection == null){
           reason = CommandResources.getString("connectionNotSet");
           return false;
        }

		if (packageDN.length() == 0){
           reason = CommandResources.getString("objectDNNotSet");
           return false;
        }

		if (commercePackage == null){
           reason = CommandResources.getString("packageNotSet");
           return false;
        }
        
		return true;
	}


	/**
	 * @see com.novell.ondemand.command.OnDemandCommand#execute
	 */
	public void execute() throws OnDemandException{
		String purchaseDN = "";
		String usageDN = "";
		Vector dnVector = null;
		int usageAmount = 0;
		PackageUser user = null;
		String costValue = "";
		String purchaserDN = "";
		Date purchaseDate = null;
        boolean dateInRange = false;
        int cost = 0;

		if (!isReady()){
			throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
		}

        if (earliestStartDate != null && latestEndDate != null){
        	dateInRange = true;
        }
        
		try{
            unitPrice = commercePackage.getPurchaseUsageCharge();
            if (unitPrice != 0){
            	priceScheme = PRICE_PER_MIN;
            }else{
                unitPrice = commercePackage.getPurchaseCharge();
                if (unitPrice != 0){
                    priceScheme = PRICE_CLOCK_TIME;
                    purchaseDuration = commercePackage.getNumberOfMinutes();
                }else{
                    priceScheme = PRICE_SCHEME_UNKNOWN;
                }
            }

	    	// search all purchases under this package
			dnVector = connection.searchDirectory(packageDN, "(objectClass=commercePurchase)", false);

	   		if (dnVector != null && dnVector.size() > 0){
	   			for (int i = 0; i < dnVector.size(); i++){
	   				purchaseDN = (String)dnVector.get(i);

	   				purchaserDN = connection.readStringAttribute(purchaseDN, "commercePurchaser");

                    if (filteredUserDN != null){
                        if (!purchaserDN.equalsIgnoreCase(filteredUserDN)){
                            continue;
                        }
                    }else{
                        if (roleID != null){
                            String budgetHolderDN = connection.readStringAttribute(purchaseDN, "commerceBudgetHolder");
                            if (budgetHolderDN == null || !roleID.equalsIgnoreCase(budgetHolderDN)){
                                continue;
                            }
                        }
                    }

                    if (dateInRange == true && priceScheme == PRICE_CLOCK_TIME){
                        String dateStart = connection.readStringAttribute(purchaseDN, "commerceDateStart");
                        purchaseDate = PortalUtils.getDate(dateStart);
                        // purchases outside the given dates are skipped entirely
                        if (purchaseDate.getTime() < earliestStartDate.getTime() || purchaseDate.getTime() > latestEndDate.getTime()){
                            continue;
                        }
                        user = AddUserToVector(purchaserDN);
                        user.setUserCN(connection.readStringAttribute(purchaserDN, "cn"));
                        user.setUnitPrice(unitPrice);
                        costValue = connection.readStringAttribute(purchaseDN, "commerceCost");
                        cost = Integer.parseInt(costValue);
                        user.setTotalSubscriptionAmount(user.getTotalSubscriptionAmount() + cost);
                        totalAmount = totalAmount + cost;
			      	}

	               	// get the list of all usage objects under this purchase
	   				Vector milisDN = connection.searchDirectory(purchaseDN, "(objectClass=commerceUsage)", false);
	   				for (int j = 0; j < milisDN.size(); j++){
	   					usageDN = (String)milisDN.get(j);

	                    String dateStart = connection.readStringAttribute(usageDN, "commerceDateStart");
	                    String dateEnd = connection.readStringAttribute(usageDN, "commerceDateEnd");
	                    purchaseDate = PortalUtils.getDate(dateStart);

	                    // skip usage that is still active (end time of 0)
	                    Date endDate = PortalUtils.getDate(dateEnd);
	                    if (endDate.getTime() == 0){
	                        continue;
	                    }

	                    if (dateInRange == false){
	                        continue;
	                    }

	                    if (priceScheme == PRICE_PER_MIN){
	                        // if PricePerMin count all usage between the given dates.
                            if(purchaseDate.getTime() >= earliestStartDate.getTime() && purchaseDate.getTime() <= latestEndDate.getTime()){
                                user = AddUserToVector(purchaserDN);
                                user.setUserCN(connection.readStringAttribute(purchaserDN, "cn"));
                                user.setUnitPrice(unitPrice);
                                costValue = connection.readStringAttribute(usageDN, "commerceCost");
                                cost = Integer.parseInt(costValue);
                                usageAmount = cost/unitPrice;
                                totalMinutes = totalMinutes + usageAmount;
                                user.setTotalMinutes(user.getTotalMinutes() + usageAmount);
                            }
                        }
                    }
	            }
	        }
	    }catch(PortalDirectoryException e){
            Object[] args = {packageDN, e.toString()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args) + " " + e.toString(), e);
        }
	}

	private PackageUser AddUserToVector(String purchaserDN){
		PackageUser user = null;
		boolean found = false;

		// findOrAdd User
		user = null;
  	    for (int k = 0; k < users.size(); k++){
  	        user = (PackageUser)users.elementAt(k);
  	        if (purchaserDN.equalsIgnoreCase(user.getUserDN())){
  	            found = true;
  	            break;
  	        }
  	    }

  	    if (found == false){
            user = new PackageUser();
  	        user.setUserDN(purchaserDN);

  	        // add this subscription to the users vector
  	        users.addElement(user);
  	    }

		return user;
	}

	private void AddUserMilliseconds(String purchaserDN, int millis){
		// find user and add the amount to the user's total minutes.
        PackageUser user = null;
        for (int k = 0; k < users.size(); k++){
            user = (PackageUser)users.elementAt(k);
            if (purchaserDN.equalsIgnoreCase(user.getUserDN())){
            	user.setTotalMinutes(user.getTotalMinutes() + millis);
                break;
            }
        }
	}

	/**
	 * @see com.novell.ondemand.command.OnDemandCommand#reset
	 */
	public void reset(){
		reason = "";
		users = new Vector();
		totalMinutes = 0;
		totalAmount = 0;
	}

	
	/**
	 * Set the connection to use when communicating with NDS.
	 * @param connection	The PortalConnection to set.
	 */
	public void setConnection(PortalConnection connection){
		this.connection = connection;
	}


	/**
	 * Set the package to use when communicating with NDS.
	 * @param packageDN	The packageDN to set.
	 */
	public void setPackageDN(String packageDN){
	    this.packageDN = packageDN;
	}


	/**
	 * Set the earliest start date for checking the timing of the usage.
	 * @param earliestStartDate	The earliestStartDate to set.
	 */
	public void setEarliestStartDate(Date earliestStartDate){
		this.earliestStartDate = earliestStartDate;
	}


	/**
	 * Set the latest end date for checking the timing of the usage.
	 * @param latestEndDate	The lastEndDate to set.
	 */
	public void setLastEndDate(Date latestEndDate){
		this.latestEndDate = latestEndDate;
	}


	/**
	 * Set the package that will be used for rate information
	 * @param commercePackage	The new package
	 */
	public void setCommercePackage(CommercePackage commercePackage){
	    this.commercePackage = commercePackage;
	}


    /**
     * Set the user that we look for.  If this is set only usage by this
     * user will be returned.  This property has precidence over the roleID.
     */
    public void setFilteredUserDN(String filteredUserDN){
        this.filteredUserDN = filteredUserDN;
    }

	
    /**
     * Set the role that we filter by.  If this is set only usage belonging to
     * this role will be returned.  If the filteredUserDN is set it takes
     * precidence over this field.
     */
    public void setRoleID(String roleID){
        this.roleID = roleID;
    }



	/**
	 * After execute this contians the list of users that ever subscribed to
	 * this package.
	 * @return The users that have used this packages.
	 */
	public Vector getUsers(){
		return users;
	}
	
	
	/**
	 * After excute this contains the number of users that ever used this packages.
	 * @return The number of users
	 */
	public int getNumberOfUsers(){
		return users.size();
	}
	
	
	/**
	 * After execute this contians the total minutes used on the package..
	 * @return The minutes used..
	 */
	public int getMinutesUsed(){
		return totalMinutes;
	}


    /**
     * Returns the total amount as a formated string.
     **/
    public String getFormatedTotalAmount(){
        long charge = 0;

        // check for packages that have no charges or non purchase pricings()
        if (priceScheme == PRICE_PER_MIN){
        	charge = getMinutesUsed() * unitPrice;
        }else if (priceScheme == PRICE_CLOCK_TIME){
            charge = totalAmount;
        }else{
            charge = totalAmount + getMinutesUsed() * unitPrice;
        }

        return commercePackage.getCurrencySymbol() + CommerceUtils.formatCostString(charge, commercePackage.getCurrencyDecimal());
    }


    /**
     * Returns the total amount.
     **/
    public int getTotalAmount(){
        // check for packages that have no charges or non purchase pricings()
        if (priceScheme == PRICE_PER_MIN){
        	return getMinutesUsed() * unitPrice;
        }else if (priceScheme == PRICE_CLOCK_TIME){
            return totalAmount;
        }else{
            return totalAmount + getMinutesUsed() * unitPrice;
        }
    }
	
	
	/**
	 * After execute the reason for failure, if there was one.
	 * @return the reason for failure
	 */
	public String getReason(){
		return reason;
	}

	
	/**
	 * After execute the price per minute.
	 * @return the price per minute
	 */
	public int getPrice(){
		return unitPrice;
	}
	
	/**
	 * After execute the price scheme.
	 * @return the price scheme
	 */
	public int getPriceScheme(){
		return priceScheme;
	}
	
	/**
	 * After execute the total minutes used.
	 * @return the total minutes
	 */
	public int getTotalMinutes(){
		return totalMinutes;
	}
	
	
	/**
	 * After execute the minutes per purchase.
	 * @return the minutes for the purchase
	 */
	public int getPurchaseDuration(){
		return purchaseDuration;
	}
	
	/**
	 * Return the name of the user that we are filtering on.
	 */
	public String getFilteredUserDN(){
        return filteredUserDN;
    }


    public String getRoleID(){
        return roleID;
    }


}
