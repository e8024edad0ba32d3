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
 * the page sets, refuses one without a name and creates one; the page draws its branding title and
 * the pages of its inheritable area, each opening from its link.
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
		assertTrue(page, page.contains("<option value=\"*\" selected>Category Show All</option>"));
		page = admin.post(pageSets + "&page_set_action=ConfigurePageSets&CreatePageSet=Create");
		assertTrue(page, page.contains("name=\"page_set_action\" value=\"CreatePageSetObject\"") && page.contains("name=\"Name\""));
		page = admin.post(pageSets + "&page_set_action=CreatePageSetObject&ConfigDataForm=y&Name=&ConfigurableSubmit=OK");
		assertTrue(page, page.contains("<p class=\"error\">A value is required for setting Scheme name.</p>"));
		page = admin.post(pageSets + "&page_set_action=CreatePageSetObject&ConfigDataForm=y&Name=Sales+set&ConfigurableSubmit=OK");
		assertTrue(page, page.contains("value=\"SavedCreatedPageSetObject\"") && page.contains("<p>Sales set</p>"));
		page = admin.post(pageSets + "&page_set_action=SavedCreatedPageSetObject&OK=OK");
		assertTrue(page, page.contains("name=\"SelectedPageSet\" value=\"cn=Salesset,o=portal\""));
	}

	@Test
	public void pageDrawsItsBrandingTitleAndPages() throws Exception
	{
		Browser.assign("Bookmark", "Bookmarks");
		Browser admin = new Browser();
		String page = admin.login("admin", "admin");
		assertTrue(page, page.contains("<h1>Portal</h1>") && page.contains("<li>Portal Administration</li>"));
		Matcher main = Pattern.compile("href=\"portal\\?([^\"]*maxWnd=[^\"]*)\">Main<").matcher(page);
		assertTrue(page, main.find());
		page = admin.get(query(main.group(1)));
		assertTrue(page, page.contains("<li>Main</li>") && page.contains("<h2>Bookmarks</h2>") && !page.contains("name=\"EnterAdmin\""));
	}
}
