/*
 * Looks up the distinguished name of the server behind a directory context's connection. The
 * constructor caches the context handle, the connection handle and the native thread group once.
 * getServerDN passes them to NetJNI.NWDSGetServerDN and returns the buffer it fills as a String.
 */
package com.novell.service.jncpv2.net;

import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.Connection;
import com.novell.service.session.xplat.NDSContext;

public class BasicNetGetServerDNService extends NetGetServerDNService
{
	protected NDSContext			context;
	protected int					hdlContext;
	protected Connection			connection;
	protected int					hdlConnection;
	protected int					threadGroup;

	protected static final String	KEY = "com.novell.service.session.xplat.GetServerDN.1029834512";

	public BasicNetGetServerDNService(NDSContext context) throws SessionException
	{
		this.context = context;
		hdlContext = context.getHandle();
		connection = context.getConnection();
		hdlConnection = connection.getHandle();
		threadGroup = context.getNativeHandle().threadGroup;
	}

	public final String getServerDN() throws SessionException
	{
		// 257 is only the starting capacity, and a StringBuffer grows if more text is appended.
		StringBuffer sb = new StringBuffer(257);
		int result = NetJNI.NWDSGetServerDN(threadGroup, hdlContext, hdlConnection, sb);
		if (result != 0)
			throw NSIExceptionBuilder.build(result);
		return new String(sb);
	}
}
