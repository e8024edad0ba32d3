package com.novell.nps.gadgets.av;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.sessionManager.PortalSession;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The search gadget sends the user's keyword to the chosen index of a search server on 127.0.0.1
 * and lists what it finds; of the files, it downloads those the list names alone.
 */
public class AVSearchGadgetTest
{
	@Test
	public void searchesTheChosenIndex() throws Exception
	{
		// a file server on 127.0.0.1 that counts the connections made to it
		ServerSocket fileServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		AtomicInteger connections = new AtomicInteger();
		Thread accepting = new Thread(() -> {
			try
			{
				while (true)
				{
					fileServer.accept().close();
					connections.incrementAndGet();
				}
			}
			catch (Exception closed)
			{
			}
		});
		accepting.start();
		String listed = "file://127.0.0.1:" + fileServer.getLocalPort() + "/docs/handbook.txt";
		HttpServer server = serve("text/xml", "/cgi-bin/query", "<?xml version=\"1.0\"?><Val><WebSearch>"
			+ "<WebEntry><URL>http://127.0.0.1/handbook.html</URL><Title>Staff handbook</Title></WebEntry>"
			+ "<WebEntry><URL>" + listed + "</URL><Title>Handbook notes</Title></WebEntry></WebSearch></Val>");
		try
		{
			String searchServer = url(server, "");
			AVIndex index = new AVIndex(searchServer, "docs");
			index.setUse(true);
			Hashtable indexes = new Hashtable();
			indexes.put("docs", index);
			Hashtable servers = new Hashtable();
			servers.put(searchServer, indexes);

			PortalSession session = session();
			session.setAttribute("PortalCredentials", new LDAPCredentials("cn=jdoe,o=portal", "secret"));
			AVSearchGadget gadget = new AVSearchGadget();
			start(gadget, session, "AV_URL", searchServer);
			gadget.getConfig().setObjectSetting("indexSettings", servers);
			assertTrue(getData(gadget, request(session)).contains("<index name=\"docs\" serverID=\"0\""));

			gadget.handleAction("getSearchData", request(session, "Keyword", "handbook", "index", "docs:0"));
			StringWriter text = new StringWriter();
			BufferedWriter out = new BufferedWriter(text);
			gadget.getSearchData(request(session), out, null);
			out.flush();
			assertTrue(text.toString(), text.toString().contains("<Title><![CDATA[Staff handbook]]></Title>"));

			// a file the results list is fetched from its server with the user's credentials; another share is not
			gadget.processRequest(request(session, "FILEPATH", "file://127.0.0.1:" + fileServer.getLocalPort() + "/other/notes.txt"), response(new StringBuffer()));
			assertEquals(0, connections.get());
			gadget.processRequest(request(session, "FILEPATH", listed), response(new StringBuffer()));
			Thread.sleep(500);
			assertTrue(connections.get() > 0);
		}
		finally
		{
			server.stop(0);
			fileServer.close();
		}
	}
}
