// Stand-in for the LDAP SDK's LDAPJSSESecureSocketFactory (com.novell.ldap): connections made while it is set use ldaps (JSSE).
package com.novell.ldap;

public class LDAPJSSESecureSocketFactory implements LDAPSocketFactory {
}
