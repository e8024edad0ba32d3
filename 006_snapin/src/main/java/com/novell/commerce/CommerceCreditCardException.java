package com.novell.commerce;

/**
 * A purchase whose credit card charge failed.
 */
public class CommerceCreditCardException extends CommerceException {
    public CommerceCreditCardException(String message) {
        super(message);
    }
}
