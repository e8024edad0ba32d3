/*
 * Serves runtime requests through a RemoteManager instead of the GadgetManager's own request
 * handlers. Its init first runs the shared portal setup in PortalServlet.init, then builds a
 * Renderer, registers it with GadgetManager through a static setter and creates the RemoteManager.
 * Each request follows the same pattern as the other servlets, a begin event, the processing, then
 * an end event, and the shared gadgetMan is passed to the RemoteManager.
 */
package com.novell.nps;

import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalRequestBeginEvent;
import com.novell.nps.event.PortalRequestEndEvent;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.runtime.http.RemoteManager;
import com.novell.nps.runtime.rendering.Renderer;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is responsible for proccessing runtime requests through the
 * RemoteManager.
 */
public class RuntimeServlet extends PortalServlet {
    //Portal configuration file
    public static final String PORTAL_PROPERTIES = "/WEB-INF/PortalServlet.properties";
    
    //RemoteManager for processing runtime requests.  Initialized in the init()
    //method.
    private RemoteManager remoteMan;
    
    //Runtime Renderer.  Initialized in the init() method.
    private Renderer currentRenderer;
    
    /**
     * This method handles requests from the runtime servlet.
     *
     *  @param  HttpServletRequest request - the HttpServletRequest initiated from
     *          a client.
     *  @param  HttpServletResponse response - the HttpServletResponse
     */
    void processRequest(HttpServletRequest request,HttpServletResponse response)
        throws ServletException,IOException
    {
        // Like most subclasses, this one passes true to the DefaultPortalRequest constructor,
        // while the base servlet does not.
        DefaultPortalRequest portReq = new DefaultPortalRequest(request, true);
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(
            new PortalRequestBeginEvent(portSession));
        // setRenderer is static, so the renderer is registered again on every request. This makes
        // the RemoteManager call below run with this servlet's Renderer rather than one set
        // somewhere else.
        GadgetManager.setRenderer(this.currentRenderer);
        // Unlike the other servlets, the work goes to remoteMan, which gets the static gadgetMan
        // as an argument.
        try
        {
            this.remoteMan.processRequest(portReq, response, portSession, this.gadgetMan);
        }
        finally
        {
            PortalEventManager.postEvent(
                new PortalRequestEndEvent(portSession));
        }
    }
    
    /**
     * This method initializes the portal, then creates the runtime renderer
     * and the RemoteManager.
     *
     * @param  ServletConfig config  
     * @exception  ServletException
     */
    public void init(ServletConfig inConfig) throws ServletException {
        //	 call super.init
        super.init(inConfig);
        // super.init must run first because it creates the static gadgetMan that processRequest
        // passes on. remoteMan and currentRenderer are instance fields, so each RuntimeServlet
        // gets its own, even when PortalServlet.init has skipped the shared setup.
        this.currentRenderer = new Renderer();
        GadgetManager.setRenderer(this.currentRenderer);
        this.remoteMan = new RemoteManager();
    }
}
