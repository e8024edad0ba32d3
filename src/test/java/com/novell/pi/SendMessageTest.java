/*
 * Starts a portal before each test and stops it after, then drives its SOAP dispatcher through
 * PortalService and SendMessage. The test checks three things. A wrong password gets an empty
 * login context. A created service can be fetched with a correct login. The answer's attachment is
 * the IFrame gadget rendered with its stylesheet.
 */
package com.novell.pi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.start.PortalStart;
import com.novell.xis.xml.DOMUtil;


import org.apache.soap.transport.SOAPTransport;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * SendMessage posts SOAP envelopes to the running portal's /servlet/messagerouter, where
 * SOAPDispatcher publishes them as events to the portal's Dispatcher.
 */
public class SendMessageTest {

    private Server server;
    private String portal;

    @Before
    public void start() throws Exception {
        server = PortalStart.start(0, 0);
        // The URL uses the port the first connector actually bound, read back from the server
        // rather than taken from the arguments to start.
        portal = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void aServiceRequestIsAnsweredWithTheRenderedGadget() throws Exception {
        assertEquals("", DOMUtil.getString(PortalService.send(portal, "login",
            "<Username>cn=jdoe,o=portal</Username><Password>wrong</Password>"), "Context"));
        String service = PortalService.create(portal);
        String context = DOMUtil.getString(PortalService.send(portal, "login",
            "<Username>cn=jdoe,o=portal</Username><Password>jdoe</Password>"), "Context");
        assertTrue(context, context.length() > 0);

        SOAPTransport transport = SendMessage.send(portal + "/nps/servlet/messagerouter", PortalService.envelope("getServiceData",
            "<UserContext>" + context + "</UserContext><ID>" + service + "</ID><DirectURL>" + portal + "</DirectURL><TunnelURL>/page</TunnelURL>"));
        // the gadget's page comes back as the answer's attachment, rendered with the gadget's stylesheet
        String page = (String) transport.getResponseSOAPContext().getBodyPart(1).getContent();
        // Both parts must appear: the stylesheet puts the redirect URL into the iframe's src.
        assertTrue(page, page.contains("<iframe src=\"GI_ID=") && page.contains("REDIR=TRUE"));
    }
}
