package com.novell.nps.gadgetManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

/**
 * The stylesheet file names a gadget instance needs, together with the locator
 * of the ResourceFileMap that localizes them (the gadget instance class name,
 * or GadgetManager.SYSTEM_RESOURCE_FILE_MAP for the system stylesheets).
 * A null skin or locale means the session's.
 */
public class StylesheetSet extends HashSet
{
	private String locator;
	private String skin;
	private Locale locale;

	public StylesheetSet(String locator)
	{
		this.locator = locator;
	}

	public StylesheetSet(String locator, Collection stylesheets)
	{
		super(stylesheets);
		this.locator = locator;
	}

	public StylesheetSet(String locator, String skin, Locale locale)
	{
		this.locator = locator;
		this.skin = skin;
		this.locale = locale;
	}

	public String getLocator()
	{
		return locator;
	}

	public String getSkin()
	{
		return skin;
	}

	public Locale getLocale()
	{
		return locale;
	}
}
