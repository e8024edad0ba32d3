// Stand-in for the installer framework's product key (com.installshield.product.SoftwareObjectKey): the product's id and version.
package com.installshield.product;

public class SoftwareObjectKey {
    private String UID;
    private SoftwareVersion version;

    public SoftwareObjectKey(String UID) { this.UID = UID; }
    public String getUID() { return UID; }
    public SoftwareVersion getVersion() { return version; }
    public void setVersion(SoftwareVersion version) { this.version = version; }
}
