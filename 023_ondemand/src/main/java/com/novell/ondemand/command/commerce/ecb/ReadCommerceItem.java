package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.CommerceItem;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;

/**
    This class reads the OnDemand Catalog item information from the directory
    and returns it to the caller.

    <P>For the command to run successfully, the command object must first be
    initialized with the <CODE>setLdapConnection()</CODE> method,
    and <CODE>setItemName()</CODE> method.

    <P>Once initialized, the command object can be run multiple times only if the
    <CODE>reset()</CODE> method is called between each initialization and execution call.

    @see     CommerceItem
    @see     com.novell.ecb.Command
*/
public class ReadCommerceItem implements OnDemandCommand {
    private LdapConnection connection = null;
    private String itemName = "";
    private String reason = "";  // variable for command state
    private LdapEntry commerceItem = null;
    private CommerceItem ODItem = null;


    public ReadCommerceItem() {
    }

    /**
        This constructor includes the following methods:

        <OL>
            <LI><CODE>setLdapConnection(connection)</CODE>
            <LI><CODE>setItemName(itemDN)</CODE>
        </OL>
    */
    public ReadCommerceItem(LdapConnection connection, String dn) {
        setLdapConnection(connection);
        setItemName(dn);
    }


    public boolean isReady() {
        reason = "";

        if (connection == null) {
            reason = CommandResources.getString("connectionNotSet");
            return(false);
        }

        if ((itemName == null) || (itemName.length() == 0)) {
            reason = CommandResources.getString("itemDNNotSet");
            return(false);
        }

        return(true);
    }


    /**
        @exception  OnDemandException
    */
    public void execute() throws OnDemandException {
        // check if the command object is in a valid state before processing commands
        if ( ! isReady())
            throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);

        try {
            // Try to register binary attributes, just in case we need them later
            CommerceUtils.registerBinaryAttribute(connection, "appIcon");
            CommerceUtils.registerBinaryAttribute(connection, "appFolderList");
            CommerceUtils.registerBinaryAttribute(connection, "commerceIcon");
        } catch (Exception pe) {
            // Registration failures are ignored.
        }

        // Read Commerce Item object and return it to caller
        String itemAttributes[] = {"objectClass", "cn", "appCaption", "appDescription",
                                    "appFolderList", "deframeAppType", "appIcon",
                                    "commerceDisplayName", "description",
                                    "commerceEnable", "commerceLaunchCmd",
                                    "commerceSnapin", "commerceOption", "commerceCatalogPosition",
                                    "commerceIcon"};
        try {
            commerceItem = connection.read(itemName, itemAttributes);

            // create ODItem with ReadResult LdapEntry
            ODItem = new CommerceItem(commerceItem);

        } catch (LdapException excep) {
            Object mArgs[] = {itemName, excep.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), mArgs), excep);
        }
    }


    /**
        This method resets the state of the command object,
        but maintains the information initially supplied to the command object.
    */
    public void reset() {
        reason = "";
        ODItem = null;
        commerceItem = null;
    }


    /** Set the {@link com.novell.ecb.ldap.LdapConnection} object that represents
        the active connection to the directory. This method <B>must</B> be called
        before {@link #execute()} is called. */
    public void setLdapConnection(LdapConnection connection) {
        this.connection = connection;
    }

    /** Set the distinguished name of the catalog item to be read. */
    public void setItemName(String itemDN) {
        this.itemName = itemDN;
    }


    /** Returns the catalog item read from the directory,
        in LDAP format. */
    public LdapEntry getLdapCommerceItem() {
        return(this.commerceItem);
    }

    /** Returns the catalog item read from the directory,
        in OnDemand generic format. */
    public CommerceItem getCommerceItem() {
        return(this.ODItem);
    }

    /** If {@link #isReady()} returns <B>false</B>,
        this method returns a reason message as a String, otherwise this returns an empty string. */
    public String getReasonMessage() {
        return(this.reason);
    }

}
