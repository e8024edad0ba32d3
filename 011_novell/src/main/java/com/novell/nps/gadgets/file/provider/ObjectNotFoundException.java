/*
 * Thrown by a NetworkFileProvider when the file or directory does not exist.
 */
package com.novell.nps.gadgets.file.provider;

public class ObjectNotFoundException extends NetworkFileProviderException
{
	public ObjectNotFoundException()
	{
	}
}
