package com.novell.nps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.start.PortalStart;
import com.novell.pi.PortalService;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Through PortalServlet over HTTP: the installed IFrame gadget assigned to the page of jdoe's
 * container comes back after the login as HTML made by its stylesheet, and the edit link the page
 * carries (NPAction=Configurable) reaches the gadget, which shows its settings; an unknown service
 * id gets the error service's message. A logged-out browser that followed a custom-content link and
 * logs in through the custom content servlet is sent on to that link's content.
 */
public class PortalPageTest
{
	private static Server server;
	private static String host;
	private static String portal;
	/** the installed IFrame gadget (URL http://127.0.0.1/app) */
	private static String gadget;

	@BeforeClass
	public static void start() throws Exception
	{
		server = PortalStart.start(0, 0);
		host = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		portal = host + "/nps/servlet/portal";
		gadget = PortalService.installFrame(host);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	@Test
	public void userPageRendersAssignedGadgetAndItsAction() throws Exception
	{
		try
		{
			// the page of jdoe's container
			framePage("o=portal");

			// the browser's session starts here
			CookieHandler.setDefault(new CookieManager());
			String page = request(portal, null);
			page = request(portal, "GI_ID=" + Browser.gadget(page, "username") + "&username=jdoe&password=jdoe&loginButton=Login");
			// the gadget's data made HTML by its own stylesheet inside the system stylesheet's page
			assertTrue(page, page.contains("<html") && page.contains("<h2>Applications</h2>") && page.contains("<iframe src=\"GI_ID=")
				&& !page.contains("IFRAMEINFO"));

			// the gadget's edit link carries NPAction=Configurable: the gadget shows its settings
			Matcher link = Pattern.compile("href=\"portal\\?([^\"]*NPAction=Configurable)\"").matcher(page);
			assertTrue(page, link.find());
			page = request(portal + "?" + link.group(1).replace("&amp;", "&"), null);
			assertTrue(page, page.contains("name=\"ConfigurableSubmit\"") && page.contains("name=\"URL\" value=\"http://127.0.0.1/app\""));

			// a service id the portal doesn't know gets the error service's message
			page = request(host + "/nps/servlet/service?NPService=NoSuchService", null);
			assertTrue(page, page.contains("<p class=\"error\">The requested service was not found.</p>"));
		}
		finally
		{
			CookieHandler.setDefault(null);
		}
	}

	@Test
	public void loginThroughCustomContentLandsOnTheContentAsked() throws Exception
	{
		try
		{
			// a page of jdoe alone, which the logged-out (public) session doesn't hold
			String guid = framePage("cn=jdoe,o=portal");
			CookieHandler.setDefault(new CookieManager());
			String page = request(portal, "GI_ID=" + Browser.gadget(request(portal, null), "username") + "&username=jdoe&password=jdoe&loginButton=Login");
			Matcher frame = Pattern.compile("<iframe src=\"(GI_ID=" + Pattern.quote(guid) + "[^\"]*)\"").matcher(page);
			assertTrue(page, frame.find());
			String content = host + "/nps/servlet/customcontentservice?" + frame.group(1).replace("&amp;", "&");

			// a logged-out browser follows the link, then logs in through the custom content servlet
			CookieHandler.setDefault(new CookieManager());
			String login = Browser.gadget(request(portal, null), "username");
			redirect(content);
			assertEquals(content, redirect(host + "/nps/servlet/customcontentservice?GI_ID=" + login + "&username=jdoe&password=jdoe&loginButton=Login"));
			assertEquals("http://127.0.0.1/app", redirect(content));
		}
		finally
		{
			CookieHandler.setDefault(null);
		}
	}

	@Test
	public void portalPageIsNotCached() throws Exception
	{
		// the page is the session's own: browsers and proxies must not keep it
		HttpURLConnection http = (HttpURLConnection) new URL(portal).openConnection();
		assertEquals(200, http.getResponseCode());
		assertEquals("no-cache", http.getHeaderField("Cache-Control"));
	}

	/** a request asked for its session without create makes neither a servlet session nor a portal one */
	@Test
	public void sessionIsNotMadeWhenNotAsked() throws Exception
	{
		boolean[] made = {false};
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpServletRequest.class},
			(proxy, method, args) -> {
				if (method.getName().equals("getSession") && (args == null || (Boolean) args[0]))
					made[0] = true;
				return null;
			});
		assertNull(new DefaultPortalRequest(request).getPortalSession(false));
		assertFalse(made[0]);
	}

	/** where the portal sends the browser */
	private static String redirect(String url) throws Exception
	{
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setInstanceFollowRedirects(false);
		assertEquals(302, http.getResponseCode());
		return http.getHeaderField("Location");
	}

	/**
	 * the installed IFrame gadget, titled Applications, on the page of dn as the scheme
	 * administrator writes it; returns the GUID of dn, which begins the ids of its gadgets
	 */
	private static String framePage(String dn) throws Exception
	{
		PortalConnection admin = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		admin.login();
		Scheme scheme = new Scheme();
		scheme.setFDN(dn);
		scheme.setObjectID(admin.setObjectGUID(dn));
		scheme.setSchemeID(ConfigManager.getGUIDAsInt());
		ConfigSettings settings = new ConfigSettings();
		settings.setSetting("Name", "Main");
		settings.setSetting("Scheme Type", "3 Column");
		settings.setSetting("Skin Name", "default");
		scheme.setSettings(settings);
		GadgetAssignment assignment = new GadgetAssignment();
		assignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
		assignment.setAssignmentName("Applications");
		assignment.setGadgetDN(gadget);
		assignment.setGadgetID(admin.getObjectGUID(gadget));
		assignment.setScheme(scheme);
		assignment.setColumn("Column 1");
		assignment.setLocation("Body");
		assignment.setIntPriority(1);
		assignment.setIsUserConfigurable(true);
		Vector assignments = new Vector();
		assignments.add(assignment);
		scheme.setGadgetAssignments(assignments);
		scheme.writeSchemeSettings(admin, ConfigManager.getPCOID(), 1);
		admin.logout();
		return scheme.getObjectID();
	}

	/** as a browser asks: its language, and a name that tells the IFrame gadget it shows frames */
	private static String request(String url, String form) throws Exception
	{
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setRequestProperty("Accept-Language", "en-US");
		http.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0)");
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

	private static String value(String page, String name)
	{
		Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}
}
