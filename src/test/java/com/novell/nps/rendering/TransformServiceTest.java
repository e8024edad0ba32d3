package com.novell.nps.rendering;

import static org.junit.Assert.assertEquals;

import com.novell.nps.gadgets.GadgetHarness;
import com.novell.nps.start.PortalStart;
import com.sun.net.httpserver.HttpServer;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

/**
 * The transform service, over HTTP: a browser that renders XSL itself is sent on to a file of
 * the portal, others get it fetched; a file elsewhere is neither redirected to nor fetched.
 */
public class TransformServiceTest
{
	@Test
	public void redirectsToAndFetchesFilesOfThePortalAlone() throws Exception
	{
		CookieHandler.setDefault(new CookieManager());
		Server server = PortalStart.start(0, 0);
		// another server of this machine, which counts what it is asked for
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		AtomicInteger fetched = new AtomicInteger();
		other.createContext("/", exchange -> {
			fetched.incrementAndGet();
			exchange.sendResponseHeaders(200, 7);
			exchange.getResponseBody().write("<data/>".getBytes("UTF-8"));
			exchange.close();
		});
		other.start();
		try
		{
			String portal = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/nps";
			String service = portal + "/servlet/portal?NPService=TransformService&CUSTOM_CONTENT_TYPE=yes&FileURL=";

			HttpURLConnection http = open(service + portal + "/data.xml&render=off");
			assertEquals(302, http.getResponseCode());
			assertEquals(portal + "/data.xml", http.getHeaderField("Location"));
			assertEquals(403, open(service + "http://elsewhere.example/data.xml").getResponseCode());

			assertEquals(403, open(service + GadgetHarness.url(other, "/data.xml") + "&render=on").getResponseCode());
			assertEquals(0, fetched.get());
		}
		finally
		{
			other.stop(0);
			server.stop();
			CookieHandler.setDefault(null);
		}
	}

	private static HttpURLConnection open(String url) throws Exception
	{
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setInstanceFollowRedirects(false);
		return http;
	}
}
