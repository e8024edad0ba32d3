/*
 * Handles custom-content requests. PortalServlet's doGet and doPost call this processRequest,
 * which wraps the request in a DefaultPortalRequest, gets its PortalSession and passes both to the
 * GadgetManager between a begin and an end event. The GadgetManager is the static field that
 * PortalServlet.init creates, so that setup must have finished before any request arrives.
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
 *  This class extends the PortalServlet base class which extends HttpServlet.
 *  It is responsible for processing the basic gadgetmanager request needed to
 *  return the generated markup for the given gadget, view and state parameters.
 */
 public class CustomContentServiceServlet extends PortalServlet {
    /**
    * This method is responsible for creating the PortalRequest, PortalSession
    * and fireing appropriate events before passing off processing to the 
    * GadgetManager.
    * 
    * @param  HttpServletRequest request - the HttpServletRequest initiated from
    *         a client.
    * 
     * @param  HttpServletResponse response - the HttpServletResponse sent back
     *         to the client.
     */
    void processRequest(HttpServletRequest request,HttpServletResponse response)
        throws ServletException,IOException
    {
        DefaultPortalRequest portReq = new DefaultPortalRequest(request, true);
        // The same session object goes to the begin event, to the GadgetManager call and to the
        // end event.
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(new PortalRequestBeginEvent(portSession));

        try
        {
            this.gadgetMan.processCustomContentServiceRequest(portReq, response, portSession);
        }
        finally
        {
            PortalEventManager.postEvent(new PortalRequestEndEvent(portSession));
        }
    }
}
