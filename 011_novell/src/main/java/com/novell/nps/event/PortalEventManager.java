package com.novell.nps.event;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * This class is the general management object for handling PortalEvents
 * posted by implementations of {@link PortalEvent} and their receiving
 * counterparts of a PortalEventListener implementation.
 * The PortalEventManager manages the posting of local and remote PortalEvents
 * to all registered listeners
 */
public class PortalEventManager
{
	/**
	 * Returns the event list object.
	 *
	 * @return event list
	 */
	public static LinkedList getEventList()
	{
		return eventList;
	}

	/** This method gets called to post an event locally.  To post
	 * the PortalEvent to remote servers, you will need to use the
	 * <code>postEvent(PortalEvent, boolean)</code> method.
	 * All PortalEvents are initially posted locally to listeners that
	 * have registered for the event.
	 * @param portalEvent the PortalEvent object.
	 */
	public static void postEvent(PortalEvent portalEvent)
	{
		if (portalEvent != null) {
			portalEvent.setTimeStamp( System.currentTimeMillis ());
			synchronized (eventList)
			{
				eventList.addLast(portalEvent);
				eventList.notify();
			}
		}
	}

	/** This method gets called to post an event that will be sent to all servers.
	 * In order for this to work properly, all listeners need to have
	 * registered using
	 * <code>com.novell.nps.event.PortalEventManager registerEventListener(PortalEventListener, String)</code>
	 * or the remote post will not be received.  Remote events are posted
	 * with their bSendToAllServers flag set to false.
	 * @param portalEvent the PortalEvent object.
	 * @param sendToAllservers not evaluated; the event is always sent to all servers.
	 */
	public static void postEvent(PortalEvent portalEvent, boolean sendToAllservers)
	{
		// Note that by setting this to true, we are posting to all locations.
		if (portalEvent != null) {
			portalEvent.setSendToAllServers(true);
			postEvent( portalEvent );
		}
	}

	/**
	 * Registers a portal event listener with the specified class name.
	 *
	 * @param portalEventListener PortalEventListener object
	 * @param eventClassName Class name of the event
	 */
	public static synchronized void registerEventListener(PortalEventListener portalEventListener,
														  String eventClassName)
	{
		if (portalEventListener != null && eventClassName != null) {
			synchronized (events) {
				HashSet registeredObjs = (HashSet)events.get(eventClassName);

				if (registeredObjs == null)
					registeredObjs = new HashSet();
				else
					registeredObjs = new HashSet(registeredObjs);
				registeredObjs.add(portalEventListener);

				events.put(eventClassName, registeredObjs);
			}
		}
	}

	/**
	 * Unregisters a portal event listener with the specified class name.
	 * @param portalEventListener PortalEventListener object
	 * @param eventClassName Class name of the event
	 */
	public static void unRegisterEventListener(PortalEventListener portalEventListener,
															 String eventClassName)
	{
		if (portalEventListener != null && eventClassName != null) {
			HashSet registeredObjs = (HashSet)events.get(eventClassName);

			synchronized (events) {
				registeredObjs = (HashSet)events.get(eventClassName);
				if (registeredObjs != null) {
					registeredObjs = new HashSet(registeredObjs);
					registeredObjs.remove(portalEventListener);
					events.put(eventClassName, registeredObjs);
				}
			}
		}
	}

	/**
	 * Registers multiple portal event listener with the specified array of class names.
	 *
	 * @param portalEventListener PortalEventListener object
	 * @param eventClassNames Array contains class name of events
	 */
	public static void registerEventListener(PortalEventListener portalEventListener,
														  String[]eventClassNames){
		if (portalEventListener != null && eventClassNames != null) {
			for (int i=0; i<eventClassNames.length; i++)
				registerEventListener(portalEventListener, eventClassNames[i]);
		}
	}

	/**
	 * Unregisters multiple portal event listeners with the specified array of class names.
	 * @param portalEventListener PortalEventListener object
	 * @param eventClassNames Array contains class name of events
	 */
	public static void unRegisterEventListener(	PortalEventListener portalEventListener,
															 		String[]eventClassNames){
		if (portalEventListener != null && eventClassNames != null) {
			for (int i=0; i<eventClassNames.length; i++)
				unRegisterEventListener(portalEventListener, eventClassNames[i]);
		}
	}

	/**
	 * Gets all currently registered event listeners.
	 *
	 * @return list of all registered event listeners.
	 */
	public static Hashtable getEvents()
	{
		return events;
	}

	/**
	 * Unused; does nothing.
	 *
	 * @param  portalEvent the PortalEvent object.
	 * @param  sServerAddress the remote server address.
	 */
	private static void sendPortalEventToRemoteServer(PortalEvent portalEvent,
																	  String sServerAddress){
	}

	/**
	 * This static variable will contain a list of all known and registered
	 * PortalEventListeners.
	 * The hashtable uses the PortalEvent class name as the key and
	 * a HashSet of the listeners registered for this PortalEvent as the value.
	 */
	private static Hashtable events = new Hashtable();

	/**
	 * The eventList object represents a list of events where
	 * events contain objects implementing PortalEvent.  This list of
	 * PortalEvent objects are used by the framework, and items can either be
	 * added locally or remotely.
	 */
	private static LinkedList eventList;

	/**
	 * The PortalEventManager object handed to the dispatcher thread.
	 */
	private static PortalEventManager thePortalEventManager;

	/**
	 * Thread which is dispatching forever into the portal events in the event list.
	 * This thread will be started automatically and will probably not be stopped.
	 */
	private static Thread dispatchThread;

	/**
	 * Initialize member variables
	 */
	static {
		eventList = new LinkedList();
		thePortalEventManager = new PortalEventManager();
		dispatchThread = new PortalEventDispatcher(thePortalEventManager);
		dispatchThread.start();
		dispatchThread.setPriority(7);
	}
}
