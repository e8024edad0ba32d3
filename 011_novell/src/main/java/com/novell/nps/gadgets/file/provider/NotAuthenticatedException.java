/*
 * Thrown by a NetworkFileProvider when a path is reached before the user authenticated to it.
 */
package com.novell.nps.gadgets.file.provider;

public class NotAuthenticatedException extends NetworkFileProviderException
{
	public NotAuthenticatedException()
	{
	}
}
