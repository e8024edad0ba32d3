// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.APPortal): a plain in-memory host, called members only.
package com.tibco.portal;

public class APPortal {
    /** The host's install folder: the system property portal.installation.directory, else the working folder. */
    public static String getPortalInstallationDirectory() {
        return System.getProperty("portal.installation.directory", System.getProperty("user.dir"));
    }
}
