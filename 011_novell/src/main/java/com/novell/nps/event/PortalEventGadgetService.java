package com.novell.nps.event;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

import java.util.Base64;

/**
 * This GadgetInstance waits for remotely transmitted
 * <code>PortalEvent</code> objects and then posts those events locally using
 * the PortalEventManager.
 */
public class PortalEventGadgetService extends BaseGadgetInstance
{
	/**
	 * The action name registered with
	 * <code>addActionListener (GadgetInstance GadgetInstance, String action)</code>,
	 * which results in calls to the <code>onPostEventAction</code> method.
	 */
	public static final String ACTION_POST_EVENT = "postEvent";

	/**
	* Request parameter carrying the serialized, base64 encoded PortalEvent.
	*/
	public static final String PARAM_PORTAL_EVENT = "portalEvent";

	/**
	 * This private variable exists to define this class so that all debug
	 * msgs can be easily identified.
	 */
	private static final String DEBUG_TAG = "PortalEventGadgetService";

	/**
	 * Initialize this GadgetInstance and register it's actions.
	 */
	public void init(String[] args)
	{
		addActionListener( this, ACTION_POST_EVENT);
	}

	/**
	 * This method is called by the framework when a request arrives
	 * for the action <code>ACTION_POST_EVENT</code>.  It decodes the
	 * transmitted PortalEvent and posts it locally.
	 */
	public void onPostEventAction(HttpServletRequest request)
		throws GadgetInstanceException
	{
		// Get the data
		String szEvent = request.getParameter(PARAM_PORTAL_EVENT);

		// First decode the event, provided the sender is one of the listed servers
		if (szEvent != null) {
			String senderIP = request.getRemoteAddr();
			if (!isListedSender(senderIP)) {
				Debug.log(DEBUG_TAG, Debug.LOG_LOW, "Received a Portal Event from a sender that is not a listed Portal Server: \""
					+ senderIP + "\"  Verify that this server is listed in the PCO's bhLocation attribute.");
				return;
			}
			try {
				ByteArrayInputStream iStream =
					new ByteArrayInputStream(decoder.decode(szEvent));
				ObjectInputStream ois = new ObjectInputStream(iStream);
				// Only portal events, with the java.lang values they carry, are read
				ois.setObjectInputFilter(info -> info.serialClass() == null || PortalEvent.class.isAssignableFrom(info.serialClass())
					|| info.serialClass().getPackageName().equals("java.lang") ? ObjectInputFilter.Status.UNDECIDED : ObjectInputFilter.Status.REJECTED);
				PortalEvent portalEvent = (PortalEvent)ois.readObject();
				iStream.close();

				if  ( portalEvent != null && isPortalEventValid( request, portalEvent ) ){

					// Then post the event locally now that we have one
					StringBuffer sb = new StringBuffer();
					sb.append("Received remote PortalEvent from server \"");
					sb.append(portalEvent.getOriginServerID());
					sb.append("\": ");
					sb.append(portalEvent.getClass().getName());
					Debug.log(DEBUG_TAG, Debug.LOG_LOW, sb.toString());

					// Make sure the event is not sent back out to the other servers.
					portalEvent.setSendToAllServers( false );
					PortalEventManager.postEvent( portalEvent );
				}
				else{
					StringBuffer sb = new StringBuffer();
					sb.append("Received a null Portal Event or Portal Event was sent by an invalid Portal Server: \"");
					if ( portalEvent != null )
						sb.append(portalEvent.getOriginServerID());
					sb.append("\"  Verify that this server is listed in the PCO's bhLocation attribute.");
					Debug.log(DEBUG_TAG, Debug.LOG_LOW, sb.toString());
				}
			}
			catch (Exception e) {
				Debug.log(DEBUG_TAG, Debug.LOG_HIGH, e);
			}
		}
	}

	/**
	 * The HTTP <code>get</code> method.
	 * Writes a status element for this instance.
	 *
	 * @param request 	The HTTP request object
	 * @param writer  	BufferedWriter of the output stream object
	 * @param doc			XML Document object
	 *
	 * @exception  com.novell.nps.gadgetManager.GadgetInstanceException An error occurred while creating/updating the HTML.
	 */
	public void getData(HttpServletRequest request, BufferedWriter writer,
								 Document doc) throws GadgetInstanceException
	{
		try {
			writer.write("<PortalEventGadgetService status='ok' />");
		} catch (IOException ie) {
			// Write errors are ignored.
		}
	}


