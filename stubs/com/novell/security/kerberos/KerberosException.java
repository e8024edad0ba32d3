// Stand-in for the Kerberos management API's KerberosException (com.novell.security.kerberos), written for this project.
package com.novell.security.kerberos;

public class KerberosException extends Exception {
    public KerberosException(String message) {
        super(message);
    }
}
