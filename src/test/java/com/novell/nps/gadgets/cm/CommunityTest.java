package com.novell.nps.gadgets.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;
import com.novell.nps.applets.chat.ChatApplet;
import com.novell.nps.applets.chat.ChatAppletLauncher;
import com.novell.nps.applets.chat.JID;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.PCO;
import com.novell.nps.gadgets.PortalPage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The community gadgets from their packages over HTTP on the README's start, communities enabled
 * as the installer's communities step does: the admin creates the community Hikers through the
 * Communities task of the AdminGadget; jdoe joins it with the communities gadget on the page of
 * o=portal (so does the admin) and, on the community's page, posts to its discussion, adds a calendar entry, shares a
 * file and lists the members; jdoe and the admin exchange a line through the chat applets of that
 * page (the gadget starts the chat server on the portal setting ChatHostPort; the chat gadget is on
 * the page of o=portal too, so the logged-out page's instance is the one that starts it). The gadgets that
 * need a community show their own message on the page of o=portal, and the Communities task's
 * gadget put there shows its messages. The chat needs a display
 * (run under Xvfb).
 */
public class CommunityTest
{
	static String chatPort, adminMistake, adminCreated, accessMistake, joined;
	static Browser admin, jdoe;

	@BeforeClass
	public static void start() throws Exception
	{
		Browser.start();
		PortalConnection installer = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		installer.login();
		PCO pco = new PCO(installer, ConfigManager.getPCOFDN());
		ConfigSettings settings = pco.getConfigSettings();
		settings.setIntSetting("Community Creation", 1);
		try (ServerSocket free = new ServerSocket(0))
		{
			chatPort = String.valueOf(free.getLocalPort());
		}
		settings.setSetting("ChatHostPort", chatPort);
		pco.setConfigSettings(settings);
		pco.writeConfigSettings(installer);
		Vector attributes = new Vector();
		attributes.add(new PortalObjectAttribute("ou", 1, new Vector(Arrays.asList("CommunityObjects"))));
		installer.createObject("ou=CommunityObjects,o=portal", "organizationalUnit", attributes);
		pco.setCommunityContainer("ou=CommunityObjects,o=portal");
		pco.writeParameters(installer);
		ConfigManager.refreshPortalSettings();
		installer.logout();
		Browser.assign(new String[] { "CmAccessGadget" }, new String[] { "CmManagerGadget" }, new String[] { "CmDiscussionGadget" }, new String[] { "ChatGadget" }, new String[] { "CmAdminGadget" });

		admin = new Browser();
		String page = admin.login("admin", "admin");
		String container = enc(Browser.gadget(page, "EnterAdmin"));
		admin.post("GI_ID=" + container + "&container_action=EnterAdminContainerMode&EnterAdmin=x");
		page = admin.get("GI_ID=" + container + "&container_action=ListAdminGadgets&EntryPoint=Communities");
		String task = enc(Browser.gadget(page, "CommunityList"));
		// a category made with the task's own category editor
		admin.post("GI_ID=" + task + "&page=List&EditCategories=x");
		admin.post("GI_ID=" + task + "&page=Categories&create=x");
		admin.post("GI_ID=" + task + "&page=CategoriesCreate&category=Outdoors&ok=OK");
		admin.post("GI_ID=" + task + "&page=Categories&save=x");
		admin.post("GI_ID=" + task + "&page=CategoriesSuccess&ok=OK");
		page = admin.post("GI_ID=" + task + "&page=List&create=x");
		adminMistake = admin.post("GI_ID=" + task + "&page=Create&cmName=&cmDescription=&cmType=1&ok=OK");
		admin.post("GI_ID=" + task + "&page=Create&cmName=Hikers&cmDescription=Walks&cmType=1&CategoryList=Outdoors&CmServiceDiscussion=on"
			+ "&CmServiceCalendar=on&CmServiceFile=on&CmServiceChat=on&ok=OK");
		adminCreated = admin.post("GI_ID=" + task + "&page=CreateSuccess&ok=OK");

		jdoe = new Browser();
		page = jdoe.login("jdoe", "jdoe");
		String access = enc(id(page, "CmAccessGadget"));
		jdoe.get("GI_ID=" + access + "&setmode=CreateMode");
		accessMistake = jdoe.post("GI_ID=" + access + "&page=CreateMode&cmName=&cmDescription=&cmType=1&create=Create");
		page = jdoe.get("GI_ID=" + access + "&setmode=SearchMode");
		joined = jdoe.post("GI_ID=" + access + "&page=SearchMode&join=Join&CommunityList=" + enc(option(page, "CommunityList", "Hikers")));
		// the admin leaves the administration and joins too, from the page of o=portal
		admin.post("GI_ID=" + container + "&container_action=ListAdminGadgets&ExitAdmin=x");
		page = page(admin, "Main");
		access = enc(id(page, "CmAccessGadget"));
		page = admin.get("GI_ID=" + access + "&setmode=SearchMode");
		admin.post("GI_ID=" + access + "&page=SearchMode&join=Join&CommunityList=" + enc(option(page, "CommunityList", "Hikers")));
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Browser.server.stop();
	}

	@Test
	public void communitiesTaskCreatesACommunity()
	{
		assertTrue(adminMistake, adminMistake.contains("Enter a name for the community."));
		assertTrue(adminCreated, adminCreated.contains(">Hikers</option>") && adminCreated.contains(">Outdoors</option>"));
	}

	/** the Communities task's gadget on the page of o=portal: the admin's mistake and jdoe's lack of rights told in its box */
	@Test
	public void communitiesTaskGadgetTellsItsMessagesOnAPage() throws Exception
	{
		Browser user = new Browser();
		user.login("admin", "admin");
		String gi = enc(id(page(user, "Main"), "CmAdminGadget"));
		user.post("GI_ID=" + gi + "&page=List&create=x");
		String page = user.post("GI_ID=" + gi + "&page=Create&cmName=&cmDescription=&cmType=1&ok=OK");
		assertTrue(page, box(page, "CmAdminGadget").contains("Enter a name for the community."));
		user = new Browser();
		user.login("jdoe", "jdoe");
		page = box(page(user, "Main"), "CmAdminGadget");
		assertTrue(page, page.contains("You are not an administrator of this portal."));
	}

	@Test
	public void communitiesGadgetJoinsOne()
	{
		assertTrue(accessMistake, accessMistake.contains("Enter a name for the community."));
		assertTrue(joined, joined.contains("You joined the community.") && joined.contains(">Hikers</a>") && !joined.contains("communitypagename"));
	}

	@Test
	public void discussionTakesAPost() throws Exception
	{
		String gi = enc(id(hikers(jdoe), "Discussion"));
		String page = jdoe.post("GI_ID=" + gi + "&currentpage=0&DisplayNewMessageForm=x");
		assertTrue(page, page.contains("name=\"Subject\""));
		jdoe.post("GI_ID=" + gi + "&currentpage=0&Subject=Saturday&Message=Meet+at+nine&Author=jdoe&Email=&SubmitNewMessage=Post");
		page = jdoe.get("GI_ID=" + gi);
		assertTrue(page, page.contains(">Saturday</a>"));
		String main = box(page(jdoe, "Main"), "CmDiscussionGadget");
		assertTrue(main, main.contains("This gadget is not on a community page."));
	}

	@Test
	public void calendarTakesAnEntry() throws Exception
	{
		String gi = enc(id(hikers(jdoe), "Calendar"));
		String page = jdoe.get("GI_ID=" + gi + "&NPState=CreateEvent");
		assertTrue(page, page.contains("name=\"Item.subject\""));
		String entry = "GI_ID=" + gi + "&NPAction=newEvent&NPState=CreateEventResults&MessageType=event"
			+ "&Calendar.queryDay=19&Calendar.queryMonth=0&Calendar.queryYear=2030&Item.subject=";
		page = jdoe.post(entry);
		assertTrue(page, page.contains("Give the event a subject."));
		jdoe.post(entry + "Ridge+walk");
		page = jdoe.get("GI_ID=" + gi + "&NPState=&month=0&year=2030&day=19");
		assertTrue(page, page.contains(">Ridge walk</a>"));
	}

	/** the days with events are marked in the month shown, in the day view too */
	@Test
	public void calendarMarksTheDaysOfTheMonthShown() throws Exception
	{
		Browser user = new Browser();
		user.login("jdoe", "jdoe");
		String gi = enc(id(hikers(user), "Calendar"));
		user.post("GI_ID=" + gi + "&NPAction=newEvent&NPState=CreateEventResults&MessageType=event"
			+ "&Calendar.queryDay=5&Calendar.queryMonth=2&Calendar.queryYear=2031&Item.subject=Spring+walk");
		String page = box(user.get("GI_ID=" + gi + "&NPState=&month=2&year=2031"), "Calendar");
		assertTrue(page, page.contains(">5</a>*"));
		user.get("GI_ID=" + gi + "&NPAction=toggleEventMode");
		page = box(user.get("GI_ID=" + gi + "&NPState=&month=3&year=2031"), "Calendar");
		assertTrue(page, page.contains(">5</a>") && !page.contains("</a>*"));
	}

	@Test
	public void filesAreShared() throws Exception
	{
		String gi = enc(id(hikers(jdoe), "Files"));
		String page = upload(jdoe, "GI_ID=" + gi + "&NPAction=upload&NPState=UploadFilesResult", "");
		assertTrue(page, page.contains("No file was uploaded."));
		upload(jdoe, "GI_ID=" + gi + "&NPAction=upload&NPState=UploadFilesResult", "map.txt");
		page = jdoe.get("GI_ID=" + gi + "&NPState=Detail");
		assertTrue(page, page.contains(">map.txt</a>"));
		assertEquals("north ridge", jdoe.get("GI_ID=" + gi + "&CUSTOM_CONTENT_TYPE=file&file=%2Fmap.txt"));
		// a file over the gadget's limit of 10 MB is refused
		page = uploadOf(jdoe, "GI_ID=" + gi + "&NPAction=upload&NPState=UploadFilesResult", "atlas.txt", 11 * 1024 * 1024);
		assertTrue(page, page.contains("The file could not be uploaded."));
		assertTrue(page, !jdoe.get("GI_ID=" + gi + "&NPState=Detail").contains(">atlas.txt</a>"));
	}

	@Test
	public void managerListsTheMembers() throws Exception
	{
		Matcher manager = Pattern.compile("GI_ID=([^&\"]*)&amp;setmode=").matcher(hikers(jdoe));
		assertTrue(manager.find());
		String gi = enc(manager.group(1));
		String page = jdoe.get("GI_ID=" + gi + "&setmode=ListMembersMode");
		assertTrue(page, page.contains("<option value=\"cn=jdoe,o=portal\">") && page.contains("<option value=\"cn=admin,o=portal\">"));
		String main = box(page(jdoe, "Main"), "CmManagerGadget");
		assertTrue(main, main.contains("This gadget is not on a community page."));
	}

	/** jdoe's own community, made with the communities gadget, deleted by him from its page */
	@Test
	public void managerDeletesTheCommunity() throws Exception
	{
		Browser owner = new Browser();
		String access = enc(id(owner.login("jdoe", "jdoe"), "CmAccessGadget"));
		owner.get("GI_ID=" + access + "&setmode=CreateMode");
		owner.post("GI_ID=" + access + "&page=CreateMode&cmName=Climbers&cmDescription=Crags&cmType=1&create=Create");
		owner = new Browser();
		assertTrue(owner.login("jdoe", "jdoe").contains(">Climbers</a>"));
		Matcher manager = Pattern.compile("GI_ID=([^&\"]*)&amp;setmode=").matcher(page(owner, "Climbers"));
		assertTrue(manager.find());
		String gi = enc(manager.group(1));
		String page = owner.get("GI_ID=" + gi + "&setmode=DeleteMode");
		assertTrue(page, page.contains("name=\"deleteCommunity\""));
		page = owner.post("GI_ID=" + gi + "&page=DeleteMode&deleteCommunity=x");
		assertTrue(page, page.contains("Delete this community and its page?") && page.contains("name=\"cancel\""));
		owner.post("GI_ID=" + gi + "&page=DeleteMode&deleteCommunity=x");
		owner = new Browser();
		page = owner.login("jdoe", "jdoe");
		assertTrue(page, page.contains(">Hikers</a>") && !page.contains(">Climbers</a>"));
		page = owner.get("GI_ID=" + enc(id(page, "CmAccessGadget")) + "&setmode=SearchMode");
		assertTrue(page, page.contains(">Hikers</option>") && !page.contains(">Climbers</option>"));
	}

	/** a chat applet that keeps what it receives */
	static class RecordingApplet extends ChatApplet
	{
		Vector raw = new Vector();
		Vector bodies = new Vector();

		public synchronized void dataReceived(String XML)
		{
			super.dataReceived(XML);
			raw.addElement(XML);
		}

		public void msgReceived(String sFrom, String sNick, String sGroupID, String sSubject, String sBody, String sThread, String sError, String sCode)
		{
			bodies.addElement(sFrom + ":" + sBody);
			super.msgReceived(sFrom, sNick, sGroupID, sSubject, sBody, sThread, sError, sCode);
		}

		boolean received(String part) throws InterruptedException
		{
			for (int i = 0; i < 200; i++, Thread.sleep(100))
				if (raw.toString().contains(part))
					return true;
			return false;
		}
	}

	@Test
	public void chatCarriesALineBetweenTwoMembers() throws Exception
	{
		Properties params = applet(jdoe);
		assertEquals(chatPort, params.getProperty("hostport"));
		RecordingApplet jdoeApplet = new RecordingApplet();
		ChatAppletLauncher.launch(jdoeApplet, new URL("http://localhost/"), params);
		assertTrue(jdoeApplet.received("response='login'"));
		RecordingApplet adminApplet = new RecordingApplet();
		ChatAppletLauncher.launch(adminApplet, new URL("http://localhost/"), applet(admin));
		assertTrue(adminApplet.received("name='cn=jdoe,o=portal'"));
		jdoeApplet.msgSend(new JID("cn=admin,o=portal"), null, "hello admin");
		assertTrue(adminApplet.received("<message"));
		assertEquals("[cn=jdoe,o=portal:hello admin]", adminApplet.bodies.toString());
	}

	@Test
	public void chatLineAfterAnEmptyOneArrives() throws Exception
	{
		RecordingApplet jdoeApplet = new RecordingApplet();
		ChatAppletLauncher.launch(jdoeApplet, new URL("http://localhost/"), applet(jdoe));
		assertTrue(jdoeApplet.received("response='login'"));
		RecordingApplet adminApplet = new RecordingApplet();
		ChatAppletLauncher.launch(adminApplet, new URL("http://localhost/"), applet(admin));
		assertTrue(adminApplet.received("name='cn=jdoe,o=portal'"));
		jdoeApplet.msgSend(new JID("cn=admin,o=portal"), null, "");
		jdoeApplet.msgSend(new JID("cn=admin,o=portal"), null, "still there?");
		assertTrue(adminApplet.received("still there?"));
		for (int i = 0; i < 50 && adminApplet.bodies.size() < 2; i++)
			Thread.sleep(100);
		assertEquals("[cn=jdoe,o=portal:, cn=jdoe,o=portal:still there?]", adminApplet.bodies.toString());
	}

	/** the login token that the chat applet's page carries differs from one login to the next, the password the same */
	@Test
	public void chatLoginTokenDiffersForEachLogin() throws Exception
	{
		Browser again = new Browser();
		again.login("jdoe", "jdoe");
		assertNotEquals(applet(jdoe).getProperty("pwd"), applet(again).getProperty("pwd"));
	}

	/** the parameters of the chat applet on the user's page of the community */
	static Properties applet(Browser user) throws Exception
	{
		Matcher param = Pattern.compile("<param name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(box(hikers(user), "Chat"));
		Properties p = new Properties();
		while (param.find())
			p.setProperty(param.group(1), param.group(2).replace("&amp;", "&"));
		return p;
	}

	/** the community's page */
	static String hikers(Browser user) throws Exception
	{
		return page(user, "Hikers");
	}

	/** the user's page of that name, opened by its link among the user's pages (the open one has none) */
	static String page(Browser user, String name) throws Exception
	{
		String page = user.get(null);
		Matcher link = Pattern.compile("href=\"portal\\?([^\"]*)\">" + name + "<").matcher(page);
		return link.find() ? user.get(link.group(1).replace("&amp;", "&")) : page;
	}

	/** the instance id of the gadget the page shows under that title */
	static String id(String page, String title)
	{
		Matcher m = Pattern.compile("<div class=\"gadget\" id=\"([^\"]*)\">\\s*<h2>" + title + "</h2>").matcher(page);
		assertTrue(title + " in " + page, m.find());
		return m.group(1);
	}

	/** what the gadget under that title drew, up to the next gadget */
	static String box(String page, String title)
	{
		String box = page.substring(page.indexOf("<h2>" + title + "</h2>"));
		int next = box.indexOf("<div class=\"gadget\"");
		return next < 0 ? box : box.substring(0, next);
	}

	/** the value of the option of that list shown with that text */
	static String option(String page, String list, String text)
	{
		Matcher m = Pattern.compile("name=\"" + list + "\".*?<option value=\"([^\"]*)\"[^>]*>" + Pattern.quote(text) + "<", Pattern.DOTALL).matcher(page);
		assertTrue(text + " in " + page, m.find());
		return m.group(1).replace("&amp;", "&");
	}

	static String enc(String s) throws Exception
	{
		return URLEncoder.encode(s, "UTF-8");
	}

	/** the upload form posted as a browser does: multipart, the file's name empty when none is chosen */
	static String upload(Browser browser, String query, String name) throws Exception
	{
		String body = "--XX\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + name + "\"\r\n"
			+ "Content-Type: text/plain\r\n\r\n" + (name.isEmpty() ? "" : "north ridge") + "\r\n--XX--\r\n";
		HttpURLConnection http = (HttpURLConnection) new URL(Browser.portal + "?" + query).openConnection();
		java.lang.reflect.Field cookie = Browser.class.getDeclaredField("cookie");
		cookie.setAccessible(true);
		http.setRequestProperty("Cookie", (String) cookie.get(browser));
		http.setRequestProperty("Accept-Language", "en-US");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
		try (OutputStream out = http.getOutputStream())
		{
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = http.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8"))
		{
			return scanner.useDelimiter("\\A").next();
		}
	}

	/** the upload of a file declared this long, of which the start alone is sent: the gadget judges it by that length */
	static String uploadOf(Browser browser, String query, String name, int length) throws Exception
	{
		URL url = new URL(Browser.portal + "?" + query);
		java.lang.reflect.Field cookie = Browser.class.getDeclaredField("cookie");
		cookie.setAccessible(true);
		try (java.net.Socket socket = new java.net.Socket(url.getHost(), url.getPort());
			Scanner scanner = new Scanner(socket.getInputStream(), "UTF-8"))
		{
			socket.getOutputStream().write(("POST " + url.getFile() + " HTTP/1.0\r\nCookie: " + cookie.get(browser)
				+ "\r\nAccept-Language: en-US\r\nContent-Type: multipart/form-data; boundary=XX\r\nContent-Length: " + length
				+ "\r\n\r\n--XX\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + name
				+ "\"\r\nContent-Type: text/plain\r\n\r\nnorth ridge\r\n--XX--\r\n").getBytes(StandardCharsets.UTF_8));
			return scanner.useDelimiter("\\A").next();
		}
	}
}
