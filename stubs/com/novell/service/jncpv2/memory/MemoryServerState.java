/*
 * Stand-in for a native connection to a server: the state of a session on a MemoryServer. It
 * reports the session attributes the providers read, creates bindery identities, and serves the
 * Shibboleth (password login), CallsService, DeviceAccessService and (for a tree) NetService
 * interfaces over the server.
 */
package com.novell.service.jncpv2.memory;

import com.novell.java.security.Identity;
import com.novell.java.security.KeyManagementException;
import com.novell.service.jncpv2.net.MemoryNetService;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.security.BinderyIdentity;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;
import com.novell.service.session.UnableToAuthenticateException;
import com.novell.service.session.spi.SessionImpl;
import com.novell.service.session.spi.SessionState;
import com.novell.service.session.xplat.CallsService;
import com.novell.service.session.xplat.Shibboleth;
import com.novell.service.session.xplat.Version;

import java.lang.reflect.Proxy;

/**
 * Building a state counts it in its server's connections and raises the peak if needed. The user
 * name set by a Passwords login, and cleared by either unauthenticate, is what isAuthenticated,
 * checkLoggedIn and the USER_NAME attribute read. CallsService and DeviceAccessService requests
 * share one MemoryCalls per state, built on the first such request.
 */
public class MemoryServerState extends SessionState
{
    /** Completion code of a failed password check (the server's "bad password"). */
    static final int BAD_PASSWORD = 0x89DE;
    /** Completion code of a call that needs a logged-in user. */
    static final int NO_RIGHTS = 0x898C;

    public final MemoryServer server;
    String user;
    private MemoryCalls calls;

    MemoryServerState(SessionImpl session, MemoryServer server) throws SessionException
    {
        super(session);
        this.server = server;
        session.setState(this);
        synchronized (server)
        {
            server.peakConnections = Math.max(server.peakConnections, ++server.connections);
        }
    }

    public void checkLoggedIn()
    {
        if (user == null)
            throw NSIExceptionBuilder.build(NO_RIGHTS);
    }

    public SessionAttrs getAttributes() throws SessionException
    {
        SessionAttrs attrs = super.getAttributes();
        attrs.add("DOMAIN_NAME", server.getName());
        attrs.add("SESSION_TYPE", server.tree ? "TREE" : "SERVER");
        attrs.add("SESSION_PROVIDER", server.tree ? "NDS" : "BINDERY");
        attrs.add("TREE_NAME", server.getName());
        attrs.add("USER_NAME", user == null ? "" : user);
        attrs.add("CONN_SERVER_VERSION", new Version(4, 11, 0));
        return attrs;
    }

    public boolean isAuthenticated()
    {
        return user != null;
    }

    public void unauthenticate()
    {
        user = null;
    }

    public Identity createIdentity(String name) throws SessionException
    {
        try
        {
            BinderyIdentity identity = new BinderyIdentity(name, server.getName());
            identity.setSession(attachedSession);
            return identity;
        }
        catch (KeyManagementException e)
        {
            throw new SessionException("Unable to instantiate Identity.", e);
        }
    }

    public synchronized SessionService getService(String key) throws SessionException
    {
        if (key.equals("com.novell.service.session.xplat.Shibboleth.534154414E"))
            return new Passwords();
        if (key.equals(CallsService.KEY))
        {
            if (calls == null)
                calls = new MemoryCalls(this);
            return (SessionService) Proxy.newProxyInstance(CallsService.class.getClassLoader(),
                new Class[] {CallsService.class}, calls);
        }
        if (key.equals("com.novell.service.jncpv2.net.BasicNetService.1039844522")
            || key.equals("com.novell.service.jncpv2.net.NetService.1029834512"))
            return (SessionService) Proxy.newProxyInstance(NetService.class.getClassLoader(),
                new Class[] {NetService.class}, new MemoryNetService(this));
        if (key.equals("com.novell.service.session.xplat.DeviceAccessService.4461766964"))
        {
            if (calls == null)
                calls = new MemoryCalls(this);
            return calls.deviceAccess();
        }
        return super.getService(key);
    }

    /** Password login against the server's bindery users. */
    class Passwords implements Shibboleth
    {
        public void authenticate(String username, String password) throws SessionException
        {
            if (!server.checkPassword(username, password))
                throw new UnableToAuthenticateException(username, NSIExceptionBuilder.build(BAD_PASSWORD));
            user = username.toUpperCase();
        }

        public void unauthenticate()
        {
            user = null;
        }

        public void verifyPassword(String username, String password) throws SessionException
        {
            if (!server.checkPassword(username, password))
                throw new UnableToAuthenticateException(username, NSIExceptionBuilder.build(BAD_PASSWORD));
        }

        public void changePassword(String username, String oldPassword, String newPassword) throws SessionException
        {
            verifyPassword(username, oldPassword);
            server.setPassword(username, newPassword);
        }

        public void setPassword(String username, String password) throws SessionException
        {
            checkLoggedIn();
            server.setPassword(username, password);
        }
    }
}
