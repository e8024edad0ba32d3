package com.novell.ondemand.command;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Messages of the on-demand commands, and the decimal places and symbol of each currency code.
 */
public class CommandResources
{
	public static final String NAME = "Resources for OnDemand Commands";
	private static ResourceBundle res = ResourceBundle.getBundle("CommerceCommandMsg", Locale.getDefault());

	public static String getString(String aKey)
	{
		return res.getString(aKey);
	}

	/** The number of decimal places of a currency, e.g. "2" for USD. */
	public static String getDecimalString(String currencyCode)
	{
		return res.getString(currencyCode + ".decimal");
	}

	/** The symbol of a currency, e.g. "$" for USD. */
	public static String getSymbolString(String currencyCode)
	{
		return res.getString(currencyCode + ".symbol");
	}
}
