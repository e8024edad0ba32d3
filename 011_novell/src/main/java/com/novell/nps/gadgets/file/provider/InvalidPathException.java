/*
 * Thrown by a NetworkFileProvider when a path does not exist, or leaves the user's area.
 */
package com.novell.nps.gadgets.file.provider;

public class InvalidPathException extends NetworkFileProviderException
{
	public InvalidPathException()
	{
	}
}
