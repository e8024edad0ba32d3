// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APPlugInExecutionPolicy): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

public interface APPlugInExecutionPolicy {
}
