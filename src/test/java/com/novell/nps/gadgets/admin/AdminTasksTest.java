/*
 * End-to-end tests that drive the running portal over HTTP through Browser, the way a person would
 * use its screens. Each test logs in, usually enters admin mode through EnterAdmin, and follows an
 * entry-point link. It then reads a gadget's GI_ID from the page and posts that gadget's form
 * fields in the order its screens appear. What a post returns depends on the posts made before it
 * in the same Browser, so the steps inside a test must keep their order. All tests share the one
 * portal started in start(). Schemes, page sets and users made by one test stay in place for the
 * tests after it.
 */
package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.admin.AdminPageTest.enc;
import static com.novell.nps.gadgets.admin.AdminPageTest.gadget;
import static com.novell.nps.gadgets.admin.AdminPageTest.link;
import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;
import com.novell.nps.gadgets.GadgetHarness;
import com.sun.net.httpserver.HttpServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Over HTTP on the README's start, the admin's other tasks: web content made into a gadget from
 * the legacy scheme screens (WebContentAdmin, WebContent and the web page wizard) that jdoe then
 * sees; the directory objects gadget (UserAdminGadget) put on the page of o=portal: the
 * container's objects listed, an object asked for, a user created and a name given to it.
 */
public class AdminTasksTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		// The portal is started before the assign calls, since the assignments are made against
		// it.
		Browser.start();
		Browser.assign("UserAdmin", "Directory");
		// Both page gadgets are placed here, so pageAdminAndSlimPageAdminOnOnePage and
		// adminGadgetsTellAUserHeIsNoAdministrator each count two of their markers.
		// gadgetUpdatedFromItsPackage expects the Still drawn text set here on jdoe's page after
		// the update.
		Browser.assign(new String[] { "PageAdmin" }, new String[] { "SlimPageAdmin" }, new String[] { "Message", "Message", "Still drawn" });
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// The server is static and shared by the class. PageSetsAndPagesTest starts its own in its
		// BeforeClass.
		Browser.server.stop();
	}

	/** the admin in the AdminGadget's administration; returns the home page of the tasks */
	static String administer(Browser admin) throws Exception
	{
		// The login page is where the EnterAdmin form's GI_ID is read.
		String page = admin.login("admin", "admin");
		// The page returned after entering admin mode holds the entry-point links that the tests
		// pass to link().
		return admin.post("GI_ID=" + enc(Browser.gadget(page, "EnterAdmin")) + "&container_action=EnterAdminContainerMode&EnterAdmin=x");
	}

	@Test
	public void webContentBecomesAGadgetOfTheScheme() throws Exception
	{
		// A one-page site that the web page wizard can record. It is stopped in finally, so its
		// port is released even when an assertion fails.
		HttpServer site = GadgetHarness.serve("text/html", "/news.html", "<html><body><p>News of the day</p></body></html>");
		try
		{
			Browser admin = new Browser();
			// The Legacy Schemes entry point is followed from the admin home that administer
			// returns.
			String page = admin.get(link(administer(admin), "Legacy Schemes Entry"));
			// legacy is the GI_ID of the form carrying legacy_action=ConfigureLegacySchemes, and
			// every later post in this test reuses it.
			String legacy = enc(gadget(page, "legacy_action", "ConfigureLegacySchemes"));
			admin.post("GI_ID=" + legacy + "&legacy_action=ConfigureLegacySchemes&SetupObjectSchemes=x");
			admin.post("GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeObject&Select=x&ObjectName=o%3Dportal");
			admin.post("GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeOperation&Submit=x&Operation=Create+a+new+Object");
			// Makes a scheme named Main with priority 1 on o=portal. Later tests expect jdoe's
			// page to show Main, so they rely on it.
			admin.post("GI_ID=" + legacy + "&gadget_action=ShowSchemeData&ConfigDataForm=y&Name=Main&Description=&Scheme+Priority=1&SaveScheme=Save");
			admin.post("GI_ID=" + legacy + "&gadget_action=UpdatedSchemeData&Continue=OK");
			// Edit an Object Scheme returns the scheme list. The PickScheme value is read from
			// that page because the server assigns it.
			page = admin.post("GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeOperation&Submit=x&Operation=Edit+an+Object+Scheme");
			admin.post("GI_ID=" + legacy + "&gadget_action=PickScheme&Submit=OK&PickScheme=" + Browser.value(page, "PickScheme"));
			page = admin.post("GI_ID=" + legacy + "&gadget_action=ShowGadgetAssignments&Add=Add");
			// The Add screen offers the installed gadgets, and both Web Content and
			// PortalStatsGadget must be among its options.
			assertTrue(page, page.contains("<option value=\"Web Content\">") && page.contains("<option value=\"PortalStatsGadget\">"));
			page = admin.post("GI_ID=" + legacy + "&gadget_action=AddGadgetAssignment&GadgetName=Web+Content&Submit=OK");
			// Choosing Web Content opens the recording wizard at STARTRECORD instead of the usual
			// assignment form.
			assertTrue(page, page.contains("name=\"WIZARD_STATE\" value=\"STARTRECORD\""));
			// Each wizard post names the state the form was in, then the button pressed:
			// STARTRECORD with the URL, RECORD with FINISHRECORD, and SUMMARY with FINISH.
			String wizard = "GI_ID=" + legacy + "&STATE=WIZARD&WIZARD_STATE=";
			page = admin.post(wizard + "STARTRECORD&URL=" + enc(GadgetHarness.url(site, "/news.html")));
			// Seeing the site's text shows that the wizard fetched the served page.
			assertTrue(page, page.contains("News of the day") && page.contains("name=\"FINISHRECORD\""));
			page = admin.post(wizard + "RECORD&FINISHRECORD=x");
			// The summary lists the recorded URL in a table cell.
			assertTrue(page, page.contains("/news.html</td>"));
			page = admin.post(wizard + "SUMMARY&FINISH=x");
			assertTrue(page, page.contains("name=\"NAME\""));
			// The naming form's post gives the new gadget the name News. The answer shows the DN
			// cn=News,o=portal, so the object is made under o=portal.
			page = admin.post("GI_ID=" + legacy + "&PAGE_ID=2&NAME=News");
			assertTrue(page, page.contains("cn=News,o=portal"));
			// Save on the assignments screen stores the scheme together with its new gadget
			// assignment.
			admin.post("GI_ID=" + legacy + "&gadget_action=ShowGadgetAssignments&Submit=Save");

			// A fresh Browser holds no admin state, and jdoe sees the recorded content through the
			// Main scheme on o=portal.
			page = new Browser().login("jdoe", "jdoe");
			assertTrue(page, page.contains("News of the day"));
		}
		finally
		{
			site.stop(0);
		}
	}

	/** the Legacy Schemes' operations of cn=jdoe,o=portal, which PortalReportAdmin joins, shown without an error */
	@Test
	public void operationsOfAUserShowNoError() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.get(link(administer(admin), "Legacy Schemes Entry"));
		String legacy = enc(gadget(page, "legacy_action", "ConfigureLegacySchemes"));
		admin.post("GI_ID=" + legacy + "&legacy_action=ConfigureLegacySchemes&SetupObjectSchemes=x");
		// Selecting the user object returns its list of operations.
		page = admin.post("GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeObject&Select=x&ObjectName=" + enc("cn=jdoe,o=portal"));
		// A user is offered View Inheritance and Delete an Object, and the page must not carry the
		// error class.
		assertTrue(page, page.contains("value=\"View Inheritance\"") && page.contains("value=\"Delete an Object\"") && !page.contains("class=\"error\""));
	}

	/** a scheme of jdoe's, made through the forms, deleted with "Delete an Object": gone from the list and from jdoe's page */
	@Test
	public void deletedSchemeIsGone() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.get(link(administer(admin), "Legacy Schemes Entry"));
		String legacy = enc(gadget(page, "legacy_action", "ConfigureLegacySchemes"));
		// Prefix for choosing an operation on the selected object. Appending the operation's
		// form-encoded label completes the post.
		String operation = "GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeOperation&Submit=x&Operation=";
		admin.post("GI_ID=" + legacy + "&legacy_action=ConfigureLegacySchemes&SetupObjectSchemes=x");
		admin.post("GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeObject&Select=x&ObjectName=" + enc("cn=jdoe,o=portal"));
		admin.post(operation + "Create+a+new+Object");
		// Scheme Mine has priority 2 on jdoe, so it sits beside Main, which comes from o=portal.
		admin.post("GI_ID=" + legacy + "&gadget_action=ShowSchemeData&ConfigDataForm=y&Name=Mine&Description=&Scheme+Priority=2&SaveScheme=Save");
		admin.post("GI_ID=" + legacy + "&gadget_action=UpdatedSchemeData&Continue=OK");
		page = admin.post(operation + "Edit+an+Object+Scheme");
		admin.post("GI_ID=" + legacy + "&gadget_action=PickScheme&Submit=OK&PickScheme=" + Browser.value(page, "PickScheme"));
		admin.post("GI_ID=" + legacy + "&gadget_action=ShowGadgetAssignments&Add=Add");
		admin.post("GI_ID=" + legacy + "&gadget_action=AddGadgetAssignment&GadgetName=Message&Submit=OK");
		// Gives the Message assignment the name Hello and the text Hello jdoe, which jdoe's Mine
		// page must then show.
		admin.post("GI_ID=" + legacy + "&gadget_action=ShowAssignmentData&ConfigDataForm=y&AssignmentName=Hello&Message=Hello+jdoe&SaveScheme=Save");
		admin.post("GI_ID=" + legacy + "&gadget_action=UpdatedGadgetAssignments&Continue=OK");
		Browser jdoe = new Browser();
		// jdoe's home page holds a link named Mine, and opening it draws the new scheme's gadget.
		page = jdoe.get(link(jdoe.login("jdoe", "jdoe"), "Mine"));
		assertTrue(page, page.contains("Hello jdoe"));

		// Delete an Object also answers with a PickScheme list, and its value is read back as with
		// Edit.
		page = admin.post(operation + "Delete+an+Object");
		page = admin.post("GI_ID=" + legacy + "&gadget_action=PickScheme&Submit=OK&PickScheme=" + Browser.value(page, "PickScheme"));
		// A confirmation screen with a Delete button comes before anything is removed.
		assertTrue(page, page.contains("name=\"Submit\" value=\"Delete\""));
		page = admin.post("GI_ID=" + legacy + "&gadget_action=ConfirmDeleteScheme&Submit=Delete");
		assertTrue(page, page.contains("value=\"DeleteSchemeSuccess\""));
		admin.post("GI_ID=" + legacy + "&gadget_action=DeleteSchemeSuccess&Continue=OK");
		page = admin.post(operation + "Edit+an+Object+Scheme");
		// After the deletion, jdoe has no object schemes left in the Edit list.
		assertTrue(page, page.contains("No Object Schemes are"));
		page = new Browser().login("jdoe", "jdoe");
		// jdoe's page still shows Main from o=portal, and no link or item named Mine remains.
		assertTrue(page, page.contains("<li>Main</li>") && !page.contains(">Mine<"));
	}

	/** the status list of o=portal's schemes, Properties with nothing chosen: the whole message */
	@Test
	public void schemeStatusWithNothingChosen() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.get(link(administer(admin), "Legacy Schemes Entry"));
		String legacy = enc(gadget(page, "legacy_action", "ConfigureLegacySchemes"));
		admin.post("GI_ID=" + legacy + "&legacy_action=ConfigureLegacySchemes&SetupObjectSchemes=x");
		page = admin.post("GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeObject&Select=x&ObjectName=o%3Dportal");
		// The o=portal operations page carries the StatusSelect list.
		assertTrue(page, page.contains("name=\"StatusSelect\""));
		// Properties is posted with no StatusSelect value at all.
		page = admin.post("GI_ID=" + legacy + "&gadget_action=ShowSchemeStatus&Properties=Properties");
		assertTrue(page, page.contains("You must select a scheme or gadget assignment in the list."));
	}

	/** Gadgets, Create, then its Cancel: back on the list of gadgets */
	@Test
	public void gadgetCreateCancelled() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.get(link(administer(admin), "Gadgets Entry Point"));
		// gadgetAdmin is the GI_ID of the form whose gadget_action is ConfigureGadgets.
		String gadgetAdmin = enc(gadget(page, "gadget_action", "ConfigureGadgets"));
		page = admin.post("GI_ID=" + gadgetAdmin + "&gadget_action=ConfigureGadgets&Create=Create");
		gadget(page, "gadget_action", "CreateGadgetObject");
		page = admin.post("GI_ID=" + gadgetAdmin + "&gadget_action=CreateGadgetObject&Cancel=Cancel");
		// Cancel returns to the ConfigureGadgets list and must not show the No gadget package
		// message.
		assertTrue(page, page.contains("value=\"ConfigureGadgets\"") && !page.contains("No gadget package"));
	}

	/** Gadgets, Message, Edit, Configuration, then Export as its form posts it: the settings file */
	@Test
	public void gadgetSettingsExported() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.get(link(administer(admin), "Gadgets Entry Point"));
		String gadgetAdmin = enc(gadget(page, "gadget_action", "ConfigureGadgets"));
		// Edit selects the Message gadget object by its DN.
		admin.post("GI_ID=" + gadgetAdmin + "&gadget_action=ConfigureGadgets&Edit=Edit&SelectedGadget=" + enc("cn=Message,o=portal"));
		page = admin.post("GI_ID=" + gadgetAdmin + "&gadget_action=EditGadgetObject&EditConfiguration=Configuration");
		// The Configuration screen has its own ExportConfig form with its own GI_ID and
		// CUSTOM_CONTENT_TYPE field, and both are posted back as that form sends them.
		page = admin.post("GI_ID=" + enc(Browser.gadget(page, "ExportConfig")) + "&CUSTOM_CONTENT_TYPE=" + Browser.value(page, "CUSTOM_CONTENT_TYPE") + "&ExportConfig=Export");
		// The answer must be the raw XML settings, beginning with the XML declaration and holding
		// a config element, not a portal page with forms.
		assertTrue(page, page.startsWith("<?xml") && page.contains("<config") && !page.contains("<form"));
	}

	/** Gadgets, Message, Update with its package: the gadget object stays, and jdoe's Message with it */
	@Test
	public void gadgetUpdatedFromItsPackage() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.get(link(administer(admin), "Gadgets Entry Point"));
		String gadgetAdmin = enc(gadget(page, "gadget_action", "ConfigureGadgets"));
		page = admin.post("GI_ID=" + gadgetAdmin + "&gadget_action=ConfigureGadgets&Update=Update&SelectedGadget=" + enc("cn=Message,o=portal"));
		// The Update screen's upload form is multipart, and its action query string is captured
		// from the first group.
		Matcher action = Pattern.compile("enctype=\"multipart/form-data\" action=\"portal\\?([^\"]*)\"").matcher(page);
		assertTrue(page, action.find());
		// The captured query goes through query() before the upload of Message.npg as the Update
		// button.
		page = AdminPageTest.upload(admin, AdminPageTest.query(action.group(1)), "Update", "", "Message.npg");
		assertTrue(page, page.contains("value=\"SavedUpdatedGadgetObject\""));
		page = new Browser().login("jdoe", "jdoe");
		// jdoe's Message still draws the Still drawn text given in start(), so the update kept the
		// assignment's settings.
		assertTrue(page, page.contains("<p>Still drawn</p>"));
	}

	/** Gadgets, Categories, Create: a name already in the list, then a one-letter name, each refused with what is wrong; nothing saved */
	@Test
	public void gadgetCategoryDuplicateOrTooShortRefused() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.get(link(administer(admin), "Gadgets Entry Point"));
		// Every post in this test starts with this prefix and then names the screen's action.
		String form = "GI_ID=" + enc(gadget(page, "gadget_action", "ConfigureGadgets")) + "&gadget_action=";
		admin.post(form + "ConfigureGadgets&EditCategories=x");
		admin.post(form + "Categories&create=x");
		// The first Tools category is saved.
		admin.post(form + "CategoriesCreate&category=Tools&ok=OK");
		admin.post(form + "Categories&create=x");
		// The same name a second time is refused, and the answer stays on CategoriesCreate.
		page = admin.post(form + "CategoriesCreate&category=Tools&ok=OK");
		assertTrue(page, page.contains("A category with this name already exists.") && page.contains("value=\"CategoriesCreate\""));
		// Because the refusal left the create screen open, the one-letter name is posted without
		// pressing create again.
		page = admin.post(form + "CategoriesCreate&category=T&ok=OK");
		assertTrue(page, page.contains("A category name must be at least two characters long."));
	}

	/**
	 * The Legacy Schemes' object classes named; a Message gadget put on the page of o=portal: the
	 * form draws the assignment's place and flags in advanced mode, where they are read; a post
	 * with no name is refused, the corrected one saved with its own values; jdoe sees its message
	 * framed and, as the admin made it user-configurable, with its Edit link.
	 */
	@Test
	public void assignmentKeepsWhatTheAdminPicks() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.get(link(administer(admin), "Legacy Schemes Entry"));
		String legacy = enc(gadget(page, "legacy_action", "ConfigureLegacySchemes"));
		page = admin.post("GI_ID=" + legacy + "&legacy_action=ConfigureLegacySchemes&SetupObjectSchemes=x");
		// The object class list names the value 2 Users and also offers Containers.
		assertTrue(page, page.contains("<option value=\"2\">Users</option>") && page.contains(">Containers</option>"));
		admin.post("GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeObject&Select=x&ObjectName=o%3Dportal");
		page = admin.post("GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeOperation&Submit=x&Operation=Edit+an+Object+Scheme");
		admin.post("GI_ID=" + legacy + "&gadget_action=PickScheme&Submit=OK&PickScheme=" + Browser.value(page, "PickScheme"));
		admin.post("GI_ID=" + legacy + "&gadget_action=ShowGadgetAssignments&Add=Add");
		page = admin.post("GI_ID=" + legacy + "&gadget_action=AddGadgetAssignment&GadgetName=Message&Submit=OK");
		// The plain assignment form has a name field but does not draw the user-configurable flag.
		assertTrue(page, page.contains("name=\"AssignmentName\"") && !page.contains("name=\"AssignmentUserConfigurable\""));
		String form = "GI_ID=" + legacy + "&gadget_action=ShowAssignmentData&ConfigDataForm=y";
		// Posting advanced=Advanced redraws the same form in advanced mode, now with the flags.
		page = admin.post(form + "&AssignmentName=Notice&Message=First&advanced=Advanced");
		assertTrue(page, page.contains("name=\"AssignmentUserConfigurable\""));
		// Place and flags shared by both saves: Body, Column 1, priority 50, framed, not
		// overwriteable and user-configurable.
		String place = "&Location=Body&Column=Column+1&Priority=50&HasFrame=true&AssignmentOverwriteable=false&AssignmentUserConfigurable=true&SaveScheme=Save";
		// An empty AssignmentName with every other value set is refused.
		page = admin.post(form + "&AssignmentName=&Message=First" + place);
		assertTrue(page, page.contains("You must specify an assignment name."));
		// The corrected post, with its own message Second, reaches UpdatedGadgetAssignments.
		page = admin.post(form + "&AssignmentName=Notice&Message=Second" + place);
		assertTrue(page, page.contains("value=\"UpdatedGadgetAssignments\""));

		page = new Browser().login("jdoe", "jdoe");
		// jdoe's page must show the heading Notice, then an Edit link whose query ends in
		// NPAction=Configurable, then the paragraph Second, with only whitespace between them.
		assertTrue(page, Pattern.compile("<h2>Notice</h2>\\s*<a href=\"[^\"]*NPAction=Configurable\">Edit</a>\\s*<p>Second</p>").matcher(page).find());
	}

	/** PageAdmin and SlimPageAdmin on the page of o=portal: the admin sees both drawn */
	@Test
	public void pageAdminAndSlimPageAdminOnOnePage() throws Exception
	{
		Browser admin = new Browser();
		// The admin's Main page is opened without entering admin mode.
		String page = admin.get(link(admin.login("admin", "admin"), "Main"));
		// Splitting with limit -1 keeps the trailing empty pieces, so three pieces mean exactly
		// two ConfigurePages forms, one per gadget.
		assertTrue(page, page.split("name=\"page_action\" value=\"ConfigurePages\"", -1).length == 3);
	}

	/** SlimPageAdmin alone on a page of the admin's, put there through Legacy Schemes: its view drawn */
	@Test
	public void slimPageAdminAloneOnAPage() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.get(link(administer(admin), "Legacy Schemes Entry"));
		String legacy = enc(gadget(page, "legacy_action", "ConfigureLegacySchemes"));
		String operation = "GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeOperation&Submit=x&Operation=";
		admin.post("GI_ID=" + legacy + "&legacy_action=ConfigureLegacySchemes&SetupObjectSchemes=x");
		// This scheme goes on the admin user, cn=admin,o=portal.
		admin.post("GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeObject&Select=x&ObjectName=" + enc("cn=admin,o=portal"));
		admin.post(operation + "Create+a+new+Object");
		admin.post("GI_ID=" + legacy + "&gadget_action=ShowSchemeData&ConfigDataForm=y&Name=Slim&Description=&Scheme+Priority=3&SaveScheme=Save");
		admin.post("GI_ID=" + legacy + "&gadget_action=UpdatedSchemeData&Continue=OK");
		page = admin.post(operation + "Edit+an+Object+Scheme");
		// The Slim scheme is found by its label, which starts with Slim and a parenthesis, and its
		// option value is taken. Picking by label avoids taking the first PickScheme value in the
		// list.
		Matcher slim = Pattern.compile("value=\"([^\"]*)\"[^>]*>\\s*Slim \\(").matcher(page);
		assertTrue(page, slim.find());
		admin.post("GI_ID=" + legacy + "&gadget_action=PickScheme&Submit=OK&PickScheme=" + slim.group(1));
		admin.post("GI_ID=" + legacy + "&gadget_action=ShowGadgetAssignments&Add=Add");
		admin.post("GI_ID=" + legacy + "&gadget_action=AddGadgetAssignment&GadgetName=SlimPageAdmin&Submit=OK");
		admin.post("GI_ID=" + legacy + "&gadget_action=ShowAssignmentData&ConfigDataForm=y&AssignmentName=Slim+pages&SaveScheme=Save");
		admin.post("GI_ID=" + legacy + "&gadget_action=UpdatedGadgetAssignments&Continue=OK");
		// A new Browser logs in again, and the Slim link is looked for on the page that this login
		// returns.
		admin = new Browser();
		page = admin.get(link(admin.login("admin", "admin"), "Slim"));
		// Two pieces after the split mean the ConfigurePages form appears exactly once.
		assertTrue(page, page.split("name=\"page_action\" value=\"ConfigurePages\"", -1).length == 2);
	}

	/** PageAdmin and SlimPageAdmin on the page of o=portal, seen by jdoe: each box says why it is empty */
	@Test
	public void adminGadgetsTellAUserHeIsNoAdministrator() throws Exception
	{
		String page = new Browser().login("jdoe", "jdoe");
		// Three pieces mean the message appears exactly twice, once for each of the two page
		// gadgets placed in start().
		assertTrue(page, page.split("You are not a portal administrator.", -1).length == 3);
	}

	/** Page Sets, Assign, then Remove with no assignment chosen: the message on the same screen */
	@Test
	public void pageSetRemoveWithNothingChosen() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.get(link(administer(admin), "Page Sets Entry Point"));
		String sets = "GI_ID=" + enc(gadget(page, "page_set_action", "ConfigurePageSets"));
		admin.post(sets + "&page_set_action=ConfigurePageSets&CreatePageSet=Create");
		// Creates a page set named Unassigned.
		admin.post(sets + "&page_set_action=CreatePageSetObject&ConfigDataForm=y&Name=Unassigned&ConfigurableSubmit=OK");
		admin.post(sets + "&page_set_action=SavedCreatedPageSetObject&OK=OK");
		// Assign opens the assigned-objects screen of cn=Unassigned,o=portal.
		admin.post(sets + "&page_set_action=ConfigurePageSets&SelectedPageSet=" + enc("cn=Unassigned,o=portal") + "&Assign=Assign");
		// Remove is posted with no SelectedAssignedObject.
		page = admin.post(sets + "&page_set_action=ViewPageSetAssignedObjects&Remove=Remove");
		assertTrue(page, page.contains("No assigned object is selected.") && page.contains("value=\"ViewPageSetAssignedObjects\""));
	}

	@Test
	public void directoryObjectsListedCreatedAndEdited() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.login("admin", "admin");
		// the admin's second page, the one of o=portal (the first holds the AdminGadget): its link
		Matcher main = Pattern.compile("href=\"portal\\?([^\"]*)\">Main<").matcher(page);
		assertTrue(page, main.find());
		// The captured href is HTML-escaped, so each &amp; is turned back into & before the
		// request.
		page = admin.get(main.group(1).replace("&amp;", "&"));
		// The directory objects gadget lists the container's user jdoe in the form [User] cn=jdoe.
		assertTrue(page, page.contains("<option value=\"[User] cn=jdoe\">"));
		// The prefix carries the GI_ID of the form whose ADMIN_STATE is 0. Each post appends the
		// state value, then its fields.
		String form = "GI_ID=" + enc(gadget(page, "ADMIN_STATE", "0")) + "&ADMIN_STATE=";
		// Edit with no object chosen: the gadget's own screen asks for one
		page = admin.post(form + "0&Edit=x");
		assertTrue(page, page.contains("Select an object first."));
		admin.post(form + "11");
		page = admin.post(form + "0&CreateObject=x&ObjectType=User");
		assertTrue(page, page.contains("name=\"CommonName\""));
		// Attribute fields are posted with a 1: prefix (1%3A once encoded), the same naming the
		// edit form's field 1:GivenName shows later.
		page = admin.post(form + "2&Create=x&CommonName=asmith&1%3ASurname=Smith");
		assertTrue(page, page.contains("<option value=\"[User] cn=asmith\">"));
		admin.post(form + "0&Edit=x&Objects=" + enc("[User] cn=asmith"));
		// Sets GivenName to Anna along with Surname, then posts Finish to store the change.
		admin.post(form + "1&GROUP_ID=1&1%3ASurname=Smith&1%3AGivenName=Anna&Finish=x");
		// Opening the edit form again reads the stored value back from the directory.
		page = admin.post(form + "0&Edit=x&Objects=" + enc("[User] cn=asmith"));
		assertTrue(page, page.contains("name=\"1:GivenName\" value=\"Anna\""));
	}
}
