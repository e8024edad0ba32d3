/*
 * Portal gadget that fetches RSS and RDF news feeds over HTTP and renders them as gadget XML.
 * System feed URLs come from the portal configuration and user feed URLs from per-instance
 * settings. Each feed's text is cached with a timestamp in two static hashtables keyed by URL.
 * readData opens the stream and parseData scans it character by character, appending the feed to a
 * page buffer and to a per-feed buffer and recording the feed title. getXML rescans the user text
 * followed by the system text, numbering feeds rssFeed1, rssFeed2 and so on, and applies the
 * per-feed display or hide settings that processRequest stores. A background thread refreshes the
 * system feeds every queryFrequency minutes.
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
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Both a gadget instance and the Runnable for its own poller thread. The static caches, size
 * limits and initialized flag are shared by all instances, while URL lists, titles and page
 * buffers belong to each instance.
 */
public class rssNews extends BaseGadgetInstance implements Runnable {

	// If we ever want this to be more general and not specific to rss then we need to change the following constant names.
    final static String MAX_ITEMS_PER_TOPIC_ATTR_NAME = "Max Items Per Topic";
    /**
     * Kept as a string because it is passed straight to getConfigSetting and written verbatim into
     * the limit attributes.
     */
    final static String MAX_ITEMS_PER_TOPIC_DEFAULT_VALUE = "2";

    final static String RSS_URIS_ATTR_NAME = "System URL's";
    final static String USER_URIS_ATTR_NAME = "User URL's";
    final static String QUERY_FREQUENCY_ATTR_NAME = "System Query Frequency";
    final static String USER_QUERY_FREQUENCY_ATTR_NAME = "User Query Frequency";
    final static String MAX_SYSTEM_FEEDS_ATTR_NAME = "Max System URL's";
    final static String MAX_USER_FEEDS_ATTR_NAME = "Max User URL's";
    /**
     * Prefix plus a 1-based feed number forms both the per-feed config key and the channel id.
     * User feeds are numbered first, so with two user feeds the first system feed is rssFeed3.
     */
    final static String RSS_FEED_PREFIX = "rssFeed";
    final static String TOPIC_TABLE_OF_CONTENTS = "Table of Contents";
    final static String USER_HASH_TABLE_SIZE ="User Cache Size";
    final static String SEPARATE_WINDOW_ATTR_NAME="Separate Browser Window";
    final static String ADVANCED_PERSONALIZE_ATTR_NAME="Advanced Personalize";

    /**
     * The capacity values are initial hashtable sizes. The entry values are thresholds at which a
     * cache is emptied completely before the next insert.
     */
    static int maxSystemHashTableSize=101;
    static int maxSystemHashTableEntries=75;
    static int maxUserHashTableSize=101;
    static int maxUserHashTableEntries=75;
    /**
     * Both tables map a feed URL string to an rssHashTableEntry. setup and
     * getConfiguration(GadgetConfig) replace them wholesale, discarding everything cached.
     */
    static Hashtable UserURIht = new Hashtable();
    static Hashtable SystemURIht = new Hashtable();

    /**
     * Static, so it is checked across every instance and set by the first init call.
     */
    static boolean initialized=false;
    
    String[] systemURIs = {"http://www.moreover.com/cgi-local/page?c=Top%20stories&o=rss"};
    String[] userURIs = {"http://feeds.example/newsfeeds/rss/leadstories.xml"};
    /**
     * These counts start at the length of the default arrays, so the title arrays below get one
     * slot each until configuration resizes them.
     */
    int maxSystemFeeds=systemURIs.length;
    int maxUserFeeds=userURIs.length;
    /**
     * Converted to milliseconds by multiplying by 60000, so 15 gives 900000.
     */
    int queryFrequency = 15; // minutes.  This is the rss query frequency for system URL's
    URL systemURL;
    URL userURL;
    /**
     * Holds the system feeds read in the current cycle. ReadSystemURIs replaces the buffer at the
     * start of each cycle, and getXML locks on whichever buffer is current while copying it.
     */
    StringBuffer XMLPage = new StringBuffer();
    /**
     * Holds the user feeds and is rebuilt by every ReadUserURIs call. uOneRssEntry and OneRssEntry
     * hold one feed at a time and become the cached text for that feed.
     */
    StringBuffer uXMLPage  =new StringBuffer();
    StringBuffer uOneRssEntry  =new StringBuffer();
    StringBuffer OneRssEntry  =new StringBuffer();
    InputStream newsInU;
    /**
     * Indexed in step with systemURIs. A single space marks a slot with no title yet, and
     * displayConfig leaves such slots out.
     */
    String[] SystemNewsFeedTitles=new String[maxSystemFeeds];
	/**
	 * When this equals "display" ignoring case, getXML starts its output with the topic
	 * configuration block. ReadUserURIs reloads it from the settings.
	 */
	String displayTC = "display";
    String[] UserNewsFeedTitles=new String[maxUserFeeds];
	/**
	 * getXML writes a value of 1 as the "_blank" target and any other value as "_self".
	 */
	int SeparateWindow=1;
	int AdvancedPersonalize=1;
    
