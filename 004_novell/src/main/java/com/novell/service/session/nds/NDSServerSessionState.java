/*
 * Terminal state for a session bound to one server connection through an NDSContext. It never
 * authenticates on its own: it borrows the parent tree session's authentication for its
 * connection, and isAuthenticated may trigger that borrowing before reading the connection status.
 * Attribute queries are answered from the connection, then from server facts held by the context,
 * then by the inherited layers. getService maps fixed keys to services built on the shared
 * connection or a duplicated context, child lookups always throw, and releasing drops one
 * connection reference after the context closes.
 */
package com.novell.service.session.nds;

import com.novell.java.security.Authenticator;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.AliasNetService;
import com.novell.service.jncpv2.net.BasicNetGetServerDNService;
import com.novell.service.jncpv2.net.BasicNetService;
import com.novell.service.session.AlreadyAuthenticatedException;
import com.novell.service.session.InvalidStateException;
import com.novell.service.session.NotAuthenticatedException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;
import com.novell.service.session.UnableToAuthenticateException;
import com.novell.service.session.spi.InvalidSessionState;
import com.novell.service.session.spi.SessionImpl;
import com.novell.service.session.xplat.BasicNCPService;
import com.novell.service.session.xplat.CallsServiceImpl;
import com.novell.service.session.xplat.Connection;
import com.novell.service.session.xplat.NDSContext;
import com.novell.service.session.xplat.SemaphoreServiceImpl;

