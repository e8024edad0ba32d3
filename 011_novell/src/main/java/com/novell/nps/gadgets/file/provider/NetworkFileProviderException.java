/*
 * Thrown by a NetworkFileProvider when a file operation fails; the subclasses name the cause.
 */
package com.novell.nps.gadgets.file.provider;

public class NetworkFileProviderException extends Exception
{
	public NetworkFileProviderException()
	{
	}

	public NetworkFileProviderException(String message)
	{
		super(message);
	}
}
