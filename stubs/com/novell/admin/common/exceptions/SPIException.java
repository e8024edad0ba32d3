// Stand-in for the admin console's directory namespace API (com.novell.admin.common.exceptions.SPIException): a failed directory call.
package com.novell.admin.common.exceptions;

public class SPIException extends Exception {
    public SPIException(String message) {
        super(message);
    }
}
