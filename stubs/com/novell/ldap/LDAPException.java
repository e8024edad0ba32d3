// Stand-in for the LDAP SDK's LDAPException (com.novell.ldap), written for this project over JNDI.
package com.novell.ldap;

public class LDAPException extends Exception {
    public static final int NO_SUCH_OBJECT = 32;
    private int resultCode;

    public LDAPException(String message, int resultCode) {
        super(message);
        this.resultCode = resultCode;
    }

    public LDAPException(javax.naming.NamingException e) {
        this(e.getMessage(), e instanceof javax.naming.NameNotFoundException ? NO_SUCH_OBJECT : 1);
        initCause(e);
    }

    public int getResultCode() {
        return resultCode;
    }
}
