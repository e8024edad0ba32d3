package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.PortalConnection;

import java.io.File;
import java.util.Locale;

/**
 * The installer class of a portal module package (.npm), named by the Main-Class of its manifest.
 * PortalModule hands it its data by index (1 module DN, 2 PCO DN, 3 web server address,
 * 513 module file, 514 web file system folder), asks it for streams (257 layout, 258 EULA,
 * 259 PortalServlet properties) and calls it around each step of the install.
 */
public interface PortalModuleInstaller
{
	public void init(PortalConnection portalConn);

	public void setData(int iIndex, Object oData);

	public Object getData(int iIndex, Locale locale);

	public void preInstall();

	public void preFilesInstall();

	public void postFilesInstall();

	public void preGadgetInstall(File fGadgetPackage, String sContextPath, String sGadgetDN);

	public void postGadgetInstall(File fGadgetPackage, String sContextPath, String sGadgetDN);

	public void postInstall();

	public void errorInstall(Exception e);

	public void errorFilesInstall(Exception e);

	public void errorGadgetInstall(Exception e, File fGadgetPackage, String sContextPath, String sGadgetDN);
}
