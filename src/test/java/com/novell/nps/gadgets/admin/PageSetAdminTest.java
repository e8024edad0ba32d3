package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

import org.junit.Test;

/** The administrator creates a page set through its configuration form; one without a name is refused. */
public class PageSetAdminTest
{
	@Test
	public void createsAPageSetInTheDirectory() throws Exception
	{
		PortalSession session = AdminPortal.login();
		PageSetAdmin admin = start(new PageSetAdmin(), session);
		admin.processRequest(request(session, "page_set_action", "ConfigurePageSets", "CreatePageSet", "x"));
		getData(admin, request(session));
		admin.processRequest(request(session, "page_set_action", "CreatePageSetObject", "ConfigDataForm", "1", "ConfigurableSubmit", "x", "Name", ""));
		String page = getData(admin, request(session));
		assertTrue(page, page.contains("A value is required for setting Scheme name."));

		admin.processRequest(request(session, "page_set_action", "CreatePageSetObject", "ConfigDataForm", "1", "ConfigurableSubmit", "x", "Name", "Sales set"));
		Vector sets = AdminPortal.connection().readMultiStringAttribute(ConfigManager.getPCOFDN(), "bhPageSetList");
		assertTrue(String.valueOf(sets), sets.size() == 1 && ((String) sets.get(0)).startsWith("cn=Salesset,"));
		page = getData(admin, request(session));
		assertTrue(page, page.contains("SavedCreatedPageSetObject"));
	}
}
