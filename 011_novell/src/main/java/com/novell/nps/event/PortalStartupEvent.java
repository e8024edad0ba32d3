package com.novell.nps.event;

/**
 * Posted when the portal servlet has started.
 */
public class PortalStartupEvent extends DefaultPortalEventImpl
{
}
