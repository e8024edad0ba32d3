package com.novell.nps.gadgets.iframe;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** The IFrame gadget writes its frame and sends the frame's request on to the configured address with its parameters. */
public class IFrameGadgetTest
{
	@Test
	public void framesTheApplicationAndRedirectsToIt() throws Exception
	{
		PortalSession session = session();
		IFrameGadget gadget = start(new IFrameGadget(), session, "URL", "http://127.0.0.1:8081/app", "PARAMS", "dept=sales", "HEIGHT", "420");
		String page = getData(gadget, request(session));
		assertTrue(page, page.contains("<HEIGHT>420</HEIGHT>") && page.contains("GI_ID=GI1&REDIR=TRUE"));

		StringBuffer redirect = new StringBuffer();
		gadget.processRequest(request(session, "GI_ID", "GI1", "REDIR", "TRUE"), response(redirect));
		assertEquals("http://127.0.0.1:8081/app?dept=sales", redirect.toString());
	}

	/** an address that holds a query already gets the parameters after it */
	@Test
	public void addsItsParametersToTheQueryOfTheAddress() throws Exception
	{
		PortalSession session = session();
		IFrameGadget gadget = start(new IFrameGadget(), session, "URL", "http://127.0.0.1:8081/app?lang=en", "PARAMS", "dept=sales");
		StringBuffer redirect = new StringBuffer();
		gadget.processRequest(request(session, "GI_ID", "GI1", "REDIR", "TRUE"), response(redirect));
		assertEquals("http://127.0.0.1:8081/app?lang=en&dept=sales", redirect.toString());
	}
}
