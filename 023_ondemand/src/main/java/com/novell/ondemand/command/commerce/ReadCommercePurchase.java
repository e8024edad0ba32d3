package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * Read a Purchase object
 */
public class ReadCommercePurchase implements OnDemandCommand {
    private PortalConnection connection = null;
    private String purchaseName = "";
    private String currencyCode = "";
    private String reason = "";
    private CommercePurchase ODPurchase = null;
    private Hashtable commercePurchase = null;

    public ReadCommercePurchase() {
    }

    /**
     * Create a new instance of the object, and set the necessary properties
     *
     * @param connection has been authenticated, we want to use it to read
     *
     * @param purchase full distinguished name to read
     *
     * @param code the currency code to be used for the calculation of prices
     */
    public ReadCommercePurchase(PortalConnection connection, String purchase,
                                String code) {
        setPortalConnection(connection);
        setPurchaseName(purchase);
        setCurrencyCode(code);
    }

    /**
     * @see OnDemandCommand#isReady()
     */
    public boolean isReady() {
        reason = "";
        if (connection == null) {
            reason = CommandResources.getString("connectionNotSet");
            return false;
        }
        if ((purchaseName == null) || (purchaseName.length() == 0)) {
            reason = CommandResources.getString("purchaseDNNotSet");
            return false;
        }
        if ((currencyCode == null) || (currencyCode.length() == 0)) {
            reason = CommandResources.getString("currencyCodeNotSet");
            return false;
        }
        return true;
    }

    /**
     * @see OnDemandCommand#execute()
     */
    public void execute() throws OnDemandException {
        // Make sure the current instance is in ready state
        if (!isReady())
            throw new OnDemandException(CommandResources.getString("invalidState") +
                " " + reason);
        // Read the purchase object
        try {
            commercePurchase = connection.readAttributes(purchaseName);

            // Create Commerce purchase object based on LDAP attributes read
            ODPurchase = new CommercePurchase(commercePurchase, purchaseName);
            ODPurchase.setCurrencyCode(currencyCode);

        } // end of try
        catch (PortalDirectoryException pe) {
            Object[] args = {purchaseName, pe.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), pe);
        }

        // Read the package name and description
        readPackageObject(purchaseName);

        // Read the purchaser
        readPurchaserObject(ODPurchase.getPurchaser());
    }

    /**
     * @see OnDemandCommand#reset()
     */
    public void reset() {
        reason = "";
        ODPurchase = null;
        commercePurchase = null;
    }

    private void readPackageObject(String purchaseDN) throws
        OnDemandException {
        // Get container DN to read from
        String containerDN = CommerceUtils.getContainer(purchaseDN);

        // Read its attributes
        try {
            Hashtable packageAttrs = new Hashtable();
            Object obj = new PortalObjectAttribute("cn", PortalObjectAttribute.ATTR_TYPE_STRING);
            packageAttrs.put("cn", obj);
            obj = new PortalObjectAttribute("description", PortalObjectAttribute.ATTR_TYPE_STRING);
            packageAttrs.put("description", obj);
            connection.readAttributes(containerDN, packageAttrs);
            // The package description should be put in the purchase object
            ODPurchase.setPackageDescription(
                ((PortalObjectAttribute)packageAttrs.get("description")).
                    getStringValue());
            // Use the container name for the purchase description
            Object[] args = {(((PortalObjectAttribute)packageAttrs.get("cn")).
                       getStringValue())};
            ODPurchase.setPurchaseDescription(
                MessageFormat.format(CommandResources.getString("purchaseDescript"), args));
        } // end of try
        catch (PortalDirectoryException pe) {
            Object[] args = {containerDN, pe.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), pe);
        }
    }

    private void readPurchaserObject(String purchaserDN) throws
        OnDemandException {
        // Read the parts of the user that we are interested in
        try {
            Object obj;
            Hashtable userAttrs = new Hashtable();
            obj = new PortalObjectAttribute("mail", PortalObjectAttribute.ATTR_TYPE_STRING);
            userAttrs.put("mail", obj);
            obj = new PortalObjectAttribute("commerceEmailNotification", PortalObjectAttribute.ATTR_TYPE_STRING);
            userAttrs.put("commerceEmailNotification", obj);
            connection.readAttributes(purchaserDN, userAttrs);
            // Set the user attributes in the Purchase object
            ODPurchase.setPurchaserEmail(
                ((PortalObjectAttribute)userAttrs.get("mail")).
                    getStringValue());
            ODPurchase.setPurchaserEmailNotify(
                ((PortalObjectAttribute)userAttrs.get("commerceEmailNotification")).
                    getBooleanValue(false));
        } // end of try
        catch (PortalDirectoryException pe) {
            Object[] args = {purchaserDN, pe.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), pe);
        }
    }

    /**
     * Set the connection object. This object must be in an authenticated state
     * in order to read the purchase from the tree.
     *
     * @param theConnection to use to read the purchase object
     */
    public void setPortalConnection(PortalConnection theConnection) {
        connection = theConnection;
    }

    /**
     * Set the fully qualified name of the purchase object
     *
     * @param purchase full distinguished name of the object to read
     */
    public void setPurchaseName(String purchase) {
        purchaseName = purchase;
    }

    /**
     * Set the currency code, as defined in ISO 4217.
     *
     * @param code to use to calculate prices
     */
    public void setCurrencyCode(String code) {
        currencyCode = code;
    }

    /**
     * Get the attribute set read from the OnDemand server for the given
     * purchase object.  This will return <code>null</code> until
     * <code>execute</code> is called successfully.
     */
    public Hashtable getLdapCommercePurchase() {
        return commercePurchase;
    }

    /**
     * After execution of the method, this will return the CommercePurchase
     * object created out of the LDAP object read from the server
     */
    public CommercePurchase getCommercePurchase() {
        return ODPurchase;
    }

    /**
     * If the method <code>isReady</code> returned <code>false</code>, this
     * method can be called to get the reason.
     */
    public String getReasonMessage() {
        return reason;
    }

}
