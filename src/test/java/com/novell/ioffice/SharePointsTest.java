/*
 * Checks that SharePoints reads a user's home share and printers from the user's portal session.
 * An in-memory LDAP server on loopback holds an organization, a volume and a user whose home
 * directory names that volume, and the user's logged-in connection is stored in a fresh session.
 * SharePoints must split the home directory into the volume entry's hostResourceName and the path.
 * Printers are then listed against an in-memory tree chosen through system properties, and must
 * come back as an empty collection. The LDAP server is shut down in the finally block even when an
 * assertion fails.
 */
package com.novell.ioffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.gadgets.GadgetHarness;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.service.jncpv2.memory.MemoryInitialSessionFactory;
import com.novell.service.jncpv2.memory.MemoryServer;
import com.novell.service.session.SessionEnv;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Collection;

import org.junit.Test;

/**
 * A user's home directory share is read from the directory (the volume's host resource and the
 * path), and the printers are listed through the session on the tree of the network-OS stand-in.
 */
public class SharePointsTest
{
	@Test
	public void listsTheHomeShareAndThePrintersOfAUser() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=acme");
		// A null schema turns off UnboundID schema checking, so the volume object class and the
		// hostResourceName and ndsHomeDirectory attributes are accepted without being defined.
		config.setSchema(null);
		// Port 0 lets the system pick a free port, which is read back through getListenPort when
		// the connection is built.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.startListening();
		try
		{
			server.add("dn: o=acme", "objectClass: organization", "o: acme");
			server.add("dn: cn=SALES-FS_VOL1,o=acme", "objectClass: volume", "cn: SALES-FS_VOL1", "hostResourceName: VOL1");
			// The home directory value is the volume DN, a number and a path, joined by '#'; the
			// test expects VOL1 from the volume entry's hostResourceName rather than its cn.
			server.add("dn: cn=jdoe,o=acme", "objectClass: person", "cn: jdoe", "sn: doe", "userPassword: pw",
				"ndsHomeDirectory: cn=SALES-FS_VOL1,o=acme#0#home\\jdoe");
			PortalSession session = GadgetHarness.session();
			// the user's connection, kept in the session as AuthenticationManager.portalLogin keeps it
			PortalConnection connection = new PortalConnection("127.0.0.1:" + server.getListenPort(), "cn=jdoe,o=acme", "pw");
			connection.login();
			session.setAttribute("AuthenticationManager.PortalConnection", connection);

			SharePoints.SharePointsData data = new SharePoints(session).getSharePointsData();
			assertEquals("jdoe", data.getUserName());
			assertEquals("VOL1", data.getHomeDir().volume);
			assertEquals("home\\jdoe", data.getHomeDir().path);

			MemoryServer.createTree("ACME-TREE");
			// Both properties are set before getPrinters runs, so the session it opens resolves
			// against the ACME-TREE created just above.
			System.setProperty(SessionEnv.INITIAL_SESSION_FACTORY, MemoryInitialSessionFactory.class.getName());
			System.setProperty("com.novell.ioffice.protocolinfo.NCP.tree", "ACME-TREE");
			Collection printers = new SharePoints(session).getPrinters();
			assertTrue(printers != null && printers.isEmpty());
		}
		finally
		{
			server.shutDown(true);
		}
	}
}
