package com.novell.nps.statistics;

import com.novell.nps.PortalException;

/**
 * Thrown when a statistics, logging or SNMP bean named in the settings cannot be
 * loaded or created. The message is localized.
 */
public class CannotInstantiateBeanException extends PortalException
{
	public CannotInstantiateBeanException(String message)
	{
		super(message);
	}
}
