package com.novell.pi.tibco;

import static org.junit.Assert.assertTrue;

import com.novell.nps.start.PortalStart;
import com.novell.pi.PortalService;
import com.tibco.portal.plugin.PlugInHostExample;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

/** The other portal's page gets its content from the running portal through TibcoContentPlugin. */
public class TibcoContentPluginTest {

    @Test
    public void thePlugInBringsThePortalsContentIntoThePage() throws Exception {
        Server portal = PortalStart.start(freePort(), freePort());
        int portalPort = ((ServerConnector) portal.getConnectors()[0]).getLocalPort();
        String service = PortalService.create("http://127.0.0.1:" + portalPort);
        int hostPort = freePort();
        Server host = PlugInHostExample.start("127.0.0.1", "" + portalPort, "cn=jdoe,o=portal", "jdoe", service, hostPort);
        try {
            String page;
            try (InputStream in = new URL("http://127.0.0.1:" + hostPort + "/page").openStream(); Scanner s = new Scanner(in, "UTF-8")) {
                page = s.useDelimiter("\\A").next();
            }
            // the plug-in logged in to the portal and asked its dispatcher for the service: the page holds the rendered gadget
            assertTrue(page, page.contains("<iframe src=\"GI_ID=") && page.contains("REDIR=TRUE"));
        } finally {
            host.stop();
            portal.stop();
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
