package com.novell.nps.event;

import java.util.Properties;

/**
 * Posted when a login failed on bad credentials. The password is not kept.
 */
public class PortalLoginFailedBadCredentialsEvent extends DefaultPortalEventImpl
{
	public PortalLoginFailedBadCredentialsEvent(Properties loginProperties)
	{
		if (loginProperties != null)
			userName = loginProperties.getProperty("Username");
	}

	/** @return the user name that failed to log in. */
	public String getUserName()
	{
		return userName;
	}

	private String userName;
}
