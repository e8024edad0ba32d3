/*
 * End-to-end tests of page sets, pages and themes through Browser on a portal started for this
 * class. Helpers enter admin mode, create a page set and return its form prefix, and run the full
 * portal refresh. A typical test makes pages or themes, puts them in a page set, assigns the set
 * to jdoe, refreshes, then logs jdoe in with a fresh Browser to see the result. Objects persist
 * across tests, so the last test removes jdoe's assignment and refreshes again to leave jdoe's
 * first page as the others expect.
 */
package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.admin.AdminPageTest.enc;
import static com.novell.nps.gadgets.admin.AdminPageTest.gadget;
import static com.novell.nps.gadgets.admin.AdminPageTest.link;
import static com.novell.nps.gadgets.admin.AdminPageTest.query;
import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Over HTTP on the README's start: PageSetAdmin from the AdminGadget's "Page Sets" entry point lists
 * the page sets, refuses one without a name and creates one; pages made with Pages, Create are put in
 * a page set assigned to jdoe, who has them after the refresh; a deleted page set leaves the refresh
 * whole; the page draws its branding title and the pages of its inheritable area, each opening from
 * its link; Themes lists and edits a theme by its name, and a theme in jdoe's page set leaves jdoe
 * the set's pages and the other schemes' pages.
 */
