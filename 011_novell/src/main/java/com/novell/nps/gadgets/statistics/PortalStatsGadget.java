/*
 * Builds the XML fragments for a portal statistics gadget by reading statistics from every portal
 * server in the configured chain, either in-process through StatBroker or over RMI through a
 * StatsReader looked up per server. getData writes a summary (SmallStats) with one Server element
 * per server plus an aggregated Total, and getDetailData, to which getData hands a full-data
 * request, writes one chosen detail view (DetailStats) for one or all servers. Both entry points
 * wrap their output in the gadget start and end tags from the base class. Deciding whether a
 * server is local depends on myLocation, which is set only by getData before either view.
 */
package com.novell.nps.gadgets.statistics;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceActionIcon;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.i18n.ResourceFileMap;
import com.novell.nps.rmi.RMIBroker;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.statistics.StatBroker;
import com.novell.nps.statistics.StatsReader;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class PortalStatsGadget extends BaseGadgetInstance {
	protected int totalLoggedInUsers = 0;
	protected long totalPortalUptime = 0L;
	/**
	 * Location of the portal serving the current request, compared case-insensitively against each
	 * chain entry to choose between StatBroker and RMI; while it is still null every server is
	 * treated as remote.
	 */
	String myLocation;

	/**
	 * Request parameter names read by getDetailData: the server to restrict the detail to and
	 * which detail view to render.
	 */
	private static final String PARAM_SERVER_IP_ADDR = "ip";
	private static final String PARAM_DETAIL_STAT = "stat";
	/**
	 * Tag passed to Debug.log for every message written by this gadget.
	 */
	private static final String DT = "PortalStatsGadget";

	public void init(String[] initParams) {
	}

	/**
	 * Writes the summary view; an IOException is only logged, so the caller gets whatever was
	 * written before the failure and no exception.
	 */
	public void getData(HttpServletRequest req, BufferedWriter os, Document doc)
			throws GadgetInstanceException {

		// Must be set before writeSmallStats or getDetailData, because isLocalPortalInstance reads
		// it for every server in the chain.
		myLocation = ConfigManager.getMyLocation(req);
		if (GadgetManager.isFullData(req, session)) {
			getDetailData(req, os, doc);
			return;
		}
		try {
			writeGadgetXMLStartTag(os);
			writeSmallStats(os);
			writeGadgetXMLEndTag(os);
		} catch (IOException e) {
			Debug.log(DT, Debug.LOG_HIGH, e);
		}
	}

	/**
	 * Writes the detail view selected by request parameters; like getData it logs and swallows
	 * IOException.
	 */
	public void getDetailData(HttpServletRequest req, BufferedWriter os,
			Document doc) throws GadgetInstanceException {

		try {
			writeGadgetXMLStartTag(os);

			// Either value may be null: a null ip selects every server in the chain, and a null
			// stat produces an empty DetailStats element.
			String serverIP = req.getParameter(PARAM_SERVER_IP_ADDR);
			String detailStat = req.getParameter(PARAM_DETAIL_STAT);

			writeDetailStats(serverIP, detailStat, os);
			writeGadgetXMLEndTag(os);
		} catch (IOException e) {
			Debug.log(DT, Debug.LOG_HIGH, e);
		}
	}

	/**
	 * Emits one Server element per chain entry and accumulates running totals in locals, so each
	 * call starts again from zero; servers that fail over RMI get an Error element instead of
	 * values.
	 */
	protected void writeSmallStats(BufferedWriter os) throws IOException {
		long portalUptime = 0L;
		int totalLoggedInUsers = 0;
		int totalNoOfAccesses = 0;
		long accessTimeAverage = 0L;
		// Starts at 1 and is bumped only when a remote server answers, so the Total block appears
		// only if at least one remote server was read successfully.
		int count = 1;

		os.write("<SmallStats>");

		String[] loc = getPortalServersInChain();
		if (loc != null) {
			for (int i = 0; i < loc.length; i++) {
				Object oCount = null;
				StatsReader ref = null;
				boolean isLocal = isLocalPortalInstance(loc[i]);
				writeServerStartTag(loc[i], os);
				if (isLocal) {
					oCount = StatBroker.getCurrentStatValue("loggedInUsersCount");
					int logInCount = 0;
					if (oCount != null)
						logInCount = ((Integer) oCount).intValue();

					totalLoggedInUsers += logInCount;
					XmlUtil.writeTag("LoggedInUsers", String.valueOf(logInCount), os);

					Object oUpTime = null;
					oUpTime = StatBroker.getCurrentStatValue("portalUptime");
					if (oUpTime != null) {
						long uptime = ((Long) oUpTime).longValue();
						// The total uptime reported is the longest uptime of any single server,
						// not a sum.
						if (uptime > portalUptime) {
							portalUptime = uptime;
						}
					}
					Object oUpTimeString = StatBroker.getCurrentStatValue("portalUptimeString");
					if (oUpTimeString != null)
						XmlUtil.writeTag("PortalUptime", (String) oUpTimeString, os);

					Object oAAT = null;
					oAAT = StatBroker.getCurrentStatValue("portalAvgAccessTime");
					if (null != oAAT) {
						long avgAccessTime = ((Long) oAAT).longValue();

						Object oPAC = StatBroker.getCurrentStatValue("portalAccessCount");
						long pac = 0L;
						if (oPAC != null)
							pac = ((Integer) oPAC).intValue();
	
						// Running weighted mean: with an average of 100 over 10 accesses so far
						// and a server averaging 200 over 30 accesses, the total becomes 40 and
						// the average (100*10 + 200*30)/40 = 175; a zero total keeps the average
						// at 0 and avoids division by zero.
						totalNoOfAccesses = (int) (totalNoOfAccesses + pac);
						if (totalNoOfAccesses == 0)
							accessTimeAverage = 0L;
						else {
							accessTimeAverage = (accessTimeAverage
									* (totalNoOfAccesses - pac) + avgAccessTime
									* pac)
									/ totalNoOfAccesses;
						}
						XmlUtil.writeTag("AverageAccessTime", String.valueOf(avgAccessTime), os);
						XmlUtil.writeTag("AccessCount", String.valueOf(pac), os);
					}
					Object oAW = null;
					oAW = StatBroker.getCurrentStatValue("portalAccessWindow");
					if (null != oAW) {
						// The access window value is written as-is, so it must already be
						// well-formed XML markup.
						os.write((String) oAW);
					}
				} else {
					// Each remote server is reached through its own StatsReader stub; a null stub
					// yields an Error element and that server adds nothing to the totals.
					ref = (StatsReader) RMIBroker.getRemoteObject(loc[i], "com.novell.nps.statistics.StatsReader");
					if (ref != null) {
						try {
							int portalLoggedInCount = 0;
							oCount = ref.getCurrentStatValue("loggedInUsersCount");
							if (oCount != null)
								portalLoggedInCount = ((Integer) oCount).intValue();

							long portalUpTime = 0L;
							String portalUpTimeString = null;
							Object oUpTime = ref.getCurrentStatValue("portalUptime");
							if (oUpTime != null)
								portalUpTime = ((Long) oUpTime).longValue();

							Object oUpTimeString = ref.getCurrentStatValue("portalUptimeString");
							if (oUpTimeString != null)
								portalUpTimeString = (String) oUpTimeString;

							Object oAAT = ref
									.getCurrentStatValue("portalAvgAccessTime");
							long avgAccessTime = 0L;
							if (oAAT != null)
								avgAccessTime = ((Long) oAAT).longValue();

							totalLoggedInUsers += portalLoggedInCount;
							if (portalUpTime > portalUptime)
								portalUptime = portalUpTime;

							XmlUtil.writeTag("LoggedInUsers", String.valueOf(portalLoggedInCount), os);

							XmlUtil.writeTag("PortalUptime", portalUpTimeString, os);

							oAAT = ref.getCurrentStatValue("portalAvgAccessTime");
							avgAccessTime = 0L;
							if (oAAT != null)
								avgAccessTime = ((Long) oAAT).longValue();

							Object oAC = ref.getCurrentStatValue("portalAccessCount");
							long ac = 0L;
							if (oAC != null)
								ac = ((Integer) oAC).longValue();

							totalNoOfAccesses = (int) (totalNoOfAccesses + ac);
							if (totalNoOfAccesses == 0)
								accessTimeAverage = 0L;
							else {
								accessTimeAverage = (accessTimeAverage
										* (totalNoOfAccesses - ac) + avgAccessTime
										* ac)
										/ totalNoOfAccesses;
							}
							XmlUtil.writeTag("AverageAccessTime", String.valueOf(avgAccessTime), os);
							XmlUtil.writeTag("AccessCount", String.valueOf(ac), os);
							count++;
							Object oAW = null;
							oAW = ref.getCurrentStatValue("portalAccessWindow");
							if (null != oAW) {
								os.write((String) oAW);
							}
						} catch (RemoteException e) {
							Debug.log(DT, Debug.LOG_LOW, e);
							os.write("<Error>Unavailable</Error>");
						}
					} else {
						os.write("<Error>Unavailable</Error>");
					}
				}
				os.write("</Server>");
			}
		}
		// Totals combine logged-in counts, the largest uptime, the weighted average access time
		// and the summed access count.
		if (count > 1) {
			os.write("<Total>");
			XmlUtil.writeTag("LoggedInUsers", String.valueOf(totalLoggedInUsers), os);
			// portalUptime is in milliseconds here and is rendered as dd:hh:mm:ss by
			// convertToElapsedTime.
			XmlUtil.writeTag("PortalUptime", convertToElapsedTime(portalUptime), os);
			XmlUtil.writeTag("AverageAccessTime", String.valueOf(accessTimeAverage), os);
			XmlUtil.writeTag("AccessCount", String.valueOf(totalNoOfAccesses), os);
			os.write("</Total>");
		}
		os.write("</SmallStats>");
	}

	protected void writeDetailStats(String portalIP, String whichDetail,
			BufferedWriter os) throws IOException {
		os.write("<DetailStats>");
		writeDetailStat(portalIP, whichDetail, os);
		os.write("</DetailStats>");
	}

	/**
	 * Chooses the detail view by case-insensitive name; an unknown or null name writes nothing
	 * between the DetailStats tags.
	 */
	private void writeDetailStat(String portalIP, String whichDetail,
			BufferedWriter os) throws IOException {

		if (whichDetail != null) {
			if (whichDetail.equalsIgnoreCase("LoggedInUsers")) {
				writeLoggedInUsers(portalIP, os);
			} else if (whichDetail.equalsIgnoreCase("AverageAccessTime")) {
				writeAverageAccessTimes(portalIP, os);
			} else if (whichDetail.equalsIgnoreCase("AccessCount"))
				writeAccessCounts(portalIP, os);
			else if (whichDetail.equalsIgnoreCase("AccessWindow"))
				writeAccessWindow(portalIP, os);
		}
	}

	/**
	 * Lists every logged-in session on the selected servers as User elements carrying name, login
	 * time and last access time.
	 */
	private void writeLoggedInUsers(String portalIP, BufferedWriter os)
			throws IOException {

		os.write("<Users>");
		StatsReader ref = null;
		String[] loc = selectPortalServers(portalIP);
		for (int i = 0; loc != null && i < loc.length; i++) {
			Object portalLoggedInUsers = null;
			boolean isLocal = isLocalPortalInstance(loc[i]);
			if (isLocal) {
				portalLoggedInUsers = StatBroker.getCurrentStatValue("loggedInUsers");
				if (portalLoggedInUsers != null) {
					// The statistic is a Hashtable whose values are PortalSession objects; only
					// the values are used.
					Collection loggedInUsers = ((Hashtable) portalLoggedInUsers).values();
					if ((loggedInUsers != null)
							&& (loggedInUsers.size() > 0)) {
						Iterator itr = loggedInUsers.iterator();
						while (itr.hasNext()) {
							PortalSession ps = (PortalSession) itr.next();
							os.write("<User");
							os.write(" serverip=\"");
							os.write(loc[i]);
							os.write("\" serverhost=\"");
							os.write(getHost(loc[i]));
							os.write("\">");
							XmlUtil.writeTag("Name", ps.getUserName(), os);
							Date loginTime = ps.getLoginTime();
							String loginTimeStr = "Unavailable";
							// Formats dates with a two-digit year, a 12-hour clock with AM/PM
							// marker and the time zone; a null login time leaves the text
							// "Unavailable".
							SimpleDateFormat dateFormatter = new SimpleDateFormat(
									"MM/dd/yy hh:mm:ss a z");
							if ((loginTime != null)
									&& (dateFormatter != null))
								loginTimeStr = dateFormatter
										.format(loginTime);

							XmlUtil.writeTag("LoginTime", loginTimeStr, os);
							// getLastAccessedTime is taken as epoch milliseconds and wrapped in a
							// Date for formatting.
							Date lastAccessTime = new Date(ps
									.getLastAccessedTime());
							String lastAccessTimeStr = "Unavailable";
							if ((lastAccessTimeStr != null)
									&& (dateFormatter != null))
								lastAccessTimeStr = dateFormatter
										.format(lastAccessTime);
							XmlUtil.writeTag("LastAccessTime", lastAccessTimeStr, os);
							os.write("</User>");
						}
					}
				}
			} else {
				// Remote sessions arrive through RMI as a serialized Hashtable, so the same
				// PortalSession handling is applied to the copy.
				ref = (StatsReader) RMIBroker.getRemoteObject(loc[i],
						"com.novell.nps.statistics.StatsReader");
				if (ref != null) {
					try {
						portalLoggedInUsers = ref
								.getCurrentStatValue("loggedInUsers");
						if (portalLoggedInUsers != null) {
							Collection loggedInUsers = ((Hashtable) portalLoggedInUsers)
									.values();
							if ((loggedInUsers != null)
									&& (loggedInUsers.size() > 0)) {
								Iterator itr = loggedInUsers.iterator();
								while (itr.hasNext()) {
									PortalSession ps = (PortalSession) itr
											.next();
									os.write("<User");
									os.write(" serverip=\"");
									// For remote sessions the serverip and serverhost attributes
									// come from the session's BROWSER_ADDR and BROWSER_HOST
									// attributes, not from the chain entry as in the local branch.
									os.write((String) ps.getAttribute("BROWSER_ADDR"));
									os.write("\" serverhost=\"");
									os.write((String) ps.getAttribute("BROWSER_HOST"));
									os.write("\">");
									XmlUtil.writeTag("Name", ps.getUserName(), os);
									Date loginTime = ps.getLoginTime();
									String loginTimeStr = "Unavailable";
									SimpleDateFormat dateFormatter = new SimpleDateFormat(
											"MM/dd/yy hh:mm:ss a z");
									if ((loginTime != null)
											&& (dateFormatter != null))
										loginTimeStr = dateFormatter
												.format(loginTime);

									XmlUtil.writeTag("LoginTime", loginTimeStr, os);
									Date lastAccessTime = new Date(ps
											.getLastAccessedTime());
									String lastAccessTimeStr = "Unavailable";
									if ((lastAccessTimeStr != null)
											&& (dateFormatter != null))
										lastAccessTimeStr = dateFormatter
												.format(lastAccessTime);
									XmlUtil.writeTag("LastAccessTime", lastAccessTimeStr, os);
									os.write("</User>");
								}
							}
						}
					} catch (RemoteException e) {
						Debug.log(DT, Debug.LOG_LOW, e);
						os
								.write("<Error>RMI Unavailable</Error>");
					} catch (ClassCastException e) {
						Debug.log(DT, Debug.LOG_LOW, e);
					}
				} else {
					os.write("<Error>Unavailable</Error>");
				}
			}
		}
		os.write("</Users>");
	}

	/**
	 * Writes one AccessTime element per user entry found on the selected servers; a server whose
	 * stub is missing or whose RMI call fails contributes nothing.
	 */
	private void writeAverageAccessTimes(String portalIP, BufferedWriter os)
			throws IOException {

		String[] loc = selectPortalServers(portalIP);
		os.write("<AverageAccessTimes>");
		for (int i = 0; loc != null && i < loc.length; i++) {
			Collection portalAvgPTimes = null;
			boolean isLocal = isLocalPortalInstance(loc[i]);
			if (isLocal) {
				Object oAvgPTimes = null;
				oAvgPTimes = StatBroker.getCurrentStatValue("userAvgPortalAccessTimes");
				if (oAvgPTimes != null) {
					portalAvgPTimes = (Collection) oAvgPTimes;
				}
			} else {
				StatsReader ref = (StatsReader) RMIBroker.getRemoteObject(
						loc[i], "com.novell.nps.statistics.StatsReader");
				if (ref != null) {
					try {
						Object oAvgPTimes = null;
						oAvgPTimes = ref.getCurrentStatValue("userAvgPortalAccessTimes");
						if (oAvgPTimes != null) {
							portalAvgPTimes = (Collection) oAvgPTimes;
						}
					} catch (RemoteException e) {
						Debug.log(DT, Debug.LOG_LOW, e);
					}
				}
			}
			// write it to the buffer
			if (portalAvgPTimes != null) {
				Iterator itr = portalAvgPTimes.iterator();
				while (itr.hasNext()) {
					// Each entry is a String array read by position: user, host, last access,
					// minimum, maximum and count become attributes, and index 6 becomes the
					// element text, so arrays shorter than seven elements are not handled.
					String[] apt = (String[]) itr.next();
					if (apt != null) {
						Properties props = new Properties();
						props.setProperty("server", loc[i]);
						props.setProperty("user", apt[0]);
						props.setProperty("host", apt[1]);
						props.setProperty("LastAccessTime", apt[2]);
						props.setProperty("MinAccessTime", apt[3]);
						props.setProperty("MaxAccessTime", apt[4]);
						props.setProperty("AccessCount", apt[5]);

						XmlUtil.writeTag("AccessTime", props, apt[6], os);
					}
				}
			}
		}
		os.write("</AverageAccessTimes>");

	}

	/**
	 * Opens a Server element with the location, its host name and a local flag of y or n; the
	 * caller must write the matching closing tag.
	 */
	void writeServerStartTag(String loc, BufferedWriter os) throws IOException {

		os.write("<Server");
		os.write(" ip=\"");
		os.write(loc);
		os.write("\"");
		os.write(" host=\"");
		os.write(getHost(loc));
		os.write("\"");
		boolean isLocal = isLocalPortalInstance(loc);
		if (isLocal)
			os.write(" local=\"y\">");
		else
			os.write(" local=\"n\">");
	}

	private void writeAccessCounts(String portalIP, BufferedWriter os)
			throws IOException {
	}

	private void writeAccessWindow(String portalIP, BufferedWriter os)
			throws IOException {

		// Iterates the whole chain; when the value cannot be read, the Server element is still
		// written, but empty.
		os.write("<AccessWindowDetails>");
		StatsReader ref = null;
		String[] loc = getPortalServersInChain();
		for (int i = 0; loc != null && i < loc.length; i++) {
			Object oAW = null;
			boolean isLocal = isLocalPortalInstance(loc[i]);
			if (isLocal) {
				oAW = StatBroker.getCurrentStatValue("portalAccessWindow");
			} else {
				ref = (StatsReader) RMIBroker.getRemoteObject(loc[i],
						"com.novell.nps.statistics.StatsReader");
				if (ref != null) {
					try {
						oAW = ref.getCurrentStatValue("portalAccessWindow");
					} catch (RemoteException e) {
						Debug.log(DT, Debug.LOG_LOW, e);
					}
				}
			}
			writeServerStartTag(loc[i], os);
			if (null != oAW) {
				os.write((String) oAW);
			}
			os.write("</Server>");
		}
		os.write("</AccessWindowDetails>");
	}

	/**
	 * Asks ConfigManager for the portal locations; the result may be null, which writeSmallStats
	 * checks for.
	 */
	private String[] getPortalServersInChain() {
		return ConfigManager.getPortalLocations(true, null);
	}

	/**
	 * Returns the whole chain for a null portalIP, a one-element array for a case-insensitive
	 * match, and an empty array when nothing matches.
	 */
	private String[] selectPortalServers(String portalIP) {
		String[] loc = getPortalServersInChain();
		if (portalIP == null)
			return loc;
		if (loc != null) {
			for (int i = 0; i < loc.length; i++) {
				if (portalIP.equalsIgnoreCase(loc[i]))
					return new String[] { loc[i] };
			}
		}
		return new String[0];
	}

	/**
	 * Compares a chain location with myLocation ignoring case; a null url throws
	 * NullPointerException.
	 */
	boolean isLocalPortalInstance(String url) {
		return url.equalsIgnoreCase(myLocation);
	}

	/**
	 * Extracts the host part of a location URL; a null location gives null, and a malformed one is
	 * logged and reported as "Unknown Host".
	 */
	private String getHost(String loc) {
		String host = null;
		if (loc != null) {
			try {
				host = new URL(loc).getHost();
			} catch (MalformedURLException e) {
				Debug.log(DT, Debug.LOG_HIGH,
						new StringBuffer().append(
								"Could not resolve IP address(").append(loc)
								.append(").").append(
										" Setting to Unknown Host").toString());
				Debug.log(DT, Debug.LOG_HIGH, e);
				host = "Unknown Host";
			}
		}
		return host;
	}

	/**
	 * Splits milliseconds into days, hours, minutes and seconds, padding each to two digits:
	 * 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, written as 01:01:01:01; days above
	 * 99 simply print more digits.
	 */
	private String convertToElapsedTime(long upTime) {
		long day = upTime / 1000L / 60L / 60L / 24L;
		long hour = upTime / 1000L / 60L / 60L % 24;
		long minute = upTime / 1000L / 60L % 60;
		long second = upTime / 1000L % 60;

		String dayS = String.valueOf(day);
		String hourS = String.valueOf(hour);
		String minuteS = String.valueOf(minute);
		String secondS = String.valueOf(second);
		if (dayS.length() == 1)
			dayS = new StringBuffer().append("0").append(dayS).toString();

		if (hourS.length() == 1)
			hourS = new StringBuffer().append("0").append(hourS).toString();

		if (minuteS.length() == 1)
			minuteS = new StringBuffer().append("0").append(minuteS)
					.toString();

		if (secondS.length() == 1)
			secondS = new StringBuffer().append("0").append(secondS)
					.toString();

		StringBuffer sb = new StringBuffer();
		sb.append(dayS).append(":").append(hourS).append(":")
				.append(minuteS).append(":").append(secondS);

		return sb.toString();
	}

	/**
	 * Supplies a single Refresh action icon, using the localized image path from the gadget's
	 * resource map when one exists and otherwise the default skin image under the gadget's
	 * resource base, both prefixed with the context path.
	 */
	public GadgetInstanceActionIcon[] getActionIcons(HttpServletRequest req) {
		ResourceFileMap rfm = GadgetManager.getGadgetResourceFileMap(this);
		String icon = null;
		StringBuffer sb = null;
		if (rfm != null) {
			sb = new StringBuffer();
			sb.append(req.getContextPath());
			sb.append(rfm.getLocalizedPath("refresh.gif", session, this));
			icon = sb.toString();
		} else {
			sb = new StringBuffer();
			sb.append(req.getContextPath());
			sb.append(getResourcePathBase());
			sb.append("/skins/");
			sb.append("default/devices/default/refresh.gif");
			icon = sb.toString();
		}
		GadgetInstanceActionIcon[] cons = new GadgetInstanceActionIcon[1];
		cons[0] = new GadgetInstanceActionIcon("Refresh", icon, null, 0);
		return cons;
	}
}
