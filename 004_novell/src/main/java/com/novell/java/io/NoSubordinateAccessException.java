/*
 * Thrown by openStream when the object has no subordinates to open.
 */
package com.novell.java.io;

import java.io.IOException;

public class NoSubordinateAccessException extends IOException
{
    public NoSubordinateAccessException()
    {
    }

    public NoSubordinateAccessException(String message)
    {
        super(message);
    }
}
