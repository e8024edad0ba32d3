package com.novell.nps.gadgets.applet;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** The applet launcher writes the applet its assignment names, with its size and parameters. */
public class AppletLauncherGadgetTest
{
	@Test
	public void writesTheConfiguredApplet() throws Exception
	{
		PortalSession session = session();
		AppletLauncherGadget gadget = start(new AppletLauncherGadget(), session, "CODE", "com.acme.Ticker", "CODEBASE", "http://127.0.0.1:8080/applets",
			"WIDTH", "320", "NAME", "Ticker", "AppletParams", "speed=fast~color=blue");
		String page = getData(gadget, request(session));
		assertTrue(page, page.contains("<APPLETCODE>com.acme.Ticker</APPLETCODE>") && page.contains("<WIDTH>320</WIDTH>")
			&& page.contains("<NAME><![CDATA[color]]></NAME><VALUE><![CDATA[blue]]></VALUE>"));
	}

	/** an empty parameter list, which the wizard saves when the applet has no parameters */
	@Test
	public void writesTheAppletWithoutParameters() throws Exception
	{
		PortalSession session = session();
		AppletLauncherGadget gadget = start(new AppletLauncherGadget(), session, "CODE", "com.acme.Ticker", "AppletParams", "", "NAME", "Ticker");
		String page = getData(gadget, request(session));
		assertTrue(page, page.contains("<APPLETNAME><![CDATA[Ticker]]></APPLETNAME>") && page.endsWith("</APPLETDATA>"));
	}
}
