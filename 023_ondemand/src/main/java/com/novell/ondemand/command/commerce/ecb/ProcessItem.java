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
    This class processes OnDemand catalog items by
    associating application objects with the user,
    making the user a trustee of the application object, and calling any commerceSnapin
    registered with the OnDemand catalog item.

    <P>For the command to run successfully, the command object must first be initialized with the
    <CODE>setLdapConnection()</CODE>, <CODE>setPackageItems()</CODE>, and
    <CODE>setUserName()</CODE> methods.

    <P>Once initialized, the command can be run multiple times only if the
    <CODE>reset()</CODE> method is called between each initialization and execution.

    @see     com.novell.ecb.Command
*/
public class ProcessItem implements OnDemandCommand {

    private LdapConnection connection = null;
    private String userName = "";
    private String[] packageItems = null;
    private String reason = "";  // variables for command state
    private String assocTemplate = "0";


    public ProcessItem() {
    }

    /**
        This constructor includes the the following methods:

        <OL>
            <LI><CODE>setLdapConnection(connection)</CODE>
            <LI><CODE>setPackageItems(dn)</CODE>
            <LI><CODE>setUserName(userName)</CODE>
        </OL>
    */
    public ProcessItem(LdapConnection connection, String[] dn, String userName) {
        setLdapConnection(connection);
        setPackageItems(dn);
        setUserName(userName);
    }


    public boolean isReady() {
        reason = "";

        if (connection == null) {
            reason = CommandResources.getString("connectionNotSet");
            return(false);
        }

        if ((userName == null) || (userName.length() == 0)) {
            reason = CommandResources.getString("userDNNotSet");
            return(false);
        }

        if ((packageItems == null) || (packageItems.length == 0)) {
            reason = CommandResources.getString("packageItemsNotSet");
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

        boolean result = true;
        StringBuffer exceptionMsg = new StringBuffer(100);
        OnDemandException ondemandE = null;
        CommerceItem ODItem = null;
        String snapinDN = null;
        ReadCommerceItem readItem = new ReadCommerceItem();
        readItem.setLdapConnection(this.connection);

        // for each item passed to the method
        for (int i = 0; i < packageItems.length; i++) {
            try {
                readItem.reset();
                readItem.setItemName(packageItems[i]);
                readItem.execute();
                ODItem = readItem.getCommerceItem();

                // If the item is an application item (types 2 and 1), create app object association to user
                if ((ODItem.getItemType() == 2) ||
                    (ODItem.getItemType() == 1))
                    associate(ODItem.getItemFullName());

                // If snapin given, execute commerceSnapin
                snapinDN = ODItem.getItemSnapin();
                if ((snapinDN != null) && (snapinDN.length() > 0)) {
                    ExecuteCommerceSnapin snapinCmd = new ExecuteCommerceSnapin(
                                            connection,
                                            1,
                                            snapinDN,
                                            userName );
                    snapinCmd.execute();
                }

            // catch OnDemandExceptions, append exceptions to the existing list of exceptions,
            // call the next pkg item
            } catch (OnDemandException excep) {
                result = false;
                Object msgArgs[] = {packageItems[i], userName, excep.getMessage()};
                exceptionMsg.append(MessageFormat.format(CommandResources.getString("processSnapinError"), msgArgs)).append("; ");
                ondemandE = new OnDemandException(exceptionMsg.toString(), ondemandE);
            }
        }

        // throw the chained exception, containing each exception's message
        if (result == false)
            throw ondemandE;
    }

    /**
        This method resets the state of the command object,
        but maintains the information initially supplied to the command object.
    */
    public void reset() {
        reason = "";
        assocTemplate = "0";
    }


    /** Associate the application object with the user by adding the object's name in form FDN to
        user's "Object Association" attribute. Add user to the application object's
        "Application Backlink" attribute. Make user trustee of object. */
    private void associate(String ODItemDN) throws OnDemandException {
        // read the default association flags of the application
        try {
            ReadLdapAttribute read = new ReadLdapAttribute(connection, ODItemDN, "appDefaultAssociationFlags");
            read.execute();
            assocTemplate = read.getStringValue();

        } catch (CommandException excep) {
            Object msgArg[] = {ODItemDN, excep.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), msgArg), excep);
        }

        // app does not have an association
        if ((assocTemplate == null) || assocTemplate.equals("0"))
            assocTemplate = "1";

