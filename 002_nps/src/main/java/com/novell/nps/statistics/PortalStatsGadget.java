/*
 * Writes the XML body of a portal statistics gadget. It reads figures for the local server from
 * StatBroker and for every other configured portal server from a StatsReader looked up over RMI.
 * getData chooses between a summary across all servers and a detail listing of one statistic for
 * one or all servers. Both paths take the server list from the "System.PortalServers" property. A
 * server counts as local when its address string exactly equals the local host's address. Each
 * server's data goes into its own element, and when a server cannot be reached an Error element is
 * written in place of its figures.
 */
package com.novell.nps.statistics;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceActionIcon;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.rmi.RMIBroker;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * PortalStatsGadget - gets the statistics retrieved from this server
 *   and all other connected Portal Servers
 */

public class PortalStatsGadget extends BaseGadgetInstance {

    /**
     * The parameters are ignored; this gadget needs no setup.
     */
    public void init(String[] parms) {
    }

    /**
     * In full-data mode the "ip" and "stat" request parameters pick the detail output; otherwise
     * the summary is written. An IOException is logged at level 1 and not rethrown, so write
     * failures never reach the caller as a GadgetInstanceException.
     */
    public void getData(HttpServletRequest req, BufferedWriter out, org.w3c.dom.Document domDocument) throws GadgetInstanceException {
        try {
            writeGadgetXMLStartTag(out);
            if (GadgetManager.isFullData(req, session)) {
                String serverIPAddr = req.getParameter(PARAM_SERVER_IP_ADDR);
                String detailStat = req.getParameter(PARAM_DETAIL_STAT);
                writeDetailStats(serverIPAddr, detailStat, out);
            } else {
                writeSmallStats(out);
            }
            writeGadgetXMLEndTag(out);
        } catch (java.io.IOException ioe) {
            Debug.log(DT, Debug.LOG_HIGH, ioe);
        }
    }

