package com.novell.nps.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.gadgets.admin.AdminPortal;
import com.novell.nps.sessionManager.DefaultPortalSession;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.start.PortalStart;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

/**
 * Through PortalServlet over HTTP, as a browser posts the login gadget's form: a wrong password
 * gets the portal's error message, the right one the user's page, and logout the login form again.
 * A user signed on with basic authentication is sent on to a logout page on the portal's server alone.
 */
public class AuthenticatorTest
{
	private String portal;

	@Test
	public void wrongPasswordFailsRightOneLogsInAndLogoutEndsTheSession() throws Exception
	{
		CookieHandler.setDefault(new CookieManager());
		Server server = PortalStart.start(0, 0);
		try
		{
			portal = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/nps/servlet/portal";
			String page = request(null);
			String gadget = gadgetID(page);

			page = request("GI_ID=" + gadget + "&username=jdoe&password=wrong&loginButton=Login");
			assertTrue(page, page.contains("class=\"error\"") && page.contains("name=\"loginButton\""));

			page = request("GI_ID=" + gadget + "&username=jdoe&password=jdoe&loginButton=Login");
			assertTrue(page, page.contains("name=\"logoutButton\"") && page.contains("jdoe"));
			assertFalse(page, page.contains("class=\"error\""));

			page = request("GI_ID=" + gadgetID(page) + "&logoutButton=Logout");
			assertTrue(page, page.contains("name=\"loginButton\"") && !page.contains("name=\"logoutButton\""));

			// a login through the custom content servlet is redirected back to that servlet, in the webapp
			String custom = portal.replace("/portal", "/customcontentservice");
			HttpURLConnection http = (HttpURLConnection) new URL(custom + "?GI_ID=" + gadgetID(page)
				+ "&username=jdoe&password=jdoe&loginButton=Login").openConnection();
			assertEquals(200, http.getResponseCode());
			assertEquals(custom, http.getURL().toString());

			// a user signed on with basic authentication goes on to the logout page named, if it is on the portal's server
			((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
			String basic = "Basic " + Base64.getEncoder().encodeToString("jdoe:jdoe".getBytes(StandardCharsets.UTF_8));
			http = (HttpURLConnection) new URL(custom + "?NPService=AuthenticationService&ICSLogoutPage=http://elsewhere.example/logout").openConnection();
			http.setInstanceFollowRedirects(false);
			http.setRequestProperty("Authorization", basic);
			assertEquals(302, http.getResponseCode());
			assertFalse(http.getHeaderField("Location"), http.getHeaderField("Location").contains("elsewhere.example"));
			http = (HttpURLConnection) new URL(custom + "?NPService=AuthenticationService&ICSLogoutPage=/logout.html").openConnection();
			http.setInstanceFollowRedirects(false);
			http.setRequestProperty("Authorization", basic);
			assertEquals(302, http.getResponseCode());
			assertEquals(portal.replace("/nps/servlet/portal", "/logout.html"), http.getHeaderField("Location"));
		}
		finally
		{
			server.stop();
			CookieHandler.setDefault(null);
		}
	}

	/** A logout takes the user's password out of the session along with his connection. */
	@Test
	public void logoutForgetsTheUsersCredentials() throws Exception
	{
		AdminPortal.login();
		PortalSession session = new DefaultPortalSession(null);
		Properties login = new Properties();
		login.setProperty("Username", "cn=jdoe,o=portal");
		login.setProperty("Password", "jdoe");
		login.setProperty("Directory", ConfigManager.getPortalDirectory());
		AuthenticationManager.portalLogin(login, session);
		assertEquals("jdoe", AuthenticationManager.getCurrentCredentials(session).getPassword());
		AuthenticationManager.portalLogout(session);
		assertNull(AuthenticationManager.getCurrentCredentials(session));
	}

	private String request(String form) throws Exception
	{
		HttpURLConnection http = (HttpURLConnection) new URL(portal).openConnection();
		http.setRequestProperty("Accept-Language", "en-US");
		if (form != null)
		{
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = http.getOutputStream())
			{
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		assertEquals(200, http.getResponseCode());
		try (InputStream in = http.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8"))
		{
			return scanner.useDelimiter("\\A").next();
		}
	}

	private static String gadgetID(String page)
	{
		// the login gadget's form: its GI_ID, then its user name field or its logout button
		Matcher m = Pattern.compile("name=\"GI_ID\" value=\"([^\"]*)\"((?!</form>).)*name=\"(username|logoutButton)\"", Pattern.DOTALL).matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}
}
