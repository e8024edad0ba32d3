package com.novell.nps.utils;

import com.novell.nps.debug.Debug;

/**
 * The log calls of the later core classes, handed on to the portal's Debug log.
 */
public class Log
{
	public static void log(String sTag, int iLevel, String sMessage)
	{
		Debug.log(sTag, iLevel, sMessage);
	}

	public static void log(String sTag, int iLevel, Throwable t)
	{
		log(sTag, iLevel, null, t);
	}

	public static void log(String sTag, int iLevel, String sMessage, Throwable t)
	{
		if (null != sMessage)
		{
			Debug.log(sTag, iLevel, sMessage);
		}
		Debug.log(sTag, iLevel, (t instanceof Exception) ? (Exception)t : new Exception(t));
	}
}