    Thread newsPollerThread;
    
    /**
     * Called once at portal start. It loads the configuration from the GadgetConfig, resets the
     * caches and starts the poller thread.
     */
    public synchronized void onPortalInit(GadgetConfig gadgetConfig) {
        // Do any one-time initialization here
    	setup(gadgetConfig);
    }

    /**
     * Unlike onPortalInit, this path reads the system feeds synchronously on the calling thread
     * and starts no poller.
     */
    public synchronized void init(String[] configValue) {
    	// initialized is static, so only the first instance runs the setup
    	if(!initialized){
    		initialized = true;
    		setup();
    	}
    }
    
    /**
     * The user cache size comes from USER_HASH_TABLE_SIZE, defaulting to 100. The entry threshold
     * is the size minus a quarter of it, so 100 gives 75. The user cache is then recreated with
     * capacity size+1 before the system configuration is read and the system feeds are fetched
     * once.
     */
    public void setup() {
    	int UserHashTableSize=getIntConfigSetting(USER_HASH_TABLE_SIZE,100);
    	maxUserHashTableSize=UserHashTableSize;
    	maxUserHashTableEntries=maxUserHashTableSize-(maxUserHashTableSize/4);
    	UserURIht = new Hashtable(maxUserHashTableSize+1);
        getConfiguration();
        ReadSystemURIs();
    }
    
    /**
     * Configuration must come first, because the poller's first ReadSystemURIs uses systemURIs,
     * maxSystemFeeds and the title array set here.
     */
    public void setup(GadgetConfig gadgetConfig) {
    	getConfiguration(gadgetConfig);
        startReadingData();
    }

    
    /**
     * When no settings are available, the current URL list and counts are kept. Titles and both
     * caches are reset in every case.
     */
    void getConfiguration(GadgetConfig gadgetConfig) {
        String tempsystemURIs[];
    	// get configuration items for system based settings
        ConfigSettings m_settings = gadgetConfig.getConfigSettings();
        if(m_settings == null){
            Debug.log(getTitle(), 1, " Warning - available settings not found! Using hardcoded defaults");
        }else{
        	if((tempsystemURIs = m_settings.getSetting(RSS_URIS_ATTR_NAME)) != null) systemURIs = tempsystemURIs;
        	queryFrequency = m_settings.getSingleIntSetting(QUERY_FREQUENCY_ATTR_NAME, 15);
        	maxSystemFeeds = m_settings.getSingleIntSetting(MAX_SYSTEM_FEEDS_ATTR_NAME, 15);
        	// Clamped so the read loops never index past the URL array; for example, 15 configured
        	// with 3 URLs reads 3.
        	if(maxSystemFeeds > systemURIs.length) maxSystemFeeds = systemURIs.length;

        	int UserHashTableSize=m_settings.getSingleIntSetting(USER_HASH_TABLE_SIZE,100);
        	// Only the capacity changes here; maxUserHashTableEntries keeps its current value.
        	maxUserHashTableSize=UserHashTableSize;
        
        }
        // reset the feed titles and the caches
        SystemNewsFeedTitles = new String[maxSystemFeeds];
        for(int k=0;k<maxSystemFeeds;k++){
        	SystemNewsFeedTitles[k]=" ";
        }
        UserURIht = new Hashtable(maxUserHashTableSize+1);
        SystemURIht=  new Hashtable(maxSystemHashTableSize);
    }

    // Reads the system based settings through the instance's own config accessors, without a GadgetConfig.
    void getConfiguration() {
        String tempsystemURIs[];
		// A configured URL list replaces the current one only when the setting exists.
		if((tempsystemURIs = getConfigSettings(RSS_URIS_ATTR_NAME)) != null) systemURIs = tempsystemURIs;
		queryFrequency = getIntConfigSetting(QUERY_FREQUENCY_ATTR_NAME, 15);
		maxSystemFeeds = getIntConfigSetting(MAX_SYSTEM_FEEDS_ATTR_NAME, 15);
		// Same clamp as in the GadgetConfig variant.
		if(maxSystemFeeds > systemURIs.length) maxSystemFeeds = systemURIs.length;
        // Reallocated on every call, so getData starts each request with placeholder titles. The
        // read that follows refills them from the cache or from parsing.
        SystemNewsFeedTitles = new String[maxSystemFeeds];
		for(int k=0;k<maxSystemFeeds;k++){
	    	SystemNewsFeedTitles[k]=" ";
	    }

    } 
    
	/**
	 * The thread runs this instance's run method, so it shares every field with request threads.
	 */
	void startReadingData() { 
		// start the thread to poll and read data from the system based RSS URL's
        this.newsPollerThread = new Thread(this, "rssNewsReader");
        this.newsPollerThread.start();
	}
    
