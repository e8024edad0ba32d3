// Stand-in for the installer framework's platform description (com.installshield.util.Platform):
// the running system, named from the os.name system property.
package com.installshield.util;

public class Platform {
    public static final Platform currentPlatform = new Platform(System.getProperty("os.name"));
    private final String name;

    public Platform(String name) { this.name = name; }
    public String getName() { return name; }
}
