/*
 * Creates the initial context for a file server: it builds a reference from the environment and
 * lets NamingManager turn it into a context, and every failure reaches the caller as a
 * NoInitialContextException carrying the cause.
 */
package com.novell.service.server;

import com.novell.utility.naming.URLParser;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;

/**
 * JNDI initial context factory implemenation for the
 * fileserver tree
 *
 */
public class ServerInitialContextFactory
	implements InitialContextFactory {
	/**
	 * Returns a new Initial server context.  This context is a fileserver object
	 *
	 * @param env The environment hashtable
	 *
	 * @return A new context previously specified, but not resolved
	 */

	public Context getInitialContext(Hashtable env) throws NamingException {
		try {
			
			String user = null;
			String password = null;

			String NWService = (String)env.get(Context.PROVIDER_URL);

			// parse the host of the provider URL; the result is not used
 			new URLParser(NWService).getHost();

			Context serverCtx
				= (Context)NamingManager.getObjectInstance(
					new ReferenceFactoryImpl().createReference(env),
					null,
					null,
					env);
			if(serverCtx != null)
				return serverCtx;
			// This exception is caught below and wrapped again, so the caller sees a
			// NoInitialContextException whose root cause is another one.
			throw new NoInitialContextException();
		} catch(Exception e)
		{
			NamingException e1 = new NoInitialContextException();
			e1.setRootCause(e);
			throw e1;
		}
	}
}
