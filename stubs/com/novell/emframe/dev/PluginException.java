// Stand-in for the web admin framework's PluginException (com.novell.emframe.dev).
package com.novell.emframe.dev;

public class PluginException extends Exception {
    public PluginException(String message) {
        super(message);
    }
}
