package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.DynamicGroupConfig;
import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** The administrator creates a dynamic group from a search; one without a filter gets its message. */
public class DynamicGroupAdminTest
{
	@Test
	public void createsADynamicGroup() throws Exception
	{
		PortalSession session = AdminPortal.login();
		DynamicGroupAdmin admin = start(new DynamicGroupAdmin(), session);
		admin.processRequest(request(session, "dynamic_group_action", "ConfigureDynamicGroups", "Create", "x"));
		admin.processRequest(request(session, "dynamic_group_action", "CreateDynamicGroupObject", "Create", "x", "Name", "Does", "FilterString", ""));
		String page = getData(admin, request(session));
		assertTrue(page, page.contains("You must specify a filter string"));

		admin.processRequest(request(session, "dynamic_group_action", "CreateDynamicGroupObject", "Create", "x", "Name", "Does", "FilterString", "(sn=Doe)", "Container", "o=portal"));
		DynamicGroupConfig group = new DynamicGroupConfig(AdminPortal.connection(), "cn=Does,o=portal", ConfigManager.getPCOID());
		assertEquals("Does", group.getName());
		assertEquals("ldap:///o=portal??sub?(sn=Doe)", group.getQueryStringList().get(0));
		assertTrue(getData(admin, request(session)).contains("SavedCreatedDynamicGroupObject"));
	}
}
