/*
 * SessionException that can also carry a list of root-cause exceptions through HasRootCauses.
 * setRootCauses replaces the list with a copy, getRootCauses enumerates it, and toString adds a
 * hint whenever the list is not empty.
 */
package com.novell.service.session;

import java.util.Vector;

/**
 * Invalid domain name information is provided.
 */
public class InvalidDomainNameException extends SessionException 
        implements com.novell.java.lang.HasRootCauses {

    /**
     * Starts out empty, so getRootCauses returns an empty enumeration until setRootCauses is
     * called.
     */
    protected Vector rootExceptions = new Vector(0, 1);

    /**
     * Create a new InvalidDomainNameException with the specified detail message.
     *
     * @param msg
     * The exception message.
     */
    public InvalidDomainNameException(String msg) {
        super(msg);
    }

    /**
     * Create a new InvalidDomainNameException with the specified detail message.
     *
     * @param msg
     * The exception message.
     * @param ex
     * The exception object associated with this exception, If not null.
     */
    public InvalidDomainNameException(String msg, Throwable ex) {
        super(msg, ex);
    }

    /**
     * Get the root causes exceptions associated with this exception.
     *
     */
    public java.util.Enumeration getRootCauses() {
        return rootExceptions.elements();
    }

    /**
     * Set the root causes exceptions associated with this exception.
     *
     */
    public void setRootCauses(Vector rootCauses) {
        if (rootCauses == null)
            throw new NullPointerException("rootCauses");
        // Because of the clone, later changes to the caller's Vector do not alter this list, but
        // the exception objects themselves stay shared.
        rootExceptions = (Vector) rootCauses.clone(); // shallow copy of the list
    }

    /**
     * Return a detailed message for this exception, noting any root causes.
     */
    public String toString() {
        String theMessage = super.toString();

        // For example, an exception with one root cause prints its usual text followed by "; check
        // root causes".
        if (!rootExceptions.isEmpty()) {
            theMessage = theMessage + "; check root causes";
        }
        return theMessage;
    }

}
