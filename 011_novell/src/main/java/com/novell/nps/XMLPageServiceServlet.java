/*
 * Returns XML representations of portal pages. Each GET or POST reaches this override through
 * PortalServlet. It wraps the request, marks it as a service request, gets its PortalSession and
 * calls the GadgetManager's XML page handler between a begin and an end event. The GadgetManager
 * is the static instance created by PortalServlet.init.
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
 * This class is used to display XML representations of portal pages.  It 
 * extends the PortalServlet base class which extends HttpServlet.
 *
 */
public class XMLPageServiceServlet extends PortalServlet {
    /**
    * This method is responsible for creating the PortalRequest, PortalSession
    * and fireing appropriate events before passing off processing to the 
    * GadgetManager.
    * 
    * This method handles requests from the XMLPageServiceServlet.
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
        // This servlet sets NPService, not NPFullpage, just as PageServiceServlet does, which
        // serves the same kind of page as markup.
        portReq.setAttribute("NPService", Boolean.TRUE);
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(
            new PortalRequestBeginEvent(portSession));
        // The request, the response and the session fetched above all go to the GadgetManager,
        // which writes the XML page.
        try
        {
            this.gadgetMan.processXMLPageServiceRequest(portReq, response, portSession);
        }
        finally
        {
            PortalEventManager.postEvent(
                new PortalRequestEndEvent(portSession));
        }
    }
}
