package com.novell.nps.serviceProviders;

import javax.servlet.http.HttpServletRequest;

/**
 * A module installer with its own screen: it answers a request with XML, which PortalModule
 * renders through the stylesheet the XML names in the package's Resources.
 */
public interface PortalModuleUI extends PortalModuleInstaller
{
	public String getData(HttpServletRequest request);
}
