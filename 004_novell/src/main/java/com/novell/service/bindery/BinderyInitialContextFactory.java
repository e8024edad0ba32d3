package com.novell.service.bindery;

import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManagerFactory;
import com.novell.utility.naming.URLParser;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.naming.spi.InitialContextFactory;

public class BinderyInitialContextFactory implements InitialContextFactory
{
	public Context getInitialContext(Hashtable environment) throws NamingException
	{
		if (environment == null)
			throw new NullPointerException("hash");
		
		// Check the properties to see whether the session and session manager have been provided.
		BinderyEnvironment env = new BinderyEnvironment(environment);
		Session session = null;
		
		try
		{
			Session manager = env.getSessionManager();
			if (manager == null)
			{
				// Build up the initial session factory locations. The NDS initial session factory always comes first.
				SessionEnv sessionEnvironment = new SessionEnv();
				sessionEnvironment.put("com.novell.service.session.spi.InitialSessionFactory", "com.novell.service.session.nds.NDSInitialSessionFactory:com.novell.service.session.bindery.BinderyInitialSessionFactory");
				
				// Get the session manager.
				manager = SessionManagerFactory.getSessionManager(sessionEnvironment);
				env.addToEnvironment("java.naming.session.manager", manager);
			}
			
			// Check to see if the session has also been provided.
			session = env.getSession();
			if (session == null)
			{
				// Get the provider URL, it is really just the host address.
				String providerURL = env.getProviderURL();
				URLParser psURL = new URLParser(providerURL);
				session = manager.getSessionTop(psURL.getHost());
				env.addToEnvironment("java.naming.session", session);
			}
			
			if (session == null)
				throw new NoInitialContextException(Context.PROVIDER_URL);
		}
		catch (SessionException sessionException)
		{
			// Process the exception. A session exception either means that there was a problem during the creation
			// of the session manager or a problem during the creation of the session.
			NamingException ne = new NamingException();
			ne.setRootCause(sessionException);
			throw ne;
		}
		
		// Create and return the new context.
		return new BinderyDirContext(env);
	}
}
