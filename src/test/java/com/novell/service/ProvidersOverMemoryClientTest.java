/*
 * Exercises the bindery, network, queue and server naming providers against an in-memory server.
 * Each test creates a MemoryServer with an admin user and logs admin in through login. login
 * builds a private session manager whose sessions come from MemoryInitialSessionFactory, and env
 * passes that manager to an InitialContext. list gathers child names into a sorted set, so
 * assertions can compare them as strings. Each test ends by checking that an unknown name or a
 * wrong password fails with the expected exception.
 */
package com.novell.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.java.io.DataAccessable;
import com.novell.java.security.Authenticator;
import com.novell.java.security.Identity;
import com.novell.java.security.LoginException;
import com.novell.service.bindery.BinderyInitialContextFactory;
import com.novell.service.bindery.BinderyPropertyAttrVal;
import com.novell.service.jncpv2.memory.MemoryInitialSessionFactory;
import com.novell.service.jncpv2.memory.MemoryServer;
import com.novell.service.nw.NetWareInitialContextFactory;
import com.novell.service.qms.QMSJob;
import com.novell.service.qms.QMSOutputStream;
import com.novell.service.qms.naming.QueueInitialContextFactory;
import com.novell.service.security.Password;
import com.novell.service.security.PasswordIdentity;
import com.novell.service.security.PasswordIdentityFactory;
import com.novell.service.server.ServerCounts;
import com.novell.service.server.ServerDescription;
import com.novell.service.server.ServerInitialContextFactory;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

import org.junit.Test;

public class ProvidersOverMemoryClientTest
{
    /** A session manager on the in-memory client, logged in to server as admin. */
    private static SessionManager login(String server, String password) throws Exception
    {
        SessionEnv sessionEnv = new SessionEnv();
        // Naming the in-memory factory makes getSession below reach the MemoryServer created under
        // that name.
        sessionEnv.put(SessionEnv.INITIAL_SESSION_FACTORY, MemoryInitialSessionFactory.class.getName());
        SessionManager manager = SessionManagerFactory.getPrivate(sessionEnv);
        // The admin user must already exist on that server; every test here adds it before calling
        // login.
        PasswordIdentity login = ((PasswordIdentityFactory) manager.getSession(server).createIdentity("admin")).getPasswordIdentityInstance();
        login.setPassword(new Password(password));
        // A wrong password makes this throw LoginException, as serverDescribesAndCountsItself
        // checks, so the manager is returned only after a successful login.
        Authenticator.login((Identity) login);
        return manager;
    }

