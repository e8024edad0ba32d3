/*
 * Runs the launch-service commands against an in-memory LDAP directory on a free loopback port and
 * checks the session XML they build. The first test depends on its order: the enabled check runs
 * before the registry entry exists, then before and after the user is enabled, and only then is
 * the launch info read. The second test calls DeframeSession's setter directly, with no directory,
 * to show how escaped DNs and backslash paths are rewritten.
 */
package com.novell.ondemand.command.deframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.OnDemandException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

/**
 * A user is enabled for the launch service and the launch session of an application is read, as
 * the launch gadget does it; without the service's registry object the check fails.
 */
public class LaunchSessionTest {

    @Test
    public void aLaunchSessionIsReadForAnEnabledUser() throws Exception {
        // Both names are base DNs, so the registry entry can later be added at the root as
        // cn=DEFAULT_REG without a parent entry.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=test", "cn=DEFAULT_REG");
        config.addAdditionalBindCredentials("cn=admin,o=test", "secret");
        // Port 0 lets the system pick a free port, which is read back below to build the host:port
        // address the portal connection takes.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), 0, null));
        config.setSchema(null);   // the launch service's classes are not in the standard schema
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        directory.startListening();
        directory.add("dn: o=test", "objectClass: organization", "o: test");
        directory.add("dn: cn=jdoe,o=test", "objectClass: inetOrgPerson", "cn: jdoe", "sn: Doe");
        directory.add("dn: cn=ts1,o=test", "objectClass: deframeServer", "cn: ts1",
            "deframeServerPrivIP: 127.0.0.1", "deframeServerDomain: TEST");
        directory.add("dn: cn=Editor,o=test", "objectClass: deframeApp", "cn: Editor",
            "deframeAppType: 1", "deframeAppPath: C:\\Apps\\editor.exe", "appOdflags: 1", "deframeAppServers: cn=ts1,o=test");
        String address = "127.0.0.1:" + directory.getListenPort();
        PortalConnection connection = new PortalConnection(address, "cn=admin,o=test", "secret");
        connection.authenticate(address, "cn=admin,o=test", "secret", false);

        CheckDeframeUserEnabled check = new CheckDeframeUserEnabled(connection, "cn=jdoe,o=test");
        // No registry entry exists yet, so execute must throw, and its message must name
        // DEFAULT_REG.
        try {
            check.execute();
            fail("the launch service is not installed");
        } catch (OnDemandException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("DEFAULT_REG"));
        }
        directory.add("dn: cn=DEFAULT_REG", "objectClass: deframeRegistry", "cn: DEFAULT_REG");
        check.execute();
        // With the registry present the check succeeds, but it reports false until the enable
        // command below has run for the user.
        assertFalse(check.isDeframeUser());
        new EnableUserForDeframe(connection, "cn=jdoe,o=test", "pw", true, false, "", true, false, false).execute();
        check.execute();
        assertTrue(check.isDeframeUser());

        // The package DN given here has no entry in the directory, yet the session still reports
        // it in dotted form as packageDN Office.test.
        ReadDeframeLaunchInfo read = new ReadDeframeLaunchInfo(connection, "cn=jdoe,o=test", "cn=Office,o=test", "cn=Editor,o=test");
        read.execute();
        String session = new XMLOutputter().outputString(read.getDeframeSessionXML(new Element("item")));
        directory.shutDown(true);
        assertTrue(session, session.contains("<attribute name=\"wtsUser\" value=\"true\" />"));
        assertTrue(session, session.contains("<tServer name=\"serverName\" value=\"ts1.test\" sequence=\"0\"><attribute name=\"deframeIP\" value=\"127.0.0.1\" />"));
        // Each backslash of the stored path is doubled in the session value, so C:\Apps\editor.exe
        // becomes C:\\Apps\\editor.exe.
        assertTrue(session, session.contains("<attribute name=\"appPath\" value=\"C:\\\\Apps\\\\editor.exe\" />"));
        assertTrue(session, session.contains("<attribute name=\"packageDN\" value=\"Office.test\" />"));
    }

    /** An application named with an escaped comma, its path ending in a backslash pair. */
    @Test
    public void anEscapedCommaAndATrailingBackslashPairReachTheSession() {
        Hashtable attrs = new Hashtable();
        attrs.put("deframeAppPath", new PortalObjectAttribute("deframeAppPath", 1, new Vector(Arrays.asList("C:\\Apps\\\\"))));
        DeframeSession session = new DeframeSession();
        // The escaped comma stays inside the first name, so Doe\, Editor gives Doe,Editor with the
        // escape and space dropped. The names are then joined after a leading dot as
        // .Doe,Editor.test.
        session.setAppAttributes("cn=Doe\\, Editor,o=test", attrs);
        assertEquals(".Doe,Editor.test", session.getAppDN());
        // Doubling holds for a trailing pair too: C:\Apps\\ becomes C:\\Apps\\\\, one backslash to
        // two and two to four.
        assertEquals("C:\\\\Apps\\\\\\\\", session.getAppPath());
    }
}
