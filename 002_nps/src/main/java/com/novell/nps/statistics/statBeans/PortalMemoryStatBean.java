/*
 * Reports the share of JVM memory that is free as a percentage, and posts a
 * MemoryThresholdChangeEvent whenever that percentage crosses a configured threshold in either
 * direction. init loads three configuration entries into the Stat's statConfigs, using text from
 * the ConfigManager resource bundle. It also starts a MemoryThresholdCheck on its own thread,
 * handing it this bean. getPortalFreeMemoryPercent recomputes the percentage and then runs the
 * threshold check, which compares it with the stored aboveThreshold state so each crossing fires
 * one event. shutdown only clears the static runThread flag.
 */
package com.novell.nps.statistics.statBeans;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.MemoryThresholdChangeEvent;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.statistics.EntityProperty;
import com.novell.nps.statistics.Stat;
import com.novell.nps.statistics.StatBean;

import java.io.IOException;
import java.io.Serializable;
import java.util.ResourceBundle;

public class PortalMemoryStatBean extends StatBean implements Serializable
{

	/*
	* Usual init(), shutdown(), constructor stuff.
	*/
	public PortalMemoryStatBean()
	{
		init();
	}

	public void init()
	{
		// The resource bundle supplies the range and description texts shown for each
		// configuration entry.
		ResourceBundle res = ConfigManager.getResourceBundle();

		portalFreeMemoryPercent = new Stat("portalFreeMemoryPercent", new Long(0));

		portalFreeMemoryPercent.statConfigs.put(	
			"Threshold",
			new EntityProperty(
				"Threshold",
				new Long(10),
				new Long(10),
				res.getString("1to100percent"),
				res.getString("ThresholdDescription")
				)
			);

		// The threshold check in this class reads only DoThresholdCheck and Threshold; this delay
		// entry is not read here.
		portalFreeMemoryPercent.statConfigs.put(	
			"ThresholdCheckDelayInMs",
			new EntityProperty(
				"ThresholdCheckDelayInMs",
				new Long(60000),
				new Long(60000),
				res.getString("Zeroto1million"),
				res.getString("ThresholdCheckDelayInMsDescription")
				)
			);

		portalFreeMemoryPercent.statConfigs.put(	
			"DoThresholdCheck",
			new EntityProperty(
				"DoThresholdCheck",
				new Boolean(true),
				new Boolean(true),
				res.getString("YesOrNo"),
				res.getString("DoThresholdCheckDescription")
				)
			);

		/*
		** Start the memory threshold check thread, if not already running.
		*/
		if (memThreshChecker == null)
		{
			memThreshChecker = new MemoryThresholdCheck(this);
			if (memThreshChecker != null)
			{
				thread = new Thread(memThreshChecker);

				if (thread != null)
				{
					try
					{
						// runThread is static and shared by all instances, so a second bean still
						// creates its own MemoryThresholdCheck and Thread but does not start them
						// while the flag is already set.
						if (!runThread)
						{
							runThread = true;
							thread.start();
						}
					}
					catch(IllegalThreadStateException e)
					{
						Debug.log("PortalMemoryStatBean", Debug.LOG_MED, e);
						Debug.log("PortalMemoryStatBean", Debug.LOG_MED, "\nThe class PortalMemoryStatBean had an Illegal Thread State exception.");
					}
				}
			}
		}

	} // init()

	/**
	 * Clearing the flag neither interrupts nor joins the thread, and because the flag is static it
	 * applies to every instance at once.
	 */
	public void shutdown()
	{
		// Shutdown the memory threshold check thread, if running.
		runThread = false;

	} // shutdown()
	/*
	** Variables.
	*/
	protected long amountOfFreeMemory = 0;
	protected long totalMemory = 0;
	protected Stat portalFreeMemoryPercent = null;

	// Holds true if all checked free memory is above the threshold.  False if one is below.
	protected boolean aboveThreshold = true;

	// This turns on (true) or off (false) the memory threshold checking.
	protected static boolean runThread = false;

