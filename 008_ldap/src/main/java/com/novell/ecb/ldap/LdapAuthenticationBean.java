/*
 * Holds the state that the LDAP authentication commands share: the LdapConnection they bind
 * through and the controls sent at connect time. Subclasses store their own credentials and call
 * connect on this connection in execute. Callers then read the outcome through isAuthenticated and
 * getResponseControls, both of which ask the connection. The connection starts as a new
 * LdapConnection, so a command can run without being given one. AuthenticateLdap and
 * ContextlessLoginLdap set it to null in reset, and a new one must then be supplied through
 * setLdapConnection or setConnection.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.Authenticatable;
import com.novell.ecb.Command;
import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;

import java.io.Serializable;

import javax.naming.ldap.Control;

/**
 * The base class for LDAP commands used for authentication.  This class
 * provides the methods for asserting and returning the authenticated credentials.
 *
 * @see Command
 * @see Authenticatable
 */
public abstract class LdapAuthenticationBean
    implements Authenticatable, Command, Serializable {

    /**
     * This <code>Command</code>'s connection to an LDAP source.
     * @supplierCardinality 0..1
     */
    protected LdapConnection connection = new LdapConnection();

    /**
     * The LDAP connect controls.
     */
    protected Control[] connectControls;

    /**
     * Get the <code>LdapConnection</code> used to perform this command.
     *
     * @return returns the connection used by this command.
     */
    public LdapConnection getLdapConnection() {
        // Returns the live connection, so a bind done by execute is visible through the returned
        // object.
        return this.connection;
    }

    /**
     * Sets the <code>LdapConnection</code> used by this command.
     *
     * @param connection The new connection to use.
     */
    public void setLdapConnection(LdapConnection connection)
        throws CommandException {
        // Null is accepted, and isAuthenticated then reports false instead of failing.
        this.connection = connection;
    }

    /**
     * Returns the array of controls passed during connect time to
     * the LDAP server.
     */
    public Control[] getConnectControls() {
        return connectControls;
    }

    /**
     * Sets the array of controls that are passed during connect time
     * to the LDAP server.
     */
    public void setConnectControls(Control[] connectControls)
        throws CommandException {
        // The array reference is stored as given and passed to connect by subclasses on each
        // execute, so changes made to the array before execute are sent.
        this.connectControls = connectControls;
    }

    /**
     * Returns the LDAP connect/LDAP bind response controls sent by the LDAP
     * server in response to the LDAP connect/LDAP bind.
     *
     * @return  A possibly null array of <code>javax.naming.ldap.Control</code>
     *          instances. If obtaining them raises an
     *          <code>LdapException</code>, <code>null</code> is returned.
     */
    public Control[] getResponseControls() {
        Control[] controls;

        if (connection == null) {
            return null;
        }

        try {
            // An LdapException while fetching the controls is turned into a null result, the same
            // value returned when the connection reports no controls.
            controls = connection.getResponseControls();
        }
        catch (LdapException ldapEx) {
            controls = null;
        }

        return controls;
    }

    /**
     * Returns the current status of authentication for this <code>Authenticatable</code>.
     *
     * @return <code>false</code> if no connection is set, otherwise the
     * authentication status of the connection.
     */
    public boolean isAuthenticated() {
        // A null connection, as after a subclass reset, counts as not authenticated.
        if (this.connection == null) {
            return false;
        }
        return this.connection.isAuthenticated();
    }

    /**
     * Sets the <code>Connection</code> to perform this <code>Command</code>.
     * The <code>Connection</code> specified must be an
     * <code>LdapConnection</code>.
     *
     * @param connection The <code>Connection</code> to use to execute this
     * <code>Command</code>.
     * @throws IllegalArgumentException if the <code>Connection</code> specified
     * is not an <code>LdapConnection</code>.
     */
    public void setConnection(Connection connection) {
        // Only LdapConnection instances are accepted; any other Connection type raises
        // IllegalArgumentException carrying its class name and leaves the current connection
        // unchanged.
        if (connection instanceof LdapConnection) {
            this.connection = (LdapConnection) connection;
        }
        else {
            throw new IllegalArgumentException(connection.getClass().getName());
        }
    }

    /*
     * Get the Connection used to execute this Command
     */
    public Connection getConnection() {
        // Returns the same object as getLdapConnection, typed as the generic Connection.
        return this.connection;
    }

    /**
     * Determines whether the <code>Command</code> object is ready for
     * execution based upon its property settings. This method verifies
     * that all required property data has been properly set.
     *
     * @return true if and only if all required properties are set.
     * @see #isAuthenticated()
     * @see #reset()
     */
    public abstract boolean isReady();

    /**
     * Performs this <code>Authenticatable</code>'s
     * operation using current property settings. If
     * <code>isReady()</code> returns true, a <code>CommandException</code>
     * is thrown if the command fails. Otherwise, the operation is silently
     * aborted.
     *
     * @exception CommandException If a exception occurs while performing this
     * operation.
     */
    public abstract void execute() throws CommandException;

    /**
     * Resets the <code>Authenticatable</code>.
     */
    public abstract void reset();

}
