package com.novell.commerce;

/**
 * A commerce read or write that the directory refused.
 */
public class CommerceException extends Exception {
    public CommerceException(String message) {
        super(message);
    }
}
