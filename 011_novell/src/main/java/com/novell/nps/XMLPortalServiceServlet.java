/*
 * Returns the generated XML of a whole portal page. PortalServlet's doGet and doPost call this
 * override, which wraps the request, gets its PortalSession and passes both to the GadgetManager's
 * XML portal handler between a begin and an end event. The handler lives in the static
 * GadgetManager built by PortalServlet.init, so requests depend on that setup having completed.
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
 * return the generated, fullpage XML.
 */
 public class XMLPortalServiceServlet extends PortalServlet {
    /**
    * This method is responsible for creating the PortalRequest, PortalSession
    * and fireing appropriate events before passing off processing to the 
    * GadgetManager.
    * 
    * This method handles requests for the result of an entire portal page.
    * 
    * @param  HttpServletRequest request - the HttpServletRequest initiated from
    *         a client.
    * @param  HttpServletResponse response - the HttpServletResponse sent back
    *         to the client.
    */
    void processRequest(HttpServletRequest request,HttpServletResponse response)
    throws ServletException,IOException {
        // No request attribute is set, the same as in PortalServiceServlet, which serves the
        // markup form of the whole page.
        DefaultPortalRequest portReq = new DefaultPortalRequest(request, true);
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(
            new PortalRequestBeginEvent(portSession));
        // gadgetMan is static, so this is the GadgetManager shared by all portal servlets.
        try {
            this.gadgetMan.processXMLPortalServiceRequest(portReq, response, portSession);
        } finally {
            PortalEventManager.postEvent(
                new PortalRequestEndEvent(portSession));
        }
    }
}
