/*
 * Each test drives UserAdminGadget through an administrator session and renders it once before
 * posting any form. Every post carries an ADMIN_STATE value that picks the step the fields belong
 * to, and getData re-renders the page that the assertions read. One test checks the created entry
 * both in the directory and by logging in as it.
 */
package com.novell.nps.gadgets.ldapAdmin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.gadgets.admin.AdminPortal;
import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** The administrator creates a user in the directory from the shipped layout; two differing passwords are refused. */
public class UserAdminGadgetTest
{
	@Test
	public void createsAUser() throws Exception
	{
		PortalSession session = AdminPortal.login();
		UserAdminGadget admin = start(new UserAdminGadget(), session);
		getData(admin, request(session));
		// State 0 with CreateObject and ObjectType User opens the creation form, whose fields are
		// then posted with state 2.
		admin.processRequest(request(session, "ADMIN_STATE", "0", "CreateObject", "x", "ObjectType", "User"));
		// PasswordName1 and PasswordName2 differ ("pw" against "wp"), so the page is expected to
		// report the mismatch.
		admin.processRequest(request(session, "ADMIN_STATE", "2", "Create", "x", "CommonName", "asmith", "1:Surname", "Smith", "PasswordName1", "pw", "PasswordName2", "wp"));
		String page = getData(admin, request(session));
		assertTrue(page, page.contains("The two passwords did not match."));

		admin.processRequest(request(session, "ADMIN_STATE", "2", "Create", "x", "CommonName", "asmith", "1:Surname", "Smith", "PasswordName1", "pw", "PasswordName2", "pw"));
		// The surname posted as "1:Surname" is read back from the new entry's sn attribute through
		// the administrator's connection.
		assertEquals("Smith", AdminPortal.connection().readStringAttribute("cn=asmith,o=portal", "sn"));
		// Logging in as cn=asmith with "pw" uses the password stored by the successful create.
		new PortalConnection(ConfigManager.getPortalDirectory(), "cn=asmith,o=portal", "pw").login();
	}

	/** the browser's back entry, as the page lists it, goes up one container */
	@Test
	public void backEntryGoesUp() throws Exception
	{
		PortalSession session = AdminPortal.login();
		UserAdminGadget admin = start(new UserAdminGadget(), session);
		getData(admin, request(session));
		// "Back" is the Containers value the page lists for going up, so after entering ou=sales
		// the page should no longer show it.
		admin.processRequest(request(session, "ADMIN_STATE", "0", "ChangeContext", "x", "Containers", "ou=sales"));
		assertTrue(getData(admin, request(session)).contains("ou=sales"));
		admin.processRequest(request(session, "ADMIN_STATE", "0", "ChangeContext", "x", "Containers", "Back"));
		String page = getData(admin, request(session));
		assertFalse(page, page.contains("ou=sales"));
	}
}
