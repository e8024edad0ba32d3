/*
 * Returns generated XML data for a gadget. PortalServlet's doGet and doPost call this override,
 * which wraps the request, gets its PortalSession and calls the GadgetManager's XML data handler
 * between a begin and an end event. The GadgetManager is the static instance created once by
 * PortalServlet.init, so that setup must have finished first.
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
 * return the generated XML data for the given gadget, view and state parameters.
 */
public class XMLDataServiceServlet extends PortalServlet {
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
        // No request attribute is set here, unlike the XML fullpage and page servlets.
        DefaultPortalRequest portReq = new DefaultPortalRequest(request,true);
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(
            new PortalRequestBeginEvent(portSession));
        // The request, the response and the session fetched above all go to the GadgetManager,
        // which writes the XML.
        try
        {
            this.gadgetMan.processXMLDataServiceRequest(portReq, response, portSession);
        }
        finally
        {
            PortalEventManager.postEvent(
                new PortalRequestEndEvent(portSession));
        }
    }
}
