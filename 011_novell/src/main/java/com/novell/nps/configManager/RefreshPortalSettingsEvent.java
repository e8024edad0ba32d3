package com.novell.nps.configManager;

import com.novell.nps.event.DefaultPortalEventImpl;

/**
 * Posted to all servers when the portal settings were refreshed.
 */
public class RefreshPortalSettingsEvent extends DefaultPortalEventImpl
{
}
