/*
 * Writes a properties file to a temporary folder, points ConfigManager at it, starts Debug, logs
 * messages and reads the log file back. Debug hands its entries to the event dispatcher, so the
 * file fills after the log call has returned. For that reason one test polls the file, and the
 * other waits for a marker event before reading.
 */
package com.novell.nps.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.event.DefaultPortalEventImpl;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * With System.Logging on, Debug writes the messages of its priority and above to its log file,
 * through the event dispatcher, and leaves out the lower ones.
 */
public class DebugTest
{
	@Test
	public void writesMessagesOfItsPriorityToTheLogFile() throws Exception
	{
		File dir = Files.createTempDirectory("debug").toFile();
		File log = new File(dir, "debug.xml");
		Properties settings = new Properties();
		settings.setProperty("System.Logging", "true");
		// With medium as the threshold, the low message is dropped and the high one is written.
		settings.setProperty("System.Logging.Priority", "medium");
		settings.setProperty("System.Logging.Output", "file");
		settings.setProperty("System.Logging.File", log.getPath());
		File file = new File(dir, "PortalServlet.properties");
		try (OutputStream out = new FileOutputStream(file))
		{
			settings.store(out, null);
		}
		// Set before Debug.init, so that init finds logging turned on with file output.
		ConfigManager.setProperties(file.getPath());
		Debug.init();
		try
		{
			Debug.log("DebugTest", Debug.LOG_LOW, "low message");
			Debug.log("DebugTest", Debug.LOG_HIGH, "high message");
			String text = "";
			// Polls every 100 ms, up to 50 times (about five seconds in all), flushing before each
			// read, until the high message shows up.
			for (int i = 0; i < 50 && !text.contains("high message"); i++)
			{
				Thread.sleep(100);
				Debug.flush();
				text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
			}
			assertTrue(text, text.startsWith("<?xml") && text.contains("<entry src=\"DebugTest\"><![CDATA[") && text.contains("high message]]></entry>"));
			assertFalse(text, text.contains("low message"));
		}
		finally
		{
			// deinit runs even when an assertion fails, so a failed check does not leave Debug
			// running for the next test.
			Debug.deinit();
		}
	}

	@Test
	public void deinitWritesTheEntriesLoggedBeforeLoggingWasTurnedOff() throws Exception
	{
		File dir = Files.createTempDirectory("debug").toFile();
		File log = new File(dir, "debug.xml");
		Properties settings = new Properties();
		settings.setProperty("System.Logging", "true");
		settings.setProperty("System.Logging.Output", "file");
		settings.setProperty("System.Logging.File", log.getPath());
		File file = new File(dir, "PortalServlet.properties");
		try (OutputStream out = new FileOutputStream(file))
		{
			settings.store(out, null);
		}
		ConfigManager.setProperties(file.getPath());
		Debug.init();
		// The dispatcher hands events out in order, so once the marker arrives the entry is written.
		CountDownLatch written = new CountDownLatch(1);
		PortalEvent marker = new DefaultPortalEventImpl() {};
		// Listens on the marker's own class name, which the anonymous subclass makes unique to
		// this test.
		PortalEventManager.registerEventListener(event -> written.countDown(), marker.getClass().getName());
		Debug.log("DebugTest", Debug.LOG_HIGH, "entry before logging is turned off");
		PortalEventManager.postEvent(marker);
		assertTrue(written.await(5, TimeUnit.SECONDS));
		// Logging is turned off before deinit, yet the entry logged earlier must still reach the
		// file.
		Debug.setLoggingFlag(false);
		Debug.deinit();
		// The file is read once, without polling, because deinit has already returned.
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("entry before logging is turned off]]></entry>"));
	}
}
