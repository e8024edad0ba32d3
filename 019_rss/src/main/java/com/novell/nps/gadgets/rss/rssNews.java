/*
 * Fetches RSS and RDF feeds over HTTP, copies each feed's markup from its root element onward into
 * a page buffer, and renders the buffers as gadget XML. System feeds are refreshed by a thread
 * started from onPortalInit and again on every getData call; user feeds are read only in getData.
 * Both kinds go through static URL-keyed tables, so all instances share cached markup, and a URL
 * is fetched only when its entry is missing or older than the query frequency. getXML rescans the
 * user-then-system markup and numbers each root element as a topic, while processRequest stores
 * which topics show or hide.
 */
package com.novell.nps.gadgets.rss;

import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class rssNews extends BaseGadgetInstance implements Runnable 
{
  /**
   * Keys of configuration settings; each DEFAULT_VALUE constant is the fallback passed when its
   * setting is missing.
   */
  static final String MAX_ITEMS_PER_TOPIC_ATTR_NAME = "Max Items Per Topic";
  static final String MAX_ITEMS_PER_TOPIC_DEFAULT_VALUE = "2";

  static final String RSS_URIS_ATTR_NAME = "System URL's";
  static final String USER_URIS_ATTR_NAME = "User URL's";
  
  static final String QUERY_FREQUENCY_ATTR_NAME = "System Query Frequency";
  static final String USER_QUERY_FREQUENCY_ATTR_NAME = "User Query Frequency";
  static final String MAX_SYSTEM_FEEDS_ATTR_NAME = "Max System URL's";
  static final String MAX_USER_FEEDS_ATTR_NAME = "Max User URL's";
  /**
   * Topic codes are this prefix plus a 1-based position, with user feeds first. With two user
   * feeds, the first system feed is rssFeed3. Each code is also the key of that topic's display or
   * hide setting.
   */
  static final String RSS_FEED_PREFIX = "rssFeed";
  /**
   * Setting that decides whether getXML prepends the rssNewsConfig panel; only the value display,
   * in any case, shows it.
   */
  static final String TOPIC_TABLE_OF_CONTENTS="Table of Contents";
  static final String USER_HASH_TABLE_SIZE="User Cache Size";
  static final String SEPARATE_WINDOW_ATTR_NAME = "Separate Browser Window";
  static final String ADVANCED_PERSONALIZE_ATTR_NAME = "Advanced Personalize";

  static final String SHOW_DESCRIPTIONS_ATTR_NAME = "Show Descriptions";
  static final int SHOW_DESCRIPTIONS_DEFAULT_VALUE = 0;

    
  /**
   * Capacity and clear threshold of the static caches. A table is emptied completely, not pruned,
   * once its size reaches the entries limit. setup() recomputes the user pair from the configured
   * size.
   */
  static int maxSystemHashTableSize=101;
  static int maxSystemHashTableEntries=75;
  static int maxUserHashTableSize=101;
  static int maxUserHashTableEntries=75;

  // Caches feed entries by URL until their age expires.
  static Hashtable    UserURIht = new Hashtable();
  /**
   * System feed cache, built like the user one but aged by queryFrequency. Both tables are static,
   * so every instance and the poller thread share them, and getConfiguration(GadgetConfig)
   * replaces both with empty tables.
   */
  static Hashtable    SystemURIht = new Hashtable();
  /**
   * Static, so only the first init call on this class runs setup().
   */
  static boolean initialized = false;
  
  /**
   * Configured feed URLs; only the first maxSystemFeeds or maxUserFeeds entries are read.
   */
  String    systemURIs[] = new String[0];  
  // Empty list used when the user has no URLs configured.
  String    noUserURIS[] = new String[0];
  String    userURIs[] = new String[0];
  /**
   * Both start at 0 because the arrays above are empty at construction; later they are capped at
   * the configured URL counts.
   */
  int       maxSystemFeeds = systemURIs.length;
  int       maxUserFeeds = userURIs.length;  
  /**
   * Minutes between system fetches, and also the system cache age: 15 minutes is 900000 ms.
   */
  int       queryFrequency = 15;  // 15 minutes
  URL       systemURL;
  URL       userURL;  
   
  /**
   * Concatenated markup of the system and user feeds, started as a new buffer on each read pass.
   * getXML joins uXMLPage before XMLPage, and that order fixes the topic numbering.
   */
  StringBuffer XMLPage = new StringBuffer();  
  StringBuffer uXMLPage = new StringBuffer();
  
  /**
   * Buffer for the feed currently being read. A fresh one is made before each parse because the
   * previous buffer is now held by its cache entry and would otherwise keep growing.
   */
  StringBuffer uOneRssEntry = new StringBuffer();
  StringBuffer OneRssEntry = new StringBuffer();
  InputStream newsInU;

   
  
  /**
   * Titles found per feed, aligned by index with the URL arrays. A single space marks a feed with
   * no title yet, and displayConfig compares against it by reference.
   */
  String SystemNewsFeedTitles[] = new String[maxSystemFeeds];
  String displayTC = "display";
  String UserNewsFeedTitles[] = new String[maxUserFeeds];
  /**
   * 1 means on; any other value sets links to _self or leaves out the AdvancedPersonalize
   * attribute.
   */
  int SeparateWindow = 1;
  int AdvancedPersonalize = 1;
  
  Thread newsPollerThread;

  /**
   * Portal start path: reads the GadgetConfig settings, replaces the static caches, then starts
   * the polling thread.
   */
  public synchronized void onPortalInit( GadgetConfig config)
  {
    setup(config);
  }

  /**
   * Fetches system feeds once, without starting a poller; the static flag limits this to the first
   * call on the class.
   */
  public synchronized void init(String[] args)
  {
    if ( ! initialized )
    {
      initialized = true;
      setup();
    }  
  }

  /**
   * Sizes the user cache from the configured size, then loads instance settings and fetches the
   * system feeds. With the default of 100, the table gets 101 slots and is cleared at 100 - 25 =
   * 75 entries.
   */
  public void setup()
  {
    int hashSize;
    
    hashSize = getIntConfigSetting(USER_HASH_TABLE_SIZE, 100);
    maxUserHashTableSize = hashSize;
    maxUserHashTableEntries = hashSize - (hashSize / 4);  // 75% of hash size.  
    UserURIht = new Hashtable( maxUserHashTableSize +1);
    getConfiguration();
    ReadSystemURIs();
  }
  
  public void setup(GadgetConfig config)
  {
    getConfiguration( config);

    startReadingData();
  }

  /**
   * Reads the system feed settings from the portal config. When settings are null, systemURIs and
   * maxSystemFeeds keep their earlier values. Titles are reset to the placeholder and both caches
   * start empty.
   */
  void getConfiguration( GadgetConfig config)
  {  
    ConfigSettings settings = config.getConfigSettings();
    if ( null == settings)
    {
      Debug.log("RSS News", Debug.LOG_LOW, " Warning - available settings not found! Using hardcoded defaults");
    }
    else
    {    
      String[] vals;

      if (( vals = settings.getSetting(RSS_URIS_ATTR_NAME)) != null)
        systemURIs = vals;

      queryFrequency = settings.getSingleIntSetting( QUERY_FREQUENCY_ATTR_NAME, 15);
      maxSystemFeeds = settings.getSingleIntSetting( MAX_SYSTEM_FEEDS_ATTR_NAME, 15);
      // The cap keeps the loops over systemURIs inside the list: 15 requested with 4 URLs reads 4.
      if (maxSystemFeeds > systemURIs.length) 
        maxSystemFeeds = systemURIs.length;
      maxUserHashTableSize=settings.getSingleIntSetting( USER_HASH_TABLE_SIZE, 100);
    }
    SystemNewsFeedTitles = new String[maxSystemFeeds];
    for( int i=0; i<maxSystemFeeds; i++)
    {
      SystemNewsFeedTitles[ i] = " ";
    }
    UserURIht = new Hashtable( maxUserHashTableSize +1);

    SystemURIht = new Hashtable(maxSystemHashTableSize);
  }
  
  /**
   * Reads the same system settings through this instance's config getters, but leaves the caches
   * alone, so cached feeds survive the repeated calls from getData.
   */
  void getConfiguration()
  {
    String[] vals;
        
    if (( vals = getConfigSettings(RSS_URIS_ATTR_NAME)) != null) 
    {
      systemURIs = vals;
    }
    
    queryFrequency = getIntConfigSetting( QUERY_FREQUENCY_ATTR_NAME, 15);
    
    maxSystemFeeds = getIntConfigSetting( MAX_SYSTEM_FEEDS_ATTR_NAME, 15);
    if (maxSystemFeeds > systemURIs.length) 
      maxSystemFeeds = systemURIs.length;
    SystemNewsFeedTitles = new String[maxSystemFeeds];
    for( int i=0; i<maxSystemFeeds; i++)
    {
      SystemNewsFeedTitles[ i] = " ";
    }
  }
                                                                                                                                                             
    
    
  /**
   * Polls on its own thread so system feeds refresh without waiting for a page request.
   */
  void startReadingData()
  {
    newsPollerThread = new Thread( this,"rssNewsReader");
    newsPollerThread.start();
  }
  
  /**
   * The first read happens at once, before any sleep. An interrupt during the sleep logs and ends
   * the thread for good.
   */
  public void run() 
  {
    for(;;)
    {
      ReadSystemURIs();
     
      try 
      {
        Thread.sleep( queryFrequency * 60000);  // update every query frequency minutes
      } 
      catch ( InterruptedException e) 
      {
        Debug.log("RSS News", Debug.LOG_HIGH, "Non critical exception.  rssNews reader interupted");
        Debug.log("RSS News", Debug.LOG_HIGH, e);
        return;
      }
    }
  }

  /**
   * Opens the URL at entryIndex and returns its body stream, or null when opening fails; parseData
   * turns null into a bad url entry. A status of 400 or above makes getInputStream throw, so those
   * statuses also end in the catch.
   */
  InputStream readData(URL theURL, InputStream theIs, String[] theURIs, int entryIndex)
  {
    InputStream theStream = null;
    try
    {
      URL url;
                                                                                                              
      url = new URL( theURIs[ entryIndex]);
      HttpURLConnection uc = (HttpURLConnection)url.openConnection();
      uc.setFollowRedirects( true);
      theStream = uc.getInputStream( );
      int responseCode = uc.getResponseCode();
      if (responseCode != HttpURLConnection.HTTP_OK ) 
      {
        // A temporary redirect that was not followed automatically, such as one switching from
        // http to https, is retried once against its Location header. Other non-200 codes keep the
        // first stream.
        if( responseCode == HttpURLConnection.HTTP_MOVED_TEMP )
        {
          theStream.close();
          url = new URL( uc.getHeaderField("Location"));
          uc = (HttpURLConnection)url.openConnection();
          uc.setFollowRedirects( true);
          theStream = uc.getInputStream( );
        }
      }

      

    }
    catch ( IOException e)
    {
      Debug.log("RSS News", Debug.LOG_HIGH, " ERROR - URL not found: " + theURIs[ entryIndex]);
      Debug.log("RSS News", Debug.LOG_MED, e);
    }
    return theStream;
  }
  
  /**
   * Streams one feed into two buffers at once: oneEntry, which is later cached, and entireRss, the
   * page. Nothing is copied until the rss or rdf:RDF root tag; from then on every character passes
   * through unchanged. A null stream, a feed with no root, or a read error each yield a
   * placeholder root element carrying the URL.
   */
  void parseData(StringBuffer oneEntry, InputStream theIs, StringBuffer entireRss, String[] theURIs, int urlIndex, int feedIndex, String[] feedTitles)
   {
     // Page length before this feed, so an I/O failure can cut the page back to this point.
     int rssStart = entireRss.length();
     if ( null == theIs)
     {
       oneEntry.append("\n<rss version=\"bad url\">\n");
       oneEntry.append("    <ERROR>\n");
       oneEntry.append("        <![CDATA[" + theURIs[urlIndex] + "]]>\n    </ERROR>\n</rss>\n");
       entireRss.append("\n<rss version=\"bad url\">\n");
       entireRss.append("    <ERROR>\n");
       entireRss.append("        <![CDATA[" + theURIs[urlIndex] + "]]>\n    </ERROR>\n</rss>\n");
     }
     else
     {   
      try 
      {
        boolean inTag = false;
        boolean tagEnd = false;
        boolean titleExists = false;
        boolean isRSS = false;
        String firstTag="", title="";
        StringBuffer tag = new StringBuffer();
        StringBuffer text = new StringBuffer();
        StringBuffer xmlHeader = new StringBuffer();
        StringBuffer docTypeRDF = new StringBuffer();
                                                                                      
        Debug.log("RSS News", Debug.LOG_MED," "+theURIs[urlIndex]);
        synchronized(entireRss)
        {  
          // Decodes as UTF-8 whatever encoding the server or the XML prolog declares.
          Reader theReader = new InputStreamReader(theIs, "UTF-8");
          for (int ch = theReader.read();-1 !=ch; ch = theReader.read())
          {
            // Once the feed's root tag is seen, copy everything through.
            if (isRSS)
            {
              entireRss.append((char) ch);
              oneEntry.append((char) ch);
            }
            // A small scanner: tag collects from '<' to '>' and text collects what lies between
            // tags, so on each '>' cData is the text just before the tag.
            if (ch =='<')
            {
              inTag = true;
              tagEnd = false;
              tag = new StringBuffer();
            }
            if (inTag)
               tag.append((char) ch);
            if (!inTag)
              text.append((char) ch);
            if (ch=='>')
            {
              inTag = false;
              tagEnd = true;
              String tagName = tag.toString();
              String cData = text.toString();
              if (tagName.startsWith("<?xml"))
              {
              }
            
            
              if (tagName.startsWith("<!DOCTYPE"))
              {
              }
              // The root tag is appended whole here because the copy above starts only with the
              // next character; the newline separates feeds.
              if (tagName.startsWith("<rss") | tagName.startsWith("<rdf:RDF"))
              {
                isRSS=true;
                entireRss.append("\n");
                entireRss.append(tagName);
                oneEntry.append("\n");
                oneEntry.append(tagName);
              }
              // The first title inside the feed names it.
              if (tagName.equals("</title>") & !titleExists & isRSS)
              {
                // Trimmed text just before the first closing title after the root; for
                // <title>Tech</title> the title becomes Tech.
                title = cData.trim();
                feedTitles[feedIndex] = title;
                titleExists=true;
              }
              text = new StringBuffer();
            }
          }
          // No root tag at all, as with an HTML error page, so the page gets a bad rss file
          // placeholder instead.
          if ( ! isRSS)
          {
            oneEntry.append("\n<rss version=\"bad rss file\">\n");
            oneEntry.append("    <ERROR>\n");
            oneEntry.append("        <![CDATA[" + theURIs[urlIndex] + "]]>\n    </ERROR>\n</rss>\n");
            entireRss.append("\n<rss version=\"bad rss file\">\n");
            entireRss.append("    <ERROR>\n");
            entireRss.append("        <![CDATA[" + theURIs[urlIndex] + "]]>\n    </ERROR>\n</rss>\n");
            Debug.log( "RSS News", "RSS News - Warning: The following URL's data was not in RSS format!");
            Debug.log( "RSS News", "    URL: " + theURIs[urlIndex]);
          }
        }
      } 
      catch ( IOException theException) 
      {
        theException.printStackTrace();
        // the read failed, so the feed read so far gives way to an error entry in its place
        entireRss.setLength(rssStart);
        // oneEntry holds only this feed, so it is cleared outright.
        oneEntry.setLength(0);
        oneEntry.append("\n<rss version=\"bad rss file\">\n    <ERROR>\n        <![CDATA[" + theURIs[urlIndex] + "]]>\n    </ERROR>\n</rss>\n");
        entireRss.append("\n<rss version=\"bad rss file\">\n    <ERROR>\n        <![CDATA[" + theURIs[urlIndex] + "]]>\n    </ERROR>\n</rss>\n");
      }
      finally
      {
        // Runs after success or failure alike, ignoring any error from close.
        try { theIs.close(); } catch ( IOException e) {}
      }
      }    
    }
  
  public String getTitle()
  {
    return "RSS News";
  }



  /**
   * Builds the gadget body: the optional config panel, the display settings, then the feed markup
   * rescanned with the same tag scanner as parseData. Each root tag starts a topic numbered from 1
   * in page order. This matches displayConfig's codes because user feeds come before system feeds.
   */
  String getXML()
  {
    StringBuffer xml = new StringBuffer();
    StringBuffer completeXMLPage = new StringBuffer();

    synchronized(XMLPage)
    {
      completeXMLPage.append(uXMLPage);
      completeXMLPage.append(XMLPage);
    }
    if (displayTC.equalsIgnoreCase("display"))
    {
      displayConfig(xml);
    }
    // SeparateWindow 1 gives target _blank; anything else gives _self.
    xml.append("<BrowserConfig SeparateWindow=\"");
    if (SeparateWindow == 1)
     xml.append("_blank\"");
    else
     xml.append("_self\"");
    if (AdvancedPersonalize == 1)
     xml.append(" AdvancedPersonalize=\"true\"");
    xml.append("/>");
    xml.append("<rssMaxDisplayItemsPerChannel limit=\"");
    // Passed through as stored; processRequest stores only digit strings under this key.
    xml.append( getConfigSetting(MAX_ITEMS_PER_TOPIC_ATTR_NAME, MAX_ITEMS_PER_TOPIC_DEFAULT_VALUE));
    xml.append( "\" />");

    xml.append("<rssShowDescriptions display=\"");
    xml.append( getIntConfigSetting(SHOW_DESCRIPTIONS_ATTR_NAME, SHOW_DESCRIPTIONS_DEFAULT_VALUE));
    xml.append( "\" />");
    
    
    boolean inTag = false;
    boolean tagEnd = false;
    boolean isRSS = false;
    boolean displayXML = false;
    boolean inCData = false;
    String tagLine="",firstTag="";
    StringBuffer tag = new StringBuffer();
    StringBuffer text = new StringBuffer();
    // Index of the current topic, -1 until the first root tag. rssTOCode is its code, so the third
    // root gives rssFeed3.
    int rssFeed = -1;
    String rssTOCode = "";
    for(int ch = 0; ch<completeXMLPage.length(); ch=ch+1)
    {
      char chr = completeXMLPage.charAt(ch);
      if (chr=='<')
      {
        inTag = true;
        tagEnd = false;
        tag = new StringBuffer();
      }
      if (inTag)
      {
        tag.append(chr);
      }
      if (!inTag)
      {
        text.append(chr);
      }
      if (chr=='>')
      {
        inTag = false;
        tagEnd = true;
        String tagName = tag.toString();
        String cData = text.toString();
        if (tagName.startsWith("<rss") | tagName.startsWith("<rdf:RDF"))
        {
          isRSS=true;
          rssFeed+=1;
          rssTOCode = RSS_FEED_PREFIX + (rssFeed+1);
          // A hidden topic keeps only an empty root, such as <rss version="2.0"> followed by
          // </rss>, and displayXML stays off until the next root. Placeholder entries are shown
          // whether hidden or not, so fetch errors stay visible.
          if (getConfigSetting(rssTOCode, "display").equalsIgnoreCase("hide"))
          {
            if ( tagName.startsWith("<rss version=\"bad") )
              displayXML = true;
            else
            {
              // Hidden feed: emit only an empty root element.
              xml.append(cData);
              xml.append(tagName);
              if (tagName.startsWith("<rss"))
              {
                xml.append("\n</rss>");
              }
              if (tagName.startsWith("<rdf:RDF"))
              {
                xml.append("\n</rdf:RDF>");
              }
              displayXML=false;
            }
          }
          else
           displayXML=true;
        }

        // Only the first channel of a topic gets the id, since isRSS is cleared here: <channel>
        // becomes <channel id="rssFeed2">.
        if (tagName.equals("<channel>") & isRSS)
        {
          tagName="\n  <channel id=\"" + rssTOCode + "\">";
          isRSS=false;
        }
        // An RDF channel carries attributes, so its closing '>' becomes a space and the id
        // follows: <channel rdf:about="x"> becomes <channel rdf:about="x" id="rssFeed1">.
        if (tagName.startsWith("<channel rdf:") & isRSS)
        {
          tagName = tagName.replace('>',' ');
          tagName = (tagName + "id=\"" + rssTOCode + "\">");
          isRSS=false;
        }
        if (displayXML)
        {
          // Resolving references before removing markers means an escaped ]]&gt; first becomes ]]>
          // and is then dropped, so feed text cannot end the gadget's CDATA section early.
          if (inCData)
          {
            // the text is already being wrapped, so resolve its references and drop the feed's own CDATA markers
            cData = textValue(cData).replace("]]>", "");
            // A feed's own CDATA section arrives as a tag. <![CDATA[X]]> loses its first 9
            // characters and the ]]> marker, leaving just X inside the gadget's section.
            if (tagName.startsWith("<![CDATA["))
              tagName = tagName.substring(9).replace("]]>", "");
          }
          xml.append(cData);
          // Worked example: <title>A &amp; B</title> comes out as <title><![CDATA[A &
          // B]]></title>. The opener is added after the start tag, the resolved text follows, and
          // ]]> goes before the end tag.
          if ((tagName.equals("</title>") | tagName.equals("</description>")))
          {
            xml.append("]]>"); // close the CDATA section opened after title or description
            inCData = false;
          }
          xml.append(tagName);
          if ((tagName.equals("<title>") | tagName.equals("<description>")))
          {
            xml.append("<![CDATA[");
            inCData = true;
          }
        }
        text = new StringBuffer();
      }
    }
    return xml.toString();
  }
  /**
   * Emits one rssNewsTopicConfig per feed that has a title, using the codes getXML assigns. User
   * feed i gets rssFeed(i+1) and system feed i gets rssFeed(maxUserFeeds+i+1), so with three user
   * feeds, system feed 0 is rssFeed4. Displayed defaults to display when no setting exists.
   */
  void displayConfig(StringBuffer xml)
  {
    xml.append("<rssNewsConfig>");
    for (int i =0; i<maxUserFeeds; i++)
    {   
      // A reference comparison against the placeholder literal; parsed titles are separate
      // strings, so only slots never filled are skipped.
      if (UserNewsFeedTitles[i] != " ")
      {   
        xml.append("<rssNewsTopicConfig ");
        xml.append("TopicCode=\"");
        String topicCode = RSS_FEED_PREFIX + (i + 1);
        xml.append(topicCode);
        xml.append("\" TopicName=\"");
        xml.append(attributeValue(UserNewsFeedTitles[i]));
        xml.append("\" Displayed=\"");
        xml.append(getConfigSetting(topicCode, "display"));
        xml.append("\" />");
      }
    }
    for (int i=0; i<maxSystemFeeds; i++)
    {   
      if (SystemNewsFeedTitles[i] != " ")
      {   
        xml.append("<rssNewsTopicConfig ");
        xml.append("TopicCode=\"");
        String topicCode = RSS_FEED_PREFIX + ( maxUserFeeds + i + 1);
        xml.append(topicCode);
        xml.append("\" TopicName=\"");
        xml.append(attributeValue(SystemNewsFeedTitles[i]));
        xml.append("\" Displayed=\"");
        xml.append(getConfigSetting(topicCode, "display"));
        xml.append("\" />");
        
      }
    }
    xml.append("<rssNewsMaxItemsConfig limit=\"");
    xml.append( getConfigSetting(MAX_ITEMS_PER_TOPIC_ATTR_NAME, MAX_ITEMS_PER_TOPIC_DEFAULT_VALUE));
    xml.append( "\" />");

    xml.append("<rssShowDescriptionsConfig display=\"");
    xml.append( getIntConfigSetting(SHOW_DESCRIPTIONS_ATTR_NAME, SHOW_DESCRIPTIONS_DEFAULT_VALUE));
    xml.append( "\" />");

    xml.append("</rssNewsConfig>");
  }

  // The feed's text with its entity and character references resolved, as a CDATA section holds it.
  private static String textValue(String text)
  {
    // Decimal references are limited to six digits and hex to five, so each value stays at most
    // 999999 or 0xFFFFF, inside what Character.toChars accepts. &#65; and &#x41; both become A,
    // while other named entities such as &nbsp; stay as written.
    Matcher ref = Pattern.compile("&(?:(lt|gt|amp|quot|apos)|#([0-9]{1,6})|#x([0-9a-fA-F]{1,5}));").matcher(text);
    StringBuffer out = new StringBuffer(text.length());
    while (ref.find())
    {
      // Named matches map by position: apos is index 4 in the list, so it picks the fifth
      // character, the single quote.
      int c = ref.group(2) != null ? Integer.parseInt(ref.group(2)) : ref.group(3) != null ? Integer.parseInt(ref.group(3), 16)
        : "<>&\"'".charAt(Arrays.asList("lt", "gt", "amp", "quot", "apos").indexOf(ref.group(1)));
      // quoteReplacement keeps a resolved $ or backslash from being read as a group reference.
      ref.appendReplacement(out, Matcher.quoteReplacement(new String(Character.toChars(c))));
    }
    ref.appendTail(out);
    return out.toString();
  }

  /**
   * Escapes only double quotes and angle brackets for use inside a double-quoted attribute, so a
   * "b" becomes a &quot;b&quot;. Null becomes an empty string.
   */
  private static String attributeValue(String value)
  {
    if (value == null)
      return "";
    StringBuffer out = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      if (c == '"')
        out.append("&quot;");
      else if (c == '<')
        out.append("&lt;");
      else if (c == '>')
        out.append("&gt;");
      else
        out.append(c);
    }
    return out.toString();
  }

  /**
   * The del action hides one topic by code. The config action handles hide.x, doAdvanced and
   * doConfig independently, so one request can trigger several of them. Each config write that
   * fails is only logged.
   */
  public void processRequest(HttpServletRequest request)
  {
    String action = request.getParameter("action");
    if ( null != action)
    {
      Debug.log(getTitle(), Debug.LOG_MED, " action: " + action);
      if (action.equalsIgnoreCase("del"))
      {
        String deleteTC = request.getParameter("delTopic");
        if ( deleteTC != null)
        {
          setConfigSetting(deleteTC,"hide");
          try
          {
            writeConfig();
          }
          catch (Exception e1)
          {
            Debug.log(getTitle(), Debug.LOG_MED, e1);
          }
        }
      }
      if ( action.equalsIgnoreCase("config"))
      {
        // hide.x is what an image submit button named hide sends, so clicking that button hides
        // the config panel.
        String strHide = request.getParameter("hide.x");
        if ( strHide!=null )
        {
          setConfigSetting( TOPIC_TABLE_OF_CONTENTS, "hide");
          try {
            writeConfig();
          }
          catch (Exception e1)
          {
            Debug.log(getTitle(), Debug.LOG_MED, e1);
          }
        }
        String strCancel = request.getParameter("doAdvanced");
        if ( strCancel != null)
        {
          try
          {
            // Calls the base class version directly, bypassing this class's override, which would
            // set the panel back to display.
            super.onConfigurableAction( request);
          }
          catch ( GadgetInstanceException e1)
          {
            Debug.log( getTitle(), Debug.LOG_MED, e1);
          }
        }
        
        // Every feed's setting is rewritten: a title matching any show value, ignoring case, is
        // displayed and the rest are hidden, so sending no show values hides all. Matching is by
        // title, so two feeds with the same title follow the same checkbox.
        String strSubmit = request.getParameter("doConfig");
        if ( strSubmit != null ) // EDIT MODE
        {
          int found, id;
          String ID;
          String theList[] = request.getParameterValues("show");
          for (int i=0; i<maxUserFeeds; i++)
          {
            found=0;
            if ( null != theList )
            {  
              for (int x=0; x<theList.length; x++)
              {
                if (UserNewsFeedTitles[i].equalsIgnoreCase(theList[x]))
                  found=1;
              }
            }
            if (found ==1)
            {
              id=i+1;
              ID = RSS_FEED_PREFIX + id;
              setConfigSetting(ID,"display");
            }
            else
            { 
              id=i+1;
              ID = RSS_FEED_PREFIX + id;
              setConfigSetting(ID,"hide");
            }
          } 
          for (int i=0; i<maxSystemFeeds; i++)
          {
            found=0;
            if ( null != theList )
            {  
              for (int x=0; x<theList.length; x++)
              {
                if (SystemNewsFeedTitles[i].equalsIgnoreCase(theList[x]))
                  found=1;
              }
            }
            if (found ==1)
            {
              // System codes continue after the user ones, as in displayConfig.
              id=i+maxUserFeeds+1;
              ID = RSS_FEED_PREFIX + id;
              setConfigSetting(ID,"display");
            }
            else
            { 
              id=i+maxUserFeeds+1;
              ID = RSS_FEED_PREFIX + id;
              setConfigSetting(ID,"hide");
            }
          }
          String choice = request.getParameter("MaxItems");
          // A value such as 5 is kept; anything containing a non-digit is ignored.
          if (choice!=null && choice.matches("\\d+"))
          {
            setConfigSetting( MAX_ITEMS_PER_TOPIC_ATTR_NAME, choice);
          }
          choice = request.getParameter("ShowDescriptions");
          if (choice!=null)
          {
            setConfigSetting( SHOW_DESCRIPTIONS_ATTR_NAME, choice);
          }
          // Submitting the form closes the config panel.
          setConfigSetting(TOPIC_TABLE_OF_CONTENTS,"hide");
          try
          {
            writeConfig();
          }
          catch (Exception e)
          {
            Debug.log(getTitle(), Debug.LOG_MED, e);
          }
        }
      }
    }
  }


  /**
   * Refreshes the config and both feed pages before rendering. ReadUserURIs must run before getXML
   * because it also loads displayTC, SeparateWindow and AdvancedPersonalize. A write failure is
   * printed, not thrown.
   */
  public void getData(HttpServletRequest request,
                      BufferedWriter out,
                      Document gadgetConfig)
    throws GadgetInstanceException
  {
     
    // on each page refresh re-get the configuration info.
    getConfiguration();
    
    ReadSystemURIs();
    ReadUserURIs();
    
    try
    {
      writeGadgetXMLStartTag( out);
      out.write( getXML());
      writeGadgetXMLEndTag( out);
    } 
    catch ( IOException theException)
    {
      theException.printStackTrace();
    }
  }
  
  /**
   * Rebuilds the user page from the first maxUserFeeds URLs. Each entry is served from the shared
   * user cache while it is younger than the user query frequency (15 minutes gives 900000 ms) and
   * fetched again otherwise. Also loads the display options that getXML reads.
   */
  public void ReadUserURIs()
  {
    uXMLPage = new StringBuffer();
    int cacheAge = 60000 * getIntConfigSetting(USER_QUERY_FREQUENCY_ATTR_NAME, 15);
    String[] vals;
    if ( (vals = getConfigSettings( USER_URIS_ATTR_NAME)) != null )
    {
      userURIs = vals;
    }
    else
    {
      // With no user URLs configured the list has zero length, so the loops below do nothing.
      userURIs = noUserURIS;
    }
    
    maxUserFeeds = getIntConfigSetting( MAX_USER_FEEDS_ATTR_NAME, 10);
    if (maxUserFeeds > userURIs.length) 
        maxUserFeeds = userURIs.length;
    // Defaults to hide here, unlike the field's initial display, so the panel appears only when
    // set to display.
    displayTC = getConfigSetting(TOPIC_TABLE_OF_CONTENTS, "hide");
    SeparateWindow = getIntConfigSetting( SEPARATE_WINDOW_ATTR_NAME, 1);
    AdvancedPersonalize = getIntConfigSetting( ADVANCED_PERSONALIZE_ATTR_NAME, 1);
    // Titles are reset before any reads, so slots left unfilled are skipped by displayConfig.
    UserNewsFeedTitles = new String[maxUserFeeds];
    for( int i=0; i<maxUserFeeds; i++)
    {
      UserNewsFeedTitles[ i] = " ";
    }
    for (int i=0; i<maxUserFeeds; i++)
    {
      rssHashTableEntry theEntry = (rssHashTableEntry)UserURIht.get(userURIs[i]); 
      if (theEntry == null)
      {            
        newsInU = readData(userURL, newsInU, userURIs, i);
        uOneRssEntry = new StringBuffer();
        parseData(uOneRssEntry, newsInU, uXMLPage, userURIs, i, i, UserNewsFeedTitles);
        rssHashTableEntry theRequestedURL = null;

        theRequestedURL = new rssHashTableEntry(userURIs[ i], uOneRssEntry, UserNewsFeedTitles[ i]);
        // Reaching the limit empties the whole table before the put: with a limit of 75, the 76th
        // distinct URL starts a fresh cache.
        if(UserURIht.size() >= maxUserHashTableEntries)
          UserURIht.clear();
        UserURIht.put(userURIs[ i], theRequestedURL);
      }
      else
      {
        long entryTime = theEntry.LastReadTimeStamp.getTime(); 
        long currentTime = new Date().getTime();
        // With 15 minutes, an entry read 10 minutes ago is reused with its stored title, while one
        // read 20 minutes ago is fetched again.
        if (currentTime - entryTime < cacheAge)
        {
          Debug.log("RSS News from cache", Debug.LOG_MED," "+userURIs[i]);
          UserNewsFeedTitles[i]=theEntry.NewsFeedTitle;
          uXMLPage.append( theEntry.rssXMLData);
        }
        else    // Contents were outside the life expiration.  remove and re-add.
        {       
          newsInU = readData( userURL, newsInU, userURIs, i);
          uOneRssEntry = new StringBuffer();
          parseData(uOneRssEntry, newsInU, uXMLPage, userURIs, i, i, UserNewsFeedTitles);
          // The new markup is already on the page. Removing first means the size check below
          // counts the table without this URL.
          UserURIht.remove( userURIs[ i]);
          rssHashTableEntry theRequestedURL = null;
          theRequestedURL = new rssHashTableEntry( userURIs[ i], uOneRssEntry, UserNewsFeedTitles[ i]);
          if(UserURIht.size() >= maxUserHashTableEntries)
            UserURIht.clear();
          UserURIht.put(userURIs[ i], theRequestedURL);
        } 
      }
    }
  }
  
  /**
   * System counterpart of ReadUserURIs, aged by queryFrequency and stored in SystemURIht. It runs
   * from the poller, setup() and getData, each time starting a new page buffer.
   */
  void ReadSystemURIs()
  {
    InputStream newsIn = null;
    XMLPage = new StringBuffer();
    int cacheAge = 60000 * queryFrequency;

    for (int i=0; i<maxSystemFeeds; i++)
    {
        rssHashTableEntry theEntry = (rssHashTableEntry)SystemURIht.get(systemURIs[i]); 
      if (theEntry == null)
      {            
        newsIn = readData(systemURL, newsIn, systemURIs, i);
        OneRssEntry = new StringBuffer();
        parseData(OneRssEntry, newsIn, XMLPage, systemURIs, i, i, SystemNewsFeedTitles);
        rssHashTableEntry theRequestedURL = null;
        theRequestedURL = new rssHashTableEntry(systemURIs[i], OneRssEntry, SystemNewsFeedTitles[i]);
        if(SystemURIht.size() >= maxSystemHashTableEntries)
          SystemURIht.clear();
        SystemURIht.put(systemURIs[ i], theRequestedURL);
      }
      else
      {
        long entryTime = theEntry.LastReadTimeStamp.getTime(); 
        long currentTime = new Date().getTime();
        if (currentTime - entryTime < cacheAge)
        {
          Debug.log("RSS News from cache", Debug.LOG_MED," "+systemURIs[i]);
          SystemNewsFeedTitles[i]=theEntry.NewsFeedTitle;
          XMLPage.append( theEntry.rssXMLData);
        }
        else    // Contents were outside the life expiration.  remove and re-add.
        {       
          newsIn = readData(systemURL, newsIn, systemURIs, i);
          OneRssEntry = new StringBuffer();
          parseData(OneRssEntry, newsIn, XMLPage, systemURIs, i, i, SystemNewsFeedTitles);
          SystemURIht.remove( systemURIs[ i]);
          rssHashTableEntry theRequestedURL = null;
          theRequestedURL = new rssHashTableEntry( systemURIs[ i], OneRssEntry, SystemNewsFeedTitles[ i]);
          if(SystemURIht.size() >= maxSystemHashTableEntries)
            SystemURIht.clear();
          SystemURIht.put(systemURIs[ i], theRequestedURL);
        } 
      }
    }
  }

  // Admin configuration
  public void onConfigurableAction( HttpServletRequest request)
  throws GadgetInstanceException
  {
      // Reopens the config panel by setting it to display; a failed write is only logged.
      setConfigSetting(TOPIC_TABLE_OF_CONTENTS,"display");
      try {
        writeConfig();
      } catch (Exception e) {
        Debug.log(getTitle(), Debug.LOG_MED, e);
      }
  }

}
