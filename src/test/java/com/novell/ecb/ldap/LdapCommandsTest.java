package com.novell.ecb.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.value.GeneralizedTime;
import com.novell.ecb.security.CertAliasPair;
import com.novell.ecb.security.ImportCertificate;
import com.novell.ecb.security.ListCertificates;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.start.PortalStart;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.naming.directory.SearchControls;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The LDAP command library against an in-memory directory on 127.0.0.1. */
public class LdapCommandsTest {

    /**
     * Replaced before each test, so no entry carries over from one test to the next.
     */
    private InMemoryDirectoryServer server;
    private LdapConnection connection;

    @Before
    public void start() throws Exception {
        // The admin exists only as bind credentials, not as an entry in the directory.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=test");
        config.addAdditionalBindCredentials("cn=admin,o=test", "secret");
        // Port 0 lets the system choose a free port, which getListenPort reads back later; null
        // gives plain LDAP without SSL.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), 0, null));
        server = new InMemoryDirectoryServer(config);
        server.startListening();
        // The configured base DN does not create its entry, so o=test is added before anything is
        // placed under it.
        server.add("dn: o=test", "objectClass: organization", "o: test");

        AuthenticateLdap login = new AuthenticateLdap("ldap://127.0.0.1:" + server.getListenPort(),
            "cn=admin,o=test", "secret");
        // Readiness is checked before execute; afterwards the connection must be authenticated.
        assertTrue(login.isReady());
        login.execute();
        connection = login.getLdapConnection();
        assertTrue(connection.isAuthenticated());
    }

    @After
    public void stop() {
        server.shutDown(true);
    }

    @Test
    public void entriesAreCreatedReadSearchedModifiedAndDeleted() throws Exception {
        CreateLdapEntry create = new CreateLdapEntry(connection);
        create.setName("ou=sales,o=test");
        assertFalse(create.isReady());   // no attributes yet
        // A String array gives a multi-valued attribute.
        create.addAttribute("objectClass", new String[] {"top", "organizationalUnit"});
        create.addAttribute("description", "first");
        create.execute();

        ModifyLdapEntry modify = new ModifyLdapEntry(connection);
        modify.setName("ou=sales,o=test");
        modify.replaceAttribute("description", "second");
        modify.execute();

        ReadLdapAttribute read = new ReadLdapAttribute(connection, "ou=sales,o=test", "description");
        read.execute();
        assertEquals("second", read.getStringValue());

        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        SearchLdapEntries search = new SearchLdapEntries(connection, "o=test",
            "(objectClass=organizationalUnit)", controls);
        assertTrue(search.isReady());
        search.execute();
        // Names come back relative to the search base, so the entry under o=test is just ou=sales.
        assertArrayEquals(new String[] {"ou=sales"}, search.getNames());

        new DeleteLdapEntry(connection, "ou=sales,o=test").execute();
        try {
            // Once the entry is gone, reading it with a null attribute list must fail with
            // LdapNameNotFoundException.
            new ReadLdapEntry(connection, "ou=sales,o=test", null).execute();
            fail("read of a deleted entry");
        } catch (LdapNameNotFoundException expected) {
        }
    }

    @Test
    public void aGeneralizedTimeIsReadAsItsValue() throws Exception {
        // Truncated to whole seconds so that a timestamp without milliseconds from the same second
        // does not compare as earlier: for example 1234567 ms becomes 1234000 ms.
        long before = System.currentTimeMillis() / 1000 * 1000;
        CreateLdapEntry create = new CreateLdapEntry(connection);
        create.setName("ou=sales,o=test");
        create.addAttribute("objectClass", new String[] {"top", "organizationalUnit"});
        create.execute();
        ReadLdapEntry read = new ReadLdapEntry(connection, "ou=sales,o=test", new String[] {"createTimestamp"});
        read.execute();
        // The value is returned as a GeneralizedTime, not as a string.
        Date created = ((GeneralizedTime) read.getValue("createTimestamp")).getDate();
        assertTrue(created.getTime() >= before && created.getTime() <= System.currentTimeMillis());
    }

    @Test
    public void aWrongPasswordIsAnAuthenticationError() throws Exception {
        // Reuses the URL of the working connection, so only the password differs.
        AuthenticateLdap login = new AuthenticateLdap(connection.getURL(), "cn=admin,o=test", "wrong");
        try {
            login.execute();
            fail("bind with a wrong password");
        } catch (LdapAuthenticationException expected) {
            // A failed bind leaves the command unauthenticated.
            assertFalse(login.isAuthenticated());
        }
    }

