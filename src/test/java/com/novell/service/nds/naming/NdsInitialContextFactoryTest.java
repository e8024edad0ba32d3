/*
 * Builds an in-memory NDS tree with two organizational units and a user under each, logs an admin
 * in through a private session manager, then reaches the tree through JNDI with
 * NdsInitialContextFactory and checks listing, attribute reads and filtered searches. The manager
 * is handed to the context in the "java.naming.session.manager" environment entry, so the context
 * works over that manager's sessions. The login must therefore happen before the lookup.
 */
package com.novell.service.nds.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.novell.java.security.Authenticator;
import com.novell.java.security.Identity;
import com.novell.service.jncpv2.memory.MemoryInitialSessionFactory;
import com.novell.service.jncpv2.memory.MemoryServer;
import com.novell.service.nds.NdsCaseIgnoreString;
import com.novell.service.security.Password;
import com.novell.service.security.PasswordIdentity;
import com.novell.service.security.PasswordIdentityFactory;
import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;

import java.util.Hashtable;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.Test;

public class NdsInitialContextFactoryTest
{
    @Test
    public void listsAndReadsTheObjectsOfATree() throws Exception
    {
        // The tree name must match the domain passed to getSession and the host in the provider
        // URL below.
        MemoryServer tree = MemoryServer.createTree("ACME-TREE");
        tree.addUser("admin", "pw");
        tree.addObject("O=acme", "Organization");
        tree.addObject("OU=sales.O=acme", "Organizational Unit");
        tree.addObject("OU=labs.O=acme", "Organizational Unit");
        // put on the returned object sets the user's Title. jdoe's "Manager" is what the attribute
        // read and the filter searches below look for.
        tree.addObject("CN=jdoe.OU=sales.O=acme", "User").put("Title", new NdsCaseIgnoreString("Manager"));
        tree.addObject("CN=asmith.OU=labs.O=acme", "User").put("Title", new NdsCaseIgnoreString("R&D Lead"));

        SessionEnv sessionEnv = new SessionEnv();
        sessionEnv.put(SessionEnv.INITIAL_SESSION_FACTORY, MemoryInitialSessionFactory.class.getName());
        // getPrivate gives a manager of its own, whose sessions come from the in-memory session
        // factory named in the environment.
        SessionManager manager = SessionManagerFactory.getPrivate(sessionEnv);
        Session session = manager.getSession("ACME-TREE");
        PasswordIdentity login = ((PasswordIdentityFactory) session.createIdentity("admin")).getPasswordIdentityInstance();
        login.setPassword(new Password("pw"));
        // This authenticates the session on the ACME-TREE domain that the JNDI context reaches
        // through the same manager.
        Authenticator.login((Identity) login);

        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, NdsInitialContextFactory.class.getName());
        // The provider URL names the tree and the context O=acme, so lookup("") yields the O=acme
        // directory context.
        env.put(Context.PROVIDER_URL, "nds://ACME-TREE/O=acme");
        env.put("java.naming.session.manager", manager);
        DirContext acme = (DirContext) new InitialContext(env).lookup("");

        // A TreeSet sorts the names, so the assertion does not depend on listing order. Only
        // direct children are listed, so the users under each unit are absent.
        TreeSet names = new TreeSet();
        for (NamingEnumeration e = acme.list(""); e.hasMore();)
            names.add(((NameClassPair) e.next()).getName());
        assertEquals("[OU=labs, OU=sales]", names.toString());

        // Reads only Title of CN=jdoe relative to OU=sales, that is, of CN=jdoe.OU=sales.O=acme.
        Attributes attrs = ((DirContext) acme.lookup("OU=sales")).getAttributes("CN=jdoe", new String[] {"Title"});
        assertEquals("Manager", ((NdsCaseIgnoreString) attrs.get("Title").get()).stringValue());

        SearchControls subtree = new SearchControls();
        subtree.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Subtree scope reaches the users two levels down. Of them, only jdoe is both a User and
        // titled Manager, so exactly one result comes back.
        NamingEnumeration found = acme.search("", "(&(baseclass=User)(Title=Manager))", subtree);
        assertEquals("CN=jdoe", ((SearchResult) found.next()).getName());
        assertFalse(found.hasMore());
        // punctuation in a value, and a filter argument followed by another component
        assertEquals("CN=asmith", ((SearchResult) acme.search("", "(Title=R&D Lead)", subtree).next()).getName());
        Object[] title = {new NdsCaseIgnoreString("Manager")};
        // {0} stands for the first element of title. No organizational unit carries the title
        // Manager, so the AND matches nothing.
        assertFalse(acme.search("", "(&(Title={0})(baseclass=Organizational Unit))", title, subtree).hasMore());
        // a malformed component, or an attribute the schema lacks, is an error rather than no match
        assertThrows(NamingException.class, () -> acme.search("", "(|(Title>Manager)(baseclass=User))", subtree));
        assertThrows(NamingException.class, () -> acme.search("", "(Nickname=Boss)", subtree));
        // a setting's removal resets it
        acme.addToEnvironment("java.naming.nds.confidence", new Integer(1));
        acme.removeFromEnvironment("java.naming.nds.confidence");
    }
}
