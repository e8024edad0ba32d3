/*
 * Holds the server whose tree subclasses read; set it before parsing or applying.
 */
package com.novell.nps.sdk.ldap;

public class ldapBase {
    private ldapServer server = null;

    public void setServer(ldapServer s) {
        server = s;
    }

    public ldapServer getServer() {
        return server;
    }
}
