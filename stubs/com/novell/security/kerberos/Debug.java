// Stand-in for the Kerberos management API's Debug (com.novell.security.kerberos): trace output to stdout once enabled.
package com.novell.security.kerberos;

public class Debug {
    private static boolean enabled;

    public static void enableDebug() {
        enabled = true;
    }

    public static void out(String message) {
        if (enabled) System.out.println(message);
    }
}