	/**
	 * Transient fields are skipped by serialization, so a deserialized bean holds no checker or
	 * thread reference until init runs again.
	 */
	transient MemoryThresholdCheck memThreshChecker = null;
	transient Thread thread;
	/**
	* Method to get the percentage of total memory in the portal that is currently free.
	*
	* @return 	the Stat object containing the statistic information.
	*/
	public Stat getPortalFreeMemoryPercent()
	{
		Runtime runtimeInfo = Runtime.getRuntime();
		// Free memory is divided by total memory, scaled to percent and truncated toward zero; for
		// example 30 MB free of 120 MB total gives 25.
		portalFreeMemoryPercent.value = new Long((long)(100 * ((float)runtimeInfo.freeMemory() / (float)runtimeInfo.totalMemory())));

		// The check runs on every read, so simply calling this getter can post a threshold event.
		checkPortalPercentOfFreeMemThreshold();
	
		return portalFreeMemoryPercent;
	} // getPortalFreeMemoryPercent()	
	protected boolean checkPortalPercentOfFreeMemThreshold()
	{
		EntityProperty doCheck = null;
		EntityProperty threshold = null;
		MemoryThresholdChangeEvent memoryThreshChngEvent = null;

		if (portalFreeMemoryPercent.statConfigs != null)
		{
			doCheck = (EntityProperty)portalFreeMemoryPercent.statConfigs.get("DoThresholdCheck");
			// With DoThresholdCheck false the method returns false without touching aboveThreshold
			// or posting anything; a missing entry counts as enabled.
			if ((doCheck != null) && (((Boolean)doCheck.getValue()).booleanValue() == false))
			{
				// Threshold checking is turned off.
				return false;
			}

			threshold = (EntityProperty)portalFreeMemoryPercent.statConfigs.get("Threshold");
			if (threshold != null)
			{
				// Only a change of side fires an event: with threshold 10 and the state above, a
				// reading of 9 fires a below event. Later readings of 9 fire nothing until a
				// reading of 11 fires an above event, and a reading of exactly 10 never changes
				// the state.
				if (aboveThreshold == true)
				{
					// If above threshold, detect if we crossed the threshold.
					if (((Long)portalFreeMemoryPercent.value).longValue() < ((Long)threshold.getValue()).longValue())
					{
						aboveThreshold = false;

						// Fire off an event because the threshold was crossed.
						memoryThreshChngEvent = new MemoryThresholdChangeEvent();
						memoryThreshChngEvent.aboveThreshold = false;
						memoryThreshChngEvent.eventTriggerValue = ((Long)portalFreeMemoryPercent.value).longValue();
						memoryThreshChngEvent.thresholdValue = ((Long)threshold.getValue()).longValue();
                        PortalEventManager.postEvent(memoryThreshChngEvent);
					}
				}
				else
				{
					// If below threshold, detect if we crossed the threshold.
					if (((Long)portalFreeMemoryPercent.value).longValue() > ((Long)threshold.getValue()).longValue())
					{
						aboveThreshold = true;

						// Fire off an event because the threshold was crossed.
						memoryThreshChngEvent = new MemoryThresholdChangeEvent();
						memoryThreshChngEvent.aboveThreshold = true;
						memoryThreshChngEvent.eventTriggerValue = ((Long)portalFreeMemoryPercent.value).longValue();
						memoryThreshChngEvent.thresholdValue = ((Long)threshold.getValue()).longValue();
                        PortalEventManager.postEvent(memoryThreshChngEvent);
					}
				}
			}
		}

		// This is true before any crossing has been seen, and it stays unchanged when statConfigs
		// or the Threshold entry is missing.
		return aboveThreshold;
	} // checkPortalPercentOfFreeMemThreshold()
	/*
	* This main is here to allow direct testing of this class.
	*
	* If you cut/paste/modify this for some other class, the
	*	resulting threads will keep the VM running.  There is
	* a "System.in.read" wait that demands input from the user
	* on the command line to force a shutdown.
	*/
	public static void main(String args[])
	{
		PortalMemoryStatBean pmsb = new PortalMemoryStatBean();

		System.out.println("\nPercent of total mem that is currently free = " + pmsb.getPortalFreeMemoryPercent());

		System.out.println("\n\nPress the return key to shut down the thread."); 
		try { System.in.read(); } catch(IOException e) {}
		System.out.println("\n About to shut down.");
		pmsb.shutdown();
	} // main()	
}
