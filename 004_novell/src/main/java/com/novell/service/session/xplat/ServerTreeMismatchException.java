/*
 * An exception that reports two differing tree names inside its message.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;

/**
 * Thrown when two tree names that should match differ. The message lists
 * both names in the form "serverName(primaryTree != connTree)".
 */
public class ServerTreeMismatchException extends SessionException
{
    public ServerTreeMismatchException(String serverName, String primaryTree, String connTree)
    {
        // Plain concatenation, so serverName "FS1" with trees "A" and "B" gives "FS1(A != B)", and a
        // null name prints as "null".
        super(serverName + "(" + primaryTree + " != " + connTree + ")");
    }
}
