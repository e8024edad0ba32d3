/*
 * Checked GeneralSecurityException with an optional message and no extra state of its own.
 */
package com.novell.java.security;

public class NoSuchProviderException extends GeneralSecurityException
{

    public NoSuchProviderException()
    {
    }

    public NoSuchProviderException(String msg)
    {
        super(msg);
    }
}