	/**
	 * The first read happens immediately, and each later read follows a sleep. The loop only ends
	 * when the thread is interrupted.
	 */
	public void run() {
		// read data from the RSS URI's and put it all into a hash table
		while (true)
        {
			ReadSystemURIs();
            
            try
            { 
            	// For example, queryFrequency 15 sleeps 900000 ms between reads.
            	Thread.sleep(queryFrequency * 60000);
            }
            catch (InterruptedException ie)
            {
                Debug.log(getTitle(), 1, "Non critical exception.  rssNews reader interupted");
                Debug.log(getTitle(), 1, ie);
                return;
            }
        }

	}
    
    /**
     * Returns an open stream for URIs[URIindex], or null if any IOException occurs, including a
     * malformed URL or a failed connection. The rssURL and newsIn arguments are only overwritten
     * locally. The caller passes the stream to parseData, which closes it.
     */
    InputStream readData( URL rssURL, InputStream newsIn, String[] URIs, int URIindex) {
        newsIn = null;
        try
        {
            rssURL = new URL(URIs[URIindex]);
        	HttpURLConnection uc = (HttpURLConnection)rssURL.openConnection();
        	// setFollowRedirects is a static method of HttpURLConnection, so this sets the default
        	// for all new connections in the JVM.
        	uc.setFollowRedirects(true);
        	newsIn = uc.getInputStream();
        	// The response code is read after the stream is already open, so a non-200 code other
        	// than 302 still returns the first stream.
        	int rCode = uc.getResponseCode();
        	if(rCode != 200)
        	{
        		// Only one 302 hop is followed manually, to the Location header, and the first
        		// stream is closed before the new request is opened.
        		if(rCode == 302) // connection redirect code
        		{
        			String newURL;
        			newsIn.close();
        			newURL = uc.getHeaderField("Location");
        			
        			rssURL = new URL(newURL);
        			uc = (HttpURLConnection)rssURL.openConnection();
        			uc.setFollowRedirects(true);
        			newsIn = uc.getInputStream();
        		}
        	}


        }
        catch( IOException e )
        {
            // The URL is logged at level 1 and the stack trace at level 2. The null return makes
            // parseData write a "bad url" placeholder.
            Debug.log(getTitle(), 1, " ERROR - URL not found: "+URIs[URIindex]);
            Debug.log(getTitle(), 2, e);
        }
        return newsIn;
    }
    
