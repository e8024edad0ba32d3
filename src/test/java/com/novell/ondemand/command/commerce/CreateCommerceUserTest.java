package com.novell.ondemand.command.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.PortalConnection;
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

    private InMemoryDirectoryServer directory;
    private PortalConnection connection;

    @Before
    public void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=test");
        config.addAdditionalBindCredentials("cn=admin,o=test", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), 0, null));
        config.setSchema(null);   // the commerce classes are not in the standard schema
        directory = new InMemoryDirectoryServer(config);
        directory.startListening();
        directory.add("dn: o=test", "objectClass: organization", "o: test");
        String address = "127.0.0.1:" + directory.getListenPort();
        connection = new PortalConnection(address, "cn=admin,o=test", "secret");
        connection.authenticate(address, "cn=admin,o=test", "secret", false);
    }

    @After
    public void stop() {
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

        Entry user = directory.getEntry("cn=jdoe,o=test");
        assertTrue(user.hasObjectClass("commerceAcct"));
        assertEquals("42", user.getAttributeValue("commerceAccountID"));
        assertEquals("cn=boss,o=test", user.getAttributeValue("manager"));
        assertEquals("John", user.getAttributeValue("givenName"));

        assertFalse(new CreateCommerceUser(connection, "o=test", "j+doe", "John", "Doe", "pw", "42").isReady());
    }
}
