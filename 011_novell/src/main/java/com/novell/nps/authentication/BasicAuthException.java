package com.novell.nps.authentication;

/**
 * Thrown by a basic-authentication login whose user name matches several
 * directory objects; the user must choose one.
 */
public class BasicAuthException extends LoginException
{
	public BasicAuthException()
	{
		super();
	}
}
