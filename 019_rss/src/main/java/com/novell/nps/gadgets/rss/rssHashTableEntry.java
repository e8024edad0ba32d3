/*
 * One cache record per feed URL, holding its captured markup and title, stamped with its creation
 * time for age checks.
 */
package com.novell.nps.gadgets.rss;

import java.util.Date;

class rssHashTableEntry
{
  public String URLkey;
  public StringBuffer rssXMLData;
  
  public Date LastReadTimeStamp;
  public String NewsFeedTitle;

  
  rssHashTableEntry(String key, StringBuffer data, String title)
  {
    URLkey = key;
    rssXMLData = data;
    NewsFeedTitle = title;
    LastReadTimeStamp = new Date();
  }
}
