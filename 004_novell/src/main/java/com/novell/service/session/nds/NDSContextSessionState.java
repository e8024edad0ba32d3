/*
 * Base state for sessions backed by an NDSContext, which it builds from the effective environment
 * and domain name when none is passed in. Attribute queries ask the context first, then this
 * class's own tree-name value, then the inherited layers, stopping once as many attributes as
 * names were found. Releasing the state closes the context before the inherited resources are
 * released, and any NSIException makes the attached session invalid. Identities it creates carry
 * the context handle, a scope named after the tree, and the root of the session tree.
 */
package com.novell.service.session.nds;

import com.novell.java.security.Identity;
import com.novell.java.security.KeyManagementException;
import com.novell.service.jncp.NSIException;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.NdsIdentityScope;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionService;
import com.novell.service.session.spi.InvalidSessionState;
import com.novell.service.session.spi.SessionImpl;
import com.novell.service.session.xplat.NDSContext;

public abstract class NDSContextSessionState
		extends NDSSessionState
{
	private final static boolean DEBUG = false;
	private final static boolean FINALIZER_DEBUG = false;
	private final static boolean I_DEBUG = false;
	private final static boolean S_DEBUG = false;
	private final static boolean PASSWORD_DEBUG = false;
	
	private static final boolean ERROR_ON_DEPRECATED = false;
	
	protected NDSContext	context;

	public 	NDSContextSessionState(SessionImpl	attachedSession, NDSContext context)
			throws SessionException
	{
		super(attachedSession);
		if (context == null)
		{
			// A null argument means the context is built here; whichever context results, passed
			// or built, is what setContext stores.
			context = xplatUtil.createContext(getEffectiveEnvironment(),getDomainName());
		}
		setContext(context);
	}

	/**
	 * The context is closed first; if that throws NSIException the session is made invalid and
	 * super.releaseResources() is not reached.
	 */
	protected void releaseResources()
		throws SessionException
	{
		NDSContext context = getContext();
		try
		{
			context.close();
		}
		catch (NSIException nsi)
		{
			throw InvalidSessionState.makeInvalid(attachedSession,nsi);
		}
		super.releaseResources();
	}

	public SessionAttrs getAttributes()
		throws SessionException
	{
		try
		{
			SessionAttrs	attrs = super.getAttributes();
	
			// Operational attributes from the context are added only when the effective
			// environment asks for them; otherwise only inherited and tree-name values appear.
			if (forceOperationalAttributes(getEffectiveEnvironment()))
			{
				attrs.modify(getContext().getAttributes());
			}
			// Of the two names, only TREE_NAME is produced by this class's getStateAttrs; modify
			// overlays it on the inherited set.
			attrs.modify(getStateAttrs(new String[]{
					com.novell.service.session.nds.NDS.TREE_NAME_ATTR_ID, "SESSION_TYPE"}));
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
	
			result = getContext().getAttributes(namesArray);
			// The count check assumes one attribute per name: for {TREE_NAME, SESSION_PROVIDER}
			// with neither known to the context the count is 0, then 1 after getStateAttrs, so
			// super is asked and supplies SESSION_PROVIDER. Duplicate names keep the count below
			// the length, so every layer is consulted.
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

		// Unrecognized names are skipped, so an empty array gives empty attributes.
		for (int i=0; i<names.length; i++)
		{
			if (com.novell.service.session.nds.NDS.TREE_NAME_ATTR_ID.equals(names[i]))
			{
				attrs.modify(com.novell.service.session.nds.NDS.TREE_NAME_ATTR_ID,getContext().getTreeName());
			}
		}
		return attrs;
	}
	
	public SessionService getService(String key)
		throws SessionException
	{
		return super.getService(key);
	}
	
	public String getName()
		throws SessionException
	{
		return context.getName();
	}
	
	public Identity createIdentity(String name)
			throws SessionException
	{
		try
		{
			Session sess = this.attachedSession;
			Identity	result;
	
			// The scope is an empty-named scope nested inside one named after the context's tree,
			// and the identity carries this context's handle.
			result = new NdsIdentity(name, new NdsIdentityScope("", new NdsIdentityScope(getContext().getTreeName())));
			((NdsIdentity)result).setContextHandle(getContext().getHandle());
			// Walks up to the topmost session, which is cast to SessionManager and set as the
			// identity's manager; a top session of another type causes ClassCastException.
			while (sess.hasParent())
			{
				sess = sess.getParent();
			}
			((NdsIdentity)result).setSessionManager((SessionManager)sess);
			
			((NdsIdentity)result).setSession(this.attachedSession);
			
			return result;
		}
		catch (KeyManagementException e)
		{
			throw new SessionException("Unable to instantiate Identity.",e);
		}
	}
	
	/**
	 * Exceptions from the context's toString are swallowed so a broken session still gives text;
	 * with no context the part after the colon is empty.
	 */
	public String toString()
	{
		java.lang.String		ctx = "";

		try
		{
			if (context != null)
			{
				ctx = context.toString();
			}
		}
		catch (Exception e) {}
		return ""+super.toString()+":"+ctx;
	}
	/**
	 * Only assigns; a previously held context is not closed here.
	 */
	protected void setContext(NDSContext context)
	{
		this.context = context;
	}
	
	protected NDSContext getContext()
	{
		return this.context;
	}
}
