/*
 * A NamingException subtype with a single message constructor, so callers can catch an aborted
 * partition operation apart from other naming failures.
 */
package com.novell.service.nds.naming;

import javax.naming.NamingException;

/**
 * Thrown when a partitioning operation is aborted
 */
public class OperationAbortedException extends NamingException
{
    /**
     * Use this constructor to create an exception with an explanation.
     */
    public OperationAbortedException(String explanation)
    {
        super(explanation);
    }
}
