package com.novell.nps.gadgets.citrix;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** The Citrix gadget writes the client applet for the browser with the configured credentials among its parameters. */
public class CitrixGadgetTest
{
	@Test
	public void writesTheClientWithConfiguredCredentials() throws Exception
	{
		PortalSession session = session();
		CitrixGadget gadget = start(new CitrixGadget(), session, "LOGINMETHOD", "Configured", "Username", "jdoe", "Password", "pw1",
			"WIDTH", "800", "CITRIXCODEBASE", "http://127.0.0.1:8080/ica");
		String page = getData(gadget, request(session));
		assertTrue(page, page.contains("<WIDTH>800</WIDTH>") && page.contains("JICAEngJ.cab")
			&& page.contains("<NAME>Username</NAME><VALUE>jdoe</VALUE>"));
	}
}
