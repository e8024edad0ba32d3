/*
 * Declares password management and sign-in for a session service. Every operation reports failure
 * by throwing SessionException instead of returning a status.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;

/**
 * Map a name/password to a scheme for authenticating across a network.
 */
public interface Shibboleth extends SessionService {
    public void changePassword(String name, String oldPassword, String newPassword) throws SessionException;
    public void setPassword(String username, String password) throws SessionException;
    public void verifyPassword(String username, String password) throws SessionException;
    public void authenticate(String username, String password) throws SessionException;
    /**
     * Takes no arguments, so whatever identity it drops has to be held by the implementation.
     */
    public void unauthenticate() throws SessionException;
}