    /**
     * These locals shadow the fields of the same names, so the totals are rebuilt on every call.
     * serversQueried starts at 1 for the local server and is incremented only when a remote server
     * answers fully, so the Total block appears only once at least one remote server has replied.
     */
    protected void writeSmallStats(BufferedWriter out) throws IOException {
        int totalLoggedInUsers = 0;
        long totalPortalUptime = 0;
        int serversQueried = 1;
        int totalAccessCount = 0;
        long totalAveAccesses = 0;

        out.write("<SmallStats>");

        // A null or empty configured list falls back to the local host address alone. If that
        // lookup also fails, no Server elements are written and only an empty SmallStats element
        // remains.
        String[] portalServers = ConfigManager.getProperties("System.PortalServers");
        if (portalServers == null || portalServers.length == 0) {
            portalServers = new String[1];
            InetAddress inetAddr;
            try {
                inetAddr = InetAddress.getLocalHost();
                portalServers[0] = inetAddr.getHostAddress();
            } catch (UnknownHostException uhe) {
                Debug.log(DT, Debug.LOG_LOW, uhe);
                portalServers = null;
            }
        }

        if (portalServers != null) {
            for (int i = 0; i < portalServers.length; i++) {
                out.write("<Server");
                    out.write(" ip=\"");
                    out.write(portalServers[i]);
                    out.write("\"");
                    out.write(" host=\"");
                    out.write(getHost(portalServers[i]));
                    out.write("\"");
                // Local figures come straight from StatBroker with no RMI call. Here the logged-in
                // user count is held as an Integer.
                if (this.isLocalMachine(portalServers[i])) {
                    out.write(" local=\"y\">");
                    // Get the data from the local statistics classes directly
                    Object statValue = StatBroker.getCurrentStatValue("loggedInUsersCount");
                    int loggedInUsers = 0;
                    if (statValue != null) {
                        loggedInUsers = ((Integer)statValue).intValue();
                    }
                    totalLoggedInUsers = totalLoggedInUsers + loggedInUsers;
                    XmlUtil.writeTag("LoggedInUsers", String.valueOf(loggedInUsers), out);
                    statValue = StatBroker.getCurrentStatValue("portalUptime");
                    if (statValue != null) {
                        long portalUptime = ((Long)statValue).longValue();
                        // Uptime across servers is the largest single uptime, not a sum.
                        if (portalUptime > totalPortalUptime)
                            totalPortalUptime = portalUptime;
                    }
                    statValue = StatBroker.getCurrentStatValue("portalUptimeString");
                    if (statValue != null) {
                        XmlUtil.writeTag("PortalUptime", (String)statValue, out);
                    }
                    statValue = StatBroker.getCurrentStatValue("portalAvgAccessTime");
                    if (statValue != null) {
                        long serverAccessTime = ((Long)statValue).longValue();
                        long serverAccesses = 0;
                        statValue = StatBroker.getCurrentStatValue("portalAccessCount");
                        if (statValue != null) {
                            // The local portalAccessCount is held as an Integer, not a Long
                            serverAccesses = ((Integer)statValue).intValue();
                        }
                        // This folds the server into a running weighted average. For example, 10
                        // earlier accesses averaging 200 and 30 new accesses averaging 100 give a
                        // count of 40 and an average of (200*10 + 100*30)/40 = 125, with integer
                        // division truncating the result. A zero total count resets the average to
                        // 0, which avoids division by zero.
                        totalAccessCount = (int)(totalAccessCount+serverAccesses);
                        if (totalAccessCount == 0)
                            totalAveAccesses=0;
                        else
                            totalAveAccesses = ((totalAveAccesses*(totalAccessCount-serverAccesses))+(serverAccessTime*serverAccesses))/totalAccessCount;
                    // These tags sit inside the average-time check, so a local server with no
                    // portalAvgAccessTime value gets neither AverageAccessTime nor AccessCount.
                    XmlUtil.writeTag("AverageAccessTime", String.valueOf(serverAccessTime), out);
                    XmlUtil.writeTag("AccessCount", String.valueOf(serverAccesses), out);
                    }
                } else {
                    out.write(" local=\"n\">");
                    // A null lookup result writes "Unavailable" for this server and leaves the
                    // totals untouched.
                    StatsReader sr = (StatsReader)RMIBroker.getRemoteObject(portalServers[i], "com.novell.nps.statistics.StatsReader");
                    if (sr != null) {
                        try {
                            int loggedInUsers = 0;
                            Object statValue = sr.getCurrentStatValue("loggedInUsersCount");
                            if (statValue != null) {
                                loggedInUsers = ((Integer)statValue).intValue();
                            }

                            long portalUptime = 0;
                            statValue = sr.getCurrentStatValue("portalUptime");
                            if(statValue != null){
                                portalUptime = ((Long)statValue).longValue();
                            }

                            String portalUptimeString = null;
                            statValue = sr.getCurrentStatValue("portalUptimeString");
                            if(statValue != null){
                                portalUptimeString = (String)statValue;
                            }

                            long avePortalAccessTime = 0;
                            statValue = sr.getCurrentStatValue("portalAvgAccessTime");
                            if(statValue != null){
                                avePortalAccessTime = ((Long)statValue).longValue();
                            }

                            // The remote totals are added only after all of the values above have
                            // been read, so a RemoteException raised while reading them adds
                            // nothing to the totals.
                            totalLoggedInUsers += loggedInUsers;
                            if (portalUptime > totalPortalUptime)
                                totalPortalUptime = portalUptime;

                            XmlUtil.writeTag("LoggedInUsers", String.valueOf(loggedInUsers), out);
                            XmlUtil.writeTag("PortalUptime", portalUptimeString, out);

                    long serverAccessTime = 0;
                    statValue = sr.getCurrentStatValue("portalAvgAccessTime");
                    if (statValue != null) {
                        serverAccessTime = ((Long)statValue).longValue();
                    }
                    long serverAccesses = 0;
                    // Unlike the local value, the remote access count is cast as a Long.
                    statValue = sr.getCurrentStatValue("portalAccessCount");
                    if (statValue != null) {
                        serverAccesses = ((Long)statValue).longValue();
                    }
                    // This is the same weighted-average fold as in the local branch.
                    totalAccessCount = (int)(totalAccessCount+serverAccesses);
                    if (totalAccessCount == 0)
                        totalAveAccesses=0;
                    else
                        totalAveAccesses = ((totalAveAccesses*(totalAccessCount-serverAccesses))+(serverAccessTime*serverAccesses))/totalAccessCount;

                    XmlUtil.writeTag("AverageAccessTime", String.valueOf(serverAccessTime), out);
                    XmlUtil.writeTag("AccessCount", String.valueOf(serverAccesses), out);
                            // The server counts as queried only after every remote read and write
                            // has succeeded. If a RemoteException occurs partway, the tags already
                            // written stay in the output and are followed by the Error element.
                            serversQueried++;
                        } catch (java.rmi.RemoteException re) {
                            Debug.log(DT, Debug.LOG_LOW, re);
                            out.write("<Error>Unavailable</Error>");
                        }
                    } else {
                        out.write("<Error>Unavailable</Error>");
                    }
                }
                out.write("</Server>");
            }
        }
        // When only the local server answered, its own figures already equal the totals, so no
        // Total block is written.
        if (serversQueried > 1) {
            out.write("<Total>");
                XmlUtil.writeTag("LoggedInUsers", String.valueOf(totalLoggedInUsers), out);
                // The largest uptime, in milliseconds, is formatted as colon-separated,
                // zero-padded fields.
                XmlUtil.writeTag("PortalUptime", convertToElapsedTime(totalPortalUptime), out);
                XmlUtil.writeTag("AverageAccessTime", String.valueOf(totalAveAccesses), out);
                XmlUtil.writeTag("AccessCount", String.valueOf(totalAccessCount), out);
            out.write("</Total>");
        }
        out.write("</SmallStats>");
    }