    private static Hashtable env(Class factory, String url, SessionManager manager)
    {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, factory.getName());
        env.put(Context.PROVIDER_URL, url);
        // The logged-in manager travels in the environment next to the factory class and the
        // server name given as the URL.
        env.put("java.naming.session.manager", manager);
        return env;
    }

    private static TreeSet list(Context context, String name) throws NamingException
    {
        // A TreeSet sorts the names and drops duplicates, so toString gives a fixed form such as
        // [Servers, Trees] whatever the enumeration order.
        TreeSet names = new TreeSet();
        for (NamingEnumeration e = context.list(name); e.hasMore();)
            names.add(((NameClassPair) e.next()).getName());
        return names;
    }

    @Test
    public void binderyListsAndReadsTheObjectsOfAServer() throws Exception
    {
        MemoryServer server = MemoryServer.create("FS1");
        server.addUser("admin", "pw");
        server.addUser("jdoe", "secret");
        server.addQueue("PQ1");
        DirContext bindery = (DirContext) new InitialContext(env(BinderyInitialContextFactory.class, "FS1", login("FS1", "pw"))).lookup("");

        // Names come back upper-cased with a numeric suffix; containsAll lets the server hold
        // objects beyond these five, such as EVERYONE, which the test never added.
        assertTrue(list(bindery, "").containsAll(Arrays.asList("ADMIN+1", "JDOE+1", "EVERYONE+2", "PQ1+3", "FS1+4")));
        Attributes jdoe = bindery.getAttributes("JDOE+1");
        // JDOE has exactly these two property IDs; sorting them keeps the string independent of
        // order.
        assertEquals("[GROUPS_I'M_IN, SECURITY_EQUALS]", new TreeSet(Collections.list(jdoe.getIDs())).toString());
        BinderyPropertyAttrVal members = (BinderyPropertyAttrVal) bindery.getAttributes("EVERYONE+2").get("GROUP_MEMBERS").get();
        // The first data segment of EVERYONE's member list holds two entries, matching the two
        // users added above.
        assertEquals(2, members.getDataSegment(0).getSetData().size());
        // a queue object leads, by its object id, on to the queue
        assertEquals("PQ1", ((Context) bindery.lookup("PQ1+3/")).getNameInNamespace());
        try
        {
            // An object the server lacks must throw NameNotFoundException; fail() catches a lookup
            // that returns instead.
            bindery.getAttributes("NOBODY+1");
            fail();
        }
        catch (NameNotFoundException expected)
        {
        }
    }

    @Test
    public void netWareListsTheServersAndTreesOfTheNetwork() throws Exception
    {
        MemoryServer.create("FS1").addUser("admin", "pw");
        MemoryServer.createTree("ACME-TREE");
        Context network = new InitialContext(env(NetWareInitialContextFactory.class, "FS1", login("FS1", "pw")));

        // The network root has exactly two children.
        assertEquals("[Servers, Trees]", list(network, "").toString());
        assertTrue(list(network, "Servers").contains("FS1"));
        assertTrue(list(network, "Trees").contains("ACME-TREE"));
        // A tree's context names itself [Root], not the tree's name.
        assertEquals("[Root]", ((Context) network.lookup("Trees/ACME-TREE")).getNameInNamespace());
        try
        {
            network.lookup("Trees/NO-TREE");
            fail();
        }
        catch (NameNotFoundException expected)
        {
        }
    }

    @Test
    public void queueTakesListsAndRemovesAJob() throws Exception
    {
        MemoryServer server = MemoryServer.create("FS1");
        server.addUser("admin", "pw");
        server.addQueue("PQ1");
        Hashtable env = env(QueueInitialContextFactory.class, "FS1", login("FS1", "pw"));
        // The queue provider takes the queue's name from this key, not from the URL; NOQUEUE later
        // shows that an unknown name fails at lookup.
        env.put("com.novell.service.qms.naming.queueName", "PQ1");
        DirContext queue = (DirContext) new InitialContext(env).lookup("");

        // The queue context is written to as a DataAccessable; after close the queue lists one
        // job, named 1.
        QMSOutputStream out = new QMSOutputStream((DataAccessable) queue, null);
        out.write("page one".getBytes("UTF-8"));
        out.close();
        assertEquals("[1]", list(queue, "").toString());
        // Opened while the job still exists and read only after the cancel, so it holds an entry
        // that is now gone.
        NamingEnumeration jobs = queue.list("");
        ((QMSJob) queue.lookup("1")).cancel();
        assertFalse(queue.list("").hasMore());
        // a job listed before it was removed ends in the lookup's error, not in a null job
        try
        {
            // The gone job's lookup error surfaces as a RuntimeException whose cause is a
            // NamingException, and the enumeration is then exhausted.
            jobs.next();
            fail();
        }
        catch (RuntimeException expected)
        {
            assertTrue(expected.getCause() instanceof NamingException);
        }
        assertFalse(jobs.hasMore());
        // Reusing env with only the queue name changed keeps the same login, so the failure comes
        // from the queue name alone.
        env.put("com.novell.service.qms.naming.queueName", "NOQUEUE");
        try
        {
            new InitialContext(env).lookup("");
            fail();
        }
        catch (NameNotFoundException expected)
        {
        }
    }

    @Test
    public void serverDescribesAndCountsItself() throws Exception
    {
        MemoryServer.create("FS1").addUser("admin", "pw");
        DirContext fs1 = (DirContext) new InitialContext(env(ServerInitialContextFactory.class, "FS1", login("FS1", "pw"))).lookup("");

        Attributes attrs = fs1.getAttributes("");
        assertEquals("In-memory server FS1", ((ServerDescription) attrs.get(ServerDescription.ATTR_ID).get()).getCompanyName());
        ServerCounts counts = (ServerCounts) attrs.get(ServerCounts.ATTR_ID).get();
        // Only a positive request count is checked, since the exact number depends on what login
        // and the lookups sent.
        assertEquals(1, counts.getConnectionsInUse());
        assertTrue(counts.getNumberOfNCPRequests() > 0);
        // The schema resolves definitions by a kind/name path, here the ServerCounts attribute
        // definition.
        assertEquals("AttributeDefinition/ServerCounts", ((Context) fs1.getSchema("").lookup("AttributeDefinition/ServerCounts")).getNameInNamespace());
        try
        {
            // The server and its admin user exist, so only the password makes this login fail.
            login("FS1", "wrong");
            fail();
        }
        catch (LoginException expected)
        {
        }
    }
}
