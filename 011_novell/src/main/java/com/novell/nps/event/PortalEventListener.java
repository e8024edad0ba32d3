package com.novell.nps.event;

/**
 * Receives the PortalEvents it registered for with the {@link PortalEventManager}.
 */
public interface PortalEventListener
{
	/**
	 * Called by the {@link PortalEventDispatcher} for each posted event of a class
	 * this listener registered for.
	 * @param portalEvent the posted PortalEvent.
	 */
	void onPortalEvent(PortalEvent portalEvent);
}