    protected void writeDetailStats(String serverIPAddr, String detailStat, BufferedWriter out) throws IOException {
        out.write("<DetailStats>");
            writeDetailStat(serverIPAddr, detailStat, out);
        out.write("</DetailStats>");
    }

    /**
     * The stat name is matched without regard to case. A null or unrecognised name writes nothing,
     * which leaves an empty DetailStats element. "AccessCount" dispatches to a method with an
     * empty body.
     */
    private void writeDetailStat(String ipAddr, String detailStat, BufferedWriter out) throws IOException {
        if (detailStat != null) {
            if (detailStat.equalsIgnoreCase("LoggedInUsers")) {
                writeLoggedInUsers(ipAddr, out);
            } else if (detailStat.equalsIgnoreCase("AverageAccessTime")) {
                writeAverageAccessTimes(ipAddr, out);
            } else if (detailStat.equalsIgnoreCase("AccessCount")) {
                writeAccessCounts(ipAddr, out);
            }
        }
    }

    /**
     * The server list is built with the same configured-or-local fallback as the summary. A given
     * ip narrows the list to that one server; an ip that is not in the list yields an empty Users
     * element.
     */
    private void writeLoggedInUsers(String ipAddr, BufferedWriter out) throws IOException {
        out.write("<Users>");
        String[] portalServers = ConfigManager.getProperties("System.PortalServers");
        if (portalServers == null || portalServers.length == 0) {
            portalServers = new String[1];
            java.net.InetAddress inetAddr;
            try {
                inetAddr = java.net.InetAddress.getLocalHost();
                portalServers[0] = inetAddr.getHostAddress();
            } catch (java.net.UnknownHostException uhe) {
                Debug.log(DT, Debug.LOG_LOW, uhe);
                portalServers = null;
            }
        }
        if (portalServers != null && portalServers.length > 0) {
            // if an ip address is specified, get the users logged in to that server only
            if (ipAddr != null) {
                if (Arrays.asList(portalServers).contains(ipAddr)) {
                    portalServers = new String[1];
                    portalServers[0] = ipAddr;
                } else {
                    portalServers = null;
                }
            }
        }
        if (portalServers == null) {
            portalServers = new String[0];
        }
        for (int i = 0; i < portalServers.length; i++) {
            if (this.isLocalMachine(portalServers[i])) {
                // Locally, "loggedInUsers" is a Hashtable whose values are PortalSession objects.
                // Each one is also cast to HttpSession to read its last access time.
                Object statValue = StatBroker.getCurrentStatValue("loggedInUsers");
                if (statValue != null) {
                    Hashtable usersTable = (Hashtable)statValue;
                    Collection users = usersTable.values();
                    if (users != null && users.size() > 0) {
                        Iterator iter = users.iterator();
                        while (iter.hasNext()) {
                            com.novell.nps.sessionManager.PortalSession session = (com.novell.nps.sessionManager.PortalSession)iter.next();
                            out.write("<User");
                                out.write(" serverip=\"");
                                out.write(portalServers[i]);
                                out.write("\" serverhost=\"");
                                out.write(getHost(portalServers[i]));
                                out.write("\">");
                                XmlUtil.writeTag("Name", session.getUserName(), out);
                                Date loginDate = session.getLoginTime();
                                String sLoginTime = "Unavailable";
                                // The pattern gives a two-digit year, a 12-hour clock with an
                                // AM/PM marker, and the time zone name; the same formatter is
                                // reused for the last access time.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss a z");
                                if (loginDate != null && sdf != null) {
                                    sLoginTime = sdf.format(loginDate);
                                }
                                XmlUtil.writeTag("LoginTime", sLoginTime, out);
                                // Try to get the last access time
                                Date lastAccessTime = new java.util.Date(((HttpSession)session).getLastAccessedTime());
                                String sLastAccessTime = "Unavailable";
                                if (sLastAccessTime != null && sdf != null) {
                                    sLastAccessTime = sdf.format(lastAccessTime);
                                }
                                XmlUtil.writeTag("LastAccessTime", sLastAccessTime, out);
                            out.write("</User>");
                        }
                    }
                }
            } else {
                StatsReader sr = (StatsReader)RMIBroker.getRemoteObject(portalServers[i], "com.novell.nps.statistics.StatsReader");
                if (sr != null) {
                    try {
                        // Remote users arrive as String arrays of name, login time and last access
                        // time, and these strings are written as received.
                        Object statValue = sr.getCurrentStatValue("loggedInUsers");
                        if (statValue != null) {
                            Hashtable usersTable = (Hashtable)statValue;
                            Collection users = usersTable.values();
                            if (users != null && users.size() > 0) {
                                Iterator iter = users.iterator();
                                while (iter.hasNext()) {
                                    String[] user = (String[])iter.next();
                                    out.write("<User");
                                        out.write(" serverip=\"");
                                        out.write(portalServers[i]);
                                        out.write("\" serverhost=\"");
                                        out.write(getHost(portalServers[i]));
                                        out.write("\">");
                                        XmlUtil.writeTag("Name", user[0], out);
                                        XmlUtil.writeTag("LoginTime", user[1], out);
                                        XmlUtil.writeTag("LastAccessTime", user[2], out);
                                    out.write("</User>");
                                }
                            }
                        }
                    } catch (java.rmi.RemoteException re) {
                        Debug.log(DT, Debug.LOG_LOW, re);
                        // A RemoteException yields "RMI Unavailable", while a failed lookup yields
                        // plain "Unavailable", so the two failures can be told apart.
                        out.write("<Error>RMI Unavailable</Error>");
                    }
                } else {
                    out.write("<Error>Unavailable</Error>");
                }
            }
        }
        out.write("</Users>");
    }

