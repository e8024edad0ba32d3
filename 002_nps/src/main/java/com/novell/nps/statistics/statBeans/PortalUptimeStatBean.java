/*
 * Tracks how long the portal has been running by storing the timestamp of the received startup
 * event as a shared start time and measuring the current clock against it. init registers this
 * object for PortalStartupEvent and creates the two Stat objects, and shutdown unregisters it.
 * getPortalUptime gives elapsed milliseconds, and getPortalUptimeString formats that same value as
 * zero-padded days, hours, minutes and seconds.
 */
package com.novell.nps.statistics.statBeans;

import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.statistics.Stat;
import com.novell.nps.statistics.StatBean;

/**
*
* This is a Stats Bean class (StatBean) that maintains statistics about how long the portal has been
*	up, in various ways.
*
* Keeps a statistic that is the milliseconds since the portal started up
*	and the string version of it in the format: <br>
*	"dd:hh:mm:ss"
**/
public class PortalUptimeStatBean extends StatBean implements PortalEventListener
{
	/*
	* Usual init(), shutdown(), constructor stuff.
	*/
	public PortalUptimeStatBean()
	{
		init();
	}

	public void init()
	{
		// Register for the PortalStartup Event to get the portal's up time.
		PortalEventManager.registerEventListener(this, "com.novell.nps.event.PortalStartupEvent");

		// Do initial setup of stats.
		portalUptime = new Stat("portalUptime", new Long(0));		
		portalUptimeString = new Stat("portalUptimeString", new String());		

	} // init()

	public void shutdown()
	{
		// Unregister the PortalEventListener interfaces.
		PortalEventManager.unRegisterEventListener(this, "com.novell.nps.event.PortalStartupEvent");
		
	} // shutdown()

	/**
	 * Static, so one start time is shared by every instance; 0 means no event has been received
	 * yet.
	 */
	private static long portalStartupTime = 0;
	protected Stat portalUptime = null;
	protected Stat portalUptimeString = null;	
	/**
	* Method to get the current up time of the portal.
	*
	* @return 	the Stat object holding the number of milliseconds since the portal started up.
	*/
	public Stat getPortalUptime()
	{
		if (portalStartupTime == 0)
		{
			Debug.log("PortalUptimeStatBean", Debug.LOG_MED, "\n The Portal Startup Time is not available.");

			// Return a non-null, but probably inaccurate result.
			portalUptime.value = new Long(0);
			return portalUptime;
		}

		portalUptime.value = new Long(System.currentTimeMillis() - portalStartupTime);
		return portalUptime;		
	} // getPortalUptime()	
	/**
	* Method to get a concise stringified version of the current up time of the portal.
	*
	* @return 	the Stat object holding the up time as "dd:hh:mm:ss", or null if the startup time is not available.
	*/
	public Stat getPortalUptimeString()
	{
		long days = 0;
		long hours = 0;
		long minutes = 0;
		long seconds = 0;

		if (portalStartupTime == 0)
		{
			Debug.log("PortalUptimeStatBean", Debug.LOG_MED, "\n The Portal Startup Time is not available.");

			// A null value marks the missing start time here, whereas getPortalUptime always
			// returns a number.
			portalUptimeString.value = null;
		}
		else
		{
			long thePortalUptime = ((Long)(getPortalUptime().value)).longValue();

			// Each unit is the whole count of the unit divided down from milliseconds, reduced
			// modulo its range; for example 93784000 ms gives 1 day, 2 hours, 3 minutes and 4
			// seconds, formatted as 01:02:03:04.
			days = (thePortalUptime / 1000 / 60 / 60 / 24);
			hours = ((thePortalUptime / 1000 / 60 / 60) % 24);
			minutes = ((thePortalUptime / 1000 / 60) % 60);
			seconds = ((thePortalUptime / 1000) % 60);

			String daysStr = String.valueOf(days);
			String hoursStr = String.valueOf(hours);
			String minutesStr = String.valueOf(minutes);
			String secondsStr = String.valueOf(seconds);

			// Only one-digit values get a leading zero, so a count of 100 days prints in full as
			// 100.
			if (daysStr.length() == 1)
				daysStr = "0" + daysStr;

			if (hoursStr.length() == 1)
				hoursStr = "0" + hoursStr;

			if (minutesStr.length() == 1)
				minutesStr = "0" + minutesStr;

			if (secondsStr.length() == 1)
				secondsStr = "0" + secondsStr;

			StringBuffer sb = new StringBuffer();
			sb.append(daysStr);
			sb.append(":");
			sb.append(hoursStr);
			sb.append(":");
			sb.append(minutesStr);
			sb.append(":");
			sb.append(secondsStr);

			portalUptimeString.value = sb.toString();
		}

		return portalUptimeString;		
	} // getPortalUptimeString()
	/**
	* Portal Event handling method.
	* 
	* @param		the PortalEvent object containing the event and information about the event.
	*/
	public void onPortalEvent(PortalEvent event)
	{
		// Whatever event arrives sets the start time; registration limits delivery to
		// PortalStartupEvent, so a later startup event resets the uptime.
		portalStartupTime = event.getTimeStamp();
	} // onPortalEvent()	
}
