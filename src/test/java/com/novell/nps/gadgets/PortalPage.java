package com.novell.nps.gadgets;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The parts of a user's page a gadget drew. */
public class PortalPage
{
	/** the box of the page that the gadget titled so draws: its instance id and its html */
	public static String[] box(String page, String title)
	{
		Matcher m = Pattern.compile("<div class=\"gadget\" id=\"([^\"]*)\">\\s*<h2>" + Pattern.quote(title) + "</h2>(.*?)</div>\\s*(?=<div class=\"gadget\"|</td>|</body>)", Pattern.DOTALL).matcher(page);
		if (!m.find())
			throw new AssertionError(title + " in " + page);
		return new String[] {m.group(1), m.group(2)};
	}
}