    /**
     * Unlike the logged-in users listing, the server list here always includes the local host. An
     * ip that is not in that list returns before anything is written, so not even an empty
     * AverageAccessTimes element appears.
     */
    private void writeAverageAccessTimes(String ipAddr, BufferedWriter out) throws IOException {
        // Check if this is the only server or in a chain of servers
        String[] portalServers = getPortalServersInChain();
        // if an ip address is specified, get the access times of that server only
        if (ipAddr != null) {
            if (isServerInChain(portalServers, ipAddr)) {
                portalServers = new String[1];
                portalServers[0] = ipAddr;
            } else {
                // Invalid server
                return;
            }
        }

        out.write("<AverageAccessTimes>");
        for (int i = 0; i < portalServers.length; i++) 
        {
            Collection aveAccessTimes = null;
            if (this.isLocalMachine(portalServers[i])) 
            {
                // The value is a Collection of String arrays holding a user name and that user's
                // average access time.
                Object statValue = StatBroker. getCurrentStatValue("userAvgPortalAccessTimes");
                if (statValue != null) 
                {
                    aveAccessTimes = (Collection) statValue;
                }
            } 
            else 
            {
                StatsReader sr = (StatsReader) RMIBroker. getRemoteObject(portalServers[i], "com.novell.nps.statistics.StatsReader");
                if (sr != null) 
                {
                    try 
                    {
                        Object statValue = sr.getCurrentStatValue("userAvgPortalAccessTimes");
                        if (statValue != null) 
                        {
                            aveAccessTimes = (Collection) statValue;
                        }
                    } 
                    catch (java.rmi.RemoteException re) 
                    {
                        // A RemoteException is logged at level 3 and this server is silently
                        // skipped; no Error element is written.
                        Debug.log(DT, Debug.LOG_LOW, re);
                    }
                }
            }
            if (aveAccessTimes != null) 
            {
                Iterator iter = aveAccessTimes.iterator();
                while (iter.hasNext()) 
                {
                    String[] accessTime = (String[]) iter.next();
                    if (accessTime != null) 
                    {
                        // Each entry becomes an AccessTime element with server and user attributes
                        // and the time as its text.
                        Properties attribs = new Properties();
                        attribs.setProperty("server", portalServers[i]); 
                        attribs.setProperty("user", accessTime[0]); 
                        XmlUtil.writeTag("AccessTime", attribs, accessTime[1], out);
                    }
                }
            }
        }
        out.write("</AverageAccessTimes>");
    }

    private void writeAccessCounts(String ipAddr, BufferedWriter out) throws IOException {
    }

