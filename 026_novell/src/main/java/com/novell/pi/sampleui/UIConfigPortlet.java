package com.novell.pi.sampleui;

import com.novell.pi.BasePortlet;
import com.novell.pi.RequestContext;
import com.novell.pi.ResponseContext;

import java.io.IOException;
import java.io.Writer;

public class UIConfigPortlet extends BasePortlet {

    /**
      * Outputs the HTML content for this portlet
      * @param request The RequestContext object that describes this request
      * @param response The Response object that describes this response
      * @throws java.io.IOException thrown if there is an error writing response
      */
    public void getHTMLContent(RequestContext request, ResponseContext response) throws IOException {
    // Write the response
    Writer writer = response.getWriter();
    String eventID = "npsDeploymentsUI";
    StringBuffer event = new StringBuffer();
    String servletURL = "";

    event.append("<?xml version='1.0'?>");
    event.append("<Event>");
    event.append("<Action><");
    event.append(eventID);
    event.append("/></Action>");
    event.append("<Parms>");
    event.append("<TunnelURL>");
    event.append(servletURL);
    event.append("</TunnelURL>");
    event.append("</Parms>");
    event.append("</Event>");

    transform("uiconfig", event.toString(), writer);
  } // End: getHTMLContent

} // End: UIConfigPortlet
