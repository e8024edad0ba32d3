package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.admin.AdminPageTest.enc;
import static com.novell.nps.gadgets.admin.AdminPageTest.gadget;
import static com.novell.nps.gadgets.admin.AdminPageTest.link;
import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.DynamicGroupConfig;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.PageConfig;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Over HTTP on the README's start, the admin in the AdminGadget's Portal task (PCOAdmin): the
 * administrators listed, one added and seen again, an empty name refused with the task's own
 * message; the configuration wizard's beans saved and the portal refreshed, then the statistics
 * gadget on jdoe's page counts two logins and a logout, the log file holds both, and a failed
 * login sends a trap to the UDP port of the settings. The Portal Groups and Dynamic Groups tasks
 * (a dynamic group's members: the users its filter finds),
 * a branding scheme's skin wizard (StyleSheetSelector) under Legacy Schemes, and the
 * SkinSelector's wizard of its gadget object's skin under Gadgets, the
 * RemoteAdminService editing an assignment of the admin's page. The properties with a portal
 * container added, the public services with one added and removed, the wizard's contextless
 * attributes listed, community store and languages saved; each a mistake refused; in the Legacy
 * Schemes task, a user's inheritance viewed (PortalReportAdmin).
 */
public class PortalTasksTest
{
	private static final String BEAN = "com.novell.nps.statistics.statBeans.";

	@BeforeClass
	public static void start() throws Exception
	{
		Browser.start();
		Browser.assign("PortalStatsGadget", "Statistics");
		Browser.assign("StatisticsPortalStatsGadget", "Server statistics");
		Browser.assign("RemoteAdmin", "Remote");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Browser.server.stop();
	}

	/** The admin's PCOAdmin, entered as the AdminGadget's Portal entry point; returns its page. */
	static String portalTask(Browser admin) throws Exception
	{
		String page = admin.login("admin", "admin");
		String adminGadget = Browser.gadget(page, "EnterAdmin");
		admin.post("GI_ID=" + adminGadget + "&container_action=EnterAdminContainerMode&EnterAdmin=x");
		return admin.post("GI_ID=" + adminGadget + "&container_action=ListAdminGadgets&EntryPoint=Portal");
	}

	static String form(String page, String action)
	{
		Matcher m = Pattern.compile("name=\"GI_ID\" value=\"([^\"]*)\"[^>]*>\\s*<input type=\"hidden\" name=\"" + action + "\"").matcher(page);
		assertTrue(action + " in " + page, m.find());
		return "GI_ID=" + m.group(1).replace("&amp;", "&");
	}

	/** the admin's task of that AdminGadget entry point (its value encoded); returns its page */
	static String entryPoint(Browser admin, String entryPoint) throws Exception
	{
		String page = admin.login("admin", "admin");
		String adminGadget = Browser.gadget(page, "EnterAdmin");
		admin.post("GI_ID=" + adminGadget + "&container_action=EnterAdminContainerMode&EnterAdmin=x");
		return admin.post("GI_ID=" + adminGadget + "&container_action=ListAdminGadgets&EntryPoint=" + entryPoint);
	}

	/**
	 * The form of the page holding that button, as a browser posts it when the button is pressed:
	 * its inputs, checked boxes and chosen options, then the pairs given (name, value) in place of
	 * the fields of those names.
	 */
	static String submit(String page, String button, String... values) throws Exception
	{
		String form = "";
		for (String piece : page.split("</form>"))
			if ((form = piece.substring(Math.max(0, piece.lastIndexOf("<form")))).contains("name=\"" + button + "\""))
				break;
		assertTrue(button + " in " + page, form.startsWith("<form") && form.contains("name=\"" + button + "\""));
		Vector<String> given = new Vector<String>(Arrays.asList(values)), fields = new Vector<String>(given);
		Matcher field = Pattern.compile("<input([^>]*)>|<select([^>]*)>(.*?)</select>|<textarea([^>]*)>(.*?)</textarea>", Pattern.DOTALL).matcher(form);
		while (field.find())
		{
			String tag = field.group(1) != null ? field.group(1) : field.group(2) != null ? field.group(2) : field.group(4);
			String name = attribute(tag, "name"), type = String.valueOf(attribute(tag, "type"));
			if (name == null || given.indexOf(name) % 2 == 0 || type.matches("submit|file") && !name.equals(button) || type.equals("checkbox") && !tag.contains(" checked"))
				continue;
			Vector<String> chosen = new Vector<String>();
			if (field.group(2) == null)
				chosen.add(field.group(5) != null ? field.group(5) : attribute(tag, "value") == null ? "" : attribute(tag, "value"));
			Matcher option = Pattern.compile("<option([^>]*)>").matcher(field.group(2) == null ? "" : field.group(3));
			for (boolean first = attribute(tag, "size") == null && !tag.contains("multiple"); option.find(); first = false)
				if (option.group(1).contains(" selected") || first && !field.group(3).contains(" selected"))
					chosen.add(attribute(option.group(1), "value"));
			for (String value : chosen)
				fields.addAll(Arrays.asList(name, value));
		}
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.size(); i += 2)
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields.get(i), "UTF-8")).append('=').append(URLEncoder.encode(fields.get(i + 1), "UTF-8"));
		return body.toString();
	}

	static String attribute(String tag, String name)
	{
		Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
	}

	@Test
	public void portalAdministratorsListedAddedAndAnEmptyNameRefused() throws Exception
	{
		Browser admin = new Browser();
		String page = portalTask(admin);
		String pco = form(page, "portal_action");
		page = admin.post(pco + "&portal_action=EditPortalConfigurationObject&PortalAdministrators=x");
		assertTrue(page, page.contains("<option value=\"cn=admin,o=portal\">"));
		admin.post(pco + "&portal_action=EditPortalAdministrators&Add=x");
		page = admin.post(pco + "&portal_action=AddPortalAdministrator&OK=x&ObjectName=");
		assertTrue(page, page.contains("No object is"));
		page = admin.post(pco + "&portal_action=AddPortalAdministrator&OK=x&ObjectName=cn%3Djdoe%2Co%3Dportal");
		admin.post(pco + "&portal_action=EditPortalAdministrators&OK=x");
		page = admin.post(pco + "&portal_action=EditPortalConfigurationObject&PortalAdministrators=x");
		assertTrue(page, page.contains("<option value=\"cn=jdoe,o=portal\">"));
	}

	/**
	 * Through the forms as drawn: jdoe picked in the administrators and removed, a mismatched
	 * password seed refused and a matching one saved, the report's elements all drawn, and
	 * LoggingToOut unticked and saved off.
	 */
	@Test
	public void anAdministratorRemovedTheSeedSetTheReportDrawnAndLoggingSwitchedOff() throws Exception
	{
		Browser admin = new Browser();
		String pco = form(portalTask(admin), "portal_action");
		admin.post(pco + "&portal_action=EditPortalConfigurationObject&PortalAdministrators=x");
		admin.post(pco + "&portal_action=EditPortalAdministrators&Add=x");
		String page = admin.post(pco + "&portal_action=AddPortalAdministrator&OK=x&ObjectName=cn%3Djdoe%2Co%3Dportal");
		String jdoe = "<option value=\"cn=jdoe,o=portal\">";
		page = admin.post(submit(page.replace(jdoe, jdoe.replace(">", " selected>")), "Remove"));
		page = admin.post(submit(page, "Remove"));
		assertTrue(page, page.contains("<option value=\"cn=admin,o=portal\">") && !page.contains(jdoe));

		page = admin.post(submit(admin.post(submit(page, "OK")), "ChangePCOPassword"));
		String seed = page.replace("name=\"newPassword1\"", "name=\"newPassword1\" value=\"portal\"");
		page = admin.post(submit(seed.replace("name=\"newPassword2\"", "name=\"newPassword2\" value=\"other\""), "SetPassword"));
		assertTrue(page, page.contains("New passwords do not"));
		page = admin.post(submit(seed.replace("name=\"newPassword2\"", "name=\"newPassword2\" value=\"portal\""), "SetPassword"));
		assertTrue(page, page.contains("value=\"ChangePCOPasswordCompleted\""));

		page = admin.post(submit(admin.post(submit(page, "OK")), "PortalReport"));
		assertTrue(page, page.contains("PublicService: ErrorService") && page.contains("GadgetDN: cn=Message,o=portal"));

		page = admin.post(submit(admin.post(submit(page, "OK")), "ConfigureLogging"));
		String ticked = "name=\"LoggingToOut\" value=\"true\"";
		assertTrue(page, page.contains(ticked + " checked"));
		page = admin.post(submit(admin.post(submit(page.replace(ticked + " checked", ticked), "Save")), "OK"));
		page = admin.post(submit(page, "ConfigureLogging"));
		assertTrue(page, page.contains(ticked + ">"));
	}

	/** Clear log file draws the log file's name and size with Clear; cleared, the size drops. */
	@Test
	public void clearLogFileDrawsTheFilesNameAndSizeAndClearEmptiesIt() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.post(submit(portalTask(admin), "ConfigureLogging"));
		String file = Browser.value(page, "LoggingFile");
		Files.write(Paths.get(file), "<log>".getBytes(StandardCharsets.UTF_8));
		page = admin.post(submit(page, "Clear"));
		assertTrue(page, page.contains("LoggingFile: " + file) && page.contains("LoggingFileSize: 5") && page.contains("name=\"Clear\""));
		page = admin.post(submit(admin.post(submit(page, "Clear")), "Clear"));
		assertTrue(page, page.contains("LoggingFileSize: 0"));
	}

	@Test
	public void aPublicServiceRetriedAfterAnEmptyNameSavesTheCorrectedSettings() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.post(submit(admin.post(submit(portalTask(admin), "ViewPublicServices")), "Add"));
		page = admin.post(submit(page, "Select", "GadgetFDN", "cn=Message,o=portal"));
		page = admin.post(submit(page, "ConfigurableSubmit", "ServiceName", "", "Message", "first"));
		assertTrue(page, page.contains("You must specify a service name"));
		page = admin.post(submit(admin.post(submit(page, "ConfigurableSubmit", "ServiceName", "Bulletin", "Message", "second")), "OK"));
		Matcher service = Pattern.compile("<option value=\"([^\"]*)\">Bulletin</option>").matcher(page = admin.post(submit(page, "ViewPublicServices")));
		assertTrue(page, service.find());
		page = admin.post(submit(admin.post(submit(page, "Edit", "PublicService", service.group(1))), "ExportConfig"));
		assertTrue(page, page.contains("second"));
	}

	@Test
	public void statisticsCountLoginsAndLogoutsAndTheLogHoldsThem() throws Exception
	{
		Browser admin = new Browser();
		String page = portalTask(admin);
		String pco = form(page, "portal_action");
		configure(admin, pco, new String[][] { { "statBeans", BEAN + "PortalLoggedInUserStatBean" },
			{ "loggerBeans", "com.novell.nps.logging.logBeans.PortalLoggingLogLoginBean" } });
		page = admin.post(pco + "&portal_action=EditPortalConfigurationObject&ConfigureLogging=x");
		String webInf = Browser.value(page, "LoggingFile").replaceAll("[^/\\\\]*$", "");

		Browser jdoe = new Browser();
		jdoe.login("jdoe", "jdoe");
		Browser second = new Browser();
		page = second.login("jdoe", "jdoe");
		assertTrue(page, loggedIn(page).equals("2"));
		jdoe.post("GI_ID=" + Browser.gadget(jdoe.get(null), "logoutButton") + "&logoutButton=Logout");
		page = second.get(null);
		assertTrue(page, loggedIn(page).equals("1"));
		// the statistics gadget of package PortalStatsGadget: its users link opens the list of the users, Back to the portal page
		Matcher users = Pattern.compile(">Statistics<.*?<td class=\"LoggedInUsers\"><a href=\"portal\\?([^\"]*)\"", Pattern.DOTALL).matcher(page);
		assertTrue(page, users.find());
		String list = second.get(AdminPageTest.query(users.group(1)));
		assertTrue(list, list.contains("<td>cn=jdoe,o=portal</td>") && list.contains("<a href=\"portal\">Back</a>") && !list.contains("LoggedInUsers"));
		String log = new String(Files.readAllBytes(Paths.get(webInf, "portallog.xml")), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("<Event>PortalLoginEvent</Event>") && log.contains("<Event>PortalLogoutEvent</Event>"));

	}

	/**
	 * The statistics gadget of package StatisticsPortalStatsGadget: its logged-in users link opens
	 * the list of the users (DetailStats), not the table again.
	 */
	@Test
	public void statisticsGadgetsLoggedInUsersLinkOpensTheUsersList() throws Exception
	{
		Browser jdoe = new Browser();
		String page = jdoe.login("jdoe", "jdoe");
		Matcher users = Pattern.compile("Server statistics<.*?<td class=\"LoggedInUsers\"><a href=\"portal\\?([^\"]*)\"", Pattern.DOTALL).matcher(page);
		assertTrue(page, users.find());
		page = jdoe.get(AdminPageTest.query(users.group(1)));
		assertTrue(page, page.contains(">Back</a>") && !page.contains("LoggedInUsers"));
	}

	/**
	 * In the portal configuration (advanced) the settings given as name, value pairs added, each
	 * bean added in its wizard, the configuration saved and the whole portal refreshed.
	 */
	static void configure(Browser admin, String pco, String[][] beans, String... settings) throws Exception
	{
		admin.post(pco + "&portal_action=EditPortalConfigurationObject&EditConfiguration=x");
		admin.post(pco + "&portal_action=EditPCOConfiguration&ConfigDataForm=y&advanced=x");
		for (int i = 0; i < settings.length; i += 2)
			admin.post(pco + "&portal_action=EditPCOConfiguration&ConfigDataForm=y&NewSetting=x&NewSettingName="
				+ settings[i] + "&NewSettingValue=" + settings[i + 1]);
		for (String[] bean : beans)
		{
			String page = admin.post(pco + "&portal_action=EditPCOConfiguration&ConfigDataForm=y&wizard%3A" + bean[0] + "=x");
			assertTrue(page, page.contains("<option value=\"" + bean[1] + "\">"));
			String wizard = form(page, "pcowizard_action") + "&portal_action=EditPCOConfiguration&pcowizard_action=" + bean[0] + "Wizard";
			page = admin.post(wizard + "&Add=x");
			assertTrue(page, page.contains("No available beans") || page.contains("name=\"AssignedBeans\""));
			admin.post(wizard + "&AvailableBeans=" + bean[1] + "&Add=x");
			admin.post(wizard + "&Submit=x");
		}
		admin.post(pco + "&portal_action=EditPCOConfiguration&ConfigDataForm=y&ConfigurableSubmit=x");
		admin.post(pco + "&portal_action=SavedPortalConfigurationObject&OK=x");
		admin.post(pco + "&portal_action=EditPortalConfigurationObject&RefreshPortal=x");
		String page = admin.post(pco + "&portal_action=RefreshPortal&RefreshAll=x");
		assertTrue(page, page.contains("name=\"OK\""));
		admin.post(pco + "&portal_action=RefreshPortalCompleted&OK=x");
	}

	@Test
	public void aFailedLoginSendsATrapToTheUdpPortOfTheSettings() throws Exception
	{
		try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			receiver.setSoTimeout(10000);
			Browser admin = new Browser();
			String pco = form(portalTask(admin), "portal_action");
			configure(admin, pco, new String[][] { { "snmpBeans", "com.novell.nps.snmp.snmpBeans.PortalLoginFailedSnmpBean" } },
				"TrapTargetAddress", "127.0.0.1", "TrapTargetPort", String.valueOf(receiver.getLocalPort()));
			new Browser().login("jdoe", "wrong");
			DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
			receiver.receive(packet);
			// a v1 trap PDU, enterprise-specific (6) of the bean's type 4
			String trap = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
			assertTrue(trap, trap.indexOf((char) 0xA4) > 0 && trap.contains("\u0002\u0001\u0006\u0002\u0001\u0004"));
		}
	}

	/** With Show Extended Authentication Errors on, a wrong password shows the error and the directory's reason under it. */
	@Test
	public void extendedAuthenticationErrorsShowTheDirectorysReason() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.post(submit(admin.post(submit(portalTask(admin), "EditConfiguration")), "advanced"));
		page = admin.post(submit(admin.post(submit(page, "ConfigurableSubmit", "Show Extended Authentication Errors", "true")), "OK"));
		try
		{
			String login = new Browser().login("jdoe", "wrong");
			assertTrue(login, login.contains("Login failed. Please check your user name and password.") && login.contains("the provided password was incorrect"));
		}
		finally
		{
			page = admin.post(submit(admin.post(submit(page, "EditConfiguration")), "advanced"));
			admin.post(submit(admin.post(submit(page, "ConfigurableSubmit", "Show Extended Authentication Errors", "0")), "OK"));
		}
	}

	/** The admin in the admin container, following the AdminGadget's entry-point link with that text. */
	static String task(Browser admin, String entry) throws Exception
	{
		String page = admin.login("admin", "admin");
		page = admin.post("GI_ID=" + enc(gadget(page, "container_action", "EnterAdminContainerMode")) + "&container_action=EnterAdminContainerMode&EnterAdmin=x");
		return admin.get(link(page, entry));
	}

	/**
	 * A group task: an empty name refused with the task's message, a group created and listed,
	 * its description changed in its properties and saved, and shown in the list again.
	 */
	static void groups(String entry, String action, String kind, String name, String fields) throws Exception
	{
		Browser admin = new Browser();
		String page = task(admin, entry);
		String form = "GI_ID=" + enc(gadget(page, action, "Configure" + kind + "s")) + "&" + action + "=";
		admin.post(form + "Configure" + kind + "s&Create=x");
		page = admin.post(form + "Create" + kind + "Object&Create=x&Name=&FilterString=%28sn%3DDoe%29" + fields);
		assertTrue(page, page.contains("You must specify a name."));
		page = admin.post(form + "Create" + kind + "Object&Create=x&Name=" + name + "&FilterString=%28sn%3DDoe%29" + fields);
		assertTrue(page, page.contains("value=\"SavedCreated" + kind + "Object\""));
		page = admin.post(form + "SavedCreated" + kind + "Object&OK=x");
		assertTrue(page, page.contains("value=\"cn=" + name + ",o=portal\""));
		admin.post(form + "Configure" + kind + "s&Edit=x&Selected" + kind + "=cn%3D" + name + "%2Co%3Dportal");
		page = admin.post(form + "Edit" + kind + "Object&EditProperties=x");
		assertTrue(page, page.contains("value=\"(sn=Doe)\""));
		admin.post(form + "Edit" + kind + "ObjectProperties&Continue=x&Name=" + name + "&Description=The+Does&FilterString=%28sn%3DDoe%29" + fields);
		admin.post(form + "Edit" + kind + "Object&Save=x");
		page = admin.post(form + "Saved" + kind + "Object&OK=x");
		assertTrue(page, page.contains(name + " - The Does"));
	}

	@Test
	public void portalGroupsListedCreatedAndEdited() throws Exception
	{
		groups("Portal Groups Entry Point", "portal_group_action", "PortalGroup", "Does", "");
	}

	@Test
	public void dynamicGroupsListedCreatedAndEdited() throws Exception
	{
		groups("Dynamic Groups Entry Point", "dynamic_group_action", "DynamicGroup", "AllDoes", "&Container=o%3Dportal");
	}

	/** the directory answers a dynamic group's uniqueMember from its memberQueryURL search */
	@Test
	public void aDynamicGroupsMembersAreTheEntriesItsFilterFinds() throws Exception
	{
		Browser admin = new Browser();
		String form = "GI_ID=" + enc(gadget(task(admin, "Dynamic Groups Entry Point"), "dynamic_group_action", "ConfigureDynamicGroups")) + "&dynamic_group_action=";
		admin.post(form + "ConfigureDynamicGroups&Create=x");
		admin.post(form + "CreateDynamicGroupObject&Create=x&Name=Doe&FilterString=%28sn%3DDoe%29&Container=o%3Dportal");
		admin.post(form + "SavedCreatedDynamicGroupObject&OK=x");
		admin.post(form + "ConfigureDynamicGroups&Edit=x&SelectedDynamicGroup=cn%3DDoe%2Co%3Dportal");
		String page = admin.post(form + "EditDynamicGroupObject&ViewMembership=x");
		assertTrue(page, page.contains("<li>cn=jdoe,o=portal</li>") && !page.contains("<li>cn=admin,o=portal</li>"));
		PortalConnection connection = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		connection.login();
		DynamicGroupConfig group = new DynamicGroupConfig(connection, "cn=Doe,o=portal", ConfigManager.getPCOID());
		assertTrue(group.testMembership(connection, "cn=jdoe,o=portal") && !group.testMembership(connection, "cn=admin,o=portal"));
		connection.logout();
	}

	@Test
	public void aBrandingSchemeTakesTheSkinPickedInTheSkinSelector() throws Exception
	{
		Browser admin = new Browser();
		String page = task(admin, "Legacy Schemes Entry");
		String legacy = "GI_ID=" + enc(gadget(page, "legacy_action", "ConfigureLegacySchemes"));
		admin.post(legacy + "&legacy_action=ConfigureLegacySchemes&SetupBrandingSchemes=x");
		page = admin.post(legacy + "&legacy_action=SelectLegacySchemeObject&Select=x&ObjectName=o%3Dportal");
		page = admin.post(legacy + "&legacy_action=SelectLegacySchemeOperation&Submit=x&Operation=" + enc(Browser.value(page, "Operation")));
		page = admin.post(legacy + "&ConfigDataForm=y&wizard%3ASkin+Name=x");
		assertTrue(page, page.contains("name=\"SelectSkin\" value=\"default\" checked"));
		page = admin.post(legacy + "&stylesheet_action=SkinSelector&Submit=x&SelectSkin=");
		assertTrue(page, page.contains("No Skin is selected."));
		page = admin.post(legacy + "&stylesheet_action=SkinSelector&Submit=x&SelectSkin=default");
		assertTrue(page, page.contains("default<input type=\"submit\" name=\"wizard:Skin Name\""));
		page = admin.post(legacy + "&gadget_action=ShowBrandingSchemeData&ConfigDataForm=y&Name=Brand&Scheme+Priority=1&SaveScheme=x");
		assertTrue(page, page.contains("value=\"UpdatedBrandingSchemeData\""));
		page = admin.post(legacy + "&gadget_action=UpdatedBrandingSchemeData&Continue=x");
		// the branding scheme (type 2) in the scheme status, its properties
		Matcher branding = Pattern.compile("name=\"StatusSelect\" value=\"(2:[^\"]*)\"").matcher(page);
		assertTrue(page, branding.find());
		page = admin.post(legacy + "&gadget_action=ShowSchemeStatus&Properties=x&StatusSelect=" + enc(branding.group(1)));
		assertTrue(page, page.contains("value=\"Brand\"") && page.contains("default<input type=\"submit\" name=\"wizard:Skin Name\""));
		// the branding scheme's Authenticator is the portal's gadget object of that class: jdoe can log out
		page = new Browser().login("jdoe", "jdoe");
		assertTrue(page, page.contains("name=\"logoutButton\""));
	}

	@Test
	public void theSkinSelectorGadgetsSkinIsPickedInItsWizardAndSaved() throws Exception
	{
		Browser admin = new Browser();
		String page = task(admin, "Gadgets Entry Point");
		String gadgets = "GI_ID=" + enc(gadget(page, "gadget_action", "ConfigureGadgets"));
		String edit = "&gadget_action=EditGadgetObject&EditConfiguration=x", wizard = "&gadget_action=EditGadgetObjectConfiguration&ConfigDataForm=y&wizard%3ASkin+Name=x";
		admin.post(gadgets + "&gadget_action=ConfigureGadgets&Edit=x&SelectedGadget=" + enc("cn=SkinSelector,o=portal"));
		admin.post(gadgets + edit);
		page = admin.post(gadgets + wizard);
		assertTrue(page, page.contains("name=\"SelectSkin\" value=\"default\">"));
		page = admin.post(gadgets + "&skin_action=ThemeSkinSelector&Submit=x&SelectSkin=");
		assertTrue(page, page.contains("No skin selected"));
		page = admin.post(gadgets + "&skin_action=ThemeSkinSelector&Submit=x&SelectSkin=default");
		page = admin.post(submit(page, "ConfigurableSubmit"));
		page = admin.post(gadgets + "&gadget_action=EditGadgetObject&Save=x");
		assertTrue(page, page.contains("SavedGadgetObject"));
		admin.post(gadgets + "&gadget_action=ConfigureGadgets&Edit=x&SelectedGadget=" + enc("cn=SkinSelector,o=portal"));
		admin.post(gadgets + edit);
		page = admin.post(gadgets + wizard);
		assertTrue(page, page.contains("name=\"SelectSkin\" value=\"default\" checked"));
	}

	@Test
	public void remoteAdminEditsAnAssignmentOfTheAdminPage() throws Exception
	{
		PortalConnection connection = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		connection.login();
		// the admin's page, as the start makes it
		PageConfig page = new PageConfig(connection, (String) connection.searchDirectory("o=portal", "(objectClass=bhPage)", true).get(0));
		page.readConfig(connection, ConfigManager.getPCOID());
		String id = enc(((GadgetAssignment) page.getScheme().getGadgetAssignments().get(0)).getUniqueID());
		connection.logout();

		// the service answers with its data, as the other portal's plug-in reads it
		Browser admin = new Browser();
		admin.login("admin", "admin");
		String service = "NPService=RemoteAdminService&remote_action=";
		String xml = admin.get(service + "EnterRemoteAdminMode&Select=true&AssignmentID=");
		assertTrue(xml, xml.contains("<ERROR><![CDATA[No assignment ID specified]]>"));
		xml = admin.get(service + "EnterRemoteAdminMode&Select=true&AssignmentID=" + id);
		assertTrue(xml, xml.contains("<RemoteEditAssignmentData>") && xml.contains("<Name><![CDATA[AdminGadgets]]>"));
		xml = admin.post(service + "RemoteEditAssignmentData&ConfigDataForm=y&AdvancedProperties=edited&ConfigurableSubmit=x");
		assertTrue(xml, xml.contains("<RemoteSavedScheme>"));
		admin.post(service + "RemoteSavedScheme&OK=x");
		xml = admin.get(service + "EnterRemoteAdminMode&Select=true&AssignmentID=" + id);
		assertTrue(xml, xml.matches("(?s).*<Name><!\\[CDATA\\[AdvancedProperties\\]\\]></Name>.*?<Value><!\\[CDATA\\[edited\\]\\]></Value>.*"));
	}

	/**
	 * RemoteAdmin on the page of o=portal: a Message assignment of a page made in Pages, selected
	 * by its ID, drawn with its setting as a field; Save writes the changed Message.
	 */
	@Test
	public void remoteAdminGadgetDrawsTheSettingsOfAPagesAssignmentAndSavesThem() throws Exception
	{
		Browser admin = new Browser();
		String page = task(admin, "Pages");
		String pages = "GI_ID=" + enc(Browser.gadget(page, "page_action"));
		admin.post(pages + "&page_action=ConfigurePages&Create=Create");
		admin.post(pages + "&page_action=CreatePage&Name=Notices&Description=&Save=Save");
		PortalConnection connection = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		connection.login();
		PageConfig notices = new PageConfig(connection, "cn=Notices,o=portal");
		notices.readConfig(connection, ConfigManager.getPCOID());
		GadgetAssignment message = new GadgetAssignment();
		message.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
		message.setAssignmentName("Notice");
		message.setGadgetDN("cn=Message,o=portal");
		message.setGadgetID(connection.getObjectGUID("cn=Message,o=portal"));
		message.setColumn("Column 1");
		message.setLocation("Body");
		ConfigSettings settings = new ConfigSettings();
		settings.setSetting("Message", "Original text");
		message.setGadgetConfig(settings);
		message.setScheme(notices.getScheme());
		notices.getScheme().setGadgetAssignments(new Vector(Arrays.asList(message)));
		AdminAPI.savePortalScheme(connection, notices, 1, null);
		ConfigManager.refreshPortalScheme(notices.getFDN(), notices.getGUID());

		admin = new Browser();
		page = admin.login("admin", "admin");
		Matcher main = Pattern.compile("href=\"portal\\?([^\"]*maxWnd=[^\"]*)\">Main<").matcher(page);
		if (main.find())
			page = admin.get(AdminPageTest.query(main.group(1)));
		page = admin.post(submit(page, "Select", "AssignmentID", message.getUniqueID()));
		assertTrue(page, Browser.value(page, "Message").equals("Original text"));
		page = admin.post(submit(page, "ConfigurableSubmit", "Message", "Changed text"));
		assertTrue(page, page.contains("value=\"RemoteSavedScheme\""));
		notices = new PageConfig(connection, "cn=Notices,o=portal");
		notices.readConfig(connection, ConfigManager.getPCOID());
		assertTrue(((GadgetAssignment) notices.getScheme().getGadgetAssignments().get(0)).getGadgetConfig().getSingleSetting("Message").equals("Changed text"));
		connection.logout();
	}

	/** the logged-in users the statistics gadget draws for the whole portal */
	@Test
	public void portalPropertiesGetAContainerAndAWrongPublicUserIsRefused() throws Exception
	{
		PortalConnection ldap = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		ldap.login();
		Vector attributes = new Vector();
		attributes.add(new PortalObjectAttribute("ou", 1, new Vector(Arrays.asList("staff"))));
		ldap.createObject("ou=staff,o=portal", "organizationalUnit", attributes);
		ldap.logout();
		Browser admin = new Browser();
		String page = admin.post(submit(portalTask(admin), "EditProperties"));
		assertTrue(page, page.contains("<option value=\"o=portal\">") && Browser.value(page, "PublicUser").equals("cn=public,o=portal"));
		page = admin.post(submit(page, "Save", "PublicUser", "o=portal"));
		assertTrue(page, page.contains("Invalid public user"));
		page = admin.post(submit(page, "AddPortalContainer"));
		page = admin.post(submit(page, "Browse", "PortalContainerList", "o=portal"));
		page = admin.post(submit(page, "Add", "PortalContainerList", "ou=staff,o=portal"));
		page = admin.post(submit(admin.post(submit(page, "Save")), "OK"));
		page = admin.post(submit(page, "EditProperties"));
		assertTrue(page, page.contains("<option value=\"ou=staff,o=portal\">"));
	}

	@Test
	public void publicServiceAddedSeenAndRemovedAndAnEmptyNameRefused() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.post(submit(portalTask(admin), "ViewPublicServices"));
		assertTrue(page, page.contains(">ErrorService</option>"));
		page = admin.post(submit(page, "Add"));
		page = admin.post(submit(page, "Select", "GadgetFDN", "cn=Message,o=portal"));
		page = admin.post(submit(page, "ConfigurableSubmit", "ServiceName", ""));
		assertTrue(page, page.contains("You must specify a service name"));
		page = admin.post(submit(admin.post(submit(page, "ConfigurableSubmit", "ServiceName", "Notices")), "OK"));
		page = admin.post(submit(page, "ViewPublicServices"));
		Matcher service = Pattern.compile("<option value=\"([^\"]*)\">Notices</option>").matcher(page);
		assertTrue(page, service.find());
		page = admin.post(submit(admin.post(submit(page, "Remove", "PublicService", service.group(1))), "Remove"));
		page = admin.post(submit(admin.post(submit(page, "OK")), "ViewPublicServices"));
		assertTrue(page, !page.contains(">Notices</option>"));
	}

	@Test
	public void wizardListsAttributesSavesStoreAndLanguagesAndRefusesAMistypedStorePassword() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.post(submit(admin.post(submit(portalTask(admin), "EditConfiguration")), "advanced"));
		page = admin.post(submit(page, "wizard:Contextless Login Attributes"));
		assertTrue(page, page.contains("<option value=\"mail\">"));
		page = admin.post(submit(page, "Add"));
		assertTrue(page, page.contains("Nothing is selected to add"));
		page = admin.post(submit(page, "Add", "AvailableAttributes", "mail"));
		assertTrue(page, page.matches("(?s).*name=\"SelectedAttributes\"[^>]*><option value=\"mail\">.*"));
		page = admin.post(submit(admin.post(submit(page, "Cancel")), "wizard:Community Store"));
		String[] store = { "Community Store", "/tmp/store", "Community Store User", "cn=admin,o=portal", "Community Store Password", "a", "Retype:Community Store Password", "b" };
		page = admin.post(submit(page, "Submit", store));
		assertTrue(page, page.contains("The passwords do not match."));
		store[7] = "a";
		page = admin.post(submit(admin.post(submit(page, "Submit", store)), "wizard:LanguagesForTranslation"));
		page = admin.post(submit(admin.post(submit(page, "Add", "NewLanguageCode", "nl")), "Submit"));
		page = admin.post(submit(admin.post(submit(page, "ConfigurableSubmit")), "OK"));
		page = admin.post(submit(admin.post(submit(page, "EditConfiguration")), "advanced"));
		assertTrue(page, page.contains("cn=admin,o=portal@/tmp/store") && page.contains("Dutch"));
	}

	/** A setting's description drawn beside it; a non-number in a number setting refused by its name, nothing saved. */
	@Test
	public void configurationDrawsDescriptionsAndRefusesANonNumberNamingTheSetting() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.post(submit(admin.post(submit(portalTask(admin), "EditConfiguration")), "advanced"));
		page = admin.post(submit(page, "showdescriptions"));
		assertTrue(page, page.contains("The number of seconds a directory connection may stay unused before the portal closes it."));
		page = admin.post(submit(page, "ConfigurableSubmit", "Connection Timeout", "five"));
		assertTrue(page, page.contains("Invalid number for setting Connection timeout."));
	}

	/**
	 * Community Creation set to Yes on the configuration form (its option posts 1) gives jdoe the
	 * community access gadget's create link; Contextless Login, unset and left as drawn, still lets
	 * jdoe log in by the short name.
	 */
	@Test
	public void configurationsYesTurnsCommunityCreationOnAndKeepsAnUnsetContextlessLoginOn() throws Exception
	{
		Browser.assign("CmAccessGadget", "Communities");
		Browser admin = new Browser();
		String page = admin.post(submit(portalTask(admin), "EditConfiguration"));
		assertTrue(page, page.contains("name=\"Community Creation\"><option value=\"1\">Yes</option><option value=\"0\" selected>No"));
		page = admin.post(submit(admin.post(submit(page, "ConfigurableSubmit", "Community Creation", "1")), "OK"));
		admin.post(submit(admin.post(submit(page, "RefreshPortal")), "RefreshAll"));
		page = new Browser().login("jdoe", "jdoe");
		admin = new Browser();
		admin.post(submit(admin.post(submit(admin.post(submit(portalTask(admin), "EditConfiguration")), "ConfigurableSubmit", "Community Creation", "0")), "OK"));
		assertTrue(page, page.contains("setmode=CreateMode"));
	}

	/** LDAP Automatic Refresh Update Time, saved on the form under its spaced name, rebuilds jdoe's open page after a second. */
	@Test
	public void aSavedRefreshTimeShowsANewGadgetInAnOpenSession() throws Exception
	{
		Browser admin = new Browser(), jdoe = new Browser();
		admin.post(submit(admin.post(submit(admin.post(submit(portalTask(admin), "EditConfiguration")), "ConfigurableSubmit", "LDAP Automatic Refresh Update Time", "1")), "OK"));
		jdoe.login("jdoe", "jdoe");
		Browser.assign("Message", "Refreshed");
		admin = new Browser();
		admin.post(submit(admin.post(submit(portalTask(admin), "RefreshPortal")), "RefreshAll"));
		Thread.sleep(1500);
		String page = jdoe.get(null);
		admin = new Browser();
		admin.post(submit(admin.post(submit(admin.post(submit(portalTask(admin), "EditConfiguration")), "ConfigurableSubmit", "LDAP Automatic Refresh Update Time", "0")), "OK"));
		assertTrue(page, page.contains("Refreshed"));
	}

	@Test
	public void legacySchemesViewAUsersInheritance() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.post(submit(entryPoint(admin, "Legacy+Schemes"), "SetupObjectSchemes"));
		page = admin.post(submit(page, "Select", "ObjectName", "cn=jdoe,o=portal"));
		page = admin.post(submit(page, "Submit", "Operation", "View Inheritance"));
		assertTrue(page, page.contains("<h4>o=portal</h4>") && page.contains("Statistics: cn=PortalStatsGadget,o=portal"));
		page = admin.post(submit(page, "closeButton"));
		assertTrue(page, page.contains("value=\"View Inheritance\""));
	}

	/** the logged-in users the statistics gadget draws for the whole portal */
	static String loggedIn(String page)
	{
		Matcher m = Pattern.compile("<td class=\"LoggedInUsers\">(?:<a[^>]*>)?\\s*(\\d+)").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}
}
