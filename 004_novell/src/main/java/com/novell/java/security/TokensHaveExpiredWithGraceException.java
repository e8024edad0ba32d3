/*
 * Subtype of TokensHaveExpiredException, so handlers for that type also catch it. Its no-message
 * and cause-only constructors use the text I2L returns for TOKENS_HAVE_EXPIRED_WITH_GRACE.
 */
package com.novell.java.security;

public class TokensHaveExpiredWithGraceException extends TokensHaveExpiredException
{
    public TokensHaveExpiredWithGraceException()
    {
        super(I2L.getString("TOKENS_HAVE_EXPIRED_WITH_GRACE"));
    }

    public TokensHaveExpiredWithGraceException(String msg)
    {
        super(msg);
    }

    public TokensHaveExpiredWithGraceException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public TokensHaveExpiredWithGraceException(Throwable cause)
    {
        this(I2L.getString("TOKENS_HAVE_EXPIRED_WITH_GRACE"), cause);
    }
}
