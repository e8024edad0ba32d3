package com.novell.nps.gadgets.register;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;

import com.novell.nps.gadgets.admin.AdminPortal;
import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** A user whose directory entry lacks the configured attribute is sent to the registration page; one who has it is not. */
public class RegisterGadgetTest
{
	@Test
	public void redirectsUsersWithoutTheAttribute() throws Exception
	{
		PortalSession session = AdminPortal.login();
		RegisterGadget gadget = start(new RegisterGadget(), session, "REDIRHREF", "/register.html", "REDIRATTRIBUTE", "mail");
		assertEquals("<REDIRGADGET><HREF>/register.html</HREF></REDIRGADGET>", getData(gadget, request(session)));
		gadget = start(new RegisterGadget(), session, "REDIRHREF", "/register.html", "REDIRATTRIBUTE", "sn");
		assertEquals("", getData(gadget, request(session)));
	}
}
