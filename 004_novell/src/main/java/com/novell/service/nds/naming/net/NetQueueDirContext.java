/*
 * Directory context for queue entries that finds the queue's host server and, on demand, builds a
 * next-naming-system object for it. The host server's distinguished name is read from the entry's
 * "Host Server" attribute, and getServerName reduces it to one typeless component. getResourceID
 * asks that server's network service to map this entry's name to an ID. getNNSP puts the host
 * server session, the server name and that ID into an environment, gets a Reference from a factory
 * loaded by class name, resolves it through NamingManager and caches the result.
 */
package com.novell.service.nds.naming.net;

import com.novell.java.lang.IntegerBuffer;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.NdsDistinguishedName;
import com.novell.service.nds.NdsObjectInfo;
import com.novell.service.nds.naming.NdsName;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnumerator;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManagerFactory;
import com.novell.utility.naming.spi.ReferenceFactory;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.NamingManager;

public class NetQueueDirContext 
	extends NetDirContext 
{
	/**
	 * Cached next-naming-system object; stays null until getNNSP succeeds.
	 */
	private Object nnsp;

	protected NetQueueDirContext(String rfc1779Dn, NdsObjectInfo objInfo, NetEnvironment environment)
		throws NamingException
	{
		super(rfc1779Dn, objInfo, environment);
	}

	private String getServerName()
		throws NamingException
	{
		// Parses the host server name, drops attribute types, and keeps the component at index
		// size()-1 of the result.
		Name cName = ((NdsName) nameParser.parse(getHostServer())).getTypelessName();
		return(cName.get(cName.size() - 1));
	}
	
	private String getHostServer()
		throws NamingException
	{
		String attrToRetrieve[] = new String[1];
		attrToRetrieve[0] = "Host Server";
		// Requests only this one attribute and takes its first value as a distinguished name.
		return(((NdsDistinguishedName) getAttributes("", attrToRetrieve).get("Host Server").getAll().nextElement()).getDistinguishedName());
	}
	
	private Session getHostServerSession()
		throws NamingException, SessionException
	{
		// Found through the environment's session manager: first the session for this tree, then,
		// within it, the session for the host server.
		return(environment.getSessionManager().findSession(getTreeName()).getSession(getHostServer()));
	}

	public NetService getService(String serverName)
		throws NamingException
	{
		Session ses;
		NetService svc = null;

		try
		{
			ses = getSession(serverName);
			svc = (NetService)ses.getService("com.novell.service.jncpv2.net.BasicNetService.1039844522");
		}
		catch (SessionException e)
		{
			// A SessionException from finding the session or the service is rethrown as
			// AuthenticationException, with the original as root cause.
			NamingException e1 = new AuthenticationException();
			e1.setRootCause(e);
			throw e1;
		}
		
		return (svc);
	}
	
	public Session getSession(String server)
		throws NamingException
	{
		Session	sm;
		SessionEnumerator sessions;
		Session	session = null;
		
		SessionEnv	env=new SessionEnv();  
		
		try
		{  
			// Builds its own session manager, configured with two initial session factories
			// separated by a colon, instead of using the environment's manager.
			String	sfnames="com.novell.service.session.nds.NDSInitialSessionFactory"+
											 ":com.novell.service.session.bindery.BinderyInitialSessionFactory";
			env.put("com.novell.service.session.spi.InitialSessionFactory",sfnames);
			/**
			* get nds initial session manager  
			*/
			sm = SessionManagerFactory.getSessionManager (env);

			/**
			* Create attributes to search for, NDSInitialSessions only.
			*/
			SessionAttrs  sattr = new SessionAttrs ();
			sattr.add ("DOMAIN_NAME", "com.novell.service.session.nds.NDSInitialSession");
			sattr.add ("SESSION_TYPE", "INITIAL_SESSION");
			
			sessions = sm.search(sattr);
			// Only initial sessions of the given domain are wanted. If none exists, NSIException
			// is thrown; otherwise the first match is asked for the session to the given server.
			if (sessions.hasMoreElements() == false)
			{
				throw (new NSIException());
			}
			else	
			{  
				sm = sessions.next ();
				session = sm.getSession(server);
			}
		}
			
		catch(SessionException e)    
		{
			NamingException e1 = new AuthenticationException();
			e1.setRootCause(e);
			throw e1;
		}
			
		return (session);
	}

	String getResourceID()
		throws NamingException
	{
		NetService ns = getService(getServerName());
		IntegerBuffer objID = new IntegerBuffer(0);
		
		try
		{
			// Fills objID with the ID that the host server's service maps this entry's
			// distinguished name to.
			ns.mapNameToID(distinguishedName, objID);
		}
		catch (SessionException e)
		{
			NamingException e1 = new AuthenticationException();
			e1.setRootCause(e);
			throw e1;
		}
		
		return(objID.toString());
	}
	
	protected Object getNNSP()
		throws NamingException
	{			
		// Built only once. Any failure while building leaves nnsp null and is thrown as a
		// NamingException, so the next call tries again.
		if (nnsp == null)
		{
			try
			{
				Session sess = getHostServerSession();
				
				ReferenceFactory	refFactory = 
					(ReferenceFactory)(Class.forName("com.novell.service.qms.naming.ReferenceFactoryImpl")).newInstance();
				// The server name, queue ID and session are added so the reference factory and
				// NamingManager both receive them.
				Hashtable	localEnv = environment.getEnvironment();
				localEnv.put(Context.PROVIDER_URL, getServerName());
				localEnv.put("com.novell.service.qms.naming.queueID", getResourceID());
				localEnv.put("java.naming.session", sess);
	
				Reference ref = refFactory.createReference(localEnv);
				nnsp = NamingManager.getObjectInstance(ref, null, null, localEnv);
			}
			catch (NamingException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				NamingException e1 = new NamingException();
				e1.setRootCause(e);
				throw e1;
			}
		}
		
		return(nnsp);	
	}
}
