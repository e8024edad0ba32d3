// Stand-in for the application launcher library's exception (see ZenApp).
package com.novell.application.zenworks.nal.common.lib.exceptions;

public class ZenAppExceptions extends Exception {

    public ZenAppExceptions(String message) {
        super(message);
    }
}
