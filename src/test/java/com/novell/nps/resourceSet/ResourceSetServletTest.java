/*
 * Starts the portal on free ports and fetches a stylesheet through /servlet/resource twice, the
 * second time sending the first reply's Last-Modified back as If-Modified-Since. It also asks for
 * WEB-INF/web.xml, and expects 200, 304 and 403.
 */
package com.novell.nps.resourceSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.novell.nps.start.PortalStart;

import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

/**
 * /servlet/resource/* serves the webapp's files with Last-Modified, answers an unchanged
 * If-Modified-Since with 304, and denies what lies under WEB-INF.
 */
public class ResourceSetServletTest
{
	@Test
	public void servesResourcesWithLastModifiedAndDeniesWebInf() throws Exception
	{
		Server server = PortalStart.start(0, 0);
		try
		{
			// The port that was actually bound is read from the first connector, because the
			// server was started with port 0.
			String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/nps/servlet/resource";
			HttpURLConnection http = open(base + "/portal/stylesheets/main.xsl");
			assertEquals(200, http.getResponseCode());
			String lastModified = http.getHeaderField("Last-Modified");
			assertNotNull(lastModified);

			http = open(base + "/portal/stylesheets/main.xsl");
			// Sending back the exact value the server gave marks the file as unchanged since then,
			// which is what makes the 304 due.
			http.setRequestProperty("If-Modified-Since", lastModified);
			assertEquals(304, http.getResponseCode());

			assertEquals(403, open(base + "/WEB-INF/web.xml").getResponseCode());
		}
		finally
		{
			server.stop();
		}
	}

	private static HttpURLConnection open(String url) throws Exception
	{
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		// With caches off, a status or body from the URLConnection cache cannot replace the
		// server's answer.
		http.setUseCaches(false);
		return http;
	}
}
