package com.novell.nps.event;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Vector;

import java.util.Base64;

/**
 * This class dispatches portal events to all attached listeners.  It is used by
 * the Novell Portal Services and really shouldn't be referenced by any application
 * programs.
 */
public class PortalEventDispatcher extends Thread
{
	/** Defines this class so that Debug messages can be identified. */
	final static String DT = "PortalEventDispatcher";

	/** The PortalEventManager object reference. */
	private PortalEventManager portalEventMgr;

	/**
	 * Constructor
	 *
	 * @param portalEventMgr The PortalEventManager object reference.
	 */
	public PortalEventDispatcher(PortalEventManager portalEventMgr)
	{
		super(DT);
		this.portalEventMgr = portalEventMgr;
	}

	/**
	 * Run this thread.
	 */
	public void run()
	{
		while (true) {
			LinkedList eventList = PortalEventManager.getEventList();
			PortalEvent portalEvent = null;

			synchronized (eventList) {
				while (eventList.isEmpty()) {
					try {
						eventList.wait();
					}
					catch (InterruptedException e) {
						// Keep waiting for events.
					}
				}
				try {
					portalEvent = (PortalEvent)eventList.removeFirst();
				} catch (NoSuchElementException e) {
					Debug.log(DT, Debug.LOG_HIGH, e);

				}
			}

			// Dispatch event
			if (portalEvent != null)
				dispatchEvent(portalEvent);
		}
	}

	/**
	 * Dispatches given event to any locally and remotely defined listeners.
	 *
	 * @param portalEvent PortalEvent object
	 */
	void dispatchEvent(PortalEvent portalEvent){

		// Dispatch locally
		Hashtable listeners = PortalEventManager.getEvents();
		HashSet eventListeners = null;

		if ( listeners != null )
			eventListeners = (HashSet)listeners.get(portalEvent.getClass().getName());

		if (eventListeners != null) {
			Iterator i = Arrays.asList(eventListeners.toArray()).iterator();
			while (i.hasNext()) {
				PortalEventListener eventListener = (PortalEventListener)i.next();
				try {
					eventListener.onPortalEvent( portalEvent );
				}
				catch (Exception e) {
					Debug.log(DT, Debug.LOG_HIGH, e);
				}
			}
		}

		// If needed, dispatch remotely
		if ( portalEvent.getSendToAllServers() ){
			// Mark the event as not local for the receiving servers
			portalEvent.setLocal(false);
			sendEventToRemoteServers( portalEvent );
		}
	}

	/**
	 * Sends portal event to all remotely listed servers that are not the local server.
	 *
	 * @param portalEvent PortalEvent object
	 */
	void sendEventToRemoteServers(PortalEvent portalEvent){
		Vector v = ConfigManager.getLocationList();
		if ( v == null )
			return;
		Enumeration e = v.elements();

		while (e.hasMoreElements()){
			String sLocation = (String) e.nextElement();
			if ( !isLocalURL( sLocation ) ){
				// Set the origin server ID equal to the value of the server where
				// this event originated, not where it is currently being posted to.
				portalEvent.setOriginServerID(this.localServerURL);
				sendEventToServer( portalEvent, sLocation );
			}
		}
	}

	/**
	 * Sends portal event to the specified URL.
	 * Uses the POST method to transfer the Portal Event object.
	 *
	 * @param portalEvent PortalEvent object
	 * @param sServerAddress URL of the server to send this portal event to
	 */
	void sendEventToServer(PortalEvent portalEvent, String sServerAddress){
		try{
			String sEvent = encodePortalEvent(portalEvent);
			if (sEvent == null)
				return;
			URL url  = new URL(sServerAddress);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			// Construct content
			StringBuffer sbContent = new StringBuffer();

			sbContent.append("NPService=");
			sbContent.append( PortalEventGadgetService.class.getSimpleName() );
			sbContent.append("&");
			sbContent.append("NPAction");
			sbContent.append('=');
			sbContent.append( PortalEventGadgetService.ACTION_POST_EVENT );
			sbContent.append("&");
			sbContent.append( PortalEventGadgetService.PARAM_PORTAL_EVENT );
			sbContent.append('=');
			sbContent.append(URLEncoder.encode(sEvent));
			connection.setDoOutput ( true );
			DataOutputStream p = new DataOutputStream (connection.getOutputStream());
			p.writeBytes(sbContent.toString());
			p.flush();
			p.close();
			// Here we don't actually need to do anything with the results,
			// but we need to force the Servlet Engine on the REMOTE server to process the request.
			InputStream is = connection.getInputStream();
			int responseCode = connection.getResponseCode();
			is.close();
		}
		catch (NotSerializableException e) {
		    Debug.log(DT, Debug.LOG_HIGH, e);
		}
		catch (InvalidClassException e) {
		    Debug.log(DT, Debug.LOG_HIGH, e);
		}
		catch (IOException e) {
		    Debug.log(DT, Debug.LOG_HIGH, e);
		}
	}

