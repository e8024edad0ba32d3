/*
 * Serves the rendered markup of a whole portal page. PortalServlet's doGet and doPost call this
 * override, which wraps the request, gets its PortalSession and passes both to the GadgetManager's
 * portal handler, with a begin event posted before the call and an end event after it. The
 * GadgetManager is the static instance that PortalServlet.init creates.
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
 * return the generated, fullpage markup.
 */
public class PortalServiceServlet extends PortalServlet {
    /**
    * This method is responsible for creating the PortalRequest, PortalSession
    * and fireing appropriate events before passing off processing to the 
    * GadgetManager.
    * 
    * This method handles requests for the rendered markup of an entire
    * portal page.
    * 
    * @param  HttpServletRequest request - the HttpServletRequest initiated from
    *         a client.
    * @param  HttpServletResponse response - the HttpServletResponse sent back
    *         to the client.
    */
    void processRequest(HttpServletRequest request,HttpServletResponse response)
    throws ServletException,IOException {
        // Unlike the fullpage and page servlets, this one sets no request attribute, so the
        // GadgetManager gets the request exactly as the constructor built it.
        DefaultPortalRequest portReq = new DefaultPortalRequest(request, true);
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(
            new PortalRequestBeginEvent(portSession));
        try {
            this.gadgetMan.processPortalServiceRequest(portReq, response, portSession);
        } finally {
            PortalEventManager.postEvent(
                new PortalRequestEndEvent(portSession));
        }
    }
}
