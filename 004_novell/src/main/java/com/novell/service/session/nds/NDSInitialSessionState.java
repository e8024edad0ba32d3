/*
 * Root state of the NDS session tree, whose children are one session per NDS tree. Before any
 * lookup the children are reconciled with the trees the requester reports: unknown children are
 * invalidated or detached and new trees get NDSTreeSessionState children. Tree names are
 * upper-cased and passed through stripUnderscores, and when no child matches, getSession tries
 * creating one, then asking each child, then resolving through a connection, collecting each
 * failure as a root cause. Attribute queries report it as an INITIAL_SESSION that is not real.
 */
package com.novell.service.session.nds;

import com.novell.service.jncp.NSIException;
import com.novell.service.session.InvalidDomainNameException;
import com.novell.service.session.InvalidSessionException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnumerator;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.spi.InvalidSessionState;
import com.novell.service.session.spi.SessionImpl;
import com.novell.service.session.xplat.Connection;
import com.novell.service.session.xplat.DomainName;
import com.novell.service.session.xplat.Natives;
import com.novell.service.session.xplat.NotConnectionOwnerException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* This <code>NDSSessionState</code> is used for the top-level root of
* an tree of <code>NDSSessionImpls</code>.
*/
public class NDSInitialSessionState
		extends NDSSessionState
{
	private final static boolean DEBUG = false;
	private final static boolean FAIL_DEBUG = false;
	private final static boolean I_DEBUG = false;
	private final static boolean S_DEBUG = false;

	/**
	 * Non-final flag; when true and running as a NetWare NLM, getSession closes the connection it
	 * used to read the root path.
	 */
	private static boolean NLM_KLUDGE_THREADGROUP = true;

	private static final boolean CACHE_DEBUG = false;
	
	public NDSInitialSessionState(SessionImpl	attachedSession)
			throws SessionException
	{
		super(attachedSession);

		// Must do this before validating children!
		attachedSession.setState(this);
	}
	
	/**
	* @ex domainName is a String referencing an NDS Tree
	* @ret A NDSTreeSessionImpl object
	*/
	public Session getSession(String domainName, SessionEnv environ)
		throws SessionException
	{
		//  domainName is a tree.
		String treeName = DomainName.stripUnderscores(domainName.toUpperCase());
		
		// Runs before findSession so the lookup only sees children matching the requester's
		// current trees.
		validateChildren();
		
		Session result = findSession(treeName);
		
		if (result != null)
		{
			return result;
		}
		else
		{
			// Gathers every exception from the fallback steps; they become the root causes of the
			// final InvalidDomainNameException.
			Vector	e = new Vector();
			
			try 
			{
				// no such child (we validated them already!)
				// try creating new child
				result = addNewSession(treeName,environ);
			}
			catch (Exception ee)
			{
				e.addElement(ee);
				
				// try the existing children
				SessionEnumerator	children = getChildren();
				Session tmp;
				
				while (children.hasMoreElements())
				{
					tmp = children.next();
					try 
					{
						// Children get the name as passed, not the normalized treeName; the first
						// child that answers without throwing wins and the loop stops.
						result = tmp.getSession(domainName,environ);
						break;
					}
					catch (Exception eee)
					{
						e.addElement(eee);						
					}
				}
				// try through a connection to the named domain
				if (result == null)
				{
					try
					{
						// Last fallback: read a string from a connection found by tree name; when
						// it is non-empty, this method is called again with it and the session
						// found there is asked for the tree.
						Connection	conn 
								= xplatUtil.getConnectionByName(environ,
								treeName, 2);
						String rootPath = xplatUtil.getInfoString(conn,
								4);
						
						if (NLM_KLUDGE_THREADGROUP && Natives.isNetWareNLM())
						{
							xplatUtil.close(conn);
						}
						
						if (!rootPath.equals(""))
						{
							// The recursive call on rootPath runs the whole lookup again,
							// including validateChildren.
							com.novell.service.session.Session	parent = getSession(rootPath,environ);
	
							result = parent.getSession(treeName,environ);
						}
						else
						{
							xplatUtil.close(conn);
						}
					}
					catch (Exception eee)
					{
						e.addElement(eee);						
					}
				}
				// give up
				if (result == null)
				{
					// Reached only when every step failed or gave null; the exception names the
					// original domainName and lists the causes in the order they occurred.
					InvalidDomainNameException	idde = 
						new InvalidDomainNameException (domainName);
	
					idde.setRootCauses(e);
					throw idde;
				}
			}
			return result;
		}
	}

	// SessionAttrs
	public SessionAttrs getAttributes()
		throws SessionException
	{
		try
		{
			SessionAttrs attrs = super.getAttributes();
			// SESSION_TYPE and IS_REAL are laid over inherited attributes such as
			// SESSION_PROVIDER.
			attrs.modify(getStateAttrs(new String[]{
					"SESSION_TYPE", 
					"IS_REAL"}));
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
            // Own values come first and the parent state is asked only if a name is still missing;
            // {SESSION_TYPE, SESSION_PROVIDER} gets one value here and the other from super.
            SessionAttrs result = getStateAttrs(namesArray);
            if (result.count() != namesArray.length)
            {
                result.merge(super.getAttributes(namesArray));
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
				attrs.modify("SESSION_TYPE", "INITIAL_SESSION");
			}
			if ("IS_REAL".equals(names[i]))
			{
				// IS_REAL is always false for the root.
				attrs.add("IS_REAL",new Boolean(false));
			}
		}
		return attrs;
	}
	/**
	* Invalidates child sessions whose tree is no longer known to the
	* requester and adds an <code>NDSTreeSession</code> for each newly
	* found tree.
	*/
	protected void validateChildren()
		throws SessionException
	{
		// list of trees from the environment
		Hashtable trees = xplatUtil.getTrees();
		// Session instances
		SessionEnumerator	sessions = getChildren();

		// Each child's domain name is searched for among the requester's trees; a matched tree is
		// removed from the table so the later loop only creates sessions for trees with no child.
		while (sessions.hasMoreElements())
		{
			Session	session = null;
			
			try
			{
				session = sessions.next();

				String sessionDomainName = session.getDomainName();
				boolean sessionMatched = false; // sessionDomain in trees?
			
				for (Enumeration e = trees.elements(); e.hasMoreElements();)
				{
					String element = (String)e.nextElement();
		
					if (element.equals(sessionDomainName))
					{
						sessionMatched = true;
						
						// remove tree from to-be-added trees
						trees.remove(element);
						// Leaving the enumeration right after the table is changed avoids
						// continuing over a modified Hashtable.
						break;
					}
				}
				if (sessionMatched == false)
				{
					// An unmatched child is marked invalid with a message naming it, but is not
					// removed from the child list by this call.
					InvalidSessionState.makeInvalid((SessionImpl)session,
							new com.novell.service.session.SessionException(
		 							"Session not found in requester: "
	 								+session));
				}
			}
			catch (InvalidSessionException ise)
			{
				// A child whose calls throw InvalidSessionException is detached from the attached
				// session.
				attachedSession.removeChild((SessionImpl)session);
			}			

		}

		// create new tree sessions
		for (Enumeration e = trees.elements(); e.hasMoreElements();)
		{
			// Each remaining tree gets a child with a fresh empty environment; a tree that fails
			// with one of these exceptions is passed over so the others are still added.
			String domainName = (String)e.nextElement();

			try
			{
				addNewSession(domainName,new SessionEnv());
			}
			catch (NotConnectionOwnerException ce) {}
			catch (SessionException ex) {}
			catch (NSIException nsi) {}
		}
	}
	
	private com.novell.service.session.Session addNewSession(String domainName, SessionEnv environ)
			throws SessionException 
	{
		// The environment is cloned so the child does not share the caller's SessionEnv object.
		SessionImpl sessImpl = new SessionImpl(attachedSession,domainName,(SessionEnv)environ.clone());
		
		new NDSTreeSessionState(sessImpl);

		// The child is added to the tree before validateLinks is called on it.
		attachedSession.addChild(sessImpl);
		sessImpl.validateLinks();
		return sessImpl;
	}
	
}
