package com.novell.nps.gadgets.content;

import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;
import com.novell.nps.gadgets.GadgetHarness;
import com.novell.nps.gadgets.html.HTMLGadget;
import com.novell.nps.gadgets.rss.rssNews;
import com.novell.nps.sessionManager.PortalSession;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The content gadgets installed from their packages on the page of o=portal, each drawn by its
 * stylesheet for jdoe and used once, with one mistake each giving the gadget's own message.
 * Pages, feeds and quotes come from a small HTTP server on 127.0.0.1, the survey from H2. Some are
 * put there by the admin with the Legacy Schemes' forms, their other settings as the form offers them.
 */
public class ContentGadgetsTest
{
	static HttpServer web;
	static Connection db;

	@BeforeClass
	public static void start() throws Exception
	{
		web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/index.html", "text/html", "<html><body><p>Quarterly report</p><a href=\"/next.html\">next</a></body></html>");
		serve("/next.html", "text/html", "<html><body><p>Annual figures</p></body></html>");
		serve("/feed.xml", "text/xml", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Local News</title>"
			+ "<item><title>Bridge reopens</title><link>http://127.0.0.1/bridge</link></item>"
			+ "<item><title>Library extends hours</title><link>http://127.0.0.1/library</link></item></channel></rss>");
		serve("/quote", "text/xml", "<quote><todays-high-price>13.10</todays-high-price><last-sale-price>12.50</last-sale-price>"
			+ "<net-change-price>-0.25</net-change-price><trade-datetime>20260102 15:30</trade-datetime></quote>");
		serve("/data.xml", "text/xml", "<orders><order id=\"7\">Paper</order></orders>");
		serve("/oneNet/xtier-login", "text/html", "<html></html>");
		// an address that redirects to itself
		web.createContext("/loop", exchange -> {
			exchange.getResponseHeaders().add("Location", "/loop");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		web.start();
		// the survey database as the README loads it: the package's default address, its schema, a survey
		db = DriverManager.getConnection(SURVEYS, "portal", "portal");
		Statement sql = db.createStatement();
		sql.execute("DROP ALL OBJECTS");
		sql.execute("RUNSCRIPT FROM 'classpath:com/novell/nps/gadgets/survey/Surveys.sql'");
		sql.execute("INSERT INTO Surveys VALUES (1, 'SurveyGadget')");
		sql.execute("INSERT INTO Questions VALUES (11, 1, 'Pizza or salad?', 0), (12, 1, 'Lunch at noon?', 0)");
		sql.execute("INSERT INTO Answers VALUES (1, 1, 11, 0, 'Pizza'), (2, 1, 11, 0, 'Salad'), (3, 1, 12, 0, 'Yes'), (4, 1, 12, 0, 'No')");

		Browser.start();
		Browser.assign(new String[][] {
			{"HTML", "URL", url("/index.html"), "TITLE", "Reports"},
			{"IFrame", "URL", url("/app"), "HEIGHT", "420", "DetectionStrings", "Mozilla/5"},
			{"RSS", "System URL's", url("/feed.xml"), "System URL's", url("/missing.xml")},
			{"Bookmark"},
			{"Customize"},
			{"Shortcut"},
			{"HomeGadget", "DetectionStrings", "Mozilla/5"},
			{"Registration"},
			{"Register", "REDIRHREF", url("/register.html"), "REDIRATTRIBUTE", "mail"},
			{"Topics", "TOPIC", "Work~1~", "LINK", "Intranet~Work~http://127.0.0.1/intranet~1~false", "LINK", "Payroll~Work~http://127.0.0.1/payroll~2~true", "LINK", "Wiki~Work~http://127.0.0.1/wiki~1~false"},
			{"Message", "Message", "Office closed Friday"},
			{"XMLRemoteGadget", "XMLURL", url("/missing.xml")},
			{"StockTicker", "Symbols", "ACME", "NasdaqURL", url("/quote?symbol=")}});
		// the admin adds these to the same scheme with the Legacy Schemes' forms, typing each one's
		// address and leaving the rest (the survey's database, "Overwriteable") as the form draws it
		adminAssigns(new String[][] {{"XMLRemoteGadget", "XMLURL", url("/data.xml")}, {"HomeGadget", "URL", url("/next.html"), "DetectionStrings", "Mozilla/5"},
			{"NetStorage", "WEBSERVER", url("")}, {"Survey"}});
	}

	/** the Survey package's default database (AvailableSettings.xml) */
	static final String SURVEYS = "jdbc:h2:/tmp/nps-surveys;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE";

	static void adminAssigns(String[][] gadgets) throws Exception
	{
		Browser admin = new Browser();
		String page = admin.login("admin", "admin");
		page = admin.post("GI_ID=" + enc(Browser.gadget(page, "EnterAdmin")) + "&container_action=EnterAdminContainerMode&EnterAdmin=x");
		Matcher entry = Pattern.compile("href=\"portal\\?([^\"]*)\">Legacy Schemes Entry<").matcher(page);
		assertTrue(page, entry.find());
		String query = "";
		for (String pair : entry.group(1).replace("&amp;", "&").split("&"))
			query += (query.isEmpty() ? "" : "&") + pair.split("=", 2)[0] + "=" + enc(URLDecoder.decode(pair.split("=", 2)[1], "UTF-8"));
		page = admin.get(query);
		Matcher id = Pattern.compile("name=\"GI_ID\" value=\"([^\"]*)\"><input type=\"hidden\" name=\"legacy_action\"").matcher(page);
		assertTrue(page, id.find());
		String legacy = "GI_ID=" + enc(id.group(1).replace("&amp;", "&"));
		admin.post(legacy + "&legacy_action=ConfigureLegacySchemes&SetupObjectSchemes=x");
		admin.post(legacy + "&legacy_action=SelectLegacySchemeObject&Select=x&ObjectName=o%3Dportal");
		for (String[] gadget : gadgets)
		{
			page = admin.post(legacy + "&legacy_action=SelectLegacySchemeOperation&Submit=x&Operation=Edit+an+Object+Scheme");
			admin.post(legacy + "&gadget_action=PickScheme&Submit=OK&PickScheme=" + Browser.value(page, "PickScheme"));
			admin.post(legacy + "&gadget_action=ShowGadgetAssignments&Add=Add");
			page = admin.post(legacy + "&gadget_action=AddGadgetAssignment&GadgetName=" + gadget[0] + "&Submit=OK");
			String form = legacy + "&gadget_action=ShowAssignmentData&ConfigDataForm=y&AssignmentName=Admin" + gadget[0];
			for (int i = 1; i < gadget.length; i += 2)
			{
				// a setting the form doesn't draw is added with its new-setting row; each "Overwriteable" is left as drawn
				Pattern drawn = Pattern.compile("name=\"overwriteable:" + gadget[i] + "\">(?:<option value=\"true\">[^<]*</option>)?<option value=\"(\\w+)\" selected");
				Matcher flag = drawn.matcher(page);
				if (!flag.find())
				{
					flag = drawn.matcher(page = admin.post(form + "&NewSettingName=" + gadget[i] + "&NewSettingValue=" + enc(gadget[i + 1]) + "&NewSetting=New"));
					assertTrue(page, flag.find());
				}
				// the address's "Overwriteable" is drawn Yes
				assertTrue(page, i > 1 || flag.group(1).equals("true"));
				form += "&" + gadget[i] + "=" + enc(gadget[i + 1]) + "&overwriteable:" + gadget[i] + "=" + flag.group(1);
			}
			page = admin.post(form + "&SaveScheme=Save");
			assertTrue(page, page.contains("value=\"UpdatedGadgetAssignments\""));
			admin.post(legacy + "&gadget_action=UpdatedGadgetAssignments&Continue=OK");
		}
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Browser.server.stop();
		web.stop(0);
		db.close();
	}

	/** the page of o=portal as jdoe sees it after logging in, and the box of the gadget titled so */
	static String box(String page, String title)
	{
		int at = page.indexOf("<h2>" + title + "</h2>");
		assertTrue(title + " in " + page, at != -1);
		int end = page.indexOf("<h2>", at + 1);
		return page.substring(at, end == -1 ? page.length() : end);
	}

	/** the instance id of the gadget titled so on the page */
	static String id(String page, String title)
	{
		Matcher m = Pattern.compile("id=\"([^\"]*)\">\\s*<h2>" + Pattern.quote(title) + "</h2>").matcher(page);
		assertTrue(title + " in " + page, m.find());
		return m.group(1);
	}

	@Test
	public void message() throws Exception
	{
		String page = new Browser().login("jdoe", "jdoe");
		assertTrue(page, box(page, "Message").contains("Office closed Friday"));
	}

	@Test
	public void topics() throws Exception
	{
		Browser jdoe = new Browser();
		String page = jdoe.login("jdoe", "jdoe");
		assertTrue(page, box(page, "Topics").contains("Intranet") && !box(page, "Topics").contains("Payroll") && !box(page, "Topics").contains("href=\"\""));
		// links of equal priority keep their configured order
		assertTrue(page, box(page, "Topics").indexOf(">Intranet</a>") < box(page, "Topics").indexOf(">Wiki</a>"));
		String gadget = id(page, "Topics");
		page = jdoe.get("GI_ID=" + gadget + "&NPAction=Configurable");
		assertTrue(page, page.contains("name=\"Payroll~Work\""));
		page = jdoe.post("GI_ID=" + gadget + "&Intranet~Work=on&Payroll~Work=on&UPDATE=Show");
		assertTrue(page, box(page, "Topics").contains(">Payroll</a>"));
	}

	@Test
	public void survey() throws Exception
	{
		Browser jdoe = new Browser();
		String page = jdoe.login("jdoe", "jdoe");
		String gadget = id(page, "AdminSurvey");
		assertTrue(page, box(page, "AdminSurvey").contains("Lunch at noon?") && box(page, "AdminSurvey").contains("type=\"radio\" name=\"11\" value=\"2\""));
		// a vote with no answer picked counts nothing
		page = jdoe.post("GI_ID=" + gadget + "&vote=Vote");
		assertTrue(page, box(page, "AdminSurvey").contains("Salad 0 votes (0%)"));
		page = jdoe.post("GI_ID=" + gadget + "&VoteAgain=x");
		page = jdoe.post("GI_ID=" + gadget + "&11=2&12=3&vote=Vote");
		assertTrue(page, box(page, "AdminSurvey").contains("Salad 1 votes (100%)") && box(page, "AdminSurvey").contains("Yes 1 votes (100%)"));
	}

	@Test
	public void rss() throws Exception
	{
		Browser jdoe = new Browser();
		String page = jdoe.login("jdoe", "jdoe");
		String box = box(page, "RSS");
		assertTrue(page, box.contains("Bridge reopens") && box.contains("Library extends hours"));
		assertTrue(box, box.contains("This feed could not be read: " + url("/missing.xml")));
		page = jdoe.get("GI_ID=" + id(page, "RSS") + "&action=del&delTopic=rssFeed1");
		assertTrue(page, !box(page, "RSS").contains("Bridge reopens"));
	}

	/** a UTF-8 feed whose item titles are CDATA sections, as many feeds write them, or text with escaped characters */
	@Test
	public void rssCDataTitles() throws Exception
	{
		serve("/cafe.xml", "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Town</title>"
			+ "<item><title><![CDATA[Caf\u00e9 opens]]></title><link>http://127.0.0.1/cafe</link></item>"
			+ "<item><title>Fish &amp; chips &#8211; &lt;new&gt;</title><link>http://127.0.0.1/fish</link></item></channel></rss>");
		PortalSession session = GadgetHarness.session();
		rssNews gadget = GadgetHarness.start(new rssNews(), session, "System URL's", url("/cafe.xml"));
		String xml = GadgetHarness.getData(gadget, GadgetHarness.request(session));
		assertTrue(xml, xml.contains("<title><![CDATA[Caf\u00e9 opens]]></title>") && xml.contains("<title><![CDATA[Fish & chips \u2013 <new>]]></title>"));
	}

	/** a feed whose connection drops halfway shows the feed's error, not the half that came */
	@Test
	public void rssDroppedFeed() throws Exception
	{
		web.createContext("/cut.xml", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("<rss version=\"2.0\"><channel><title>Cut</title><item><title>Half".getBytes("UTF-8"));
			exchange.getResponseBody().flush();
			throw new java.io.IOException("connection dropped");
		});
		PortalSession session = GadgetHarness.session();
		rssNews gadget = GadgetHarness.start(new rssNews(), session, "System URL's", url("/cut.xml"));
		String xml = GadgetHarness.getData(gadget, GadgetHarness.request(session));
		assertTrue(xml, xml.contains("<rss version=\"bad rss file\">") && !xml.contains("Half"));
	}

