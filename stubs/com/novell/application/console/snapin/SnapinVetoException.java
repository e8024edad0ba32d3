// Stand-in for the admin console's SnapinVetoException (com.novell.application.console.snapin).
package com.novell.application.console.snapin;

public class SnapinVetoException extends Exception {
    public SnapinVetoException(String message, SnapinEvent event) {
        super(message);
    }

    public SnapinVetoException(String message) {
        super(message);
    }
}
