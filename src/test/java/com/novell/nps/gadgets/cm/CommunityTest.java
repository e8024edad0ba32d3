package com.novell.nps.gadgets.cm;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.PortalServlet;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.CommunityConfig;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgets.admin.AdminPortal;
import com.novell.nps.gadgets.cmAccess.CmAccessGadget;
import com.novell.nps.gadgets.cmAdmin.CmAdminGadget;
import com.novell.nps.gadgets.cmCalendar.CmCalendarGadget;
import com.novell.nps.gadgets.cmDiscussion.CmDiscussionGadget;
import com.novell.nps.gadgets.cmFileSharing.CmFileSharingGadget;
import com.novell.nps.gadgets.cmManager.CmManagerGadget;
import com.novell.nps.sessionManager.DefaultPortalSession;
import com.novell.nps.sessionManager.PortalSession;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Stream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * As the installer enables communities, cn=jdoe creates the community Hikers through the community
 * access gadget and cn=ann joins it; then ann posts, shares a file and adds a calendar entry on the
 * community's page, each read back from the directory or the community's files. The owner lists the
 * members; the administrator creates a community of his own.
 */
public class CommunityTest
{
	static PortalSession owner, member;
	static CommunityConfig community;

	@BeforeClass
	public static void createAndJoin() throws Exception
	{
		owner = AdminPortal.login();
		PortalConnection installer = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		installer.login();
		PCO pco = new PCO(installer, ConfigManager.getPCOFDN());
		ConfigSettings settings = pco.getConfigSettings();
		settings.setIntSetting("Community Creation", 1);
		pco.setConfigSettings(settings);
		pco.writeConfigSettings(installer);
		Vector attributes = new Vector();
		attributes.add(new PortalObjectAttribute("ou", 1, new Vector(Arrays.asList("Communities"))));
		installer.createObject("ou=Communities,o=portal", "organizationalUnit", attributes);
		pco.setCommunityContainer("ou=Communities,o=portal");
		pco.writeParameters(installer);
		ConfigManager.refreshPortalSettings();
		attributes = new Vector();
		attributes.add(new PortalObjectAttribute("sn", 1, new Vector(Arrays.asList("Lee"))));
		attributes.add(new PortalObjectAttribute("userPassword", 1, new Vector(Arrays.asList("ann"))));
		installer.createObject("cn=ann,o=portal", "inetOrgPerson", attributes);
		member = new DefaultPortalSession(null);
		Properties login = new Properties();
		login.setProperty("Username", "cn=ann,o=portal");
		login.setProperty("Password", "ann");
		login.setProperty("Directory", ConfigManager.getPortalDirectory());
		AuthenticationManager.portalLogin(login, member);

		CmAccessGadget access = start(new CmAccessGadget(), owner);
		access.processRequest(request(owner, "setmode", "CreateMode"));
		access.processRequest(request(owner, "page", "CreateMode", "cmName", "Hikers", "cmDescription", "Walks",
			"cmType", "1", "ServiceDiscussion", "x", "ServiceCalendar", "x", "ServiceFile", "x"));
		String page = getData(access, request(owner));
		assertTrue(page, page.contains("<Success>"));
		String guid = null;
		for (Object g : ConfigManager.getCommunityGUIDList())
			if ("Hikers".equals(ConfigManager.getCommunity((String) g).getName()))
				guid = (String) g;
		community = new CommunityConfig(installer, "cn=Hikers,ou=Communities,o=portal");
		assertEquals(guid, community.getGUID());
		assertTrue(community.isOwner("cn=jdoe,o=portal"));

		access = start(new CmAccessGadget(), member);
		access.processRequest(request(member, "setmode", "SearchMode"));
		access.processRequest(request(member, "page", "SearchMode", "join", "x", "CommunityList", guid));
		assertTrue(community.isMember(installer, "cn=ann,o=portal"));
		installer.logout();
	}

	@Test
	public void postsAMessage() throws Exception
	{
		CmDiscussionGadget discussion = open(new CmDiscussionGadget(), member);
		getData(discussion, request(member, "SubmitNewMessage", "x", "Subject", "Saturday", "Message", "Meet at nine", "Author", "ann"));
		assertTrue(stored("Meet at nine"));
		String page = getData(open(new CmDiscussionGadget(), owner), request(owner));
		assertTrue(page, page.contains("Saturday"));
	}

