/*
 * Returns generated XML for a normal fullpage. The request is wrapped, marked as a fullpage
 * request and paired with its PortalSession. The GadgetManager's XML normal-fullpage handler then
 * does the work between a begin and an end event. doGet and doPost in PortalServlet reach this
 * override, and the GadgetManager is the static one that PortalServlet.init builds.
 */
package com.novell.nps;

import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalRequestBeginEvent;
import com.novell.nps.event.PortalRequestEndEvent;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class extends the PortalServlet base class which extends HttpServlet.
 * It is responsible for processing the basic gadgetmanager request needed to
 * return the generated XML for a normal fullpage.
 */
public class XMLNormalFullpageServiceServlet extends PortalServlet {
    /**
    * This method is responsible for creating the PortalRequest, PortalSession
    * and fireing appropriate events before passing off processing to the 
    * GadgetManager.
    * 
    * @param  HttpServletRequest request - the HttpServletRequest initiated from
    *         a client.
    * @param  HttpServletResponse response - the HttpServletResponse sent back
    *         to the client.
    */
    void processRequest(HttpServletRequest request,HttpServletResponse response)
        throws ServletException,IOException
    {
        DefaultPortalRequest portReq = new DefaultPortalRequest(request, true);
        // This is the same NPFullpage flag that XMLFullpageServiceServlet sets, so the two
        // servlets differ only in the method called below.
        portReq.setAttribute("NPFullpage", Boolean.TRUE);
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(
            new PortalRequestBeginEvent(portSession));
        // gadgetMan is static and shared by every portal servlet instance.
        try
        {
            this.gadgetMan.processXMLNormalFullpageServiceRequest(portReq, response, portSession);
        }
        finally
        {
            PortalEventManager.postEvent(
                new PortalRequestEndEvent(portSession));
        }
    }
}
