package com.novell.nps.gadgets.admin;

import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;

import org.junit.Test;

/**
 * Over HTTP through PortalServlet on the README's start: the admin's page holds the AdminGadget.
 */
public class AdminPageTest
{
	@Test
	public void adminPageHoldsAdminGadget() throws Exception
	{
		Browser.start();
		try
		{
			Browser admin = new Browser();
			String page = admin.login("admin", "admin");
			assertTrue(page, page.contains("name=\"EnterAdmin\""));
		}
		finally
		{
			Browser.server.stop();
		}
	}
}
