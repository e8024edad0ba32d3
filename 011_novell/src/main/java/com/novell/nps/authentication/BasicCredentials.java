package com.novell.nps.authentication;

import java.io.Serializable;

/**
 * A user name and password, as kept in the secret store for a site or gadget.
 */
public class BasicCredentials implements Serializable
{
	public BasicCredentials(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}

	private String userName;

	private String password;
}
