/*
 * AuthenticatorException whose no-message and cause-only constructors use the text I2L returns for
 * NO_AUTHENTICATOR_PROTOCOL_SERVICE. The other constructors pass the message and cause straight
 * through.
 */
package com.novell.java.security;

public class NoAuthenticatorProtocolServiceException extends AuthenticatorException
{
    public NoAuthenticatorProtocolServiceException()
    {
        super(I2L.getString("NO_AUTHENTICATOR_PROTOCOL_SERVICE"));
    }

    public NoAuthenticatorProtocolServiceException(String msg)
    {
        super(msg);
    }

    public NoAuthenticatorProtocolServiceException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public NoAuthenticatorProtocolServiceException(Throwable cause)
    {
        this(I2L.getString("NO_AUTHENTICATOR_PROTOCOL_SERVICE"), cause);
    }
}