	@Test(timeout = 120000)
	public void html() throws Exception
	{
		Browser jdoe = new Browser();
		String page = jdoe.login("jdoe", "jdoe");
		assertTrue(page, box(page, "HTML").contains("Quarterly report"));
		page = jdoe.get("GI_ID=" + id(page, "HTML") + "&URL=" + url("/next.html"));
		assertTrue(page, box(page, "HTML").contains("Annual figures"));
		page = jdoe.get("GI_ID=" + id(page, "HTML") + "&URL=nowhere");
		assertTrue(page, box(page, "HTML").contains("could not be read"));
		// a redirect cycle is given up, not followed for ever
		page = jdoe.get("GI_ID=" + id(page, "HTML") + "&URL=" + url("/loop"));
		assertTrue(page, box(page, "HTML").contains("could not be read"));
	}

	/** a UTF-8 page shown as it is, unparsed, keeps its letters */
	@Test
	public void htmlAsItIsKeepsTheCharset() throws Exception
	{
		serve("/cafe.html", "text/html; charset=UTF-8", "<html><body><p>Caf\u00e9 menu</p></body></html>");
		PortalSession session = GadgetHarness.session();
		HTMLGadget gadget = GadgetHarness.start(new HTMLGadget(), session, "URL", url("/cafe.html"), "PARSE", "false");
		String xml = GadgetHarness.getData(gadget, GadgetHarness.request(session));
		assertTrue(xml, xml.contains("Caf\u00e9 menu"));
	}

