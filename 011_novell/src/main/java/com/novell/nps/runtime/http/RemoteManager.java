package com.novell.nps.runtime.http;

import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the requests of the RuntimeServlet: it passes each one to the portal's GadgetManager,
 * which renders it with the renderer the servlet registered.
 */
public class RemoteManager {

    public void processRequest(DefaultPortalRequest request, HttpServletResponse response,
        PortalSession session, GadgetManager gadgetMan) throws ServletException, IOException {
        gadgetMan.processRequest(request, response, session);
    }
}
