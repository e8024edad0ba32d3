/*
 * The test writes one link straight into the gadget's LINK setting and checks that the rendered
 * page lists it. It then starts the wizard on LINK with a callback that captures the finished
 * ConfigData. It adds a second link through an ADD action and checks the wizard page. FINISH must
 * then hand back both links, with the new one second.
 */
package com.novell.nps.gadgets.shortcut;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Locale;

import org.junit.Test;

/** The shortcut gadget lists its links; its wizard adds one and stores both in the LINK setting. */
public class ShortcutGadgetTest
{
	@Test
	public void listsLinksAndWizardAddsOne() throws Exception
	{
		PortalSession session = session();
		ShortcutGadget gadget = start(new ShortcutGadget(), session);
		Hashtable link = new Hashtable();
		link.put("HREF", "http://127.0.0.1/timesheet");
		link.put("DESC", "Timesheet");
		// LINK holds an array of Hashtables, each with an HREF and a DESC key.
		gadget.getConfig().setObjectSetting("LINK", new Object[] {link});
		// The config field is cleared after the setting changes, and the render that follows must
		// show the new link.
		gadget.config = null;
		String page = getData(gadget, request(session));
		assertTrue(page, page.contains("<DESC><![CDATA[Timesheet]]></DESC>") && page.contains("<URL><![CDATA[http://127.0.0.1/timesheet]]></URL>"));

		// A one-element array lets the anonymous callback store its argument from inside the inner
		// class.
		ConfigData[] stored = new ConfigData[1];
		ConfigData configInfo = gadget.getConfig();
		gadget.configureSetting("LINK", configInfo, true, new ConfigurationComplete() {
			public void configureComplete(ConfigData data) { stored[0] = data; }
			public void configureCancel() {}
			public Locale getLocale() { return Locale.ENGLISH; }
		});
		gadget.onConfigAction(request(session, "WIZARDACTION", "ADD", "DESC", "Mail", "HREF", "http://127.0.0.1/mail"));
		StringWriter text = new StringWriter();
		BufferedWriter out = new BufferedWriter(text);
		// The wizard page already lists Mail before FINISH is sent.
		gadget.getConfigData(request(session), out, null);
		out.flush();
		assertTrue(text.toString(), text.toString().contains("<DESC><![CDATA[Mail]]></DESC>"));

		gadget.onConfigAction(request(session, "WIZARDACTION", "FINISH"));
		Object[] links = stored[0].getObjectSetting("LINK");
		// Two links: Timesheet from the setting at index 0, and Mail from the wizard appended at
		// index 1.
		assertEquals(2, links.length);
		assertEquals("Mail", ((Hashtable) links[1]).get("DESC"));
	}
}