	/** a page whose PARAMS take the site's user name and password asks for them, then shows with them */
	@Test
	public void htmlParamsTakeTheSiteLogin() throws Exception
	{
		PortalSession session = GadgetHarness.session();
		HTMLGadget gadget = GadgetHarness.start(new HTMLGadget(), session, "URL", url("/index.html"), "PARAMS", "who=%username%~key=%password%");
		String xml = GadgetHarness.getData(gadget, GadgetHarness.request(session));
		assertTrue(xml, xml.contains("<DISPLAY_LOGIN>"));
		xml = GadgetHarness.getData(gadget, GadgetHarness.request(session, "SSLogin", "Login", "GADGETINSTANCE", "GI1",
			"ENTRY", url("/index.html"), "username", "jsmith", "password", "pw"));
		assertTrue(xml, xml.contains("Quarterly report"));
	}

	@Test
	public void iframe() throws Exception
	{
		String page = new Browser().login("jdoe", "jdoe");
		assertTrue(page, box(page, "IFrame").contains("<iframe src=\"/nps/servlet/customcontentservice?GI_ID="));
	}

	@Test
	public void stock() throws Exception
	{
		Browser jdoe = new Browser();
		String page = jdoe.login("jdoe", "jdoe");
		assertTrue(page, box(page, "StockTicker").contains("<td>ACME</td><td>12.50</td>"));
		String gadget = id(page, "StockTicker");
		page = jdoe.get("GI_ID=" + gadget + "&action=personalize");
		assertTrue(page, box(page, "StockTicker").contains("value=\"Change\""));
		page = jdoe.post("GI_ID=" + gadget + "&action=configdone&show=Change&SYMBOL_0=ACME&Done=Done");
		assertTrue(page, box(page, "StockTicker").contains("<td>-0.25</td>"));
		// a stock added with its holdings left blank: a watch-list entry
		jdoe.get("GI_ID=" + gadget + "&action=personalize");
		page = jdoe.post("GI_ID=" + gadget + "&action=configdone&show=Gain&SYMBOL_0=ACME&newSymbol_0=WIDG&newShares_0=&newPaid_0=&newCommission_0=&Done=Done");
		assertTrue(page, box(page, "StockTicker").contains("<td>WIDG</td><td>12.50</td>"));
		// a stock added with its holdings keeps them in the next session
		jdoe.get("GI_ID=" + gadget + "&action=personalize");
		jdoe.post("GI_ID=" + gadget + "&action=configdone&SYMBOL_0=ACME&newSymbol_0=GIZM&newShares_0=40&newPaid_0=11&newCommission_0=5&Done=Done");
		Browser next = new Browser();
		page = next.login("jdoe", "jdoe");
		page = next.get("GI_ID=" + id(page, "StockTicker") + "&action=personalize");
		assertTrue(page, box(page, "StockTicker").contains("value=\"GIZM\"") && box(page, "StockTicker").contains("value=\"40\""));
	}

