package com.novell.nps.gadgetManager;

import java.util.HashSet;
import java.util.Locale;

/**
 * The ResourceEntry objects (scripts, style sheets, text) a gadget instance
 * needs on its page, with the locator of the ResourceFileMap that localizes
 * the file entries. A null locale means the session's.
 */
public class ResourceSet extends HashSet
{
	private String locator;
	private Locale locale;

	public ResourceSet(String locator, Locale locale)
	{
		this.locator = locator;
		this.locale = locale;
	}

	public String getLocator()
	{
		return locator;
	}

	public Locale getLocale()
	{
		return locale;
	}
}
