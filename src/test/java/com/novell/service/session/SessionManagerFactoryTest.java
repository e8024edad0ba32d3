/*
 * Tests the session layer against an in-memory server. A private SessionManager built with
 * MemoryInitialSessionFactory opens sessions by domain name, and identities created from a session
 * log in through Authenticator with a password. passwordIdentity turns the session's identity into
 * its password form and returns that instance, since the password is set on it.
 */
package com.novell.service.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.java.security.Authenticator;
import com.novell.java.security.Identity;
import com.novell.java.security.LoginException;
import com.novell.service.jncpv2.memory.MemoryInitialSessionFactory;
import com.novell.service.jncpv2.memory.MemoryServer;
import com.novell.service.security.Password;
import com.novell.service.security.PasswordIdentity;
import com.novell.service.security.PasswordIdentityFactory;

import org.junit.Test;

public class SessionManagerFactoryTest
{
    /**
     * The identity must be a PasswordIdentityFactory, or the cast fails. The object returned is
     * the password instance, not the identity first created.
     */
    private static Identity passwordIdentity(Session session, String user, String password) throws SessionException
    {
        Identity identity = session.createIdentity(user);
        PasswordIdentity withPassword = ((PasswordIdentityFactory) identity).getPasswordIdentityInstance();
        withPassword.setPassword(new Password(password));
        return (Identity) withPassword;
    }

    @Test
    public void opensASessionAndAuthenticatesAnIdentity() throws Exception
    {
        // Registers a server named SALES-FS with one user. The manager below reaches it by that
        // name.
        MemoryServer.create("SALES-FS").addUser("jdoe", "s3cret");
        SessionEnv env = new SessionEnv();
        env.put(SessionEnv.INITIAL_SESSION_FACTORY, MemoryInitialSessionFactory.class.getName());
        SessionManager manager = SessionManagerFactory.getPrivate(env);

        // The server is asked for in lowercase yet found as SALES-FS, and findSessionTop returns
        // the very session object that getSession opened.
        Session session = manager.getSession("sales-fs");
        assertSame(session, manager.findSessionTop("SALES-FS"));
        // getAttributes takes the names to read. A session on this server reports the type SERVER.
        assertEquals("SERVER", session.getAttributes(new String[] {"SESSION_TYPE"}).getValue("SESSION_TYPE"));
        assertFalse(session.isAuthenticated());

        try
        {
            // A wrong password must throw LoginException and leave the session unauthenticated, as
            // the check after the catch confirms.
            Authenticator.login(passwordIdentity(session, "jdoe", "wrong"));
            fail("a wrong password logged in");
        }
        catch (LoginException expected)
        {
        }
        assertFalse(session.isAuthenticated());

        Authenticator.login(passwordIdentity(session, "jdoe", "s3cret"));
        assertTrue(session.isAuthenticated());
        // The user name comes back upper-cased: JDOE for the jdoe that logged in.
        assertEquals("JDOE", session.getAttributes(new String[] {"USER_NAME"}).getValue("USER_NAME"));
        manager.close();
    }

    @Test
    public void clearingACopyOfTheEnvironmentLeavesTheManagersOwn() throws Exception
    {
        SessionEnv env = new SessionEnv();
        env.put(SessionEnv.INITIAL_SESSION_FACTORY, MemoryInitialSessionFactory.class.getName());
        SessionManager manager = SessionManagerFactory.getPrivate(env);

        // Clearing what getEnvironment returns must not reach the manager's own settings, which
        // the next line reads back.
        manager.getEnvironment().clear();
        assertEquals(MemoryInitialSessionFactory.class.getName(), manager.getEnvironment().get(SessionEnv.INITIAL_SESSION_FACTORY));
        manager.close();
    }

    @Test(expected = InvalidDomainNameException.class)
    public void anUnknownDomainIsRefused() throws Exception
    {
        SessionEnv env = new SessionEnv();
        env.put(SessionEnv.INITIAL_SESSION_FACTORY, MemoryInitialSessionFactory.class.getName());
        // A domain with no MemoryServer of that name makes getSession throw
        // InvalidDomainNameException.
        SessionManagerFactory.getPrivate(env).getSession("NO-SUCH-SERVER");
    }
}
