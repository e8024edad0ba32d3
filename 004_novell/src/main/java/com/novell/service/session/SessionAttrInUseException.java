package com.novell.service.session;

/**
 * attribute is already set to some value.
 */
public class SessionAttrInUseException extends SessionException {
    /**
     * Constructor for SessionAttrInUseException.
     */
    public SessionAttrInUseException(String msg) {
	super(msg);
    }
}
