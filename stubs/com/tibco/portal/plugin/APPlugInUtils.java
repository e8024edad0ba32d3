// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APPlugInUtils): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

import java.util.HashMap;

public class APPlugInUtils {
    public static String getGenericConfigurationTemplate() { return "Templates/PlugIn/GenericConfiguration.htm"; }
    public static void addTextInput(HashMap map, String name, String value) { map.put(name, value == null ? "" : value); }
    public static void addCommand(HashMap map, String name, String label) { map.put(name, label); }
}
