package com.novell.nps.event;

/**
 * Posted when the portal could not log in to the directory at start.
 */
public class PortalInitLoginFailedEvent extends DefaultPortalEventImpl
{
}
