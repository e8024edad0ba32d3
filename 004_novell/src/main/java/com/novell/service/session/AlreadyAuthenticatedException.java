/*
 * Fixed-message subtype of InvalidStateException, so any handler that catches
 * InvalidStateException also catches this one.
 */
package com.novell.service.session;

/**
 * Thrown to indicate authenticate has already been called and it is
 * in authenticated state or unauthenticate has not been called 
 */
public class AlreadyAuthenticatedException extends InvalidStateException {
    /**
     * The constructor with no arguments
     */
    public AlreadyAuthenticatedException() {
        super("Already authenticated");
    }
}
