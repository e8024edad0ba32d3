package com.novell.nps.gadgets.gw;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.gadgets.admin.AdminPortal;
import com.novell.nps.sessionManager.PortalSession;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

/** The mail gadget offers the agents of gwap.cfg and logs in through the one chosen, then lists the inbox. */
public class GWMailGadgetTest
{
	@Test
	public void logsInThroughTheChosenAgent() throws Exception
	{
		// the mail web server: a login is accepted only through the agent of gwap.cfg
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/servlet/webacc", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			String body = "";
			if (query.contains("action=User.Login"))
				body = query.contains("GWAP.ip=127.0.0.1&GWAP.port=1677&") && query.contains("User.id=jdoe&User.password=pw1&")
					? "User.context=c1" : "LOGIN FAILURE";
			else if (query.contains("action=Folder.List"))
				body = "Folder.id=7";
			else if (query.contains("action=Folder.Open"))
				body = "<Message><From>Ann</From><Subject>Lunch</Subject></Message>";
			byte[] bytes = body.getBytes("ISO-8859-1");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		try
		{
			PortalSession session = AdminPortal.login();
			GWMailGadget gadget = start(new GWMailGadget(), session, "Server", url(server, ""));
			// the page the gadget is assigned on, where its settings are saved for the user
			Scheme scheme = new Scheme();
			scheme.setObjectID(AdminPortal.connection().setObjectGUID("o=portal"));
			scheme.setSettings(new ConfigSettings());
			gadget.getGadgetAssignment().setScheme(scheme);
			String page = getData(gadget, request(session));
			assertTrue(page, page.contains("<mail_get_credentials>") && page.contains("<Location>Local</Location>"));

			gadget.processRequest(request(session, "action", "AdminComplete", "Save", "x", "gwap.location", "Local", "User", "jdoe", "Password", "pw1"));
			page = getData(gadget, request(session));
			assertTrue(page, page.contains("<Subject>Lunch</Subject>") && page.contains("<GWAP.IP>127.0.0.1</GWAP.IP>"));
		}
		finally
		{
			server.stop(0);
		}
	}
}
