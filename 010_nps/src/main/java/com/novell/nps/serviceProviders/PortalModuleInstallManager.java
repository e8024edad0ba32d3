package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.PCO;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Installs a set of portal module packages (.npm) into one portal, one PortalModule each.
 */
public class PortalModuleInstallManager
{
	private PortalModule m_modules[];

	public PortalModuleInstallManager(File faModules[], PortalConnection portalConn, PCO pco,
		String sWebServerAddress, File fDestFolder) throws IOException {

		m_modules = new PortalModule[faModules.length];
		for (int i = 0; i < faModules.length; ++i) {
			m_modules[i] = new PortalModule(portalConn, pco, sWebServerAddress, fDestFolder, faModules[i]);
		}
	}

	/**
	 * Returns the screens of the modules that have one, one after another, or null if none has.
	 */
	public String getData(HttpServletRequest request) {
		StringBuffer sb = null;
		for (int i = 0; i < m_modules.length; ++i) {
			String sData = m_modules[i].hasUI(null) ? m_modules[i].getData(request) : null;
			if (null != sData) {
				sb = (null == sb) ? new StringBuffer() : sb;
				sb.append(sData);
			}
		}
		return (null == sb) ? null : sb.toString();
	}

	public void install(String sHost, String sWebAppContextPath, PCO pco, boolean isAdmin, boolean bWriteLocation)
		throws PortalDirectoryException {

		for (int i = 0; i < m_modules.length; ++i) {
			m_modules[i].install(sHost, sWebAppContextPath, pco, isAdmin, bWriteLocation);
		}
	}
}
