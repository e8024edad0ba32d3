/*
 * A checked exception for a failed Command, built with no arguments, a message, or a message and a
 * cause.
 */
package com.novell.ecb;

/**
 * Thrown when a <code>Command</code> fails.
 */
public class CommandException extends Exception {

    public CommandException() {
    }

    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
