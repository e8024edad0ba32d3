/*
 * Renders the monitor view by building the same fixed XML Event as the admin view and passing it
 * to the inherited transform with the key "monitor", which writes the result to the response
 * writer.
 */
package com.novell.pi;

import java.io.IOException;
import java.io.Writer;

public class MonitorPortlet extends BasePortlet {

    public void getHTMLContent(RequestContext req, ResponseContext resp) throws IOException
    {
        Writer out = resp.getWriter();

        // Build the Event for the monitor.xsl
        String eventID = "npsDeploymentsUI";  
        StringBuffer sb = new StringBuffer();
        String servletURL = "";
        
        sb.append("<?xml version='1.0'?>");
        sb.append("<Event>");
        // With the next two appends this gives <Action><npsDeploymentsUI/></Action>, the event ID
        // used as an empty element.
        sb.append("<Action><");
        sb.append(eventID);
        sb.append("/></Action>"); 
        sb.append("<Parms>");
        sb.append("<TunnelURL>");
        sb.append(servletURL);
        sb.append("</TunnelURL>");
        sb.append("</Parms>");
        sb.append("</Event>");
        
        transform("monitor", sb.toString(), out);
    }
}
