/*
 * Fetches a page from a fixed local host and port, choosing the URL from the action and PID
 * parameters and appending every request parameter as a query string. The fetched bytes are
 * buffered in memory and given to PIHTMLParser.parse, which writes into a string writer. While the
 * parser's config reports a replaceURL, that URL is fetched and parsed instead, and only the last
 * pass is written to the response.
 */
package com.novell.pi;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Enumeration;

public class ContentPortlet extends BasePortlet {

    /**
     * Joins each parameter as name=value with values URL-encoded and names as they are; for
     * example a=1 and b="x y" give "a=1&b=x+y", and no names give "".
     */
    public String convertParms(RequestContext request) {
        Enumeration currentNames;
        String theName;

        currentNames = request.getParameterNames();
        if ((request != null) && (currentNames != null)) {
            StringBuffer currentString = new StringBuffer();
            while (currentNames.hasMoreElements()) {
                theName = (String) currentNames.nextElement();
                // The separator goes only before the second and later pairs.
                if (currentString.length() != 0)
                    currentString.append("&");
                currentString.append(theName);
                currentString.append("=");
                currentString.append(URLEncoder.encode(request.getParameter(theName)));
            }
            return currentString.toString();
        }
        return "";
    }

    public void getHTMLContent(RequestContext req, ResponseContext resp)
            throws IOException {
        Writer out = resp.getWriter();
        
        System.out.println("PortalIntegrator.getContent() - Begin");

        boolean personalize=false;
        String action = req.getParameter("action");
        if ((action != null) && (action.equalsIgnoreCase("Personalize")))
            personalize = true;

        String yahooHost = "localhost";
        int yahooPort = 100;
        String portletID = req.getParameter("PID");
        String urlString = "http://" + yahooHost + ":" + yahooPort + "/yahoo/yahoo1";

        if (personalize) {
            urlString = "http://" + yahooHost + ":" + yahooPort + "/yahoo/MyYahoo2?module=com.med.phd.CustomizeProfileModule&action=configureSubscription&subscriptionID=1d1m04";
        }

        // PID "1" restores the default URL, overriding the personalize URL even when action is
        // Personalize.
        if ((portletID != null) && (portletID.equals("1")))
        urlString = "http://" + yahooHost + ":" + yahooPort + "/yahoo/yahoo1";

        // Forced after the check above, so pathString always carries PID=1.
        portletID = "1";
        String parms = convertParms(req);
        // Uses & when the URL already has a query, else ?; action and PID are forwarded too, since
        // convertParms includes every parameter.
        if ((parms != null) && (!parms.equals("")))
            urlString = urlString + (urlString.indexOf('?') >= 0 ? "&" : "?") + parms;

        PIURL url = new PIURL (req.getSession(), urlString);

        // Do the HTML Processing
        PIHTMLParser parser = new PIHTMLParser();
        String pathString = req.getRequestURI().toString() + "?PID=" + portletID;
        String tunnelProtocol = "http";
        String tunnelHost = yahooHost;
        int tunnelPort = yahooPort;
        boolean redirectURL = true;
        boolean launchInSepWin = false;
        boolean forwardCookies = true;
        StringWriter swriter = new StringWriter ();
        BufferedWriter bswriter = new BufferedWriter (swriter);
        PIHTMLParserConfig config= null;
        // A null config forces the first fetch, and later passes run only while parse has set
        // replaceURL; each pass starts a new writer, so earlier output is dropped.
        while ((config == null) || (config.replaceURL != null)) {
            swriter = new StringWriter();
            bswriter = new BufferedWriter (swriter);

            if ((config != null) && (config.replaceURL != null)) {
                String domain = req.getServletPath();
                if (config.replaceURL.charAt(0) == '/')
                    config.replaceURL="http://" + yahooHost + ":" + yahooPort + config.replaceURL;
                url = new PIURL (req.getSession(), config.replaceURL);
            }
            System.out.println("Opening: " + url.toString());

            InputStream inStream = url.openStream();

            // Reads 1024-byte chunks until -1 so the parser gets the complete page from memory.
            byte buffer [] = new byte[1024];
            int len = 0;
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream ();
            try {
                len = inStream.read(buffer);
                while (len != -1) {
                    bytesOut.write(buffer, 0, len);
                    len = inStream.read(buffer);
                }
            }
            catch (Exception e) {
                System.out.println("Parser Error" + e);
                // Any read failure becomes an IOException, and the finally block closes the stream
                // either way.
                throw new IOException("Parser Error" + e);
            }
            finally {
                inStream.close();
            }
            buffer = bytesOut.toByteArray();
            System.out.println (new String (buffer));
            ByteArrayInputStream newInStream = new ByteArrayInputStream (buffer);

            // A new config each pass, so the loop exit depends only on what this parse leaves in
            // replaceURL.
            config= new PIHTMLParserConfig ();
            parser.parse(config, bswriter, newInStream, "##servletpath", "##gadgetInstanceID", pathString, "##baseDomain", "##encoding", launchInSepWin, redirectURL, forwardCookies, tunnelProtocol, tunnelHost, tunnelPort);

            // Flushing moves the buffered text into swriter before it is read.
            bswriter.flush();
            System.out.println(swriter.toString());
        }
        out.write(swriter.toString());
        System.out.println("PortalIntegrator.getContent() - End");
    }

    /**
     * Its value matches the case-insensitive action check in getHTMLContent.
     */
    public String getCustomizeQueryString()
    {
        // Query string that selects the Personalize url
        return "action=Personalize";
    }

}
