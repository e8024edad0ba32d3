/*
 * SessionException subtype with two constructors, one taking a message and one also taking a
 * cause, both forwarded unchanged.
 */
package com.novell.service.session;

/**
 * User name information provided is in error.
 */
public class InvalidUserNameException extends SessionException {
    /**
     * Constructor for InvalidUserNameException.
     */
    public InvalidUserNameException(String msg) {
	super(msg);
    }

    public InvalidUserNameException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
