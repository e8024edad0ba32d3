/*
 * Drives a running portal over HTTP as two users, admin and jdoe, to check that settings entered
 * in gadget configuration wizards reach jdoe's drawn gadgets. Each test calls assignment to log
 * the admin in, walk to the Legacy Schemes form of o=portal and add one gadget package; it then
 * posts the wizard's steps against the returned GI_ID and calls save to commit. A separate Browser
 * then logs jdoe in, id finds the gadget instance under its heading, and the assertions look for
 * the expected applet params or search hits. The search test also runs its own HttpServer,
 * answered by serve with a fixed index page and query results.
 */
package com.novell.nps.gadgets.content;

import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The gadgets' configuration wizards: the applet launcher's parameters set by the admin on a
 * user configurable assignment and then changed by jdoe (each kept), the Citrix
 * address and the web search's index set by the admin through the Configure button of the
 * assignment form of Legacy Schemes; jdoe then sees what they set.
 */
public class GadgetWizardsTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		// Runs once before all tests of the class, so every test works on the same portal and the
		// same Message assignment.
		Browser.start();
		// o=portal's scheme, which the admin edits in Legacy Schemes
		Browser.assign("Message", "Message");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// Stops Browser.server once after all tests; the search test stops its own HttpServer
		// itself.
		Browser.server.stop();
	}

	/** the admin's parameters on a user configurable assignment reach jdoe; jdoe's own change is kept to the next login */
	@Test
	public void appletParametersOfTheAssignmentAndTheUserKept() throws Exception
	{
		Browser admin = new Browser();
		// legacy is the URL-encoded GI_ID parameter of the Legacy Schemes form, and every admin
		// post below starts with it.
		String legacy = assignment(admin, "AppletLauncherGadget");
		// The assignment is marked user configurable, which the jdoe steps below depend on; the
		// Configure button opens the applet parameter wizard.
		String page = admin.post(legacy + "&gadget_action=ShowAssignmentData&ConfigDataForm=y&AssignmentName=Harbour&AssignmentUserConfigurable=true&wizard%3AAppletParams=Configure");
		// Each Add posts the rows drawn so far plus one new name and value, so each returned page
		// is the input of the next wizard call.
		page = wizard(admin, legacy, page, "NewSettingName=harbour&NewSettingValue=north70&NewSetting=Add");
		page = wizard(admin, legacy, page, "NewSettingName=lamp&NewSettingValue=green70&NewSetting=Add");
		page = wizard(admin, legacy, page, "Submit=Save");
		// The stored value is one string of name=value rows joined by ~, in the order drawn:
		// harbour first, then user and password still holding their %username% and %password%
		// placeholders, then lamp.
		assertTrue(page, page.contains("harbour=north70~user=%username%~password=%password%~lamp=green70"));
		// save commits the assignment form and then the scheme, before jdoe logs in.
		save(admin, legacy, "Harbour");

		Browser jdoe = new Browser();
		String id = "GI_ID=" + id(jdoe.login("jdoe", "jdoe"), "Harbour");
		// id.substring(6) strips the six characters of GI_ID=, leaving the encoded instance id for
		// GADGETINSTANCE; the SSLogin post signs in as jd with pw, and jd must replace %username%
		// in the user param.
		page = jdoe.post(id + "&GADGETINSTANCE=" + id.substring(6) + "&BASIC=false&username=jd&password=pw&SSLogin=x");
		assertTrue(page, page.contains("<param name=\"harbour\" value=\"north70\">") && page.contains("<param name=\"user\" value=\"jd\">"));
		// Configurable is fetched before the ShowUserConfig Edit post, the same order
		// UserGadgetsTest uses to reach the user's wizard.
		jdoe.get(id + "&NPAction=Configurable");
		page = jdoe.post(id + "&NPAction=ShowUserConfig&ConfigDataForm=y&wizard%3AAppletParams=Edit");
		// The drawn page is edited from green70 to red70 before wizard reads its rows, so the Save
		// posts jdoe's changed value.
		page = wizard(jdoe, id, page.replace("value=\"green70\"", "value=\"red70\""), "Submit=Save");
		// Commits jdoe's user configuration form after the wizard has saved its rows.
		jdoe.post(id + "&NPAction=ShowUserConfig&ConfigDataForm=y&ConfigurableSubmit=Save");

		// A new Browser and login check that the change outlives the first session: lamp holds
		// jdoe's red70 while harbour still holds the admin's north70.
		jdoe = new Browser();
		id = "GI_ID=" + id(jdoe.login("jdoe", "jdoe"), "Harbour");
		page = jdoe.post(id + "&GADGETINSTANCE=" + id.substring(6) + "&BASIC=false&username=jd&password=pw&SSLogin=x");
		assertTrue(page, page.contains("<param name=\"lamp\" value=\"red70\">") && page.contains("<param name=\"harbour\" value=\"north70\">"));
	}

	/** posts the applet wizard's rows as drawn (ParamName<i>, ParamValue<i>) with that button; returns the page */
	static String wizard(Browser browser, String id, String page, String button) throws Exception
	{
		// The body always carries WIZARD_STATE=0 and JavascriptOnly=0 with the given button pair
		// appended.
		String wizard = id + "&NPAction=ShowUserConfig&WIZARD_STATE=0&JavascriptOnly=0&" + button;
		// Rows are numbered from 0 without gaps: the loop stops at the first index whose ParamName
		// field is absent, so a page drawing ParamName0 to ParamName3 gives four name and value
		// pairs, each URL-encoded with enc.
		for (int i = 0; page.contains("name=\"ParamName" + i + "\""); i++)
			wizard += "&ParamName" + i + "=" + enc(Browser.value(page, "ParamName" + i)) + "&ParamValue" + i + "=" + enc(Browser.value(page, "ParamValue" + i));
		// Returns the page answering the post, which the next wizard call reads its rows from.
		return browser.post(wizard);
	}

	@Test
	public void citrixAddressSetWithTheAdminsWizard() throws Exception
	{
		Browser admin = new Browser();
		String legacy = assignment(admin, "CitrixGadget");
		// Configure opens the first wizard step, recognised by its LOGINMETHOD field.
		String page = admin.post(legacy + "&gadget_action=ShowAssignmentData&ConfigDataForm=y&AssignmentName=Citrix&wizard%3ACITRIXPARAMS=Configure");
		assertTrue(page, page.contains("name=\"LOGINMETHOD\""));
		// Step 0 picks the login method and posts Next; step 1 takes the server address and posts
		// Save.
		admin.post(legacy + "&NPAction=ShowUserConfig&WIZARD_STATE=0&LOGINMETHOD=Secret+Store&PUBLISHED_APP=0&Submit=Next");
		page = admin.post(legacy + "&NPAction=ShowUserConfig&WIZARD_STATE=1&Address=10.1.2.3&Submit=Save");
		assertTrue(page, page.contains("Address=10.1.2.3"));
		save(admin, legacy, "Citrix");

		Browser jdoe = new Browser();
		String citrix = id(jdoe.login("jdoe", "jdoe"), "Citrix");
		// Here the encoded instance id is used as it is for both GI_ID and GADGETINSTANCE.
		page = jdoe.post("GI_ID=" + citrix + "&GADGETINSTANCE=" + citrix + "&BASIC=false&username=jd&password=pw&SSLogin=x");
		assertTrue(page, page.contains("<param name=\"Address\" value=\"10.1.2.3\">"));
	}

	@Test
	public void webSearchOfTheIndexPickedByTheAdmin() throws Exception
	{
		// Port 0 lets the system pick a free port, read back below with getAddress().getPort(); a
		// backlog of 0 takes the default.
		HttpServer search = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root page offers two indexes, docs and news, in a select named i.
		serve(search, "/", "text/html", "<html><body><form>\n<select name=\"i\">\n<option>docs</option>\n<option>news</option>\n</select>\n</form></body></html>");
		// A null body makes serve build an XML answer from each request's query string.
		serve(search, "/cgi-bin/query", "text/xml", null);
		search.start();
		try
		{
			Browser admin = new Browser();
			String legacy = assignment(admin, "AVSearchGadget");
			String url = "http://127.0.0.1:" + search.getAddress().getPort();
			// AV_URL points the gadget at the local server, encoded because the URL holds : and /
			// characters.
			String page = admin.post(legacy + "&gadget_action=ShowAssignmentData&ConfigDataForm=y&AssignmentName=Search&AV_URL=" + enc(url) + "&wizard%3AindexSettings=Configure");
			// The wizard must list the docs index read from that page, drawn with the value
			// docs:0.
			assertTrue(page, page.contains("name=\"SelectedIndex\" value=\"docs:0\""));
			// The index form has its own GI_ID, found through its SelectedIndex field;
			// DoneBTTN=Done posts docs:0 as the only index picked.
			admin.post("GI_ID=" + enc(Browser.gadget(page, "SelectedIndex")) + "&NPAction=ShowUserConfig&SelectedIndex=docs%3A0&DoneBTTN=Done");
			save(admin, legacy, "Search");

			Browser jdoe = new Browser();
			page = jdoe.login("jdoe", "jdoe");
			// jdoe's search form must offer docs:0 and not news:0.
			assertTrue(page, page.contains("value=\"docs:0\"") && !page.contains("value=\"news:0\""));
			// Searching handbook in docs:0 makes serve answer one hit, which the gadget must draw
			// as a link with target _blank.
			page = jdoe.post("GI_ID=" + enc(Browser.gadget(page, "Keyword")) + "&NPAction=getSearchData&NPState=Search&Keyword=handbook&index=docs%3A0");
			assertTrue(page, page.contains("<a href=\"http://127.0.0.1/handbook.html\" target=\"_blank\">handbook in docs</a>"));
		}
		finally
		{
			// stop(0) closes the server without delay, inside finally so a failed assertion still
			// frees the port.
			search.stop(0);
		}
	}

	/** the admin, in Legacy Schemes, adds the package to the scheme of o=portal; returns the form's GI_ID */
	static String assignment(Browser admin, String packageName) throws Exception
	{
		// Each call logs the admin in again on the given Browser before walking the menus.
		String page = admin.login("admin", "admin");
		// EnterAdmin switches to the admin container, whose page must hold the Legacy Schemes
		// Entry link.
		page = admin.post("GI_ID=" + enc(Browser.gadget(page, "EnterAdmin")) + "&container_action=EnterAdminContainerMode&EnterAdmin=x");
		// The link's query is captured without the portal? prefix, and its &amp; entities are
		// turned back into & before it is fetched.
		Matcher link = Pattern.compile("href=\"portal\\?([^\"]*)\">Legacy Schemes Entry<").matcher(page);
		assertTrue(page, link.find());
		page = admin.get(link.group(1).replace("&amp;", "&"));
		// legacy is built from the page's GI_ID for the legacy_action form and used by every post
		// that follows.
		String legacy = "GI_ID=" + enc(Browser.gadget(page, "legacy_action"));
		admin.post(legacy + "&legacy_action=ConfigureLegacySchemes&SetupObjectSchemes=x");
		admin.post(legacy + "&legacy_action=SelectLegacySchemeObject&Select=x&ObjectName=o%3Dportal");
		page = admin.post(legacy + "&legacy_action=SelectLegacySchemeOperation&Submit=x&Operation=Edit+an+Object+Scheme");
		// Whatever value the page draws in PickScheme is posted back unchanged to choose the
		// scheme; the next two posts open the assignment list and add the named package.
		admin.post(legacy + "&gadget_action=PickScheme&Submit=OK&PickScheme=" + Browser.value(page, "PickScheme"));
		admin.post(legacy + "&gadget_action=ShowGadgetAssignments&Add=Add");
		admin.post(legacy + "&gadget_action=AddGadgetAssignment&GadgetName=" + packageName + "&Submit=OK");
		return legacy;
	}

	/** the instance id, encoded, of the gadget drawn under that title */
	static String id(String page, String title) throws Exception
	{
		// title goes into the pattern unquoted, so it must hold no regex metacharacters; \s*
		// allows whitespace between the div and its h2.
		Matcher m = Pattern.compile("<div class=\"gadget\" id=\"([^\"]+)\">\\s*<h2>" + title + "</h2>").matcher(page);
		assertTrue(title + " in " + page, m.find());
		// The id is returned URL-encoded, so callers prefix GI_ID= directly; UserGadgetsTest's id
		// returns it raw instead.
		return enc(m.group(1));
	}

	/**
	 * Commits in two posts: OK on the assignment form named name, then Save on the scheme's
	 * assignment list.
	 */
	static void save(Browser admin, String legacy, String name) throws Exception
	{
		admin.post(legacy + "&gadget_action=ShowAssignmentData&ConfigDataForm=y&AssignmentName=" + name + "&ConfigurableSubmit=OK");
		admin.post(legacy + "&gadget_action=ShowGadgetAssignments&Submit=Save");
	}

	/** the search server's answer: its hit for the keyword in the docs index, none in another */
	static void serve(HttpServer server, String path, String type, String body)
	{
		// createContext matches paths by prefix, so the / handler answers every request not under
		// /cgi-bin/query.
		server.createContext(path, exchange -> {
			String query = exchange.getRequestURI().getQuery();
			// A hit is made only when q is directly followed by &i=docs: q=handbook&i=docs
			// captures handbook, while i=news or another order gives an empty WebSearch; a missing
			// query is matched as an empty string.
			Matcher q = Pattern.compile("q=([^&]*)&i=docs").matcher(query == null ? "" : query);
			// The captured keyword goes unescaped into both URL and Title, so handbook yields
			// handbook.html and handbook in docs.
			String text = body != null ? body : "<?xml version=\"1.0\"?>\n<Val><WebSearch>" + (q.find() ? "<WebEntry><URL>http://127.0.0.1/"
				+ q.group(1) + ".html</URL><Title>" + q.group(1) + " in docs</Title></WebEntry>" : "") + "</WebSearch></Val>";
			byte[] bytes = text.getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", type);
			// The length sent is the byte count of the UTF-8 text, which the body written next
			// must match.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	/**
	 * Encodes with form rules: a space becomes + and characters such as : / = & are
	 * percent-escaped.
	 */
	static String enc(String s) throws Exception
	{
		return URLEncoder.encode(s, "UTF-8");
	}
}