    /**
     * Nothing is copied until a tag starting with <rss or <rdf:RDF has been fully read. The root
     * tag is then appended after a newline, and every later character goes to both XMLPageData and
     * OneRssEntry. For `<?xml ...?><rss version="2.0"><channel><title>News</title>`, the prolog is
     * dropped, "\n<rss version="2.0">" is appended and followed by the rest, and the title "News"
     * is stored at NewsFeedTitleIndex. Each feed adds exactly one root element, either its own or
     * a placeholder, so getXML can number feeds by counting roots.
     */
    void parseData(StringBuffer OneRssEntry, InputStream newsIn, StringBuffer XMLPageData, String[] URIs, int URIindex, int NewsFeedTitleIndex, String[] NewsFeedTitles) {
        // Page length before this feed, so a read failure can truncate just this feed's partial
        // text.
        int rssStart = XMLPageData.length();
        if(newsIn != null){
			try{
		        // XML Parsing
				boolean StartCmd=false;
				boolean EndCmd=false;
				boolean TitleFound=false;
				boolean RSS=false;
				String strXMLData = "";
				String strXMLCommand = "";
				StringBuffer XMLCommand = new StringBuffer();
				StringBuffer XMLData = new StringBuffer();
                StringBuffer OneRssEntryURL = new StringBuffer();
                StringBuffer rssXMLData = new StringBuffer();

	            Debug.log(getTitle(), 2, " "+URIs[URIindex]);
	            // Appends happen under the page buffer's lock, which getXML also takes when
	            // copying XMLPage.
	            synchronized(XMLPageData){
					int c;
					// The bytes are always decoded as UTF-8.
					Reader newsReader = new InputStreamReader(newsIn, "UTF-8");
					while(-1 != (c = newsReader.read() )){
					// if the data is rss format, then use it.  Sometimes the data is not in rss format.
						// build the XML page while parsing 
						if(RSS){ 
							// Copying happens before the tag test, so the '>' that completes the
							// root tag is not copied while RSS is still false. The whole root tag
							// is appended separately below.
							XMLPageData.append((char)c);
							OneRssEntry.append((char)c);
						}
					   	// XML parsing using all purpose input stream method
						if( c == '<' ){
							// A '<' starts a new tag buffer. Because StartCmd is set first, the
							// '<' goes into the tag and not into the text.
							StartCmd=true;
							EndCmd=false;
							XMLCommand = new StringBuffer();
						}
						if(StartCmd){
							XMLCommand.append((char)c);
						}
						if(!StartCmd){
							XMLData.append((char)c);
						}
						// At '>', XMLCommand holds the full tag text and XMLData holds the text
						// since the previous tag, for example "News" for `<title>News</title>`.
						if( c == '>' ){
							StartCmd=false;
							EndCmd=true;
							strXMLCommand = XMLCommand.toString();
							strXMLData = XMLData.toString();
						
							if(strXMLCommand.startsWith("<?xml")){}
							if(strXMLCommand.startsWith("<!DOCTYPE")){}
							if(strXMLCommand.startsWith("<rss") | strXMLCommand.startsWith("<rdf:RDF")){ // NEWS Entry Begins
								RSS=true;
								XMLPageData.append("\n");
								XMLPageData.append(strXMLCommand);
								OneRssEntry.append("\n");
								OneRssEntry.append(strXMLCommand);
							}
							// The first closing title after the root, which in a typical feed is
							// the channel title.
							if(strXMLCommand.equals("</title>") & !TitleFound & RSS){
								// the first title is the feed's title
								NewsFeedTitles[NewsFeedTitleIndex] = strXMLData.trim();
								TitleFound=true;
							}
    					// Reset after every tag, so the text always covers only the span between
    					// two tags.
    					XMLData = new StringBuffer();
					}
				}
				// A placeholder root with the URL in CDATA keeps the feed count aligned with
				// titles and config keys in getXML.
				if(!RSS){
					// Sometimes we get data that is not anything, like html or zipped.  
					// Just throw out something simple.  Don't throw out exception, let the rest keep working.
					XMLPageData.append("\n<rss version=\"bad rss file\">\n");
					XMLPageData.append("    <ERROR>\n");
					XMLPageData.append(
						new StringBuffer()
							.append("        <![CDATA[")
							.append(URIs[URIindex])
							.append("]]>\n    </ERROR>\n</rss>\n")
					);
					OneRssEntry.append("\n<rss version=\"bad rss file\">\n");
					OneRssEntry.append("    <ERROR>\n");
					OneRssEntry.append(
						new StringBuffer()
							.append("        <![CDATA[")
							.append(URIs[URIindex])
							.append("]]>\n    </ERROR>\n</rss>\n")
					);
					Debug.log(getTitle(), "RSS News - Warning: The following URL's data was not in RSS format!");
					Debug.log(getTitle(), "    URL: "+URIs[URIindex]);
				}
				}
			}
			catch(IOException e){
				e.printStackTrace();
				// the read failed, so the feed read so far gives way to an error entry in its place
				XMLPageData.setLength(rssStart);
				// OneRssEntry holds only this feed, so it is cleared completely rather than
				// truncated.
				OneRssEntry.setLength(0);
				XMLPageData.append("\n<rss version=\"bad rss file\">\n    <ERROR>\n        <![CDATA[").append(URIs[URIindex]).append("]]>\n    </ERROR>\n</rss>\n");
				OneRssEntry.append("\n<rss version=\"bad rss file\">\n    <ERROR>\n        <![CDATA[").append(URIs[URIindex]).append("]]>\n    </ERROR>\n</rss>\n");
			}
			finally{
				// newsIn is non-null on this path, and closing errors are ignored.
				try{newsIn.close();}catch(IOException e){}
			}
		}else{
			// A null stream from readData gets a "bad url" placeholder. getXML shows any root
			// starting `<rss version="bad` even when that feed is set to hide.
			XMLPageData.append("\n<rss version=\"bad url\">\n");
			XMLPageData.append("    <ERROR>\n");
			XMLPageData.append(
				new StringBuffer()
					.append("        <![CDATA[")
					.append(URIs[URIindex])
					.append("]]>\n    </ERROR>\n</rss>\n")
			);
			OneRssEntry.append("\n<rss version=\"bad url\">\n");
			OneRssEntry.append("    <ERROR>\n");
			OneRssEntry.append(
				new StringBuffer()
					.append("        <![CDATA[")
					.append(URIs[URIindex])
					.append("]]>\n    </ERROR>\n</rss>\n")
			);
		}
    }
    
    /**
     * Also used as the log source name throughout.
     */
    public String getTitle() {
        return "RSS News";
    }
    
