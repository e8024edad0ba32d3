/*
 * Serves requests for a normal fullpage. It builds a DefaultPortalRequest, marks it as fullpage,
 * gets the PortalSession and lets the shared GadgetManager produce the markup between a begin and
 * an end event. doGet and doPost in PortalServlet reach this method through the package-private
 * processRequest override.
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
 * return the generated markup for a normal fullpage.
 */
public class NormalFullpageServiceServlet extends PortalServlet {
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
        // This is the same NPFullpage flag that FullpageServiceServlet sets, so the two servlets
        // differ only in which GadgetManager method they call below.
        portReq.setAttribute("NPFullpage", Boolean.TRUE);
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(
            new PortalRequestBeginEvent(portSession));
        // gadgetMan is static, so this uses the one GadgetManager that the first completed
        // PortalServlet.init created.
        try
        {
            this.gadgetMan.processNormalFullpageServiceRequest(portReq, response,                                               portSession);
        }
        finally
        {
            PortalEventManager.postEvent(
                new PortalRequestEndEvent(portSession));
        }
    }
}
