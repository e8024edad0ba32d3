package com.novell.nps.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the HTTP Last-Modified and If-Modified-Since headers (RFC 1123 form, GMT).
 */
public class ServletUtils
{
	private static final String HTTP_DATE = "EEE, dd MMM yyyy HH:mm:ss zzz";

	/** Returns null when the header can't be read. The header is always in English. */
	public static Date parseHttpDate(String sDate, Locale locale)
	{
		try
		{
			return httpDateFormat(null, null).parse(sDate);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/** A null format or time zone means the HTTP form in GMT. */
	public static String formatHttpDate(Date date, String sFormat, TimeZone zone)
	{
		return httpDateFormat(sFormat, zone).format(date);
	}

	private static SimpleDateFormat httpDateFormat(String sFormat, TimeZone zone)
	{
		SimpleDateFormat format = new SimpleDateFormat(null == sFormat ? HTTP_DATE : sFormat, Locale.US);
		format.setTimeZone(null == zone ? TimeZone.getTimeZone("GMT") : zone);
		return format;
	}
}
