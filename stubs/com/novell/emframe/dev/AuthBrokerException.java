// Stand-in for the web admin framework's AuthBrokerException (com.novell.emframe.dev).
package com.novell.emframe.dev;

public class AuthBrokerException extends Exception {
    public AuthBrokerException(String message) {
        super(message);
    }
}
