/*
 * Tracks request timing as stat objects for the portal. It listens for request begin, request end
 * and session timeout events. Per-session counts and averages are kept as session attributes, and
 * each finished request folds the session average into the static portal-wide portalAccessCount
 * and portalAvgAccessTime stats. init also attaches threshold settings to the average stat and
 * starts a ThresholdChecker thread. checkPortalAveAccessTimeThreshold posts an event only when the
 * average crosses the threshold, with aboveThreshold remembering the last side. The stats and
 * session table are static, so every instance shares them.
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

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * This is the access stats Bean which holds the access statistics for the Portal.
 */
public class PortalAccessStatBean extends StatBean implements PortalEventListener
{

    /**
     * Constructor for the stats bean.
     */

    public PortalAccessStatBean()
    {
        // register for events we need to get
        // stats from.

        init();
    }

    /**
     * This is the thread checker class which is used to automatically check and post
     * 'threshold exceeded' events when the portal's threshold of access time is
     * exceeded.
     * 
     * This is the thread checker start to start the thread check, used internal to
     * this class.
     * 
     * @see Runnable
     */

    transient ThresholdChecker threshChecker = null;

    /**
     * This is the thread for checking the thread checker.
     */

    transient Thread thread;

    /**
     * Set to true if want to run the thread checker.
     */
    protected static boolean runThread = false;

    /*
     * @see com.novell.nps.statistics.StatBean#init()
     */
    public void init()
    {
        // Must run before any getter, because the stats it creates are null until then. Each call
        // registers the three listeners again and replaces the shared static stats with fresh zero
        // values.
        ResourceBundle res = ConfigManager.getResourceBundle();
        // register for events we need to get
        // stats from.
        PortalEventManager.registerEventListener(this, "com.novell.nps.event.PortalRequestBeginEvent");
        PortalEventManager.registerEventListener(this, "com.novell.nps.event.PortalRequestEndEvent");
        PortalEventManager.registerEventListener(this, "com.novell.nps.sessionManager.PortalSessionTimeoutEvent");

        // Default threshold settings: a 2000 ms threshold, a 60000 ms delay between checks, and
        // checking switched on. Each EntityProperty is given the same value twice, alongside range
        // and description text taken from the resource bundle.
        portalAvgAccessTime = new Stat("portalAvgAccessTime", new Long(0));

        // setup default stat configuration
        portalAvgAccessTime.statConfigs.put("ThresholdInMs", new EntityProperty("ThresholdInMs", new Long(2000),
                new Long(2000), res.getString("Zeroto1million"), res.getString("ThresholdInMsDescription")));

        portalAvgAccessTime.statConfigs.put("ThresholdCheckDelayInMs", new EntityProperty("ThresholdCheckDelayInMs",
                new Long(60000), new Long(60000), res.getString("Zeroto1million"),
                res.getString("ThresholdCheckDelayInMsDescription")));

        portalAvgAccessTime.statConfigs.put("DoThresholdCheck", new EntityProperty("DoThresholdCheck", new Boolean(
                true), new Boolean(true), res.getString("YesOrNo"), res.getString("DoThresholdCheckDescription")));

        portalAccessCount = new Stat("portalAccessCount", new Integer(0));

        userAvgPortalAccessTimes = new Stat("userAvgPortalAccessTimes", new Vector());

        // start thread check
        threshChecker = new ThresholdChecker(this);

        // Starts a checker only while the static runThread is false, so only the first initialized
        // instance runs a thread until shutdown clears the flag. IllegalThreadStateException from
        // start is logged and not rethrown.
        if (threshChecker != null)
        {
            thread = new Thread(threshChecker);
            try
            {
                if (thread != null && runThread != true)
                {
                    runThread = true;
                    thread.start();
                }
            }

            catch (IllegalThreadStateException e)
            {
                Debug.log("PortalAccessStatBean", 2, e);
                Debug.log("PortalAccessStatBean", 2,
                        "\nThe class PortalAccessStatBean had an Illegal Thread State exception.");
            }
        }// if

    }

