/*
 * Drives LegacyAdmin directly with GadgetHarness requests in the order its screens come: choose
 * schemes, select an object, choose an operation, then post the form. The first test checks the
 * stored result by reading o=portal's schemes through Inheritance on AdminPortal's connection. The
 * second first creates a locality as cn=admin over its own connection and logs out before the
 * admin screens are driven.
 */
package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Arrays;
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
		// The scheme form is posted with an empty Name and priority 1.
		admin.processRequest(request(session, "ConfigDataForm", "1", "ConfigurableSubmit", "x", "Name", "", "Scheme Priority", "1"));
		String page = getData(admin, request(session));
		assertTrue(page, page.contains("You must specify a name."));

		admin.processRequest(request(session, "ConfigDataForm", "1", "ConfigurableSubmit", "x", "Name", "Main", "Scheme Priority", "1"));
		Inheritance read = new Inheritance();
		read.setBaseDirectoryObject("o=portal");
		// Reads the schemes stored on o=portal directly, not through the admin screens.
		read.readAll(AdminPortal.connection(), ConfigManager.getPCOID(), true, true, true);
		Vector schemes = read.getObjectSchemes();
		// Exactly one scheme must be stored, so the refused post saved nothing.
		assertEquals(1, schemes.size());
		assertEquals("Main", ((Scheme) schemes.get(0)).getName());
	}

	/** a locality's branding schemes offer their deletion, as other containers' do */
	@Test
	public void aLocalityOffersToDeleteItsBrandingScheme() throws Exception
	{
		PortalSession session = AdminPortal.login();
		PortalConnection ldap = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		ldap.login();
		Vector attributes = new Vector();
		// The naming attribute l carries the value north, matching the DN l=north,o=portal.
		attributes.add(new PortalObjectAttribute("l", 1, new Vector(Arrays.asList("north"))));
		ldap.createObject("l=north,o=portal", "locality", attributes);
		ldap.logout();
		LegacyAdmin admin = start(new LegacyAdmin(), session);
		// The branding schemes setup is chosen instead of object schemes.
		admin.processRequest(request(session, "legacy_action", "ConfigureLegacySchemes", "SetupBrandingSchemes", "x"));
		admin.processRequest(request(session, "legacy_action", "SelectLegacySchemeObject", "ObjectName", "l=north,o=portal"));
		String page = getData(admin, request(session));
		assertTrue(page, page.contains("Create the Branding") && page.contains("Delete the Branding"));
	}
}