	@Test
	public void bookmarks() throws Exception
	{
		Browser jdoe = new Browser();
		String page = jdoe.login("jdoe", "jdoe");
		String gadget = "GI_ID=" + id(page, "Bookmark") + "&wizard=BookmarkWizard";
		jdoe.get(gadget.replace("&wizard=BookmarkWizard", "&NPAction=Configurable"));
		jdoe.post(gadget + "&add=Add");
		page = jdoe.post(gadget + "&name=Payroll&url=&ok=OK");
		assertTrue(page, page.contains("Enter both a name and an address"));
		jdoe.post(gadget + "&name=Payroll&url=http://127.0.0.1/payroll&ok=OK");
		jdoe.post(gadget + "&add=Add");
		jdoe.post(gadget + "&name=Intranet&url=http://127.0.0.1/&ok=OK");
		page = jdoe.post(gadget + "&BookmarkList=Payroll&delete=Delete");
		page = jdoe.post(gadget + "&ColumnList=1&save=Save");
		assertTrue(page, box(page, "Bookmark").contains("<a href=\"http://127.0.0.1/\">Intranet</a>") && !box(page, "Bookmark").contains("Payroll"));
	}

	@Test
	public void registration() throws Exception
	{
		Browser jdoe = new Browser();
		String page = jdoe.login("jdoe", "jdoe");
		String gadget = id(page, "Registration");
		page = jdoe.get("GI_ID=" + gadget + "&NPAction=ShowForm");
		assertTrue(page, page.contains("name=\"Password2\""));
		// every field of the form, as a browser posts it: a required name left empty, two different passwords
		page = jdoe.post("GI_ID=" + gadget + "&NPAction=Register&Username=newbie&PassPhraseAnswer=&PassPhraseAnswer2=&Surname=&GivenName="
			+ "&Password=a&Password2=b&PassPhrase=&EMail=jd@example.com&register=Register");
		assertTrue(page, page.contains("This field is required.") && page.contains("The two entries are not the same."));
	}

