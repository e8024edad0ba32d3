package com.novell.nps.gadgets.changePassword;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.sso.PortalSecretStoreImpl;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.gadgets.admin.AdminPortal;
import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** A user changes the password in the directory and the secret store; two differing new passwords are refused. */
public class ChangePasswordGadgetTest
{
	@Test
	public void changesThePasswordInTheDirectory() throws Exception
	{
		PortalSession session = AdminPortal.login();
		ChangePasswordGadget gadget = start(new ChangePasswordGadget(), session);
		gadget.processRequest(request(session, "promptUser", "x"));
		gadget.processRequest(request(session, "change", "x", "oldPassword", "jdoe", "newPassword1", "n3w", "newPassword2", "n4w"));
		String page = getData(gadget, request(session));
		assertTrue(page, page.contains("You must enter the same new password twice."));

		gadget.processRequest(request(session, "change", "x", "oldPassword", "jdoe", "newPassword1", "N3w", "newPassword2", "N3w"));
		new PortalConnection(ConfigManager.getPortalDirectory(), "cn=jdoe,o=portal", "N3w").login();
		assertTrue(getData(gadget, request(session)).contains("Success"));
		// the secret store opens with the new password, as the next login opens it
		new PortalSecretStoreImpl().initializeAuthMgr(session, "N3w", 1);
	}
}
