/*
 * Returns generated XML for a fullpage. The override wraps the request, marks it as a fullpage
 * request, gets its PortalSession and calls the GadgetManager's XML fullpage handler between a
 * begin and an end event. The servlet relies on the static gadgetMan from PortalServlet.init and
 * on doGet and doPost routing to this package-private method.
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
 * return the generated XML for a fullpage.
 */
public class XMLFullpageServiceServlet extends PortalServlet {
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
        // The NPFullpage flag is set before the session lookup and the begin event, so the
        // GadgetManager gets a request that already carries it.
        portReq.setAttribute("NPFullpage", Boolean.TRUE);
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(
            new PortalRequestBeginEvent(portSession));
        // This uses the same shared GadgetManager as the non-XML fullpage servlet; only the
        // handler method is different.
        try
        {
            this.gadgetMan.processXMLFullpageServiceRequest(portReq, response, portSession);
        }
        finally
        {
            PortalEventManager.postEvent(
                new PortalRequestEndEvent(portSession));
        }
    }
}
