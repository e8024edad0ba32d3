package com.novell.ioffice.utils;

import com.novell.nps.debug.Debug;

/**
 * Log of the office services: each entry goes to the portal's debug log under the tag "ioffice".
 */
public class Log
{
	private static final String TAG = "ioffice";

	public static void logEntry(String entry)
	{
		Debug.log(TAG, entry);
	}

	public static void logEntry(Exception e)
	{
		Debug.log(TAG, e);
	}
}
