// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APPlugInController): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

import java.util.Properties;

/** The plug-in instance of one category source, with its properties. */
public class APPlugInController {
    private final Properties props = new Properties();

    public String getPlugInProperty(String key) { return props.getProperty(key); }
    public void setPlugInProperty(String key, String value) { props.setProperty(key, value); }
}
