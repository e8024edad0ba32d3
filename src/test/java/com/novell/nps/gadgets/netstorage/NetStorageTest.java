/*
 * A local HTTP server answers the file server's login path. It replies 200 with a novellsession1
 * cookie of s42 when the Basic header carries jdoe:jdoe, and 401 with a Basic challenge for any
 * other header. The gadget gets the server's address as WEBSERVER, and the page must carry s42 in
 * SESSION.
 */
package com.novell.nps.gadgets.netstorage;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.gadgets.admin.AdminPortal;
import com.novell.nps.sessionManager.PortalSession;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Base64;

import org.junit.Test;

/** The gadget logs the portal user in to the file server with the portal credentials and hands the page its session. */
public class NetStorageTest
{
	@Test
	public void logsInToTheFileServer() throws Exception
	{
		// The one Authorization value that gets a session; any other header gets the 401
		// challenge.
		String basic = "Basic " + Base64.getEncoder().encodeToString("jdoe:jdoe".getBytes("UTF-8"));
		// Port 0 lets the system choose a free port, which url(server, "") then reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/oneNet/xtier-login", exchange -> {
			if (basic.equals(exchange.getRequestHeaders().getFirst("Authorization")))
			{
				exchange.getResponseHeaders().add("Set-Cookie", "novellsession1=s42; path=/");
				// A length of -1 sends the headers with no body.
				exchange.sendResponseHeaders(200, -1);
			}
			else
			{
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"files\"");
				exchange.sendResponseHeaders(401, -1);
			}
			exchange.close();
		});
		server.start();
		try
		{
			PortalSession session = AdminPortal.login();
			NetStorage gadget = start(new NetStorage(), session, "WEBSERVER", url(server, ""));
			String page = getData(gadget, request(session));
			assertTrue(page, page.contains("<SESSION>s42</SESSION>"));
		}
		finally
		{
			// Stopping in finally frees the port even when the assertion fails.
			server.stop(0);
		}
	}
}
