/*
 * ConfigManager is set up with one portal location, and system properties give this server the
 * same address and port. Only the logged-in-user statistics bean is created. After a login event
 * is posted for the harness session, the gadget's page is polled until it reports one user on
 * 127.0.0.1.
 */
package com.novell.nps.gadgets.statistics;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.PCO;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalLoginEvent;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.statistics.StatBroker;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The statistics gadget shows, for this portal server of the configuration, the users logged in. */
public class PortalStatsGadgetTest
{
	@Test
	public void showsLoggedInUsersOfThisServer() throws Exception
	{
		PCO pco = new PCO();
		Vector locations = new Vector();
		locations.add("http://127.0.0.1:8080/nps/servlet/portal");
		pco.setLocation(locations);
		pco.setConfigSettings(new ConfigSettings());
		ConfigManager.init(pco);
		// this server's address and port among the locations
		System.setProperty("com.novell.nps.instanceIPAddress", "127.0.0.1");
		System.setProperty("com.novell.nps.directHttpPort", "8080");
		// This runs after the properties are set, so the local location is looked up with them.
		ConfigManager.updateLocalPortalLocation();
		StatBroker.CreateStatBeanInstances(Arrays.asList(new String[] {"com.novell.nps.statistics.statBeans.PortalLoggedInUserStatBean"}));

		PortalSession session = session();
		// This login is the one that the logged-in count of 1 reflects.
		PortalEventManager.postEvent(new PortalLoginEvent(session));
		PortalStatsGadget gadget = start(new PortalStatsGadget(), session);
		String page = "";
		// At most 50 tries, 100 ms apart (about 5 seconds), because the count is not expected to
		// appear at once.
		for (int i = 0; i < 50 && !page.contains("<LoggedInUsers>1<"); i++)
		{
			Thread.sleep(100);
			page = getData(gadget, request(session));
		}
		assertTrue(page, page.contains("127.0.0.1") && page.contains("<LoggedInUsers>1<"));
	}
}
