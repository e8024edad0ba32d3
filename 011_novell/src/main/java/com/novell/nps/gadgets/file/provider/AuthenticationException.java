/*
 * Thrown by a NetworkFileProvider when credentials were refused or can't be removed.
 */
package com.novell.nps.gadgets.file.provider;

public class AuthenticationException extends NetworkFileProviderException
{
	public AuthenticationException(String message)
	{
		super(message);
	}
}
