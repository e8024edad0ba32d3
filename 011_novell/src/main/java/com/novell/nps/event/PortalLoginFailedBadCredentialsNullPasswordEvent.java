package com.novell.nps.event;

/**
 * Posted when a user tried to log in without a password.
 */
public class PortalLoginFailedBadCredentialsNullPasswordEvent extends DefaultPortalEventImpl
{
	public PortalLoginFailedBadCredentialsNullPasswordEvent(String userName)
	{
		this.userName = userName;
	}

	public String getUserName()
	{
		return userName;
	}

	private String userName;
}
