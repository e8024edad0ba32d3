package com.novell.pi;

/**
 * Represents a general exception in the Portal Integrator
 * environment.  Other Portal Integrator exceptions can be derived
 * from this class.
 *
 */
public class PIException extends Exception {

    /**
     * Constructs the exception with the specified message.
     *
     * @param message the detail message
     */
    public PIException(String message) {
        super(message);
    }

}
