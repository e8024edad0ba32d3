/*
 * LoginException whose no-message and cause-only constructors use the text I2L returns for
 * TOKENS_HAVE_EXPIRED. The other constructors pass the message and cause straight through.
 */
package com.novell.java.security;

public class TokensHaveExpiredException extends LoginException
{
    public TokensHaveExpiredException()
    {
        super(I2L.getString("TOKENS_HAVE_EXPIRED"));
    }

    public TokensHaveExpiredException(String msg)
    {
        super(msg);
    }

    public TokensHaveExpiredException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public TokensHaveExpiredException(Throwable cause)
    {
        this(I2L.getString("TOKENS_HAVE_EXPIRED"), cause);
    }
}
