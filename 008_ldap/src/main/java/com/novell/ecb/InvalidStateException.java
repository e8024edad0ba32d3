package com.novell.ecb;

/**
 * Thrown when a <code>Command</code> is executed with properties that do not fit together.
 */
public class InvalidStateException extends CommandException {

    public InvalidStateException() {
        super("isReady() == false");
    }
}
