/*
 * Forwards password changes, password checks, login, service login and logout for a session to the
 * NDSContext of that session's current state. The context is looked up on every call rather than
 * kept, so each operation uses whatever state the session holds at that moment.
 */
package com.novell.service.session.nds;

import com.novell.service.session.SessionException;
import com.novell.service.session.spi.SessionImpl;
import com.novell.service.session.xplat.NDSContext;
import com.novell.service.session.xplat.ShibbolethImpl;

public class NDSShibboleth
	extends ShibbolethImpl
{
	private static final boolean	DEBUG = false;
	private static final boolean	I_DEBUG = false;
	private static final boolean	LOGOUT_DEBUG = false;
	private static final boolean	S_DEBUG = false;
	/**
	 * The same key NDSServerSessionState.getService matches to create this class.
	 */
	protected static final String	KEY =
			"com.novell.service.session.xplat.Shibboleth.534154414E";

	SessionImpl	session = null;
	
	NDSShibboleth(SessionImpl session)
		throws SessionException
	{
		super();
		this.session = session;
	}

   public void changePassword(String key, String oldPassword, String password)
		throws SessionException
	{
		getContext().changePassword(key, oldPassword, password);
	}

   public void setPassword(String key, String password)
		throws SessionException
	{
		getContext().setPassword(key, password);
	}

   public void verifyPassword(String key, String password)
		throws SessionException
	{
		getContext().verifyPassword(key, password);
	}
	
	/**
	 * The domain name and password go straight to the context's login; any failure comes from
	 * there.
	 */
	public void authenticate(String domainName,String password)
		throws SessionException
	{
		getContext().login(domainName, password);
	}
	
	public void authenticateService(String domainName)
		throws SessionException
	{
		getContext().loginAsService(domainName);
	}
	
	public void unauthenticate()
		throws SessionException
	{
		getContext().logout();
	}

	/**
	 * The session's state must be an NDSContextSessionState at call time; any other state makes
	 * every operation fail with ClassCastException.
	 */
	private NDSContext getContext()
		throws SessionException
	{
		return ((NDSContextSessionState)session.getState()).getContext();
	}
}
