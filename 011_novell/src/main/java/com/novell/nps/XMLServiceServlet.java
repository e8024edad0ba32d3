/*
 * Handles XML gadget service requests such as views, states and markup. The override wraps the
 * request, marks it as a service request, gets its PortalSession and passes everything to the
 * GadgetManager's XML service handler between a begin and an end event. Requests reach it through
 * PortalServlet's doGet and doPost, and they use the static GadgetManager set up by
 * PortalServlet.init.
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
 * This class is responsible for proccessing runtime gadget request which
 * includes views, states, markup and other gadget related requests.  It extends
 * PortalServlet.
 */
 public class XMLServiceServlet extends PortalServlet {
    /**
    * This method handles XML service requests.
    * 
    * @param  HttpServletRequest request - the HttpServletRequest initiated from
    *         a client.
    * @param  HttpServletResponse response - the HttpServletResponse sent back
    *         to the client.
     */
    void processRequest(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException 
    {
        DefaultPortalRequest portReq = new DefaultPortalRequest(request,true);
	// This is the NPService flag that ServiceServlet also sets; only the GadgetManager method
	// called below is different.
	portReq.setAttribute("NPService", Boolean.TRUE);
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(
            new PortalRequestBeginEvent(portSession));
        try
        {
            this.gadgetMan.processXMLServiceRequest(portReq, response, portSession);
        }
        finally
        {
            PortalEventManager.postEvent(
                new PortalRequestEndEvent(portSession));
        }
    }
}