	@Test
	public void sharesAFile() throws Exception
	{
		CmFileSharingGadget files = open(new CmFileSharingGadget(), member);
		String body = "--XX\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"map.txt\"\r\n"
			+ "Content-Type: text/plain\r\n\r\nnorth ridge\r\n--XX--\r\n";
		files.handleAction("upload", upload(request(member), body));
		assertEquals("north ridge", new String(Files.readAllBytes(store().resolve("files/map.txt")), "UTF-8"));
		String page = getData(open(new CmFileSharingGadget(), owner), request(owner));
		assertTrue(page, page.contains("map.txt"));
	}

	@Test
	public void addsACalendarEntry() throws Exception
	{
		CmCalendarGadget calendar = open(new CmCalendarGadget(), member);
		calendar.handleAction("newEvent", request(member, "Item.subject", "Ridge walk", "MessageType", "Appointment",
			"Calendar.queryYear", "2026", "Calendar.queryMonth", "12", "Calendar.queryDay", "19"));
		assertTrue(stored("Ridge walk"));
	}

	@Test
	public void listsTheMembers() throws Exception
	{
		CmManagerGadget manager = open(new CmManagerGadget(), owner);
		manager.processRequest(request(owner, "setmode", "ListMembersMode"));
		String page = getData(manager, request(owner));
		assertTrue(page, page.contains("cn=ann,o=portal") && page.contains("<IsOwner><![CDATA[true]]>"));
	}

	@Test
	public void administratorCreatesACommunity() throws Exception
	{
		// the manager gadget's object, as the installer creates it with communities
		GadgetConfig gadgetObject = new GadgetConfig();
		gadgetObject.setGadgetInstanceClass(CmManagerGadget.class.getName());
		gadgetObject.setGadgetName("Community");
		gadgetObject.createObject(AdminPortal.connection(), "cn=CmManager,o=portal", ConfigManager.getPCOFDN());
		ConfigManager.refreshPortalGadget("cn=CmManager,o=portal");
		CmAdminGadget admin = start(new CmAdminGadget(), owner);
		getData(admin, request(owner));
		admin.processRequest(request(owner, "page", "List", "create", "x"));
		admin.processRequest(request(owner, "page", "Create", "cmName", "Readers", "cmDescription", "Books", "cmType", "2"));
		assertTrue(getData(admin, request(owner)).contains("CreateSuccess"));
		CommunityConfig readers = new CommunityConfig(AdminPortal.connection(), "cn=Readers,ou=Communities,o=portal");
		readers.readSettings(AdminPortal.connection());
		assertEquals("Books", readers.getDescription());
		assertEquals(2, readers.getType());
		assertEquals(1, readers.getPageList().size());
	}

	/** the gadget as the community page assigns it */
	static <T extends GadgetInstance> T open(T gadget, PortalSession session) throws Exception
	{
		PageConfig page = (PageConfig) community.getPageList().elementAt(0);
		GadgetAssignment assignment = new GadgetAssignment();
		assignment.setGadgetInstanceClass(gadget.getClass().getName());
		assignment.setGadgetConfig(new ConfigSettings());
		assignment.setScheme(page.getScheme());
		gadget.setGadgetAssignment(assignment);
		gadget.setSession(session);
		gadget.setGadgetInstanceID("GI1");
		gadget.init(null);
		return gadget;
	}

	/** the community's folder under <webapp>/cmfiles */
	static Path store()
	{
		return Paths.get(PortalServlet.getRealPath("/cmfiles"), community.getGUID());
	}

	/** whether a file of the community's store holds the text */
	static boolean stored(String text) throws Exception
	{
		try (Stream<Path> paths = Files.walk(store()))
		{
			return paths.filter(Files::isRegularFile).anyMatch(p -> {
				try { return new String(Files.readAllBytes(p), "UTF-8").contains(text); }
				catch (Exception e) { return false; }
			});
		}
	}

	/** the request with a multipart body, as a browser posts a form with a file */
	static HttpServletRequest upload(HttpServletRequest request, String body) throws Exception
	{
		byte[] bytes = body.getBytes("UTF-8");
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		ServletInputStream stream = new ServletInputStream()
		{
			public int read()
			{
				return in.read();
			}
		};
		return (HttpServletRequest) Proxy.newProxyInstance(CommunityTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
			(proxy, method, args) -> {
				switch (method.getName())
				{
					case "getContentType": return "multipart/form-data; boundary=XX";
					case "getHeader": return args[0].equals("Content-Length") ? Integer.toString(bytes.length) : null;
					case "getContentLength": return bytes.length;
					case "getInputStream": return stream;
					default: return method.invoke(request, args);
				}
			});
	}
}
