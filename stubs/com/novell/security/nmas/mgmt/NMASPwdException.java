// Stand-in for the password management API's NMASPwdException (com.novell.security.nmas.mgmt), written for this project.
package com.novell.security.nmas.mgmt;

public class NMASPwdException extends Exception {
    private final int retCode;

    public NMASPwdException(String message, int retCode) {
        super(message);
        this.retCode = retCode;
    }

    public int getNmasRetCode() {
        return retCode;
    }
}
