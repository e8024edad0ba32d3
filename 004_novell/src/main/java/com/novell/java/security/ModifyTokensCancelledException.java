/*
 * Signals a cancelled token modification. It extends ModifyTokensException, so handlers for that
 * type also catch it, and the constructors without a message use the text I2L returns for
 * MODIFY_TOKENS_CANCELLED.
 */
package com.novell.java.security;

public class ModifyTokensCancelledException extends ModifyTokensException
{
    public ModifyTokensCancelledException()
    {
        super(I2L.getString("MODIFY_TOKENS_CANCELLED"));
    }

    public ModifyTokensCancelledException(String msg)
    {
        super(msg);
    }

    public ModifyTokensCancelledException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public ModifyTokensCancelledException(Throwable cause)
    {
        this(I2L.getString("MODIFY_TOKENS_CANCELLED"), cause);
    }
}