    /**
     * Output order is the config block (when enabled), BrowserConfig, the item limit, and then the
     * rewritten feed text. User feeds come before system feeds, so the numbering matches
     * displayConfig and processRequest.
     */
    String getXML(){
        // build the gadget XML from the user and system feeds
        StringBuffer xB = new StringBuffer();
        StringBuffer tempXMLPage = new StringBuffer();
        synchronized (XMLPage) {
            // XMLPage is read while holding its lock and copied into a local buffer so the scan
            // below works on a stable snapshot.
            tempXMLPage.append(uXMLPage.toString()+XMLPage);
        }

        if (displayTC.equalsIgnoreCase("display")){
            displayConfig(xB);
        }
		xB.append("<BrowserConfig SeparateWindow=\"");
		if(SeparateWindow ==1){
			xB.append("_blank\"");
		}else{
			xB.append("_self\"");
		}
		if(AdvancedPersonalize ==1) xB.append(" AdvancedPersonalize=\"true\"");
		xB.append("/>");
		xB.append("<rssMaxDisplayItemsPerChannel limit=\"");
		// Comes from the settings, defaulting to "2". processRequest only ever stores digit
		// strings under this key.
		xB.append(getConfigSetting(MAX_ITEMS_PER_TOPIC_ATTR_NAME,MAX_ITEMS_PER_TOPIC_DEFAULT_VALUE));
		xB.append("\" />");
        boolean StartCmd=false;
        boolean EndCmd=false;
        boolean RSS=false;
        boolean DisplayRssFeed=false;
        boolean InCDATA=false;
        String strXMLData = "";
        String strXMLCommand = "";
        String rssFeedID="";
        StringBuffer XMLCommand = new StringBuffer();
        StringBuffer XMLData = new StringBuffer();
        // Starts at -1 so the first root becomes number 0 and gets the id rssFeed1.
        int rssFeedNo=-1;

        // now parse the data while adding a few tags in here and there.
        for(int i = 0; i< tempXMLPage.length(); i++){
            int c = tempXMLPage.charAt(i);
            // XML parsing using all purpose input stream method
            if( c == '<' ){
                StartCmd=true;
                EndCmd=false;
                XMLCommand = new StringBuffer();
            }
            if(StartCmd){
                XMLCommand.append((char)c);
            }
            if(!StartCmd){
                XMLData.append((char)c);
            }
            if( c == '>' ){
                StartCmd=false;
                EndCmd=true;
                strXMLCommand = XMLCommand.toString();
                strXMLData = XMLData.toString();
				// Each root advances the feed number and looks up its rssFeedN setting, which
				// defaults to "display".
				if(strXMLCommand.startsWith("<rss") | strXMLCommand.startsWith("<rdf:RDF")){ // NEWS Entry Begins
					RSS=true;
					DisplayRssFeed=false;
					rssFeedNo++;
					rssFeedID = new StringBuffer()
							.append(RSS_FEED_PREFIX)
							.append(rssFeedNo+1)
							.toString();
					String displayTopic = getConfigSetting(rssFeedID, "display");
					if(displayTopic.equalsIgnoreCase("hide")){
						// Error placeholders stay visible even when their feed is hidden.
						if(strXMLCommand.startsWith("<rss version=\"bad")){
							DisplayRssFeed = true;
						}else{
							// a hidden feed gets only its opening and closing tag
							xB.append(strXMLData);
							xB.append(strXMLCommand);
							if(strXMLCommand.startsWith("<rss")) xB.append("\n</rss>");
							if(strXMLCommand.startsWith("<rdf:RDF")) xB.append("\n</rdf:RDF>");
							DisplayRssFeed = false;
						}
					}else{
					       DisplayRssFeed = true;
					}
				}
				// Only the first plain <channel> after a root gets an id, because RSS is cleared
				// afterwards; the third feed, for example, becomes `<channel id="rssFeed3">`.
				if(strXMLCommand.equals("<channel>") & RSS){
	                strXMLCommand = new StringBuffer()
	                    .append("\n")
	                    .append("  <channel id=\"")
	                    .append(rssFeedID)
	                    .append("\">")
	                    .toString();
	             	RSS=false;
				}
				// Every '>' becomes a space before the id is appended: `<channel rdf:about="x">`
				// becomes `<channel rdf:about="x" id="rssFeed2">`.
				if(strXMLCommand.startsWith("<channel rdf:") & RSS){
					strXMLCommand = strXMLCommand.replace('>',' ');
					strXMLCommand = new StringBuffer()
						.append(strXMLCommand)
	                    .append("id=\"")
	                    .append(rssFeedID)
	                    .append("\">")
	                    .toString();
	             	RSS=false;
				}
				if(DisplayRssFeed){
					// The scanner reads a feed's own `<![CDATA[A & B]]>` as one tag. Dropping the
					// first 9 characters and the "]]>" leaves "A & B", so `<title><![CDATA[A &
					// B]]></title>` comes out with a single wrapper.
					if(InCDATA){
						// the text is already being wrapped, so drop the feed's own CDATA markers
						strXMLData = strXMLData.replace("]]>", "");
						if(strXMLCommand.startsWith("<![CDATA[")) strXMLCommand = strXMLCommand.substring(9).replace("]]>", "");
					}
	            	xB.append(strXMLData);
	            	// wrap titles and descriptions in CDATA
	            	if(strXMLCommand.equals("</title>") | strXMLCommand.equals("</description>")){
	            		xB.append("]]>");
	            		InCDATA=false;
	            	}
	                xB.append(strXMLCommand);
		            // Only exact tags without attributes start a wrapper.
		            if(strXMLCommand.equals("<title>") | strXMLCommand.equals("<description>")){
	            		xB.append("<![CDATA[");
	            		InCDATA=true;
		            }
				}
            	// Cleared so the next tag's text starts fresh.
            	XMLData = new StringBuffer();           
            }
        }
    
        return (xB.toString());
    
    }

    
    
