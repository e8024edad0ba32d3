/*
 * An abstract base that restates every Shibboleth operation as abstract, so a subclass must supply
 * all of the behaviour. It adds a KEY string constant alongside those declarations. None of the
 * methods has a body, so this class does no work of its own and fixes only the signatures and the
 * SessionException failure path.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;

/**
 * Map a name/password to a scheme for authenticating across a network.
 */
public abstract class ShibbolethImpl implements Shibboleth {
    /* Service key code. */
    public static final String KEY = "com.novell.service.session.xplat.Shibboleth.534154414E";

    /**
     * Implements a change password utility.
     *
     * @param username the name of the user or object whose password is changed.
     * @param oldPassword the current password.
     * @param newPassword the new password.
     */
    public abstract void changePassword(String username, String oldPassword, String newPassword) throws SessionException;

    /**
     * Implements a set password utility.
     * This utility method is used to set a new password.
     *
     * @param username the name of the user or object to set the password on.
     * @param password the new password.
     */
    public abstract void setPassword(String username, String password) throws SessionException;

    /**
     * Verifies the password of a user or object.
     *
     * @param username the name of the user or object to verify with.
     * @param password the current password.
     */
    public abstract void verifyPassword(String username, String password) throws SessionException;

    /**
     * The subclass signs in with this name and password. Failure must surface as a
     * SessionException, because there is no return value to carry it.
     */
    public abstract void authenticate(String username, String password) throws SessionException;

    /**
     * The counterpart of authenticate. Since no name is passed, any state it undoes has to be kept
     * by the subclass from the earlier authenticate call.
     */
    public abstract void unauthenticate() throws SessionException;
}
