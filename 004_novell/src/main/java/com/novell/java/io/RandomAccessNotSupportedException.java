/*
 * Thrown by openStream when the object can't be opened for random access.
 */
package com.novell.java.io;

import java.io.IOException;

public class RandomAccessNotSupportedException extends IOException
{
    public RandomAccessNotSupportedException()
    {
    }

    public RandomAccessNotSupportedException(String message)
    {
        super(message);
    }
}
