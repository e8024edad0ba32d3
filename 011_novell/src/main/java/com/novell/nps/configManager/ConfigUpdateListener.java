/*
 * Receives five refresh event types from PortalEventManager and routes each one to the matching
 * ConfigManager refresh call, passing on the GUID, DN or scheme identifiers that the event
 * carries.
 */
package com.novell.nps.configManager;

import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.event.PortalEventManager;

/**
 * Keeps this server's configuration in step with the other portal servers: the refresh events
 * that another server posts (not the local ones) refresh the same objects here.
 */
public class ConfigUpdateListener implements PortalEventListener {

	private final static String DT = "ConfigUpdateListener";

	public ConfigUpdateListener() {
		// Because it registers in its constructor, the listener starts receiving these five event
		// types as soon as it is built.
		PortalEventManager.registerEventListener(this, new String[] {
			RefreshCommunityEvent.class.getName(), RefreshPortalGadgetEvent.class.getName(),
			RefreshPortalGroupEvent.class.getName(), RefreshPortalSchemeEvent.class.getName(),
			RefreshPortalSettingsEvent.class.getName() });
	}

	public void onPortalEvent(PortalEvent portalEvent) {
		if (portalEvent.isLocalEvent()) {
			return;
		}
		// All refreshes run inside one catch, so an Exception from any of them is logged at
		// LOG_HIGH and does not reach the event manager.
		try {
			if (portalEvent instanceof RefreshCommunityEvent) {
				ConfigManager.refreshLocalPortalCommunity(((RefreshCommunityEvent) portalEvent).getCommunityGUID());
			} else if (portalEvent instanceof RefreshPortalGadgetEvent) {
				ConfigManager.refreshLocalPortalGadget(((RefreshPortalGadgetEvent) portalEvent).getGadgetDN());
			} else if (portalEvent instanceof RefreshPortalGroupEvent) {
				ConfigManager.refreshLocalPortalGroup(((RefreshPortalGroupEvent) portalEvent).getPortalGroupDN());
			} else if (portalEvent instanceof RefreshPortalSchemeEvent) {
				RefreshPortalSchemeEvent e = (RefreshPortalSchemeEvent) portalEvent;
				// A scheme refresh needs both the full DN and the GUID from the event.
				ConfigManager.refreshLocalPortalScheme(e.getFdn(), e.getGuid());
			} else if (portalEvent instanceof RefreshPortalSettingsEvent) {
				ConfigManager.refreshLocalPortalSettings();
			}
		} catch (Exception e) {
			Debug.log(DT, Debug.LOG_HIGH, e);
		}
	}
}
