// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APAbstractPlugInHandler): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

public abstract class APAbstractPlugInHandler implements APPlugInHandler {
    public String[] getAttributes() { return new String[0]; }

    public static String[] mergeArrays(String[] a, String[] b) {
        String[] r = new String[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
