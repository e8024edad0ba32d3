package com.novell.java.security;

/**
 * Unchecked exception with an optional message, so callers need not declare it.
 */
public class ProviderException extends RuntimeException
{

    public ProviderException()
    {
    }

    public ProviderException(String s)
    {
        super(s);
    }
}