    /*
     * @see com.novell.nps.statistics.StatBean#shutdown() This method unregisters the
     * events used by the given portal stats bean.
     */
    public void shutdown()
    {
        // unregister for events we need to get
        // stats from.
        PortalEventManager.unRegisterEventListener(this, "com.novell.nps.event.PortalRequestBeginEvent");

        // The listeners are removed first, then runThread is cleared, which lets a later init
        // start a new checker thread.
        PortalEventManager.unRegisterEventListener(this, "com.novell.nps.event.PortalRequestEndEvent");

        PortalEventManager.unRegisterEventListener(this,
                "com.novell.nps.sessionManager.PortalSessionTimeoutEvent");

        // stop the thread checker
        runThread = false;
    }

    protected static final String DT = "PortalStatsAccessBean:";

    // portal entity,
    // only stats we censor
    protected static Stat portalAvgAccessTime = null;

    /**
     * Static and shared by all instances, so init on any instance resets the figures for all of
     * them.
     */
    protected static Stat portalAccessCount = null;
    protected static Stat userAvgPortalAccessTimes = null;

    // boolean to keep track of when in
    // bad state, above threshold
    protected boolean aboveThreshold = true;

    /**
     * Reading the average can post a threshold event as a side effect, because the check runs
     * first.
     */
    public Stat getPortalAvgAccessTime()
    {
        checkPortalAveAccessTimeThreshold();

        return portalAvgAccessTime;
    }

    /**
     * Two-state switch that posts an event only on a crossing. With a 2000 ms threshold: in the
     * above state, an average of 1500 moves to below and posts aboveThreshold=false with trigger
     * 1500 and threshold 2000. In the below state, an average of 2500 moves back to above and
     * posts true. An average of exactly 2000 never changes state. Returns false whenever
     * DoThresholdCheck is false, and otherwise the current state.
     */
    protected boolean checkPortalAveAccessTimeThreshold()
    {
        EntityProperty threshold = null;
        EntityProperty doCheck = null;
        if (portalAvgAccessTime.statConfigs != null)
        {
            doCheck = (EntityProperty) portalAvgAccessTime.statConfigs.get("DoThresholdCheck");

            if (doCheck != null)
            {
                // DoThresholdCheck must hold a Boolean and ThresholdInMs a Long, or these casts
                // throw.
                if (((Boolean) doCheck.getValue()).booleanValue() != true)
                // no checking to be done
                return false;
            }// if

            threshold = (EntityProperty) portalAvgAccessTime.statConfigs.get("ThresholdInMs");

            if (threshold != null)
            {
                // too slow!!!!
                // is above threshold?
                if (aboveThreshold == true)
                {
                    // check if in good state now.
                    if (((Long) portalAvgAccessTime.value).longValue() < ((Long) threshold.getValue()).longValue()) // good
                    // bad to good

                    {
                        // The state is updated before the event is posted, so a listener that
                        // reads the bean sees the new state.
                        aboveThreshold = false;
                        PortalAveAccessThresholdEvent threshChngEvent = new PortalAveAccessThresholdEvent();
                        threshChngEvent.aboveThreshold = false;
                        threshChngEvent.eventTriggerValue = ((Long) portalAvgAccessTime.value).longValue();
                        threshChngEvent.thresholdValue = ((Long) threshold.getValue()).longValue();
                        PortalEventManager.postEvent(threshChngEvent);
                    }

                } else
                // not above threshold
                // check if in bad now.
                if (((Long) portalAvgAccessTime.value).longValue() > ((Long) threshold.getValue()).longValue()) // good
                // to
                // bad

                {
                    aboveThreshold = true;
                    PortalAveAccessThresholdEvent threshChngEvent = new PortalAveAccessThresholdEvent();
                    threshChngEvent.aboveThreshold = true;
                    threshChngEvent.eventTriggerValue = ((Long) portalAvgAccessTime.value).longValue();
                    threshChngEvent.thresholdValue = ((Long) threshold.getValue()).longValue();
                    PortalEventManager.postEvent(threshChngEvent);

                }
            }// if

        }// if

        // When statConfigs is null or the threshold entry is missing, the state is returned
        // unchanged and no event is posted.
        return aboveThreshold;
    }

