/*
 * Declares two ways to obtain a session manager from an environment and a scope integer, both with
 * the same signature.
 */
package com.novell.service.session.spi;

import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;

public interface SessionManagerService
    {
    public SessionManager getSessionManager( SessionEnv env, int scope ) throws SessionException;
    public SessionManager getWorkstationSessionManager( SessionEnv env, int scope ) throws SessionException;
    }
