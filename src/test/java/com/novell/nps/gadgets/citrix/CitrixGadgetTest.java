/*
 * Tests the Citrix gadget in two ways: drawing its page from settings passed to start, and walking
 * its configuration wizard page by page through onConfigAction. configureSetting must come first,
 * to open the wizard with the given settings and a completion callback. That callback is a dynamic
 * proxy, and in one test it captures the ConfigData handed to configureComplete so its
 * CITRIXPARAMS string can be inspected. Reopening the wizard checks that a value entered on an
 * earlier run is shown again.
 */
package com.novell.nps.gadgets.citrix;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import org.junit.Test;

/** The Citrix gadget writes the client applet for the browser with the configured credentials among its parameters;
 * its wizard walks the administrator through the pages and stores the connection parameters. */
public class CitrixGadgetTest
{
	@Test
	public void writesTheClientWithConfiguredCredentials() throws Exception
	{
		PortalSession session = session();
		// start takes the settings as alternating names and values. With LOGINMETHOD Configured,
		// the Username given here is expected among the applet's NAME and VALUE pairs.
		CitrixGadget gadget = start(new CitrixGadget(), session, "LOGINMETHOD", "Configured", "Username", "jdoe", "Password", "pw1",
			"WIDTH", "800", "CITRIXCODEBASE", "http://127.0.0.1:8080/ica");
		String page = getData(gadget, request(session));
		assertTrue(page, page.contains("<WIDTH>800</WIDTH>") && page.contains("JICAEngJ.cab")
			&& page.contains("<NAME>Username</NAME><VALUE>jdoe</VALUE>"));
	}

	@Test
	public void wizardStoresTheServerAddress() throws Exception
	{
		PortalSession session = session();
		CitrixGadget gadget = start(new CitrixGadget(), session);
		ConfigSettings settings = new ConfigSettings();
		settings.setSetting("LOGINMETHOD", "None");
		// A one-element array lets the lambda below, which can capture only effectively final
		// locals, record the callback's argument.
		ConfigData[] saved = new ConfigData[1];
		gadget.configureSetting("CITRIXPARAMS", settings, true, (ConfigurationComplete) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class[] {ConfigurationComplete.class}, (proxy, method, args) -> {
				// Calls to any other method of the interface are ignored.
				if (method.getName().equals("configureComplete"))
					saved[0] = (ConfigData) args[0];
				return null;
			}));
		String page = wizardPage(gadget, session);
		assertTrue(page, page.contains("<DisplayName>Color depth</DisplayName>"));

		// WIZARD_STATE names the page being submitted, with 0 for the first. The colour depth
		// chosen here is expected in the stored string as DesiredColor=3.
		gadget.onConfigAction(request(session, "WIZARD_STATE", "0", "DesiredColor", "Thousands Colors", "LOGINMETHOD", "None", "Submit", "x"));
		page = wizardPage(gadget, session);
		assertTrue(page, page.contains("<DisplayName>Server address</DisplayName>"));
		// Submitting the second page finishes the wizard, and configureComplete fills saved[0]. If
		// it were not called, the next line would throw NullPointerException.
		gadget.onConfigAction(request(session, "WIZARD_STATE", "1", "Address", "127.0.0.1", "Submit", "x"));
		String params = saved[0].getSingleSetting("CITRIXPARAMS");
		// The display text Thousands Colors from the first page appears in the stored string as
		// the code 3.
		assertTrue(params, params.contains("Address=127.0.0.1") && params.contains("DesiredColor=3"));
	}

	/** a published application saved by the wizard comes back under its name when the wizard is opened again */
	@Test
	public void wizardKeepsThePublishedApplication() throws Exception
	{
		PortalSession session = session();
		CitrixGadget gadget = start(new CitrixGadget(), session);
		ConfigSettings settings = new ConfigSettings();
		settings.setSetting("LOGINMETHOD", "None");
		ConfigurationComplete done = (ConfigurationComplete) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {ConfigurationComplete.class}, (proxy, method, args) -> null);
		// This callback discards its result, so the check rests on what the gadget itself keeps
		// between wizard runs.
		gadget.configureSetting("CITRIXPARAMS", settings, true, done);
		// PUBLISHED_APP 1 selects the published-application form, whose second page takes
		// TCPBrowserAddress and InitialProgram.
		gadget.onConfigAction(request(session, "WIZARD_STATE", "0", "PUBLISHED_APP", "1", "LOGINMETHOD", "None", "Submit", "x"));
		gadget.onConfigAction(request(session, "WIZARD_STATE", "1", "TCPBrowserAddress", "127.0.0.1", "InitialProgram", "Notepad", "Submit", "x"));
		// The same settings object opens the wizard again. The first page is then resubmitted so
		// that the second page, which holds the program name, is the one drawn.
		gadget.configureSetting("CITRIXPARAMS", settings, true, done);
		gadget.onConfigAction(request(session, "WIZARD_STATE", "0", "PUBLISHED_APP", "1", "LOGINMETHOD", "None", "Submit", "x"));
		String page = wizardPage(gadget, session);
		assertTrue(page, page.contains("<![CDATA[Notepad]]>"));
	}

	/**
	 * Collects what getConfigData writes for the wizard's current page. The flush moves the
	 * BufferedWriter's buffer into the StringWriter; without it, the text read back could be empty
	 * or cut short.
	 */
	private static String wizardPage(CitrixGadget gadget, PortalSession session) throws Exception
	{
		StringWriter text = new StringWriter();
		BufferedWriter out = new BufferedWriter(text);
		gadget.getConfigData(request(session), out, null);
		out.flush();
		return text.toString();
	}
}
