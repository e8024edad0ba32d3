// Stand-in for the web admin framework's debug log D (com.novell.emframe.dev).
package com.novell.emframe.dev;

public class D {
    public static void log(String message) {
        System.out.println(message);
    }
}