    /**
     * Rebuilds the stat's Vector on every call, with one two-element String array per tracked
     * session: the user name, then that session's average request time in ms. Null entries are
     * skipped.
     */
    public Stat getUserAvgPortalAccessTimes()
    {
        String[] info;
        Long aveAccessTimeLong;

        synchronized(portalSessions)
        {
            userAvgPortalAccessTimes.value = new Vector();
            PortalSession session;
            Enumeration enumeration = portalSessions.elements();
            while (enumeration.hasMoreElements())
            {
                session = (PortalSession) enumeration.nextElement();

                if (session != null)
                {
                    info = new String[2];
                    info[0] = session.getUserName();

                    aveAccessTimeLong = (Long) session.getAttribute(AVE_ACCESS_TIME);

                    long aveAccessTime = 0;

                    if (aveAccessTimeLong != null) aveAccessTime = aveAccessTimeLong.longValue();

                    // Averages of 0 or below, including sessions with no average yet, are reported
                    // as "Unknown".
                    if (aveAccessTime > 0) // session is initialized to have
                    // 0 seconds
                        info[1] = String.valueOf(aveAccessTime);
                    else
                        info[1] = "Unknown";

                    ((Vector) userAvgPortalAccessTimes.value).addElement((info));
                }
            }// while

        }// synchronized

        return userAvgPortalAccessTimes;

    }// getUserAvgPortalAccessTimes

    public Stat getPortalAccessCount()
    {
        return portalAccessCount;
    }

    /**
     * Only the three registered event types are handled; anything else is ignored.
     */
    public void onPortalEvent(PortalEvent event)
    {
        if (event instanceof PortalRequestBeginEvent)
            recordPortalRequestBeginEvent((PortalRequestBeginEvent) event);
        else if (event instanceof PortalRequestEndEvent)
            recordPortalRequestEndEvent((PortalRequestEndEvent) event);
        else if (event instanceof PortalSessionTimeoutEvent)
            recordSessionTimeout((PortalSessionTimeoutEvent) event);
    }

    /**
     * Adds one to the portal access count, then folds this session average into the portal average
     * using the new count. For example, a prior average of 300 over 2 accesses plus 600 gives
     * (300*2 + 600)/3 = 400 ms, with integer truncation.
     */
    protected void recordPortalAccess(long sessionAveAccessTime)
    {
        int accessCount = 0;
        // The stat's value objects are replaced inside this block, so it locks on the class,
        // which never changes.
        synchronized(PortalAccessStatBean.class)
        {
            if (portalAccessCount.value != null) accessCount = ((Integer) portalAccessCount.value).intValue();

            accessCount++;

            if (portalAccessCount != null)
                portalAccessCount.value = new Integer(accessCount);
            else
                Debug.log("PortalAccessStatBean", 3,
                        "portalAccessCount is not instantiated and can't be updated.");

            long aveAccessTime = 0;
            if (portalAvgAccessTime.value != null) aveAccessTime = ((Long) portalAvgAccessTime.value).longValue();
            aveAccessTime = (aveAccessTime * (accessCount - 1) + sessionAveAccessTime) / accessCount;

            if (portalAvgAccessTime != null)
                portalAvgAccessTime.value = new Long(aveAccessTime);
            else
                Debug.log("PortalAccessStatBean", 3,
                        "portalAvgAccessTime is not instantiated and can't be updated.");
        }

    }// recordPortalAccess

