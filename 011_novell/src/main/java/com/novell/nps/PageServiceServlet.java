/*
 * Serves complete portal pages. Each GET or POST reaches this override through PortalServlet's
 * doGet and doPost. It wraps the request, marks it as a service request, gets its PortalSession
 * and calls the GadgetManager's page handler between a begin and an end event. It depends on the
 * static GadgetManager that PortalServlet.init built.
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
 * This class is used to display complete pages.  It 
 * extends the PortalServlet base class which extends HttpServlet.
 *
 */
public class PageServiceServlet extends PortalServlet {
    /**
    * This method is responsible for creating the PortalRequest, PortalSession
    * and fireing appropriate events before passing off processing to the 
    * GadgetManager.
    * 
    * This method handles requests from the PageServiceServlet.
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
        // This servlet sets NPService, not NPFullpage, just as ServiceServlet does; the two differ
        // only in the GadgetManager method they call.
        portReq.setAttribute("NPService", Boolean.TRUE);
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(
            new PortalRequestBeginEvent(portSession));
        // The request, the response and the session fetched above all go to the GadgetManager,
        // which writes the page.
        try
        {
            this.gadgetMan.processPageServiceRequest(portReq, response, portSession);
        }
        finally
        {
            PortalEventManager.postEvent(
                new PortalRequestEndEvent(portSession));
        }
    }
}
