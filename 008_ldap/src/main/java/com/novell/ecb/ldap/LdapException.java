/*
 * Command failure for directory errors that carries a cause and result codes, both set after
 * construction rather than passed to the constructor.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

/**
 * An LDAP error with its result codes; LdapExceptionFactory picks the subclass.
 */
public class LdapException extends CommandException {

    private Throwable rootCause;
    private Integer[] resultCodes = new Integer[0];

    public LdapException(String message) {
        super(message);
    }

    public void setRootCause(Throwable rootCause) {
        this.rootCause = rootCause;
    }

    /**
     * Overrides Throwable's cause with the one given to setRootCause, so it stays null until that
     * is called.
     */
    public Throwable getCause() {
        return rootCause;
    }

    public void setResultCodes(Integer[] resultCodes) {
        this.resultCodes = resultCodes;
    }
}
