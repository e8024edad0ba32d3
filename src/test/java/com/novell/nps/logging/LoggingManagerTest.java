package com.novell.nps.logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The portal uptime string counts the time since the logging manager was started.
 */
public class LoggingManagerTest
{
	@Test
	public void uptimeStringCountsTheSecondsSinceTheStart() throws Exception
	{
		new LoggingManager();
		Thread.sleep(1500);
		assertEquals("00:00:00:01", LoggingManager.getPortalUptimeString());
	}
}
