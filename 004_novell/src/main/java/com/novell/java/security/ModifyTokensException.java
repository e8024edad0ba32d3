/*
 * AuthenticatorException for token modification. Constructors without a message take the text I2L
 * returns for MODIFY_TOKENS, and the cause-only form keeps that text alongside the cause.
 */
package com.novell.java.security;

public class ModifyTokensException extends AuthenticatorException
{
    public ModifyTokensException()
    {
        super(I2L.getString("MODIFY_TOKENS"));
    }

    public ModifyTokensException(String msg)
    {
        super(msg);
    }

    public ModifyTokensException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public ModifyTokensException(Throwable cause)
    {
        this(I2L.getString("MODIFY_TOKENS"), cause);
    }
}
