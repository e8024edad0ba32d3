/*
 * Debug output of the session classes: the shared Debug of com.novell.java.util, switched on by the
 * system property com.novell.service.session.util.Debug.
 */
package com.novell.service.session.util;

public class Debug extends com.novell.java.util.Debug
{
    private static Debug debug;

    public static synchronized Debug getDebug()
    {
        if (debug == null)
            debug = new Debug();
        return debug;
    }
}
