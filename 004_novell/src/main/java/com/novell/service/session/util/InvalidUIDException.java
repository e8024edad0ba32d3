/*
 * Thrown by JVMUID when a UID names no storage, or storage that the caller may not write.
 */
package com.novell.service.session.util;

public class InvalidUIDException extends Exception
{
    public InvalidUIDException()
    {
    }

    public InvalidUIDException(String message)
    {
        super(message);
    }
}
