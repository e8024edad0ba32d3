// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APPlugInDefaultSettingsHandler): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

public class APPlugInDefaultSettingsHandler implements APPlugInSettingsHandler {
}
