/*
 * Collects portal-wide statistics from portal events. The constructor registers this object for
 * login, logout, startup, getData and request begin/end events, and onPortalEvent routes each
 * event to a record method. Request timing is kept at two levels. Per-session counters and
 * averages are stored as session attributes. Each finished request then folds that session's
 * average into the static portal-wide count and average. Sessions and logged-in users are held in
 * static Hashtables keyed by HttpSession id, so every instance shares them, and the static getters
 * read them under the same locks. Uptime is measured from the startup event's timestamp.
 */
package com.novell.nps.statistics;

import com.novell.nps.event.GetDataBeginEvent;
import com.novell.nps.event.GetDataEndEvent;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalLoginEvent;
import com.novell.nps.event.PortalLogoutEvent;
import com.novell.nps.event.PortalRequestBeginEvent;
import com.novell.nps.event.PortalRequestEndEvent;
import com.novell.nps.event.PortalStartupEvent;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.sessionManager.PortalSessionTimeoutEvent;

import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * This is the stats manager class for gathering and storing
 * portal statistics for statistics gatherers.
 */
public class StatsManager implements PortalEventListener
{

    /**
     * Each construction registers this instance for every name in myEvents and rebinds a new RMI
     * reader, so building a second manager adds a second listener.
     */
    public StatsManager()
    {
        // register for events we are
        // gathering statistics on.
        PortalEventManager.registerEventListener(this, myEvents);
        // start the stats reader rmi implementation
        StatsReaderImpl.init();
    }

    /**
     * Dispatches on the runtime class of the event. GetData events are accepted but produce no
     * statistics, and event types not listed here are ignored.
     */
    public void onPortalEvent(PortalEvent event)
    {
        // convert the event timestamp to a date
        Date timeStampDateStr = new Date(event.getTimeStamp());
        timeStampDateStr.getTime();

        if (event instanceof GetDataBeginEvent)
        {
            // currently no stats kept on beginning getData
        } else if (event instanceof GetDataEndEvent)
        {
            recordGetDataEndEvent((GetDataEndEvent) event);
        } else if (event instanceof PortalRequestBeginEvent)
        {
            recordPortalRequestBeginEvent((PortalRequestBeginEvent) event);
        } else if (event instanceof PortalRequestEndEvent)
        {
            recordPortalRequestEndEvent((PortalRequestEndEvent) event);
        } else if (event instanceof PortalLoginEvent)
        {
            recordUserLogin((PortalLoginEvent) event);
        } else if (event instanceof PortalLogoutEvent)
        {
            recordUserLogout((PortalLogoutEvent) event);
        } else if (event instanceof PortalStartupEvent)
        {
            // This timestamp is the baseline that getPortalUptime subtracts from the current time.
            portalStartupTime = event.getTimeStamp();
        } else if (event instanceof PortalSessionTimeoutEvent)
        {
            recordSessionTimeout((PortalSessionTimeoutEvent) event);
        }

    }// onPortalEvent

    protected void recordGetDataEndEvent(GetDataEndEvent getDataEndEvent)
    {
        // currently no stats kept on ending getData
    }

    /**
     * Marks the start of a request on the session and counts it. The stored begin time is what
     * recordPortalRequestEndEvent later subtracts. Null events or sessions are ignored.
     */
    protected void recordPortalRequestBeginEvent(PortalRequestBeginEvent event)
    {
        if (event == null) return;

        PortalSession session = event.getSession();
        if (session == null) return;

        session.setAttribute(BEGIN_ACCESS_TIME, new Long(event.getTimeStamp()));

        // A missing counter means this is the session's first request, so the count becomes 1.
        Integer tempInt = (Integer) session.getAttribute(NUM_OF_ACCESSES);
        int numOfAccesses = 0;
        if (tempInt != null) numOfAccesses = tempInt.intValue();
        numOfAccesses++;

        session.setAttribute(NUM_OF_ACCESSES, new Integer(numOfAccesses));

        // keep reference to all portal sessions so we can go through
        // them later to get the times/sessions access times.
        synchronized(portalSessions)
        {
            // The session must also be an HttpSession for this cast to succeed. Because the key is
            // the session id, repeated requests overwrite one entry rather than adding duplicates.
            portalSessions.put(((HttpSession) event.getSession()).getId(), session);
        }
    }

