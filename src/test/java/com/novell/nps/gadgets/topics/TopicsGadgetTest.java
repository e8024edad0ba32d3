package com.novell.nps.gadgets.topics;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.junit.Test;

/** The topics gadget lists its visible links under their topics; the user's settings page lists the hidden ones too. */
public class TopicsGadgetTest
{
	@Test
	public void listsVisibleLinksAndSettingsListAll() throws Exception
	{
		PortalSession session = session();
		TopicsGadget gadget = start(new TopicsGadget(), session, "TOPIC", "Work~1~",
			"LINK", "Intranet~Work~http://127.0.0.1/intranet~1~false", "LINK", "Payroll~Work~http://127.0.0.1/payroll~2~true");
		String page = getData(gadget, request(session));
		assertTrue(page, page.contains("Intranet"));
		assertFalse(page, page.contains("Payroll"));

		StringWriter text = new StringWriter();
		BufferedWriter out = new BufferedWriter(text);
		gadget.getShowUserConfigData(request(session), out, null);
		out.flush();
		assertTrue(text.toString(), text.toString().contains("Payroll"));
	}
}