    /** On the start's directory, the rights come from the ACL values of the entry and its parents. */
    @Test
    public void theEntryRightsOfATrusteeAreEntryRights() throws Exception {
        InMemoryDirectoryServer portal = PortalStart.directory(0);
        try {
            AuthenticateLdap login = new AuthenticateLdap("ldap://127.0.0.1:" + portal.getListenPort(), "cn=admin,o=portal", "admin");
            login.execute();
            // Arguments are the entry and then the trustee: here admin's rights on jdoe, which
            // include supervisor.
            GetEffectiveRightsLdapEntry rights = new GetEffectiveRightsLdapEntry(login.getLdapConnection(), "cn=jdoe,o=portal", "cn=admin,o=portal");
            rights.execute();
            assertTrue(rights.getRights().hasSupervisor());
            rights.setTrustee("cn=jdoe,o=portal");
            rights.execute();
            // jdoe holds no entry rights on itself, so the rights value is 0.
            assertEquals(0, rights.getRights().getRights());

            ModifyLdapEntry acl = new ModifyLdapEntry(login.getLdapConnection());
            acl.setName("o=portal");
            // An ACL value on o=portal naming jdoe, subtree scope and the mail attribute, so it
            // applies to entries below o=portal.
            acl.addAttribute("ACL", "2#subtree#cn=jdoe,o=portal#mail");
            acl.execute();
            // Here the entry is admin and the trustee is jdoe; the ACL grants read on mail only,
            // so sn stays unreadable.
            GetEffectiveRightsLdapAttribute mail = new GetEffectiveRightsLdapAttribute(login.getLdapConnection(), "cn=admin,o=portal", "cn=jdoe,o=portal", "mail");
            mail.execute();
            assertTrue(mail.getRights().hasRead());
            mail.setAttributeName("sn");
            mail.execute();
            assertFalse(mail.getRights().hasRead());

            // The same command, pointed at an entry that does not exist, must throw
            // LdapNameNotFoundException.
            rights.setEntry("cn=nobody,o=portal");
            try {
                rights.execute();
                fail("rights on a missing object");
            } catch (LdapNameNotFoundException expected) {
            }
        } finally {
            portal.shutDown(true);
        }
    }

    /** The portal's own call answers the entry rights that the command does. */
    @Test
    public void thePortalAsksTheRightsOfTheTrusteeItIsGiven() throws Exception {
        InMemoryDirectoryServer portal = PortalStart.directory(0);
        try {
            // PortalConnection takes host and port without the ldap scheme, and logs in as a
            // separate step.
            PortalConnection admin = new PortalConnection("127.0.0.1:" + portal.getListenPort(), "cn=admin,o=portal", "admin");
            admin.login();
            AuthenticateLdap login = new AuthenticateLdap("ldap://127.0.0.1:" + portal.getListenPort(), "cn=admin,o=portal", "admin");
            login.execute();
            GetEffectiveRightsLdapEntry rights = new GetEffectiveRightsLdapEntry(login.getLdapConnection(), "cn=jdoe,o=portal", "cn=admin,o=portal");
            rights.execute();
            // Both sides are compared as the raw rights value of admin on jdoe.
            assertEquals(rights.getRights().getRights(), admin.getEffectiveRights("cn=jdoe,o=portal", null, "cn=admin,o=portal"));
        } finally {
            portal.shutDown(true);
        }
    }

    @Test
    public void aContextlessLoginBindsAsTheFoundDN() throws Exception {
        // The cn contains a slash, so the test checks that the search and bind handle it.
        server.add("dn: cn=a/b,o=test", "objectClass: person", "cn: a/b", "sn: b", "userPassword: pw");
        ContextlessLoginLdap login = new ContextlessLoginLdap();
        login.setURL(connection.getURL());
        login.setCN("a/b");
        login.setPassword("pw");
        // Only the CN is given; the login finds the entry's DN and binds as it.
        login.execute();
        assertTrue(login.isAuthenticated());
    }

    @Test
    public void aContextlessLoginWithAnEmptyPasswordIsNotReady() {
        ContextlessLoginLdap login = new ContextlessLoginLdap();
        login.setURL(connection.getURL());
        login.setCN("a/b");
        login.setPassword("");
        assertFalse(login.isReady());
    }

    @Test
    public void aContextlessLoginSearchesAgainAfterTheDirectoryWasUnreachable() throws Exception {
        server.add("dn: cn=a/b,o=test", "objectClass: person", "cn: a/b", "sn: b", "userPassword: pw");
        int closedPort;
        // Opening and closing a server socket yields a port with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ContextlessLoginLdap login = new ContextlessLoginLdap();
        login.setURL("ldap://127.0.0.1:" + closedPort);
        login.setCN("a/b");
        login.setPassword("pw");
        try {
            login.execute();
            fail("login with no directory listening");
        } catch (CommandException expected) {
        }
        // The same command object is reused with the right URL; success shows the failed attempt
        // left no state that blocks a new search.
        login.setURL(connection.getURL());
        login.execute();
        assertTrue(login.isAuthenticated());
    }

    @Test
    public void anImportedCertificateIsTrustedByJsse() throws Exception {
        ListCertificates list = new ListCertificates();
        list.execute();
        // Takes the first certificate ListCertificates returns by default.
        X509Certificate certificate = (X509Certificate) ((CertAliasPair) list.getCertificates().nextElement()).getCertificate();
        File store = new File(System.getProperty("java.io.tmpdir"), "trust" + System.nanoTime());
        // The default JSSE trust store is redirected to a fresh temporary file, which the import
        // is expected to write.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        try {
            new ImportCertificate("host", certificate).execute();
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the default trust store, which honours the
            // javax.net.ssl.trustStore property.
            factory.init((KeyStore) null);
            // The store must hold exactly the imported certificate.
            assertArrayEquals(new X509Certificate[] {certificate},
                ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers());
        } finally {
            // Clearing the property and deleting the file return later code to the normal trust
            // store.
            System.clearProperty("javax.net.ssl.trustStore");
            store.delete();
        }
    }
}
