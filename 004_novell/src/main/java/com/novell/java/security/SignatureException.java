package com.novell.java.security;

/**
 * Checked GeneralSecurityException with an optional message and no extra state.
 */
public class SignatureException extends GeneralSecurityException
{

    public SignatureException()
    {
    }

    public SignatureException(String msg)
    {
        super(msg);
    }
}
