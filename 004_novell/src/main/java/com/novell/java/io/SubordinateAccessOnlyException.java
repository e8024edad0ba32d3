/*
 * Thrown by openStream when only the subordinates of the object (not the object itself) can be opened.
 */
package com.novell.java.io;

import java.io.IOException;

public class SubordinateAccessOnlyException extends IOException
{
    public SubordinateAccessOnlyException()
    {
    }

    public SubordinateAccessOnlyException(String message)
    {
        super(message);
    }
}
