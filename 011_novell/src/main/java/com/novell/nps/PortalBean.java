package com.novell.nps;

/**
 * A statistics, logging or SNMP bean that its manager creates by class name,
 * starts with init and stops with shutdown.
 */
public interface PortalBean
{
	void init();

	void shutdown();
}
