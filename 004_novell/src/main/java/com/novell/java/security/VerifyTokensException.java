/*
 * AuthenticatorException for token verification. Constructors without a message take the text I2L
 * returns for VERIFY_TOKENS, and the cause-only form keeps that text alongside the cause.
 */
package com.novell.java.security;

public class VerifyTokensException extends AuthenticatorException
{
    public VerifyTokensException()
    {
        super(I2L.getString("VERIFY_TOKENS"));
    }

    public VerifyTokensException(String msg)
    {
        super(msg);
    }

    public VerifyTokensException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public VerifyTokensException(Throwable cause)
    {
        this(I2L.getString("VERIFY_TOKENS"), cause);
    }
}