	@Test
	public void registerReminder() throws Exception
	{
		// the page of a visitor (the public user, who has no e-mail address) before logging in
		String page = new Browser().get(null);
		assertTrue(page, box(page, "Register").contains("<a href=\"" + url("/register.html") + "\">"));
	}

	@Test
	public void customize() throws Exception
	{
		Browser jdoe = new Browser();
		String page = jdoe.login("jdoe", "jdoe");
		String gadget = "GI_ID=" + id(page, "Customize");
		page = jdoe.post(gadget + "&action=EnterCustomizeMode&Personalize=Customize");
		assertTrue(page, page.contains("name=\"ChangePassword\""));
		page = jdoe.post(gadget + "&action=CustomizeTasks&ChangePassword=x");
		page = jdoe.post(gadget + "&action=ChangePassword&Change=x&oldPassword=jdoe&newPassword1=new1&newPassword2=new2");
		assertTrue(page, page.contains("You must enter the same new password twice"));
	}

	@Test
	public void shortcut() throws Exception
	{
		Browser jdoe = new Browser();
		String page = jdoe.login("jdoe", "jdoe");
		String gadget = "GI_ID=" + id(page, "Shortcut") + "&NPAction=ShowUserConfig";
		page = jdoe.get(gadget.replace("ShowUserConfig", "Configurable"));
		// the LINK setting is of the wizard type: its wizard adds the link, the settings form saves it
		assertTrue(page, page.contains("name=\"wizard:LINK\""));
		jdoe.post(gadget + "&ConfigDataForm=y&wizard:LINK=Edit");
		page = jdoe.post(gadget + "&WIZARDACTION=ADD&DESC=Figures&HREF=" + url("/next.html"));
		assertTrue(page, page.contains("Figures " + url("/next.html")));
		jdoe.post(gadget + "&WIZARDACTION=FINISH");
		page = jdoe.post(gadget + "&ConfigDataForm=y&LAYOUT=vertical&ConfigurableSubmit=Save");
		Matcher link = Pattern.compile("href=\"(/nps/servlet/customcontentservice[^\"]*)\">Figures<").matcher(box(page, "Shortcut"));
		assertTrue(page, link.find());
		// the shortcut sends the browser on to its address (the portal's URL reader turns following off in this JVM)
		java.net.HttpURLConnection.setFollowRedirects(true);
		page = jdoe.request(Browser.portal.replace("/nps/servlet/portal", link.group(1).replace("&amp;", "&")), null);
		assertTrue(page, page.contains("Annual figures"));
	}

