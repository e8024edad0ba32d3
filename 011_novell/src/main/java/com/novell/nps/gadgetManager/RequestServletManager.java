package com.novell.nps.gadgetManager;

import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import javax.servlet.http.HttpServletRequest;

/**
 * A servlet that serves portal pages under its own servlet references puts one of
 * these in the request (attribute GadgetManager.NPSERVLETMANAGER); GadgetManager
 * then asks it instead of building the portal servlet references itself.
 */
public interface RequestServletManager
{
	public void overrideFullpageRequest(HttpServletRequest req);

	public void writeWebAppInfo(HttpServletRequest req, PortalSession session, BufferedWriter out)
		throws IOException;

	public String getNormalServletReference(HttpServletRequest req, PortalSession session);

	public String getFullPageServletReference(HttpServletRequest req, PortalSession session);

	public String getCustomContentServletReference(HttpServletRequest req, PortalSession session);
}