    /**
     * Computes this request's duration from the begin time stored on the session. It then updates
     * the session's running average and passes that average on to the portal-wide figures. It
     * returns early, recording nothing, if no begin time or access count is found.
     */
    protected void recordPortalRequestEndEvent(PortalRequestEndEvent event)
    {
        if (event == null) return;

        PortalSession session = event.getSession();
        if (session == null) return;

        Long beginRequestTime = (Long) session.getAttribute(BEGIN_ACCESS_TIME);
        if (beginRequestTime == null) return;
        long lastAccessTime = event.getTimeStamp() - beginRequestTime.longValue();

        session.setAttribute(LAST_ACCESS_TIME, new Long(lastAccessTime));

        Integer numOfAccessesInt = (Integer) session.getAttribute(NUM_OF_ACCESSES);
        if (numOfAccessesInt == null) return; // can't do average w/o # of
        // accesses

        int numOfAccesses = numOfAccessesInt.intValue();

        Long aveAccessTimeLong = (Long) session.getAttribute(AVE_ACCESS_TIME);
        long aveAccessTime = 0;
        if (aveAccessTimeLong != null) aveAccessTime = aveAccessTimeLong.longValue();
        // Running mean in integer ms, truncated. For example, an old average of 100 with the count
        // now at 3 and a last duration of 400 gives (100*2 + 400)/3 = 200. The portal figure below
        // receives this session average, not the raw duration.
        aveAccessTime = ((aveAccessTime * (numOfAccesses - 1)) + lastAccessTime) / numOfAccesses;

        session.setAttribute(AVE_ACCESS_TIME, new Long(aveAccessTime));

        // add to portalAccessTime
        recordPortalAccess(aveAccessTime);

    }

    // keep track of the session's access times.
    protected void recordPortalAccess(long sessionAveAccessTime)
    {
        // Raises the portal-wide request count, then recomputes the portal average from the new
        // count. Each update replaces the boxed field with a new object rather than mutating it.
        int accessCount = 0;
        synchronized(StatsManager.class)
        {
            if (portalAccessCount != null) accessCount = portalAccessCount.intValue();

            accessCount++;

            portalAccessCount = new Integer(accessCount);

            long aveAccessTime = 0;
            if (avePortalAccessTime != null) aveAccessTime = avePortalAccessTime.longValue();
            // For example, a prior average of 300 over 2 accesses plus a session average of 600
            // gives (300*2 + 600)/3 = 400.
            aveAccessTime = (aveAccessTime * (accessCount - 1) + sessionAveAccessTime) / accessCount;
            avePortalAccessTime = new Long(aveAccessTime);
        }

    }// recordPortalAccess

    /**
     * Returns 0 until at least one request has ended.
     */
    public static long getAveragePortalAccessTime()
    {
        long aveAccessTime = 0;
        synchronized(StatsManager.class)
        {
            if (avePortalAccessTime != null) aveAccessTime = avePortalAccessTime.longValue();
        }
        return aveAccessTime;
    }

    public static int getPortalAccessCount()
    {
        int accessCount = 0;
        synchronized(StatsManager.class)
        {
            if (portalAccessCount != null) accessCount = portalAccessCount.intValue();
        }
        return accessCount;
    }

    /**
     * Builds a new Vector with one two-element String array per tracked session: the user name,
     * then that session's average request time in ms. Null entries are skipped.
     */
    public static Collection getAveragePortalAccessTimes()
    {
        Vector aveAccessTimes = new Vector();

        synchronized(portalSessions)
        {
            PortalSession session;
            Enumeration enumeration = portalSessions.elements();
            while (enumeration.hasMoreElements())
            {
                session = (PortalSession) enumeration.nextElement();

                if (session != null)
                {
                    String[] info = new String[2];
                    info[0] = session.getUserName();

                    Long aveAccessTimeLong = (Long) session.getAttribute(AVE_ACCESS_TIME);
                    long aveAccessTime = 0;
                    if (aveAccessTimeLong != null) aveAccessTime = aveAccessTimeLong.longValue();

                    // A session with no recorded average, or an average that truncated to 0, is
                    // reported as "Unknown".
                    if (aveAccessTime != 0)
                        info[1] = String.valueOf(aveAccessTime);
                    else
                        info[1] = "Unknown";

                    aveAccessTimes.addElement((info));
                }// if

            }// while

        }// synchronized

        return aveAccessTimes;

    }// getAveragePortalAccessTimes