public class PageSetsAndPagesTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Browser.start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Browser.server.stop();
	}

	@Test
	public void pageSetAdminListsAndCreatesPageSets() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.login("admin", "admin");
		page = admin.post("GI_ID=" + enc(Browser.gadget(page, "EnterAdmin")) + "&container_action=EnterAdminContainerMode&EnterAdmin=x");
		page = admin.get(link(page, "Page Sets Entry Point"));
		String pageSets = "GI_ID=" + enc(gadget(page, "page_set_action", "ConfigurePageSets"));
		// The category filter starts on Show All.
		assertTrue(page, page.contains("<option value=\"*\" selected>Category Show All</option>"));
		page = admin.post(pageSets + "&page_set_action=ConfigurePageSets&CreatePageSet=Create");
		assertTrue(page, page.contains("name=\"page_set_action\" value=\"CreatePageSetObject\"") && page.contains("name=\"Name\""));
		page = admin.post(pageSets + "&page_set_action=CreatePageSetObject&ConfigDataForm=y&Name=&ConfigurableSubmit=OK");
		// An empty name is refused with the required-setting message for Scheme name.
		assertTrue(page, page.contains("<p class=\"error\">A value is required for setting Scheme name.</p>"));
		page = admin.post(pageSets + "&page_set_action=CreatePageSetObject&ConfigDataForm=y&Name=Sales+set&ConfigurableSubmit=OK");
		assertTrue(page, page.contains("value=\"SavedCreatedPageSetObject\"") && page.contains("<p>Sales set</p>"));
		page = admin.post(pageSets + "&page_set_action=SavedCreatedPageSetObject&OK=OK");
		// The space is dropped from the name in the DN, so Sales set becomes cn=Salesset,o=portal.
		assertTrue(page, page.contains("name=\"SelectedPageSet\" value=\"cn=Salesset,o=portal\""));
	}

	@Test
	public void pageDrawsItsBrandingTitleAndPages() throws Exception
	{
		// Puts the Bookmarks gadget where the Main page below must draw it.
		Browser.assign("Bookmark", "Bookmarks");
		Browser admin = new Browser();
		String page = admin.login("admin", "admin");
		assertTrue(page, page.contains("<h1>Portal</h1>") && page.contains("<li>Portal Administration</li>"));
		// Only a Main link carrying maxWnd in its query is taken.
		Matcher main = Pattern.compile("href=\"portal\\?([^\"]*maxWnd=[^\"]*)\">Main<").matcher(page);
		assertTrue(page, main.find());
		page = admin.get(query(main.group(1)));
		// Main draws Bookmarks and no EnterAdmin form.
		assertTrue(page, page.contains("<li>Main</li>") && page.contains("<h2>Bookmarks</h2>") && !page.contains("name=\"EnterAdmin\""));
	}

	@Test
	public void pagesOfAPageSetAreTheAssignedUsersPages() throws Exception
	{
		Browser admin = new Browser();
		String home = enterAdmin(admin);
		String page = admin.get(link(home, "Pages"));
		// The Pages screen's gadget is found by its page_action field.
		String pages = "GI_ID=" + enc(Browser.gadget(page, "page_action"));
		for (String name : new String[] { "Alpha", "Beta" })
		{
			admin.post(pages + "&page_action=ConfigurePages&Create=Create");
			admin.post(pages + "&page_action=CreatePage&Name=" + name + "&Description=&Save=Save");
		}
		String sets = createPageSet(admin, home, "Team");
		admin.post(sets + "&page_set_action=SavedCreatedPageSetObject&Edit=Edit");
		page = admin.post(sets + "&page_set_action=EditPageSetObject&AddPage=Add");
		assertTrue(page, page.contains("name=\"SelectedPage\" value=\"cn=Alpha,o=portal\"") && page.contains("name=\"SelectedPage\" value=\"cn=Beta,o=portal\""));
		// Both pages are selected in one post by repeating SelectedPage.
		admin.post(sets + "&page_set_action=AddPageToPageSetObject&SelectedPage=" + enc("cn=Alpha,o=portal") + "&SelectedPage=" + enc("cn=Beta,o=portal") + "&Add=Add");
		admin.post(sets + "&page_set_action=EditPageSetObject&Save=Save");
		admin.post(sets + "&page_set_action=SavedPageSetObject&Assign=Assign");
		admin.post(sets + "&page_set_action=ViewPageSetAssignedObjects&Add=Add");
		// Choosing jdoe lists jdoe among the set's assigned objects.
		page = admin.post(sets + "&page_set_action=SelectClassPageSetObjectAssignment&ObjectName=" + enc("cn=jdoe,o=portal") + "&Next=OK");
		assertTrue(page, page.contains("name=\"SelectedAssignedObject\" value=\"cn=jdoe,o=portal\""));
		// Refreshes the portal after the assignment so that jdoe's next login shows the set's
		// pages.
		refresh(admin, home);

		Browser jdoe = new Browser();
		page = jdoe.login("jdoe", "jdoe");
		assertTrue(page, page.contains("<li>Alpha</li>"));
		// Each page is opened from the link on the page opened before it, Beta first, then Alpha.
		for (String name : new String[] { "Beta", "Alpha" })
		{
			Matcher open = Pattern.compile("href=\"portal\\?([^\"]*maxWnd=[^\"]*)\">" + name + "<").matcher(page);
			assertTrue(page, open.find());
			page = jdoe.get(query(open.group(1)));
			assertTrue(page, page.contains("<li>" + name + "</li>"));
		}
	}

	@Test
	public void deletedPageSetLeavesTheRefreshWhole() throws Exception
	{
		Browser admin = new Browser();
		String home = enterAdmin(admin);
		String sets = createPageSet(admin, home, "Old");
		admin.post(sets + "&page_set_action=SavedCreatedPageSetObject&OK=OK");
		// Delete opens a confirmation, and the next post confirms it.
		admin.post(sets + "&page_set_action=ConfigurePageSets&SelectedPageSet=" + enc("cn=Old,o=portal") + "&Delete=Delete");
		String page = admin.post(sets + "&page_set_action=DeletePageSetObject&Delete=Delete");
		assertTrue(page, page.contains("value=\"ConfigurePageSets\"") && !page.contains("cn=Old,o=portal"));
		page = refresh(admin, home);
		// The refresh reaches RefreshPortalCompleted with no error class.
		assertTrue(page, page.contains("value=\"RefreshPortalCompleted\"") && !page.contains("class=\"error\""));
	}

	@Test
	public void themesListAndEditShowTheirNameAndDescription() throws Exception
	{
		Browser admin = new Browser();
		String page = admin.get(link(enterAdmin(admin), "Themes"));
		// Themes uses the same page_action form as Pages.
		String themes = "GI_ID=" + enc(Browser.gadget(page, "page_action"));
		admin.post(themes + "&page_action=ConfigurePages&Create=Create");
		page = admin.post(themes + "&page_action=CreatePage&Name=Night+Theme&Description=Dark+colours&Save=Save");
		// The theme's DN drops the space just as page set names do: Night Theme becomes
		// cn=NightTheme,o=portal.
		assertTrue(page, page.contains("value=\"cn=NightTheme,o=portal\">Night Theme") && page.contains("Dark colours</label>"));
		page = admin.post(themes + "&page_action=ConfigurePages&ObjectName=" + enc("cn=NightTheme,o=portal") + "&Edit=Edit");
		assertTrue(page, page.contains("name=\"Name\" value=\"Night Theme\"") && page.contains("name=\"Description\" value=\"Dark colours\""));
	}

	@Test
	public void themeInAPageSetKeepsTheAssignedUsersPages() throws Exception
	{
		Browser.assign("Bookmark", "Bookmarks");
		Browser admin = new Browser();
		String home = enterAdmin(admin);
		String page = admin.get(link(home, "Pages"));
		String pages = "GI_ID=" + enc(Browser.gadget(page, "page_action"));
		admin.post(pages + "&page_action=ConfigurePages&Create=Create");
		admin.post(pages + "&page_action=CreatePage&Name=Gamma&Description=&Save=Save");
		page = admin.get(link(home, "Themes"));
		String themes = "GI_ID=" + enc(Browser.gadget(page, "page_action"));
		admin.post(themes + "&page_action=ConfigurePages&Create=Create");
		admin.post(themes + "&page_action=CreatePage&Name=Dusk&Description=&Save=Save");
		String sets = createPageSet(admin, home, "Evening");
		admin.post(sets + "&page_set_action=SavedCreatedPageSetObject&Edit=Edit");
		admin.post(sets + "&page_set_action=EditPageSetObject&AddPage=Add");
		admin.post(sets + "&page_set_action=AddPageToPageSetObject&SelectedPage=" + enc("cn=Gamma,o=portal") + "&Add=Add");
		page = admin.post(sets + "&page_set_action=EditPageSetObject&AddTheme=Add");
		// The theme's id is read from the label's for attribute, psa.SelectedTheme. followed by
		// the id, and the label must read Dusk.
		Matcher dusk = Pattern.compile("for=\"psa\\.SelectedTheme\\.([^\"]*)\">Dusk<").matcher(page);
		assertTrue(page, dusk.find());
		admin.post(sets + "&page_set_action=AddThemeToPageSetObject&SelectedTheme=" + enc(dusk.group(1)) + "&Add=Add");
		admin.post(sets + "&page_set_action=EditPageSetObject&Save=Save");
		admin.post(sets + "&page_set_action=SavedPageSetObject&Assign=Assign");
		admin.post(sets + "&page_set_action=ViewPageSetAssignedObjects&Add=Add");
		admin.post(sets + "&page_set_action=SelectClassPageSetObjectAssignment&ObjectName=" + enc("cn=jdoe,o=portal") + "&Next=OK");
		refresh(admin, home);

		page = new Browser().login("jdoe", "jdoe");
		// jdoe keeps the set's page Gamma, the Main page from the other schemes, and the logout
		// button.
		assertTrue(page, page.contains(">Gamma<") && page.contains(">Main<") && page.contains("name=\"logoutButton\""));
		// jdoe's first page stays the one the other tests expect
		admin.post(sets + "&page_set_action=ViewPageSetAssignedObjects&SelectedAssignedObject=" + enc("cn=jdoe,o=portal") + "&Remove=Remove");
		admin.post(sets + "&page_set_action=RemovePageSetObjectAssignment&Remove=Remove");
		refresh(admin, home);
	}

	/** the admin's page once the administration is entered */
	private static String enterAdmin(Browser admin) throws Exception
	{
		// Logs in as admin and enters admin mode through the EnterAdmin form on the login page.
		String page = admin.login("admin", "admin");
		return admin.post("GI_ID=" + enc(Browser.gadget(page, "EnterAdmin")) + "&container_action=EnterAdminContainerMode&EnterAdmin=x");
	}

	/** the page set made by Page Sets, Create; returns the start of PageSetAdmin's forms */
	private static String createPageSet(Browser admin, String home, String name) throws Exception
	{
		String page = admin.get(link(home, "Page Sets Entry Point"));
		String sets = "GI_ID=" + enc(gadget(page, "page_set_action", "ConfigurePageSets"));
		admin.post(sets + "&page_set_action=ConfigurePageSets&CreatePageSet=Create");
		// The name is put into the form without encoding, so callers pass names without spaces or
		// ampersands.
		admin.post(sets + "&page_set_action=CreatePageSetObject&ConfigDataForm=y&Name=" + name + "&ConfigurableSubmit=OK");
		return sets;
	}

	/** Portal, Refresh portal, Refresh all; returns the page that tells the end */
	private static String refresh(Browser admin, String home) throws Exception
	{
		// The GI_ID is read from the Portal entry point's page, and both refresh posts use it.
		String pco = "GI_ID=" + enc(Browser.gadget(admin.get(link(home, "Portal Entry Point")), "portal_action"));
		admin.post(pco + "&portal_action=EditPortalConfigurationObject&RefreshPortal=Refresh+portal");
		return admin.post(pco + "&portal_action=RefreshPortal&RefreshAll=Refresh+all");
	}
}
