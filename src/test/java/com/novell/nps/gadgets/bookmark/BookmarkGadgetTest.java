package com.novell.nps.gadgets.bookmark;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** The bookmark gadget lists its bookmarks by name, and its configure action opens the list of them for editing. */
public class BookmarkGadgetTest
{
	@Test
	public void listsBookmarksAndOpensTheEditList() throws Exception
	{
		PortalSession session = session();
		BookmarkGadget gadget = start(new BookmarkGadget(), session, "Bookmark", "Payroll::http://127.0.0.1/payroll", "Bookmark", "Intranet::http://127.0.0.1/");
		String page = getData(gadget, request(session));
		assertTrue(page, page.indexOf("Intranet") < page.indexOf("Payroll") && page.contains("<BookmarkURL><![CDATA[http://127.0.0.1/payroll]]></BookmarkURL>"));

		gadget.onConfigurableAction(request(session));
		page = getData(gadget, request(session));
		assertTrue(page, page.contains("BookmarkWizard") && page.contains("Payroll"));
	}
}
