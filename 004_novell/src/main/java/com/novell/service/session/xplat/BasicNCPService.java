/*
 * Forwards fragmented requests for one Connection to ClxJNI.NWCCFragmentRequest and passes its
 * arguments through unchanged.
 */
package com.novell.service.session.xplat;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.clx.ClxJNI;
import com.novell.service.session.SessionException;

public class BasicNCPService
    implements com.novell.service.session.xplat.NCPService
{
    Connection conn;

    public BasicNCPService(Connection conn)
        throws SessionException
    {
        this.conn = conn;
    }

    public int fragmentRequest(int functionNumber, int subfunction, int replyLen, byte[][] requests, byte[][] replies)
        throws NSIException, SessionException
    {
        // The handle is read from conn on every call, and the native result and any exception go
        // straight back to the caller.
        return ClxJNI.NWCCFragmentRequest( conn.getHandle(
        ), functionNumber, subfunction, replyLen, requests, replies );
    }
}
