package com.novell.nps.statistics;

import com.novell.nps.PortalBean;

/**
 * A bean whose Stat properties the StatBroker publishes. The StatBroker creates
 * it by class name and shuts it down when it leaves the configuration.
 */
public abstract class StatBean implements PortalBean
{
}
