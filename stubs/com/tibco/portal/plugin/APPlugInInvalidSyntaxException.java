// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APPlugInInvalidSyntaxException): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

public class APPlugInInvalidSyntaxException extends Exception {
    public APPlugInInvalidSyntaxException(String s) { super(s); }
}
