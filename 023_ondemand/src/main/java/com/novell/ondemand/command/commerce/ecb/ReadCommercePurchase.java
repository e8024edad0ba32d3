package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.CommercePurchase;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
    This class reads an OnDemand purchase object from the directory,
    together with the name and description of its containing package and the
    purchaser's e-mail address.  It then returns the requested information to the caller.

    <P>For the command to run successfully, the command object must first be
    initialized with the <CODE>setLdapConnection()</CODE>,
    <CODE>setPurchaseName()</CODE>, and
    <CODE>setCurrencyCode()</CODE> methods.

    <P>Once initialized, the command can be run multiple times only if the
    <CODE>reset()</CODE> method is called between each initialization and execution call.

    @see     CommercePurchase
    @see     com.novell.ecb.Command
*/
public class ReadCommercePurchase implements OnDemandCommand {
    private ResourceBundle msg = ResourceBundle.getBundle("CommerceLdapCMDMsg", Locale.getDefault());
    private LdapConnection connection   = null;
    private String purchaseName = "";
    private String currencyCode = "";
    private String reason = "";  // variables for command state
    private LdapEntry commercePurchase = null;
    private CommercePurchase ODPurchase = null;


    public ReadCommercePurchase() {
    }

    /**
        This constructor includes the following methods:

        <OL>
            <LI><CODE>setLdapConnection(connection)</CODE>
            <LI><CODE>setPurchaseName(purchaseDN)</CODE>
            <LI><CODE>setCurrencyCode(currencyCode)</CODE>
        </OL>
    */
    public ReadCommercePurchase(LdapConnection connection, String dn, String code) {
        setLdapConnection(connection);
        setPurchaseName(dn);
        setCurrencyCode(code);
    }


    public boolean isReady() {
        reason = "";

        if (connection == null) {
            reason = msg.getString("connectionNotSet");
            return(false);
        }

        if ((purchaseName == null) || (purchaseName.length() == 0)) {
            reason = msg.getString("purchaseDNNotSet");
            return(false);
        }

        if ((currencyCode == null) || (currencyCode.length() == 0)) {
            reason = msg.getString("currencyCodeNotSet");
            return(false);
        }

        return(true);
    }

    /**
        @exception  OnDemandException
    */
    public void execute() throws OnDemandException {
        // check if the command object is in a valid state before processing commands
        if ( ! isReady()) {
            StringBuffer text = new StringBuffer(75);
            text.append(msg.getString("invalidState")).append(" ").append(reason);
            throw new OnDemandException(text.toString());
        }

        try {
            // Read purchase object and return it to caller
            commercePurchase = connection.read(purchaseName);
            // create ODPurchase with ReadResult LdapEntry
            ODPurchase = new CommercePurchase(commercePurchase);

            // set the amount for the fixed currency
            ODPurchase.setCurrencyCode(currencyCode);

        } catch (LdapException excep) {
            Object mArgs[] = {purchaseName, excep.getMessage()};
            throw new OnDemandException(MessageFormat.format(msg.getString("errorReading"), mArgs), excep);
        }


        // read extra attributes from the commerce package, the container object
        readPackageObject(purchaseName);

        // read the purchaser's email attribute
        readPurchaserObject( ODPurchase.getPurchaser() );
    }


    /**
        This method resets the state of the command object,
        but maintains the information initially supplied to the command object.
    */
    public void reset() {
        reason = "";
        ODPurchase = null;
        commercePurchase = null;
    }


    /** Reads the name and description of the package containing the purchase */
    private void readPackageObject(String purchaseDN) throws OnDemandException {
        String dn = CommerceUtils.getContainer(purchaseDN);

        try {
            String attribNames[] = {"cn", "description"};

            LdapEntry container = connection.read(dn, attribNames);

            ODPurchase.setPackageDescription(CommerceUtils.getString( container.getAttribute("description") ));
            Object msgArgs[] = { CommerceUtils.getString(container.getAttribute("cn")) };
            ODPurchase.setPurchaseDescription(MessageFormat.format(msg.getString("purchaseDescript"), msgArgs));

        } catch (LdapException excep) {
            Object mArgs[] = {dn, excep.getMessage()};
            throw new OnDemandException(MessageFormat.format(msg.getString("errorReading"), mArgs), excep);
        }
    }

    /** Reads the purchaser's email attribute */
    private void readPurchaserObject(String userDN) throws OnDemandException {

        try {
            String attribNames[] = {"mail"};
            LdapEntry user = connection.read(userDN, attribNames);
            ODPurchase.setPurchaserEmail(CommerceUtils.getString( user.getAttribute("mail") ));

        } catch (LdapException excep) {
            Object mArgs[] = {userDN, excep.getMessage()};
            throw new OnDemandException(MessageFormat.format(msg.getString("errorReading"), mArgs), excep);
        }
    }


    /** Set the {@link com.novell.ecb.ldap.LdapConnection} object that represents
        the active connection to the directory. This method <B>must</B> be called before
        {@link #execute()} is called. */
    public void setLdapConnection(LdapConnection connection) {
        this.connection = connection;
    }

    /** Set the distinguished name of the commerce purchase to be read,
        in LDAP format. This method <B>must</B> be called before
        {@link #execute()} is called. */
    public void setPurchaseName(String purchaseDN) {
        this.purchaseName = purchaseDN;
    }

    /** Set the currency code associated with the commerce purchase.
        This method <B>must</B> be called before {@link #execute()} is called. */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }


    /** Returns the commerce purchase read from the directory,
        in LDAP format. */
    public LdapEntry getLdapCommercePurchase() {
        return(this.commercePurchase);
    }

    /** Returns the commerce purchase read from the directory,
        in OnDemand generic format. */
    public CommercePurchase getCommercePurchase() {
        return(this.ODPurchase);
    }

    /** If {@link #isReady()} returns <B>false</B>,
        this method returns a reason message as a String, otherwise this returns an empty string. */
    public String getReasonMessage() {
        return(this.reason);
    }

}
