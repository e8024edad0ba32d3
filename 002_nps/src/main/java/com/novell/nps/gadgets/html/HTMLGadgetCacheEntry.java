/*
 * Holds a cached page's content together with the HTMLGadgetConfig fields that HTMLGadget's
 * refresh thread needs to fetch the page again.
 */
package com.novell.nps.gadgets.html;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class HTMLGadgetCacheEntry extends com.novell.nps.gadgetManager.ShortcutableInstance 
{

	String theURL;
	String entryURL;
	String host;
	Date lastAccessTime;
	Date lastModified;
	boolean parseData;	
	boolean redirURL;
	boolean doPost;
	Properties params;
	boolean launchInSepWin;
	String servletPath;
	String baseDomain;
	Vector urlList = null;
	String relativePath;
	String protocol = null;
	
	public HTMLGadgetCacheEntry(String urlString, HTMLGadgetConfig config)
	{
		// theURL holds page content, which the refresh thread overwrites with fresh writeURL
		// output; entryURL is the address used as the cache key.
		theURL = urlString;
		entryURL = config.urlString;
		// Creation counts as an access; the refresh thread drops the entry once the time to live
		// has passed since this time.
		lastAccessTime = new Date();
		lastModified = config.lastModified;
		parseData = config.parseData;
		redirURL = config.redirURL;
		doPost = config.doPost;
		params = config.params;			
		launchInSepWin = config.launchInSepWin;
		host = config.host;
		servletPath = config.servletPath;
		baseDomain = config.baseDomain;
		urlList = config.urlList;
		relativePath = config.relativePath;
		protocol = config.protocol;
	}
}
