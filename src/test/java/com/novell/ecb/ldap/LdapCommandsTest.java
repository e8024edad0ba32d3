package com.novell.ecb.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.ecb.ldap.value.GeneralizedTime;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Date;

import javax.naming.directory.SearchControls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The LDAP command library against an in-memory directory on 127.0.0.1. */
public class LdapCommandsTest {

    private InMemoryDirectoryServer server;
    private LdapConnection connection;

    @Before
    public void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=test");
        config.addAdditionalBindCredentials("cn=admin,o=test", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), 0, null));
        server = new InMemoryDirectoryServer(config);
        server.startListening();
        server.add("dn: o=test", "objectClass: organization", "o: test");

        AuthenticateLdap login = new AuthenticateLdap("ldap://127.0.0.1:" + server.getListenPort(),
            "cn=admin,o=test", "secret");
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
        assertArrayEquals(new String[] {"ou=sales"}, search.getNames());

        new DeleteLdapEntry(connection, "ou=sales,o=test").execute();
        try {
            new ReadLdapEntry(connection, "ou=sales,o=test", null).execute();
            fail("read of a deleted entry");
        } catch (LdapNameNotFoundException expected) {
        }
    }

    @Test
    public void aGeneralizedTimeIsReadAsItsValue() throws Exception {
        long before = System.currentTimeMillis() / 1000 * 1000;
        CreateLdapEntry create = new CreateLdapEntry(connection);
        create.setName("ou=sales,o=test");
        create.addAttribute("objectClass", new String[] {"top", "organizationalUnit"});
        create.execute();
        ReadLdapEntry read = new ReadLdapEntry(connection, "ou=sales,o=test", new String[] {"createTimestamp"});
        read.execute();
        Date created = ((GeneralizedTime) read.getValue("createTimestamp")).getDate();
        assertTrue(created.getTime() >= before && created.getTime() <= System.currentTimeMillis());
    }

    @Test
    public void aWrongPasswordIsAnAuthenticationError() throws Exception {
        AuthenticateLdap login = new AuthenticateLdap(connection.getURL(), "cn=admin,o=test", "wrong");
        try {
            login.execute();
            fail("bind with a wrong password");
        } catch (LdapAuthenticationException expected) {
            assertFalse(login.isAuthenticated());
        }
    }
}
