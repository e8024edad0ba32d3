package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Read an OnDemand Commerce item object from the LDAP store.
 */

public class ReadCommerceItem implements OnDemandCommand {
    private PortalConnection connection = null;
    private String itemName = "";
    private String reason = "";
    private Hashtable commerceItem = new Hashtable();
    private CommerceItem ODItem = null;

    /**
     * Create a new instance of the object
     */
    public ReadCommerceItem() {
    }

    /**
     * Create a new instance of the object, and set the necessary properties
     *
     * @param connection has been authenticated, we want to use it to read the
     *  item
     *
     * @param name distinguished name of the item object to read
     */
    public ReadCommerceItem(PortalConnection connection, String name) {
        setPortalConnection(connection);
        setItemName(name);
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
        if ((itemName == null) || (itemName.length() == 0)) {
            reason = CommandResources.getString("itemDNNotSet");
            return false;
        }
        return true;
    }

    /**
     * OnDemandCommand#execute implementation
     *
     * @throws OnDemandException
     */
    public void execute() throws OnDemandException {
        // Make sure the current instance is in ready state
        if (!isReady())
            throw new OnDemandException(CommandResources.getString("invalidState") +
                " " + reason);

        Vector binaries = new Vector();
        binaries.add(new String("commerceIcon"));
        binaries.add(new String("appIcon"));
        binaries.add(new String("appFolderList"));
        connection.addBinaryAttributes(binaries);

        Object container = null;
        Object attr;

        // Attribute types: 1 = string, 2 = string array, 4 = binary
        attr = new PortalObjectAttribute("objectClass", PortalObjectAttribute.ATTR_TYPE_MULTI_STRING);
        commerceItem.put("objectClass", attr);
        attr = new PortalObjectAttribute("cn", PortalObjectAttribute.ATTR_TYPE_STRING);
        commerceItem.put("cn", attr);
        attr = new PortalObjectAttribute("appCaption", PortalObjectAttribute.ATTR_TYPE_STRING);
        commerceItem.put("appCaption", attr);
        attr = new PortalObjectAttribute("appDescription", PortalObjectAttribute.ATTR_TYPE_STRING);
        commerceItem.put("appDescription", attr);
        attr = new PortalObjectAttribute("appFolderList", PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY);
        commerceItem.put("appFolderList", attr);
        attr = new PortalObjectAttribute("deframeAppType", PortalObjectAttribute.ATTR_TYPE_STRING);
        commerceItem.put("deframeAppType", attr);
        attr = new PortalObjectAttribute("appIcon", PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY);
        commerceItem.put("appIcon", attr);
        attr = new PortalObjectAttribute("commerceDisplayName", PortalObjectAttribute.ATTR_TYPE_STRING);
        commerceItem.put("commerceDisplayName", attr);
        attr = new PortalObjectAttribute("description", PortalObjectAttribute.ATTR_TYPE_STRING);
        commerceItem.put("description", attr);
        attr = new PortalObjectAttribute("commerceEnable", PortalObjectAttribute.ATTR_TYPE_STRING);
        commerceItem.put("commerceEnable", attr);
        attr = new PortalObjectAttribute("commerceLaunchCmd", PortalObjectAttribute.ATTR_TYPE_STRING);
        commerceItem.put("commerceLaunchCmd", attr);
        attr = new PortalObjectAttribute("commerceSnapin", PortalObjectAttribute.ATTR_TYPE_STRING);
        commerceItem.put("commerceSnapin", attr);
        attr = new PortalObjectAttribute("commerceOption", PortalObjectAttribute.ATTR_TYPE_STRING);
        commerceItem.put("commerceOption", attr);
        attr = new PortalObjectAttribute("commerceCatalogPosition", PortalObjectAttribute.ATTR_TYPE_MULTI_STRING);
        commerceItem.put("commerceCatalogPosition", attr);
        attr = new PortalObjectAttribute("commerceIcon", PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY);
        commerceItem.put("commerceIcon", attr);
        try {
            // Read the item object
            connection.readAttributes(itemName, commerceItem);

            // Create Commerce item object based on LDAP attributes read
            ODItem = new CommerceItem(commerceItem, itemName);

        } // end of try

        catch (PortalDirectoryException pe) {
            Object[] args = {itemName, pe.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), pe);
        }
    }

    /**
     * OnDemandCommand#reset implementation
     */
    public void reset() {
        reason = "";
        ODItem = null;
        commerceItem.clear();
    }

    /**
     * Set the connection object. This object must be in an authenticated state
     * in order to read the item from the tree.
     *
     * @param theConnection to use to read the item object
     */
    public void setPortalConnection(PortalConnection theConnection) {
        connection = theConnection;
    }

    /**
     * Set the full DN of the object which contains the OnDemand Commerce
     * item information.
     *
     * @param name distinguished name of the object to read
     */
    public void setItemName(String name) {
        itemName = name;
    }

    /**
     * Get the attribute set read from the OnDemand server for the given item
     * object.  This is only filled in once <code>execute</code> is called
     * successfully.
     */
    public Hashtable getLdapCommerceItem() {
        return commerceItem;
    }

    /**
     * After execution of the method, this will return the CommerceItem
     * object created out of the attributes returned from the server
     */
    public CommerceItem getCommerceItem() {
        return ODItem;
    }

    /**
     * OnDemandCommand#getReasonMessage implementation
     */
    public String getReasonMessage() {
        return reason;
    }


}
