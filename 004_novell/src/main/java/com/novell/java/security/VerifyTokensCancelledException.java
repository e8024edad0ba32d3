/*
 * Subtype of VerifyTokensException, so handlers for that type also catch it. Its no-message and
 * cause-only constructors use the text I2L returns for VERIFY_TOKENS_CANCELLED.
 */
package com.novell.java.security;

public class VerifyTokensCancelledException extends VerifyTokensException
{
    public VerifyTokensCancelledException()
    {
        super(I2L.getString("VERIFY_TOKENS_CANCELLED"));
    }

    public VerifyTokensCancelledException(String msg)
    {
        super(msg);
    }

    public VerifyTokensCancelledException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public VerifyTokensCancelledException(Throwable cause)
    {
        this(I2L.getString("VERIFY_TOKENS_CANCELLED"), cause);
    }
}
