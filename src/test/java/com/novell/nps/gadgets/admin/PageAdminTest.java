/*
 * Drives PageAdmin directly after entryPointCalled picks its Pages mode. A blank name is refused,
 * and then a page named Sales is saved. The saved page is found by reading bhPageList from the
 * configuration object and skipping the administration page that the start makes.
 */
package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

import org.junit.Test;

/** The administrator creates a page from the Pages entry point; a page without a name is refused. */
public class PageAdminTest
{
	@Test
	public void createsAPageInTheDirectory() throws Exception
	{
		PortalSession session = AdminPortal.login();
		PageAdmin admin = start(new PageAdmin(), session);
		admin.entryPointCalled("Pages");
		admin.processRequest(request(session, "Create", "Create"));
		// A name of one space counts as missing.
		admin.processRequest(request(session, "Save", "Save", "Name", " "));
		String page = getData(admin, request(session));
		// The refusal keeps the CreatePage screen.
		assertTrue(page, page.contains("<CreatePage>") && page.contains("You must specify a name."));

		admin.processRequest(request(session, "Save", "Save", "Name", "Sales", "Description", "Sales news"));
		Vector pages = AdminPortal.connection().readMultiStringAttribute(ConfigManager.getPCOFDN(), "bhPageList");
		// beside the admin page the start makes
		assertEquals(2, pages.size());
		PageConfig read = null;
		for (int i = 0; i < pages.size(); i++)
		{
			// Each DN in the list is read as a PageConfig, and the one not named Portal
			// Administration is kept.
			PageConfig candidate = new PageConfig(AdminPortal.connection(), (String) pages.get(i));
			candidate.readConfig(AdminPortal.connection(), ConfigManager.getPCOID());
			if (!"Portal Administration".equals(candidate.getName()))
				read = candidate;
		}
		assertEquals("Sales", read.getName());
		// The next screen shows the saved description.
		assertTrue(getData(admin, request(session)).contains("Sales news"));
	}
}
