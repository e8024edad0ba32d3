/*
 * An in-memory directory holds jdoe with a password, and a PortalConnection binds as that entry.
 * The session is a proxy over the harness session that answers getUserName with jdoe's DN and
 * forwards every other call. WebappUtil is given a servlet whose context resolves real paths under
 * src/main/webapp. The test reads the page, applies a new phone number, and checks both the
 * directory entry and the re-rendered page.
 */
package com.novell.nps.gadgets.selfadmin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.sessionManager.PortalSession;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

import org.junit.Test;

/** A user logged in to the directory sees the attributes of their own entry and changes one. */
public class SelfAdminGadgetTest
{
	@Test
	public void showsAndChangesOwnAttributes() throws Exception
	{
		// No extra bind credentials are set, so the bind below relies on the entry's own
		// userPassword.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=portal");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.startListening();
		try
		{
			server.add("dn: o=portal", "objectClass: organization", "o: portal");
			// userPassword secret is the password the connection below binds with.
			server.add("dn: cn=jdoe,o=portal", "objectClass: inetOrgPerson", "cn: jdoe", "sn: Doe", "givenName: John",
				"telephoneNumber: 555-0100", "userPassword: secret");
			PortalConnection connection = new PortalConnection("127.0.0.1:" + server.getListenPort(), "cn=jdoe,o=portal", "secret");
			connection.login();
			PortalSession harnessSession = session();
			// Only getUserName is answered here; every other method, setAttribute included, is
			// invoked on harnessSession, so the attribute set below lands there.
			PortalSession session = (PortalSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {PortalSession.class},
				(proxy, method, args) -> method.getName().equals("getUserName") ? "cn=jdoe,o=portal" : method.invoke(harnessSession, args));
			session.setAttribute("AuthenticationManager.PortalConnection", connection);
			// the webapp's files, as the servlet container finds them
			ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ServletContext.class},
				(proxy, method, args) -> method.getName().equals("getRealPath") ? new File("src/main/webapp" + args[0]).getAbsolutePath() : null);
			// The anonymous servlet only supplies the context whose getRealPath turns "/x" into
			// the absolute path of src/main/webapp/x, relative to the working directory.
			WebappUtil.init(new HttpServlet()
			{
				public ServletContext getServletContext()
				{
					return context;
				}
			});

			SelfAdminGadget gadget = start(new SelfAdminGadget(), session);
			String page = getData(gadget, request(session));
			assertTrue(page, page.contains("555-0100") && page.contains("John"));

			// ADMIN_STATE 1 with GROUP_ID 0 applies the fields posted with it; "1:Phone" carries
			// the new number.
			gadget.processRequest(request(session, "ADMIN_STATE", "1", "GROUP_ID", "0", "1:Phone", "555-0199", "Apply", "Apply"));
			// The value is read from the server itself, so a change kept only in the gadget's
			// state would not pass.
			assertEquals("555-0199", server.getEntry("cn=jdoe,o=portal").getAttributeValue("telephoneNumber"));
			page = getData(gadget, request(session));
			assertTrue(page, page.contains("555-0199"));
		}
		finally
		{
			server.shutDown(true);
		}
	}
}
