/*
 * Drives PCOAdmin directly. A refused add, o=portal, is checked on the screen. A valid add,
 * cn=admin, is checked both in the directory through PCO.getAdminAccess and on the list screen the
 * admin returns to.
 */
package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.PCO;
import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** The administrator makes another user a portal administrator; an object that is no user is refused. */
public class PCOAdminTest
{
	@Test
	public void addsAPortalAdministrator() throws Exception
	{
		PortalSession session = AdminPortal.login();
		PCOAdmin admin = start(new PCOAdmin(), session);
		admin.processRequest(request(session, "portal_action", "EditPortalAdministrators", "Add", "x"));
		// A container's DN is offered where a user is expected.
		admin.processRequest(request(session, "portal_action", "AddPortalAdministrator", "OK", "x", "ObjectName", "o=portal"));
		String page = getData(admin, request(session));
		assertTrue(page, page.contains("o=portal is not a User"));

		admin.processRequest(request(session, "portal_action", "AddPortalAdministrator", "OK", "x", "ObjectName", "cn=admin,o=portal"));
		// Access is read from the configuration object itself, not from the page.
		assertTrue(PCO.getAdminAccess(AdminPortal.connection(), ConfigManager.getPCOFDN(), "cn=admin,o=portal"));
		page = getData(admin, request(session));
		assertTrue(page, page.contains("EditPortalAdministrators") && page.contains("cn=admin,o=portal"));
	}
}
