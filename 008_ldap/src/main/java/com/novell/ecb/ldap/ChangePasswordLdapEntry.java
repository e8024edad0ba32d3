/*
 * Changes an entry's userPassword by sending one modify request over the LdapConnection held by
 * the LdapEntryBean superclass. The request removes the old value and adds the new one, the form
 * a directory accepts from a user changing their own password. The setters only store the entry
 * name and the two passwords. execute builds the
 * modification set from them and hands it to the connection's modify call. isReady requires the
 * connection, the name and both passwords, but execute does not check it, so callers run isReady
 * first.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;

/**
 * This class implements a <code>Command</code> object for changing the
 * password of an existing LDAP entry.
 * <p>
 * <b>Sample Usage</b>
 * <pre><code>
 * // Instantiate new change password Command
 * ChangePasswordLdapEntry password = new ChangePasswordLdapEntry();
 * password.setConnection(connection);
 * password.setName(name);
 * password.setOldPassword(oldPassword);
 * password.setNewPassword(newPassword);
 *
 * if (password.isReady() == true) {
 *     try {
 *         password.execute();
 *     }
 *     catch (CommandException cex) {
 *         // Change password operation failed.
 *     }
 * }
 * else {
 *     // Command not set properly
 * }
 * ...
 * </code></pre>
 */
public final class ChangePasswordLdapEntry extends LdapEntryBean {
    /**
     * A fully distinguished name that identifies the entry to change.
     */
    private String name;

    /**
     * The old password.
     *
     * @supplierCardinality 0..1
     */
    private transient String oldPassword;

    /**
     * The new password.
     *
     * @supplierCardinality 0..1
     */
    private transient String newPassword;

    /**
     * Default constructor.
     */
    public ChangePasswordLdapEntry() {
    }

    /**
     * Constructs a <code>ChangePasswordLdapEntry</code> with the specified
     * LDAP connection.
     */
    public ChangePasswordLdapEntry(LdapConnection connection) {
        // Only the connection is set; name and both passwords stay null, so isReady is false until
        // all three are supplied.
        super(connection);
    }

    /**
     * Constructs a <code>ChangePasswordLdapEntry</code> with the specified
     * LDAP command properties.
     *
     * @param connection    The LDAP connection to utilize.
     * @param name          The fully distinguished name of the entry to
     *                      change.
     * @param oldPassword   The old password.
     * @param newPassword   The new password.
     */
    public ChangePasswordLdapEntry(LdapConnection connection, String name,
        String oldPassword, String newPassword) {

        super(connection);
        setName(name);
        setOldPassword(oldPassword);
        setNewPassword(newPassword);
    }

    /**
     * Get the distinguished name of the entry to change.
     *
     * @return      The distinguished name of the entry to change.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the distinguished name of the entry to change.
     *
     * @param name  The distinguished name of the entry to change.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the old password.
     *
     * @param oldPassword The old password.
     */
    public void setOldPassword(String oldPassword) {
        // Both password fields are transient, so after serialization they come back null and
        // isReady is false until they are set again.
        this.oldPassword = oldPassword;
    }

    /**
     * Sets the new password.
     *
     * @param newPassword The new password.
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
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

        // Only null is tested, so empty strings for the name or either password still count as
        // set.
        if ((super.connection != null) && (name != null) &&
            (oldPassword != null) && (newPassword != null)) {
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
        // No isReady check is made; the modification is built from the current field values as
        // they stand.
        changePassword();
    }

    /**
     * Resets the command to a newly instantiated state.
     */
    @Override
    public void reset() {
        // No-op.
    }

    private void changePassword() throws CommandException {
        // Both modifications target userPassword and are added in order: first the removal naming
        // the old value, then the addition of the new value. The whole set goes out in the
        // single modify call below.
        LdapModificationSet modSet = new LdapModificationSet();
        modSet.add(DirContext.REMOVE_ATTRIBUTE, new
            BasicAttribute("userPassword", oldPassword));
        modSet.add(DirContext.ADD_ATTRIBUTE, new
            BasicAttribute("userPassword", newPassword));

        // Any failure propagates out of execute unchanged, and the stored name and passwords are
        // kept either way, since reset does nothing.
        super.connection.modify(name, modSet);
    }
}
