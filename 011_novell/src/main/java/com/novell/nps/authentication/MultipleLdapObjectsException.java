package com.novell.nps.authentication;

import com.novell.nps.PortalException;

/**
 * Thrown when a contextless login name matches more than one directory object.
 */
public class MultipleLdapObjectsException extends PortalException
{
	public MultipleLdapObjectsException()
	{
		super();
	}
}
