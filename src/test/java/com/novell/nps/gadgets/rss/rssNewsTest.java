package com.novell.nps.gadgets.rss;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/** The news gadget reads a feed served on 127.0.0.1, shows its items, and hides the feed on the user's delete. */
public class rssNewsTest
{
	@Test
	public void showsTheFeedAndHidesItOnDelete() throws Exception
	{
		HttpServer server = serve("text/xml", "/feed.xml", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Local News</title>"
			+ "<item><title>Bridge reopens</title><link>http://127.0.0.1/bridge</link></item></channel></rss>");
		try
		{
			PortalSession session = session();
			rssNews gadget = start(new rssNews(), session, "System URL's", url(server, "/feed.xml"));
			String page = getData(gadget, request(session));
			assertTrue(page, page.contains("Bridge reopens"));

			gadget.processRequest(request(session, "action", "del", "delTopic", "rssFeed1"));
			assertFalse(getData(gadget, request(session)).contains("Bridge reopens"));
		}
		finally
		{
			server.stop(0);
		}
	}
}
