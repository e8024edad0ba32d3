package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

import org.junit.Test;

/** Through the legacy scheme admin the administrator gives a container a new scheme; a scheme without a name is refused. */
public class LegacyAdminTest
{
	@Test
	public void createsASchemeOnAContainer() throws Exception
	{
		PortalSession session = AdminPortal.login();
		LegacyAdmin admin = start(new LegacyAdmin(), session);
		admin.processRequest(request(session, "legacy_action", "ConfigureLegacySchemes", "SetupObjectSchemes", "x"));
		admin.processRequest(request(session, "legacy_action", "SelectLegacySchemeObject", "ObjectName", "o=portal"));
		admin.processRequest(request(session, "legacy_action", "SelectLegacySchemeOperation", "Submit", "x", "Operation", "Create a new Object"));
		admin.processRequest(request(session, "ConfigDataForm", "1", "ConfigurableSubmit", "x", "Name", "", "Scheme Priority", "1"));
		String page = getData(admin, request(session));
		assertTrue(page, page.contains("You must specify a name."));

		admin.processRequest(request(session, "ConfigDataForm", "1", "ConfigurableSubmit", "x", "Name", "Main", "Scheme Priority", "1"));
		Inheritance read = new Inheritance();
		read.setBaseDirectoryObject("o=portal");
		read.readAll(AdminPortal.connection(), ConfigManager.getPCOID(), true, true, true);
		Vector schemes = read.getObjectSchemes();
		assertEquals(1, schemes.size());
		assertEquals("Main", ((Scheme) schemes.get(0)).getName());
	}
}
