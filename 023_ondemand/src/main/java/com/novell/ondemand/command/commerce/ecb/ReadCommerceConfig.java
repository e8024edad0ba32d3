package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.CommerceConfig;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;

import javax.naming.directory.Attributes;

/**
    This class gets the generic information about an OnDemand Service object from the directory,
    and returns it to the caller.  It checks that the DN passed is really an OnDemand Service object,
    by checking that it has the <CODE>commerceService</CODE> object class.

    <P>For the command to run successfully, the command must first be
    initialized with the <CODE>setLdapConnection()</CODE> and <CODE>setCommerceConfigName()</CODE> methods.

    <P>Once initialized, the command can be run multiple times only if the
    <CODE>reset()</CODE> method is first called between each initialization and execution call.

    @see     CommerceConfig
    @see     com.novell.ecb.Command
*/
public class ReadCommerceConfig implements OnDemandCommand {
    private LdapConnection connection = null;
    private String configName = "";
    private String reason = "";  // variable for command state
    private LdapEntry commerceConfig = null;
    private CommerceConfig ODConfig = null;


    public ReadCommerceConfig() {
    }

    /**
        This constructor includes the following methods:

        <OL>
            <LI><CODE>setLdapConnection(connection)</CODE>
            <LI><CODE>setCommerceConfigName(serviceDN)</CODE>
        </OL>
    */
    public ReadCommerceConfig(LdapConnection connection, String dn) {
        setLdapConnection(connection);
        setCommerceConfigName(dn);
    }


    public boolean isReady() {
        reason = "";

        if (connection == null) {
            reason = CommandResources.getString("connectionNotSet");
            return(false);
        }

        if ((configName == null) || (configName.length() == 0)) {
            reason = CommandResources.getString("configDNNotSet");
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
            // Check that we are reading a DN that is of the Service class
            commerceConfig = connection.read(configName);
            boolean validClass = false;
            Attributes attr = commerceConfig.getAttributes();
            String objClasses [] = CommerceUtils.getStrings(attr.get("objectClass"));

            if (objClasses != null) {
                for (int i=0; i < objClasses.length; i++) {
                    if (objClasses[i].equals("commerceService")) {
                        validClass = true;
                        break;
                    }
                }
            }

            if (! validClass) {
                Object mArgs[] = {configName};
                throw new OnDemandException(MessageFormat.format(CommandResources.getString("notServiceClass"), mArgs));
            }

            // create ODConfig with ReadResult LdapEntry
            ODConfig = new CommerceConfig(commerceConfig);

        } catch (LdapException excep) {
             Object mArgs[] = {configName, excep.getMessage()};
             throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), mArgs), excep);
        }
    }

    /**
        This method resets the state of the command object,
        but maintains the information initially supplied to the command object.
    */
    public void reset() {
        reason = "";
        ODConfig = null;
        commerceConfig = null;
    }


    /** Set the {@link com.novell.ecb.ldap.LdapConnection} object that represents
        the active connection to the directory. This method <B>must</B> be called before
        {@link #execute()} is called. */
    public void setLdapConnection(LdapConnection connection) {
        this.connection = connection;
    }

    /** Set the distinguished name of the commerce configuration
        to be read, in LDAP format. This method <B>must</B> be called
        before {@link #execute()} is called. */
    public void setCommerceConfigName(String serviceDN) {
        this.configName = serviceDN;
    }

    /** Returns the commerce configuration read from the directory,
        in LDAP format. */
    public LdapEntry getLdapCommerceConfig() {
        return(this.commerceConfig);
    }

    /** Returns the commerce configuration read from the directory,
        in OnDemand generic format. */
    public CommerceConfig getCommerceConfig() {
        return(this.ODConfig);
    }

    /** If {@link #isReady()} returns <B>false</B>,
        this method returns a reason message as a String, otherwise this returns an empty string. */
    public String getReasonMessage() {
        return(this.reason);
    }
}
