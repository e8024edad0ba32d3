package com.novell.ecb;

/**
 * A connection to a service that commands run over.
 */
public interface Connection {

    boolean isAuthenticated();
}
