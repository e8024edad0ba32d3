/*
 * Runs as the single background thread that drains PortalEventManager's shared queue and passes
 * each event to the listeners registered under its class name. run blocks on the queue's monitor
 * until postEvent appends and notifies, takes the head under that lock and dispatches outside it.
 * getIPAddr and isLocalMachine turn configured server names into IP strings and test them against
 * this host for sendEventToRemoteServers.
 */
package com.novell.nps.event;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * This class dispatches the nps events to the registered listeners
 *
 */
public class PortalEventDispatcher extends Thread {

    /**
     * Constructor
     * @param peventMgr PortalEventManager
     */
    public PortalEventDispatcher(final PortalEventManager peventMgr) {
        super("PortalEventDispatcher");
        portalEventMgr = peventMgr;
    }


    /**
     * Main for thread class. The "run" method gets the event
     * objects from the event queue and dispatches the event
     * to the registered listeners.
     */
    public void run() {
        PortalEvent event = null;
        while (true) {

            final LinkedList eventQueue = PortalEventManager.getEventList();

            event = null;
            // Get an Event object to process...
            synchronized (eventQueue) {
                // The loop rechecks emptiness after each wakeup, so spurious wakeups and
                // interrupts only send the thread back to waiting.
                while (eventQueue.isEmpty()) {
                    try {
                        eventQueue.wait();
                    } catch (InterruptedException ie) {}
                }

                try {
                    // Removing the head under the lock hands events out in posting order.
                    event = (PortalEvent) eventQueue.removeFirst();
                } catch (NoSuchElementException e) {
                    Debug.log("PortalEventDispatcher", 1, e);
                }
            }

            // event is null only if removal threw; otherwise dispatch happens after the lock is
            // released, so posters aren't blocked while listeners run.
            if (event == null) {
                continue;
            }

            // Process the event
            dispatchEvent(event);
        }
    }


    /**
     * Dispatch an event to the registered listeners.
     * @param event - An event object
     */
    void dispatchEvent(final PortalEvent event) {
        Hashtable events = PortalEventManager.getEvents();
        HashSet listeners = null;
        if (events != null) {
            // Lookup uses the exact fully qualified class name, so a subclass's events don't reach
            // listeners registered for its superclass.
            listeners = (HashSet)events.get(event.getClass().getName());
        }
        // Events with no registration are dropped silently.
        if (listeners == null) {
            return;
        }
        PortalEventListener listener;
        for (Iterator i = Arrays.asList(listeners.toArray()).iterator(); i.hasNext();) {
            listener = (PortalEventListener)i.next();
            // A listener's Exception is logged and the loop goes on, so one failure doesn't keep
            // the rest from the event; HashSet iteration order is unspecified.
            try {
                listener.onPortalEvent(event);
            } catch (Exception e) {
                Debug.log("PortalEventDispatcher", 1, e);
            }
        }
    }

    /**
     * Resolve the configured portal servers other than this machine.
     * Sending the event to them is not implemented.
     * @param event - An event object
     */
    void sendEventToRemoteServers(final PortalEvent event) {
        String[] remoteServers = ConfigManager.getSetting("System.PortalServers");
        if (remoteServers == null) {
            return;
        }
        final int remoteServersLen = remoteServers.length;
        // A null setting or one with at most one entry returns at once; names are resolved only
        // when two or more are configured.
        if (remoteServersLen <= 1) {
            return;
        }

        for (int i = 0; i < remoteServersLen; i++) {
            // Make sure remote name or address is converted to IP address
            String remoteServer = getIPAddr(remoteServers[i]);
            // Skip this machine
            if (isLocalMachine(remoteServer)) {
                continue;
            }
        }
    }


    /**
     * Get IPAddress for the given InetAddress - name or IP address.
     * @param remVal - Name or IP address as a string
     * @return A string holding the IP address
     */
    String getIPAddr(final String remVal) {
        String retVal = null;
        if (remVal == null) {
            return(retVal);
        }
        InetAddress ina = null;
        try {
            ina = InetAddress.getByName(remVal);
        } catch (UnknownHostException uhe) {
            Debug.log(DT, 3, uhe);
        }
        if (ina != null) {
            retVal = ina.getHostAddress();
        }
        return(retVal);
    }

    /**
     * Check to see if the address is this machine or not.
     * @param serverAddr - IP address as a string
     * @return true if the serverAddr is as localhost
     */
    boolean isLocalMachine(String serverAddr) {
        // True only for an exact string match with the address getLocalHost reports; another
        // interface's address gives false, as do null and a failed lookup.
        boolean retVal = false;
        if (serverAddr == null) {
            return(retVal);
        }
        InetAddress ina = null;
        try {
            ina = InetAddress.getLocalHost();
        } catch (UnknownHostException uhe) {
            Debug.log(DT, 3, uhe);
        }
        if (ina == null) {
            return(retVal);
        }
        if (serverAddr.compareTo(ina.getHostAddress()) == 0) {
            retVal = true;
        }
        return(retVal);
    }

    static final String DT = "PortalEventDispatcher"; // object type for debugging
    private PortalEventManager portalEventMgr = null; // PortalEventManager object
    // List of remote portal URLs
    private Hashtable portalURLs = new Hashtable();
}
