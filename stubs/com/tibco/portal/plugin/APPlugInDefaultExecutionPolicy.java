// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APPlugInDefaultExecutionPolicy): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

public class APPlugInDefaultExecutionPolicy implements APPlugInExecutionPolicy {
    private final boolean[] flags;

    public APPlugInDefaultExecutionPolicy(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g, boolean h, boolean i) {
        flags = new boolean[] {a, b, c, d, e, f, g, h, i};
    }
}
