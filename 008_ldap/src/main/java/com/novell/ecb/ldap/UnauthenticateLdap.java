/*
 * Ends an authenticated session by disconnecting the connection. The command is ready only while
 * the inherited isAuthenticated check is true, and isUnauthenticated reports the opposite of that
 * check.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

public class UnauthenticateLdap extends LdapEntryBean {
    public UnauthenticateLdap() {
        super();
    }

    public UnauthenticateLdap(LdapConnection connection) {
        super(connection);
    }

    public boolean isReady() {
        if ((super.connection != null) && this.isAuthenticated()) {
            return true;
        } else {
            return false;
        }
    }

    public void execute() throws CommandException {
        this.unauthenticate();
    }

    public void reset() {}

    public boolean isUnauthenticated() {
        return !this.isAuthenticated();
    }

    private void unauthenticate() throws CommandException {    
        super.connection.disconnect();
    }
}
