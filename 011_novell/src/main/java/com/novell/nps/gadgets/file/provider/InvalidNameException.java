/*
 * Thrown by a NetworkFileProvider when a file or directory name is not valid.
 */
package com.novell.nps.gadgets.file.provider;

public class InvalidNameException extends NetworkFileProviderException
{
	public InvalidNameException()
	{
	}
}
