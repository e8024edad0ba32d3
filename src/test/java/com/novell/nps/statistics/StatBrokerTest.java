package com.novell.nps.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalRequestBeginEvent;
import com.novell.nps.event.PortalStartupEvent;
import com.novell.nps.gadgets.GadgetHarness;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * A stat bean named by its class is created, its Stat properties are published by name, and
 * their values follow the portal events the bean listens to.
 */
public class StatBrokerTest
{
	@Test
	public void statBeanNamedByClassPublishesItsStats() throws Exception
	{
		Vector configs = StatBroker.CreateStatBeanInstances(
			Arrays.asList(new String[] { "com.novell.nps.statistics.statBeans.PortalUptimeStatBean" }));

		BeanConfiguration config = (BeanConfiguration) configs.get(0);
		assertEquals("com.novell.nps.statistics.statBeans.PortalUptimeStatBean", config.getName());
		assertEquals(2, config.getConfigurableBeanEntities().size());

		PortalEventManager.postEvent(new PortalStartupEvent());
		long uptime = Long.MAX_VALUE;
		for (int i = 0; i < 50 && uptime > 60000; i++)
		{
			Thread.sleep(100);
			uptime = ((Long) StatBroker.getCurrentStatValue("portalUptime")).longValue();
		}
		assertTrue("uptime " + uptime, uptime >= 0 && uptime < 60000);
		assertTrue(((String) StatBroker.getCurrentStatValue("portalUptimeString")).startsWith("00:00:"));
	}

	/** Other servers read the stats through StatsReader, bound in the local RMI registry. */
	@Test
	public void statsReaderAnswersThroughTheLocalRegistry() throws Exception
	{
		java.rmi.registry.LocateRegistry.createRegistry(java.rmi.registry.Registry.REGISTRY_PORT);
		StatBroker.CreateStatBeanInstances(
			Arrays.asList(new String[] { "com.novell.nps.statistics.statBeans.PortalUptimeStatBean" }));
		PortalEventManager.postEvent(new PortalStartupEvent());
		StatsReaderImpl.init();

		StatsReader reader = (StatsReader) com.novell.nps.rmi.RMIBroker.getRemoteObject("localhost",
			"com.novell.nps.statistics.StatsReader");
		Object uptime = null;
		for (int i = 0; i < 50 && uptime == null; i++)
		{
			Thread.sleep(100);
			uptime = reader.getCurrentStatValue("portalUptime");
		}
		assertTrue(String.valueOf(uptime), uptime instanceof Long);
	}

	/** A user whose first request has begun but not ended is listed, with times not yet known. */
	@Test
	public void userAccessTimesListAUserWhoseFirstRequestRuns() throws Exception
	{
		StatBroker.CreateStatBeanInstances(
			Arrays.asList(new String[] { "com.novell.nps.statistics.statBeans.PortalAccessStatBean" }));
		PortalEventManager.postEvent(new PortalRequestBeginEvent(GadgetHarness.session()));
		Vector users = null;
		for (int i = 0; i < 50 && (users == null || users.size() == 0); i++)
		{
			Thread.sleep(100);
			users = (Vector) StatBroker.getCurrentStatValue("userAvgPortalAccessTimes");
		}
		assertEquals(1, users.size());
		assertEquals("[jdoe, null, Unknown, Unknown, Unknown, 1, Unknown]", Arrays.toString((String[]) users.get(0)));
	}
}
