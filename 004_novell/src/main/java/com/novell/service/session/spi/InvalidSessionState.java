/*
 * Serves as the final state a session is switched to once it stops being valid. Nearly every
 * operation throws a new InvalidSessionException carrying the stored reason, while close does
 * nothing and isValid returns false. makeInvalid is the entry point other states use: it
 * invalidates the session, records the root cause on the state now attached and returns an
 * exception for the caller to throw. getInstance also offers a lazily built shared instance that
 * has no attached session.
 */
package com.novell.service.session.spi;

import com.novell.java.security.Identity;
import com.novell.service.session.InvalidSessionException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnumerator;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;

/**
 * This class is the SessionState implementation for when the
 * namespace ceases to be valid. Practically speaking it means that
 * high level caches should be cleaned up and the Session object
 * should be discarded.
 */
public class InvalidSessionState extends SessionState
{
    private static final boolean DEBUG = false;
    private static final boolean MAKE_INVALID_DEBUG = false;
    private static final boolean S_DEBUG = false;

    private static final boolean ERROR_ON_DEPRECATED = false;

    /**
     * Built on the first getInstance call and reused afterwards. It has no attached session.
     */
    private static InvalidSessionState singletonInstance = null;

    /**
     * Root cause placed in every exception from getInvalidException. It starts as a placeholder
     * set by a constructor and is overwritten by makeInvalid.
     */
    private Throwable reason;

    private static final String INVALID  = "Session no longer valid";

    /**
     * Backs getInstance. With no session attached, it does not call setState the way the public
     * constructor does.
     */
    private InvalidSessionState() throws SessionException
    {
        super(null);
        setReason(new SessionException("State not fully initialized"));
    }

    /**
     * Installs itself as the session's state, so from then on the session's calls reach this
     * object.
     */
    public InvalidSessionState(SessionImpl session) throws SessionException
    {
        super(session);
        setReason( new SessionException("Session invalidated") );
        attachedSession.setState(this);
    }

    public static InvalidSessionState getInstance() throws SessionException
    {
        if(singletonInstance == null)
            singletonInstance = new InvalidSessionState();

        return singletonInstance;
    }

    /**
     * Closing an invalid session does nothing instead of throwing, so cleanup code can close it
     * without a special case.
     */
    public void close() throws SessionException
    {
        //No-op
    }


    public Session getSession( String name,
                               SessionEnv env )
        throws SessionException
    {
        throw getInvalidException();
    }


    public Session getSessionTop( String name,
                                  SessionEnv env )
        throws SessionException
    {
        throw getInvalidException();
    }


    public SessionAttrs getAttributes() throws SessionException
    {
        throw getInvalidException();
    }


    public SessionAttrs getAttributes( String[] attrNames ) throws SessionException
    {
        throw getInvalidException();
    }


    /**
     *  An InvalidSessionState always throws an InvalidSessionException.
     */
    public SessionEnumerator search( SessionAttrs query )
        throws SessionException
    {
        throw getInvalidException();
    }


    /**
     *  An InvalidSessionState always throws an InvalidSessionException.
     */
    public String getDomainName()
        throws SessionException
    {
        throw getInvalidException();
    }


    public SessionEnumerator getChildren()
        throws SessionException
    {
        throw getInvalidException();
    }
    
    
    public void invalidate( Session childSession )
        throws SessionException
    {
        throw getInvalidException();
    }


    public void invalidate()
        throws SessionException
    {
        throw getInvalidException();
    }


    /** check to see that our link invariant is satisfied:
     *  our children's parent is us! An InvalidSessionState always throws an
     *  InvalidSessionException.
     */
    public void validateLinks()
        throws SessionException
    {
        throw getInvalidException();
    }


    /**
     *  Always returns false.
     */
    public boolean isValid()
    {
        return false;
    }


    public String getName()
        throws SessionException
    {
        throw getInvalidException();
    }

    public void authenticate( String loginDN)
        throws SessionException
    {
        throw getInvalidException();
    }


    public void authenticate()
        throws SessionException
    {
        throw getInvalidException();
    }


    public void unauthenticate()
        throws SessionException
    {
        throw getInvalidException();
    }


    public boolean isAuthenticated()
        throws SessionException
    {
        throw getInvalidException();
    }


    public SessionService getService( String serviceClassName )
        throws SessionException
    {
        throw getInvalidException();
    }


    public Identity createIdentity( String loginDN)
        throws SessionException
    {
        throw getInvalidException();
    }


    /**
     * makeInvalid uses this to replace the constructor's placeholder with the real cause.
     */
    public void setReason( Throwable t )
    {
        reason = t;
    }

    protected Throwable getReason()
    {
        return reason;
    }

    /**
     * Invalidates the given session, records the root cause and returns
     * an InvalidSessionException for the caller to throw.
     */
    public static SessionException makeInvalid(SessionImpl session,
                                               Throwable rootException)
        throws SessionException
    {
        // rootException is required because it becomes both the stored reason and the cause of the
        // returned exception.
        if(rootException == null)
            throw new NullPointerException("rootException");


        // The cast assumes invalidate() left an InvalidSessionState attached. Setting the reason
        // there makes later calls report this root cause instead of the default placeholder.
        session.invalidate();
        ((InvalidSessionState)session.getState()).setReason(rootException);

        // Returned rather than thrown, so callers write throw makeInvalid(...). The message ends
        // with the session's domainName.
        return new InvalidSessionException(
            INVALID + ": " + session.domainName, rootException);
    }


    public Session findSession(String sessionName)
        throws SessionException
    {
        throw getInvalidException();
    }


    public Session findSessionTop(String sessionName)
        throws SessionException   {
        throw getInvalidException();
    }


    public SessionException getInvalidException()
    	throws SessionException
    {
        // Builds a new exception on every call, so each throw gets its own stack trace while
        // sharing the stored reason as its cause.
        return new InvalidSessionException(INVALID, getReason());
    }

}
