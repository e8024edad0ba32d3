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
 * Read a budget holder role object: its occupants and its current budget
 * holder
 */
public class ReadRoleObject implements OnDemandCommand
{
    private PortalConnection connection = null;
    private String roleFullName = "";
    private BudgetHolderRole role = null;
    private String reason = "";

    public ReadRoleObject() {
    }

    /**
     * Create a new instance of the class
     *
     * @param connection the connection to use
     * @param roleFullName the distinguished name of the role object to read
     */
    public ReadRoleObject(PortalConnection connection, String roleFullName) {
        this.connection = connection;
        this.roleFullName = roleFullName;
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
        if ((roleFullName == null) || (roleFullName.length() == 0)) {
            reason = CommandResources.getString("objectDNNotSet");
            return false;
        }
        return true;
    }

    /**
     * @see OnDemandCommand#execute()
     */
    public void execute() throws OnDemandException
    {
        // Make sure the current instance is in ready state
        if (!isReady())
            throw new OnDemandException(CommandResources.getString("invalidState") +
                " " + reason);

        // Read the attribute
        Hashtable roleAttrs = new Hashtable();
        Object obj = null;
        obj = new PortalObjectAttribute("roleOccupant", PortalObjectAttribute.ATTR_TYPE_MULTI_STRING, null);
        roleAttrs.put("roleOccupant", obj);
        obj = new PortalObjectAttribute("commerceCurrentBudgetHolder", PortalObjectAttribute.ATTR_TYPE_STRING, null);
        roleAttrs.put("commerceCurrentBudgetHolder", obj);

        try {
            connection.readAttributes(roleFullName, roleAttrs);
        }
        catch (PortalDirectoryException pe) {
            Object[] args = {roleFullName, pe.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), pe);
        }

        // We found the role, so save it in the BudgetHolderRole object
        role = new BudgetHolderRole(roleFullName);

        // Save the occupants in the role
        String[] occupants = ((PortalObjectAttribute)roleAttrs.get("roleOccupant")).getStringValues();
        role.setBudgetHolderList(occupants);

        // Save information about the current budget holder if we have it
        String currentHolder = ((PortalObjectAttribute)roleAttrs.get("commerceCurrentBudgetHolder")).getStringValue();
        if ((currentHolder != null) && (currentHolder.length() > 0)) {
            role.setCurrentBudgetHolder(currentHolder);
            try {
                // If we can read the current budget holder, save email information
                Vector emails = connection.readMultiStringAttribute(currentHolder,
                                               "mail");
                String[] addresses = new String[emails.size()];
                emails.toArray(addresses);
                role.setCurrentBudgetHolderEmails(addresses);
            }
            catch (PortalDirectoryException pe) {;} // Do nothing
        }
    }

    /**
     * @see OnDemandCommand#reset()
     */
    public void reset() {
        reason = "";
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
     * Set the distinguished name for the given budget role
     *
     * @param roleFullName the distinguished name to read
     */
    public void setRoleFullName(String roleFullName) {
        this.roleFullName = roleFullName;
    }

    /**
     * Get the <code>BudgetHolderRole</code> object read from the server
     */
    public BudgetHolderRole getRole() {
        return role;
    }

    /**
     * If the method <code>isReady</code> returned <code>false</code>, this
     * method can be called to get the reason.
     */
    public String getReasonMessage() {
        return reason;
    }
}
