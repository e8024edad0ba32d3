/*
 * Base class for the state errors in this package: AlreadyAuthenticatedException and
 * NotAuthenticatedException extend it, and both of its constructors forward straight to
 * SessionException.
 */
package com.novell.service.session;

/**
 * A specific execution state is required prior to calling a method
 * on a <code>Session</code>. 
 * If the specific state is not satisfied, this exception is thrown.
 */
public class InvalidStateException extends SessionException {
    /**
     * Constructor for InvalidStateException.
     */
    public InvalidStateException(String msg) {
        super(msg);
    }

    public InvalidStateException(String msg, Throwable ex) {
        super(msg, ex);
    }
}
