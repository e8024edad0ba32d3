package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * Read an OnDemand Commerce configuration object from the LDAP store.
 */

public class ReadCommerceConfig implements OnDemandCommand {
    private PortalConnection connection = null;
    private String configName = "";
    private String reason = "";
    private Hashtable commerceConfig = new Hashtable();
    private CommerceConfig ODConfig = null;

    /**
     * Create a new instance of the object
     */
    public ReadCommerceConfig() {
    }

    /**
     * Create a new instance of the object, and set the necessary properties
     *
     * @param connection has been authenticated, we want to use it to read the
     *  config
     *
     * @param name distinguished name of the config object to read
     */
    public ReadCommerceConfig(PortalConnection connection, String name) {
        setPortalConnection(connection);
        setCommerceConfigName(name);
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
        if ((configName == null) || (configName.length() == 0)) {
            reason = CommandResources.getString("configDNNotSet");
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
            throw new OnDemandException(CommandResources.getString("invalidState")
                + " " + reason);

        try {
            // Read the config object
            commerceConfig = connection.readAttributes(configName);

            // See if this is really a config object, as far as we can tell.
            boolean isService = false;
            String[] classValues =
                ((PortalObjectAttribute)commerceConfig.get("objectClass")).getStringValues();
            if (classValues != null) {
                for (int ii=0; ii<classValues.length; ii++) {
                    if (classValues[ii].equals("commerceService")) {
                        isService = true;
                        break;
                    }
                }
            }
            if (!isService) {
                Object[] args = {configName};
                throw new OnDemandException(MessageFormat.format(CommandResources.getString("notServiceClass"), args));
            }

            // Create Commerce object based on LDAP attributes read
            ODConfig = new CommerceConfig(commerceConfig, configName);

        } // end of try

        catch (PortalDirectoryException pe) {
            Object[] args = {configName, pe.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), pe);
        }
    }

    /**
     * OnDemandCommand#reset implementation
     */
    public void reset() {
        reason = "";
        ODConfig = null;
        commerceConfig.clear();
    }

    /**
     * Set the connection object. This object must be in an authenticated state
     * in order to read the configuration from the tree.
     *
     * @param theConnection to use to read the config object
     */
    public void setPortalConnection(PortalConnection theConnection) {
        connection = theConnection;
    }

    /**
     * Set the full DN of the object which contains the OnDemand Commerce
     * configuration information.
     *
     * @param name distinguished name of the object to read
     */
    public void setCommerceConfigName(String name) {
        configName = name;
    }

    /**
     * Get the attribute set read from the OnDemand server for the given config
     * object.  This will be empty until <code>execute</code> is called
     * successfully.
     */
    public Hashtable getLdapCommerceConfig() {
        return commerceConfig;
    }

    /**
     * After execution of the method, this will return the CommerceConfig
     * object created out of the attributes returned from the server
     */
    public CommerceConfig getCommerceConfig() {
        return ODConfig;
    }

    /**
     * OnDemandCommand#getReasonMessage implementation
     */
    public String getReasonMessage() {
        return reason;
    }
}