    private String[] getPortalServersInChain() {
        String[] portalServers = ConfigManager.getProperties("System.PortalServers");
        java.net.InetAddress localHost = null;
        try {
            localHost = java.net.InetAddress.getLocalHost();
        } catch (java.net.UnknownHostException uhe) {
            Debug.log(DT, Debug.LOG_LOW, uhe);
        }
        if (portalServers != null) {
            if (localHost != null && !isServerInChain(portalServers, localHost.getHostAddress())) {
                // This server is not in the list, so put it first
                String[] newPortalServers = new String[portalServers.length + 1];
                newPortalServers[0] = localHost.getHostAddress();
                for (int i = 0; i < portalServers.length; i++) {
                    newPortalServers[i+1] = portalServers[i];
                }
                portalServers = newPortalServers;
            }
        } else {
            // There is only this server in the group, the local server
            portalServers = new String[localHost == null ? 0 : 1];
            if (localHost != null)
                portalServers[0] = localHost.getHostAddress();
        }
        return portalServers;
    }

    /**
     * The match is by exact string, so a host name and its dotted address are not treated as the
     * same server. A null address or a null or empty list gives false.
     */
    private boolean isServerInChain(String[] portalServers, String ipAddr) {
        if (ipAddr != null && portalServers != null && portalServers.length > 0) {
            if (Arrays.asList(portalServers).contains(ipAddr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The local host is looked up again on every call. A failed lookup leaves inetAddr null, so no
     * server is treated as local.
     */
    private boolean isLocalMachine(String ipAddr) {
        java.net.InetAddress inetAddr = null;
        try {
            inetAddr = java.net.InetAddress.getLocalHost();
        } catch (java.net.UnknownHostException uhe) {
            Debug.log(DT, Debug.LOG_LOW, uhe);
        }

        if (inetAddr != null && ipAddr.compareTo(inetAddr.getHostAddress()) == 0) {
            // The local machine
            return true;
        }
        return false;
    }

    /**
     * Does a reverse lookup for display in the host attributes. A null address gives null, and a
     * lookup failure gives "Unknown Host".
     */
    private String getHost(String ipAddr) {
        String host = null;
        if (ipAddr != null) {
            try {
                InetAddress inet = InetAddress.getByName(ipAddr);
                host = inet.getHostName();
            } catch (UnknownHostException uhe) {
                Debug.log(DT, Debug.LOG_LOW, uhe);
                host = "Unknown Host";
            }
        }
        return host;
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, pads each field to at least two
     * digits and joins them with colons. For example, 3723000 ms is 3723 s, which gives hours 1,
     * minutes 2, seconds 3 and the string "00:01:02:03".
     */
    private String convertToElapsedTime(long portalUptime) {

        long days = (((portalUptime/1000) / 60) / 60) / 24;
        long hours = ((portalUptime/1000) / 60) / 60;
	    hours = hours % 24;
        long minutes = (portalUptime/1000) / 60;
	    minutes = minutes % 60;
        long seconds = (portalUptime/1000);
	    seconds = seconds % 60;

        String daysStr = String.valueOf(days);
        String hoursStr = String.valueOf(hours);
        String minutesStr = String.valueOf(minutes);
        String secondsStr = String.valueOf(seconds);

        // Only single-digit values get a leading zero; longer values are left as they are.
        if (daysStr.length() == 1)
	       daysStr = "0" + String.valueOf(daysStr);

	    if(hoursStr.length() == 1)
	       hoursStr = "0" + String.valueOf(hoursStr);

        if(minutesStr.length() == 1)
	       minutesStr = "0" +String.valueOf(minutesStr);

        if(secondsStr.length() == 1)
	       secondsStr = "0" + String.valueOf(secondsStr);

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

    /**
     * Offers one Refresh icon. Its image path is built from the request's context path plus the
     * gadget's resource base.
     */
    public GadgetInstanceActionIcon[] getActionIcons(HttpServletRequest req) {
        GadgetInstanceActionIcon[] actionIcons = new GadgetInstanceActionIcon[1];
        actionIcons[0] = new GadgetInstanceActionIcon("Refresh", req.getContextPath()+getResourcePathBase()+"/images/refresh.gif", null, 0);
        return actionIcons;
    }

    protected int totalLoggedInUsers = 0;
    protected long totalPortalUptime = 0;


    /** Request Parameter */
    private static final String PARAM_SERVER_IP_ADDR = "ip";
    /**
     * The value is matched without regard to case against LoggedInUsers, AverageAccessTime and
     * AccessCount.
     */
    private static final String PARAM_DETAIL_STAT = "stat";

    /** Debug Tag */
    private static final String DT = "PortalStatsGadget";
}
