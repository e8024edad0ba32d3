package com.novell.nps.gadgets.xmlremote;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/** The remote XML gadget fetches a document served on 127.0.0.1, wraps it in its root tag, and serves it from its cache afterwards. */
public class XMLRemoteGadgetTest
{
	@Test
	public void fetchesWrapsAndCachesTheDocument() throws Exception
	{
		HttpServer server = serve("text/xml", "/orders.xml", "<?xml version=\"1.0\"?><orders><order id=\"7\">chairs</order></orders>");
		PortalSession session = session();
		XMLRemoteGadget gadget = start(new XMLRemoteGadget(), session, "XMLURL", url(server, "/orders.xml"), "ROOTTAG", "remote", "Cache", "true");
		String page = getData(gadget, request(session));
		server.stop(0);
		assertTrue(page, page.startsWith("<com.novell.nps.gadgets.xmlremote.XMLRemoteGadget><remote>") && page.contains("<order id=\"7\">chairs</order>"));
		assertTrue(getData(gadget, request(session)).contains("chairs"));
	}
}
