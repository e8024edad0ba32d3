package com.novell.nps;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalRequestBeginEvent;
import com.novell.nps.event.PortalRequestEndEvent;
import com.novell.nps.gadgetManager.ErrorGadget;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is used when the portal is run in disconnected mode. If the
 * portal has already been initialized in connected mode, requests are
 * answered with an error service instead.
 */
public class DisconnectedServlet extends PortalServlet
{
	/**
	 * This init method serves only to ensure that it's not a portal that's
	 * already running connected.
	 * 
	 * @param config
	 * @throws ServletException
	 */
	public void init(ServletConfig config) throws ServletException
	{
		if (isInitialized())
			// Already initialized by PortalServlet class.
			bAlreadyRunningInConnected = true;
		else
		{
			// Not initialized yet.
			bDisconnected = true;
			super.init(config);
		}
	}

	/**
	 * Main servlet method to process servlet requests. This servlet just does
	 * a simple portal servlet process request, unless it's a portal already
	 * running in connected mode.
	 * 
	 * @param req
	 *            servlet request stuff
	 * @param resp
	 *            servlet response stuff
	 * @throws ServletException
	 * @throws IOException
	 */
	void processRequest(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		DefaultPortalRequest reqWrapper = new DefaultPortalRequest(req, resp,
				true);
		PortalSession session = reqWrapper.getPortalSession(true);

		if (bAlreadyRunningInConnected == true)
		{
			// We're already running in connected mode, so route the request
			// to the error service with an explanatory message.
			ResourceBundle res = ConfigManager.getUserResourceBundle(session);
			if (res != null)
			{
				String sMessage = res.getString("PortalAlreadyRunningConnectedMode");
				session.setAttribute(ErrorGadget.ERROR_GADGET_MESSAGE, sMessage);
			}

			reqWrapper.setParameter("GI_ID", "ErrorService");
			if (Debug.isLoggable(1))
			{
				Debug
						.log(
								1,
								"DisconnectedServlet",
								"Portal is already running in connected mode");
			}

			reqWrapper.setAttribute("FrameServiceRequest", Boolean.TRUE);
			reqWrapper.setAttribute("NPService", Boolean.TRUE);

			PortalEventManager.postEvent(new PortalRequestBeginEvent(session));

			// Process the request as a service request.
			try
			{
				gadgetMan.processServiceRequest(reqWrapper, resp, session, true);
			} finally
			{
				PortalEventManager.postEvent(new PortalRequestEndEvent(session));
			}
		}
		else
		{
			// If there's an iManagerContainer request, then we should set the
			// context variables to make sure that it gets displayed properly.
			String sService = reqWrapper.getParameter("iManagerContainerStartup");
			if (sService != null && sService.length() != 0)
			{
				GadgetInstance tempInst = (GadgetInstance)session
						.getAttribute("System.MainPageGadgetInstance");
				GadgetInstance iManInstance = GadgetManager
						.getGadgetInstance("iManagerContainer", session);
				if (tempInst == null || tempInst.equals(iManInstance) == false)
				{
					session.setAttribute("System.MainPageGadgetInstance",
							iManInstance);
					session.setAttribute("System.DontUseSystemStylesheets",
							"true");
					session.setAttribute("System.KeepMainpageInstance", "true");
				}
			}

			PortalEventManager.postEvent(new PortalRequestBeginEvent(session));

			// Process the request as a normal portal request.
			try
			{
				gadgetMan.processRequest(reqWrapper, resp, session);
			} finally
			{
				PortalEventManager.postEvent(new PortalRequestEndEvent(session));
			}
		}
	}

	/** Whether we're already running in connected mode */
	private boolean bAlreadyRunningInConnected = false;
}