    /**
     * Writes one topic entry per titled feed, user feeds first and then system feeds, numbered
     * consecutively. Each entry carries its current display setting, and double quotes in titles
     * are escaped as &quot;.
     */
    void displayConfig(StringBuffer xB){
    	String displayTopic;
    	String rssFeedID;
        xB.append("<rssNewsConfig>");
        for(int i=0; i<maxUserFeeds; i++){
        	// Skips slots still holding the single-space placeholder set when the title array was
        	// created.
        	if((UserNewsFeedTitles[i]) != " "){
	        	xB.append("<rssNewsTopicConfig ");
	        	xB.append("TopicCode=\"");
                rssFeedID = new StringBuffer()
                    	.append(RSS_FEED_PREFIX)
                    	.append(i+1)
                    	.toString();
        	    xB.append(rssFeedID);
                xB.append("\" TopicName=\"");
                xB.append(UserNewsFeedTitles[i].replace("\"", "&quot;"));
                xB.append("\" Displayed=\"");
                displayTopic = getConfigSetting(rssFeedID, "display");
                xB.append(displayTopic);
                xB.append("\" />");
        	}
        }
        for(int i=0; i<maxSystemFeeds; i++){
        	if((SystemNewsFeedTitles[i]) != " "){
	        	xB.append("<rssNewsTopicConfig ");
	        	xB.append("TopicCode=\"");
                rssFeedID = new StringBuffer()
                    	.append(RSS_FEED_PREFIX)
                    	.append(maxUserFeeds+i+1)
                    	.toString();
	        	xB.append(rssFeedID);
                xB.append("\" TopicName=\"");
                xB.append(SystemNewsFeedTitles[i].replace("\"", "&quot;"));
                xB.append("\" Displayed=\"");
                displayTopic = getConfigSetting(rssFeedID, "display");
                xB.append(displayTopic);
                xB.append("\" />");
        	}
        }
		xB.append("<rssNewsMaxItemsConfig limit=\"");
		xB.append(getConfigSetting(MAX_ITEMS_PER_TOPIC_ATTR_NAME,MAX_ITEMS_PER_TOPIC_DEFAULT_VALUE));
		xB.append("\" />");
        xB.append("</rssNewsConfig>");        
    }
    
    /**
     * "del" hides the single topic named in delTopic. "config" can hide the table of contents,
     * pass advanced settings to the base class, and reset every feed's display setting from the
     * checked titles. Each branch saves the configuration and logs any failure without rethrowing.
     */
    public void processRequest(HttpServletRequest req) {
        String action = ((ServletRequest) req).getParameter("action");
        String delTopic;
        String doConfig;
        String doAdvanced;
        String doHide;
        int i;
        int j;

        if(action != null){
            Debug.log(getTitle(), 2, " action: "+action);
            if(action.equalsIgnoreCase("del")){
                delTopic = ((ServletRequest) req).getParameter("delTopic");
                if(delTopic != null){
                    // delTopic is used directly as the config key, so it is expected to look like
                    // rssFeed2.
                    setConfigSetting(delTopic, "hide");  // hide the topic
                    // save the changes
                    try{writeConfig();}catch(Exception e){Debug.log(getTitle(), 2, e);}
                }
            }
            if (action.equalsIgnoreCase("config")){
                // The ".x" suffix is the coordinate parameter an image button sends when it is
                // clicked.
                doHide = ((ServletRequest) req).getParameter("hide.x");
                if(doHide != null){
                    setConfigSetting(TOPIC_TABLE_OF_CONTENTS, "hide");  // hide the table of contents
					// save the changes
					try{writeConfig();}catch(Exception e){Debug.log(getTitle(), 2, e);}
				}
				doAdvanced = ((ServletRequest) req).getParameter("doAdvanced");
				if(doAdvanced != null){
					// save any of the changes made for SeparateWindow and AdvancedPersonalize
					try{super.onConfigurableAction(req);}catch(GadgetInstanceException gie){Debug.log(getTitle(), 2, gie);}
				}
                doConfig = ((ServletRequest) req).getParameter("doConfig");
                if(doConfig != null){
                    // get the configuration items
                    String[] showValues = ((ServletRequest) req).getParameterValues("show");
                    // calculate if topic should be hidden or not.
                    for (i = 0; i < maxUserFeeds; i++) {
                        boolean display = false;
                        if(showValues != null){
	                        for (j = 0; j < showValues.length; j++) {
	                            if (UserNewsFeedTitles[i].equalsIgnoreCase(showValues[j])) {
	                                display = true;
	                            }
	                        }
	                   }
                        if (display) {
                            setConfigSetting(new StringBuffer().append(RSS_FEED_PREFIX).append(i+1).toString(), "display");  // display the topic
                        } else {
                            setConfigSetting(new StringBuffer().append(RSS_FEED_PREFIX).append(i+1).toString(), "hide");  // hide the topic
                        }
                    }
                    for (i = 0; i < maxSystemFeeds; i++) {
                        boolean display = false;
                        if(showValues != null){
	                        for (j = 0; j < showValues.length; j++) {
	                            if (SystemNewsFeedTitles[i].equalsIgnoreCase(showValues[j])) {
	                                display = true;
	                            }
	                        }
                        }
                        if (display) {
                            setConfigSetting(new StringBuffer().append(RSS_FEED_PREFIX).append(i+1+maxUserFeeds).toString(), "display");  // display the topic
                        } else {
                            setConfigSetting(new StringBuffer().append(RSS_FEED_PREFIX).append(i+1+maxUserFeeds).toString(), "hide");  // hide the topic
                        }
                    }
                    // max number of articles per topic to display
                    String maxItems = ((ServletRequest) req).getParameter("MaxItems");
                    // Only non-negative digit strings are kept: "12" is stored, while "-1" or ""
                    // leaves the previous setting in place.
                    if(maxItems != null && !maxItems.matches("\\d+")) maxItems = null;
                    if(maxItems != null) setConfigSetting(MAX_ITEMS_PER_TOPIC_ATTR_NAME, maxItems); 
                    // Saving the topic choices also collapses the table of contents.
                    setConfigSetting(TOPIC_TABLE_OF_CONTENTS, "hide");  // hide the table of contents
                    // save the changes
                    try{writeConfig();}catch(Exception e){Debug.log(getTitle(), 2, e);}
                }
            }
        }
    }
    

