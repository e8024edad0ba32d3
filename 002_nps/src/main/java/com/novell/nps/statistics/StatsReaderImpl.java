/*
 * Publishes portal statistics over RMI. init binds one instance under a fixed name, and each
 * remote call reads the current value of a stat from StatBroker. getLoggedInUsers turns the stored
 * sessions into display rows of user name, login time and last access time.
 */
package com.novell.nps.statistics;

import com.novell.nps.debug.Debug;
import com.novell.nps.rmi.RMIBroker;
import com.novell.nps.sessionManager.PortalSession;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * This is the stats reader implementation used
 * for getting information about the stats
 * from the server.
 */

public class StatsReaderImpl extends UnicastRemoteObject implements StatsReader
{

    public StatsReaderImpl() throws java.rmi.RemoteException
    {}

    /**
     * Called from the StatsManager constructor. Any failure to bind is logged at level 3 and not
     * rethrown, so the manager is still built when RMI is unavailable.
     */
    public static void init()
    {
        try
        {
            RMIBroker.rebindRemoteObject("com.novell.nps.statistics.StatsReader", new StatsReaderImpl());
        } catch (Exception e)
        {
            Debug.log("StatsReaderImpl", 3, e);
        }
    }

    public Object getCurrentStatValue(String statName) throws RemoteException
    {
        return StatBroker.getCurrentStatValue(statName);
    }

    /**
     * Returns null rather than an empty Vector when no users are logged in, because the Vector is
     * only created inside the loop. The "loggedInUsers" stat must hold a Hashtable of
     * PortalSession values that are also HttpSessions.
     */
    public Collection getLoggedInUsers() throws RemoteException
    {
        // the loggedInUsers stat holds portal sessions; build a Vector of
        // string arrays with the user name, the login time and the
        // session's last access time.
        Object statValue = StatBroker.getCurrentStatValue("loggedInUsers");
        Collection users = ((Hashtable) statValue).values();
        Vector returnVector = null;
        String[] userInfo;
        Date loginDate;
        Date lastAccessTime;
        String sLoginTime;
        String sLastAccessTime;
        SimpleDateFormat sdf;

        for (Iterator iter = users.iterator(); iter.hasNext();)
        {
            if (returnVector == null) returnVector = new Vector();

            PortalSession session = (PortalSession) iter.next();

            // a little date handling...
            loginDate = session.getLoginTime();
            // 12-hour clock with an AM/PM marker and time zone, for example "03/07/04 02:15:09 PM
            // GMT". The last access time uses the same format.
            sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss a z");
            sLoginTime = sdf.format(loginDate);

            lastAccessTime = new Date(((HttpSession) session).getLastAccessedTime());
            sLastAccessTime = sdf.format(lastAccessTime);
            // add it all up
            userInfo = new String[3];
            userInfo[0] = session.getUserName();
            userInfo[1] = sLoginTime;
            userInfo[2] = sLastAccessTime;

            returnVector.addElement(userInfo);

        }// for
        return returnVector;

    }// getLoggedInUsers
}
