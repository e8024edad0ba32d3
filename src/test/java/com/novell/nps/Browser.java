package com.novell.nps;

import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.start.PortalStart;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * A browser on the portal of the README's start: its own session cookie, the language browsers
 * send. start() runs PortalStart on free ports (the packages of packages/sys installed as
 * cn=<package>,o=portal); assign() puts installed gadgets on the page of o=portal as the scheme
 * administrator writes it.
 */
public class Browser
{
	public static Server server;
	/** http://127.0.0.1:port/nps/servlet/portal */
	public static String portal;
	private static Vector assignments = new Vector();
	private static Scheme scheme;
	private String cookie;

	public static Server start() throws Exception
	{
		server = PortalStart.start(0, 0);
		portal = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/nps/servlet/portal";
		assignments.clear();
		scheme = null;
		return server;
	}

	/** puts the gadget cn=<packageName>,o=portal on the page of o=portal under this title */
	public static void assign(String packageName, String title) throws Exception
	{
		assign(title, new String[][] { { packageName } });
	}

	/**
	 * puts the gadgets cn=<package>,o=portal on the page of o=portal, each titled with its package
	 * name; a row is the package, then name, value pairs of its assignment's settings
	 */
	public static void assign(String[]... gadgets) throws Exception
	{
		assign(null, gadgets);
	}

	private static void assign(String title, String[][] gadgets) throws Exception
	{
		PortalConnection admin = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		admin.login();
		if (scheme == null)
		{
			scheme = new Scheme();
			scheme.setFDN("o=portal");
			scheme.setObjectID(admin.setObjectGUID("o=portal"));
			scheme.setSchemeID(ConfigManager.getGUIDAsInt());
			ConfigSettings settings = new ConfigSettings();
			settings.setSetting("Name", "Main");
			settings.setSetting("Scheme Type", "3 Column");
			settings.setSetting("Skin Name", "default");
			scheme.setSettings(settings);
		}
		for (String[] gadget : gadgets)
		{
			GadgetAssignment assignment = new GadgetAssignment();
			assignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
			assignment.setAssignmentName(title == null ? gadget[0] : title);
			assignment.setGadgetDN("cn=" + gadget[0] + ",o=portal");
			assignment.setGadgetID(admin.getObjectGUID("cn=" + gadget[0] + ",o=portal"));
			assignment.setColumn("Column 1");
			assignment.setLocation("Body");
			assignment.setIntPriority(assignments.size() + 1);
			assignment.setIsUserConfigurable(true);
			ConfigSettings config = new ConfigSettings();
			for (int i = 1; i < gadget.length; i += 2)
				config.addSettingValue(gadget[i], gadget[i + 1]);
			assignment.setGadgetConfig(config);
			assignment.setScheme(scheme);
			assignments.add(assignment);
		}
		scheme.setGadgetAssignments(assignments);
		scheme.writeSchemeSettings(admin, ConfigManager.getPCOID(), 1);
		for (int i = 0; i < assignments.size(); i++)
			((GadgetAssignment) assignments.get(i)).writeConfigSettings(admin, ConfigManager.getPCOID());
		admin.logout();
	}

	/** the login page, then the form of its login gadget posted; returns the user's page */
	public String login(String user, String password) throws Exception
	{
		String page = get(null);
		return post("GI_ID=" + gadget(page, "loginButton") + "&username=" + user + "&password=" + password + "&loginButton=Login");
	}

	/** GET of the portal, with the query when there is one */
	public String get(String query) throws Exception
	{
		return request(query == null ? portal : portal + "?" + query, null);
	}

	/** POST of the url-encoded form to the portal */
	public String post(String form) throws Exception
	{
		return request(portal, form);
	}

	public String request(String url, String form) throws Exception
	{
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setRequestProperty("Accept-Language", "en-US");
		http.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64)");
		if (cookie != null)
			http.setRequestProperty("Cookie", cookie);
		if (form != null)
		{
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = http.getOutputStream())
			{
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		String set = http.getHeaderField("Set-Cookie");
		if (set != null)
			cookie = set.split(";")[0];
		InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
		try (Scanner scanner = new Scanner(in, "UTF-8"))
		{
			String page = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
			assertTrue(http.getResponseCode() + " " + page, http.getResponseCode() == 200);
			return page;
		}
	}

	/** the bytes of a GET of the url, as many as the response declares when it declares a length */
	public byte[] download(String url) throws Exception
	{
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setRequestProperty("Cookie", cookie);
		try (InputStream in = http.getInputStream())
		{
			byte[] bytes = in.readAllBytes();
			assertTrue(http.getContentLength() + " declared, " + bytes.length + " sent", http.getContentLength() == -1 || http.getContentLength() == bytes.length);
			return bytes;
		}
	}

	/** the value of the first input of that name on the page */
	public static String value(String page, String name)
	{
		Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"[^>]*value=\"([^\"]*)\"").matcher(page);
		assertTrue(name + " in " + page, m.find());
		return m.group(1).replace("&amp;", "&");
	}

	/** the GI_ID of the form on the page that holds an input of that name */
	public static String gadget(String page, String field)
	{
		Matcher form = Pattern.compile("name=\"GI_ID\" value=\"([^\"]*)\"((?!</form>).)*name=\"" + field + "\"", Pattern.DOTALL).matcher(page);
		assertTrue(field + " in " + page, form.find());
		return form.group(1);
	}
}
