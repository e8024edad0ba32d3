// Stand-in for the LDAP SDK's LDAPSocketFactory (com.novell.ldap): marks how a connection opens its socket.
package com.novell.ldap;

public interface LDAPSocketFactory {
}
