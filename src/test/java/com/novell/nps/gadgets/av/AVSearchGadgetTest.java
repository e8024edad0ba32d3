package com.novell.nps.gadgets.av;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.sessionManager.PortalSession;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import org.junit.Test;

/** The search gadget sends the user's keyword to the chosen index of a search server on 127.0.0.1 and lists what it finds. */
public class AVSearchGadgetTest
{
	@Test
	public void searchesTheChosenIndex() throws Exception
	{
		HttpServer server = serve("text/xml", "/cgi-bin/query", "<?xml version=\"1.0\"?><Val><WebSearch>"
			+ "<WebEntry><URL>http://127.0.0.1/handbook.html</URL><Title>Staff handbook</Title></WebEntry></WebSearch></Val>");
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
		}
		finally
		{
			server.stop(0);
		}
	}
}
