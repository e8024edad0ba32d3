/*
 * Supplies the single root session for the NDS provider: the first call builds a SessionImpl for
 * NDSInitialSession and attaches an NDSInitialSessionState to it, and every later call returns
 * that same object.
 */
package com.novell.service.session.nds;

import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;
import com.novell.service.session.spi.InitialSessionFactory;
import com.novell.service.session.spi.SessionImpl;

/**
* Instantiates and retains a reference to the initial session for NDS
* based sessions.
*/
public class NDSInitialSessionFactory
		implements InitialSessionFactory
{

	private final static boolean DEBUG = false;
	private final static boolean S_DEBUG = false;
	
	private SessionImpl initialSession;

	public SessionImpl getInitialSession(SessionManager requester)
		throws SessionException
	{
		// The requester is used only on the first call; later callers get the session created for
		// the first requester.
		if (initialSession == null)
		{
			initialSession = new SessionImpl(requester,
					"com.novell.service.session.nds.NDSInitialSession");
			// The new state is not stored because its constructor registers itself through
			// setState on the session.
			new NDSInitialSessionState(initialSession);
		}
		return initialSession;
	}
}
