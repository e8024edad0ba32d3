package com.novell.service.session.spi;

import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;

/**
 *	Creates the initial session for a SessionManager.
 */

public interface InitialSessionFactory
{
    /**
     *	Returns the initial session for the given manager.
     */
	public SessionImpl getInitialSession( SessionManager mgr )
        throws SessionException;
}
