/*
 * Checked exception with an optional message, for general portal failures.
 */
package com.novell.nps;

/**
 * Generic Portal Exception.
 *
 */
public class PortalException extends Exception {
    public PortalException()
    {
        super();
    }
    public PortalException(String str)
    {
        super(str);
    }
};
