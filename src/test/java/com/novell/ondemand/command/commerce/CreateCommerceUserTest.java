/*
 * Runs the commerce commands against directories served in-process by UnboundID's
 * InMemoryDirectoryServer. Before each test, a schema-less directory rooted at o=test is started
 * on a free loopback port, and an authenticated PortalConnection is opened to it. After each test,
 * the directory is shut down. One test creates a user and reads the entry back. Another uses the
 * directory from PortalStart to add and remove an application association through the LDAP
 * commands, then reads the tree name. The last expects an OnDemandException for a missing entry.
 */
package com.novell.ondemand.command.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.ecb.ldap.AuthenticateLdap;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.start.PortalStart;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.ecb.ExpireItem;
import com.novell.ondemand.command.commerce.ecb.ProcessItem;
import com.novell.ondemand.util.PortalUtils;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A commerce user created as the user administration gadget creates one, read back from the directory. */
public class CreateCommerceUserTest {

    /**
     * Recreated by start() before each test, so no entry carries over from one test to the next.
     */
    private InMemoryDirectoryServer directory;
    /**
     * Already authenticated as cn=admin,o=test when a test runs; the commands under test take it
     * as their connection.
     */
    private PortalConnection connection;

    @Before
    public void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=test");
        // The admin DN only exists as bind credentials, not as an entry, so binding works with no
        // admin entry in the tree.
        config.addAdditionalBindCredentials("cn=admin,o=test", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), 0, null));
        config.setSchema(null);   // the commerce classes are not in the standard schema
        directory = new InMemoryDirectoryServer(config);
        directory.startListening();
        // The root entry has to exist before any entry below it can be added.
        directory.add("dn: o=test", "objectClass: organization", "o: test");
        String address = "127.0.0.1:" + directory.getListenPort();
        connection = new PortalConnection(address, "cn=admin,o=test", "secret");
        connection.authenticate(address, "cn=admin,o=test", "secret", false);
    }

    @After
    public void stop() {
        // Passing true also closes open client connections, so nothing is left bound to the port.
        directory.shutDown(true);
    }

    @Test
    public void aUserIsCreatedWithItsAccount() throws Exception {
        CreateCommerceUser create = new CreateCommerceUser(connection, "o=test", "jdoe", "John", "Doe",
            "pw", "42", "jdoe@example.org");
        create.set("manager", "cn=boss,o=test");
        create.set("commerceEmailNotification", "true");
        assertTrue(create.isReady());
        create.execute();

        // The command builds the user's DN as cn=<username> under the given context, so jdoe under
        // o=test is found here.
        Entry user = directory.getEntry("cn=jdoe,o=test");
        assertTrue(user.hasObjectClass("commerceAcct"));
        assertEquals("42", user.getAttributeValue("commerceAccountID"));
        assertEquals("cn=boss,o=test", user.getAttributeValue("manager"));
        assertEquals("John", user.getAttributeValue("givenName"));

        // A plus sign is a special character in a DN (it joins multi-valued RDNs), and with it the
        // command reports not ready. This is the constructor form without an email address.
        assertFalse(new CreateCommerceUser(connection, "o=test", "j+doe", "John", "Doe", "pw", "42").isReady());
    }

    /** On the start's directory: the application processed for jdoe, then expired; the tree as LaunchItemGadget reads it. */
    @Test
    public void anApplicationItemIsAssociatedThenRemovedOnTheStartsDirectory() throws Exception {
        // Unlike the private directory from start(), this one comes from PortalStart and already
        // holds cn=jdoe, cn=Notepad and the admin; it is shut down in the finally block.
        InMemoryDirectoryServer portal = PortalStart.directory(0);
        try {
            String url = "ldap://127.0.0.1:" + portal.getListenPort();
            AuthenticateLdap login = new AuthenticateLdap(url, "cn=admin,o=portal", "admin");
            login.execute();
            String[] application = {"cn=Notepad,o=portal"};
            new ProcessItem(login.getLdapConnection(), application, "cn=jdoe,o=portal").execute();
            // Processing writes links in both directions: the association on the user and a back
            // link on the application.
            assertEquals("cn=Notepad,o=portal#1#0", portal.getEntry("cn=jdoe,o=portal").getAttributeValue("appAssociations"));
            assertEquals("cn=jdoe,o=portal", portal.getEntry(application[0]).getAttributeValue("appBackLink"));
            new ExpireItem(login.getLdapConnection(), application, "cn=jdoe,o=portal").execute();
            // Expiring removes both attributes completely, not just their values, so neither
            // hasAttribute check finds them.
            assertFalse(portal.getEntry("cn=jdoe,o=portal").hasAttribute("appAssociations"));
            assertFalse(portal.getEntry(application[0]).hasAttribute("appBackLink"));

            PortalConnection admin = new PortalConnection(url.substring(7), "cn=admin,o=portal", "admin");
            admin.login();
            ReadTreeName tree = new ReadTreeName(admin);
            tree.execute();
            assertEquals("PORTAL_TREE", tree.getTreeName());
        } finally {
            portal.shutDown(true);
        }
    }

    /** Reading the attributes of an entry that is not there fails with the command's exception. */
    @Test(expected = OnDemandException.class)
    public void readingTheAttributesOfAMissingEntryFails() throws Exception {
        // The DN has no entry in the test directory, so the read must fail with OnDemandException,
        // as the expected clause of the annotation requires.
        PortalUtils.getAttributes(connection, "cn=nobody,o=test",
            new PortalObjectAttribute[] {new PortalObjectAttribute("cn", PortalObjectAttribute.ATTR_TYPE_STRING)});
    }
}
