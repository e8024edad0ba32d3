/*
 * Starts the whole portal in-process with PortalStart and drives it through real HTTP and
 * directory calls. The first test fetches the portal servlet twice. A plain browser request must
 * get rendered HTML with the login form. An MSIE 6 user agent must end up on the detection page.
 * The second test logs in as the directory admin and writes three gadget assignments for one
 * scheme. Each write must add its own bhConfig value. Both tests stop the server in a finally
 * block, so a failed assertion does not leave it running.
 */
package com.novell.nps.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

public class PortalStartTest
{
    @Test
    public void startServesTheLoginPageRenderedThroughThePortalStylesheets() throws Exception
    {
        Server server = PortalStart.start(0, 0);
        try
        {
            // The first connector is cast to ServerConnector so that getLocalPort returns the port
            // actually bound, which the URL needs.
            int port = ((org.eclipse.jetty.server.ServerConnector) server.getConnectors()[0]).getLocalPort();
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/nps/servlet/portal").openConnection();
            http.setRequestProperty("Accept-Language", "en-US"); // as a browser sends it
            assertEquals(200, http.getResponseCode());
            String page;
            try (InputStream in = http.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8"))
            {
                // The delimiter \A matches only at the start of input, so next() returns the whole
                // response body as one token.
                page = scanner.useDelimiter("\\A").next();
            }
            // HTML made by the system stylesheet from the PortalData document: the login gadget's form
            assertTrue(page, page.contains("<html") && !page.contains("<PortalData"));
            // The page is passed as the assertion message, so a failure prints the HTML that was
            // served.
            assertTrue(page, page.contains("name=\"username\"") && page.contains("name=\"loginButton\""));

            // an MSIE 5/6 browser is sent to the page that tells whether it applies the stylesheets itself
            http = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/nps/servlet/portal").openConnection();
            http.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
            assertEquals(200, http.getResponseCode());
            // HttpURLConnection follows same-protocol redirects by default, so after the response,
            // getURL holds the final location rather than the requested one.
            assertEquals("/nps/portal/detect.html", http.getURL().getPath());
        }
        finally
        {
            server.stop();
        }
    }

    /** Each gadget put on a page keeps its record, though the records differ only in bytes that are no text. */
    @Test
    public void everyGadgetAssignmentOfAPageIsStored() throws Exception
    {
        Server server = PortalStart.start(0, 0);
        try
        {
            PortalConnection admin = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
            admin.login();
            // The count is taken first, so the check at the end only counts values added by this
            // test, whatever bhConfig held before.
            int before = admin.readMultiByteArrayAttribute("o=portal", "bhConfig").size();
            Scheme scheme = new Scheme();
            scheme.setFDN("o=portal");
            // The scheme is tied to the object GUID of o=portal, as returned by setObjectGUID.
            scheme.setObjectID(admin.setObjectGUID("o=portal"));
            scheme.setSchemeID(-1484659175);
            // The three assignment IDs differ, while the title setting is the same for each. The
            // class comment says the stored records differ only in non-text bytes.
            for (int id : new int[] {428968674, -590030910, -335963751})
            {
                GadgetAssignment assignment = new GadgetAssignment();
                assignment.setGadgetAssignmentID(id);
                ConfigSettings config = new ConfigSettings();
                config.addSettingValue("Title", "News");
                assignment.setGadgetConfig(config);
                assignment.setScheme(scheme);
                assignment.writeConfigSettings(admin, ConfigManager.getPCOID());
            }
            // Exactly three new values means no assignment was merged with or replaced by another.
            assertEquals(before + 3, admin.readMultiByteArrayAttribute("o=portal", "bhConfig").size());
        }
        finally
        {
            server.stop();
        }
    }
}
