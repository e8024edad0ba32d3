/*
 * AuthenticatorException whose no-message and cause-only constructors use the text I2L returns for
 * NO_AUTHENTICATOR_CHANNEL_SERVICE. The other constructors pass the message and cause straight
 * through.
 */
package com.novell.java.security;

public class NoAuthenticatorChannelServiceException extends AuthenticatorException
{
    public NoAuthenticatorChannelServiceException()
    {
        super(I2L.getString("NO_AUTHENTICATOR_CHANNEL_SERVICE"));
    }

    public NoAuthenticatorChannelServiceException(String msg)
    {
        super(msg);
    }

    public NoAuthenticatorChannelServiceException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public NoAuthenticatorChannelServiceException(Throwable cause)
    {
        this(I2L.getString("NO_AUTHENTICATOR_CHANNEL_SERVICE"), cause);
    }
}
