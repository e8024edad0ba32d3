/*
 * Implements one node in a tree of sessions. Each instance keeps its parent, a table of child
 * sessions, an environment and its own UID, and hands naming, lookup, search, services,
 * authentication and closing to a replaceable SessionState object. Every public operation wraps
 * its work in lock() and unlock(). lock() climbs the parent chain, so the whole tree waits on one
 * re-entrant lock owned by the root. Nested calls on the same thread, such as getSession(name)
 * calling getSession(name, env), only raise the hold count. A new instance starts in the shared
 * invalid state until a state object is installed.
 */
package com.novell.service.session.spi;

import com.novell.java.security.Identity;
import com.novell.service.session.InvalidStateException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnumerator;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionRuntimeException;
import com.novell.service.session.SessionService;
import com.novell.service.session.util.JVMUID;

import java.rmi.server.UID;

/** Provide a default implementation for a session, conforming exactly to interface
* Session, at the service provider level.
* Most operations are handed to the current SessionState; all of them run under a
* re-entrant lock that is shared with the top-most parent session.
*/
public class SessionImpl implements Session
   {
	private final static boolean DEBUG = false;
	private final static boolean LOCK_DEBUG = false;
	private final static boolean ENTRY_DEBUG = false;
	private final static boolean EXIT_DEBUG = false;
	private final static boolean OPEN_CLOSE_DEBUG = false;
	private final static boolean I_DEBUG = false;
	private final static boolean S_DEBUG = false;
	private final static boolean METHOD_TRACE_DEBUG = false;
	private final static boolean SERVICE_DEBUG = false;
	private final static boolean SESSION_DEBUG = false;
	private final static boolean ERROR_ON_DEPRECATED = false;

    /**
     * Uses a fresh SessionEnv, so sessions made this way never have a null environment field.
     */
    public SessionImpl(Session parent, String domainName) throws SessionException
        {
        this( parent, domainName, new SessionEnv() );
        }

    public SessionImpl(Session parent, String domainName, SessionEnv env) throws SessionException
        {
        // The given environment is stored as passed, not through clone as setEnvironment does. A
        // null env here makes getEnvironment and getEffectiveEnvironment fail with a
        // NullPointerException.
        this.environment = env;
        // The parent is fixed here and decides locking. A non-null parent must be a SessionImpl,
        // because lock and unlock cast it to one.
        this.parent = parent;
        this.domainName = domainName;
        this.children = new Children();
        // Each instance gets its own UID. It is reported as the UID attribute and in toString.
        this.uid = JVMUID.getInstance().createUID();
        }

    /** Set the state object that handles operations for this session.
    */
    public void setState( SessionState state ) throws SessionException
        {
        // Takes no lock, unlike getState. Within this class this is the only method that assigns
        // the state field.
        this.state = state;
        }

    /** Get the state (object) of this session. This is not a status per se, but the manager of this
    * session in a given state.
    */
    public SessionState getState()
        {
        // Most other methods call getState while they already hold the lock, so this only raises
        // the hold count.
        lock();
        try
            {
            return state;
            }
        finally
            {
            unlock();
            }
        }


    /** Get the domain name associated with this session (if any).
    *
    * @return String
    * @exception SessionException
    */
    public String getDomainName() throws SessionException
        {
        lock();
        try
            {
            return domainName;
            }
        finally
            {
            unlock();
            }
        }

    /** Close the session through its current state.
    */
    public void close() throws SessionException
        {
        lock();
        try
            {
            getState().close();
            }
        finally
            {
            unlock();
            }
        }

    public Session getSession(String name) throws SessionException
        {
        lock();
        try
            {
            // The lock is already held here, so the nested call re-enters it (hold count 2)
            // instead of blocking.
            return getSession(name, new SessionEnv());
            }
        finally
            {
            unlock();
            }
        }

	/** Acquire a session wrapped in the current session, as produced by the current state.
	*
	* @param name String - name of a session wrapped in the current session
	* @param env	 SessionEnv - init information
	*
	* @return Session The actual Session instance
	*/
    public Session getSession(String name, SessionEnv env) throws SessionException
        {
        lock();
        try
            {
            return getState().getSession(name, env);
            }
        finally
            {
            unlock();
            }
        }

    public Session getSessionTop(String name) throws SessionException
        {
        lock();
        try
            {
            // Same pattern as getSession(name): a fresh SessionEnv and a re-entrant nested call.
            return getSessionTop(name, new SessionEnv());
            }
        finally
            {
            unlock();
            }
        }

    public Session getSessionTop(String name, SessionEnv env) throws SessionException
        {
        lock();
        try
            {
            return getState().getSessionTop(name, env);
            }
        finally
            {
            unlock();
            }
        }

    /** Attributes are a table of properties or settings associated with a particular session.
	* The set comes from the current state, completed with the IS_AUTHENTICATED_STATE and UID
	* attributes known to this implementation.
	* 
    * @exception SessionException
    */
    public SessionAttrs getAttributes() throws SessionException
        {
        lock();
        try
            {
            SessionAttrs attrs = getState().getAttributes();
            // Only these two names are computed locally. IS_AUTHENTICATED_STATE goes through
            // isAuthenticated, so the state is consulted a second time in this call.
            attrs.modify(getImplAttrs(new String[] { "IS_AUTHENTICATED_STATE", "UID" }));

            return attrs;
            }
        finally
            {
            unlock();
            }
        }

    /** Retrieve only the named attributes. Those known to this implementation are answered
	* here; the current state is only asked when some of the names were not answered.
	* 
    * @exception SessionException
    */
    public SessionAttrs getAttributes( String[] attribs ) throws SessionException
        {
        lock();
        try
            {
            // A null attribs array fails here with a NullPointerException from the length check in
            // getImplAttrs.
            SessionAttrs lattrs = this.getImplAttrs( attribs );

            // Example: for {"UID"} the local count is 1, equal to the length, so the state is
            // never asked. For {"UID", "X"} it is 1 against 2, so the state is asked for both
            // names and its answer is merged in.
            if ( lattrs.count() != attribs.length )
                {
                SessionAttrs rattrs = getState().getAttributes( attribs );
                lattrs.merge(rattrs);
                }

            return lattrs;
            }
        finally
            {
            unlock();
            }
        }

            /** Retrieve only certain attributes from the session impl associated with this entity.<br>
            * <br>
            * SessionImpl
            *   UID                     - the internal unique identifier
            *   IS_AUTHENTICATED_STATE  - whether or not this is an authenticated entity
            *
            *
            * @param String[] attribs
            * @return SessionAttrs value attributes that are associated with this entity.
            * <br>
            */
            private SessionAttrs getImplAttrs( String[] attribs ) throws SessionException
                {
                lock();
                try
                    {
                    // Names are matched exactly with equals. Any other name is left out, which
                    // makes the count fall short and sends the caller on to the state.
                    SessionAttrs actuals = new SessionAttrs();

                    for ( int n = 0; n < attribs.length; n++ )
                        {
                        if ( "IS_AUTHENTICATED_STATE".equals( attribs[ n ] ) )
                            {
                            // isAuthenticated re-enters the lock and asks the current state, so
                            // the value reflects the state at this moment.
                            actuals.modify( "IS_AUTHENTICATED_STATE", new Boolean( isAuthenticated() ) );
                            }

                        if ( "UID".equals( attribs[ n ] ) )
                            {
                            // Reported in string form, not as the UID object that getUID returns.
                            actuals.modify( "UID", this.uid.toString() );
                            }
                        }

                    return actuals;
                    }
                finally
                    {
                    unlock();
                    }
                }

    /** Gets a copy of the current environment of this session.
	*
	* @return SessionEnv the environment associated with this instance of session. Individual
	* values are read and manipulated using a Hashtable interface.
    */
    public SessionEnv getEnvironment() throws SessionException
        {
        lock();
        try
            {
            // The field itself is never handed out; callers get the result of clone.
            // setEnvironment is the way to replace the stored environment.
            return (SessionEnv)environment.clone();
            }
        finally
            {
            unlock();
            }
        }
        
    /** The effective environment is a copy of the environment of this session merged with
	* the effective environment of its parent (if any), and so on up the chain to the
	* session manager. A parent in an invalid state is skipped.
    *
	* @return SessionEnv the environment associated with this instance of session. Individual
	* values are read and manipulated using a Hashtable interface.
    */
    public SessionEnv getEffectiveEnvironment() throws SessionException
        {
        lock();
        try
            {
            // The parent's values are merged into this clone, not into the environment field.
            SessionEnv effenv = (SessionEnv)environment.clone();

            // If the parent's call throws InvalidStateException, the parent's part is dropped and
            // only this session's own clone is returned.
            try
                {
                // Recurses one level per ancestor up to the root, each level re-entering the same
                // root lock. Example: for a child of a manager, the child's clone is merged with
                // the manager's clone. Which side wins for a shared key is decided by
                // SessionEnv.merge.
                if (this.hasParent())
                    effenv.merge( this.getParent().getEffectiveEnvironment() );
                }
            catch (InvalidStateException caught)
                {
                }

            return effenv;
            }
        finally
            {
            unlock();
            }
        }

    /** Replace the environment of this session with a copy of the given one.
	*
	* @param SessionEnv the new environment associated with this instance of session. Individual
	* values are read and manipulated using a Hashtable interface.
	* @return SessionEnv the old environment prior to the update.
    */
    public SessionEnv setEnvironment( SessionEnv attrs ) throws SessionException
        {
        lock();
        try
            {
            // The old object is returned as is, while the new one is stored as the result of
            // attrs.clone() rather than attrs itself. A null attrs fails before anything changes.
            SessionEnv retval = environment;
            this.environment = (SessionEnv)attrs.clone();

            return retval;
            }
        finally
            {
            unlock();
            }
        }

    /** Search for sessions matching the given attributes, as done by the current state.
	*
    * @exception SessionException
    */
    public SessionEnumerator search( SessionAttrs attrs ) throws SessionException
        {
        lock();
        try
            {
            return getState().search(attrs);
            }
        finally
            {
            unlock();
            }
        }

    /**
	* Sessions that are immediately contained by this session.
	* <br>
    * @exception com.novell.service.session.SessionException
    */
    public SessionEnumerator getChildren() throws com.novell.service.session.SessionException
        {
        lock();
        try
            {
            return new SessionEnumerator(this.children.sessions());
            }
        finally
            {
            unlock();
            }
        }

    /**
	* The session that established this one, or null for a top-level session.
    */
    public Session getParent()
        {
        // Read without locking. Within this class, parent is assigned only in the constructor.
        return this.parent;
        }

    /**
	* Detach this session from its parent and put it into the invalid state.
    * @exception com.novell.service.session.SessionException
    */
    protected void invalidateSelf() throws com.novell.service.session.SessionException
        {
        lock();
        try
            {
			// detach from the parent and reset to invalid.
            Session parent = getParent();
			// A top-level session has no parent table to leave. The cast assumes the parent is a
			// SessionImpl, as lock already does.
			if (parent != null)
				((com.novell.service.session.spi.SessionImpl)getParent()).removeChild(this);

            // The new object is not kept here. Moving this session into the invalid state is left
            // to the InvalidSessionState constructor, as SessionManagerServiceImpl does with
            // SessionManagerState.
            new InvalidSessionState(this);
            }
        finally
            {
            unlock();
            }

        return;
        }

    /**
	* Invalidate all child sessions, then this session itself. Exceptions on the way are ignored.
    * @exception com.novell.service.session.SessionException
    */
    public void invalidate() throws com.novell.service.session.SessionException
        {
        lock();
        try
            {
            // Any Exception ends the walk at that point. Remaining children and invalidateSelf are
            // skipped, and the caller gets no error.
            try
                {
				// Children are invalidated depth first, before this session. Each one ends in
				// invalidateSelf, which removes it from its parent's table.
				SessionEnumerator children = this.getChildren();
                while (children.hasMoreElements())
                    children.next().invalidate();									

                this.invalidateSelf();
                }
            catch (Exception caught)
                {
                }
            }
        finally
            {
            unlock();
            }
        }

    /**
	* Invalidate the given session while holding the lock of this session.
	* 
    * @exception SessionException
    */
    public void invalidate( Session session ) throws com.novell.service.session.SessionException
        {
        lock();
        try
            {
            // If session belongs to this tree, the same root lock is re-entered. A session from
            // another tree takes its own root's lock, so both locks are held during the call.
            session.invalidate();
            }
        finally
            {
            unlock();
            }
        }

    /**
	* Validate the links of this session through its current state.
    *
    * @exception com.novell.service.session.SessionException
    */
    public void validateLinks() throws com.novell.service.session.SessionException
        {
        lock();
        try
            {
            getState().validateLinks();
            }
        finally
            {
            unlock();
            }
        }

    /**
    * Return true if currently in a valid state
    *
    * @return boolean
    */
    public boolean isValid()
        {
        lock();
        try
            {
            return getState().isValid();
            }
        finally
            {
            unlock();
            }
        }

    /** 
	* Return the service implementation associated with a particular service type.
    * @exception com.novell.service.session.SessionException
    */
    public SessionService getService( String type ) throws com.novell.service.session.SessionException
        {
        lock();
        try
            {
            return getState().getService(type);
            }
        finally
            {
            unlock();
            }
        }

    public UID getUID()
        {
        lock();
        try
            {
            return this.uid;
            }
        finally
            {
            unlock();
            }
        }

    public boolean hasParent()
        {
        // Takes no lock; the answer depends only on the parent given to the constructor.
        if (parent == null)
            return false;
        return true;
        }

    public boolean hasChildren()
        {
        lock();
        try
            {
            return !children.isEmpty();
            }
        finally
            {
            unlock();
            }
        }

    public void addChild( SessionImpl child ) throws SessionException
        {
        lock();
        try
            {
            // addChild and removeChild only change this table. They never set the child's parent,
            // which the child's constructor fixes.
            children.addChild(child);
            }
        finally
            {
            unlock();
            }
        }

    public void removeChild( SessionImpl child ) throws SessionException
        {
        lock();
        try
            {
            children.removeChild(child);
            }
        finally
            {
            unlock();
            }
        }

    public Session getChild( String name ) throws SessionException
        {
        lock();
        try
            {
            // Looked up in the children table by name; the state is not consulted.
            return children.get(name);
            }
        finally
            {
            unlock();
            }
        }

    public String getName() throws SessionException
        {
        lock();
        try
            {
            return getState().getName();
            }
        finally
            {
            unlock();
            }
        }

    public void authenticate( String name ) throws SessionException
        {
        lock();
        try
            {
            getState().authenticate(name);
            }
        finally
            {
            unlock();
            }
        }

    public void authenticate() throws SessionException
        {
        lock();
        try
            {
            getState().authenticate();
            }
        finally
            {
            unlock();
            }
        }

    public void unauthenticate() throws SessionException
        {
        lock();
        try
            {
            getState().unauthenticate();
            }
        finally
            {
            unlock();
            }
        }

    public boolean isAuthenticated() throws SessionException
        {
        lock();
        try
            {
            return getState().isAuthenticated();
            }
        finally
            {
            unlock();
            }
        }

    public Identity createIdentity( String name ) throws SessionException
        {
        lock();
        try
            {
            return getState().createIdentity(name);
            }
        finally
            {
            unlock();
            }
        }

	/**
	 * The current state, which handles most operations of this session.
	 */ 
	protected SessionState state = InvalidSessionState.getInstance();
	
	/**
	 * Each instantiation of the impl has a unique identifier (for all practical purposes),
	 * created in the constructor.
	 */
	protected UID 				uid = null;
	
	/** 
	 * The environment given to the constructor. Calling the setEnvironment method can
	 * change this.
	 */
	protected SessionEnv environment = null;

	/**
	 * Parent that established this child.
	 */
	protected Session parent = null;
	
	/**
	 * Assigned only in the constructor. If null was passed, toString shows "null" for it.
	 */
	protected String domainName;

	/**
	 * A non-null table of children held by this session, however not necessarily valid
	 * sessions.
	 */
	protected Children children;
	
	/**
	 * Thread holding the tree's lock, or null when it is free. Only the root uses it, since a
	 * child's lock and unlock go straight to its parent.
	 */
	private Thread owner;

	/**
	 * Number of lock calls by owner not yet matched by unlock. It only has meaning while owner is
	 * set.
	 */
	private int lockCount;

    public String toString()
        {
        lock();
        try
            {
            StringBuffer buf = new StringBuffer();
            // Produces SessionImpl$:U=<uid>:<domainName>:<state>. The state part is appended in a
            // finally block, so it appears even if the domain part fails.
            buf.append("SessionImpl$:U=" + uid);
            try
                {
                buf.append(":" + domainName);
                }
            catch (Exception caught)
                {
                }
            finally
                {
                buf.append(":" + state);
                }
            return buf.toString();
            }
        finally
            {
            unlock();
            }
        }

    public Session findSession(String uid) throws SessionException
        {
        lock();
        try
            {
            return getState().findSession(uid);
            }
        finally
            {
            unlock();
            }
        }

    public Session findSessionTop(String uid) throws SessionException
        {
        lock();
        try
            {
            return getState().findSessionTop(uid);
            }
        finally
            {
            unlock();
            }
        }

	/** Take the re-entrant lock; a child session uses the lock of its parent. */
	protected void lock()
		{
		// Each level hands the call to its parent, so every session in a tree ends up on the
		// root's monitor. The cast throws ClassCastException if a parent is some other Session
		// implementation.
		if (parent != null)
			{
			((SessionImpl)parent).lock();
			}
		else
			{
			// The monitor guards only owner and lockCount. The logical lock stays held after this
			// block exits and is released only by the matching unlock.
			synchronized (this)
				{
				try
					{
					// Loops because a wake-up does not mean the lock is free; tryLock is checked
					// again each time.
					while (!tryLock())
						wait();
					}
				catch (InterruptedException caught)
					{
					// The lock is not taken here. Callers call lock() before their try block, so
					// their finally-unlock is never reached on this path.
					throw new SessionRuntimeException("Interrupted");
					}
				}
			}
		}
		
	private boolean tryLock()
		{
		// Example: the first call by thread A sets owner to A and the count to 1. A second call by
		// A raises the count to 2. A call by thread B returns false, and B waits in lock until A's
		// count drops to 0.
		if (owner == null)
			{
			owner = Thread.currentThread();
			lockCount = 1;
			return true;
			}
		else if (owner == Thread.currentThread())
			{
			++lockCount;
			return true;
			}
		else
			{
			return false;
			}
		}
	
	protected void unlock()
		{
		if (parent != null)
			{
			((SessionImpl)parent).unlock();
			}
		else
			{
			synchronized (this)
				{
				// An unlock from a thread that does not hold the lock throws instead of touching
				// the count.
				if (owner != Thread.currentThread())
					{
					throw new SessionRuntimeException("Not current lock owner");
					}
				
				// Only the outermost unlock frees the lock. With a count of 2, the first unlock
				// leaves 1 and owner still set; the second reaches 0, clears owner and wakes one
				// waiting thread, which then rechecks tryLock.
				if (--lockCount <= 0)
					{
					owner = null;
					notify();
					}
				}
			}
		}
	}
