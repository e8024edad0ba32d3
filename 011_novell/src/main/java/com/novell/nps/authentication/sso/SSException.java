package com.novell.nps.authentication.sso;

/**
 * Thrown by the secret store. The message is one of the SS_ codes below, or
 * the site whose credentials could not be had.
 */
public class SSException extends Exception
{
	public static final String SS_CREDENTIAL_NOT_FOUND = "SS_CREDENTIAL_NOT_FOUND";

	public static final String SS_STORE_OUT_OF_SYNC = "SS_STORE_OUT_OF_SYNC";

	public static final String SS_ERROR_UNKNOWN = "SS_ERROR_UNKNOWN";

	public static final String SS_OBJECT_TOO_BIG = "SS_OBJECT_TOO_BIG";

	public static final String SS_OBJECT_NOT_SERIALIZABLE = "SS_OBJECT_NOT_SERIALIZABLE";

	public SSException(String message)
	{
		super(message);
	}
}
