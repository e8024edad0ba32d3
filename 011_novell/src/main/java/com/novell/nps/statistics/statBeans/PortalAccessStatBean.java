/*
 * Listens for portal request-begin, request-end and session-timeout events and turns them into
 * access statistics. A begin event stamps the session and bumps its access count, and the matching
 * end event computes the elapsed time. That time feeds per-session last, minimum, maximum and
 * average figures kept as session attributes, a global count and average, and a five-minute set of
 * one-minute StatWindows. The Stat objects and session table are static and shared by every
 * instance. The global average is checked against a configurable threshold, and an event is posted
 * when it crosses that threshold.
 */
package com.novell.nps.statistics.statBeans;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalAveAccessThresholdEvent;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalRequestBeginEvent;
import com.novell.nps.event.PortalRequestEndEvent;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.sessionManager.PortalSessionTimeoutEvent;
import com.novell.nps.statistics.EntityProperty;
import com.novell.nps.statistics.Stat;
import com.novell.nps.statistics.StatBean;
import com.novell.nps.statistics.StatWindow;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Vector;

public class PortalAccessStatBean extends  StatBean implements PortalEventListener
{

public PortalAccessStatBean()
{
	// Construction registers the listeners and may start the checker thread, so each new instance
	// also replaces the shared static Stat objects.
	this.init();
}
transient ThresholdChecker threshChecker=null;
transient Thread t;
/**
 * Static, so only the first instance starts a ThresholdChecker thread; shutdown clears the flag,
 * after which a later instance may start another.
 */
protected static boolean runThread = false;

protected final static String DT =  "PortalStatsAccessBean:";

/******************************************************************************
Function: 	init
Description:Initialize any vars and register event listener for portal events.
			Called during construction.
******************************************************************************/
public void init()
{
	// Supplies the localized range labels and descriptions for the configurable properties below.
	ResourceBundle r = ConfigManager.getResourceBundle();

	//Register for our events.
	PortalEventManager.registerEventListener(this, "com.novell.nps.event.PortalRequestBeginEvent");	
	PortalEventManager.registerEventListener(this, "com.novell.nps.event.PortalRequestEndEvent");	
	PortalEventManager.registerEventListener(this, "com.novell.nps.sessionManager.PortalSessionTimeoutEvent");	
			
	//Init our statistic descriptors.
	portalAvgAccessTime = new Stat("portalAvgAccessTime", new Long(0));
	//Configure this statistic
	portalAvgAccessTime.statConfigs.put("ThresholdInMs", new EntityProperty("ThresholdInMs", 
		new Long(2000), new Long(2000), r.getString("Zeroto1million"), 
		r.getString("ThresholdInMsDescription")));

	// Each EntityProperty receives the same Long twice, along with a range label and a description
	// taken from the bundle.
	portalAvgAccessTime.statConfigs.put("ThresholdCheckDelayInMs", 
		new EntityProperty("ThresholdCheckDelayInMs", 
		new Long(60000), new Long(60000), r.getString("Zeroto1million"), 
		r.getString("ThresholdCheckDelayInMsDescription")));
	
	// When this property holds false, checkPortalAveAccessTimeThreshold returns false without
	// comparing anything or posting an event.
	portalAvgAccessTime.statConfigs.put("DoThresholdCheck", 
		new EntityProperty("DoThresholdCheck", new Boolean(true), new Boolean(true), 
		r.getString("YesOrNo"), r.getString("DoThresholdCheckDescription")));

	
	// Counts are held as Integer and the average as Long; recordPortalAccess casts to exactly
	// these types, so these initial values fix them.
	portalAccessCount = new Stat("portalAccessCount", new Integer(0));

	// Its value is replaced with XML text each time getPortalAccessWindow runs.
	portalAccessWindow = new Stat("portalAccessWindow", new String());

	userAvgPortalAccessTimes = new Stat("userAvgPortalAccessTimes", new Vector());

	//Spin the thread that will do threshold checking.
	this.threshChecker = new ThresholdChecker(this);

	if (this.threshChecker != null)
	{
		t = new Thread(this.threshChecker);

		try
		{
			// The static flag keeps a second instance from starting another checker thread; in
			// that case the Thread created above is left unstarted.
			if (this.t != null && !runThread)
			{
				this.runThread = true;
				this.t.start();
			}
		}
		catch(IllegalThreadStateException ex)
		{
				Debug.log("PortalAccessStatBean", Debug.LOG_MED, ex);
				Debug.log("PortalAccessStatBean", Debug.LOG_MED, "\nThe class PortalAccessStatBean had an Illegal Thread State exception.");		
		}
	}
}
/******************************************************************************
Function: 	shutdown
Description:Unregister the event listeners and stop the threshold checking thread.
******************************************************************************/
public void shutdown()
{
	//Release from the portal event manager.
	PortalEventManager.unRegisterEventListener(this, "com.novell.nps.event.PortalRequestBeginEvent");	
	// Unregisters the same three event names that init registered, so this instance stops
	// receiving events.
	PortalEventManager.unRegisterEventListener(this, "com.novell.nps.event.PortalRequestEndEvent");	
	PortalEventManager.unRegisterEventListener(this, "com.novell.nps.sessionManager.PortalSessionTimeoutEvent");	
			

	//Stop our threshold checking thread.
	this.runThread = false;
}
/******************************************************************************
Statistics that we manage, and return in our getStat method.
******************************************************************************/
protected static Stat portalAvgAccessTime = null;
protected static Stat portalAccessCount = null;
protected static Stat userAvgPortalAccessTimes = null;
protected static Stat portalAccessWindow = null;
/**
 * Starts true, so the first check that finds the average below the threshold posts a
 * below-threshold event; after that, events are posted only when the state flips.
 */
protected boolean aboveThreshold = true;

/******************************************************************************
Function: 	getPortalAvgAccessTime
Description:Return the central WRIs access time. timstamp difference between the 
			begin and end request pub events.
Parms: 		none.
Returns:    
******************************************************************************/
public Stat getPortalAvgAccessTime()
{
	// Reading the average also runs the threshold check, so events can be posted as a side effect
	// of this getter.
	this.checkPortalAveAccessTimeThreshold(); //Posts events if we're past threshold.
	
	return portalAvgAccessTime;
}
/******************************************************************************
Function: 	checkPortalAveAccessTimeThreshold
Description:Check our threshold.
Parms: 		None
Returns:    boolean: true if over the threshold.
******************************************************************************/
protected boolean checkPortalAveAccessTimeThreshold()
{
	if (this.portalAvgAccessTime.statConfigs != null)
	{
		EntityProperty doCheck = (EntityProperty)this.portalAvgAccessTime.statConfigs.get("DoThresholdCheck");
		if (doCheck != null && !((Boolean)doCheck.getValue()).booleanValue())
			return false; // We have turned off Thresholds for this stat.

		EntityProperty thresh = (EntityProperty)this.portalAvgAccessTime.statConfigs.get("ThresholdInMs");

		if (thresh != null)
		{
			// While the flag is set, only a value strictly below the threshold flips it; while
			// clear, only a value strictly above does. With threshold 2000: an average of 1500
			// posts a below event with trigger 1500, a later 2500 posts an above event, and
			// exactly 2000 posts nothing.
			if (this.aboveThreshold) // If this is true we only want to see if we have dropped below the threshold
			{		
				if (((Long)this.portalAvgAccessTime.value).longValue() < ((Long)thresh.getValue()).longValue())
				{
					this.aboveThreshold = false;
					PortalAveAccessThresholdEvent ev = new PortalAveAccessThresholdEvent();
					ev.aboveThreshold = false;
					ev.eventTriggerValue = ((Long)this.portalAvgAccessTime.value).longValue();
					ev.thresholdValue = ((Long)thresh.getValue()).longValue();
					PortalEventManager.postEvent(ev);
				}
			}
			else // If this is false we want to see if we have crossed the threshold
			{
				if (((Long)this.portalAvgAccessTime.value).longValue() > ((Long)thresh.getValue()).longValue())
				{
					this.aboveThreshold = true;
					PortalAveAccessThresholdEvent ev = new PortalAveAccessThresholdEvent();
					ev.aboveThreshold = true;
					ev.eventTriggerValue = ((Long)this.portalAvgAccessTime.value).longValue();
					ev.thresholdValue = ((Long)thresh.getValue()).longValue();
					PortalEventManager.postEvent(ev);
				}
			}
		}
	}
	// Returns the flag after any flip; if no threshold property exists, the flag is returned
	// unchanged.
	return aboveThreshold;
}

//Return the access stats of the last five minutes as XML.
public Stat getPortalAccessWindow()
{
	// Merges the windows born in the last five minutes into one StatWindow and stores its XML; the
	// tag carries total, min, max and count, but no average.
	portalAccessWindow.value = lastFiveMinSet.getStats().getXMLData("PortalAccessWindow");
	return portalAccessWindow;
}
/******************************************************************************
Function: 	getUserAvgPortalAccessTimes
Description:Return the central WRIs portal access times for all users
Parms: 		none.
Returns:    
******************************************************************************/
public Stat getUserAvgPortalAccessTimes()
{
	// Hashtable's own methods lock on the table, so holding this lock stops request events from
	// adding or removing sessions during the enumeration.
	synchronized (portalSessions)
	{
		// A new Vector is built on every call, so callers holding an earlier result keep their old
		// snapshot.
		userAvgPortalAccessTimes.value = new Vector();
		Enumeration e = portalSessions.elements();
		while (e.hasMoreElements()) 
		{
			PortalSession ps = (PortalSession)e.nextElement();
			if (ps != null)
			{
				// Row layout: user name, browser address attribute, last, minimum and maximum
				// duration, access count, then average duration.
				String s[] = new String[7];
				s[0] = ps.getUserName();
				s[1] = (String)ps.getAttribute("BROWSER_ADDR");
				s[2] = ps.getAttribute(this.LAST_ACCESS_TIME) != null ? ((Long)ps.getAttribute(this.LAST_ACCESS_TIME)).toString() : "Unknown";
				s[3] = ps.getAttribute(this.MIN_ACCESS_TIME) != null ? ((Long)ps.getAttribute(this.MIN_ACCESS_TIME)).toString() : "Unknown";
				s[4] = ps.getAttribute(this.MAX_ACCESS_TIME) != null ? ((Long)ps.getAttribute(this.MAX_ACCESS_TIME)).toString() : "Unknown";
				s[5] = ((Integer)ps.getAttribute(this.NUM_OF_ACCESSES)).toString();
				
				Long lLong = (Long)ps.getAttribute(this.AVE_ACCESS_TIME); 
				long aveTime = 0;
				if (lLong!= null)
					aveTime = lLong.longValue();
		
				// An absent or zero average is shown as Unknown, so a session whose requests
				// averaged 0 ms also reads Unknown.
				if(aveTime > 0)
					s[6] = String.valueOf(aveTime);
				else				
					s[6] = "Unknown";

			
				((Vector)(userAvgPortalAccessTimes.value)).addElement(s);
			}
		}	
	}

	return userAvgPortalAccessTimes;
};
/******************************************************************************
Function: 	getPortalAccessCount
Description:Return the number of portal accesses
Parms: 		none.
Returns:    
******************************************************************************/
public Stat getPortalAccessCount()
{
	return portalAccessCount;
	
}

/******************************************************************************
Portal Event Listener method.
******************************************************************************/
public void onPortalEvent(PortalEvent ev)
{

	// Events of any other type are ignored.
	if (ev instanceof PortalRequestBeginEvent)
	{
		recordPortalRequestBeginEvent((PortalRequestBeginEvent)ev);
	}
	else if (ev instanceof PortalRequestEndEvent)
	{
		recordPortalRequestEndEvent((PortalRequestEndEvent)ev);
	}
	else if (ev instanceof PortalSessionTimeoutEvent)
	{
		recordSessionTimeout((PortalSessionTimeoutEvent)ev);
	}
}

/**
 * Called only from the end-event handler, with one request's elapsed time.
 */
protected void recordPortalAccess(long sessionTime)
{
	/******************************************************************************
	Count this access.
	******************************************************************************/	
	int currAccessCount = 0;

	// The stat's value objects are replaced inside this block, so it locks on the class, which
	// never changes.
	synchronized (PortalAccessStatBean.class)
	{
		if (portalAccessCount.value != null)
			currAccessCount = ((Integer)portalAccessCount.value).intValue();
		
		// The incremented count is kept in a local so the average below divides by the same count,
		// which includes this access.
		currAccessCount++;
		if (portalAccessCount != null)
			portalAccessCount.value = new Integer(currAccessCount);
		else
			Debug.log("PortalAccessStatBean", Debug.LOG_LOW, "portalAccessCount is not instantiated and can't be updated.");	

	/******************************************************************************
	Update the Average
	******************************************************************************/	

		long currAveAcessTime  = 0;

		if (portalAvgAccessTime.value != null)
			currAveAcessTime = ((Long)portalAvgAccessTime.value).longValue();
			
		// Running average: the old average times the previous count, plus the new sample, divided
		// by the new count. With an average of 100 over 2 accesses and a 400 sample, (100*2+400)/3
		// = 200; long division drops any remainder.
		long newAveAccessTime =  ((currAveAcessTime * (currAccessCount-1)) + sessionTime)/currAccessCount;
		
		if (portalAvgAccessTime != null)
			portalAvgAccessTime.value = new Long(newAveAccessTime);
		else
			Debug.log("PortalAccessStatBean", Debug.LOG_LOW, "portalAvgAccessTime is not instantiated and can't be updated.");	
	}

	//Update the stat window with the current access time.
	if (null==currentWindow || currentWindow.isExpired() )
	{
		// A new window starts at the first access after the current one has lived more than 60s,
		// and it is pushed into the five-minute set before taking the sample, so each window spans
		// about one minute of accesses.
		currentWindow = new StatWindow();
		lastFiveMinSet.update(currentWindow);
	}
	currentWindow.add(sessionTime);

}
/**
 * The window currently receiving samples; once created, it is also the head of lastFiveMinSet.
 */
StatWindow currentWindow;
//How we calculate the num of accesses in a given window of time. 
StatWindowSet lastFiveMinSet = new StatWindowSet(this);

/**
 * Keeps StatWindows newest-first, and drops windows born more than windowTime ago from the tail
 * whenever a window is added or the stats are read.
 */
static class StatWindowSet extends LinkedList
{
	final private PortalAccessStatBean owner;
	long windowTime; 	//The size of the window in ms.

