package com.novell.pi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.start.PortalStart;
import com.novell.xis.xml.DOMUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.ServerSocket;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * SendMessage posts SOAP envelopes to the running portal's /servlet/messagerouter, where
 * SOAPDispatcher publishes them as events to the portal's Dispatcher.
 */
public class SendMessageTest {

    private Server server;
    private String router;

    @Before
    public void start() throws Exception {
        server = PortalStart.start(freePort(), freePort());
        router = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/nps/servlet/messagerouter";
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void aLoginEventIsAnsweredWithTheSessionContext() throws Exception {
        Element parms = send("login", "<Username>cn=jdoe,o=portal</Username><Password>jdoe</Password>");
        String context = DOMUtil.getString(DOMUtil.get(parms, "Response"), "Context");
        assertTrue(context, context.length() > 0);

        Element bad = send("login", "<Username>cn=jdoe,o=portal</Username><Password>wrong</Password>");
        assertEquals("", DOMUtil.getString(DOMUtil.get(bad, "Response"), "Context"));
    }

    private Element send(String action, String parms) throws Exception {
        String envelope = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body>"
            + "<dispatch xmlns='urn:com.novell.pi.nps.SOAPDispatcher'><Event><Action>" + action + "</Action>"
            + "<Parms>" + parms + "</Parms></Event></dispatch></s:Body></s:Envelope>";
        BufferedReader reader = SendMessage.send(router, envelope).receive();
        StringBuilder sb = new StringBuilder();
        for (String line; (line = reader.readLine()) != null; ) sb.append(line).append('\n');
        Element event = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(sb.toString()))).getDocumentElement();
        return DOMUtil.get(event, "Parms");
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
