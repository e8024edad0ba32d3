package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;

/**
 * Read the distinguished name of a user's budget holder role object and
 * read that role object
 */
public class ReadBudgetHolder implements OnDemandCommand {
    private PortalConnection connection = null;
    private String userDN = "";
    private String roleFullName = "";
    private BudgetHolderRole role = null;
    private String reason = "";

    public ReadBudgetHolder() {
    }

    /**
     * Create a new instance of the class
     *
     * @param connection the connection to use
     * @param userDN the distinguished name of the user to read
     */
    public ReadBudgetHolder(PortalConnection connection, String userDN) {
        this.connection = connection;
        this.userDN = userDN;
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
        if ((userDN == null) || (userDN.length() == 0)) {
            reason = CommandResources.getString("userDNNotSet");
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

        try {
            // Read the role name
            roleFullName = connection.readStringAttribute(userDN, "commerceBudgetHolder");

            // If the user has a budget holder role, read the role object
            // from the server into a BudgetHolderRole object.
            if (roleFullName != null && roleFullName.length() > 0) {
                ReadRoleObject readCmd = null;
                try {
                    readCmd = new ReadRoleObject(connection, roleFullName);
                    readCmd.execute();
                    role = readCmd.getRole();
                } catch (OnDemandException ode) {
                    Object[] args = {roleFullName, ode.getMessage()};
                    throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), ode);
                }
            }
        } // end of try

        catch (PortalDirectoryException pe) {
            Object[] args = {userDN, pe.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), pe);
        }
    }

    /**
     * @see OnDemandCommand#reset()
     */
    public void reset() {
        reason = "";
        roleFullName = "";
        role = null;
    }

    /**
     * Set the connection which will be used to read the attributes
     *
     * @param conn used to read attributes
     */
    public void setConnection(PortalConnection conn) {
        connection = conn;
    }

    /**
     * Set the distinguished name for the given user
     *
     * @param dn the distinguished name to read
     */
    public void setUserDN(String dn) {
        userDN = dn;
    }

    /**
     * Get the <code>BudgetHolderRole</code> object read from the server
     */
    public BudgetHolderRole getRole() {
        return role;
     }

    public String getRoleFullName() {
        return roleFullName;
    }
    /**
     * If the method <code>isReady</code> returned <code>false</code>, this
     * method can be called to get the reason.
     */
    public String getReasonMessage() {
        return reason;
    }
}
