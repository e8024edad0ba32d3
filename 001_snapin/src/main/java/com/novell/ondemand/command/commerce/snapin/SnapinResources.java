/*
 * Provides static lookups in the CommerceSnapinMsg bundle, loaded once with the default locale. An
 * unknown key throws MissingResourceException.
 */
package com.novell.ondemand.command.commerce.snapin;

import java.util.Locale;
import java.util.ResourceBundle;

public class SnapinResources
{
	public static final String NAME = "Resources for OnDemand Snapins";
	private static ResourceBundle res = ResourceBundle.getBundle("CommerceSnapinMsg", Locale.getDefault());

	public static Object getObject(String aKey)
	{
		return res.getObject(aKey);
	}

	public static String getString(String aKey)
	{
		return res.getString(aKey);
	}
}
