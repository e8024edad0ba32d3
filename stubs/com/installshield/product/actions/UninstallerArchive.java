// Stand-in for the installer framework's uninstaller archive bean (com.installshield.product.actions.UninstallerArchive):
// where the uninstaller and its resources file go.
package com.installshield.product.actions;

public class UninstallerArchive {
    private String installLocation;
    private String resourcesFileName;

    public UninstallerArchive(String installLocation, String resourcesFileName) {
        this.installLocation = installLocation;
        this.resourcesFileName = resourcesFileName;
    }
    public String getInstallLocation() { return installLocation; }
    public String getResourcesFileName() { return resourcesFileName; }
    public void setResourcesFileName(String resourcesFileName) { this.resourcesFileName = resourcesFileName; }
}