    /**
     * Each request reloads the system configuration and rereads the system feeds, which come from
     * the cache while they are fresh. It then reads the user feeds, which also loads displayTC and
     * the browser flags that getXML uses. Write errors are printed and not rethrown.
     */
    public void getData(HttpServletRequest req, BufferedWriter out, Document domTree) throws GadgetInstanceException {
    	//get configuration of systemURLs
    	getConfiguration();
    	//read the rss from system URLs
        ReadSystemURIs();
        //read the rss from user URLs
    	ReadUserURIs();
        try {
            writeGadgetXMLStartTag(out);
            out.write(getXML());
            writeGadgetXMLEndTag(out);
        } catch (IOException ex) {
        	ex.printStackTrace();
        }          
    }
    /**
     * For each of the first maxUserFeeds URLs, the feed text is taken from the shared user cache
     * if it is younger than the user query frequency, and fetched and parsed otherwise. The text
     * is appended to uXMLPage and the title is stored at the same index.
     */
    public void ReadUserURIs () {
        // read data from the RSS URI's and put it all into a hash table
    	uXMLPage=new StringBuffer();
    	int ReadFrequency = getIntConfigSetting(USER_QUERY_FREQUENCY_ATTR_NAME, 15);
    	// Minutes converted to milliseconds, so 15 gives 900000.
    	int userReadFrequency = ReadFrequency * 60000;
        String tempuserURIs[];

		if((tempuserURIs = getConfigSettings(USER_URIS_ATTR_NAME)) != null) userURIs = tempuserURIs;
		// Defaults to 10 and is then clamped to the number of URLs.
		maxUserFeeds = getIntConfigSetting(MAX_USER_FEEDS_ATTR_NAME, 10);
		if(maxUserFeeds > userURIs.length) maxUserFeeds = userURIs.length;
		displayTC = getConfigSetting(TOPIC_TABLE_OF_CONTENTS, "hide");
		SeparateWindow=getIntConfigSetting(SEPARATE_WINDOW_ATTR_NAME,1); // 1 means true, 0 means false.  For XSL processing.
		AdvancedPersonalize=getIntConfigSetting(ADVANCED_PERSONALIZE_ATTR_NAME,1); // 1 means true, 0 means false.  
        UserNewsFeedTitles = new String[maxUserFeeds];
        for(int k=0;k<maxUserFeeds;k++){
        	UserNewsFeedTitles[k]=" ";
        }

		for(int i=0; i<maxUserFeeds; i++){
        	rssHashTableEntry rssData;
        	// The cache is keyed by URL string and is static, so instances with the same user URL
        	// share one entry.
        	rssData=(rssHashTableEntry)UserURIht.get(userURIs[i]);
        	if(rssData == null){ // not in HashTable then go get it
        	
	            newsInU = readData(userURL, newsInU, userURIs, i);
	            uOneRssEntry=new StringBuffer();
	            parseData(uOneRssEntry, newsInU, uXMLPage, userURIs, i, i, UserNewsFeedTitles);
	            // user hashtable entry with key of rss URL.
    	        rssHashTableEntry rssEntry = new rssHashTableEntry(userURIs[i],uOneRssEntry,UserNewsFeedTitles[i]);
        	    // When the entry count reaches the threshold, the whole cache is emptied. With a
        	    // threshold of 75, the 76th distinct URL leaves a cache holding only itself.
        	    if(UserURIht.size() >= maxUserHashTableEntries)UserURIht.clear();
        	    UserURIht.put(userURIs[i],rssEntry);
	            
        	}else{
            	long readTime=rssData.LastReadTimeStamp.getTime();
            	Date currentDate= new Date();
            	long currentTime=currentDate.getTime();
            	// With a 15-minute frequency, an entry read 10 minutes ago is reused, while one
            	// read 20 minutes ago is fetched again.
            	if((currentTime-readTime)<userReadFrequency){
	            	// get data from table is within rss query frequency
	                Debug.log("RSS News from cache", 2, " "+userURIs[i]);
	                UserNewsFeedTitles[i]=rssData.NewsFeedTitle;
	                // The cached text includes its root element, so feed numbering in getXML stays
	                // the same as for a fresh read.
	                uXMLPage.append(rssData.rssXMLData);
            	}else{
		            // time stamp is too old, re-get the data.
		            newsInU = readData(userURL, newsInU, userURIs, i);
		            uOneRssEntry=new StringBuffer();
		            parseData(uOneRssEntry, newsInU, uXMLPage, userURIs, i, i, UserNewsFeedTitles);
        	        // The stale entry is removed before the threshold check, so it does not count
        	        // toward triggering a clear.
        	        UserURIht.remove(userURIs[i]);
		            // user hashtable entry with key of rss URL.
        	        rssHashTableEntry rssEntry  = new rssHashTableEntry(userURIs[i],uOneRssEntry,UserNewsFeedTitles[i]);
            	    if(UserURIht.size() >= maxUserHashTableEntries)UserURIht.clear();
            	    UserURIht.put(userURIs[i],rssEntry);
            	}
        	}
        }
    }


