/*
 * Hands out session managers. getInstance creates one service object on its first call and returns
 * it afterwards. Each getSessionManager call builds a new SessionManagerImpl, attaches a
 * SessionManagerState, validates its links and may start a daemon thread for it. Managers are not
 * cached, so every call yields a new tree root with its own lock.
 */
package com.novell.service.session.spi;

import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;
import com.novell.service.session.util.TestBuildMarker;

import java.util.Hashtable;

public class SessionManagerServiceImpl implements SessionManagerService
    {
	private final static boolean DEBUG 		= false;
	private final static boolean S_DEBUG    = false;
	
	static SessionManagerService singletonInstance = null;
	Hashtable workstationSessionManagers;
	
	protected SessionManagerServiceImpl() throws com.novell.service.session.SessionException 
		{
        TestBuildMarker.emit();
		
		this.workstationSessionManagers = new Hashtable();
		}
	
	/** Get the singleton instance for the running JVM */
	public static synchronized SessionManagerService getInstance() throws com.novell.service.session.SessionException 
		{
		if ( singletonInstance == null )
			singletonInstance = new SessionManagerServiceImpl();
		
		return singletonInstance;
		}
	
	/** Creates a new session manager for an environment, validates its links and,
	* if the environment asks for it, starts its daemon thread.
	* @return SessionManager instance of a session manager for this kind of request
	* @param env SessionEnv this is the initialization spec parameters to be passed
	* to the session manager
	*
	*/
	public SessionManager getSessionManager( SessionEnv env, int scope ) throws com.novell.service.session.SessionException
		{
		// The manager and the daemon check each get a separate clone instead of the caller's env.
		// A null env fails here with a NullPointerException.
		SessionManagerImpl sessionManager = new SessionManagerImpl("com.novell.service.session.SessionManager", scope, (SessionEnv)env.clone());
		// Attaching the state is left to this constructor. It must come before validateLinks,
		// which goes through the current state.
		new SessionManagerState(sessionManager);
			
		sessionManager.validateLinks();
						
		this.spawnDaemon( (SessionManager)sessionManager, (SessionEnv)env.clone() );
		
		return sessionManager;
		}
	
	private void spawnDaemon( SessionManager sessionManager, SessionEnv env ) throws com.novell.service.session.SessionException
		{
		boolean runDaemon = false;
		
		try
			{
			// A missing entry leaves runDaemon false. A value that is not a Boolean throws
			// ClassCastException, which the catch wraps.
			Boolean spawnIt = (Boolean)env.get( "com.novell.service.session.spi.SessionManagerServiceDaemon" );
			
			if ( spawnIt != null )
				runDaemon = spawnIt.booleanValue();
			
			if (!runDaemon)
				return;
	
			SessionManagerServiceDaemon sessionManagerServiceDaemon = new SessionManagerServiceDaemon( sessionManager );
			Thread sessionManagerServiceDaemonThread = new Thread( sessionManagerServiceDaemon );
	
			sessionManagerServiceDaemonThread.setDaemon( true );
	
			int priority = sessionManagerServiceDaemonThread.getPriority();
			
			// One step below the creating thread's priority: 5 becomes 4, while the minimum stays
			// as it is.
			if ( priority > Thread.MIN_PRIORITY )
				priority--;
			
			sessionManagerServiceDaemonThread.setPriority(priority);
			sessionManagerServiceDaemonThread.setName(sessionManagerServiceDaemon.toString());
			sessionManagerServiceDaemonThread.start();
			}
		catch ( Exception caught )
			{
			// By this point the manager is already built and validated; any failure here,
			// including from start, becomes a SessionException with the cause attached.
			throw new SessionException( "Unexpected exception", caught );
			}
		}
	
	public SessionManager getWorkstationSessionManager( SessionEnv env, int scope ) throws com.novell.service.session.SessionException
		{
		throw new SessionException( "NOT YET IMPLEMENTED" );
		}
    }
