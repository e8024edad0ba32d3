// Stand-in for the installer framework's product version (com.installshield.product.SoftwareVersion).
package com.installshield.product;

public class SoftwareVersion {
    private String major, minor, update, maintenance, formatted;

    public void setMajor(String s) { major = s; }
    public void setMinor(String s) { minor = s; }
    public void setUpdate(String s) { update = s; }
    public void setMaintenance(String s) { maintenance = s; }
    public void setFormatted(String s) { formatted = s; }
    public String toString() { return formatted != null ? formatted : major + "." + minor + "." + update + "." + maintenance; }
}
