/*
 * NSIException subtype; its no-argument form passes error code zero, the others forward a message
 * or code.
 */
package com.novell.service.jncp;

public class ClientException extends NSIException {

    public ClientException() {
        super(0);
    }

    public ClientException(String message) {
        super(message);
    }

    public ClientException(int errorCode) {
       super(errorCode);
    }

}
