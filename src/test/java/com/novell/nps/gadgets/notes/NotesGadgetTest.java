package com.novell.nps.gadgets.notes;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** The notes gadget asks for the server until one is set, then for the user's mail file and credentials. */
public class NotesGadgetTest
{
	@Test
	public void asksForServerThenCredentials() throws Exception
	{
		PortalSession session = session();
		String page = getData(start(new NotesGadget(), session), request(session));
		assertTrue(page, !page.contains("notes_get_credentials"));

		NotesGadget gadget = start(new NotesGadget(), session, "Server", "127.0.0.1:8082", "MailFile", "mail/jdoe.nsf");
		gadget.processRequest(request(session, "action", "GetCredentials"));
		page = getData(gadget, request(session));
		assertTrue(page, page.contains("<notes_get_credentials>") && page.contains("<MailFile>mail/jdoe.nsf</MailFile>"));
	}
}