    protected void recordUserLogin(PortalLoginEvent loginEvent)
    {
        synchronized(loggedInUsers)
        {
            // Keyed by session id, so a second login on the same session replaces the first entry.
            loggedInUsers.put(((HttpSession) loginEvent.getPortalSession()).getId(), loginEvent.getPortalSession());
        }

    }

    protected void recordUserLogout(PortalLogoutEvent logoutEvent)
    {
        synchronized(loggedInUsers)
        {
            // Removing an id that was never recorded leaves the table unchanged.
            loggedInUsers.remove(((HttpSession) logoutEvent.getPortalSession()).getId());
        }
    }

    public static int getLoggedInUsersCount()
    {
        synchronized(loggedInUsers)
        {
            return loggedInUsers.size();
        }
    }

    public static Collection getLoggedInUsers()
    {
        synchronized(loggedInUsers)
        {
            // Hashtable.values() is a live view of the table, so logins and logouts made after
            // this call show through in the returned collection.
            return loggedInUsers.values();
        }
    }

    public static long getPortalUptime()
    {
        // While no startup event has arrived, portalStartupTime is 0, and the result is the full
        // epoch time in ms.
        return (System.currentTimeMillis() - portalStartupTime);
    }

    public static String getPortalUptimeString()
    {
        long portalUptime = getPortalUptime();
        // For example, 90061000 ms is 90061 s, which gives days 1, hours 1, minutes 1 and seconds
        // 1, formatted as "01:01:01:01". Each part is zero-padded to at least two digits.
        long days = ((portalUptime / 1000) / 60 / 60 / 24);
        long hours = ((portalUptime / 1000) / 60 / 60) % 24;
        long minutes = ((portalUptime / 1000) / 60) % 60;
        long seconds = (portalUptime / 1000) % 60;

        String daysStr = String.valueOf(days);
        String hoursStr = String.valueOf(hours);
        String minutesStr = String.valueOf(minutes);
        String secondsStr = String.valueOf(seconds);

        if (daysStr.length() == 1) daysStr = "0" + daysStr;
        if (hoursStr.length() == 1) hoursStr = "0" + hoursStr;
        if (minutesStr.length() == 1) minutesStr = "0" + minutesStr;
        if (secondsStr.length() == 1) secondsStr = "0" + secondsStr;

        StringBuffer sb = new StringBuffer();
        sb.append(daysStr);
        sb.append(":");
        sb.append(hoursStr);
        sb.append(":");
        sb.append(minutesStr);
        sb.append(":");
        sb.append(secondsStr);
        return sb.toString();
    }

    protected void recordSessionTimeout(PortalSessionTimeoutEvent event)
    {
        // Drops the timed-out session so it no longer appears in getAveragePortalAccessTimes.
        portalSessions.remove(((HttpSession) event.getSession()).getId());
    }

    /**
     * Fully qualified event class names passed to registerEventListener in the constructor.
     */
    public static final String[] myEvents = {"com.novell.nps.event.PortalLoginEvent",
            "com.novell.nps.event.PortalLogoutEvent", "com.novell.nps.event.PortalStartupEvent",
            "com.novell.nps.event.GetDataBeginEvent", "com.novell.nps.event.GetDataEndEvent",
            "com.novell.nps.event.PortalRequestBeginEvent",
            "com.novell.nps.event.PortalRequestEndEvent",
            "com.novell.nps.sessionManager.PortalSessionTimeoutEvent", };

    /**
     * Epoch ms of the startup event, stored by onPortalEvent.
     */
    private static long portalStartupTime = 0;
    private static final String DT = "StatsManager";

    // store loggedin users by session id
    private static Hashtable loggedInUsers = new Hashtable();
    // keep reference to portalSessions so we can get the
    // last known access times, etc.
    private static Hashtable portalSessions = new Hashtable();

    /**
     * Portal-wide running average and request count. They start as boxed zeros and are replaced,
     * never mutated, on every update.
     */
    private static Long avePortalAccessTime = new Long(0);
    private static Integer portalAccessCount = new Integer(0);

    /**
     * Session attribute keys. PortalAccessStatBean uses the same strings, so both classes read and
     * write the same attributes on a session.
     */
    private static final String BEGIN_ACCESS_TIME = "System.BeginAccessTime";
    private static final String LAST_ACCESS_TIME = "System.LastAccessTime";
    private static final String AVE_ACCESS_TIME = "System.AverageAccessTime";
    private static final String NUM_OF_ACCESSES = "System.NumOfAccesses";
}
