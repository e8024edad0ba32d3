/*
 * Serves fullpage markup requests. The request is wrapped, marked as a fullpage request, paired
 * with its PortalSession and passed to the GadgetManager's fullpage handler between a begin and an
 * end event. The method overrides the package-private processRequest that PortalServlet's doGet
 * and doPost call. It relies on the static gadgetMan that PortalServlet.init builds.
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
 * return the generated markup for a fullpage.
 */
public class FullpageServiceServlet extends PortalServlet {
    /**
    * This method is responsible for creating the PortalRequest, PortalSession
    * and fireing appropriate events before passing off processing to the 
    * GadgetManager.
    *  
    * This method handles requests from the fullpage service servlet.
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
	// The attribute is set before the session is fetched and before any event fires, so the
	// GadgetManager gets a request that already has NPFullpage set to Boolean.TRUE.
	portReq.setAttribute("NPFullpage", Boolean.TRUE);
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(new PortalRequestBeginEvent(portSession));
        try
        {
            this.gadgetMan.processFullpageServiceRequest(portReq, response, portSession);
        }
        finally
        {
            PortalEventManager.postEvent(new PortalRequestEndEvent(portSession));
        }
    }
}