	@Test
	public void home() throws Exception
	{
		Browser jdoe = new Browser();
		String page = jdoe.login("jdoe", "jdoe");
		String gadget = "GI_ID=" + id(page, "HomeGadget");
		assertTrue(page, box(page, "HomeGadget").contains("No address is set for this application."));
		jdoe.get(gadget + "&NPAction=Configurable");
		page = jdoe.post(gadget + "&NPAction=ShowUserConfig&ConfigDataForm=y&ConfigurableSubmit=Save&URL=" + url("/next.html"));
		Matcher open = Pattern.compile("<iframe src=\"(/nps/servlet/customcontentservice[^\"]*)\"").matcher(box(page, "HomeGadget"));
		assertTrue(page, open.find());
		// the gadget sends the browser on to the address set (the portal's URL reader turns following off in this JVM)
		java.net.HttpURLConnection.setFollowRedirects(true);
		assertTrue(jdoe.request(Browser.portal.replace("/nps/servlet/portal", open.group(1).replace("&amp;", "&")), null).contains("Annual figures"));
	}

	@Test
	public void adminsAddresses() throws Exception
	{
		// the addresses the admin typed on the assignment forms (start), not the packages' defaults
		Browser jdoe = new Browser();
		String page = jdoe.login("jdoe", "jdoe");
		assertTrue(page, box(page, "AdminXMLRemoteGadget").contains("order id=7: Paper"));
		assertTrue(page, box(page, "AdminNetStorage").contains("<iframe src=\"" + url("/oneNet/NetStorage/")));
		Matcher open = Pattern.compile("<iframe src=\"(/nps/servlet/customcontentservice[^\"]*)\"").matcher(box(page, "AdminHomeGadget"));
		assertTrue(page, open.find());
		java.net.HttpURLConnection.setFollowRedirects(true);
		assertTrue(jdoe.request(Browser.portal.replace("/nps/servlet/portal", open.group(1).replace("&amp;", "&")), null).contains("Annual figures"));
	}

	@Test
	public void remoteXmlBesideFrames() throws Exception
	{
		String page = new Browser().login("jdoe", "jdoe");
		assertTrue(page, box(page, "XMLRemoteGadget").contains("The XML document could not be read (error 11)"));
	}

	static String enc(String s) throws Exception
	{
		return URLEncoder.encode(s, "UTF-8");
	}

	static void serve(String path, String type, String body)
	{
		web.createContext(path, exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", type);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	static String url(String path)
	{
		return "http://127.0.0.1:" + web.getAddress().getPort() + path;
	}
}
