/*
 * Holds one cached RSS feed: the URL it is keyed by, the raw XML text and the feed title, stamped
 * with the moment the entry was built.
 */
package com.novell.nps.gadgets.rss;

import java.util.Date;

/**
 * Objects of this class are used for storing RSS data into a hash table that
 * has a life span (cache). The content stored is the RSS document, the URL and
 * the News Feed title.
 */
class rssHashTableEntry
{
	public String URLkey; // URL key

	public StringBuffer rssXMLData; // XML RSS data

	public String NewsFeedTitle; // News Feed title

	public Date LastReadTimeStamp; // time feed was read and cache

	/**
	 * Constructor that initializes the class's attributes. LastReadTimeStamp
	 * will be set to the date of the object was created.
	 */
	rssHashTableEntry( String Key, StringBuffer rssData, String FeedTitle )
	{
		this.URLkey = Key;
		this.rssXMLData = rssData;
		this.NewsFeedTitle = FeedTitle;
		// The timestamp is set only here, so an entry's age runs from construction, not from any
		// later change to its public fields.
		this.LastReadTimeStamp = new java.util.Date();
	}
}
