/*
 * InvalidStateException subtype with the fixed message "Not authenticated", the counterpart of
 * AlreadyAuthenticatedException.
 */
package com.novell.service.session;

/**
 * Thrown to indicate authenticate becomes in unauthenticated state 
 */
public class NotAuthenticatedException extends InvalidStateException {
    /**
     * The constructor with no arguments
     */
    public NotAuthenticatedException() {
        super("Not authenticated"); 
    }
}
