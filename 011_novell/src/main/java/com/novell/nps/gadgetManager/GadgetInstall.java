package com.novell.nps.gadgetManager;

import com.novell.nps.authentication.PortalConnection;

/**
 * A gadget package can name a class of this type; UnZipGadget runs it after it has
 * unpacked the gadget into the web server's files.
 */
public interface GadgetInstall
{
	public void installGadget(PortalConnection pc, String webserverFileBase, String hostname,
		String location, String gadgetName, boolean createDN) throws Exception;
}
