/*
 * Drives PortalGroupAdmin directly through the gadget harness under an administrator's session. It
 * opens the create step, posts a filter with an unbalanced parenthesis and expects the parse
 * message on the drawn page. It then posts the same name with a balanced filter and reads the
 * group back from the directory.
 */
package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.PortalGroupConfig;
import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** The administrator creates a portal group from a filter; a filter that does not parse gets its message. */
public class PortalGroupAdminTest
{
	@Test
	public void createsAPortalGroup() throws Exception
	{
		PortalSession session = AdminPortal.login();
		PortalGroupAdmin admin = start(new PortalGroupAdmin(), session);
		admin.processRequest(request(session, "portal_group_action", "ConfigurePortalGroups", "Create", "x"));
		// "(sn=Doe" lacks its closing parenthesis, so the filter fails to parse.
		admin.processRequest(request(session, "portal_group_action", "CreatePortalGroupObject", "Create", "x", "Name", "Does", "FilterString", "(sn=Doe"));
		// A plain request from the same session draws the page left by the previous post.
		String page = getData(admin, request(session));
		assertTrue(page, page.contains("Expected a closing ')'"));

		admin.processRequest(request(session, "portal_group_action", "CreatePortalGroupObject", "Create", "x", "Name", "Does", "FilterString", "(sn=Doe)"));
		// Reading cn=Does straight from the directory checks what was stored, not only what the
		// page shows.
		PortalGroupConfig group = new PortalGroupConfig(AdminPortal.connection(), "cn=Does,o=portal", ConfigManager.getPCOID());
		assertEquals("(sn=Doe)", group.getFilterString());
		assertTrue(getData(admin, request(session)).contains("SavedCreatedPortalGroupObject"));
	}
}
