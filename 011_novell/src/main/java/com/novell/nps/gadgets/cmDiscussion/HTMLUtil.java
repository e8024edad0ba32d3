/*
 * Makes user text safe to show in a page: the characters that HTML gives a meaning are written
 * as entities.
 */
package com.novell.nps.gadgets.cmDiscussion;

public class HTMLUtil
{
	public static String makeStringHTMLSafe(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