        String values[] = new String[1];
        values[0] = ODItemDN + "#" + assocTemplate + "#0";

        // add application as associated object to user
        try {
            ModifyLdapEntry add =  new ModifyLdapEntry(connection);
            add.setName(userName);
            add.addAttribute("appAssociations", values);
            add.execute();
        } catch (CommandException excep) {
            if (excep.toString().indexOf("-614") != -1) {
                // This is okay. Attribute value already exists.
            } else {
                Object[] mArg = {userName, excep.getMessage()};
                throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"), mArg), excep);
            }
        }

        // add user to application object backlink attribute
        String values1 = userName;
        try {
            ModifyLdapEntry modify = new ModifyLdapEntry(connection);
            modify.setName(ODItemDN);
            modify.addAttribute("appBackLink", values1);
            modify.execute();
        } catch (CommandException excep) {
            if (excep.toString().indexOf("-614") != -1) {
                // This is okay. Attribute value already exists.
            } else {
                Object[] mArg = {ODItemDN, excep.getMessage()};
                throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"), mArg), excep);
            }
        }

        // get tree name if it isn't set
        String tree = ZenApp.getTreeName();
        if (tree == null) {
            ReadTreeName readTree = new ReadTreeName(this.connection);
            readTree.execute();
            tree = readTree.getTreeName();
            ZenApp.setTreeName(tree);
        }

        // make the user trustee of app object
        try {
            ZenApp.ODSnwappGrantAllRights( tree,
                                           CommerceUtils.LdapToNDSTypeless(userName),
                                           CommerceUtils.LdapToNDSTypeless(ODItemDN) );

        } catch (ZenAppExceptions ze){
            undoAssociation(ODItemDN);
            Object mArg[] = {userName, ze.toString()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("ZenError"), mArg), ze);

        } catch (UnsatisfiedLinkError error){
            undoAssociation(ODItemDN);
            Object mArg[] = {userName, error.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("ZenAppLibError"), mArg), error);

        } catch (NoClassDefFoundError error){
            undoAssociation(ODItemDN);
            Object mArg[] = {userName, error.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("ZenAppLibError"), mArg), error);
      }
   }


   /** This method undoes the association of the application object with the user by removing
       the object name in form FDN from user's "Object Association" attribute.
       Remove user from the application object's "Application Backlink" attribute. */
    private void undoAssociation(String ODItemDN) throws OnDemandException {
        // remove application as associated object to user
        String values[] = new String[1];
        values[0] = ODItemDN + "#" + assocTemplate + "#0";

        try {
            ModifyLdapEntry add =  new ModifyLdapEntry(connection);
            add.setName(userName);
            add.removeAttributeValue("appAssociations", values[0]);
            add.execute();
        } catch (CommandException excep) {
            if (excep.toString().indexOf("-602") != -1) {
                // This is okay. Attribute not found.
            } else {
                Object[] mArg = {userName, excep.getMessage()};
                throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"), mArg), excep);
            }
        }

        // remove user from application object backlink attribute
        String values1 = userName;
        try {
            ModifyLdapEntry modify = new ModifyLdapEntry(connection);
            modify.setName(ODItemDN);
            modify.removeAttributeValue("appBackLink", values1);
            modify.execute();
        } catch (CommandException excep) {
            if (excep.toString().indexOf("-602") != -1) {
                // This is okay. Attribute not found.
            } else {
                Object[] mArg = {ODItemDN, excep.getMessage()};
                throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorModifying"), mArg), excep);
            }
        }
    }


    /** Set the {@link com.novell.ecb.ldap.LdapConnection} object that represents
        the active connection to the directory. This method <B>must</B> be called before
        {@link #execute()} is called. */
    public void setLdapConnection(LdapConnection connection) {
        this.connection = connection;
    }

    /** Set the distinguished name of the user to whom applications are being deployed,
        in LDAP format. This method <B>must</B> be called before {@link #execute()}
        is called. */
    public void setUserName(String userDN) {
        this.userName = userDN;
    }

    /** Set the distinguished names of the catalog items to be processed, in LDAP format. */
    public void setPackageItems(String[] packageItems) {
        this.packageItems = packageItems;
    }

    /** If {@link #isReady()} returns <B>false</B>,
        this method returns a reason message as a String, otherwise this returns an empty string. */
    public String getReasonMessage() {
        return(this.reason);
    }
}
