package com.novell.nps;

import com.novell.iManager.gadgets.iManager.iManagerContainer;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalRequestBeginEvent;
import com.novell.nps.event.PortalRequestEndEvent;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * <p>
 * This servlet handles iManager service requests. If the session is
 * logged in but has no iManager management service set yet, it authenticates
 * iManager from the request parameters and routes the request through the
 * launch service.
 * </p>
 */
public class iManagerServiceServlet extends PortalServlet
{
	void processRequest(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		DefaultPortalRequest reqWrapper = new DefaultPortalRequest(req, resp,
				true);
		reqWrapper.setAttribute("NPService", Boolean.TRUE);
		reqWrapper.setAttribute("System.DontUseSystemStylesheets", Boolean.TRUE);
		reqWrapper.setAttribute("System.IncludeGlobalVariables", Boolean.TRUE);
		reqWrapper.setAttribute("FrameServiceRequest", Boolean.TRUE);
		reqWrapper.setAttribute("iManagerServiceRequest", Boolean.TRUE);
		
		// Check whether the logged in session still needs iManager authentication
		PortalSession session = reqWrapper.getPortalSession(true);
		if (AuthenticationManager.getAuthenticationState(session).equals("StateLoggedIn"))
		{
			if (AuthenticationManager.getManagementServiceSet(session, 3) == null)
			{
				String username = reqWrapper.getParameter("Username");
				String tree = reqWrapper.getParameter("Tree");
				String pass = reqWrapper.getParameter("Password");
				String theContext = reqWrapper.getParameter("Context");
				GadgetInstance iMananagerContainerGadget = GadgetManager.getGadgetInstance("iManagerContainer", session);
				iManagerContainer.iManagerAuthenticate(reqWrapper, 
						  (BaseGadgetInstance)iMananagerContainerGadget,
						  username, theContext, pass, tree);
				// If there's a gadget instance id that's not the launch service,
				// then call the launch service to go to that page.
				String sID = GadgetManager.getGadgetInstanceID(reqWrapper);
				if (sID != null && !"fw.LaunchService".equalsIgnoreCase(sID))
				{
					reqWrapper.setParameter("NPService", "fw.LaunchService");
					reqWrapper.setParameter("NPAction", "Launch");
					reqWrapper.setParameter("launch", sID);
					reqWrapper.setParameter("launcher", "fw.CloseWindow");
					reqWrapper.setParameter("lifecycle", "Recreate");
					reqWrapper.setParameter("repeatable", "true");
				}
			}
			else
			{
				// If we got here, there's an iManager session cache.
				// If the requested instance exists but has no primary,
				// then call the launch service to go to that page.
				String sID = GadgetManager.getGadgetInstanceID(reqWrapper);
				if (sID != null && !"fw.LaunchService".equalsIgnoreCase(sID))
				{
					GadgetInstance requestedInstance =  GadgetManager.getGadgetInstance(sID, session);
					if (requestedInstance != null && requestedInstance.getPrimary() == null)
					{
						reqWrapper.setParameter("NPService", "fw.LaunchService");
						reqWrapper.setParameter("NPAction", "Launch");
						reqWrapper.setParameter("launch", sID);
						reqWrapper.setParameter("launcher", "fw.CloseWindow");
						reqWrapper.setParameter("lifecycle", "Recreate");
						reqWrapper.setParameter("repeatable", "true");
					}
				}
			}
		}
		// continue with the normal processing
		ServiceSyncLock lock = (ServiceSyncLock)session.getAttribute("System.SessionLock");
		lock.lock();
		PortalEventManager.postEvent(new PortalRequestBeginEvent(session));
		try
		{
			gadgetMan.processServiceRequest(reqWrapper, resp, session, true);
		} finally
		{
			lock.unlock();
			PortalEventManager.postEvent(new PortalRequestEndEvent(session));
		}
	}
}
