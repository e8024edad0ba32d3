// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.transformation.APPlugInSource): a plain in-memory host, called members only.
package com.tibco.portal.transformation;

import java.util.HashMap;
import java.util.Map;

public class APPlugInSource extends APSource {
    private String plugInName;
    private final Map<String, String> props = new HashMap<>();

    public String getPlugInName() { return plugInName; }
    public void setPlugInName(String plugInName) { this.plugInName = plugInName; }
    public String getPlugInProperty(String key) { return props.get(key); }
    public void setPlugInProperty(String key, String value) { props.put(key, value); }
}
