/*
 * Turns a server Reference into a ServerDirContext. It reads the provider URL from the reference
 * and copies the environment with that URL. It then finds or creates a session manager and stores
 * the session for that address under java.naming.session, which the ServerDirContext constructor
 * requires.
 */
package com.novell.service.server;

import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

/**
 * JNDI object factory for the fileserver service
 *
 */
public class ServerObjectFactory implements ObjectFactory {


	/**
	 * Builds a server context from a reference object
	 *
	 * @param tmp A reference object
	 * @param name Name of the object
	 * @param parent Parent name context
	 * @param environment The Hashtable of the current environment
	 *
	 * @return The object requested
	 */
	public Object getObjectInstance(Object tmp, Name name, Context parent, 
		Hashtable environment) throws Exception {

		// The object must be a Reference holding a StringRefAddr for the provider URL; otherwise
		// the cast or the missing address raises an exception out of this method.
		Reference reference;
		String addr;
 
		if(environment == null) {
			environment = new Hashtable();
		}

		/*
		 * Get the reference for this fileserver
		 */
		reference = (Reference)tmp;

		// get the provider URL
		addr = (String)((StringRefAddr)reference.get(Context.PROVIDER_URL))
			.getContent();
		// Working on a clone leaves the caller's environment untouched.
		Hashtable cEnv = (Hashtable)environment.clone();
		cEnv.put(Context.PROVIDER_URL, addr);
  		SessionManager sesMgr;
		// get the session manager
		if((sesMgr
			= (SessionManager)cEnv.get("java.naming.session.manager")) 
			== null)
		{
			/* 
			 * Start out using the defaults and let the context loop through them
			 */
			SessionEnv e = new SessionEnv();
			e.put("com.novell.service.session.spi.InitialSessionFactory", 
				"com.novell.service.session.nds.NDSInitialSessionFactory" 
				+ ":" + 
				"com.novell.service.session.bindery." 
				+ "BinderyInitialSessionFactory");
			sesMgr = SessionManagerFactory.getSessionManager(e);
			// Storing the manager in cEnv lets the new context, and the child environments it
			// clones, reuse it instead of creating another.
			cEnv.put("java.naming.session.manager", sesMgr);
		}

		// get this sessiont top
		cEnv.put("java.naming.session", sesMgr.getSessionTop(addr));

		// return the context with updates and a copy of the environment
		return new ServerDirContext(cEnv);
	}
}