	/**
	 * This method takes a request and PortalEvent object as a parameter. This method then
	 * checks to see if the OriginServerID contained within the PortalEvent is listed in the
	 * server's location list. At the same time it checks to see
	 * if the host of the PortalEvent.OriginServerID resolves to the IP of the sender of this event. If both of these checks
	 * succeed, then this is considered a valid PortalEvent
	 * <p>
	 * If for some reason this server turns out to be a dual NIC card server, the PortalEvent.OriginServerID should
	 * be listed in the bhLocation of the PCO using the same IP address that the sender resides.
	 * <pre>
	 * Example: WebAppsBootstrapPCO is installed on serverA with an IP address of 203.0.113.4 and acts as a gateway
	 * to the servers private NIC address of 10.1.1.1
	 * the bhLocation attribute for this server would be set to http://203.0.113.4/AppDefinitionWebapp/portal
	 * this way the servers IP address (203.0.113.4) is resolvable by remote servers to its location attribute name.
	 * </pre>
	 *
	 * @param request the request that carried the event
	 * @param pe PortalEvent for the event being processed.
	 * @return true if the the PortalEvent is valid for this server.
	 */
    boolean isPortalEventValid(HttpServletRequest request, PortalEvent pe){
    	boolean bValid = false;

    	// Get the location list
    	Vector loc_list = ConfigManager.getLocationList();
    	String serverID = pe.getOriginServerID();

    	// First verifies that the OriginServeID is listed on the server's location list.
    	if (loc_list != null && serverID != null  && loc_list.contains(serverID)) {

    		// Get the IP address of the requesting servlet engine.
    		String senderIP = request.getRemoteAddr();
    		if ( senderIP != null ){

    			// Get the IP address(es) of the sender.
    			try {

					URL url = new URL(serverID);
					InetAddress[] iaddr = InetAddress.getAllByName(url.getHost());
					for (int k = 0; k < iaddr.length; k++){
						String s = iaddr[k].getHostAddress();
						// Verify that the sender resolves to the origin server ID.
						if ( s != null && (s.compareTo(senderIP) == 0) ) {
							bValid = true;
							break;
						}
					}
				} catch (MalformedURLException me) {
					// Do nothing.
				} catch (UnknownHostException e) {
    				Debug.log(DEBUG_TAG, Debug.LOG_LOW, "Could not verify/validate the origin server ( "+serverID+" ).  The event will not be processed.");
				}
    		}
    		else
				Debug.log(DEBUG_TAG, Debug.LOG_LOW, "Could not verify/validate the origin server ( "+serverID+" ).  The event will not be processed.");
    	}
    	return bValid;
    }


	/**
	 * Checks whether the given sender address is one of the addresses that the
	 * hosts on the server's location list resolve to.
	 *
	 * @param senderIP the IP address of the sender
	 * @return true if the sender resolves from an entry on the location list
	 */
	private boolean isListedSender(String senderIP) {
		Vector loc_list = ConfigManager.getLocationList();
		if (loc_list == null || senderIP == null)
			return false;
		for (int j = 0; j < loc_list.size(); j++) {
			try {
				URL url = new URL((String)loc_list.get(j));
				InetAddress[] iaddr = InetAddress.getAllByName(url.getHost());
				for (int k = 0; k < iaddr.length; k++) {
					String s = iaddr[k].getHostAddress();
					if (s != null && s.compareTo(senderIP) == 0)
						return true;
				}
			} catch (MalformedURLException me) {
				// Skip this entry.
			} catch (UnknownHostException e) {
				// Skip this entry.
			}
		}
		return false;
	}

	/**
	 * This object is used to decode back the serialized PortalEvent objects that get
	 * sent into the PortalService GadgetInstance as a String
	 */
	private static Base64.Decoder decoder  = Base64.getMimeDecoder();
}
