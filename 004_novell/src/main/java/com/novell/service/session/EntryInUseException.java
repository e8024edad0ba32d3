/*
 * SessionException subtype whose only constructor passes the given message straight to
 * SessionException.
 */
package com.novell.service.session;

/**
 * This exception is thrown when an entry with the same name is already in use.
 */
public class EntryInUseException extends SessionException {
    /**
     * Constructor for EntryInUseException.
     * @param message The message associated with this exception
     */
    public EntryInUseException(String message) {
	super(message);
    }
}