	StatWindowSet(PortalAccessStatBean owner)
	{
		this.owner = owner;
		this.windowTime = 5*60*1000; // 5min window
	}

	synchronized void update(StatWindow window)
	{
		// Get the current time.
		long currentTime = System.currentTimeMillis();

		// Add the current window.
		addFirst(window);

		// Remove any old data.
		long oldestTime = currentTime - windowTime;
		// No empty check is needed, because the window just added was born before currentTime was
		// read, so the loop stops at it at the latest.
		while ( ((StatWindow)getLast()).getBirthTime() < oldestTime)
		{
			removeLast();
		}
	}

	synchronized StatWindow getStats()
	{
		// Remove any old data.
		long oldestTime = System.currentTimeMillis() - windowTime;
		while (size()>0 &&  ((StatWindow)getLast()).getBirthTime() < oldestTime)
		{
			removeLast();
		}

		// Counts and totals are summed, while min and max merge through setMin and setMax. For
		// example, windows (count 2, total 300, min 100, max 200) and (1, 50, 50, 50) give count
		// 3, total 350, min 50, max 200. An empty set leaves count 0 and min at Long.MAX_VALUE.
		StatWindow recordedStats = new StatWindow();
		for (StatWindow w : (Iterable<StatWindow>) this)
		{
			recordedStats.incCount(w.getCount());
			recordedStats.setMin(w.getMin());
			recordedStats.setMax(w.getMax());
			recordedStats.incTotal(w.getTotal());
		}
		return recordedStats;
	}
}

protected void recordPortalRequestBeginEvent(PortalRequestBeginEvent e)
{

	if (e != null)
	{
		PortalSession ps = e.getSession();
		if (ps != null)
		{
			// The begin timestamp stays on the session until the matching end event reads it; a
			// second begin before an end overwrites it.
			ps.setAttribute(this.BEGIN_ACCESS_TIME, new Long(e.getTimeStamp()));
	
			int nAccess = 0;
			Integer I = (Integer)ps.getAttribute(this.NUM_OF_ACCESSES);
			if (I != null)
				nAccess = I.intValue();
			// The count is bumped here, at begin, so the end handler's average already includes
			// the current request.
			nAccess++;
			ps.setAttribute(this.NUM_OF_ACCESSES, new Integer(nAccess));
			
			// Putting again under the same id keeps a single entry per session.
			this.portalSessions.put(e.getSession().getId(), ps);
		}
		else
		{
			Debug.log("PortalAccessStatBean", Debug.LOG_LOW, "Portal Request Begin Event's Portal Session is null.");	
		}
	}
	else
	{
		Debug.log("PortalAccessStatBean", Debug.LOG_LOW, "Portal Request Begin Event is null.");	
	}			
}

protected void recordPortalRequestEndEvent(PortalRequestEndEvent e)
{


	/******************************************************************************
	The main calculation for average access time and date times.
	******************************************************************************/	

	if (e != null)
	{
		PortalSession ps = e.getSession();
		if (ps != null)
		{
			Long lBeginTime = (Long)ps.getAttribute(this.BEGIN_ACCESS_TIME);
			if (lBeginTime != null)
			{
				// Elapsed request time in the unit of the event timestamps; for example, begin
				// 1000 and end 1250 give 250.
				long diffTime = e.getTimeStamp() - (lBeginTime.longValue());
				ps.setAttribute(this.LAST_ACCESS_TIME, 
					new Long(diffTime));
	
				Long I =(Long)ps.getAttribute(this.MIN_ACCESS_TIME);
				// A missing attribute means this is the session's first measured request, so that
				// time becomes both its minimum and its maximum.
				if (null==I || I.longValue()>diffTime)
					ps.setAttribute(this.MIN_ACCESS_TIME, 
						new Long(diffTime));
			
				I =(Long)ps.getAttribute(this.MAX_ACCESS_TIME);
				if (null==I || I.longValue()<diffTime)
					ps.setAttribute(this.MAX_ACCESS_TIME, 
						new Long(diffTime));
	
				int nAccess = 0;
				Integer i = (Integer)ps.getAttribute(this.NUM_OF_ACCESSES);
				if (i != null)
					nAccess = i.intValue();
				
				long currAveAcessTime  = 0;
				I = (Long)ps.getAttribute(this.AVE_ACCESS_TIME);
				if (I != null)
					currAveAcessTime = I.longValue();
					
				// Same running-average rule as the global one, using the count taken at begin: an
				// average of 50 with nAccess 2 and a diff of 150 gives (50*1+150)/2 = 100.
				long newAveAccessTime =  ((currAveAcessTime * (nAccess-1)) + diffTime)/nAccess;
				

				ps.setAttribute(this.AVE_ACCESS_TIME, 
					new Long(newAveAccessTime));
				
				// The global count, average and windows are updated only when a begin time was
				// found.
				recordPortalAccess(diffTime);	
			}
			else
			{
				Debug.log("PortalAccessStatBean", Debug.LOG_LOW, 
					"Portal Request End Event's Portal Session's BEGIN_ACCESS_TIME was not found.");	
			}
		}
		else
		{
			Debug.log("PortalAccessStatBean", Debug.LOG_LOW, "Portal Request End Event's Portal Session is null.");	
		}
	}
	else
	{
		Debug.log("PortalAccessStatBean", Debug.LOG_LOW, "Portal Request End Event is null.");	
	}			
}

protected void recordSessionTimeout(PortalSessionTimeoutEvent e)
{
	if (e != null)
	{
		// Only removes the session from the table; its attributes and the global figures are left
		// as they were.
		this.portalSessions.remove(e.getSession().getId());
	}
}

//Keep track of individual users and users session times.
//Key=SessionID, Value=PortalSession
private static Hashtable portalSessions = new Hashtable();

//Keyword references for the individual user data hash table.
private static final String BEGIN_ACCESS_TIME= "System.BeginAccessTime";
/**
 * Attribute keys under which the per-session figures are stored on the PortalSession itself.
 */
private static final String LAST_ACCESS_TIME = "System.LastAccessTime";
private static final String AVE_ACCESS_TIME =  "System.AverageAccessTime";
private static final String NUM_OF_ACCESSES =  "System.NumOfAccesses";
private static final String MIN_ACCESS_TIME = "System.MinAccessTime";
private static final String MAX_ACCESS_TIME = "System.MaxAccessTime";

}
