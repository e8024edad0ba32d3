// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APPlugInExecutionException): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

public class APPlugInExecutionException extends Exception {
    public APPlugInExecutionException(String s) { super(s); }
}
