/*
 * Thrown by a NetworkFileProvider when the user lacks the rights for the operation.
 */
package com.novell.nps.gadgets.file.provider;

public class InsufficientAccessException extends NetworkFileProviderException
{
	public InsufficientAccessException()
	{
	}
}
