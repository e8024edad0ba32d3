/*
 * Thrown by a NetworkFileProvider when a directory to delete still holds entries.
 */
package com.novell.nps.gadgets.file.provider;

public class DirectoryNotEmptyException extends NetworkFileProviderException
{
	public DirectoryNotEmptyException()
	{
	}
}
