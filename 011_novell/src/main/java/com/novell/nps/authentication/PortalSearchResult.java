package com.novell.nps.authentication;

import java.util.Hashtable;

/**
 * One entry found by a sorted or virtual list view search: its full DN and its attributes.
 */
public class PortalSearchResult
{
	public PortalSearchResult(String sFullName, Hashtable htAttributes)
	{
		this.sFullName = sFullName;
		this.htAttributes = htAttributes;
	}

	public String getFullName()
	{
		return sFullName;
	}

	public Hashtable getAttributes()
	{
		return htAttributes;
	}

	private String sFullName;

	private Hashtable htAttributes;
}
