package com.novell.nps.gadgetManager;

import java.util.HashMap;

/**
 * The StylesheetSets of a page, keyed by their locator.
 */
public class StylesheetSetMap extends HashMap
{
	/**
	 * Adds the set under its locator; where a set is already kept for that
	 * locator, its stylesheets are added to the new set, which replaces it.
	 */
	public void put(StylesheetSet set)
	{
		StylesheetSet oldSet = (StylesheetSet) get(set.getLocator());
		if (null != oldSet)
			set.addAll(oldSet);
		put(set.getLocator(), set);
	}
}
