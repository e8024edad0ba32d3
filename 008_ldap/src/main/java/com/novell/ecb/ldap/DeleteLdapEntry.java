/*
 * Deletes one directory entry by distinguished name over the inherited LdapConnection, optionally
 * first checking that a trustee holds the Delete right on that same entry. With a trustee set,
 * execute asks for the trustee's effective entry rights through an extended operation. If the
 * Delete right is missing, it throws a CommandException before any delete is sent. reset does
 * nothing, so the name and trustee stay set after a run and a second execute repeats the same
 * request.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import com.novell.ecb.ldap.operation.GetEffectiveRightsResponse;
import com.novell.ecb.ldap.rights.NdsEntryRights;

/**
 * This class implements a <code>Command</code> object for removing an LDAP
 * entry from a directory. A trustee may be specified to require the deletion
 * requester to have Delete rights on the object being removed.
 * <p>
 * <b>Sample Usage</b>
 * <pre><code>
 * // Instantiate new delete Command
 * DeleteLdapEntry deleteCommand = new DeleteLdapEntry();
 * deleteCommand.setConnection(connection);
 * deleteCommand.setName(<i>dn</i>);
 *
 * if (deleteCommand.isReady() == true) {
 *     try {
 *         deleteCommand.execute();
 *     }
 *     catch (CommandException cex) {
 *         // Deletion operation failed.
 *     }
 * }
 * else {
 *     // Command not set properly
 * }
 * ...
 * </code></pre>
 */
public class DeleteLdapEntry extends LdapEntryBean {
    /**
     * A distinguished name that identifies the entry to delete.
     */
    private String name;

    /**
     * If set, specifies the trustee to verify that a Delete right
     * exists on the entry for this trustee.
     */
    private String trustee;

    /**
     * Default constructor.
     */
    public DeleteLdapEntry() {
    }

    /**
     * Constructs a <code>DeleteLdapEntry</code> with the specified
     * LDAP connection.
     */
    public DeleteLdapEntry(LdapConnection connection) {
        super(connection);
    }

    /**
     * Constructs a <code>DeleteLdapEntry</code> with the specified
     * LDAP command properties.
     *
     * @param connection    The LDAP connection to utilize.
     * @param name          The distinguished name of the object to remove.
     */
    public DeleteLdapEntry(LdapConnection connection, String name) {
        // The trustee stays null, so execute deletes without a rights check unless setTrustee is
        // called.
        super(connection);
        setName(name);
    }

    /**
     * Get the distinguished name of the object to delete.
     *
     * @return      The distinguished name of the object to delete.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the distinguished name of the object to delete.
     *
     * @param name  The distinguished name of the object to delete.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the trustee to verify Delete rights on the entry.
     *
     * @return      The trustee to verify Delete rights on the entry.
     */
    public String getTrustee() {
        return trustee;
    }

    /**
     * Sets the trustee to verify Delete rights on the entry.
     *
     * @param trustee  The trustee to verify Delete rights on the entry.
     */
    public void setTrustee(String trustee) {
        // A non-null value turns on the Delete-right check in execute; setting null removes it.
        this.trustee = trustee;
    }

    /**
     * Determines whether the <code>Command</code> object is ready for
     * execution based upon its property settings. This method verifies
     * that all required property data has been properly set.
     *
     * @return true if and only if all required properties are set.
     */
    public boolean isReady() {
        boolean ready = false;

        // The trustee is optional and is not tested here.
        if ((connection != null) && (name != null)) {
            ready = true;
        }

        return ready;
    }

    /**
     * Performs the specified command using current property settings. If
     * <code>isReady()</code> returns true, a <code>CommandException</code>
     * is thrown if the command fails. Otherwise, the execution is silently
     * aborted.
     *
     * @exception CommandException thrown if the command fails.
     */
    public void execute() throws CommandException {
        // Without a connection and name the run is silently aborted; the rights request and the
        // delete use the name exactly as stored.
        if (isReady()) {
            deleteEntry();
        }
    }

    /**
     * Resets the command to a newly instantiated state.
     */
    @Override
    public void reset() {
        // No-op.
    }

    private void deleteEntry() throws CommandException {
        // If a trustee is specified, determine if the trustee has Delete Entry
        // rights on the entry.
        if (trustee != null) {
            // Unlike CreateLdapEntry, the rights are requested on the entry itself rather than its
            // parent, using the two-argument request without an attribute name.
            GetEffectiveRightsRequest request =
                new GetEffectiveRightsRequest(name, trustee);
            GetEffectiveRightsResponse response =
                (GetEffectiveRightsResponse)super.connection.extendedOperation(
                request);
            NdsEntryRights entryRights =
                (NdsEntryRights)response.getRights();
            // Without the Delete right, the command throws and the delete below is never sent.
            if (!entryRights.hasDelete()) {
                throw new CommandException("DeleteLdapEntry.deleteEntry()");
            }
        }

        // A failure here propagates out of execute, and the name is kept for a retry, since reset
        // does nothing.
        super.connection.delete(name);
    }
}
