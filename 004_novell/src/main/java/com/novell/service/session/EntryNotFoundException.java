/*
 * SessionException subtype whose constructor only forwards its message to the superclass.
 */
package com.novell.service.session;

/**
 * This exception is thrown when an entry cannot be found.
 */
public class EntryNotFoundException extends SessionException {
    /**
     * Constructor for EntryNotFoundException.
     */
    public EntryNotFoundException(String message) {
	super(message);
    }
}
