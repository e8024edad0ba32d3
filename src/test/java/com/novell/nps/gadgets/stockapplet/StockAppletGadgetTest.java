/*
 * The gadget starts with the symbol ACME, HideHelp true and a quotes address. The page must carry
 * each of them, and after the showHelp action HideHelp must read false.
 */
package com.novell.nps.gadgets.stockapplet;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** The stock applet gadget hands the applet its symbols and settings; its help icon's action shows the help again. */
public class StockAppletGadgetTest
{
	@Test
	public void handsOnSymbolsAndShowsHelpAgain() throws Exception
	{
		PortalSession session = session();
		StockAppletGadget gadget = start(new StockAppletGadget(), session, "Symbols", "ACME", "HideHelp", "true",
			"ServletURL", "http://127.0.0.1:8080/quotes");
		String page = getData(gadget, request(session));
		assertTrue(page, page.contains("<Symbol>ACME</Symbol>") && page.contains("<setting name=\"HideHelp\">true</setting>")
			&& page.contains("<setting name=\"ServletURL\">http://127.0.0.1:8080/quotes</setting>"));

		// showHelp changes the HideHelp value rendered from true to false.
		gadget.handleAction("showHelp", request(session));
		assertTrue(getData(gadget, request(session)).contains("<setting name=\"HideHelp\">false</setting>"));
	}
}
