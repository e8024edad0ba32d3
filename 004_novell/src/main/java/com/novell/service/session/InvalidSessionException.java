/*
 * SessionException subtype with a message-only constructor and one that also passes an underlying
 * cause on to SessionException.
 */
package com.novell.service.session;

/**
 * Thrown to indicate a Session has invalidation called on it thus it
 * cannot be used anymore.
 */
public class InvalidSessionException extends SessionException {
    /**
     * Constructor with a detail message.
     */
    public InvalidSessionException(String s) {
        super(s);
    }

    public InvalidSessionException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
