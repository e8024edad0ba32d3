package com.novell.nps.gadgets.message;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** The message gadget shows the message its assignment sets, and the bundle's text when none is set. */
public class MessageGadgetTest
{
	@Test
	public void showsTheConfiguredMessage() throws Exception
	{
		PortalSession session = session();
		String page = getData(start(new MessageGadget(), session, "Message", "Office closed Friday"), request(session));
		assertTrue(page, page.contains("<Message><![CDATA[Office closed Friday]]></Message>"));
		assertTrue(getData(start(new MessageGadget(), session), request(session)).contains("No message is set"));
	}
}