	/**
	 * Serializes the PortalEvent object and encodes it with the
	 * base 64 encoding scheme.
	 *
	 * @param portalEvent PortalEvent object
	 *
	 * @return The base64 encoded string, or null if an I/O error occurred.
	 */
	String encodePortalEvent(PortalEvent portalEvent)
		throws InvalidClassException, NotSerializableException
	{
		try {
			ByteArrayOutputStream oStream = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(oStream);
			oos.writeObject(portalEvent);
			oStream.close();

			return encoder.encodeToString(oStream.toByteArray());
		}
		catch (IOException e) {
			Debug.log(DT, Debug.LOG_HIGH, e);
			return null;
		}
	}

	/**
	 * Returns the IP address of this URL.
	 *
	 * @param url URL string (hostname is what should be here)
	 *
	 * @return The IP address string
	 */
	String getIPAddr(String url)
	{
		String szIPAddr = null;

		if (url != null) {
			InetAddress portalServerAddr = null;
			try {
				portalServerAddr = InetAddress.getByName(url);
			}
			catch (UnknownHostException e) {
				Debug.log(DT, Debug.LOG_LOW, e);
			}
			if (portalServerAddr != null)
				szIPAddr = portalServerAddr.getHostAddress();
		}
		return szIPAddr;
	}

	/**
	 * Checks if this address is on local machine.
	 *
	 * @param url URL string (hostname is what should be here)
	 *
	 * @return true if the URL is on the local host
	 */
	boolean isLocalMachine(String url)
	{
		if (url != null) {
			InetAddress localHost = null;
			try {
				localHost = InetAddress.getLocalHost();
			}
			catch (UnknownHostException e) {
				Debug.log(DT, Debug.LOG_LOW, e);
			}
			if (localHost != null) {
				String szIPAddr = localHost.getHostAddress();
				if (url.compareTo(szIPAddr) == 0)
					return true;
			}
		}
		return false;
	}

	/**
	 *  Parse the URL and check if this particular URL is for this local machine
	 *
	 * @param  urlString  A String representing the URL to parse
	 *
	 * @return            A boolean value of true if this URL points to the local machine
	 */
	private boolean isLocalURL(String urlString)
	{
		// see if we need to get my location URL first
		if (urlString != null) {
			if (localServerURL == null)
				localServerURL=getMyLocationURL();

			if (localServerURL != null) {
				if (urlString.compareTo(localServerURL) == 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Finds the location URL of the local host. Loops through all servers listed
	 * on the location list and returns the first one whose host resolves to one of
	 * the local host's addresses. If the system property
	 * com.novell.nps.directHttpPort is set, the location must also use that port.
	 *
	 * @return the location URL of the local host, or null if none was found
	 */
	static String getMyLocationURL() {
		try {
			Vector loc_list = ConfigManager.getLocationList();

			InetAddress localhost = InetAddress.getLocalHost();
			InetAddress[] addrNames = InetAddress.getAllByName(localhost.getHostName());

			//Look for local server;
			for (int i = 0; i < addrNames.length; i++) {
				String localhostaddr = addrNames[i].getHostAddress();

				// Search through the server list to see if localhost would resolve to this
				for (int j = 0; j < loc_list.size(); j++) {
					String curr_location = (String)loc_list.get(j);
					URL url = new URL(curr_location);

					InetAddress[] iaddr = InetAddress.getAllByName(url.getHost());
					for (int k = 0; k < iaddr.length; k++)
						if (iaddr[k].getHostAddress().equals(localhostaddr)) {

							// found localhost, make sure there isn't a direct port set and if so, select that port.
							String property = System.getProperty("com.novell.nps.directHttpPort");
							if (property == null)
								return curr_location;
							int directHttpPort = Integer.valueOf(property).intValue();
							if (url.getPort() == directHttpPort)
								return curr_location;

						}
				}
			}
			Debug.log(DT, Debug.LOG_HIGH, "localhosts address:  "+localhost+
							"  Not found in location list. " +
							"As long as there is a single web server that exposes only this WebApp server " +
							"in the location list this should not be a problem.");
			return null;
		} catch (UnknownHostException ue) {
			Debug.log(DT, Debug.LOG_HIGH, ue);
		} catch (MalformedURLException me) {
			Debug.log(DT, Debug.LOG_HIGH, me);
		}
		return null;
	}

	/**
	* Table of portal server URLs.
	*/
	private Hashtable portalURLs = new Hashtable();

	/**
	 * This value contains the base64 encoder object.
	 */
	private static Base64.Encoder encoder  = Base64.getMimeEncoder();

	/**
	 * This variable identifies the portion of the Portal Event URL that is added on.
	 * The remote GadgetInstance is addressed using the NPService and NPAction keywords.
	 * <br/>
	 * Use the following syntax:
	 * <pre>
	 * http://portal.example/webappname/portal?NPService=PortalEventGadgetService&NPAction=postEvent&portalEvent=...
	 * <pre/>
	 * <br/>
	 * The first argument is the <code>NPService</code> keyword followed by the
	 * GadgetInstance class.  The <code>NPAction</code> keyword <code>postEvent</code>
	 * tells the GadgetInstance that this is a post operation, and the
	 * <code>portalEvent</code> parameter contains the serialized event.
	 */
	private final static String POST_EVENT_QUERY_STRING =
		"?NPService=PortalEventGadgetService&NPAction=postEvent";

	/**
	 * Cached location URL of the local server.
	 */
	private static String localServerURL = null;
}
