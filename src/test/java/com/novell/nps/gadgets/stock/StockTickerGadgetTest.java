package com.novell.nps.gadgets.stock;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/** The stock ticker reads a quote from the quote URL setting (a feed on 127.0.0.1) and opens its settings on the configure action. */
public class StockTickerGadgetTest
{
	@Test
	public void showsTheQuoteAndOpensSettings() throws Exception
	{
		HttpServer server = serve("text/xml", "/quote", "<quote><todays-high-price>13.10</todays-high-price><last-sale-price>12.50</last-sale-price>"
			+ "<net-change-price>-0.25</net-change-price><trade-datetime>20260102 15:30</trade-datetime></quote>");
		try
		{
			PortalSession session = session();
			StockTickerGadget gadget = start(new StockTickerGadget(), session, "Symbols", "ACME", "NasdaqURL", url(server, "/quote?symbol="));
			String page = getData(gadget, request(session));
			assertTrue(page, page.contains("<Symbol>ACME</Symbol>") && page.contains("<Last>12.50</Last>"));

			gadget.processRequest(request(session, "action", "personalize"));
			assertTrue(getData(gadget, request(session)).contains("<Stocks.config>"));
		}
		finally
		{
			server.stop(0);
		}
	}
}
