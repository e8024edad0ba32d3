/*
 * A top-level session: it passes a null parent, so it owns the lock for its whole tree, and it
 * keeps a scope value that it only returns.
 */
package com.novell.service.session.spi;

import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;

/** 
* Top-level session without a parent, carrying a scope.
*/
public class SessionManagerImpl extends SessionImpl implements SessionManager
    {
	private final static boolean DEBUG = false;
		
	protected SessionManagerImpl(String domainName, int scope, SessionEnv env) throws SessionException
		{
		super( null, domainName, env );
		// Stored as given and never checked.
		this.scope = scope;
		}
	
    public int getScope() 
		{
		return this.scope;
		}
	
    private int scope = 0;
	}
