package com.novell.service.session;

/**
 * attribute is not set a value.
 */
public class SessionAttrNotFoundException extends SessionException {
    /**
     * Constructor for SessionAttrNotFoundException.
     */
    public SessionAttrNotFoundException(String msg) {
	super(msg);
    }
}