    /**
     * Stores the begin time on the session and increments its access count;
     * recordPortalRequestEndEvent needs both. The session is also remembered by HttpSession id, so
     * repeat requests overwrite one entry. Null input is logged at level 3.
     */
    protected void recordPortalRequestBeginEvent(PortalRequestBeginEvent event)
    {
        if (event != null)
        {
            PortalSession session = event.getSession();
            if (session != null)
            {
                // Overwritten on every request, so only the most recent begin time on a session is
                // kept.
                session.setAttribute(BEGIN_ACCESS_TIME, new Long(event.getTimeStamp()));

                Integer tempInt = (Integer) session.getAttribute(NUM_OF_ACCESSES);
                int numOfAccesses = 0;
                if (tempInt != null) numOfAccesses = tempInt.intValue();
                numOfAccesses++;

                session.setAttribute(NUM_OF_ACCESSES, new Integer(numOfAccesses));

                // keep reference to all portal sessions so we can go through
                // them later to get the times/sessions access times.
                portalSessions.put(((HttpSession) event.getSession()).getId(), session);
            } else
                Debug.log("PortalAccessStatBean", 3,
                        "Portal Request Begin Event's Portal Session is null.");
        } else
            Debug.log("PortalAccessStatBean", 3, "Portal Request Begin Event is null.");
    }

    /**
     * The request duration is the end timestamp minus the begin time stored by
     * recordPortalRequestBeginEvent. It is stored as the last access time and merged into the
     * session's running average, which is then passed to recordPortalAccess. A missing begin time
     * is logged and nothing is recorded.
     */
    protected void recordPortalRequestEndEvent(PortalRequestEndEvent event)
    {
        if (event != null)
        {
            PortalSession session = event.getSession();
            if (session != null)
            {
                Long beginRequestTime = (Long) session.getAttribute(BEGIN_ACCESS_TIME);
                if (beginRequestTime != null)
                {
                    long lastAccessTime = event.getTimeStamp() - beginRequestTime.longValue();

                    session.setAttribute(LAST_ACCESS_TIME, new Long(lastAccessTime));

                    int numOfAccesses = 0;
                    Integer numOfAccessesInt = (Integer) session.getAttribute(NUM_OF_ACCESSES);
                    if (numOfAccessesInt != null) numOfAccesses = numOfAccessesInt.intValue();

                    Long aveAccessTimeLong = (Long) session.getAttribute(AVE_ACCESS_TIME);
                    long aveAccessTime = 0;
                    if (aveAccessTimeLong != null) aveAccessTime = aveAccessTimeLong.longValue();

                    // For example, an old average of 100 with the count at 3 and a duration of 400
                    // gives (100*2 + 400)/3 = 200 ms, truncated.
                    aveAccessTime = ((aveAccessTime * (numOfAccesses - 1)) + lastAccessTime) / numOfAccesses;

                    session.setAttribute(AVE_ACCESS_TIME, new Long(aveAccessTime));

                    // add to portalAccessTime
                    recordPortalAccess(aveAccessTime);
                } else
                    Debug.log("PortalAccessStatBean", 3,
                            "Portal Request End Event's Portal Session's BEGIN_ACCESS_TIME was not found.");
            } else
                Debug.log("PortalAccessStatBean", 3,
                        "Portal Request End Event's Portal Session is null.");
        } else
            Debug.log("PortalAccessStatBean", 3, "Portal Request End Event is null.");
    }

    /**
     * Removing the session stops it from appearing in getUserAvgPortalAccessTimes. Its past
     * requests stay in the portal-wide count and average.
     */
    protected void recordSessionTimeout(PortalSessionTimeoutEvent event)
    {
        if (event != null)
        {

            portalSessions.remove(((HttpSession) event.getSession()).getId());

        }// if
    }

    // keep reference to portalSessions so we can get the
    // last known access times, etc.
    private static Hashtable portalSessions = new Hashtable();

    /**
     * These match the keys used by StatsManager, so both classes read and write the same
     * attributes on a session.
     */
    private static final String BEGIN_ACCESS_TIME = "System.BeginAccessTime";
    private static final String LAST_ACCESS_TIME = "System.LastAccessTime";
    private static final String AVE_ACCESS_TIME = "System.AverageAccessTime";
    private static final String NUM_OF_ACCESSES = "System.NumOfAccesses";
}
