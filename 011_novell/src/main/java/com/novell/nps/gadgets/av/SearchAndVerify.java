/*
 * Runs a background search against a results URL and pages the collected results out as XML
 * fragments. The constructor starts one SearchThread. It fetches result pages in steps of
 * m_numResultsPerPage through an stq offset and, when verification is on, checks each file URL
 * over SMB with the user's credentials. It appends kept results as AVEntry objects to the shared
 * entryCache. getResults polls that cache until the requested entry appears, the search stops or
 * eight seconds pass, then builds navigation, entry and page-list XML. The shared keepSearching
 * flag ends the thread's loop; stopSearch clears it, as do the offset limit, a page with no
 * entries or any failure.
 */
package com.novell.nps.gadgets.av;

import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.dom.DOMUtil;
import com.novell.xml.parser.SAXParserImpl;
import com.novell.xml.parser.XMLParser;

import java.io.BufferedWriter;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.util.LogStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SearchAndVerify
{
	/**
	 * Host-name-to-InetAddress cache shared by all instances, so a host already resolved is not
	 * looked up again.
	 */
	private static Hashtable m_htNameCache = new Hashtable();
	
	private static String DT = "AVSearchAndVerify";
	private ResourceBundle m_res = null;
	private PortalSession m_session = null;		// user's session
	private String m_query = null;
	private String m_keyword = null;
	private String m_username = null;
	private String m_password = null;
	/**
	 * Entries per results page; the constructor keeps the default of 10 when display is below 1.
	 */
	private int	m_displayCount = 10;
	private boolean m_verify = false;
	private String m_error = null;
	private String m_serverURL = null;
	/**
	 * Step added to the stq offset after each fetched page; raised to the largest entry count seen
	 * on one page.
	 */
	private int	m_numResultsPerPage = 10;
	private int	m_matchcount = 0;

	private long overallstart = 0;
	private long longesttime = 0;
	/**
	 * Volatile because the search thread reads it in its loop while getResults and stopSearch read
	 * or clear it from the caller's thread.
	 */
	private volatile boolean keepSearching = true;
	private Vector threadlist= new Vector();
	/**
	 * Results in arrival order; index i is document number i+1 in EntryNumber and in
	 * getAVEntryByID. Vector's synchronized methods let the search thread append while callers
	 * read.
	 */
	private Vector entryCache = new Vector();

	public SearchAndVerify(PortalSession session, ResourceBundle res, String query,
						   String category, String username, String password,
						   int display, boolean verify, String serverURL)
	{
		m_session = session;
		m_res = res;

		m_query = query;
		m_keyword = category;
		m_username = username;
		m_password = password;
		if (display >= 1)
			m_displayCount = display;
		m_verify = verify;
		m_error = null;
		m_serverURL = serverURL;

		//Start thread(s) to query for data.
		for (int i=0; i < 1; i++)
		{
			// The loop starts a single thread with offset i*100, which is 0; that thread then
			// advances its own offset.
			String stq = String.valueOf(i*100);
			Thread t = new SearchThread(this, stq);
			t.start();
			threadlist.add(i, t);
		}

		overallstart = System.currentTimeMillis();
	}

	/*
	 * Waits until the requested entry is cached (or the search ends), then
	 * renders one page of the cached entries as XML.
	 */
	public String getResults(int startingAtDocument)
	{		
		// An error the search thread recorded before this call is returned as is; one recorded
		// while waiting below is wrapped in ERROR tags.
		if (m_error != null)
		{
			return m_error;
		}
		
		long start = System.currentTimeMillis();
		int count = entryCache.size();

		StringBuffer sb = new StringBuffer();

		// startingAtDocument is 0-based, so the cache must hold startingAtDocument+1 entries. If
		// it doesn't and the search has stopped, no more can arrive.
		if ((count < (startingAtDocument+1)) && !keepSearching)
		{
			sb.append("<ERROR>" + m_res.getString("ERROR_No_More") + "</ERROR>");
			return sb.toString();
		}

		// Polls once a second. For example, startingAtDocument 20 with 15 cached entries waits for
		// entry 21. After more than 8 seconds with the search still running, it returns a refresh
		// hint instead of blocking further.
		while (count < (startingAtDocument+1))
		{
			try
			{
				if ((System.currentTimeMillis() - start) > 8000 && keepSearching)
				{
					sb.append("<ShowRefresh>true</ShowRefresh>");
					sb.append("<ERROR>" + m_res.getString("ERROR_No_Results") + "</ERROR>");
					return sb.toString();
				}
				
				Thread.sleep(1000);
				count = entryCache.size();

	 			if (!keepSearching && (count < (startingAtDocument+1)) )
	 			{
	 				if (m_error != null)
						 sb.append("<ERROR>" + m_error + "</ERROR>");
	 				else
	 					sb.append("<ERROR>" + m_res.getString("ERROR_No_Matches") + "</ERROR>");			
					return sb.toString();
	 			}
			}
			catch (Exception e)
			{
				// An interrupted sleep or a missing resource key ends up here.
				return "<ERROR>" + m_res.getString("ERROR_Unexpected") + "</ERROR>";
			}
		}

		// We've got all the records that are relevent.  Let's generate the xml.
		// First, the next and previous pointers
		if (startingAtDocument > 0)
		{
			// PrevDoc is 1-based: with 10 per page, start 25 gives 25-10+1 = 16, while start 5
			// falls back to 1.
			if ((startingAtDocument - m_displayCount) > 0)
				sb.append("<PrevDoc>" + (startingAtDocument - m_displayCount + 1) + "</PrevDoc>");
			else
				sb.append("<PrevDoc>1</PrevDoc>");
		}

		// NextDoc and LastPage appear only when entries exist past this page. LastPage is the
		// 1-based start of the final page: 30 cached entries give 30-10+1 = 21, and 35 give 35-5+1
		// = 31.
		if ((startingAtDocument + m_displayCount) < entryCache.size())
		{
			if ((entryCache.size() % m_displayCount) == 0) {
				sb.append("<NextDoc>" + (startingAtDocument + m_displayCount + 1) + "</NextDoc>");
				sb.append("<LastPage>" + (entryCache.size() - m_displayCount + 1) + "</LastPage>");
			} else {
				sb.append("<NextDoc>" + (startingAtDocument + m_displayCount + 1) + "</NextDoc>");
				sb.append("<LastPage>" + (entryCache.size() - (entryCache.size() % m_displayCount) + 1) + "</LastPage>");
			}
		}

		sb.append("<Val>");
		sb.append("<WebSearch>");

		// The total match count is reported only once the search has finished, since until then it
		// can still grow.
		if (!keepSearching)
			sb.append("<WebHeader>"+"<Match>"+entryCache.size()+"</Match>"+"</WebHeader>");
		for (int i = startingAtDocument;
		     i < entryCache.size() && i < (startingAtDocument + m_displayCount) ;
			 i++)
		{
			AVEntry entry = (AVEntry)(entryCache.get(i));
			sb.append("<WebEntry>");
			sb.append("<EntryNumber>" + (i+1) + "</EntryNumber>");
			sb.append(entry.printEntryXML());
			sb.append("</WebEntry>");
		}
		sb.append("</WebSearch></Val>");

		/*
		 * generate list of pages available for this query
		 */
		
		int totalPages = entryCache.size() / m_displayCount;
		// totalPages ends one below the real page count (35 entries give 3, 30 give 2), so the
		// loop below runs to totalPages + 1 and a list appears only from three pages up.
		if (entryCache.size() % m_displayCount == 0) { totalPages --; }
		int currentPage = (startingAtDocument / m_displayCount) + 1;
		int firstPage = 1;
		// The list shows at most 10 pages, starting five before the current one. currentPage is
		// 1-based: start 60 with 10 per page is page 7, listed from page 2.
		if (currentPage  > 5) { firstPage = currentPage - 5;  }
		
		if (totalPages > 1)
		{
			sb.append("<PageList>");
			
			for (int p = firstPage; p <= totalPages + 1 && p < firstPage+10; p++)
			{
				// position is the 1-based first document number of page p; page 3 with 10 per page
				// gives 21.
				sb.append("<Page number=\"" + p + "\" position=\"" + ((p-1)*m_displayCount +1) + "\"");
				if (p == currentPage) { sb.append(" curPage=\"true\""); }
				sb.append(" />");
			}
			sb.append("</PageList>");
		}
		
		return sb.toString();
	}

	/**
	 * Fetches the full record behind a cached entry and writes it to out inside an
	 * AVDatabaseRecord element. The entry's URL has its first "dbgw" changed to "dbgwxml" and
	 * "&who=xxx" appended, then it is parsed relative to m_serverURL. Any failure is logged and
	 * written to out as an ERROR element instead.
	 */
	public void getDBGWRecord(String id, BufferedWriter out)
	{
		try
		{
			AVEntry entry = getAVEntryByID(id);

			if (entry == null)
			{
				System.out.println("No Entry Found");
				return;
			}

			XMLParser parser = new SAXParserImpl();
			String url = entry.getURL();

			//transform into dbgwxml
			int loc = url.indexOf("dbgw");
			// An entry without a URL attribute, or a URL without "dbgw" (indexOf gives -1), throws
			// here and is reported by the catch below.
			String query = url.substring(0,loc) + "dbgwxml" + url.substring(loc + 4);
			query = query + "&who=xxx";
			String temp = m_serverURL + query;
			Debug.log(Debug.LOG_LOW, DT, temp);
			Document doc = parser.parse(temp);

			// Log any parser error messages
			Enumeration e;
			if ((e = parser.getErrorMsgs().elements()) != null)
			{
				while (e.hasMoreElements())
				{
					String errorMsg = (String) e.nextElement();
					Debug.log(Debug.LOG_HIGH, DT, "Error List: " + errorMsg);
				}
			}

			DOMUtil.stripWhitespace(doc);

			out.write ("<AVDatabaseRecord>");
			DOMUtil.printDocumentWithFormat(out, doc);
			out.write("</AVDatabaseRecord>");
		}
		catch (Exception e)
		{
			Debug.log("getDBGWRecord", e);
			try
			{
				out.write("<ERROR>" + m_res.getString("ERROR_Unexpected") + "</ERROR>");
			}
			catch (Exception e2)
			{
				Debug.log("getDBGWRecord", e2);
			}
		}

	}

	/*
	 * Returns the cached entry for the given 1-based id.
	 */
	private AVEntry getAVEntryByID(String id)
	{
		AVEntry entry = null;
		if (id == null)
			return null;

		// id is 1-based, matching EntryNumber; a non-numeric or out-of-range id throws, which
		// getDBGWRecord catches.
		entry = (AVEntry)entryCache.get(Integer.parseInt(id)-1);

		return entry;
	}

	/**
	 * Clears keepSearching and sleeps one second for each search thread still alive, giving it
	 * time to see the flag. The thread is neither joined nor interrupted, so a fetch already under
	 * way can still finish and add entries.
	 */
	public void stopSearch()
	{
		if (!threadlist.isEmpty())
		{
			for (Enumeration e = threadlist.elements(); e.hasMoreElements(); )
			{
				Thread t = (Thread) e.nextElement();
				try
				{
					if (t.isAlive())
					{
						this.keepSearching = false;
						Thread.sleep(1000);
					}
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Static nested thread that reaches its owner only through searchAndVerify. It fetches pages
	 * until keepSearching is cleared and appends results to the owner's entryCache.
	 */
	private static class SearchThread extends Thread
	{
		//Stands for Current Starting Number To Query.
		private int m_iCurrentSTQ = 0;
		private Document unfilteredDoc = null;
		private final SearchAndVerify searchAndVerify;

		public SearchThread(SearchAndVerify searchAndVerify, String stq)
		{
			this.searchAndVerify = searchAndVerify;
			m_iCurrentSTQ = Integer.parseInt(stq);
		}

		public void run()
		{
			try
			{
				// The offset advances by the current page size after every fetch, including one
				// that returned no document, so that page is skipped rather than retried.
				while (searchAndVerify.keepSearching)
				{
					getAndVerifyData(m_iCurrentSTQ);
					m_iCurrentSTQ += searchAndVerify.m_numResultsPerPage;
				}
			}
			catch (Exception e)
			{
				Debug.log("SearchThread Quit", e);
			}
		}

		private void getAndVerifyData(int stq)
		{
			if (stq > 1000) //Limited to the first 1000.
			{
				this.searchAndVerify.keepSearching = false;
				return;
			}

			int removeCount = 0;

			try
			{
				XMLParser parser = new SAXParserImpl();
				// The first page uses the bare query; later ones append &stq=offset, so with 10
				// per page the second fetch asks for stq=10.
				if (stq == 0)
				{
					this.unfilteredDoc = parser.parse(this.searchAndVerify.m_query);
					Debug.log(Debug.LOG_HIGH, DT, this.searchAndVerify.m_query);
				}
				else
				{
					this.unfilteredDoc = parser.parse(this.searchAndVerify.m_query + "&stq=" + stq);
					Debug.log(Debug.LOG_HIGH, DT, this.searchAndVerify.m_query + "&stq=" + stq);
				}

				// Parser errors here are only logged; no error is stored and keepSearching stays
				// set, so the next offset is still tried.
				if (this.unfilteredDoc == null)
				{
					// If the document was not found, then check for error messages
					Enumeration e;
					if ((e = parser.getErrorMsgs().elements()) != null)
					{
						while (e.hasMoreElements())
						{
							String errorMsg = (String) e.nextElement();
							Debug.log(Debug.LOG_HIGH, DT, "Error List: " + errorMsg);
						}
					}
					Debug.log(Debug.LOG_HIGH, DT, "NO DOC " + parser.getErrorMsgString());
					return;
				}
				else
				{
					// Clean up the document
					DOMUtil.stripWhitespace(this.unfilteredDoc);
				}

				//collect the records, skipping those that fail verification
				NodeList nodes = this.unfilteredDoc.getChildNodes();
				Node parentNode = null;
				Node webEntryNode = null;

				// The top-level children are searched for the first element at
				// Val/WebSearch/WebEntry; its following siblings are then treated as the other
				// results.
				for (int i=0; i < nodes.getLength(); i++)
				{
					Node node = nodes.item(i);
					webEntryNode = traverseFind(node, "Val\\WebSearch\\WebEntry", 0);
					if (webEntryNode != null)
						break;
				}
				// A page with no WebEntry is taken as the end of the results.
				if (webEntryNode == null)
				{
					this.searchAndVerify.keepSearching = false;
					Debug.log(Debug.LOG_HIGH, DT, "did not find any webentry nodes");
					return;
				}

				Node uriTextNode = null;
				String uriText = "";
				int numNodes = 0;
				long t3 = System.currentTimeMillis();
				// For each sibling, the first child of its URL element supplies the text to
				// verify; it stays empty if either is missing.
				while (webEntryNode != null)
				{
					uriText = "";
					if (webEntryNode != null)
					{
						Node uriNode = traverseFind(webEntryNode, "WebEntry\\URL", 0);
						if (uriNode != null)
						{
							uriTextNode = uriNode.getFirstChild();
							if (uriTextNode != null)
								uriText = uriTextNode.getNodeValue();
						}
					}

					Node lastnode = webEntryNode;
					// Every following sibling is treated as an entry, whatever its name.
					webEntryNode = webEntryNode.getNextSibling();

					// verify this node
					if (this.searchAndVerify.m_verify)
					{
						// Entries that removeThisURL rejects never reach entryCache.
						if (removeThisURL(uriText))
						{
							parentNode = lastnode.getParentNode();

							// the node stays in the document; it is only counted
							removeCount ++;
						}
						else
						{
							//parse out the search results
							parentNode = lastnode.getParentNode();
							NodeList nodes2 = lastnode.getChildNodes();
							AVEntry entry = new AVEntry();
							// Each child with a first child whose value is non-null becomes one
							// attribute named after the child. A text child gives its text; an
							// element first child has a null value and is skipped.
							for (int i = 0; i < nodes2.getLength(); i++)
							{
								String nodeValue = null;
								String nodeName = null;
								Node tempNode = nodes2.item(i);
								nodeName = tempNode.getNodeName();
								if (tempNode.getFirstChild() != null)
								{
									nodeValue = tempNode.getFirstChild().getNodeValue();
									if (nodeName != null && nodeValue != null)
										entry.setAttribute(nodeName, nodeValue);
								}
							}

							//store the search entry
							this.searchAndVerify.entryCache.add(entry);
						}
					}
					else // not verifying
					{
						//parse out the search results
						parentNode = lastnode.getParentNode();
						NodeList nodes2 = lastnode.getChildNodes();
						AVEntry entry = new AVEntry();
						for (int i = 0; i < nodes2.getLength(); i++)
						{
							String nodeValue = null;
							String nodeName = null;
							Node tempNode = nodes2.item(i);
							nodeName = tempNode.getNodeName();
							if (tempNode.getFirstChild() != null)
							{
								nodeValue = tempNode.getFirstChild().getNodeValue();
								if (nodeName != null && nodeValue != null)
									entry.setAttribute(nodeName, nodeValue);
							}
						}
						this.searchAndVerify.entryCache.add(entry);
					}
					numNodes ++;
				}
				// numNodes counts rejected entries too. The step grows to the largest page seen,
				// so later offsets follow a server that returns more than 10 per page.
				if (numNodes > this.searchAndVerify.m_numResultsPerPage)
					this.searchAndVerify.m_numResultsPerPage = numNodes;

				Debug.log(Debug.LOG_LOW, DT, "NODES Removed: " + removeCount);

			}
			catch (Exception e)
			{
				// Any failure stores a message for getResults and stops the search.
				this.searchAndVerify.m_error = this.searchAndVerify.m_res.getString("ERROR_Could_Not");
				this.searchAndVerify.keepSearching = false;
				e.printStackTrace();
			}
		}

		private boolean removeThisURL(String uri)
		{
			InetAddress myaddr = null;
			boolean removeIt;

			//only file: URLs are verified
			if (!uri.startsWith("file"))
			{
				return false;
			}

			// Pull the smbfile url out of the uri
			int idx = 0;
			String uriHost = null;
			String resource = null;
			String smburi = null;

			// Backslashes become forward slashes so that backslash-style paths split on "//" and
			// "/" the same way.
			smburi = uri.replace('\\', '/');
			smburi = smburi.trim();

			// Retrieving the IP address for the SMBURI.
			idx = smburi.indexOf("//");

			if (idx >= 0)
			{
				resource = smburi.substring(idx+2, smburi.length());

				if (resource.indexOf("/") < 0)
					return true;

				// Remove the filename to get the host
				uriHost = resource.substring(0, resource.indexOf("/"));

				// Get its ip address from the cache.
				myaddr = (InetAddress)SearchAndVerify.m_htNameCache.get(uriHost);

				if (myaddr == null)
				{
					try
					{
						// Resolve the host name and cache the address.
						myaddr = InetAddress.getByName(uriHost);
						SearchAndVerify.m_htNameCache.put(uriHost, myaddr);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						System.out.println("Error: " + e.getLocalizedMessage());
						// if we can't determine the IP address, don't return it.
						return true;
					}
				}

				String filename = resource.substring(resource.indexOf("/"), resource.length());
				smburi = myaddr.getHostAddress() + filename;
			}

			removeIt = true;
			LogStream.setLevel(0);
			try
			{
				SmbFile f1 = new SmbFile("smb://" + smburi,
					new NtlmPasswordAuthentication(null, this.searchAndVerify.m_username, this.searchAndVerify.m_password));

				if (f1.canRead())
				{
					removeIt = false;
				}
				else
				{
					removeIt = true;
				}

			}
			catch(Exception e)
			{
				Debug.log(SearchAndVerify.DT, Debug.LOG_HIGH,e);
				removeIt =  true;
			}

			return removeIt;
		} // end removeThisURL

		/**
		 * Depth-first search for a backslash-separated element path. node must be an element named
		 * by the first segment, and the rest of the path is matched against its children in order.
		 * It returns the first full match, or null if there is none. For example,
		 * "Val\\WebSearch\\WebEntry" finds a WebEntry under a WebSearch under the given Val
		 * element.
		 */
		private Node traverseFind(Node node, String nodeName, int level)
		{
			NodeList children = null;
			Node foundNode = null;
			if (node == null) { return foundNode; }

			if ( (node.getNodeType() == Node.ELEMENT_NODE))
			{
				String tag = null;
				String otherTags = null;

				int idx = nodeName.indexOf('\\');
				if (idx != -1)
				{
					tag = nodeName.substring(0, idx);
					otherTags = nodeName.substring(idx+1, nodeName.length());
				}
				else
					tag = new String(nodeName);

				if (node.getNodeName().equals(tag))
				{
					if (otherTags == null)
					{
						foundNode = node;
					}
					else
					{
						children = node.getChildNodes();
						if (children != null)
						{
							int total = children.getLength();
							for (int i = 0; (i < total) && (foundNode == null); i++) {
								foundNode = traverseFind(children.item(i),
								otherTags, level+1);
							}
						}
					}
				}
			}
			return foundNode;
		}
	} // EOM: SearchThread
}
