/*
 * Each test starts an UnboundID in-memory LDAP server on a free loopback port and fills it through
 * the server's own add calls. It then drives JNDIPortalDirectory or PortalConnection against that
 * server as an ordinary client. Every test binds as an admin DN that exists only as extra bind
 * credentials, and shuts the server down in a finally block so that a failed assertion leaves no
 * listener open. The last test adds an operation interceptor that records the time limit of each
 * search request the server receives.
 */
package com.novell.nps.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * A sorted virtual list view search of the portal directory returns the asked window of
 * entries in sort order, and writes back the list size the server counted.
 */
public class JNDIPortalDirectoryTest
{
	@Test
	public void sortedVirtualListViewSearchReturnsTheWindowInOrder() throws Exception
	{
		// The base DN o=portal is the only suffix, so every entry added below has to sit under it.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=portal");
		// Extra bind credentials let this DN bind even though no entry for it is ever added.
		config.addAdditionalBindCredentials("cn=admin,o=portal", "secret");
		// Port 0 lets the system choose a free port, and the test reads it back with getListenPort
		// when it builds the address.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
			InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.startListening();
		try
		{
			// The suffix entry goes in first, because an LDAP server refuses a child entry whose
			// parent does not exist.
			server.add("dn: o=portal", "objectClass: organization", "o: portal");
			// The names are added out of order, so the sorted view has to reorder them: by cn they
			// run alpha, bravo, charlie, delta, echo, and a window around the second holds alpha,
			// bravo and charlie.
			String[] names = { "delta", "alpha", "echo", "charlie", "bravo" };
			for (int i = 0; i < names.length; i++)
				server.add("dn: cn=" + names[i] + ",o=portal", "objectClass: person", "cn: " + names[i], "sn: " + names[i]);

			JNDIPortalDirectory directory = new JNDIPortalDirectory();
			// The address is passed as host:port, using the port the server actually took.
			directory.authenticate("127.0.0.1:" + server.getListenPort(), "cn=admin,o=portal", "secret", false);

			Vector sortKeys = new Vector();
			sortKeys.add("cn");
			Vector attrs = new Vector();
			attrs.add(new PortalObjectAttribute("cn", PortalObjectAttribute.ATTR_TYPE_STRING, null));
			// the second entry in sort order, with one before and one after it
			PortalVirtualSearch pvs = new PortalVirtualSearch(2, 0, 1, 1);
			Vector results = directory.searchDirectory("o=portal", "(objectClass=person)", 1, 0, sortKeys, attrs, pvs);

			// One entry before the target, the target itself and one after make three.
			assertEquals(3, results.size());
			assertEquals("cn=alpha,o=portal", ((PortalSearchResult) results.get(0)).getFullName());
			assertEquals("cn=bravo,o=portal", ((PortalSearchResult) results.get(1)).getFullName());
			assertEquals("cn=charlie,o=portal", ((PortalSearchResult) results.get(2)).getFullName());
			// Five person entries match the filter and the organization entry does not, so the
			// size written back is 5, not 6.
			assertEquals(5, pvs.getListSize());
			assertEquals(2, pvs.getTargetOffset());
			directory.disconnect();
		}
		finally
		{
			// Passing true also closes open client connections, so the server stops even when
			// disconnect was never reached.
			server.shutDown(true);
		}
	}

	@Test
	public void valueLargerThanOneWriteIsStoredWithoutError() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=portal");
		config.addAdditionalBindCredentials("cn=admin,o=portal", "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
			InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.startListening();
		try
		{
			server.add("dn: o=portal", "objectClass: organization", "o: portal");
			server.add("dn: cn=alpha,o=portal", "objectClass: person", "cn: alpha", "sn: alpha");

			JNDIPortalDirectory directory = new JNDIPortalDirectory();
			directory.authenticate("127.0.0.1:" + server.getListenPort(), "cn=admin,o=portal", "secret", false);
			// a short value, then one longer than a single write takes
			char[] big = new char[70000];
			Arrays.fill(big, 'x');
			// Both values go in one call, so reading back two values shows that the long one was
			// stored beside the short one and the write did not fail.
			directory.writeMultiStringAttribute("cn=alpha,o=portal", "description", new String[] { "short", new String(big) }, true);

			assertEquals(2, directory.readMultiStringAttribute("cn=alpha,o=portal", "description").size());
			directory.disconnect();
		}
		finally
		{
			server.shutDown(true);
		}
	}

	@Test
	public void loggingInAgainKeepsTheConnectionUsable() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=portal");
		config.addAdditionalBindCredentials("cn=admin,o=portal", "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
			InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.startListening();
		try
		{
			server.add("dn: o=portal", "objectClass: organization", "o: portal");
			server.add("dn: cn=alpha,o=portal", "objectClass: person", "cn: alpha", "sn: alpha", "description: first");

			PortalConnection connection = new PortalConnection("127.0.0.1:" + server.getListenPort(), "cn=admin,o=portal", "secret");
			connection.login();
			// a second login on the authenticated connection, as the self admin gadget makes
			connection.login();
			// After the second login, the same connection still has to serve reads; the
			// description "first", set when the entry was added, shows that the read went through.
			assertEquals("first", connection.readStringAttribute("cn=alpha,o=portal", "description"));
			connection.logout();
		}
		finally
		{
			server.shutDown(true);
		}
	}

	/** the time limit a caller gives a search, in seconds, is the one the server gets */
	@Test
	public void searchTimeLimitIsInSeconds() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=portal");
		config.addAdditionalBindCredentials("cn=admin,o=portal", "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
			InetAddress.getByName("127.0.0.1"), 0, null));
		Vector limits = new Vector();
		// Records the time limit of every search the server receives, in arrival order, including
		// any search the portal code makes on its own.
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor()
		{
			public void processSearchRequest(InMemoryInterceptedSearchRequest request)
			{
				limits.add(request.getRequest().getTimeLimitSeconds());
			}
		});
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.startListening();
		try
		{
			server.add("dn: o=portal", "objectClass: organization", "o: portal");
			JNDIPortalDirectory directory = new JNDIPortalDirectory();
			directory.authenticate("127.0.0.1:" + server.getListenPort(), "cn=admin,o=portal", "secret", false);
			// Clears whatever authenticate may have searched for, so the size check below counts
			// only the two calls that follow.
			limits.clear();
			// Each of the two searchDirectory overloads is given a limit of 30, and each call adds
			// one recorded entry.
			directory.searchDirectory("o=portal", "(objectClass=*)", PortalConnection.SEARCH_SCOPE_SUB, null, 0, 30);
			directory.searchDirectory("o=portal", "(objectClass=*)", PortalConnection.SEARCH_SCOPE_SUB, 30, null, null, null);
			// JNDI hands the server whole seconds, rounded up
			assertEquals(2, limits.size());
			// If 30 were passed on as milliseconds, rounding up would send 1 second and this check
			// would fail; the assertion message prints both recorded values.
			assertTrue(limits.toString(), (Integer) limits.get(0) >= 30 && (Integer) limits.get(1) >= 30);
			directory.disconnect();
		}
		finally
		{
			server.shutDown(true);
		}
	}
}
