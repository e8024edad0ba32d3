package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Read an OnDemand Commerce Package object from the LDAP store.
 */

public class ReadCommercePackage implements OnDemandCommand {
    private PortalConnection connection = null;
    private String packageName = "";
    private String currencyCode = "";
    private String reason = "";
    private Hashtable commercePackage = new Hashtable();
    private CommercePackage ODPackage = null;

    /**
     * Create a new instance of the object
     */
    public ReadCommercePackage() {
    }

    /**
     * Create a new instance of the object, and set the necessary properties
     *
     * @param connection has been authenticated, we want to use it to read the
     *  package
     *
     * @param name full distinguished name of the package object to read
     *
     * @param code the currency code to be used for the calculation of prices
     */
    public ReadCommercePackage(PortalConnection connection, String name,
                               String code) {
        setPortalConnection(connection);
        setPackageName(name);
        setCurrencyCode(code);
    }

    /**
     * OnDemandCommand#isReady implementation
     */
    public boolean isReady() {
        reason = "";
        if (connection == null) {
            reason = CommandResources.getString("connectionNotSet");
            return false;
        }
        if ((packageName == null) || (packageName.length() == 0)) {
            reason = CommandResources.getString("packageDNNotSet");
            return false;
        }
        if ((currencyCode == null) || (currencyCode.length() == 0)) {
            reason = CommandResources.getString("currencyCodeNotSet");
            return false;
        }
        return true;
    }

    /**
     * OnDemandCommand#execute implementation
     *
     * @throws com.novell.ondemand.command.OnDemandException
     */
    public void execute() throws OnDemandException {
        // Make sure the current instance is in ready state
        if (!isReady())
            throw new OnDemandException(CommandResources.getString("invalidState") +
                " " + reason);

        Vector binaries = new Vector();
        binaries.add(new String("commerceIcon"));
        connection.addBinaryAttributes(binaries);

        try {
            // Read the package object
            commercePackage = connection.readAttributes(packageName);

            // Create Commerce package object based on LDAP attributes read
            ODPackage = new CommercePackage(commercePackage, packageName);
            ODPackage.setCurrencyCode(currencyCode);

        } // end of try

        catch (PortalDirectoryException pe) {
            Object[] args = {packageName, pe.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), pe);
        }
    }

    /**
     * OnDemandCommand#reset implementation
     */
    public void reset() {
        reason = "";
        ODPackage = null;
        commercePackage.clear();
    }

    /**
     * Read the items that are part of this package
     */
    private ArrayList listCommerceItems() {
        ArrayList itemList = new ArrayList();

        // Read the DNs of all items that are in this package
        String[] items = ODPackage.getCommerceItems();
        for (int ii=0; ii<items.length; ii++) {
            // Read each item and create the CommerceItem object for it
            ReadCommerceItem ritem =
                new ReadCommerceItem(connection, items[ii]);
            try {
                // Read the item
                ritem.execute();
            }
            catch (OnDemandException oe) {
                continue; // skip an item that cannot be read
            }
            // Add the CommerceItem object to the list
            itemList.add(ritem.getCommerceItem());
        }

        return itemList;
    }

    /**
     * Set the connection object. This object must be in an authenticated state
     * in order to read the package from the tree.
     *
     * @param theConnection to use to read the package object
     */
    public void setPortalConnection(PortalConnection theConnection) {
        connection = theConnection;
    }

    /**
     * Set the full DN of the object which contains the OnDemand Commerce
     * package information.
     *
     * @param name full distinguished name of the object to read
     */
    public void setPackageName(String name) {
        packageName = name;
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
     * package object.  This will be empty until <code>execute</code> is
     * called successfully.
     */
    public Hashtable getLdapCommercePackage() {
        return commercePackage;
    }

    /**
     * After execution of the method, this will return the CommercePackage
     * object created out of the attributes returned from the server
     */
    public CommercePackage getCommercePackage() {
        return ODPackage;
    }

    /**
     * Retrieves information regarding the items in this package
     *
     * @return CommerceItem objects containing attributes for the items
     */
    public CommerceItem[] getCommerceItems() {
        ArrayList al = listCommerceItems();
        CommerceItem[] acp = new CommerceItem[al.size()];
        al.toArray(acp);
        return acp;
    }

    /**
     * OnDemandCommand#getReasonMessage implementation
     */
    public String getReasonMessage() {
        return reason;
    }
}
