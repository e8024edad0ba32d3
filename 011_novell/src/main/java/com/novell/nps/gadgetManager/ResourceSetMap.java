package com.novell.nps.gadgetManager;

import java.util.HashMap;

/**
 * The ResourceSets of a page, keyed by their locator.
 */
public class ResourceSetMap extends HashMap
{
}
