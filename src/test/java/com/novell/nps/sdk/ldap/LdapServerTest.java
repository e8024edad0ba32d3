/*
 * Writes a three-entry XML tree to a temp file and runs ldapServer on it as a thread on a free
 * port. The test binds through JNDI with a wrong and then a right password, runs a subtree search
 * that returns only mail, and adds an entry. It then clears isReady to stop the server, and checks
 * that the added entry was saved into the tree file.
 */
package com.novell.nps.sdk.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Hashtable;
import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import org.junit.Test;

public class LdapServerTest {

    /**
     * Creating the InitialDirContext performs a simple bind as cn=admin,o=acme over plain LDAP, so
     * a wrong password fails right here with AuthenticationException.
     */
    private static InitialDirContext connect(int port, String password) throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + port);
        env.put(Context.SECURITY_PRINCIPAL, "cn=admin,o=acme");
        env.put(Context.SECURITY_CREDENTIALS, password);
        return new InitialDirContext(env);
    }

    @Test
    public void bindsSearchesAndSavesTheTree() throws Exception {
        File tree = File.createTempFile("tree", ".xml");
        Files.write(tree.toPath(), ("<tree><entry dn='o=acme'><attr name='objectClass'>organization</attr></entry>"
                + "<entry dn='cn=admin,o=acme'><attr name='objectClass'>person</attr><attr name='cn'>admin</attr>"
                + "<attr name='userPassword'>secret</attr></entry>"
                + "<entry dn='cn=jane,o=acme'><attr name='objectClass'>person</attr><attr name='cn'>jane</attr>"
                + "<attr name='mail'>jane@acme.test</attr></entry></tree>").getBytes("UTF-8"));
        ldapServer server = new ldapServer();
        // The socket on port 0 only serves to get a free port number. try-with-resources closes it
        // so that ldapServer can bind the port.
        try (ServerSocket s = new ServerSocket(0)) {
            server.port = s.getLocalPort();
        }
        server.init(tree.getPath(), false, false);
        server.start();
        // start returns before the server is listening, so the test polls isReady every 20 ms
        // before connecting.
        while (!server.isReady)
            Thread.sleep(20);
        try {
            try {
                connect(server.port, "wrong");
                fail("wrong password accepted");
            } catch (AuthenticationException expected) {
            }
            InitialDirContext ctx = connect(server.port, "secret");
            SearchControls sc = new SearchControls();
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
            sc.setReturningAttributes(new String[] {"mail"});
            // Of the two persons only jane has a cn that starts with j; admin does not match the
            // filter.
            NamingEnumeration<SearchResult> found = ctx.search("o=acme", "(&(objectClass=person)(cn=j*))", sc);
            SearchResult r = found.next();
            assertEquals("cn=jane,o=acme", r.getNameInNamespace());
            assertEquals("jane@acme.test", r.getAttributes().get("mail").get());
            // Only mail was requested, so the result carries that single attribute and not
            // objectClass or cn.
            assertEquals(1, r.getAttributes().size());
            assertTrue(!found.hasMore());
            // The new entry exists only in memory until the server stops and writes the tree back
            // to the file.
            ctx.createSubcontext("cn=joe,o=acme", new javax.naming.directory.BasicAttributes("cn", "joe"));
            ctx.close();
        } finally {
            // Clearing isReady is how the test tells the server thread to stop. join then waits up
            // to five seconds for it to end.
            server.isReady = false;
            server.join(5000);
        }
        assertTrue(server.isDown);
        // The tree file now holds cn=joe,o=acme, so the stop wrote the added entry into the file.
        assertTrue(new String(Files.readAllBytes(tree.toPath()), "UTF-8").contains("cn=joe,o=acme"));
        tree.delete();
    }
}