public class NDSServerSessionState
		extends NDSContextSessionState
{
	/**
	 * Instance flag read by isAuthenticated; while true, a closed or force-licensed connection
	 * triggers authentication through the parent.
	 */
	private boolean	NLM_KLUDGE_AUTHCONN = true;
	
	private final static boolean DEBUG = false;
	private final static boolean I_DEBUG = false;
	private final static boolean S_DEBUG = false;
	
	private static final boolean ERROR_ON_DEPRECATED = false;
	
	public NDSServerSessionState(SessionImpl attachedSession, NDSContext context)
			throws SessionException
	{
		super(attachedSession, context);
		// Registers this state on the session only after super has set up the context.
		attachedSession.setState(this);
	}

	/**
	 * Succeeds only if borrowing the parent's authentication leaves the connection licensed; an
	 * already authenticated session is refused rather than re-authenticated.
	 */
	public void authenticate()
		throws SessionException
	{
		// If already authenticated, disallow
		if (isAuthenticated())
		{
			throw new AlreadyAuthenticatedException();
		}
		
		// authenticate through the parent
		authenticateUsingParent();

		// If we weren't magically authenticated...
		if (!isAuthenticated())
		{
			throw new UnableToAuthenticateException("Parent failure.");
		}
	}

	/**
	 * The identity argument is not used; the steps are the same as in authenticate().
	 */
	public void authenticate(String identity)
		throws SessionException
	{

		// If already authenticated, disallow
		if (isAuthenticated())
		{
			throw new AlreadyAuthenticatedException();
		}
		
		authenticateUsingParent();

		// If we weren't magically authenticated...
		if (!isAuthenticated())
		{
			throw new UnableToAuthenticateException("Parent failure.");
		}
	}

	public void unauthenticate()
		throws SessionException
	{
		// Must be authenticated
		if (!isAuthenticated())
		{
			throw new NotAuthenticatedException();
		}
		// Logs out an identity built from the context's name, so it carries this session's tree,
		// handle and root manager.
		Authenticator.logout(this.createIdentity(getContext().getName()));
	}

	protected void releaseResources()
		throws SessionException
	{
		NDSContext context = getContext();

		try
		{
			Connection conn = null;
			
			try
			{
				// The connection is fetched before super closes the context; if fetching fails,
				// conn stays null and only the context is closed, with no reference to release.
				conn = context.getConnectionIfAvail();
			}
			catch (Exception eee) {}
			super.releaseResources();
			if (conn == null)
			{
				return;
			}
			// Only decrement the connection's reference count.
			conn.closeRef();
		}
		catch (NSIException nsi)
		{
			throw InvalidSessionState.makeInvalid(attachedSession,nsi);
		}
	}

	public SessionAttrs getAttributes()
		throws SessionException
	{
		try
		{
			SessionAttrs attrs = super.getAttributes();
	
			if (forceOperationalAttributes(getEffectiveEnvironment()))
			{
				// Connection attributes are included only when the environment forces operational
				// attributes.
				attrs.modify(xplatUtil.getAttributes(getContext().getConnection()));
			}
			attrs.modify(getStateAttrs(new String[]
					{"SESSION_TYPE"}));
			return attrs;
		}
		catch (NSIException nsi)
		{
			throw InvalidSessionState.makeInvalid(attachedSession,nsi);
		}
	}

	public SessionAttrs getAttributes(String[] namesArray)
		throws SessionException
	{
		try
		{
			SessionAttrs result = new SessionAttrs();
	
			// Connection-level values come first; names the connection cannot answer fall to
			// getStateAttrs and then to NDSContextSessionState.
			result = xplatUtil.getAttributes(getContext().getConnection(), namesArray);
			if (result.count() != namesArray.length)
			{
				result.merge(getStateAttrs(namesArray));
				if (result.count() != namesArray.length)
				{
					result.merge(super.getAttributes(namesArray));
				}
			}
			return result;
		}
		catch (NSIException nsi)
		{
			throw InvalidSessionState.makeInvalid(attachedSession,nsi);
		}
	}
	
	private SessionAttrs getStateAttrs(String[] names)
		throws SessionException
	{
		SessionAttrs	attrs = new SessionAttrs();

		for (int i=0; i<names.length; i++)
		{
			if ("SESSION_TYPE".equals(names[i]))
			{
				attrs.modify("SESSION_TYPE", "SERVER");
			}

			// Each server fact is read from the context only when its key is among the requested
			// names.
			if (NDS.SERVER_INFO_DS_VERSION_ATTR_ID.equals(names[i]))
			{
				attrs.modify(NDS.SERVER_INFO_DS_VERSION_ATTR_ID,
						context.getDSNLMBuild());
			}

			if (NDS.SERVER_INFO_ROOT_MOST_DEPTH_ATTR_ID.equals(names[i]))
			{
				attrs.modify(NDS.SERVER_INFO_ROOT_MOST_DEPTH_ATTR_ID,
						context.getDSServerRootDepth());
			}

			if (NDS.SERVER_INFO_IS_MASTER_ATTR_ID.equals(names[i]))
			{
				attrs.modify(NDS.SERVER_INFO_IS_MASTER_ATTR_ID,
						context.isMasterReplica());
			}

			if (NDS.SERVER_INFO_DN_ATTR_ID.equals(names[i]))
			{
				attrs.modify(NDS.SERVER_INFO_DN_ATTR_ID,
						context.getServerDN());
			}
		}
		return attrs;
	}

	public Session getSession(String domainName, SessionEnv environ)
		throws SessionException
	{
		// Server sessions have no children, so a child lookup or a child invalidation always
		// fails.
		throw new InvalidStateException("Terminal node");
	}

	public void invalidate(Session child)
		throws SessionException
	{
		throw new InvalidStateException("Terminal node");
	}

	/**
	 * Returns a <code>SessionService</code> for this <code>Session</code>.
	 * @param key the service to be returned
	 * @return the service for this <code>Session</code>
	 */
	public SessionService getService(String key)
		throws SessionException
	{
		// Service checking
		isAuthenticated();
		
		// The isAuthenticated() call just before this discards its result but may first
		// authenticate the connection through the parent. Keys must match exactly:
		// connection-based services share this session's connection, the net services get their
		// own duplicate of the context, and unmatched keys go to the inherited lookup.
		try
		{
			if (key.equals("com.novell.service.session.xplat.CallsService.4461766964"))
			{
				return new CallsServiceImpl(getContext().getConnection());
			}
			if (key.equals("com.novell.service.session.xplat.SemaphoreService.991456662A"))
			{
				return new SemaphoreServiceImpl(getContext().getConnection());
			}
			if (key.equals("com.novell.service.session.xplat.NCPService.493049483"))
			{
				return new BasicNCPService(getContext().getConnection());
			}
			if (key.equals("com.novell.service.jncpv2.net.BasicNetService.1039844522"))
			{
				return new BasicNetService(getContext().duplicate());
			}
			if (key.equals("com.novell.service.jncpv2.net.AliasNetService.1049854532"))
			{
				return new AliasNetService(getContext().duplicate());
			}
			if (key.equals("com.novell.service.session.xplat.GetServerDN.1029834512"))
			{
				return new BasicNetGetServerDNService(getContext().duplicate());
			}
			if (key.equals("com.novell.service.session.xplat.Shibboleth.534154414E"))
			{
				// The Shibboleth and persistence services wrap the attached session rather than
				// the connection, so they use whatever state it holds when called.
				return new NDSShibboleth(this.attachedSession);
			}

			if (key.equals("com.novell.service.session.xplat.PersistenceService.5065726379"))
			{
				return new NDSServerPersistenceService(this.attachedSession);
			}

			if (key.equals("com.novell.service.jncpv2.net.NetService.1029834512"))
			{
				return new BasicNetService(getContext().duplicate());
			}
		}
		catch (NSIException nsi)
		{
			throw InvalidSessionState.makeInvalid(attachedSession,nsi);
		}
		return super.getService(key);
	}

	// NDSServerSessionState
	protected void authenticateUsingParent()
		throws SessionException
	{
		// The parent must be a SessionImpl whose state is an NDSContextSessionState, else a
		// ClassCastException follows; if the parent is not authenticated nothing happens and
		// callers find out from the status check.
		SessionImpl parent = (SessionImpl)getParent();
		
		// Use the parent's authentication if it has one
		if (parent.isAuthenticated())
		{
			((NDSContextSessionState)parent.getState()).getContext().authenticate(getContext().getConnection());
		}
	}

	public boolean isAuthenticated()
		throws SessionException
	{
	  try
	  {
		Connection conn = getContext().getConnection();
		// info value 1 is the connection status: 0 closed, 2 licensed
		int status = xplatUtil.getInfoValue(conn, 1);

		// Borrowing is tried when the status is 0 or forceLicense() is true; the status is read
		// again afterwards because the borrow may have changed it.
		if (NLM_KLUDGE_AUTHCONN
			&& (0==status || conn.forceLicense()))
		{
			authenticateUsingParent();
		}

		status = xplatUtil.getInfoValue(conn, 1);
		// Only status 2 counts as authenticated; any other value, including 0, gives false.
		if (2 == status)
		{
			return true;
		}
       }
       catch (NSIException nsi)
       {
         throw InvalidSessionState.makeInvalid(attachedSession,nsi);
       }
	   return false;
	}
}
