/*
 * Turns a completion code or a caught failure into the NSIException to throw: client codes
 * (0x88xx) give a ClientException, server codes (0x89xx) a ServerException, others an
 * NSIException; an NSIException found in the failure or its root causes is passed on as it is.
 */
package com.novell.service.jncp;

import com.novell.java.lang.HasRootCause;

public class NSIExceptionBuilder
{
    public static NSIException build(int ccode)
    {
        switch (ccode & 0xFFFFFF00)
        {
            case 0x8800:
                return new ClientException(ccode);
            case 0x8900:
                return new ServerException(ccode);
            default:
                return new NSIException(ccode);
        }
    }

    public static NSIException build(Throwable e)
    {
        for (Throwable t = e; t != null;
             t = t instanceof HasRootCause ? ((HasRootCause) t).getRootCause() : null)
        {
            if (t instanceof NSIException)
                return (NSIException) t;
        }
        return new NSIException(String.valueOf(e.getMessage()), 0, e);
    }
}
