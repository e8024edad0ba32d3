/*
 * Checked GeneralSecurityException with an optional message and no extra state of its own.
 */
package com.novell.java.security;

public class NoSuchAlgorithmException extends GeneralSecurityException
{

    public NoSuchAlgorithmException()
    {
    }

    public NoSuchAlgorithmException(String msg)
    {
        super(msg);
    }
}