    /**
     * Uses the same cache pattern as ReadUserURIs with the system fields and the fixed threshold
     * of 75. It is called from setup, the poller loop and getData.
     */
    void ReadSystemURIs() {
        // read data from the RSS URI's and put it all into a hash table
    	InputStream newsInS=null;
    	// A new buffer each cycle; getXML copies whichever buffer XMLPage currently refers to.
    	XMLPage=new StringBuffer();
    	int systemReadFrequency = queryFrequency * 60000;
        for(int i=0; i<maxSystemFeeds; i++){
        	
        	rssHashTableEntry rssData;
        	rssData=(rssHashTableEntry)SystemURIht.get(systemURIs[i]);
        	if(rssData == null){ // not in HashTable then go get it
        	
		        newsInS = readData(systemURL, newsInS, systemURIs, i);
		        OneRssEntry=new StringBuffer();
	            parseData(OneRssEntry, newsInS, XMLPage, systemURIs, i, i, SystemNewsFeedTitles);
	            // system hashtable entry with key of rss URL.
            	rssHashTableEntry rssEntry  = new rssHashTableEntry(systemURIs[i],OneRssEntry,SystemNewsFeedTitles[i]);
            	if(SystemURIht.size() >= maxSystemHashTableEntries)SystemURIht.clear();
            	SystemURIht.put(systemURIs[i],rssEntry);
            	
        	}else{
        	 // is the time stamp already in the hashtable less than the cache duration?
        	 
            	long readTime=rssData.LastReadTimeStamp.getTime();
            	Date currentDate= new Date();
            	long currentTime=currentDate.getTime();
            	if((currentTime-readTime)<systemReadFrequency){
            	
	            // get data from table is within rss query frequency

            		Debug.log("RSS News from cache", 2, " "+systemURIs[i]);
	                SystemNewsFeedTitles[i]=rssData.NewsFeedTitle;
	                XMLPage.append(rssData.rssXMLData);
	
            	}else{
            	// time stamp is too old, re-get the data.
            	
		            newsInS = readData(systemURL, newsInS, systemURIs, i);
		            OneRssEntry=new StringBuffer();
		            parseData(OneRssEntry, newsInS, XMLPage, systemURIs, i, i, SystemNewsFeedTitles);
            	    SystemURIht.remove(systemURIs[i]);
            	    
		            // system hashtable entry with key of rss URL.
            	    rssHashTableEntry rssEntry  = new rssHashTableEntry(systemURIs[i],OneRssEntry,SystemNewsFeedTitles[i]);
            	    if(SystemURIht.size() >= maxSystemHashTableEntries)SystemURIht.clear();
            	    SystemURIht.put(systemURIs[i],rssEntry);
            	}
        	}

        }
        
    }
    
    /*
     * Receives the configurable action from a GadgetReceiver: the table of
     * contents is set to be displayed again and the setting is saved.
     * @param req Configuration request parameters
     * @throws GadgetInstanceException
     */
    public void onConfigurableAction(HttpServletRequest req)
            throws GadgetInstanceException {
            // The literal matches TOPIC_TABLE_OF_CONTENTS, which ReadUserURIs reads into
            // displayTC, so the next render includes the config block.
            setConfigSetting("Table of Contents",
                    "display");
            try {
                // A failed save is logged at level 2 and not rethrown.
                writeConfig();
            } catch (Exception e) {
                Debug.log(getTitle(), 2, e);
            }

    }
}
