package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommerceConstants;

import java.util.Hashtable;

/**
 * Holds the results of a purchase request: the status, purchase name and
 * error of each purchased item, together with the purchaser's attributes.
 */
public class PurchaseResult implements CommerceConstants {
    private String acctID = null;
    private String purchaserName = null;
    private Hashtable userAttrs = null;
    private String[] purchaseName = null;
    private int[] statusCode = null;
    private Exception[] errorResult = null;

    /**
     * Create a new instance of the class
     *
     * @param purchaser the name of the user who purchased the items
     *
     * @param purchaseSize the number of items purchased
     *
     */
    public PurchaseResult(String purchaser, int purchaseSize) {
        purchaserName = purchaser;
        // Initialize these arrays
        purchaseName = new String[purchaseSize];
        statusCode = new int[purchaseSize];
        errorResult = new Exception[purchaseSize];
        // 0 = not yet known, 1 = completed, -1 = failed
        for (int count=0; count<purchaseSize; count++) {
            statusCode[count] = 0;
        }
    }

    /**
     * Set the user attributes in the instance of the object for use by others
     *
     * @param hash user attributes
     */
    public void setUserAttrs(Hashtable hash) {
        userAttrs = hash;
    }

    /**
     * Set the exception which describes why this purchase could not be completed
     *
     * @param exception the exception
     *
     * @param index the index of the failed purchase
     *
     */
    public void setException(Exception exception, int index) {
        errorResult[index] = exception;
        statusCode[index] = -1;
    }

    /**
     * Set the name of the purchase (i.e. the DN of the purchase object) to
     * indicate that the purchase has been completed
     *
     * @param name the name of the purchase
     *
     * @param index the index of the purchase
     *
     */
    public void setPurchaseName(String name, int index) {
        purchaseName[index] = name;
        statusCode[index] = 1;
    }

    /**
     * Get the array of statuses which represent if any Purchase
     * attempt failed
     */
    public int[] getResultStatus() {
        return statusCode;
    }

    /**
     * Get the status which indicates if a purchase was successful
     *
     * @param index the index of the purchase
     *
     */
    public int getResultStatus(int index) {
        return statusCode[index];
    }

    /**
     * Get the exceptions which indicate why the purchases were unsuccessful
     */
    public Exception[] getResultException() {
        return errorResult;
    }

    /**
     * Get the exception which indicates why the purchase was unsuccessful
     *
     * @param index the index of the purchase
     *
     */
    public Exception getResultException(int index) {
        return errorResult[index];
    }

    /**
     * Get the account ID to be associated with the purchase
     */
    public String getAcctID() {
        if (acctID == null)
            acctID = ((PortalObjectAttribute)
                userAttrs.get("commerceAccountID")).getStringValue();
        return acctID;
    }

    /**
     * Get array of current purchases held by this user
     */
    public String[] getUserPurchases() {
        return ((PortalObjectAttribute)
            userAttrs.get("commercePurchases")).getStringValues();
    }

    /**
     * Determine whether this user should be notified via email when a
     * purchase has been completed or failed
     */
    public boolean notifyUser() {
        return ((PortalObjectAttribute)
            userAttrs.get("commerceEmailNotification")).getBooleanValue(false);
    }

    /**
     * Get the email address for this user
     */
    public String getUserEmailAddress() {
        return ((PortalObjectAttribute)
            userAttrs.get("mail")).getStringValue();
    }

    /**
     * Get the name of the user who is purchasing the items
     */
    public String getPurchaserName() {
        return purchaserName;
    }

    /**
     * Get the names of all the purchases completed so far
     */
    public String[] getPurchaseName() {
        return purchaseName;
    }

    /**
     * Get the name of the purchase completed at the specified index
     *
     * @param index the index of the purchase
     *
     */
    public String getPurchaseName(int index) {
        return purchaseName[index];
    }
}
