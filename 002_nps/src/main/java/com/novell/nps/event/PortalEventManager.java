/*
 * Holds process-wide static state: listener sets keyed by event class name, and a FIFO queue of
 * posted events. postEvent stamps and appends an event and wakes the dispatcher thread, which the
 * static initializer creates and starts on the class's first use. Register and unregister methods
 * edit the per-name sets, the array overloads applying the single-name form to each element.
 */
package com.novell.nps.event;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * This class implements an event queueing mechanism
 * for a registered nps event listener.
 *
 */
public class PortalEventManager {
    /**
     * Get the running event queue
     * @return Returns the events queue (eventList)
     */
    public static LinkedList getEventList() {
        // Callers share this live list with the dispatcher, so any access must synchronize on it
        // as postEvent and run do.
        return eventList;
    }

    /**
     * Post an event to the list of events running
     * @param portalEvent - The event object to post to the events queue
     */
    public static void postEvent(final PortalEvent portalEvent) {
        if (portalEvent == null) {
            return;
        }
        // The stamp is set before queueing, so it records post time, not dispatch time.
        portalEvent.setTimeStamp(System.currentTimeMillis());
        synchronized (eventList) {
            eventList.addLast(portalEvent);
            // notify wakes a single waiter, which is enough for the one dispatcher thread.
            eventList.notify();
        }
    }

    /**
     * Register a listener with the event for local processing.
     * @param listener - The event listener to register with the event type
     * @param eventName - The name of the event that you're registering for action
     */
    public static void registerEventListener(final PortalEventListener listener, final String eventName) {
        if ((listener == null) || (eventName == null)) {
            return;
        }
        synchronized (events) {
            // A new name gets a fresh set, stored by the put below; for an existing name the put
            // stores the same set again.
            HashSet listeners = (HashSet)events.get(eventName);
            if (listeners == null) {
                listeners = new HashSet();
            }
            // A duplicate registration, judged by equals and hashCode, keeps one entry, so the
            // listener is called once per event.
            listeners.add(listener); // ensure unique
            events.put(eventName, listeners);
        }
    }

    /**
     * un-register - an event listener from the registration list
     * @param listener - The event listener to un-registered with the event type
     * @param eventName - The name of the event that you're un-registering with
     */
    public static void unRegisterEventListener(final PortalEventListener listener, final String eventName) {
        if ((listener == null) || (eventName == null)) {
            return;
        }
        HashSet listeners = (HashSet)events.get(eventName);
        // Unknown names and unregistered listeners are ignored; an emptied set stays in the map.
        if (listeners != null) {
            listeners.remove(listener);
            events.put(eventName, listeners);
        }
    }

    /**
     * Register a listener with the event for local processing.
     * @param listener - The event listener to register with the event type
     * @param eventNames - An array of the name of the events that you're registering for action
     */
    public static void registerEventListener(final PortalEventListener listener, final String[] eventNames) {
        if ((listener == null) || (eventNames == null)) {
            return;
        }
        for (int i = 0; i < eventNames.length; i++) {
            // Each element goes through the single-name form, so a null element is skipped on its
            // own without stopping the rest.
            PortalEventManager.registerEventListener(listener, eventNames[i]);
        }
    }

    /**
     * un-register - an event listener from the registration list
     * @param listener - The event listener to register with the event type
     * @param eventNames - An array of the name of the events that you're un-registering for action
     */
    public static void unRegisterEventListener(final PortalEventListener listener, final String[] eventNames) {
        if ((listener == null) || (eventNames == null)) {
            return;
        }
        for (int i = 0; i < eventNames.length; i++) {
            PortalEventManager.unRegisterEventListener(listener, eventNames[i]);
        }
    }

    /**
     * Return the events hashtable
     * @return The static events hashtable object
     */
    public static Hashtable getEvents() {
        // The live map is returned; dispatchEvent reads listener sets from it directly.
        return (events); }


    /**
     * Sending an event to a remote portal server; not implemented, does nothing.
     * @param event - An event object to dispatch to remote portal servers
     * @param targetIPAddr - The IP address to send the event to
     */
    private static void sendPortalEventToRemoteServer(final PortalEvent event, final String targetIPAddr) {
    }

    private static Hashtable events = new Hashtable();      // event class names and their listeners
    private static LinkedList eventList = new LinkedList();
    // Single NPS Event Dispatch thread
    private static PortalEventManager thePortalEventManager = new PortalEventManager();
    /**
     * Initializers run in textual order, so the map and queue exist before the static block starts
     * this thread; its priority then becomes (5 + 10) / 2 = 7 by integer division, set just after
     * start.
     */
    private static Thread dispatchThread = new PortalEventDispatcher(thePortalEventManager);

    static {
        // Start the Event dispatch thread running
        dispatchThread.start();
        // Set the threads priority
        dispatchThread.setPriority((Thread.NORM_PRIORITY + Thread.MAX_PRIORITY) / 2);
    }
}
