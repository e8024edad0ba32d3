package com.novell.ondemand.command.commerce.snapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.ecb.ldap.AuthenticateLdap;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.ExecuteCommerceSnapin;
import com.novell.ondemand.util.Base64;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The web application snap-in run on a purchase: the user joins the ACL rule, and each access
 * gateway named in the rule's secret store is refreshed over FTP (a server on 127.0.0.1:21).
 */
public class WebAppSnapinTest {

    private static final String RULE = "cn=rule,o=test";
    private static final String USER = "cn=jdoe,o=test";
    /**
     * The snap-in XML names the rule through its aclRule parameter; the test that is refused
     * leaves this parameter out.
     */
    private static final String SNAPIN =
        "<snapin name=\"WebAppSnapin\"><param name=\"aclRule\" value=\"" + RULE + "\"/></snapin>";

    private InMemoryDirectoryServer directory;
    private FtpServer ftp;
    private File ftpHome;
    private LdapConnection connection;

    @Before
    public void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=test");
        config.addAdditionalBindCredentials("cn=admin,o=test", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), 0, null));
        config.setSchema(null);   // the gateway and commerce attributes are not in the standard schema
        directory = new InMemoryDirectoryServer(config);
        directory.startListening();
        directory.add("dn: o=test", "objectClass: organization", "o: test");
        directory.add("dn: " + USER, "objectClass: inetOrgPerson", "cn: jdoe", "sn: Doe");
        Entry rule = new Entry(RULE);
        rule.addAttribute("objectClass", "brdsrvsRule");
        rule.addAttribute("cn", "rule");
        // The stored value is Base64 text of the gateway address and the FTP password, joined by
        // %. The password must match the one set on the FTP user below.
        rule.addAttribute("CommerceSecretStore", Base64.encode("127.0.0.1%ftppw").getBytes());
        directory.add(rule);

        // A fresh temporary directory per test, so a file found there can only come from that
        // test's run.
        ftpHome = Files.createTempDirectory("gateway").toFile();
        BaseUser gateway = new BaseUser();
        gateway.setName("config");
        gateway.setPassword("ftppw");
        gateway.setHomeDirectory(ftpHome.getPath());
        // Without WritePermission, the FTP server would refuse the upload the snap-in makes.
        gateway.setAuthorities(Arrays.asList(new WritePermission()));
        FtpServerFactory factory = new FtpServerFactory();
        factory.getUserManager().save(gateway);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // The port is fixed at 21, not 0, so the test cannot run if another process holds it.
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        ftp = factory.createServer();
        ftp.start();

        AuthenticateLdap login = new AuthenticateLdap("ldap://127.0.0.1:" + directory.getListenPort(),
            "cn=admin,o=test", "secret");
        login.execute();
        connection = login.getLdapConnection();
    }

    @After
    public void stop() {
        // Both servers are stopped after every test; leaving the FTP server running would keep
        // port 21 bound for the next setup.
        ftp.stop();
        directory.shutDown(true);
    }

    @Test
    public void purchaseAddsTheUserToTheRuleAndRefreshesTheGateway() throws Exception {
        new ExecuteCommerceSnapin(connection, ExecuteCommerceSnapin.SNAPIN_CREATE, SNAPIN, USER).execute();

        assertTrue(directory.getEntry(RULE).hasAttributeValue("brdsrvsApplyTo", USER));
        assertTrue(directory.getEntry(USER).hasAttributeValue("brdsrvsRuleObject", RULE));
        // Besides the two links, the user entry also gains the object class that goes with the
        // rule link.
        assertTrue(directory.getEntry(USER).hasAttributeValue("objectClass", "brdsrvsRuleObjects"));
        File script = new File(ftpHome, "refresh.nas,execute");
        // The uploaded file's content, trimmed, is its own name.
        assertEquals("refresh.nas,execute", new String(Files.readAllBytes(script.toPath())).trim());

        // Deleting the script first means its return can only come from the expire run.
        script.delete();
        new ExecuteCommerceSnapin(connection, ExecuteCommerceSnapin.SNAPIN_EXPIRE, SNAPIN, USER).execute();
        assertFalse(directory.getEntry(RULE).hasAttributeValue("brdsrvsApplyTo", USER));
        // Expiring also refreshes the gateway, so the script is uploaded again.
        assertTrue(script.exists());
    }

    @Test
    public void aSnapinWithoutAclRuleIsRefused() throws Exception {
        try {
            // Without the aclRule parameter, execute must throw OnDemandException.
            new ExecuteCommerceSnapin(connection, ExecuteCommerceSnapin.SNAPIN_CREATE,
                "<snapin name=\"WebAppSnapin\"/>", USER).execute();
            fail("no aclRule");
        } catch (OnDemandException expected) {
        }
        // An empty user DN is caught by isReady, even with a valid snap-in.
        assertFalse(new ExecuteCommerceSnapin(connection, ExecuteCommerceSnapin.SNAPIN_CREATE, SNAPIN, "").isReady());
    }
}
