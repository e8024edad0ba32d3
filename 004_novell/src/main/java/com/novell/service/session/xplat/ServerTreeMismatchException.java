/*
 * An exception that reports two differing tree names inside its message.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;

/**
 * Thrown when two tree names that should match differ. The message lists
 * both names in the form "msg(primaryTree != connTree)".
 */
public class ServerTreeMismatchException extends SessionException
{
    public ServerTreeMismatchException(String msg, String primaryTree, String connTree)
    {
        // Plain concatenation, so msg "Login" with trees "A" and "B" gives "Login(A != B)", and a
        // null name prints as "null".
        super(msg + "(" + primaryTree + " != " + connTree + ")");
    }
}
