package com.novell.pi;

/**
 * Exception raised when dispatching fails.
 */
public class PIDispatchException extends PIException {
    /**
     * Constructs the exception with the specified message.
     *
     * @param message the detail message
     */
    public PIDispatchException(String message) {
        super(message);
    } 
}
