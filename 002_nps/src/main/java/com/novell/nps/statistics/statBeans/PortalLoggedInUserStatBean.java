/*
 * Counts logged-in portal users by keeping a table of HTTP sessions keyed by session id, updated
 * from login and logout events delivered by PortalEventManager. init registers this object for
 * both event types and builds the two Stat objects, and shutdown unregisters it. recordUserLogin
 * and recordUserLogout change the table under a lock on the table itself. The getters copy the
 * table's current size, or the table, into their Stat objects and return them.
 */
package com.novell.nps.statistics.statBeans;

import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalLoginEvent;
import com.novell.nps.event.PortalLogoutEvent;
import com.novell.nps.statistics.Stat;
import com.novell.nps.statistics.StatBean;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;

/**
*
* This is a Stats Bean class (StatBean) that maintains statistics about logged in users for the portal.
*
* This class implements the PortalEventListener interface to get notifications of PortalLogonEvents and
* PortalLogoutEvents.
*
* Two statistics are kept: the count and a hashtable of the session-ids and session-objects.
**/
public class PortalLoggedInUserStatBean extends StatBean implements PortalEventListener
{
	/*
	* Usual init(), shutdown(), constructor stuff.
	*/
	public PortalLoggedInUserStatBean()
	{
		init();
	}

	public void init()
	{
		// Register for the PortalLogoutEvent and the PortalLoginEvent.
		PortalEventManager.registerEventListener(this, "com.novell.nps.event.PortalLogoutEvent");
		PortalEventManager.registerEventListener(this, "com.novell.nps.event.PortalLoginEvent");

		// Do initial setup of stats.
		loggedInUsersCount = new Stat("loggedInUsersCount", new Integer(0));		
		loggedInUsers = new Stat("loggedInUsers", new Hashtable());		

	} // init()

	public void shutdown()
	{
		// Unregister the PortalEventListener interfaces.
		PortalEventManager.unRegisterEventListener(this, "com.novell.nps.event.PortalLogoutEvent");
		PortalEventManager.unRegisterEventListener(this, "com.novell.nps.event.PortalLoginEvent");
		
	} // shutdown()
	/*
	** The below are defaults used in the synchronizing of (locking of) the hash table that holds 
	**	the logged in users.
	*/
	protected Stat loggedInUsersCount = null;
	protected Stat loggedInUsers = null;
	protected static int hashTableSize = 20;	
	protected static float hashTableGrowThreshold = 0.75f;
	/**
	 * A Hashtable with capacity 20 and load factor 0.75 grows once it holds more than 15 entries
	 * (20 * 0.75); every login or logout changes it under a lock on this object.
	 */
	protected Hashtable theLoggedInUsers = new Hashtable(hashTableSize, hashTableGrowThreshold);		
	/**
	* Method to get the current number of logged in users.
	* 
	* @return 	the Stat object containing the statistic information.
	*/
	public Stat getLoggedInUsersCount()
	{
		synchronized(loggedInUsers)
		{
			// The count is read fresh from the table size on each call rather than kept as a
			// running total, so for example three logins and one logout give 2.
			loggedInUsersCount.value = new Integer(theLoggedInUsers.size());
		}
		return loggedInUsersCount;
	} // getLoggedInUsersCount()	
	/**
	* Method to get the loggedinUsers hashtable object.
	* 
	* @return 	the Stat object containing the statistic information.
	*/
	public Stat getLoggedInUsers()
	{
		synchronized(theLoggedInUsers)
		{
			// The Stat now refers to the table itself, not a snapshot, so callers see later logins
			// and logouts; the lock here covers only this assignment, not the caller's later
			// reads.
			loggedInUsers.value = theLoggedInUsers;
		}
		return loggedInUsers;
	} // getLoggedInUsers()	
	/**
	* Portal Event handling method.
	* 
	* Gets notification of PortalLoginEvent's and PortalLogoutEvent's.
	*
	* @param		the PortalEvent object containing the event and information about the event.
	*/
	public void onPortalEvent(PortalEvent event)
	{
		// Any other event type is ignored.
		if (event instanceof PortalLoginEvent)
			recordUserLogin((PortalLoginEvent)event);
		else
			if (event instanceof PortalLogoutEvent)
				recordUserLogout((PortalLogoutEvent)event);
	} // onPortalEvent()	
	/**
	* Method to record that a user has logged in.
	*
	* The "theLoggedInUsers" object was declared with default values to synchronize (lock) on.
	*
	* @param		the PortalLoginEvent object containing the login event and the sesion of the 
	*					object that just logged in.
	*/
	protected void recordUserLogin(PortalLoginEvent loginEvent)
	{	
		synchronized(theLoggedInUsers)
		{
			// The session id is the key, so a second login on the same session replaces the stored
			// session instead of adding an entry; getPortalSession must return an HttpSession or
			// the cast throws ClassCastException.
			theLoggedInUsers.put(((HttpSession)loginEvent.getPortalSession()).getId(), loginEvent.getPortalSession());
		}
	} // recordUserLogin()	
	protected void recordUserLogout(PortalLogoutEvent logoutEvent)
	{
		synchronized(theLoggedInUsers)
		{
			// Removing an id that was never recorded leaves the table unchanged, so a logout with
			// no matching login has no effect on the count.
			theLoggedInUsers.remove(((HttpSession)logoutEvent.getPortalSession()).getId());
		}
	} // recordUserLogout()	
}
