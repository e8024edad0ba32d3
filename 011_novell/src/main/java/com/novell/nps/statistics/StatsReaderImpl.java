/*
 * Exposes the portal statistics over RMI. init registers one instance with the RMI broker, and
 * remote calls then look each value up in StatBroker on every request. The logged-in-users query
 * turns the sessions held in the loggedInUsers statistic into rows of display strings.
 */
package com.novell.nps.statistics;

import com.novell.nps.debug.Debug;
import com.novell.nps.rmi.RMIBroker;
import com.novell.nps.sessionManager.PortalSession;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/******************************************************************************
Description: Provides a RMI interface to statistics.
******************************************************************************/
public class StatsReaderImpl extends UnicastRemoteObject implements StatsReader
{
	public StatsReaderImpl() throws RemoteException
	{
	}

	public static void init()
	{
		try 
		{ 
			// A failed bind is logged and swallowed, so startup continues without remote access to
			// statistics.
			RMIBroker.rebindRemoteObject("com.novell.nps.statistics.StatsReader", new StatsReaderImpl());
		} 
		catch (Exception e)
		{
			Debug.log("StatsReaderImpl", Debug.LOG_MED, "RMI Unavailable for Stats.");
			Debug.log("StatsReaderImpl", Debug.LOG_LOW, e);
		}
	}

	/******************************************************************************
	Get the value of a statistic
	Parms: 		"statName"
	Returns:    The Stat value. You must cast this to the correct object type.
	******************************************************************************/
	public Object getCurrentStatValue(String statName) throws RemoteException
	{
		return StatBroker.getCurrentStatValue(statName);
	}

	/******************************************************************************
	Function: 	getLoggedInUsers
	Description:Retrieve the list of logged in users  
	Parms: 		"none"
	Returns:    A collection of user information
	******************************************************************************/
	public Collection getLoggedInUsers() throws RemoteException
	{
		// The loggedInUsers statistic must hold a Hashtable whose values are PortalSession
		// objects; only the values are read, never the keys.
		Collection portalSessions =  ((Hashtable)StatBroker.getCurrentStatValue("loggedInUsers")).values();
		// Created lazily inside the loop, so the method returns null rather than an empty Vector
		// when no session is present.
		Vector userRows = null;
		Iterator i = portalSessions.iterator();
		while(i.hasNext())
		{
			if(userRows==null)
				userRows = new Vector();

			PortalSession ses=(PortalSession)i.next();
			java.util.Date loginTime = ses.getLoginTime();
			java.util.Date lastAccessedTime = new java.util.Date(ses.getLastAccessedTime());
			SimpleDateFormat myDateFormat=new SimpleDateFormat("MM/dd/yy hh:mm:ss a z");
			String myLast = myDateFormat.format(loginTime);
			String myAccess = myDateFormat.format(lastAccessedTime);
			// Each row holds three strings in a fixed order: user name, login time and
			// last-accessed time, with both times formatted by the pattern above.
			String user[] = new String[3];
			user[0] = ses.getUserName();
			user[1] = myLast;
			user[2] = myAccess;
			userRows.addElement(user);
		}
		return userRows;
	}
}
