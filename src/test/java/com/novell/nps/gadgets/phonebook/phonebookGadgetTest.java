/*
 * An in-memory LDAP directory under o=portal holds two people with different surnames and
 * telephone numbers. A PortalConnection bound as cn=admin is placed in the session under
 * AuthenticationManager.PortalConnection, the attribute the gadget is expected to search through.
 * A search with the filter "Do" must then show Doe's number and leave out Roe's.
 */
package com.novell.nps.gadgets.phonebook;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.sessionManager.PortalSession;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

import org.junit.Test;

/** The phone book finds the people of the directory whose surname matches the user's filter. */
public class phonebookGadgetTest
{
	@Test
	public void findsPeopleBySurname() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=portal");
		// The administrator's password exists only as a bind credential of the server, not as an
		// entry.
		config.addAdditionalBindCredentials("cn=admin,o=portal", "secret");
		// Port 0 takes a free port, which getListenPort supplies to the connection below.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.startListening();
		try
		{
			// The root entry is added first, because the two people are its children.
			server.add("dn: o=portal", "objectClass: organization", "o: portal");
			server.add("dn: cn=jdoe,o=portal", "objectClass: inetOrgPerson", "cn: jdoe", "sn: Doe", "givenName: John", "telephoneNumber: 555-0101");
			server.add("dn: cn=rroe,o=portal", "objectClass: inetOrgPerson", "cn: rroe", "sn: Roe", "givenName: Rita", "telephoneNumber: 555-0102");
			PortalSession session = session();
			PortalConnection connection = new PortalConnection("127.0.0.1:" + server.getListenPort(), "cn=admin,o=portal", "secret");
			connection.login();
			session.setAttribute("AuthenticationManager.PortalConnection", connection);

			phonebookGadget gadget = start(new phonebookGadget(), session);
			gadget.processRequest(request(session, "search", "Search", "LastNameFilter", "Do"));
			String page = getData(gadget, request(session));
			assertTrue(page, page.contains("555-0101"));
			// "Do" matches the start of Doe but not of Roe, so 555-0102 must be absent.
			assertFalse(page, page.contains("555-0102"));
		}
		finally
		{
			// Passing true also closes open client connections before the port is released.
			server.shutDown(true);
		}
	}
}
