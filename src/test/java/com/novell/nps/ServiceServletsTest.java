/*
 * Starts the portal on ports picked by the system and reads web.xml relative to the working
 * directory, so the test must run from the project root. Each servlet mapped there is sent a plain
 * GET and must answer with status 200.
 */
package com.novell.nps;

import static org.junit.Assert.assertEquals;

import com.novell.nps.start.PortalStart;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

/** Every servlet that web.xml maps under /servlet answers its plain request. */
public class ServiceServletsTest
{
    @Test
    public void eachMappedServletAnswers() throws Exception
    {
        Server server = PortalStart.start(0, 0);
        try
        {
            int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            String webXml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/web.xml")), "UTF-8");
            // Only paths of lowercase letters after /servlet/ match, so mappings with digits,
            // capitals or wildcards are never requested.
            Matcher mapping = Pattern.compile("<url-pattern>(/servlet/[a-z]+)</url-pattern>").matcher(webXml);
            int answered = 0;
            while (mapping.find())
            {
                HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/nps" + mapping.group(1)).openConnection();
                http.setRequestProperty("Accept-Language", "en-US");
                assertEquals(mapping.group(1), 200, http.getResponseCode());
                answered++;
            }
            // 18 is the number of matching mappings in web.xml; adding or removing one changes
            // this count and fails the test.
            assertEquals(18, answered);
        }
        finally
        {
            server.stop();
        }
    }
}
