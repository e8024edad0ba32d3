package com.novell.nps.gadgets.html;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/** The HTML clipper shows a page served on 127.0.0.1 and follows a link of it inside the gadget. */
public class HTMLGadgetTest
{
	@Test
	public void clipsThePageAndFollowsItsLink() throws Exception
	{
		HttpServer server = serve("text/html", "/index.html", "<html><body><p>Quarterly report</p><a href=\"/next.html\">next</a></body></html>",
			"/next.html", "<html><body><p>Annual figures</p></body></html>");
		try
		{
			PortalSession session = session();
			HTMLGadget gadget = start(new HTMLGadget(), session, "URL", url(server, "/index.html"), "TITLE", "Reports");
			String page = getData(gadget, request(session));
			assertTrue(page, page.contains("Quarterly report"));

			String next = getData(gadget, request(session, "GI_ID", "GI1", "URL", url(server, "/next.html")));
			assertTrue(next, next.contains("Annual figures"));
		}
		finally
		{
			server.stop(0);
		}
	}
}
